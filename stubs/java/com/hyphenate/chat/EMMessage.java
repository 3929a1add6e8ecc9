// Stand-in for the Hyphenate IM SDK (com.hyphenate): a text or command message.
package com.hyphenate.chat;

public class EMMessage {

    public enum Type {
        TXT, CMD
    }

    private final Type type;
    private final String from;
    private final long msgTime;
    private String to;
    private EMMessageBody body;

    EMMessage(Type type, String from, long msgTime) {
        this.type = type;
        this.from = from;
        this.msgTime = msgTime;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = createSendMessage(Type.TXT);
        message.setTo(username);
        message.addBody(new EMTextMessageBody(content));
        return message;
    }

    /** A message from the current user, made now; set its receiver and body before sending. */
    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type, EMClient.getInstance().getCurrentUser(), System.currentTimeMillis());
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public Type getType() {
        return type;
    }
}
