package com.norderia.qmpatient.view.fragment.circle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norderia.qmpatient.R;

/**
 * Wires KnowledgeFragment's bound fields to views in source. unbind() releases them.
 */
public class KnowledgeFragment_ViewBinding<T extends KnowledgeFragment> implements Unbinder {
  protected T target;

  @UiThread
  public KnowledgeFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout lacks the id or the view is of another type.
    target.recyclerViewMy = Utils.findRequiredViewAsType(source, R.id.recyclerViewMy, "field 'recyclerViewMy'", RecyclerView.class);
    target.swipeMenuLayout = Utils.findRequiredViewAsType(source, R.id.swipeMenuLayout, "field 'swipeMenuLayout'", SwipeRefreshLayout.class);
  }

  /**
   * Clears the fields and the target. A second call throws IllegalStateException, and overrides
   * must call super.
   */
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerViewMy = null;
    target.swipeMenuLayout = null;

    this.target = null;
  }
}
