/*
 * Shows the doctor list cached under "doctorInfo" and filters it by name as the user types, then
 * moves on to MeDataActivity when the finish button or back is pressed. onCreate stores "select"
 * as true in preferences, parses the cache once into allDoctorBeen and copies it into mList, the
 * list the adapter shows. The watcher rebuilds mList from allDoctorBeen on each change, while the
 * touch listener shows the cursor when the box is touched and hides it and calls UIutil.hintKey
 * when the list is touched.
 */
package com.norderia.qmpatient.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.util.SpacesItemDecoration;
import com.norderia.qmpatient.BaseActivity;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.adapter.SelectDoctorAdapter;
import com.norderia.qmpatient.global.App;
import com.norderia.qmpatient.model.bean.DoctorListBean;
import com.norderia.qmpatient.model.bean.PushDocBean;
import com.norderia.qmpatient.utils.GsonUtil;
import com.norderia.qmpatient.utils.PrefUtils;
import com.norderia.qmpatient.utils.UIutil;
import com.norderia.qmpatient.widget.IconFontTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectDoctorActivity extends BaseActivity implements View.OnTouchListener {
    @BindView(R.id.edit)
    EditText edit;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.iv_cancel)
    IconFontTextView ivCancel;


    private SelectDoctorAdapter selectDoctorAdapter;

    /**
     * Full cached list, null when no cache entry exists; the watcher filters from it and never
     * changes it.
     */
    private List<PushDocBean> allDoctorBeen;

    /**
     * Subset currently on screen, cleared and refilled in place so the adapter's reference stays
     * valid.
     */
    private ArrayList<PushDocBean> mList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_doctor);
        ButterKnife.bind(this);
        initView();

        // Written as soon as this screen is created, whether or not the user picks anything.
        PrefUtils.putBoolean(this, "select", true);


        String doctorInfo = App.aCache.getAsString("doctorInfo");
        // With no cache both lists stay empty and the watcher only toggles the cancel button.
        if (doctorInfo != null) {
            DoctorListBean doctorInfoBean = GsonUtil.getInstance().fromJson
                    (doctorInfo, DoctorListBean.class);
            allDoctorBeen = doctorInfoBean.data.alldoctor;
            mList.addAll(allDoctorBeen);

            selectDoctorAdapter.notifyDataSetChanged();
        }
        edit.addTextChangedListener(mTextWatcher);
        // The cursor stays hidden until the box itself is touched; see onTouch.
        edit.setCursorVisible(false);
        edit.setOnTouchListener(this);
        recyclerView.setOnTouchListener(this);
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String search = s.toString().trim();

            if (search.length() > 0) {
                ivCancel.setVisibility(View.VISIBLE);
            } else {
                ivCancel.setVisibility(View.GONE);
            }

            // no cached doctor list to filter
            if (allDoctorBeen == null) {
                return;
            }

            mList.clear();

            for (PushDocBean alldoctorBean : allDoctorBeen) {
                // contains is a case-sensitive substring match, so "Li" keeps "Lin" but not "lin".
                boolean b = alldoctorBean.d_name.contains(search);
                if (b) {
                    mList.add(alldoctorBean);
                }
            }

            // Empty text restores the full cached list in its cached order.
            if (search.length() == 0) {
                mList.clear();
                mList.addAll(allDoctorBeen);
            }

            selectDoctorAdapter.notifyDataSetChanged();
        }
    };

    private void initView() {

        tvCenter.setText(R.string.select_concern);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(R.string.finish);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipNext();
            }
        });

        selectDoctorAdapter = new SelectDoctorAdapter(this, mList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpacesItemDecoration(this,
                R.dimen.item_space));
        recyclerView.setAdapter(selectDoctorAdapter);

    }

    /**
     * MeDataActivity is started before "select" is posted on EventBus and this screen closes; back
     * press takes the same path, so it moves forward instead of returning.
     */
    private void skipNext() {
        startActivity(new Intent(this, MeDataActivity.class));
        EventBus.getDefault().post("select");
        finish();
    }

    @Override
    public void onBackPressed() {
        skipNext();

    }

    @OnClick({R.id.iv_cancel})
    public void onClick() {
        edit.setText("");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (v instanceof EditText) {
                    edit.setCursorVisible(true);
                }
                if (v instanceof RecyclerView) {
                    edit.setCursorVisible(false);
                    UIutil.hintKey(this);
                }

                break;
        }
        // Returning false lets the touched view still handle the event normally, so typing and
        // scrolling keep working.
        return false;
    }

}
