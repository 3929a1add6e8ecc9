/*
 * Builds a command (CMD) message whose body is only an action string, addresses it to a chat user
 * name and hands it to the chat SDK to send.
 */
package com.norderia.qmpatient.utils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;

/**
 * 给医生发送透传消息
 */
public class SendMsg {

    //关注医生
    public static final String ACTION_CONCERN = "concern";

    public static void send(String hxUserName, String action) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        message.setTo(hxUserName);
        message.addBody(new EMCmdMessageBody(action));
        EMClient.getInstance().chatManager().sendMessage(message);
    }
}
