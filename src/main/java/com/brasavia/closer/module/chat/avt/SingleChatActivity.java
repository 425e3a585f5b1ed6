/*
 * onCreate resolves the pair of ids, makes sure a SecondState row exists for them, fills in the
 * friend's name and avatar, wires the panels, and starts the presenter's downloads, whose
 * callbacks store the results in the local database. The special messages are text messages tagged
 * with a "msg_type" attribute, and a question and its answer are joined by a TrueMessageEntity row
 * found by its "aq_id" column. Each true-words send or receipt moves the shared UpdateChatState,
 * and the quick replies and heart are then redrawn from the database. Received faces are flagged
 * in MsgTypeEntity so that each plays only once.
 */
package com.brasavia.closer.module.chat.avt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.brasavia.closer.Constants;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.chat.FriendInfoEntity;
import com.brasavia.closer.module.chat.MsgTypeEntity;
import com.brasavia.closer.module.chat.TrueMessageEntity;
import com.brasavia.closer.module.chat.presenter.AllReplyEntity;
import com.brasavia.closer.module.chat.presenter.AllTrueWordEntity;
import com.brasavia.closer.module.chat.presenter.ChatData;
import com.brasavia.closer.module.chat.presenter.SingleChatePresenterIml;
import com.brasavia.closer.module.chat.presenter.TextMessageUtil;
import com.brasavia.closer.module.chat.util.UpdateChatState;
import com.brasavia.closer.module.friend.FriendEntity;
import com.brasavia.closer.utils.CustomerToast;
import com.easemob.chat.EMMessage;
import com.easemob.chat.LocationMessageBody;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.Arrays;
import java.util.List;

/**
 * One-to-one chat with the user of the "userId" extra ("name" and "headUrl" are shown until the
 * local cache knows better). Besides text and emoji it sends quick replies, true-words questions
 * (ChatTrueSelectAvt, result 32) and answers (ChatAnswerAvt, result 31), the location picked in
 * BaiduMapActivity and the four faces that GIFPlayAvt plays. The true-words exchange moves the
 * SecondState of this chat: asking waits for the answer, a received question waits for our reply,
 * answering lets us ask again, and a received answer fills the heart by 10.
 */
public class SingleChatActivity extends BaseChatActivity implements ISingleChatView {

    /**
     * Request codes for the three child screens. onActivityResult tells the true-words and answer
     * results apart by result code only, so REQUEST_LOCATION is the one request code it checks.
     */
    private static final int REQUEST_TRUE_WORD = 1;
    private static final int REQUEST_ANSWER = 2;
    private static final int REQUEST_LOCATION = 3;
    /** Result codes of ChatAnswerAvt and ChatTrueSelectAvt. */
    private static final int RESULT_ANSWER = 31;
    private static final int RESULT_TRUE_WORD = 32;

    /** Relation codes kept in SecondState.chatType, as ChatData.initUserInfo reads them. */
    private static final int CHAT_TYPE_ONE_DEGREE = 115;
    private static final int CHAT_TYPE_TWO_DEGREES = 116;

    /**
     * The logged-in account's id as text; together with friendId it keys every UpdateChatState
     * call, SecondState lookup and quick-reply query.
     */
    private String userId;
    /**
     * The chat partner's id from the "userId" extra; initFriend parses it as a long, so it must be
     * a numeric string.
     */
    private String friendId;

    /**
     * Opened on "closer.db" in onCreate and shared with chatState, so chat state, replies,
     * questions and face flags all live in the same database.
     */
    private DbUtils dbUtils;
    private ChatData chatData;
    private UpdateChatState chatState;
    private SingleChatePresenterIml presenter;

