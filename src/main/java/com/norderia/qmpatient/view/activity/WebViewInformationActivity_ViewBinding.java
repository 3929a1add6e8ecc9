package com.norderia.qmpatient.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norderia.qmpatient.R;
import com.norderia.qmpatient.widget.IconFontTextView;

public class WebViewInformationActivity_ViewBinding<T extends WebViewInformationActivity> implements Unbinder {
  protected T target;

  private View bottomBntView;

  private View starRlView;

  @UiThread
  public WebViewInformationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.testWebView = Utils.findRequiredViewAsType(source, R.id.test_webView, "field 'testWebView'", WebView.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressbar'", ProgressBar.class);
    target.bottomEd = Utils.findRequiredViewAsType(source, R.id.bottom_ed, "field 'bottomEd'", EditText.class);
    target.star = Utils.findRequiredViewAsType(source, R.id.star, "field 'star'", IconFontTextView.class);
    view = Utils.findRequiredView(source, R.id.bottom_bnt, "method 'onClick'");
    bottomBntView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.star_rl, "method 'onClick'");
    starRlView = view;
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

    target.testWebView = null;
    target.progressbar = null;
    target.bottomEd = null;
    target.star = null;

    bottomBntView.setOnClickListener(null);
    bottomBntView = null;
    starRlView.setOnClickListener(null);
    starRlView = null;

    this.target = null;
  }
}
