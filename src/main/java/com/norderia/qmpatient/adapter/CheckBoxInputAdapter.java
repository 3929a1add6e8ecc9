/*
 * Multi-select list of diseases. Each row shows a disease name and an icon that is visible when
 * its position is marked in mSparseArray. Until the first click, every bind marks each position
 * whose id appears in checked. A click toggles the clicked position and redraws the whole list.
 * Callers read the selected positions from getCheckInputData.
 */
package com.norderia.qmpatient.adapter;

import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.model.bean.DiseaseBean;
import com.norderia.qmpatient.widget.IconFontTextView;

import java.util.List;

/**
 * 有checkbox的带编辑框的适配器
 */

public class CheckBoxInputAdapter extends BaseQuickAdapter<DiseaseBean.DataBean, BaseViewHolder> {
    /**
     * Ids to preselect; null means nothing starts selected.
     */
    private String[] checked = null;
    /**
     * Maps a list position to true for each selected row. Unselected positions are deleted rather
     * than set to false.
     */
    private SparseArray<Boolean> mSparseArray;
    /**
     * True until the first click; after that, checked is no longer applied.
     */
    private boolean first = true;

    public CheckBoxInputAdapter(@Nullable List<DiseaseBean.DataBean> data, String[] checked) {
        super(R.layout.check_input_item, data);
        this.checked = checked;
        if (null == mSparseArray) {
            mSparseArray = new SparseArray<>();
        }
    }

    @Override
    protected void convert(final BaseViewHolder helper, DiseaseBean.DataBean item) {
        //设置文本
        helper.setText(R.id.check_name, item.disease_name);
        final IconFontTextView checkBox = helper.getView(R.id.checkbox);
        //设置默认选择值
        if (checked != null) {
            // While first is true, every bind rescans the whole list against every preset id. For
            // example, checked ["3"] and a row 5 with id "3" marks position 5.
            if (first) {
                // 标记整个列表中的预设项，包括尚未绑定的行
                for (int p = 0; p < getData().size(); p++) {
                    for (int i = 0; i < checked.length; i++) {
                        if (checked[i].equals(getData().get(p).id)) {
                            mSparseArray.put(p, true);
                        }
                    }
                }
            }
        }

        // Keyed by layout position, so a mark belongs to a position, not to a bean.
        Boolean aBoolean = mSparseArray.get(helper.getLayoutPosition());
        if (aBoolean != null && aBoolean) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.INVISIBLE);
        }

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.getVisibility() == View.INVISIBLE) {
                    // An invisible icon means the row is unselected, so the click selects it;
                    // otherwise the click removes the mark.
                    mSparseArray.put(helper.getLayoutPosition(), true);
                } else {
                    mSparseArray.delete(helper.getLayoutPosition());
                }
                // From here on, a preset the user unselected stays unselected, because the preset
                // scan no longer runs.
                first = false;
                // Redraws every row so all icons match the map.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 对外提供选择的数据
     */
    public SparseArray<Boolean> getCheckInputData() {

        return mSparseArray;
    }
}
