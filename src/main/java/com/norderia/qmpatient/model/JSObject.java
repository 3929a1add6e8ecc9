/*
 * Exposes a share method to page scripts: it turns the JSON into a WebShareBean with the shared
 * Gson and opens the share view on the UI thread.
 */
package com.norderia.qmpatient.model;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.norderia.qmpatient.model.bean.WebShareBean;
import com.norderia.qmpatient.utils.GsonUtil;
import com.norderia.qmpatient.widget.ShareView;

/**
 * 网页调用的js接口(名为"wst")
 */

public class JSObject {

    private Context context;

    /**
     * id: 网页对应的资讯id,普通网页传"";网页调用的方法自带所需数据,不需要它
     */
    public JSObject(Context context, String id) {
        this.context = context;
    }

    /**
     * 网页点击分享,json为WebShareBean
     */
    @JavascriptInterface
    public void share(String json) {
        // Malformed JSON makes Gson throw here, before anything is shown.
        final WebShareBean webShareBean = GsonUtil.getInstance().fromJson(json, WebShareBean.class);
        // js在子线程调用,分享框要在主线程弹出;只有界面(Activity)能弹出分享框
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new ShareView(activity).share(webShareBean.thumb, webShareBean.title, webShareBean.description, webShareBean.url);
                }
            });
        }
    }
}
