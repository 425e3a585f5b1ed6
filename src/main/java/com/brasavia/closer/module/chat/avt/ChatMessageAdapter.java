/*
 * refresh takes the conversation's messages and reloads the true-words records from the local
 * closer.db; getView then builds each row from one message. The side of the row follows the
 * message's direction, the time line follows the gap to the previous message, and the text comes
 * from getContent. A received row's name and avatar come from getSender, which tries the in-memory
 * map, then the tb_friend_info cache of the logged-in account, then one server request per id
 * whose answer is saved and triggers a redraw. setSender lets a chat screen fill the map in
 * advance.
 */
package com.brasavia.closer.module.chat.avt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brasavia.closer.Constants;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.chat.FriendInfoEntity;
import com.brasavia.closer.module.chat.TrueMessageEntity;
import com.brasavia.closer.module.chat.presenter.TextMessageUtil;
import com.brasavia.closer.module.chat.util.SmileUtils;
import com.brasavia.closer.module.friend.FriendEntity;
import com.brasavia.closer.module.person.GuestInfo;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.DataParse;
import com.brasavia.closer.network.Server;
import com.brasavia.closer.utils.XBitmapUtil;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.util.DateUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * The rows of a chat, oldest first: the logged-in user's messages on the right, the others' on the
 * left with the sender's avatar (and name, in a group). Text shows its emoji; true-words, dice,
 * finger and face messages show their label; a location shows its address.
 */
public class ChatMessageAdapter extends BaseAdapter {

    /** A time line is shown above a message that follows the previous one by more than this. */
    private static final long TIME_GAP = 5 * 60 * 1000;

    private final Context mContext;
    private final LayoutInflater inflater;
    private final DbUtils dbUtils;
    /**
     * Set from the chat screen's group flag; names are shown on received rows only in group chats.
     */
    private final boolean showNames;

    /**
     * Replaced on each refresh; it starts empty so getCount is 0 before the first refresh.
     */
    private List<EMMessage> messages = new ArrayList<EMMessage>();
    /** True-words records by aq_id, for the answers shown under the questions. */
    private final Map<String, TrueMessageEntity> trueMessages = new HashMap<String, TrueMessageEntity>();
    /** Names and avatars of the senders by user id. */
    private final Map<String, FriendInfoEntity> senders = new HashMap<String, FriendInfoEntity>();
    /** Senders whose profile has been asked of the server. */
    private final Set<String> requested = new HashSet<String>();

    public ChatMessageAdapter(Context context, boolean showNames) {
        this.mContext = context;
        this.showNames = showNames;
        inflater = LayoutInflater.from(context);
        // The same closer.db serves both the true-words records and the friend cache.
        dbUtils = DbUtils.create(context, "closer.db");
    }

