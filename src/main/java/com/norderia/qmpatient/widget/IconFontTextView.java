/*
 * A TextView that draws its text with the typeface from the asset iconfont.ttf, so icon codes
 * placed in its text show as icons; the typeface is loaded once and then shared by every instance.
 */
package com.norderia.qmpatient.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 使用字体图标(assets/iconfont.ttf)显示文字的 TextView
 */
public class IconFontTextView extends TextView {

    private static Typeface iconFont;

    public IconFontTextView(Context context) {
        super(context);
        init(context);
    }

    public IconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Loaded by the first instance built and reused by all later ones.
        if (iconFont == null) {
            iconFont = Typeface.createFromAsset(context.getAssets(), "iconfont.ttf");
        }
        setTypeface(iconFont);
    }
}
