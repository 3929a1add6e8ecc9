package com.norderia.qmpatient.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norderia.qmpatient.R;
import com.norderia.qmpatient.widget.LineView;

public class BigCaseIconActivity_ViewBinding<T extends BigCaseIconActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BigCaseIconActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.lineBigView = Utils.findRequiredViewAsType(source, R.id.lineBigView, "field 'lineBigView'", LineView.class);
    target.tvCase = Utils.findRequiredViewAsType(source, R.id.tvCase, "field 'tvCase'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lineBigView = null;
    target.tvCase = null;

    this.target = null;
  }
}
