/*
 * Renders circle posts: a circular avatar, a title line, a subtitle, body text, up to three photo
 * thumbnails and a formatted post time. Photo slots are filled from item.thumbs in order. Slots
 * past the end of the list are cleared, and the whole photo row is hidden when there are no
 * photos. The update time arrives as seconds in a string and becomes milliseconds by appending
 * three zeros before DateUtils formats it.
 */
package com.norderia.qmpatient.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hyphenate.util.DateUtils;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.model.bean.CircleCatePagerBean;

import java.util.Date;
import java.util.List;

public class RenalCirclePagerAdapter extends BaseQuickAdapter<CircleCatePagerBean.DataBean, BaseViewHolder> {

    private Activity activity;

    public RenalCirclePagerAdapter(Activity activity, List<CircleCatePagerBean.DataBean> mList) {
        super(R.layout.renal_listview_item, mList);

        this.activity = activity;
    }

    @Override
    protected void convert(final BaseViewHolder helper, CircleCatePagerBean.DataBean item) {

        // Decodes the avatar to a bitmap, center-crops it and wraps it in a circular
        // RoundedBitmapDrawable before showing it.
        Glide.with(activity)
                .load(item.avatar)
                .asBitmap()
                .centerCrop()
                .into(new BitmapImageViewTarget((ImageView) helper.getView(R.id.renal_listView_iv)) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        ((ImageView) helper.getView(R.id.renal_listView_iv)).setImageDrawable(circularBitmapDrawable);
                    }
                });

        // The heading uses the poster's user name and falls back to the post title when the name
        // is empty. The subtitle below always shows the title.
        if (TextUtils.isEmpty(item.user_name))
            helper.setText(R.id.tv_title, item.title);
        else
            helper.setText(R.id.tv_title, item.user_name);

        helper.setText(R.id.tv_futitle, item.title);

        helper.setText(R.id.tv_content, item.content);

        List<String> thumbs = item.thumbs;
        if (thumbs.size() == 0) {
            helper.getView(R.id.ll_photo).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.ll_photo).setVisibility(View.VISIBLE);
            ImageView imageView = helper.getView(R.id.renal_listView_iv1);
            // Always walks all three slots so that recycled rows are reset. With two thumbs, iv1
            // and renal_listViellw_iv2 load images and iv3 is set to null. A failed load shows
            // icon_photo_placeholder.
            for (int j = 0; j < 3; j++) {
                if (j == 0) {
                    imageView = helper.getView(R.id.renal_listView_iv1);
                } else if (j == 1) {
                    imageView = helper.getView(R.id.renal_listViellw_iv2);
                } else if (j == 2) {
                    imageView = helper.getView(R.id.renal_listView_iv3);
                }
                if (thumbs.size() <= j) {
                    imageView.setImageDrawable(null);
                } else {
                    Glide.with(activity).load(thumbs.get(j)).error(R.drawable.icon_photo_placeholder).into(imageView);
                }
            }
        }
        if (!TextUtils.isEmpty(item.updatetime)) {
            // Appending "000" turns seconds into milliseconds, so "1500000000" becomes
            // 1500000000000. When updatetime is empty, the time view is left untouched.
            String time = item.updatetime + "000";
            Date date = new Date(Long.parseLong(time));
            String timestampString = DateUtils.getTimestampString(date);
            helper.setText(R.id.renal_listView_time, timestampString);
        }
    }
}
