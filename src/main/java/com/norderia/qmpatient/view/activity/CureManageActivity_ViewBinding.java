package com.norderia.qmpatient.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norderia.qmpatient.R;

public class CureManageActivity_ViewBinding<T extends CureManageActivity> implements Unbinder {
  protected T target;

  private View view2131689679;

  @UiThread
  public CureManageActivity_ViewBinding(final T target, View source) {
    this.target = target;
    
    target.caseList = Utils.findRequiredViewAsType(source, R.id.case_list, "field 'caseList'", RecyclerView.class);
    target.bgLl = Utils.findRequiredViewAsType(source, R.id.bg_ll, "field 'bgLl'", LinearLayout.class);
    view2131689679 = Utils.findRequiredView(source, R.id.case_bnt, "method 'onClick'");
    

        view2131689679.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p) {
            target.onClick();
          }
        });
      }

      @Override
      @CallSuper
      public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.caseList = null;
        target.bgLl = null;
        
    view2131689679.setOnClickListener(null);
    view2131689679 = null;
      }
    }
