package com.norderia.qmpatient.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norderia.qmpatient.R;
import com.norderia.qmpatient.widget.IconFontTextView;

public class CaseFragment_ViewBinding<T extends CaseFragment> implements Unbinder {
  protected T target;

  private View fragmentCaseBntView;

  private View caseLoginBntView;

  @UiThread
  public CaseFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.fragmentCaseList = Utils.findRequiredViewAsType(source, R.id.fragment_case_list, "field 'fragmentCaseList'", RecyclerView.class);
    target.caseNoLl = Utils.findRequiredViewAsType(source, R.id.case_no_ll, "field 'caseNoLl'", LinearLayout.class);
    target.caseRl = Utils.findRequiredViewAsType(source, R.id.case_rl, "field 'caseRl'", RelativeLayout.class);
    target.bgLl = Utils.findRequiredViewAsType(source, R.id.bg_ll, "field 'bgLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.fragment_case_bnt, "field 'fragmentCaseBnt' and method 'onClick'");
    target.fragmentCaseBnt = Utils.castView(view, R.id.fragment_case_bnt, "field 'fragmentCaseBnt'", IconFontTextView.class);
    fragmentCaseBntView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.case_login_bnt, "method 'onClick'");
    caseLoginBntView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fragmentCaseList = null;
    target.caseNoLl = null;
    target.caseRl = null;
    target.bgLl = null;
    target.fragmentCaseBnt = null;

    fragmentCaseBntView.setOnClickListener(null);
    fragmentCaseBntView = null;
    caseLoginBntView.setOnClickListener(null);
    caseLoginBntView = null;

    this.target = null;
  }
}
