/*
 * Shows one check item's trend as a large line chart. The item comes from the Intent's "item"
 * extra, which CaseIconActivity fills when a chart page is tapped.
 */
package com.norderia.qmpatient.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norderia.qmpatient.BaseActivity;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.model.bean.CheckItemDataBean;
import com.norderia.qmpatient.widget.LineView;

/**
 * 单个检查项目的大图
 */
public class BigCaseIconActivity extends BaseActivity {
    @BindView(R.id.lineBigView)
    LineView lineBigView;
    @BindView(R.id.tvCase)
    TextView tvCase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_case_icon);
        ButterKnife.bind(this);
        ivLeft.setVisibility(View.VISIBLE);
        tvCenter.setText("数据趋势");
        // The extra must be a CheckItemDataBean.DataBean stored as a Serializable under the key
        // "item".
        CheckItemDataBean.DataBean item = (CheckItemDataBean.DataBean) getIntent().getSerializableExtra("item");
        tvCase.setText(item.field_cn);
        lineBigView.setData(item);
    }
}
