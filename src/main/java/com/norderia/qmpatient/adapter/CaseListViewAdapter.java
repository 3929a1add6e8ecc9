/*
 * Binds each case summary: its title, its time formatted as "yyyy-MM-dd HH:mm", and up to three
 * lines of sick_msg. The lines are shown in TextViews generated inside cancel_ll. Each line splits
 * on ":" into a label and a value. When a third part is present, the value is shown in red.
 */
package com.norderia.qmpatient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hyphenate.util.DensityUtil;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.model.bean.CaseListBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 病例简介的适配器
 */

public class CaseListViewAdapter extends BaseQuickAdapter<CaseListBean.DataBean, BaseViewHolder> {
    private Context activity;

    public CaseListViewAdapter(Context activity, List<CaseListBean.DataBean> mList) {
        super(R.layout.case_list_item, mList);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, CaseListBean.DataBean item) {
        LinearLayout cancelLl = helper.getView(R.id.cancel_ll);
        // Cleared first because a recycled row still holds the TextViews of the item it last
        // showed.
        cancelLl.removeAllViews();
        //设置标题
        helper.setText(R.id.title_name, item.sick_title);
        //设置时间
        helper.setText(R.id.time, getTimeString(item));
        //展示病例简介
        List<String> sick_msg = item.sick_msg;
        // Shows at most the first three entries; a shorter list shows fewer.
        for (int j = 0; j < sick_msg.size() && j < 3; j++) {
            TextView textView = generateTextView();
            // "BP:150" shows as "BP:  150"; an entry with no value after a ":", or no ":", shows an
            // empty value. "BP:150:high" shows the same text but with "150" in red, and the third
            // part is never displayed.
            String[] textArrLeft = sick_msg.get(j).split(":");
            StringBuffer stringBuffer = new StringBuffer(textArrLeft[0]).append(":  ").append(textArrLeft.length > 1 ? textArrLeft[1] : "");
            if (textArrLeft.length >= 3) {
                // The red span runs from where the value text first appears to the end of the
                // line. For "BP:150:high" the built text is "BP:  150", so the span covers indices
                // 5 to 8.
                int startLeft = stringBuffer.indexOf(textArrLeft[1]);
                SpannableString spannableString = new SpannableString(stringBuffer);
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), startLeft, stringBuffer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spannableString);
            } else {
                textView.setText(stringBuffer);
            }
            cancelLl.addView(textView);
        }
    }

    private TextView generateTextView() {
        TextView textView = new TextView(activity);
        // Each line spans the full width, with 8dp above and 3dp below converted to pixels for
        // this screen, and uses 16sp text.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.setMargins(0, DensityUtil.dip2px(activity, 8), 0, DensityUtil.dip2px(activity, 3));
        textView.setLayoutParams(layoutParams);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return textView;
    }

    private String getTimeString(CaseListBean.DataBean item) {
        //格式化时间
        long l = Long.parseLong(item.time + "000");
        // This constructor uses the device's default locale and time zone.
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time = sdr.format(new Date(l));
        return time;
    }
}
