// Stand-in for the EaseUI photo view (com.hyphenate.easeui.widget.photoview): a plain ImageView (no zoom gestures).
package com.hyphenate.easeui.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class EasePhotoView extends ImageView {

    public EasePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
