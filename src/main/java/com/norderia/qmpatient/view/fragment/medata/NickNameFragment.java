/*
 * Shows one text box for a nickname, real name or ID card number, chosen by the "flag" argument,
 * prefilled from the host activity's userInfo. Nickname and name share one EditText while the ID
 * number uses its own. A single watcher on both boxes shows a clear icon while the text is
 * non-empty, and the icon empties both boxes. The host activity reads the entered value through
 * getEditText when saving.
 */
package com.norderia.qmpatient.view.fragment.medata;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norderia.qmpatient.R;
import com.norderia.qmpatient.view.activity.MeDataActivity;
import com.norderia.qmpatient.widget.IconFontTextView;

/**
 *  昵称，真实姓名，身份证号输入框控制
 */

public class NickNameFragment extends Fragment {


    @BindView(R.id.edit)
    EditText edit;
    @BindView(R.id.iv_cancel)
    IconFontTextView ivCancel;
    @BindView(R.id.edit_idCard)
    EditText editIdCard;
    private int flag;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read before inflating because it decides which box is shown and prefilled.
        flag = getArguments().getInt("flag",0);
        MeDataInputActivity activity = (MeDataInputActivity) getActivity();
        View rootView = inflater.inflate(R.layout.nick_name_fragment, null);
        ButterKnife.bind(this, rootView);
        if (flag == MeDataActivity.INPUT_FLAG_NICKNAME) {
            edit.setVisibility(View.VISIBLE);
            // When no value is stored the box shows a hint instead of text.
            if (TextUtils.isEmpty(activity.userInfo.getNickname()))
                edit.setHint(R.string.input_new_nickname);
            else
                edit.setText(activity.userInfo.getNickname());
        } else if (flag == MeDataActivity.INPUT_FLAG_NAME) {
            if (TextUtils.isEmpty(activity.userInfo.getUser_name()))
                edit.setHint(R.string.input_name);
            else
                edit.setText(activity.userInfo.getUser_name());
            edit.setVisibility(View.VISIBLE);
        } else if (flag == MeDataActivity.INPUT_FLAG_IDCARD) {
            if (!TextUtils.isEmpty(activity.userInfo.getIcd()))
                editIdCard.setText(activity.userInfo.getIcd());
            editIdCard.setVisibility(View.VISIBLE);
        }
        // Listeners are added after the prefill, so prefilled text does not show the clear icon
        // until the user edits.
        edit.addTextChangedListener(mTextWatcher);
        editIdCard.addTextChangedListener(mTextWatcher);
        return rootView;
    }

    /**
     * Shared by both boxes; any change in either one sets the clear icon from that box's new
     * length.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() >= 1) {
                ivCancel.setVisibility(View.VISIBLE);
            } else
                ivCancel.setVisibility(View.GONE);
        }
    };

    @OnClick(R.id.iv_cancel)
    public void onClick() {
        // Clearing both is harmless since only one box is visible for a given flag.
        edit.setText("");
        editIdCard.setText("");
    }
    /**
     * Returns trimmed text from the box used by the current flag; e.g. "  Tom " gives "Tom".
     */
    protected String getEditText(){
        if(flag==MeDataActivity.INPUT_FLAG_NICKNAME)
            return edit.getText().toString().trim();
        else if(flag==MeDataActivity.INPUT_FLAG_NAME)
            return edit.getText().toString().trim();
        else if(flag==MeDataActivity.INPUT_FLAG_IDCARD)
            return editIdCard.getText().toString().trim();
        // Any other flag gives an empty string, which the activity's empty check rejects.
        return "";
    }
}
