/*
 * Adapts a list of check results to rows of name, value, unit and reference range, keeping a view
 * holder on each row. getView fills the four texts and asks isAbnormal whether to draw the value
 * in red. The adapter keeps the caller's list reference, so later getView calls see whatever that
 * list holds at the time.
 */
package com.norderia.qmpatient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norderia.qmpatient.R;
import com.norderia.qmpatient.model.bean.CaseDataInfoBean;

import java.util.List;

/**
 * 病例详情的适配器：每个检查项目一行，超出范围的数值标红
 */

public class CaseInfoAdapter extends BaseAdapter {
    private Context context;
    private List<CaseDataInfoBean.DataBean> data;

    public CaseInfoAdapter(Context context, List<CaseDataInfoBean.DataBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is tagged on a fresh row so recycled rows skip the four lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.case_info_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.case_info_name);
            holder.value = (TextView) convertView.findViewById(R.id.case_info_value);
            holder.unit = (TextView) convertView.findViewById(R.id.case_info_unit);
            holder.range = (TextView) convertView.findViewById(R.id.case_info_range);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CaseDataInfoBean.DataBean item = data.get(position);
        holder.name.setText(item.field_cn);
        holder.value.setText(item.data);
        holder.unit.setText(item.unit);
        holder.range.setText(item.demo);
        holder.value.setTextColor(isAbnormal(item) ? Color.RED : context.getResources().getColor(R.color.black_1));
        return convertView;
    }

    /**
     * 选项类（如"阴性,阳性"）不是阴性即异常；数值类超出"最小-最大"即异常
     */
    private boolean isAbnormal(CaseDataInfoBean.DataBean item) {
        // A missing range or value never counts as abnormal.
        if (item.demo == null || item.data == null) {
            return false;
        }
        // Example: demo "阴性,阳性" splits into two options, so any value other than exactly "阴性" is
        // drawn red.
        if (item.demo.split(",").length >= 2) {
            return !item.data.equals("阴性");
        }
        // Example: demo "3.5-5.5" with data "6.1" parses to 6.1 > 5.5, so the value is red; "4.0"
        // stays in the normal colour.
        String[] range = item.demo.split("-");
        if (range.length < 2) {
            return false;
        }
        try {
            double v = Double.parseDouble(item.data);
            return v < Double.parseDouble(range[0]) || v > Double.parseDouble(range[1]);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static class ViewHolder {
        TextView name;
        TextView value;
        TextView unit;
        TextView range;
    }
}
