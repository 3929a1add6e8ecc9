package com.norderia.qmpatient.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norderia.qmpatient.R;
import com.norderia.qmpatient.widget.FlowLayout;
import com.norderia.qmpatient.widget.IconFontTextView;

/**
 * Connects DoctorInfoActivity's fields and click handlers to views found in source. unbind
 * reverses exactly what the constructor sets.
 */
public class DoctorInfoActivity_ViewBinding<T extends DoctorInfoActivity> implements Unbinder {
  protected T target;

  private View view2131689696;

  private View view2131689693;

  private View view2131689695;

  @UiThread
  public DoctorInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source, and the quoted text names the
    // field in the error.
    target.doctorName = Utils.findRequiredViewAsType(source, R.id.doctor_name, "field 'doctorName'", TextView.class);
    target.doctorInfo = Utils.findRequiredViewAsType(source, R.id.doctor_info, "field 'doctorInfo'", TextView.class);
    target.doctorIcon = Utils.findRequiredViewAsType(source, R.id.doctor_icon, "field 'doctorIcon'", ImageView.class);
    target.doctorDocTv = Utils.findRequiredViewAsType(source, R.id.doctor_doc_tv, "field 'doctorDocTv'", TextView.class);
    target.FlowLayoutView = Utils.findRequiredViewAsType(source, R.id.FlowLayout, "field 'FlowLayoutView'", FlowLayout.class);
    target.activityDoctorInfo = Utils.findRequiredViewAsType(source, R.id.activity_doctor_info, "field 'activityDoctorInfo'", ScrollView.class);
    target.love = Utils.findRequiredViewAsType(source, R.id.love, "field 'love'", IconFontTextView.class);
    target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.sendMessage, "method 'onClick' and method 'onClick'");
    view2131689696 = view;
    // sendMessage calls onClick(View) first, then the no-argument onClick. A debouncing listener
    // ignores a second click that arrives before the first has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
        target.onClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.love_ll, "method 'onClick'");
    view2131689693 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_ll, "method 'onClick'");
    view2131689695 = view;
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
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.doctorName = null;
    target.doctorInfo = null;
    target.doctorIcon = null;
    target.doctorDocTv = null;
    target.FlowLayoutView = null;
    target.activityDoctorInfo = null;
    target.love = null;
    target.parent = null;

    // Clearing the listeners stops the views from holding the activity after unbinding.
    view2131689696.setOnClickListener(null);
    view2131689696 = null;
    view2131689693.setOnClickListener(null);
    view2131689693 = null;
    view2131689695.setOnClickListener(null);
    view2131689695 = null;

    this.target = null;
  }
}
