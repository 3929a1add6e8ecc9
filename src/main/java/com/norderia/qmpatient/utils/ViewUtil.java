/*
 * Wraps one root view so that views are looked up by id only inside that layout, not the whole
 * window.
 */
package com.norderia.qmpatient.utils;

import android.view.View;

/**
 * 在指定的根布局中查找控件
 */
public class ViewUtil {

    private View rootView;

    public ViewUtil(View rootView) {
        this.rootView = rootView;
    }

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }
}
