/*
 * Lists circle categories by name and puts section headings inside rows. The row at position 0
 * heads the recommended circles and the row at position topSize heads all circles.
 */
package com.norderia.qmpatient.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.model.bean.CircleCateBean;
import com.norderia.qmpatient.widget.IconFontTextView;

import java.util.List;

public class RenalCircleListAdapter extends BaseQuickAdapter<CircleCateBean.DataBean.CateBean, BaseViewHolder> {

    /**
     * Layout position where the all-circles section starts. The constructor always overwrites the
     * default of 1.
     */
    private int topSize = 1;

    public RenalCircleListAdapter(List<CircleCateBean.DataBean.CateBean> mTopList, int topSize) {
        super(R.layout.circle_list_item, mTopList);

        this.topSize = topSize;
    }

    @Override
    protected void convert(BaseViewHolder helper, CircleCateBean.DataBean.CateBean item) {

        View llView = helper.getView(R.id.title);
        // With topSize 3, rows 0 and 3 show a heading and the other rows hide it with GONE, so a
        // recycled row never keeps an old heading. If topSize is 0, only the recommended heading
        // appears, because the position-0 branch is checked first.
        if (helper.getLayoutPosition() == 0 || helper.getLayoutPosition() == topSize) {
            llView.setVisibility(View.VISIBLE);
            IconFontTextView titleIcon = helper.getView(R.id.title_icon);
            TextView titleTv = helper.getView(R.id.title_tv);
            if (helper.getLayoutPosition() == 0) {
                titleIcon.setText(R.string.icons_hand);
                titleTv.setText("推荐圈子");
            } else if (helper.getLayoutPosition() == topSize) {
                titleIcon.setText(R.string.icons_else);
                titleTv.setText("全部圈子");
            }
        } else {
            llView.setVisibility(View.GONE);
        }
        helper.setText(R.id.circle_list_item_name, item.q_name);
    }
}
