/*
 * Fills home_list_item rows with a Glide-loaded thumbnail, a title, a description and an update
 * time. The time is either a Unix timestamp in seconds, which is converted and formatted through
 * DateUtils, or any other text, which is shown unchanged.
 */
package com.norderia.qmpatient.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hyphenate.util.DateUtils;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.model.bean.SResultBean;

import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HomeListViewAdapter extends BaseQuickAdapter<SResultBean, BaseViewHolder> {

    private Context activity;

    public HomeListViewAdapter(Context activity, List<SResultBean> mList) {
        super(R.layout.home_list_item, mList);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, SResultBean item) {
        ImageView iv = helper.getView(R.id.home_list_item_iv);
        // If the thumbnail fails to load, the text color resource is shown in its place.
        Glide.with(activity).load(item.thumb).error(R.color.text).into(iv);
        helper.setText(R.id.home_list_item_title, item.title);
        helper.setText(R.id.home_list_item_content, item.description);

        //转换时间
        if (isNumeric(item.updatetime)) {
            try {
                // The value is in seconds, so it is multiplied by 1000 for Date: "1500000000"
                // becomes 1500000000000 ms. If the digit string is too long for a long, parseLong
                // throws and the catch leaves the time view as it was.
                long i = Long.parseLong(item.updatetime);
                Date date = new Date(i * 1000L);
                String timestampString = DateUtils.getTimestampString(date);
                helper.setText(R.id.home_list_item_time, timestampString);
            } catch (Exception e) {
            }
        } else {
            helper.setText(R.id.home_list_item_time, item.updatetime);
        }
    }

    //判断字符串是不是全部是数字
    private boolean isNumeric(String str) {
        // The + quantifier needs at least one digit, so an empty string returns false and is shown
        // as is.
        Pattern pattern = Pattern.compile("[0-9]+");
        Matcher isNum = pattern.matcher(str);
        if (isNum.matches()) {
            return true;
        } else {
            return false;
        }
    }


}
