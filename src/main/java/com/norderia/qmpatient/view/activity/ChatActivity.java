/*
 * Shows the local text-message history with one chat partner, named by the "hx" extra, and sends
 * new text messages to that partner. loadMessages rebuilds the shared mList from the SDK's
 * conversation; it runs at start and after every send. ChatAdapter renders that list and aligns
 * each row by whether the partner sent it.
 */
package com.norderia.qmpatient.view.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.util.DateUtils;
import com.norderia.qmpatient.BaseActivity;
import com.norderia.qmpatient.R;
import com.norderia.qmpatient.utils.UIutil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 与医生聊天
 */
public class ChatActivity extends BaseActivity {

    @BindView(R.id.chat_recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.chat_edit)
    EditText edit;
    /**
     * Chat user name of the partner. It is used both to fetch the conversation and as the
     * recipient of each send.
     */
    private String hx;
    private ChatAdapter chatAdapter;
    /**
     * List shared with the adapter. loadMessages clears and refills it in place, so the adapter
     * always sees the same list object.
     */
    private ArrayList<EMMessage> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);
        hx = getIntent().getStringExtra("hx");
        ivLeft.setVisibility(View.VISIBLE);
        tvCenter.setText(getIntent().getStringExtra("nickName"));
        chatAdapter = new ChatAdapter(mList, hx);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(chatAdapter);
        loadMessages();
    }

    //加载聊天记录
    private void loadMessages() {
        // Passing true asks the SDK to create the conversation if none exists yet, so a first chat
        // starts with an empty list.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(hx, true);
        mList.clear();
        for (EMMessage message : conversation.getAllMessages()) {
            // Only text messages are kept, because convert casts every body to EMTextMessageBody.
            if (message.getType() == EMMessage.Type.TXT) {
                mList.add(message);
            }
        }
        chatAdapter.notifyDataSetChanged();
        // Scrolls to the newest entry. It is skipped on an empty list, where position -1 would be
        // invalid.
        if (mList.size() > 0) {
            recyclerView.scrollToPosition(mList.size() - 1);
        }
    }

    @OnClick(R.id.chat_send)
    public void onClick(View view) {
        String content = edit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            UIutil.showToast(this, getString(R.string.non_null));
        } else {
            EMMessage message = EMMessage.createTxtSendMessage(content, hx);
            EMClient.getInstance().chatManager().sendMessage(message);
            // Clears the input, then rereads the conversation so the list matches what the SDK
            // holds after the send.
            edit.setText("");
            loadMessages();
        }
    }

    /**
     * Static nested adapter. It cannot read the activity's hx field, so the partner's name is
     * passed in through the constructor.
     */
    public static class ChatAdapter extends BaseQuickAdapter<EMMessage, BaseViewHolder> {
        private String hx;

        ChatAdapter(@Nullable List<EMMessage> data, String hx) {
            super(R.layout.chat_item, data);
            this.hx = hx;
        }

        @Override
        protected void convert(BaseViewHolder helper, EMMessage item) {
            //医生发来的靠左，自己发的靠右
            ((LinearLayout) helper.itemView).setGravity(TextUtils.equals(item.getFrom(), hx) ? Gravity.START : Gravity.END);
            // The time label is the SDK DateUtils formatting of the message's timestamp in
            // milliseconds.
            helper.setText(R.id.chat_time, DateUtils.getTimestampString(new Date(item.getMsgTime())));
            helper.setText(R.id.chat_content, ((EMTextMessageBody) item.getBody()).getMessage());
        }
    }
}