    private ProgressBar pbHeart;
    private ListView lvFastReply;
    /**
     * Panel holding the four face buttons; togglePanel opens it and hidePanels closes it along
     * with the quick-reply list.
     */
    private View llGifContainer;
    /** The face labels, as GIFPlayAvt knows them. */
    private String[] faces;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_chat);
        friendId = getIntent().getStringExtra("userId");
        userId = String.valueOf(MSPreferenceManager.loadUserAccount().getUserId());
        dbUtils = DbUtils.create(this, "closer.db");
        chatData = new ChatData(this);
        chatState = new UpdateChatState(dbUtils);
        // The SecondState row must exist before initFriend stores the chat type and before
        // showHeart reads its progress without a null check; a row that already exists is kept as
        // it is.
        if (chatState.findSecondState(userId, friendId) == null) {
            chatState.initSecondState(userId, friendId);
        }

        initChat(friendId, false);
        showTopLeftBtn(0, 0);
        initFriend();
        // initViews has to run before showFastReply and showHeart, which use lvFastReply and
        // pbHeart.
        initViews();

        presenter = new SingleChatePresenterIml(this, this);
        // Both downloads answer later through the callbacks below. Meanwhile showFastReply draws
        // whatever quick replies are already stored, and a successful download redraws the list.
        presenter.getFastReply();
        presenter.getTrueWord();
        showFastReply();
        showHeart();
        // Plays the newest received face that is not yet flagged as played, such as one that
        // arrived while this chat was closed.
        playUnplayedFace();
    }

    /** Stores the relation to the friend and shows the friend's name and avatar. */
    private void initFriend() {
        // Example: a friend found by getChatType stores 115, one found only by getTwoChatType
        // stores 116, and one found in neither stays 0; the first match wins.
        int chatType = 0;
        if (chatData.getChatType(friendId) != null) {
            chatType = CHAT_TYPE_ONE_DEGREE;
        } else if (chatData.getTwoChatType(friendId) != null) {
            chatType = CHAT_TYPE_TWO_DEGREES;
        }
        chatState.updateChatType(userId, friendId, chatType);

        FriendInfoEntity info = chatData.initUserInfo(friendId, chatType);
        // With info null, both values come from the intent extras, and either may still be null.
        String name = info != null ? info.getName() : getIntent().getStringExtra("name");
        String headUrl = info != null ? info.getHeadUrl() : getIntent().getStringExtra("headUrl");
        // When neither value is known, the adapter is not told about this sender at all.
        if (name != null || headUrl != null) {
            adapter.setSender(friendId, name, headUrl);
        }
        String remark = FriendEntity.getRemarkByFriendId(dbUtils, Long.parseLong(friendId));
        // The title is the remark, then the name, then the raw id; for example, a friend with no
        // remark and no name shows the id itself.
        showTopTitle(remark != null ? remark : name != null ? name : friendId);
    }

    private void initViews() {
        pbHeart = (ProgressBar) findViewById(R.id.pb_heart);

        lvFastReply = (ListView) findViewById(R.id.lv_fast_reply);
        lvFastReply.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast requires FastReplyAdapter to hand out AllReplyEntity items; the reply's
                // text goes out as a plain text message.
                AllReplyEntity reply = (AllReplyEntity) parent.getItemAtPosition(position);
                sendMessage(createTextMessage(reply.getContent()));
                hidePanels();
            }
        });
        findViewById(R.id.btn_fast_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel(lvFastReply);
            }
        });

        findViewById(R.id.btn_true_word).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ChatTrueSelectAvt picks three different questions from the stored list.
                List<AllTrueWordEntity> words = chatData.findAllTrueWord();
                // With, say, two stored questions, a tap only shows the toast and starts a new
                // download; ChatTrueSelectAvt opens only when three or more are stored.
                if (words == null || words.size() < 3) {
                    CustomerToast.show(R.string.str_chat_true_word_none);
                    presenter.getTrueWord();
                    return;
                }
                startActivityForResult(new Intent(SingleChatActivity.this, ChatTrueSelectAvt.class),
                        REQUEST_TRUE_WORD);
            }
        });

        findViewById(R.id.btn_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(SingleChatActivity.this, BaiduMapActivity.class),
                        REQUEST_LOCATION);
            }
        });

        // Order matters: faceButtons[i] sends faces[i], so both arrays must keep four entries in
        // the same order, and playFace accepts only these labels.
        faces = new String[] { getString(R.string.str_cuo_expression),
                getString(R.string.str_mo_expression), getString(R.string.str_qin_expression),
                getString(R.string.str_song_expression) };
        llGifContainer = findViewById(R.id.ll_gif_container);
        findViewById(R.id.btn_gif_face).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel(llGifContainer);
            }
        });
        int[] faceButtons = { R.id.btn_face1, R.id.btn_face2, R.id.btn_face3, R.id.btn_face4 };
        for (int i = 0; i < faceButtons.length; i++) {
            // Each listener captures its own label, so the loop variable is not read at click
            // time.
            final String face = faces[i];
            findViewById(faceButtons[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendFace(face);
                    hidePanels();
                }
            });
        }
    }

    @Override
    protected void hidePanels() {
        // The base panels close first, then both chat-specific panels close too; this runs after a
        // quick reply or a face is sent.
        super.hidePanels();
        lvFastReply.setVisibility(View.GONE);
        llGifContainer.setVisibility(View.GONE);
    }

    /** The quick replies that fit the state of this chat. */
    private void showFastReply() {
        // The list is filtered by the pair's current state, so it is rebuilt with a new adapter
        // after every state change.
        lvFastReply.setAdapter(new FastReplyAdapter(this, chatData.findFastReplyByType(userId, friendId)));
    }

    private void showHeart() {
        // Relies on the row created in onCreate; the stored progress drives the heart bar
        // directly.
        pbHeart.setProgress(chatState.findSecondState(userId, friendId).getProgress());
    }

    @Override
    public void getFastReplySuccess(List<AllReplyEntity> allTrueWordEntities) {
        try {
            // A save failure is only logged, and the list is still redrawn from whatever the
            // database already holds.
            dbUtils.saveAll(allTrueWordEntities);
        } catch (DbException e) {
            e.printStackTrace();
        }
        showFastReply();
    }

    /** The quick-reply list stays empty. */
    @Override
    public void getFastFailFail() {
    }

    @Override
    public void getTrueWordSuccess(List<AllTrueWordEntity> allTrueWordEntities) {
        try {
            // The questions are only stored: the true-words button reads the database on each tap,
            // so nothing needs redrawing.
            dbUtils.saveAll(allTrueWordEntities);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /** Nothing to show; the true-words button asks again. */
    @Override
    public void getTrueWordFail() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent is ignored for all three requests, including a location
        // result with RESULT_OK.
        if (data == null) {
            return;
        }
        // These two branches match on result code alone, whichever request started the child.
        if (resultCode == RESULT_TRUE_WORD) {
            sendQuestion(data.getStringExtra("true"));
        } else if (resultCode == RESULT_ANSWER) {
            sendAnswer(data.getStringExtra("id"), data.getStringExtra("answer"));
        } else if (requestCode == REQUEST_LOCATION && resultCode == RESULT_OK) {
            // Without a location fix BaiduMapActivity returns no address.
            String address = data.getStringExtra("address");
            if (address != null) {
                EMMessage message = EMMessage.createSendMessage(EMMessage.Type.LOCATION);
                message.addBody(new LocationMessageBody(address, data.getDoubleExtra("latitude", 0),
                        data.getDoubleExtra("longitude", 0)));
                sendMessage(message);
            }
        }
    }

    /**
     * Asks a true-words question (type 105). Its own message id ties it to the answer; the record
     * is kept so that the answer can be shown under it.
     */
    private void sendQuestion(String question) {
        EMMessage message = createTextMessage(question);
        message.setAttribute("msg_type", "real_ask");
        message.setAttribute("realmsd_id", message.getMsgId());
        try {
            // The record is saved before sending. If saving fails, the failure is only logged and
            // the question still goes out; onNewMessage then builds the record from the answer.
            dbUtils.save(TextMessageUtil.transferMsg(message));
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The state moves to waiting for the answer before the quick replies are redrawn for that
        // state.
        chatState.updateWaitAnswer(userId, friendId);
        sendMessage(message);
        showFastReply();
    }

    /**
     * Answers the received question of that id (type 106, carrying the question in realmsd_ext)
     * and records the answer with the question.
     */
    private void sendAnswer(String id, String answer) {
        EMMessage question = findQuestion(id);
        // A question that is not in the loaded conversation stops here: nothing is sent and the
        // state does not move.
        if (question == null) {
            return;
        }
        EMMessage message = createTextMessage(answer);
        message.setAttribute("msg_type", "real_rpl");
        message.setAttribute("realmsd_id", id);
        message.setAttribute("realmsd_ext", TextMessageUtil.getMsgContent(question));
        try {
            TrueMessageEntity entity = findTrueMessage(id);
            // A question with no record yet gets one built from its own message, which is then
            // read back so that the update below has a stored row.
            if (entity == null) {
                dbUtils.save(TextMessageUtil.transferMsg(question));
                entity = findTrueMessage(id);
            }
            // Only the "amsg_id" and "answer" columns of the row are written.
            dbUtils.update(TextMessageUtil.updateMsg(entity, message), "amsg_id", "answer");
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The state change and the send go ahead even when the database steps failed.
        chatState.updateSend(userId, friendId);
        sendMessage(message);
        showFastReply();
    }

    /** The question of this chat with that true-words id, or null. */
    private EMMessage findQuestion(String id) {
        // Linear scan of the loaded messages. id is compared with TextMessageUtil.getMsgId, not
        // with the message's own id, and must not be null.
        for (EMMessage message : getConversation().getAllMessages()) {
            if (message.getType() == EMMessage.Type.TXT && Constants.MESSAGE_TYPE_ASK == TextMessageUtil.parseMsgType(message)
                    && id.equals(TextMessageUtil.getMsgId(message))) {
                return message;
            }
        }
        return null;
    }

    private TrueMessageEntity findTrueMessage(String id) throws DbException {
        // Returns the first row whose "aq_id" equals id, or null when there is none.
        return dbUtils.findFirst(Selector.from(TrueMessageEntity.class).where("aq_id", "=", id));
    }

    /**
     * A received question waits for our reply. A received answer is recorded with its question as
     * MainAvt does when the chat is closed: if the question is known the answer message is dropped
     * (the question shows it), then the chat waits for the friend to ask and the heart fills.
     */
    @Override
    protected void onNewMessage(EMMessage message) {
        if (message.getType() == EMMessage.Type.TXT) {
            int type = TextMessageUtil.parseMsgType(message);
            if (type == Constants.MESSAGE_TYPE_ASK) {
                // For a received question only the state moves; no record is made here.
                chatState.updateWaitReply(userId, friendId);
            } else if (type == Constants.MESSAGE_TYPE_ANSWER) {
                String id = TextMessageUtil.getMsgId(message);
                try {
                    TrueMessageEntity entity = findTrueMessage(id);
                    // Without a record, the answer message stays in the chat and its own content
                    // seeds the row; both branches leave entity set for the update.
                    if (entity == null) {
                        dbUtils.save(TextMessageUtil.transferMsg(message));
                        entity = findTrueMessage(id);
                    } else {
                        getConversation().removeMessage(message.getMsgId());
                    }
                    dbUtils.update(TextMessageUtil.updateMsg(entity, message), "amsg_id", "answer");
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // These state changes run even when the database work failed and was only logged.
                chatState.updateWaitAsk(userId, friendId);
                chatState.updateHeart(userId, friendId);
            }
        }
        // These redraws run for every received message, whatever its type.
        showFastReply();
        showHeart();
        playUnplayedFace();
    }

    /**
     * A received question not yet answered opens ChatAnswerAvt; a face plays again; a location
     * opens the map.
     */
    @Override
    protected void onMessageClick(EMMessage message) {
        if (message.getType() != EMMessage.Type.TXT) {
            super.onMessageClick(message);
            return;
        }
        // Apart from the two cases below, text messages, plain text included, do nothing on click.
        int type = TextMessageUtil.parseMsgType(message);
        // Only received questions react; questions you sent yourself do nothing on click.
        if (type == Constants.MESSAGE_TYPE_ASK && message.direct == EMMessage.Direct.RECEIVE) {
            String id = TextMessageUtil.getMsgId(message);
            TrueMessageEntity entity = adapter.getTrueMessage(id);
            // A question that already has an answer is not reopened; tapping it does nothing.
            if (entity == null || entity.getAnswer() == null) {
                Intent intent = new Intent(this, ChatAnswerAvt.class);
                intent.putExtra("id", id);
                startActivityForResult(intent, REQUEST_ANSWER);
            }
        } else if (type == Constants.MESSAGE_TYPE_MOLEST) {
            playFace(TextMessageUtil.getMsgContent(message));
        }
    }

    /** Sends a face (type 102) and plays it here. */
    private void sendFace(String face) {
        EMMessage message = createTextMessage(face);
        message.setAttribute("msg_type", "molest");
        // The "anm_played" attribute starts at "0", and the sender plays the face at once without
        // waiting for any flag.
        message.setAttribute("anm_played", "0");
        sendMessage(message);
        playFace(face);
    }

    private void playFace(String face) {
        // Text that is not one of the four labels never opens GIFPlayAvt, so a received face whose
        // label differs from this device's strings does not play.
        if (Arrays.asList(faces).contains(face)) {
            Intent intent = new Intent(this, GIFPlayAvt.class);
            intent.putExtra("playType", face);
            startActivity(intent);
        }
    }

    /** Marks the received faces played and plays the newest of those not played before. */
    private void playUnplayedFace() {
        EMMessage newest = null;
        // Example: three unplayed faces A, B, C in list order are all flagged "1" and only C
        // plays; later calls find none left to play.
        for (EMMessage message : getConversation().getAllMessages()) {
            if (message.direct == EMMessage.Direct.RECEIVE && message.getType() == EMMessage.Type.TXT
                    && Constants.MESSAGE_TYPE_MOLEST == TextMessageUtil.parseMsgType(message)) {
                MsgTypeEntity played = MsgTypeEntity.getAnmPlayed(dbUtils, message.getMsgId());
                // "0".equals treats a null flag as already played.
                if ("0".equals(played.getAnm_played())) {
                    played.setAnm_played("1");
                    MsgTypeEntity.saveAnmPlayed(dbUtils, played);
                    newest = message;
                }
            }
        }
        if (newest != null) {
            playFace(TextMessageUtil.getMsgContent(newest));
        }
    }
}
