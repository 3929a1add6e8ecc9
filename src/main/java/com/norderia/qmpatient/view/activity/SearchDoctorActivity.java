/*
 * Lets the user search doctors by keyword and shows two result lists: the "mine" doctors (cdoctor)
 * in a list that sits as the header row of the "all" doctors list, so both scroll as one. Each
 * text change waits 300 ms, then searchExe either empties both lists or posts the keyword with the
 * stored uid, token and a hashed timestamp. parseResponse refills both lists only when the reply's
 * keyword still matches the box. Tapping a "mine" entry opens a chat, any other entry opens that
 * doctor's info, and the screen closes either way.
 */
package com.norderia.qmpatient.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.util.SpacesItemDecoration;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.adapter.SearchDoctorAdapter;
import com.norderia.qmpatient.global.UrlGlobal;
import com.norderia.qmpatient.model.bean.DoctorListBean;
import com.norderia.qmpatient.model.bean.PushDocBean;
import com.norderia.qmpatient.utils.GetTime;
import com.norderia.qmpatient.utils.GsonUtil;
import com.norderia.qmpatient.utils.MD5Util;
import com.norderia.qmpatient.utils.PrefUtils;
import com.norderia.qmpatient.utils.UIutil;
import com.norderia.qmpatient.widget.IconFontTextView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class SearchDoctorActivity extends AppCompatActivity implements BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.edit)
    EditText edit;
    @BindView(R.id.recyclerView2)
    RecyclerView recyclerView2;
    @BindView(R.id.iv_cancel)
    IconFontTextView ivCancel;

    /**
     * Both adapters share this activity as click listener; onItemClick tells their rows apart by
     * comparing the tapped view's tag with FLAG_MINE.
     */
    private SearchDoctorAdapter allDoctorAdapter, mineDoctorAdapter;
    private String uid, token;

    /**
     * These lists are handed to the adapters and are only cleared and refilled in place, so the
     * references the adapters hold stay current.
     */
    private ArrayList<PushDocBean> mListAll = new ArrayList<>();
    private ArrayList<PushDocBean> mListMine = new ArrayList<>();
    public static final String FLAG_MINE = "MINE";
    public static final String FLAG_ARR = "ARR";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_doctor);
        ButterKnife.bind(this);
        // Missing values default to empty strings, which are still sent as-is with every search
        // request.
        uid = PrefUtils.getString(this, "uid", "");
        token = PrefUtils.getString(this, "token", "");

        initEdit();
        initRecyclerView();
    }

    private void initEdit() {
        edit.addTextChangedListener(mTextWatcher);
    }

    private void initRecyclerView() {
        // This layout holds the "mine" list and becomes the header view of allDoctorAdapter below,
        // so it scrolls as the first row of recyclerView2.
        View view = getLayoutInflater().inflate(R.layout.recyclerview, null);
        RecyclerView recyclerView1 = ((RecyclerView) view.findViewById(R.id.recyclerViewMy));


        mineDoctorAdapter = new SearchDoctorAdapter(this, mListMine, FLAG_MINE);
        mineDoctorAdapter.setOnItemClickListener(this);
        recyclerView1.setLayoutManager(new LinearLayoutManager(this));
        recyclerView1.addItemDecoration(new SpacesItemDecoration(this,
                R.dimen.item_space, true));
        recyclerView1.setAdapter(mineDoctorAdapter);

        allDoctorAdapter = new SearchDoctorAdapter(this, mListAll, FLAG_ARR);
        allDoctorAdapter.addHeaderView(view);
        allDoctorAdapter.setOnItemClickListener(this);
        recyclerView2.setLayoutManager(new LinearLayoutManager(this));
        recyclerView2.addItemDecoration(new SpacesItemDecoration(this,
                R.dimen.item_space));
        recyclerView2.setAdapter(allDoctorAdapter);
        recyclerView2.setNestedScrollingEnabled(false);

        recyclerView2.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // UIutil.hintKey is called only when a fling starts settling, not on drag or idle
                // state changes.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    UIutil.hintKey(SearchDoctorActivity.this);
                }
            }
        });
    }

    /**
     * search is final so the callback can compare it with the box text when the reply arrives;
     * sign is the MD5 of the current timestamp.
     */
    private void getData(final String search) {
        OkHttpUtils.post().url(UrlGlobal.SEARCH_DOCTOR_LIST)
                .addParams("uid", uid)
                .addParams("token", token)
                .addParams("sign", MD5Util.MD5(GetTime.getTimestamp()))
                .addParams("keywords", search)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        // A network error shows the exception message and leaves both lists as
                        // they were.
                        UIutil.showToast(getApplicationContext(), e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // 只显示与输入框当前内容相符的回复,先发后到的旧回复丢弃
                        if (search.equals(edit.getText().toString().trim())) {
                            parseResponse(response);
                        }
                    }
                });
    }

    private void parseResponse(String response) {
        // Only code 0 replaces the lists; any other code keeps the previous results and shows a
        // load-failure toast.
        DoctorListBean doctorListBean = GsonUtil.getInstance().fromJson(response, DoctorListBean.class);
        if (doctorListBean.code == 0) {
            mListAll.clear();
            mListAll.addAll(doctorListBean.data.alldoctor);

            mListMine.clear();
            mListMine.addAll(doctorListBean.data.cdoctor);

            allDoctorAdapter.notifyDataSetChanged();
            mineDoctorAdapter.notifyDataSetChanged();
        } else {
            UIutil.showToast(this, R.string.add_load_fail);
        }
    }


    @OnClick({R.id.iv_cancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_cancel:
                // Clearing the text triggers the watcher, which after 300 ms empties both lists
                // and hides this button.
                edit.setText("");
                break;
        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(final Editable s) {
            // Each change schedules its own run and none is cancelled; s is the box's live
            // Editable, so a run reads the text as it is when it fires, e.g. typing "a" then "b"
            // within 300 ms makes both runs read "ab".
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchExe(s);
                }
            }, 300);
        }
    };


    private void searchExe(Editable s) {
        String search = s.toString().trim();

        // Whitespace-only text counts as empty after trim: no request is sent, both lists are
        // cleared and the cancel button is hidden.
        if (search.length() > 0) {
            getData(search);
            ivCancel.setVisibility(View.VISIBLE);
        } else {
            mListAll.clear();
            mListMine.clear();

            ivCancel.setVisibility(View.GONE);
            allDoctorAdapter.notifyDataSetChanged();
            mineDoctorAdapter.notifyDataSetChanged();

        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A FLAG_MINE row opens ChatActivity with the doctor's hx_uname, d_name and did; any other
        // row opens DoctorInfoActivity with only did.
        if (view.getTag().equals(FLAG_MINE)) {
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("hx", mListMine.get(position).hx_uname);
            intent.putExtra("nickName", mListMine.get(position).d_name);
            intent.putExtra("did", mListMine.get(position).did);
            startActivity(intent);


        } else {
            Intent intent = new Intent(this, DoctorInfoActivity.class);
            intent.putExtra("did", mListAll.get(position).did);
            startActivity(intent);
        }

        // The search screen closes after either choice, so going back from the opened screen skips
        // it.
        finish();
    }
}
