// Stand-in for the Hyphenate IM SDK (com.hyphenate): keeps the current user's messages on the device, one list per conversation.
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class EMChatManager {

    /** Messages are read from the device when a conversation asks for them, so there is nothing to preload. */
    public void loadAllConversations() {
    }

    /** The conversation with a user (the app always asks for it to be created). */
    public EMConversation getConversation(String username, boolean createIfNotExists) {
        return new EMConversation(username);
    }

    /** Stores the message in the conversation with its receiver (nothing leaves the device). */
    public void sendMessage(EMMessage message) {
        List<EMMessage> messages = messages(message.getTo());
        messages.add(message);
        JSONArray array = new JSONArray();
        try {
            for (EMMessage m : messages) {
                JSONObject o = new JSONObject();
                o.put("type", m.getType().name());
                o.put("from", m.getFrom());
                o.put("to", m.getTo());
                o.put("time", m.getMsgTime());
                if (m.getBody() instanceof EMTextMessageBody) {
                    o.put("text", ((EMTextMessageBody) m.getBody()).getMessage());
                } else if (m.getBody() instanceof EMCmdMessageBody) {
                    o.put("action", ((EMCmdMessageBody) m.getBody()).action());
                }
                array.put(o);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        prefs().edit().putString(message.getTo(), array.toString()).apply();
    }

    List<EMMessage> messages(String conversationId) {
        List<EMMessage> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs().getString(conversationId, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                EMMessage m = new EMMessage(EMMessage.Type.valueOf(o.getString("type")), o.optString("from", null),
                        o.getLong("time"));
                m.setTo(o.getString("to"));
                if (o.has("text")) {
                    m.addBody(new EMTextMessageBody(o.getString("text")));
                } else if (o.has("action")) {
                    m.addBody(new EMCmdMessageBody(o.getString("action")));
                }
                list.add(m);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return list;
    }

    private SharedPreferences prefs() {
        EMClient client = EMClient.getInstance();
        String user = client.getCurrentUser();
        return client.getContext().getSharedPreferences("em_chat_" + user, Context.MODE_PRIVATE);
    }
}
