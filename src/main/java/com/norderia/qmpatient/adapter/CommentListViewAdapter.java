/*
 * Binds each comment row: the author's avatar drawn as a circle, the user name, the content and a
 * timestamp. Glide decodes the second thumb_avatar entry to a bitmap. The custom target wraps that
 * bitmap in a circular RoundedBitmapDrawable instead of setting it directly.
 */
package com.norderia.qmpatient.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hyphenate.util.DateUtils;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.model.bean.CommentBean;

import java.util.Date;
import java.util.List;

/**
 * 评论列表适配器
 */

public class CommentListViewAdapter extends BaseQuickAdapter<CommentBean.DataBean, BaseViewHolder> {
    private Activity activity;

    public CommentListViewAdapter(Activity activity, List<CommentBean.DataBean> mList) {
        super(R.layout.comment_list_item, mList);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentBean.DataBean item) {
        // Declared final so the anonymous target can set the rounded drawable on it.
        final ImageView image = helper.getView(R.id.circleDetail_icon_iv);
        // Uses the second thumb_avatar entry, so the list needs at least two entries or get(1)
        // throws. photo_eree shows while loading and on failure.
        Glide.with(activity)
                .load(item.thumb_avatar.get(1))
                .asBitmap()
                .placeholder(R.drawable.photo_eree)
                .error(R.drawable.photo_eree)
                .centerCrop()
                .into(new BitmapImageViewTarget(image) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        //创建一个圆形的drawable设置到imageview里
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                        // Makes the drawable draw as a circle, with a radius of half the bitmap's
                        // shorter side.
                        circularBitmapDrawable.setCircular(true);
                        image.setImageDrawable(circularBitmapDrawable);
                    }
                });
        //设置名字
        helper.setText(R.id.circleDetail_name_tv, item.user_name);
        //设置内容
        helper.setText(R.id.content, item.content);
        //设置时间
        long l = Long.parseLong(item.time + "000");
        // The seconds value becomes milliseconds by appending "000"; for example "60" gives 60000.
        // Hyphenate's DateUtils then turns the Date into the displayed text.
        String timestampString = DateUtils.getTimestampString(new Date(l));
        helper.setText(R.id.time, timestampString);
    }
}
