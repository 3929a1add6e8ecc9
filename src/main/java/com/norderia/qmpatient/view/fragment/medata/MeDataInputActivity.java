/*
 * Hosts one profile-editing fragment picked by the "flag" intent extra and saves its result when
 * the right-hand title button is tapped. onCreate reads the flag, sets the title and places a
 * NickNameFragment for text fields or a CheckInputFragment for choice fields, passing the same
 * flag on. On save, text fields are read back from the fragment and checked here, while choice
 * fields ask the fragment to write into the shared userInfo. The filled userInfo is then posted on
 * the default EventBus and the screen closes.
 */
package com.norderia.qmpatient.view.fragment.medata;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import butterknife.OnClick;

import com.norderia.qmpatient.BaseActivity;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.model.MeDataUserInfo;
import com.norderia.qmpatient.model.db.UserInfo;
import com.norderia.qmpatient.utils.UIutil;
import com.norderia.qmpatient.view.activity.MeDataActivity;

import org.greenrobot.eventbus.EventBus;

public class MeDataInputActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Public because both fragments read it to prefill their views and CheckInputFragment writes
     * choices into it.
     */
    public UserInfo userInfo;
    /**
     * Its real type follows from the flag, and getEditTextData and requestCheckInputData cast it
     * on that basis.
     */
    private Fragment baseFragment;
    private int flag;
    /**
     * ID card entries must match this whole pattern, as String.matches checks the full text,
     * before they are saved.
     */
    private final String REGEX = "[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]";


    public MeDataInputActivity() {
        // Taken from MeDataUserInfo at construction, so it is set before any fragment's
        // onCreateView reads it.
        userInfo = MeDataUserInfo.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_data_input);


        // Must run first: it reads the flag that the branches below depend on.
        initBaseView();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        if (flag == MeDataActivity.INPUT_FLAG_NICKNAME) {
            baseFragment = new NickNameFragment();
            tvCenter.setText(R.string.nickName);
            bundle.putInt("flag",MeDataActivity.INPUT_FLAG_NICKNAME);
        } else if (flag == MeDataActivity.INPUT_FLAG_NAME) {
            baseFragment = new NickNameFragment();
            tvCenter.setText(R.string.name);
            bundle.putInt("flag",MeDataActivity.INPUT_FLAG_NAME);
        } else if (flag == MeDataActivity.INPUT_FLAG_IDCARD) {
            baseFragment = new NickNameFragment();
            tvCenter.setText(R.string.id_card_number);
            bundle.putInt("flag",MeDataActivity.INPUT_FLAG_IDCARD);
        } else if (flag == MeDataActivity.CHECK_FLAG_ISVIS) {
            baseFragment = new CheckInputFragment();
            tvCenter.setText(R.string.is_vis);
            bundle.putInt("flag",MeDataActivity.CHECK_FLAG_ISVIS);
        } else if (flag == MeDataActivity.CHECK_FLAG_SEX) {
            baseFragment = new CheckInputFragment();
            tvCenter.setText(R.string.sex);
            bundle.putInt("flag",MeDataActivity.CHECK_FLAG_SEX);
        } else if (flag == MeDataActivity.CHECK_FLAG_RELATION) {
            baseFragment = new CheckInputFragment();
            tvCenter.setText(R.string.patient_relation);
            bundle.putInt("flag",MeDataActivity.CHECK_FLAG_RELATION);
        } else if (flag == MeDataActivity.CHECK_FLAG_ATTENTION) {
            baseFragment = new CheckInputFragment();
            tvCenter.setText(R.string.attention_disease);
            bundle.putInt("flag",MeDataActivity.CHECK_FLAG_ATTENTION);
        }
        // The fragment gets its flag through arguments, which both fragments read in onCreateView.
        baseFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.container, baseFragment);
        fragmentTransaction.commit();


    }

    /**
     * 初始化数据
     */
    private void initBaseView() {

        flag = getIntent().getIntExtra("flag", 0);
        ivLeft.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(R.string.save);
        tvRight.setOnClickListener(this);
    }


    @OnClick(R.id.base_tvRight)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_tvRight:
                // Any validation failure returns early, so nothing is posted and the screen stays
                // open for correction.
                switch (flag) {
                    case MeDataActivity.INPUT_FLAG_NICKNAME:
                        if (TextUtils.isEmpty(getEditTextData())) {
                            UIutil.showToast(this, getResources().getString(R.string.unable_be_empty));
                            return;
                        }
                        userInfo.setNickname(getEditTextData());
                        break;
                    case MeDataActivity.INPUT_FLAG_NAME:
                        if (TextUtils.isEmpty(getEditTextData())) {
                            UIutil.showToast(this, getResources().getString(R.string.unable_be_empty));
                            return;
                        }
                        userInfo.setUser_name(getEditTextData());
                        break;
                    case MeDataActivity.INPUT_FLAG_IDCARD:
                        if (TextUtils.isEmpty(getEditTextData())) {
                            UIutil.showToast(this, getResources().getString(R.string.unable_be_empty));
                            return;
                        }
                        if (!getEditTextData().matches(REGEX)) {
                            UIutil.showToast(this, "身份证输入有误!");
                            return;
                        }

                        userInfo.setIcd(getEditTextData());
                        break;
                    // Choice fields need no check here; the fragment decides what gets written,
                    // and for sex, relation and visits it leaves the field unchanged when nothing
                    // is checked.
                    case MeDataActivity.CHECK_FLAG_SEX:
                        requestCheckInputData();
                        break;
                    case MeDataActivity.CHECK_FLAG_RELATION:
                        requestCheckInputData();
                        break;
                    case MeDataActivity.CHECK_FLAG_ATTENTION:
                        requestCheckInputData();
                        break;
                    case MeDataActivity.CHECK_FLAG_ISVIS:
                        requestCheckInputData();
                        break;
                }
                // Reached for every flag that passes its checks, so subscribers always receive the
                // same userInfo instance, changed or not.
                EventBus.getDefault().post(userInfo);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 获取EditText数据
     */
    private String getEditTextData() {
        // Valid only for the text flags; the fragment returns trimmed text, so input of only
        // spaces counts as empty.
        String editText = ((NickNameFragment) baseFragment).getEditText();
        return editText;
    }

    /**
     * 获取选择的数据
     */
    private void requestCheckInputData() {
        ((CheckInputFragment) baseFragment).saveData();
    }

}
