/*
 * Maps one row of tb_sencond_state: the chat progress and stage between a local user and one chat
 * partner, found by the user_id and chat_id pair. UpdateChatState creates and edits these rows.
 * initSecondState and its four stage updaters each leave exactly one of isSend, waitAnswer,
 * waitAsk and waitReply true.
 */
package com.brasavia.closer.module.chat.util;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "tb_sencond_state")
public class SecondState {

    /**
     * Filled from the stored row by findFirst; UpdateChatState never sets it itself.
     */
    @Column(column = COLUMN_ID)
    private int id;

    @Column(column = COLUMN_CHAT_TYPE)
    private int chatType;

    @Column(column = COLUMN_IS_SEND)
    private boolean isSend;

    @Column(column = COLUMN_WAIT_ANSWER)
    private boolean waitAnswer;

    @Column(column = COLUMN_WAIT_ASK)
    private boolean waitAsk;

    @Column(column = COLUMN_WAIT_REPLY)
    private boolean waitReply;

    @Column(column = COLUMN_CHAT_ID)
    private String chatId;

    @Column(column = COLUMN_USER_ID)
    private String userId;

    /**
     * Starts at 0 and rises by 10 per answer through UpdateChatState.updateHeart, which stops
     * adding once it reaches 100. The three-argument overload can set any value.
     */
    @Column(column = COLUMN_PROGRESS)
    private int progress;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isSend() {
        return isSend;
    }

    public void setSend(boolean isSend) {
        this.isSend = isSend;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    /**
     * Column names used by the annotations above. They are compile-time string constants, so the
     * annotations can refer to them before this declaration. The queries in UpdateChatState spell
     * user_id and chat_id as literals, which must stay equal to these.
     */
    public static final String COLUMN_ID = "id";

    public static final String COLUMN_CHAT_TYPE = "chat_type";
    public static final String COLUMN_PROGRESS = "progress";
    public static final String COLUMN_IS_SEND = "is_send";
    public static final String COLUMN_WAIT_REPLY = "wait_reply";
    public static final String COLUMN_WAIT_ASK = "wait_ask";
    public static final String COLUMN_WAIT_ANSWER = "wait_answer";

    public static final String COLUMN_CHAT_ID = "chat_id";
    public static final String COLUMN_USER_ID = "user_id";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isWaitAnswer() {
        return waitAnswer;
    }

    public void setWaitAnswer(boolean waitAnswer) {
        this.waitAnswer = waitAnswer;
    }

    public boolean isWaitAsk() {
        return waitAsk;
    }

    public void setWaitAsk(boolean waitAsk) {
        this.waitAsk = waitAsk;
    }

    public boolean isWaitReply() {
        return waitReply;
    }

    public void setWaitReply(boolean waitReply) {
        this.waitReply = waitReply;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    @Override
    public String toString() {
        // Leaves out chatType and the three wait flags.
        return "[ id=" + id + "  progress=" + progress + "  isSend=" + isSend + "  userId=" + userId + "  chatId=" + chatId + "]";
    }

}
