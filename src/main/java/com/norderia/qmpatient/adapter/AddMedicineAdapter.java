/*
 * Binds one editable row per MedicineBoxEditBean: an autocomplete name field fed by
 * medicineNameList, a dosage field and a unit spinner. Each of these writes straight back into the
 * row's bean as the user edits. Each field's TextWatcher is kept in the view's tag, so convert can
 * detach it when a recycled view is bound to another bean. A cancel button removes a row unless it
 * is the only one. notifyItemInserted appends a blank row only after every existing row has a name
 * and a dosage.
 */
package com.norderia.qmpatient.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.model.bean.MedicineBoxEditBean;
import com.norderia.qmpatient.utils.UIutil;

import java.util.List;

/**
 * 添加药品适配器
 */

public class AddMedicineAdapter extends BaseQuickAdapter<MedicineBoxEditBean, BaseViewHolder> {
    /**
     * Loaded from R.array.units; spinner positions index straight into this array.
     */
    private final String[] units;//药品单位集合
    private Context context;
    private List<String> medicineNameList;

    public AddMedicineAdapter(@Nullable List<MedicineBoxEditBean> data, Context context, List<String> medicineNameList) {
        super(R.layout.medicine_edit_item, data);
        this.context = context;
        this.medicineNameList = medicineNameList;
        units = context.getResources().getStringArray(R.array.units);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MedicineBoxEditBean item) {
        //药品名编辑
        AutoCompleteTextView editName = helper.getView(R.id.add_medicine_name);
        //复用的条目先移除上一个药品的监听，否则setText会改写上一个药品
        editName.removeTextChangedListener((TextWatcher) editName.getTag());
        editName.setText(item.getMedicineName());
        // The new watcher is added after setText, so filling the field with the bean's own value
        // does not fire it.
        editNameAddSearchListener(editName, item);
        // A new ArrayAdapter is built on each bind over the shared medicineNameList.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, medicineNameList);
        editName.setAdapter(arrayAdapter);
        //药品数量编辑
        EditText editDosage = helper.getView(R.id.add_medicine_dosage);
        editDosage.removeTextChangedListener((TextWatcher) editDosage.getTag());
        editDosage.setText(item.getMedicineDosage());
        editDosageListener(editDosage, item);
        //单位的spinner
        Spinner spinner = helper.getView(R.id.spinner);
        //如果之前设置过spinner的值，第二次显示的时候根据值来设置默认值
        if (!TextUtils.isEmpty(item.getMedicineUnit())) {
            // Selects the index whose unit text equals the saved unit. With duplicate texts the
            // last match wins. With no match the spinner keeps its current selection.
            for (int i = 0; i < units.length; i++) {
                if (units[i].equals(item.getMedicineUnit())) {
                    spinner.setSelection(i);
                }
            }
        }
        //spinner点击事件
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Writes the chosen unit text back into the bean. The listener is replaced on each
                // bind, so it writes to the item currently shown.
                item.setMedicineUnit(units[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        helper.getView(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<MedicineBoxEditBean> data = getData();
                // Keeps at least one row: when only one row is left, the click does nothing.
                if (data.size() > 1) {
                    // Uses the holder's current layout position, not the position at bind time, so
                    // the index still matches after earlier rows were removed.
                    data.remove(helper.getLayoutPosition());
                    notifyItemRemoved(helper.getLayoutPosition());
                }
            }
        });
    }

    /**
     * Stores the dosage text in the bean on each change, and null when the field is emptied, so an
     * empty dosage fails the check in notifyItemInserted. The watcher is saved as the view's tag
     * so the next bind can remove it.
     */
    private void editDosageListener(EditText editName, final MedicineBoxEditBean medicineBoxInfo) {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    medicineBoxInfo.setMedicineDosage(s.toString());
                } else {
                    medicineBoxInfo.setMedicineDosage(null);
                }
            }
        };
        editName.addTextChangedListener(watcher);
        editName.setTag(watcher);
    }

    /**
     * Same pattern for the name: non-empty text is saved, an emptied field stores null, and the
     * watcher goes in the tag.
     */
    private void editNameAddSearchListener(EditText editName, final MedicineBoxEditBean medicineBoxInfo) {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    medicineBoxInfo.setMedicineName(s.toString());
                } else {
                    medicineBoxInfo.setMedicineName(null);
                }
            }
        };
        editName.addTextChangedListener(watcher);
        editName.setTag(watcher);
    }

    /**
     * 添加一条数据
     */
    public void notifyItemInserted() {
        List<MedicineBoxEditBean> data = getData();
        //判断提交过的数据有没有空
        for (MedicineBoxEditBean medicineBoxEditBean : data
                ) {
            // The first row with an empty name or dosage shows a toast and returns, so no row is
            // added.
            if (TextUtils.isEmpty(medicineBoxEditBean.getMedicineName()) || TextUtils.isEmpty(medicineBoxEditBean.getMedicineDosage())) {
                UIutil.showToast(context, R.string.medicineNmae_dosage_null);
                return;
            }
        }
        // The size is checked before adding. At size 10 the check passes and the list grows to 11;
        // at 11 nothing is added, so the list holds at most 11 rows.
        if (data.size() <= 10) {
            MedicineBoxEditBean medicineBoxInfo = new MedicineBoxEditBean();
            data.add(medicineBoxInfo);
            // Notifies only the new last position, so the existing rows keep their views.
            notifyItemInserted(data.size() - 1);
        }
    }

}
