package com.norderia.qmpatient.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norderia.qmpatient.R;
import com.norderia.qmpatient.widget.IconFontTextView;

public class CaseDataInfoActivity_ViewBinding<T extends CaseDataInfoActivity> implements Unbinder {
  protected T target;

  private View datadetailTvLeftView;

  private View datadetailTvRightView;

  @UiThread
  public CaseDataInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.datadetailVp = Utils.findRequiredViewAsType(source, R.id.datadetail_vp, "field 'datadetailVp'", ListView.class);
    target.datadetailBottomName = Utils.findRequiredViewAsType(source, R.id.datadetail_bottom_name, "field 'datadetailBottomName'", TextView.class);
    target.datadetailTime = Utils.findRequiredViewAsType(source, R.id.datadetail_time, "field 'datadetailTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.datadetail_tvLeft, "field 'datadetailTvLeft' and method 'onClick'");
    target.datadetailTvLeft = Utils.castView(view, R.id.datadetail_tvLeft, "field 'datadetailTvLeft'", IconFontTextView.class);
    datadetailTvLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.datadetail_tvRight, "field 'datadetailTvRight' and method 'onClick'");
    target.datadetailTvRight = Utils.castView(view, R.id.datadetail_tvRight, "field 'datadetailTvRight'", IconFontTextView.class);
    datadetailTvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.activityDataDetail = Utils.findRequiredViewAsType(source, R.id.activity_data_detail, "field 'activityDataDetail'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.datadetailVp = null;
    target.datadetailBottomName = null;
    target.datadetailTime = null;
    target.datadetailTvLeft = null;
    target.datadetailTvRight = null;
    target.activityDataDetail = null;

    datadetailTvLeftView.setOnClickListener(null);
    datadetailTvLeftView = null;
    datadetailTvRightView.setOnClickListener(null);
    datadetailTvRightView = null;

    this.target = null;
  }
}
