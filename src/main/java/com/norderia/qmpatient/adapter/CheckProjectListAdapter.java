/*
 * Shows the sick_name of each check project as one list row, backed directly by the list given to
 * the constructor.
 */
package com.norderia.qmpatient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norderia.qmpatient.R;
import com.norderia.qmpatient.model.bean.CheckProjectBean;

import java.util.List;

/**
 * 检测项目列表的适配器
 */

public class CheckProjectListAdapter extends BaseAdapter {
    private Context context;
    private List<CheckProjectBean.DataBean> data;

    public CheckProjectListAdapter(Context context, List<CheckProjectBean.DataBean> data) {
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
        // Row ids are just positions, so they change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only a new row is inflated.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.check_project_item, null);
        }
        // With no holder, the name view is looked up again for every row bound, recycled or not.
        TextView name = (TextView) convertView.findViewById(R.id.check_project_name);
        name.setText(data.get(position).sick_name);
        return convertView;
    }
}
