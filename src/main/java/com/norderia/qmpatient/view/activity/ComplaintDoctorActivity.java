/*
 * Lets the user write and send a complaint about the doctor identified by the "did" extra. A live
 * counter shows the typed length. The send button checks that the trimmed text is non-empty, then
 * posts uid, token, did, content and a timestamp signature. A reply with code 0 shows a toast and
 * closes the screen; any other code shows the server's msg and keeps the text for another try.
 */
package com.norderia.qmpatient.view.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norderia.qmpatient.BaseActivity;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.global.UrlGlobal;
import com.norderia.qmpatient.model.bean.BaseBean;
import com.norderia.qmpatient.utils.GetTime;
import com.norderia.qmpatient.utils.GsonUtil;
import com.norderia.qmpatient.utils.MD5Util;
import com.norderia.qmpatient.utils.PrefUtils;
import com.norderia.qmpatient.utils.UIutil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ComplaintDoctorActivity extends BaseActivity {

    @BindView(R.id.edit)
    EditText edit;
    @BindView(R.id.text)
    TextView text;
    /**
     * Never null after getArguments: a missing extra becomes "" so it can be sent as a parameter.
     */
    private String did;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_doctor);
        ButterKnife.bind(this);

        // Runs before initView so did is set before the send button can be pressed.
        getArguments();

        initView();

        // text_count is a format string taking one argument. After 12 characters are typed, the
        // counter shows that string with 12 filled in.
        final String textCount = getResources().getString(R.string.text_count);

        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the raw text, spaces included, while the send check below trims it, so
                // the two can differ.
                int length = s.length();
                String textInputConut = String.format(textCount, length);

                text.setText(textInputConut);
            }
        });
    }

    private void getArguments() {
        did = getIntent().getStringExtra("did");
        if (did == null)
            did = "";
    }

    private void initView() {
        tvCenter.setText(R.string.complaint);
        ivLeft.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(R.string.send);
        tvRight.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimmed first, so text made only of whitespace counts as empty and shows the
                // non_null toast without any request.
                String content = edit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    UIutil.showToast(ComplaintDoctorActivity.this, getString(R.string.non_null));
                } else {
                    requestService(content);
                }
            }
        });
    }

    private void requestService(String content) {
        // The spinner starts here and is turned off in both callbacks.
        refreshLayout.setRefreshing(true);
        String uid = PrefUtils.getString(this, "uid","");
        // Read from prefs at send time and defaulting to "", so a logged-out user still sends a
        // request with empty credentials.
        String token = PrefUtils.getString(this, "token","");
        OkHttpUtils.post().url(UrlGlobal.COMPLAIN_DOCTOR)
                .addParams("uid", uid)
                .addParams("token", token)
                .addParams("did", did)
                .addParams("content", content)
                .addParams("sign", MD5Util.MD5(GetTime.getTimestamp()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        UIutil.showToast(ComplaintDoctorActivity.this, e.getMessage());
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        BaseBean baseBean = GsonUtil.getInstance().fromJson(response, BaseBean.class);
                        if (baseBean.code == 0) {
                            UIutil.showToast(ComplaintDoctorActivity.this, "投诉成功");
                            // finish() closes the screen, and the spinner reset below still runs
                            // afterwards.
                            finish();
                        } else {
                            // On a non-zero code the server's message is shown and the screen
                            // stays open with the text kept.
                            UIutil.showToast(ComplaintDoctorActivity.this, baseBean.msg);
                        }
                        refreshLayout.setRefreshing(false);
                    }
                });
    }
}
