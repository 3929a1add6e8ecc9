/*
 * Single-choice list of strings in which the selected row shows an icon. mSparseArray holds at
 * most one position. It starts with the position passed as checked. Each click clears it, stores
 * the clicked position and redraws all rows.
 */
package com.norderia.qmpatient.adapter;

import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.widget.IconFontTextView;

import java.util.List;

/**
 * 单选列表适配器
 */

public class CheckInputAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private SparseArray<Boolean> mSparseArray;
    /**
     * Position to preselect; a value outside the list marks no visible row.
     */
    private int checked;//默认选中的值
    private boolean firstIn = true;

    public CheckInputAdapter(@Nullable List<String> data, int checked) {
        super(R.layout.check_input_item, data);
        this.checked = checked;

        if (null == mSparseArray) {
            mSparseArray = new SparseArray<>();

        }
        // Seeds the selection so getCheckInputData returns the default before any click.
        mSparseArray.put(checked, true);
    }

    @Override
    protected void convert(final BaseViewHolder helper, String item) {
        //设置文本
        helper.setText(R.id.check_name, item);
        final IconFontTextView checkBox = helper.getView(R.id.checkbox);

        Boolean aBoolean = mSparseArray.get(helper.getLayoutPosition());
        if (aBoolean != null && aBoolean) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.INVISIBLE);
        }
        //初次显示时默认选中项的checkbox可见
        if ((firstIn && helper.getLayoutPosition() == checked)) {
            checkBox.setVisibility(View.VISIBLE);
        }

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first keeps a single entry, so the previous choice loses its icon on
                // the redraw.
                mSparseArray.clear();
                mSparseArray.put(helper.getLayoutPosition(), true);
                firstIn = false;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 对外提供选择的数据
     */
    public SparseArray<Boolean> getCheckInputData() {

        // Returns the live map, not a copy; its single key is the selected position.
        return mSparseArray;
    }
}
