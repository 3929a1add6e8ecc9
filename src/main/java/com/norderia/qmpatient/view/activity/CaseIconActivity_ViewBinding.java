package com.norderia.qmpatient.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norderia.qmpatient.R;
import com.norderia.qmpatient.widget.ViewPagerIndicator;

public class CaseIconActivity_ViewBinding<T extends CaseIconActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CaseIconActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.dataIconTitle = Utils.findRequiredViewAsType(source, R.id.dataIcon_title, "field 'dataIconTitle'", ViewPagerIndicator.class);
    target.dataIconVp = Utils.findRequiredViewAsType(source, R.id.dataIcon_vp, "field 'dataIconVp'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.dataIconTitle = null;
    target.dataIconVp = null;

    this.target = null;
  }
}
