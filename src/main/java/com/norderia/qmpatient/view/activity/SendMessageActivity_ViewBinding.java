package com.norderia.qmpatient.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norderia.qmpatient.R;

public class SendMessageActivity_ViewBinding<T extends SendMessageActivity> implements Unbinder {
  protected T target;

  private View sendMessageSelectorIvView;

  @UiThread
  public SendMessageActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.sendMessage_selector_iv, "field 'sendMessageSelectorIv' and method 'onClick'");
    target.sendMessageSelectorIv = Utils.castView(view, R.id.sendMessage_selector_iv, "field 'sendMessageSelectorIv'", RelativeLayout.class);
    sendMessageSelectorIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.sendMessagePhotoContentLl = Utils.findRequiredViewAsType(source, R.id.sendMessage_photo_content_ll, "field 'sendMessagePhotoContentLl'", LinearLayout.class);
    target.sendMessagePhotoContentCount = Utils.findRequiredViewAsType(source, R.id.sendMessage_photo_content_count, "field 'sendMessagePhotoContentCount'", TextView.class);
    target.sendMessageHorizontalPhoto = Utils.findRequiredViewAsType(source, R.id.sendMessage_horizontal_photo, "field 'sendMessageHorizontalPhoto'", HorizontalScrollView.class);
    target.sendMessageTitleEd = Utils.findRequiredViewAsType(source, R.id.sendMessage_title_ed, "field 'sendMessageTitleEd'", EditText.class);
    target.sendMessageContentEd = Utils.findRequiredViewAsType(source, R.id.sendMessage_content_ed, "field 'sendMessageContentEd'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.sendMessageSelectorIv = null;
    target.sendMessagePhotoContentLl = null;
    target.sendMessagePhotoContentCount = null;
    target.sendMessageHorizontalPhoto = null;
    target.sendMessageTitleEd = null;
    target.sendMessageContentEd = null;

    sendMessageSelectorIvView.setOnClickListener(null);
    sendMessageSelectorIvView = null;

    this.target = null;
  }
}
