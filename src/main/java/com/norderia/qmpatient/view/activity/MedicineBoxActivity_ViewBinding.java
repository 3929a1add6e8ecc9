package com.norderia.qmpatient.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chad.library.adapter.base.swipemenu.SwipeMenuRecyclerView;
import com.norderia.qmpatient.R;

public class MedicineBoxActivity_ViewBinding<T extends MedicineBoxActivity> implements Unbinder {
  protected T target;

  private View boxBntView;

  @UiThread
  public MedicineBoxActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.myBoxNoAddRl = Utils.findRequiredViewAsType(source, R.id.mybox_no_add_rl, "field 'myBoxNoAddRl'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.mybox_list, "field 'recyclerView'", SwipeMenuRecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.box_bnt, "method 'onClick'");
    boxBntView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.myBoxNoAddRl = null;
    target.recyclerView = null;

    boxBntView.setOnClickListener(null);
    boxBntView = null;

    this.target = null;
  }
}
