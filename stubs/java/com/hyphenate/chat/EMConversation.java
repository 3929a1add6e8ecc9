// Stand-in for the Hyphenate IM SDK (com.hyphenate): the messages exchanged with one user, oldest first.
package com.hyphenate.chat;

import java.util.List;

public class EMConversation {

    private final String username;

    EMConversation(String username) {
        this.username = username;
    }

    public List<EMMessage> getAllMessages() {
        return EMClient.getInstance().chatManager().messages(username);
    }
}
