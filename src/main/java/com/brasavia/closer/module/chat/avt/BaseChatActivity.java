/*
 * Subclasses call initChat once their layout is set. It wires the message list and the send and
 * emoji buttons, builds the emoji pager and registers an ordered-broadcast receiver for new
 * messages. The toChatId and isGroup values set there steer every later step: which conversation
 * is loaded, how outgoing messages are addressed and which incoming messages the receiver claims.
 * Resuming, sending, every send result and each claimed message all end in refreshList, which
 * hands the conversation's messages to ChatMessageAdapter and scrolls to the bottom. Subclasses
 * can hook onMessageClick, onNewMessage and hidePanels.
 */
package com.brasavia.closer.module.chat.avt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.brasavia.closer.BaseActivity;
import com.brasavia.closer.R;
import com.brasavia.closer.module.chat.util.SmileUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

/**
 * What the single and the group chat share: the conversation from the chat service, sending text
 * and emoji, marking the messages read and taking the new-message broadcasts of this chat before
 * MainAvt does. The layout needs lv_chat and the views of layout_chat_input.
 */
public abstract class BaseChatActivity extends BaseActivity {

    /** Higher than MainAvt's 4, so a message of the open chat is taken here first. */
    private static final int RECEIVER_PRIORITY = 5;
    /** SmileUtils holds em1 to em184; a page shows 20 of them and the delete key. */
    private static final int EXPRESSION_COUNT = 184;
    /**
     * With 184 emoji at 20 a page there are ten pages: nine full ones, and a last one holding only
     * em181 to em184.
     */
    private static final int EXPRESSIONS_PER_PAGE = 20;

    /** The other user's id, or the group id. */
    protected String toChatId;
    /**
     * Set once by initChat; it decides the chat type of sent messages, whether reads are
     * acknowledged and how incoming messages are matched.
     */
    protected boolean isGroup;

    protected ListView lvChat;
    protected ChatMessageAdapter adapter;
    protected EditText etContent;
    protected View llFaceContainer;

    /**
     * Stays null until initChat runs, which is why onDestroy checks it before unregistering.
     */
    private NewMessageReceiver newMessageReceiver;

