/*
 * Binds each saved article to a home_list_item row: a thumbnail loaded with Glide, the title, the
 * description, and the publish date formatted as "yyyy-MM-dd".
 */
package com.norderia.qmpatient.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.model.bean.CollectBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 收藏列表适配器
 */

public class CollectListViewAdapter extends BaseQuickAdapter<CollectBean.DataBean, BaseViewHolder> {
    /**
     * Passed to Glide so that image loads follow this Activity's lifecycle.
     */
    private Activity activity;

    public CollectListViewAdapter(Activity activity, List<CollectBean.DataBean> mList) {
        super(R.layout.home_list_item, mList);
        this.activity = activity;
    }

    /**
     * Each text field is set only when its value is non-empty, so a recycled row keeps the
     * previous item's text where the new value is empty. The time is in seconds: "000" is appended
     * to get milliseconds, and a non-numeric value throws.
     */
    @Override
    protected void convert(BaseViewHolder helper, CollectBean.DataBean item) {
        //展示图片
        Glide.with(activity)
                .load(item.thumb)
                .placeholder(R.color.text)
                .error(R.color.text)
                .into((ImageView) helper.getView(R.id.home_list_item_iv));
        //展示标题
        if (!TextUtils.isEmpty(item.title)) {
            helper.setText(R.id.home_list_item_title, item.title);
        }
        //展示内容
        if (!TextUtils.isEmpty(item.description)) {
            helper.setText(R.id.home_list_item_content, item.description);
        }
        //将文章发布时间转换格式
        if (!TextUtils.isEmpty(item.time)) {
            //格式化时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            //毫秒
            long l = Long.parseLong(item.time + "000");
            //将毫秒转换成yyyy-MM-dd格式的日期
            String time = sdf.format(new Date(l));
            //时间
            helper.setText(R.id.home_list_item_time, time);
        }
    }
}
