/*
 * Shows one medicine-box schedule per mybox_list_item row: the title, a repeat label chosen from
 * the type code, and the dose times.
 */
package com.norderia.qmpatient.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.model.bean.MedicineBoxBean;

import java.util.List;

public class MyBoxListViewAdapter extends BaseQuickAdapter<MedicineBoxBean.DataBean, BaseViewHolder> {

    public MyBoxListViewAdapter(List<MedicineBoxBean.DataBean> mList) {
        super(R.layout.mybox_list_item, mList);
    }

    @Override
    protected void convert(BaseViewHolder helper, MedicineBoxBean.DataBean item) {
            helper.setText(R.id.mybox_list_name, item.title);
            // Types "0" and "1" both mean every day, "2" means every week and "3" means every
            // do_cycle days, so do_cycle 3 shows 每隔3天. Any other type leaves the label unset.
            switch (item.type) {
                case "0":
                case "1":
                    helper.setText(R.id.mybox_list_type, "每天");
                    break;
                case "2":
                    helper.setText(R.id.mybox_list_type, "每周");
                    break;
                case "3":
                    helper.setText(R.id.mybox_list_type, "每隔" + item.do_cycle + "天");
                    break;
            }
            // do_time is a comma-separated list. The loop joins it again with four spaces, so
            // "08:00,20:00" is shown as "08:00    20:00".
            String[] time = item.do_time.split(",");

            StringBuffer buffer = new StringBuffer();
            for (int j = 0; j < time.length; j++) {
                if (j==0){
                buffer.append(time[j]);
                }else{
                    buffer.append("    ").append(time[j]);
                }
            }
            helper.setText(R.id.mybox_list_time, buffer);
    }
}
