/*
 * Small UI helpers: short toasts from text or a string resource, a full-width dialog at the bottom
 * of the screen, a loading dialog that the caller must show, the screen width in pixels, and
 * hiding the soft keyboard.
 */
package com.norderia.qmpatient.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * 界面工具类
 */
public class UIutil {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 在屏幕底部弹出对话框,返回已显示的对话框
     */
    public static AlertDialog showBottomDialog(Context context, View view) {
        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
        // The window changes below come after show(), once the dialog's window is set up, so the
        // full width and bottom gravity apply to the displayed dialog.
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Zero padding on the decor view removes the default inset, so the MATCH_PARENT width
        // really reaches both screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        return dialog;
    }

    /**
     * 获取加载对话框(未显示)
     */
    public static ProgressDialog getProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        // Tapping outside does not close the dialog, but the Back key still can, because
        // cancelable is left at its default.
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }

    /**
     * 获取屏幕宽度(像素)
     */
    public static int getDisplayWidth(Context context) {
        // The result is in physical pixels, not dp.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 隐藏软键盘
     */
    public static void hintKey(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // When nothing has focus, the window's decor view is used instead, so there is still a
        // window token to hide the keyboard from.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
