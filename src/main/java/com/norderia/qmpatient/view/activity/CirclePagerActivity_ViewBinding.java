package com.norderia.qmpatient.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norderia.qmpatient.R;

public class CirclePagerActivity_ViewBinding<T extends CirclePagerActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CirclePagerActivity_ViewBinding(T target, View source) {
    this.target = target;
    
    target.renalCirclePagerListView = Utils.findRequiredViewAsType(source, R.id.renalCircle_pager_listView, "field 'renalCirclePagerListView'", RecyclerView.class);
    target.activityRenalCirclePager = Utils.findRequiredViewAsType(source, R.id.activity_renal_circle_pager, "field 'activityRenalCirclePager'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    
    target.renalCirclePagerListView = null;
    target.activityRenalCirclePager = null;
  }
}