    /** Shows these messages, reading the true-words records again. */
    public void refresh(List<EMMessage> messages) {
        this.messages = messages;
        // Cleared first so that records no longer in the database drop out of the map.
        trueMessages.clear();
        try {
            List<TrueMessageEntity> entities = dbUtils.findAll(TrueMessageEntity.class);
            if (entities != null) {
                for (TrueMessageEntity entity : entities) {
                    // A later record with the same aq_id replaces an earlier one.
                    trueMessages.put(entity.getAQId(), entity);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    /** Name and avatar to show for a sender, e.g. what the chat screen was started with. */
    public void setSender(String userId, String name, String headUrl) {
        FriendInfoEntity info = new FriendInfoEntity();
        info.setFriendId(userId);
        info.setName(name);
        info.setHeadUrl(headUrl);
        // An entry here wins over the database cache and replaces any earlier entry for the id.
        // Its user_id is left unset because this adapter never saves these entries.
        senders.put(userId, info);
    }

    /** The true-words record of a question or answer id, or null. */
    public TrueMessageEntity getTrueMessage(String aqId) {
        // The null check keeps a missing id from matching a record that HashMap stored under a
        // null key.
        return aqId == null ? null : trueMessages.get(aqId);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public EMMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Row views are looked up once and kept in the tag, so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_chat_message, parent, false);
            holder = new ViewHolder();
            holder.time = (TextView) convertView.findViewById(R.id.tv_chat_time);
            holder.receive = (LinearLayout) convertView.findViewById(R.id.ll_chat_receive);
            holder.receiveHead = (ImageView) convertView.findViewById(R.id.iv_receive_head);
            holder.receiveName = (TextView) convertView.findViewById(R.id.tv_receive_name);
            holder.receiveContent = (TextView) convertView.findViewById(R.id.tv_receive_content);
            holder.send = (LinearLayout) convertView.findViewById(R.id.ll_chat_send);
            holder.sendHead = (ImageView) convertView.findViewById(R.id.iv_send_head);
            holder.sendContent = (TextView) convertView.findViewById(R.id.tv_send_content);
            holder.sending = (ProgressBar) convertView.findViewById(R.id.pb_sending);
            holder.sendFail = (ImageView) convertView.findViewById(R.id.iv_send_fail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        EMMessage message = getItem(position);
        // Example with TIME_GAP at 300000 ms: for messages at 0, 200000 and 600000 ms, the first
        // shows a time (position 0), the second does not (gap 200000), and the third does (gap
        // 400000). A gap of exactly five minutes shows no time.
        if (position == 0 || message.getMsgTime() - getItem(position - 1).getMsgTime() > TIME_GAP) {
            holder.time.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
            holder.time.setVisibility(View.VISIBLE);
        } else {
            holder.time.setVisibility(View.GONE);
        }

        CharSequence content = getContent(message);
        if (message.direct == EMMessage.Direct.SEND) {
            holder.receive.setVisibility(View.GONE);
            holder.send.setVisibility(View.VISIBLE);
            // SPANNABLE keeps the emoji image spans that getSmiledText adds.
            holder.sendContent.setText(content, TextView.BufferType.SPANNABLE);
            // The user's own avatar is read from the stored account on every draw.
            XBitmapUtil.diaPlay(holder.sendHead, MSPreferenceManager.loadUserAccount().getHeadUrl(), null);
            // A pending message shows the spinner and a failed one the failure mark; a sent
            // message shows neither.
            holder.sending.setVisibility(
                    message.status == EMMessage.Status.INPROGRESS ? View.VISIBLE : View.GONE);
            holder.sendFail.setVisibility(
                    message.status == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
        } else {
            holder.send.setVisibility(View.GONE);
            holder.receive.setVisibility(View.VISIBLE);
            holder.receiveContent.setText(content, TextView.BufferType.SPANNABLE);
            FriendInfoEntity sender = getSender(message.getFrom());
            // The placeholder is set first, so a recycled row never keeps another sender's avatar
            // while that sender's profile is missing or still loading.
            holder.receiveHead.setImageResource(R.drawable.icon_nopic);
            if (sender != null) {
                XBitmapUtil.diaPlay(holder.receiveHead, sender.getHeadUrl(), null);
            }
            if (showNames) {
                holder.receiveName.setText(getName(message.getFrom(), sender));
                holder.receiveName.setVisibility(View.VISIBLE);
            } else {
                holder.receiveName.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /** What a message row shows. */
    private CharSequence getContent(EMMessage message) {
        switch (message.getType()) {
        case TXT:
            String text = TextMessageUtil.getMsgContent(message);
            // Text messages carry a sub-type. A question shows its label and text, plus its answer
            // on a new line once the stored record has one.
            switch (TextMessageUtil.parseMsgType(message)) {
            case Constants.MESSAGE_TYPE_ASK:
                // The answer, once there is one, is shown under the question.
                TrueMessageEntity entity = getTrueMessage(TextMessageUtil.getMsgId(message));
                if (entity != null && entity.getAnswer() != null) {
                    return "[真心话] " + text + "\n" + entity.getAnswer();
                }
                return "[真心话] " + text;
            case Constants.MESSAGE_TYPE_ANSWER:
                // An answer carries its question in the realmsd_ext attribute, or an empty string
                // without it, and shows the question above the answer.
                return "[真心话] " + message.getStringAttribute("realmsd_ext", "") + "\n" + text;
            case Constants.MESSAGE_TYPE_DICE:
                return "[骰子] " + TextMessageUtil.getPlayMsgValue(message);
            case Constants.MESSAGE_TYPE_ROCK:
                return "[猜拳] " + TextMessageUtil.getPlayMsgValue(message);
            case Constants.MESSAGE_TYPE_MOLEST:
                // This type is shown as plain text, with no emoji parsing.
                return text;
            default:
                return SmileUtils.getSmiledText(mContext, text);
            }
        case LOCATION:
            LocationMessageBody location = (LocationMessageBody) message.getBody();
            return mContext.getString(R.string.location_prefix) + location.getAddress();
        case IMAGE:
            ImageMessageBody image = (ImageMessageBody) message.getBody();
            return mContext.getString(R.string.picture) + image.getFileName();
        default:
            // Any other message type shows an empty row.
            return "";
        }
    }

    /** The remark given to the sender, else the sender's name, else the id. */
    private String getName(String userId, FriendInfoEntity sender) {
        // A remark stored for this friend id takes precedence over the profile name.
        String remark = FriendEntity.getRemarkByFriendId(dbUtils, Long.parseLong(userId));
        if (remark != null) {
            return remark;
        }
        if (sender != null && sender.getName() != null) {
            return sender.getName();
        }
        return userId;
    }

    /**
     * The sender's name and avatar from memory or the local cache. On a miss the profile is asked
     * of the server once; it is stored and the rows are drawn again when it comes.
     */
    private FriendInfoEntity getSender(final String userId) {
        FriendInfoEntity sender = senders.get(userId);
        if (sender != null) {
            return sender;
        }
        try {
            // The cache is per account: the row must match both the sender and the logged-in
            // user's id.
            sender = dbUtils.findFirst(Selector.from(FriendInfoEntity.class)
                    .where("friend_id", "=", userId)
                    .and("user_id", "=", MSPreferenceManager.loadUserAccount().getUserId()));
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (sender != null) {
            senders.put(userId, sender);
        } else if (requested.add(userId)) {
            Server.userInfo(new BasicHttpListener() {
                @Override
                public void onSuccess(JSONObject result) {
                    GuestInfo guest = DataParse.parseObjectJson(GuestInfo.class, result, "data");
                    FriendInfoEntity info = new FriendInfoEntity();
                    info.setFriendId(userId);
                    info.setHeadUrl(guest.getHeadUrl());
                    info.setName(guest.getName());
                    // The account id is stored as text, matching the user_id column that the
                    // lookup above filters on.
                    info.setUserId(MSPreferenceManager.loadUserAccount().getUserId() + "");
                    try {
                        dbUtils.saveOrUpdate(info);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    senders.put(userId, info);
                    // Redraws so that rows already waiting on this sender pick up the name and
                    // avatar.
                    notifyDataSetChanged();
                }
            }, userId);
        }
        // Returns null on a miss; getView then keeps the placeholder, and getName falls back to
        // the remark or the id.
        return sender;
    }

    /**
     * The views of one row, kept as the row's tag.
     */
    private static class ViewHolder {
        TextView time;
        LinearLayout receive;
        ImageView receiveHead;
        TextView receiveName;
        TextView receiveContent;
        LinearLayout send;
        ImageView sendHead;
        TextView sendContent;
        ProgressBar sending;
        ImageView sendFail;
    }
}
