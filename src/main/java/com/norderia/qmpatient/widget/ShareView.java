/*
 * Shows a bottom dialog with four share targets and sends one web-link card to the tapped one
 * through Umeng's ShareAction. The card has a title, a description and a thumbnail loaded from the
 * avatar address. The dialog closes when sharing starts, and success or error is reported with a
 * toast.
 */
package com.norderia.qmpatient.widget;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.norderia.qmpatient.R;
import com.norderia.qmpatient.utils.UIutil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享的框
 */

public class ShareView {


    /**
     * An Activity is needed because the bottom dialog, the image, the share action and the toasts
     * are all built with it.
     */
    private Activity context;

    public ShareView(Activity context) {
        this.context = context;
    }

    public void share(String avatar, String title, String desc, String url) {
        final View shareView = View.inflate(context, R.layout.share_layout, null);
        final AlertDialog dialog = UIutil.showBottomDialog(context, shareView);
        // The avatar image serves as its own thumbnail and also as the thumbnail of the web card.
        UMImage image = new UMImage(context, avatar);//网络图片
        image.setThumb(image);
        final UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(desc);//描述

        // All four listeners reuse the same card and dialog; only the SHARE_MEDIA platform
        // differs.
        shareView.findViewById(R.id.share_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShare(web, SHARE_MEDIA.QQ, dialog);
            }
        });
        shareView.findViewById(R.id.share_sina).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShare(web, SHARE_MEDIA.SINA, dialog);

            }
        });
        shareView.findViewById(R.id.share_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShare(web, SHARE_MEDIA.WEIXIN, dialog);

            }
        });
        shareView.findViewById(R.id.share_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShare(web, SHARE_MEDIA.WEIXIN_CIRCLE, dialog);

            }
        });
    }

    private void showShare(UMWeb web, SHARE_MEDIA media, final AlertDialog dialog) {
        new ShareAction(context).setPlatform(media)
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    // The dialog is dismissed when sharing starts, not on the result, so it is
                    // already closed if the share later fails or is cancelled.
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Toast.makeText(context, "分享成功!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        // The toast shows the throwable's message as given.
                        Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    // Cancel needs no handling, since onStart has already dismissed the dialog.
                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }).share();
    }
}