    /** Sets the chat up; call after setContentView. */
    protected void initChat(String toChatId, boolean isGroup) {
        this.toChatId = toChatId;
        this.isGroup = isGroup;

        lvChat = (ListView) findViewById(R.id.lv_chat);
        adapter = new ChatMessageAdapter(this, isGroup);
        lvChat.setAdapter(adapter);
        lvChat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's rows are the conversation's messages in the same order, so the
                // tapped position gives the tapped message.
                onMessageClick(adapter.getItem(position));
            }
        });

        etContent = (EditText) findViewById(R.id.et_chat_content);
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = etContent.getText().toString();
                // Input that is only whitespace is not sent and stays in the field; any other text
                // is sent as typed, untrimmed.
                if (text.trim().length() > 0) {
                    sendMessage(createTextMessage(text));
                    etContent.setText("");
                }
            }
        });
        llFaceContainer = findViewById(R.id.ll_face_container);
        findViewById(R.id.btn_emoji).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel(llFaceContainer);
            }
        });
        initExpressions();

        newMessageReceiver = new NewMessageReceiver();
        IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        // Ordered broadcasts reach higher priorities first, which is what lets NewMessageReceiver
        // abort a message before the lower-priority receiver sees it.
        filter.setPriority(RECEIVER_PRIORITY);
        // On API 33 and up the receiver is registered with the not-exported flag, so broadcasts
        // from other apps do not reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(newMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(newMessageReceiver, filter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns, so messages that arrived while it was away are
        // acknowledged and then shown.
        markRead();
        refreshList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers an activity destroyed before initChat ever registered the receiver.
        if (newMessageReceiver != null) {
            unregisterReceiver(newMessageReceiver);
        }
    }

    protected EMConversation getConversation() {
        return EMChatManager.getInstance().getConversation(toChatId);
    }

    /** Shows the conversation again, scrolled to the newest message. */
    protected void refreshList() {
        // The conversation is fetched again on each call, so messages added by the send and
        // receive paths are picked up.
        adapter.refresh(getConversation().getAllMessages());
        // Rows keep the conversation's order, so the last index, getCount() - 1, is the newest
        // message.
        lvChat.setSelection(adapter.getCount() - 1);
    }

    /**
     * Marks the received messages read; in a single chat the sender is told of each one first.
     */
    protected void markRead() {
        EMConversation conversation = getConversation();
        if (!isGroup) {
            for (EMMessage message : conversation.getAllMessages()) {
                // Only received messages still flagged unread are acknowledged; a failed
                // acknowledgement is logged and the loop moves on to the next message.
                if (message.direct == EMMessage.Direct.RECEIVE && message.isUnread()) {
                    try {
                        EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
                    } catch (EaseMobException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // This also runs for groups, where no acknowledgements are sent, so the unread count is
        // cleared in both chat types.
        conversation.resetUnreadMsgCount();
    }

    protected EMMessage createTextMessage(String text) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(text));
        return message;
    }

    /** Sends a message to this chat; the list shows it at once and again with its outcome. */
    protected void sendMessage(EMMessage message) {
        // The recipient is the other user's id in a single chat or the group id in a group; the
        // chat type is changed only for groups and otherwise stays as createSendMessage set it.
        message.setReceipt(toChatId);
        if (isGroup) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Both outcomes redraw, so the row's progress mark gives way to nothing or to the
                // failure mark. The redraw is posted to the UI thread because list views may only
                // be touched there.
                refreshOnUiThread();
            }

            @Override
            public void onError(int code, String message) {
                refreshOnUiThread();
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        // Drawn at once so the new message appears with its in-progress state before the send
        // completes.
        refreshList();
    }

    private void refreshOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshList();
            }
        });
    }

    /** A tap on a message: a location opens the map at that point. */
    protected void onMessageClick(EMMessage message) {
        if (message.getType() == EMMessage.Type.LOCATION) {
            LocationMessageBody body = (LocationMessageBody) message.getBody();
            Intent intent = new Intent(this, BaiduMapActivity.class);
            intent.putExtra("latitude", body.getLatitude());
            intent.putExtra("longitude", body.getLongitude());
            intent.putExtra("address", body.getAddress());
            startActivity(intent);
        }
    }

    /** Whether a received message belongs to this chat. */
    private boolean isOfThisChat(EMMessage message) {
        if (isGroup) {
            // In a group the group id is the message's recipient. Example: with toChatId "42", a
            // GroupChat message sent to "42" matches, but a single-chat message from user "42"
            // does not.
            return message.getChatType() == EMMessage.ChatType.GroupChat && toChatId.equals(message.getTo());
        }
        // In a single chat the other user must be the sender, and a group message never matches
        // even if its sender has this id.
        return message.getChatType() == EMMessage.ChatType.Chat && toChatId.equals(message.getFrom());
    }

    /** A message of this chat has arrived, before it is marked read and shown. */
    protected void onNewMessage(EMMessage message) {
    }

    /** Shows the panel, or hides it if it is shown; the other panels are hidden. */
    protected void togglePanel(View panel) {
        // The state is read before hidePanels, which hides this panel as well; tapping the key of
        // a panel already shown therefore just closes it.
        boolean show = panel.getVisibility() != View.VISIBLE;
        hidePanels();
        if (show) {
            // The keyboard is hidden only when a panel is opening, not when one closes.
            hideKeyBoard();
            panel.setVisibility(View.VISIBLE);
        }
    }

    protected void hidePanels() {
        llFaceContainer.setVisibility(View.GONE);
    }

    private void initExpressions() {
        List<View> pages = new ArrayList<View>();
        // first takes the values 1, 21, 41, … 181; the last page is capped at EXPRESSION_COUNT by
        // the Math.min.
        for (int first = 1; first <= EXPRESSION_COUNT; first += EXPRESSIONS_PER_PAGE) {
            pages.add(getExpressionPage(first,
                    Math.min(first + EXPRESSIONS_PER_PAGE - 1, EXPRESSION_COUNT)));
        }
        ViewPager vpExpression = (ViewPager) findViewById(R.id.vp_expression);
        vpExpression.setAdapter(new ExpressionPagerAdapter(pages));
    }

    /** A page of the emoji em<first> to em<last> with the delete key at the end. */
    private View getExpressionPage(int first, int last) {
        View view = View.inflate(this, R.layout.expression_gridview, null);
        ExpandGridView gridView = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> names = new ArrayList<String>();
        for (int i = first; i <= last; i++) {
            names.add("em" + i);
        }
        // Every page ends with the delete key, so a full page has 21 items and the last page has
        // 5.
        names.add("delete_expression");
        // The 1 fills ArrayAdapter's text-view resource argument; ExpressionAdapter inflates its
        // own row, so that id is not used to draw.
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, names);
        gridView.setAdapter(expressionAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = expressionAdapter.getItem(position);
                // The delete key is recognised by its item name, the same name that picks its
                // drawable.
                if ("delete_expression".equals(name)) {
                    deleteBeforeCursor();
                } else {
                    try {
                        // The emoji's token is the SmileUtils field of the same name.
                        String token = (String) SmileUtils.class.getField(name).get(null);
                        // The token becomes text carrying the emoji image and is appended at the
                        // end of the field, not at the cursor.
                        etContent.append(SmileUtils.getSmiledText(BaseChatActivity.this, token));
                    } catch (NoSuchFieldException | IllegalAccessException e) {
                        // An emoji name with no matching SmileUtils field only logs, and nothing
                        // is added to the field.
                        e.printStackTrace();
                    }
                }
            }
        });
        return view;
    }

    /** Deletes the emoji token or the character just before the cursor. */
    private void deleteBeforeCursor() {
        int selectionStart = etContent.getSelectionStart();
        // Nothing is deleted when the field is empty or the cursor is at its start.
        if (TextUtils.isEmpty(etContent.getText()) || selectionStart <= 0) {
            return;
        }
        String before = etContent.getText().toString().substring(0, selectionStart);
        // Example: before is "ab[tok" with the cursor at 6, so tokenStart is 2 and the tail is
        // "[tok". If SmileUtils knows "[tok", characters 2 to 6 are removed; otherwise only the
        // "k". A token therefore has to end exactly at the cursor to be removed whole.
        int tokenStart = before.lastIndexOf("[");
        if (tokenStart != -1 && SmileUtils.containsKey(before.substring(tokenStart))) {
            etContent.getEditableText().delete(tokenStart, selectionStart);
        } else {
            etContent.getEditableText().delete(selectionStart - 1, selectionStart);
        }
    }

    /**
     * Takes the new-message broadcast when the message belongs to this chat, so MainAvt does not
     * count it as unseen; other messages are left to MainAvt.
     */
    private class NewMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast names the message by its id under "msgid"; an id the chat manager
            // cannot resolve is left to the other receivers.
            EMMessage message = EMChatManager.getInstance().getMessage(intent.getStringExtra("msgid"));
            if (message == null || !isOfThisChat(message)) {
                return;
            }
            // Aborting stops lower-priority receivers from getting this broadcast at all, so a
            // message of the open chat reaches only this screen.
            abortBroadcast();
            onNewMessage(message);
            // Because onNewMessage runs first, a subclass sees the message before it is
            // acknowledged and the unread count is cleared.
            markRead();
            refreshList();
        }
    }
}
