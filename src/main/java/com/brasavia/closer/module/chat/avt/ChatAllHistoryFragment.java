/*
 * Keeps one list object that refresh refills from the chat service and that ChatAllHistoryAdapter
 * was given, so notifyDataSetChanged is all the adapter needs to see changes. refresh runs on
 * every resume and whenever the host shows the fragment again. openConversation picks the screen
 * by asking the group manager whether the conversation's name is a known group id.
 */
package com.brasavia.closer.module.chat.avt;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brasavia.closer.BaseFragment;
import com.brasavia.closer.Constants;
import com.brasavia.closer.R;
import com.brasavia.closer.module.party_2.avt.ActivityGroupChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The logged-in user's conversations that hold messages, newest first, through
 * ChatAllHistoryAdapter. A tap opens the party room on its chat page for a group, or the single
 * chat. The list is read again whenever the fragment is resumed or shown.
 */
public class ChatAllHistoryFragment extends BaseFragment {

    /**
     * Shared by reference with the adapter; refresh clears and refills this same object instead of
     * replacing it, which is why it can be final.
     */
    private final List<EMConversation> conversations = new ArrayList<EMConversation>();
    private ChatAllHistoryAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_all_history, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView is safe to call here because onActivityCreated runs after onCreateView has
        // returned the inflated layout.
        ListView listView = (ListView) getView().findViewById(R.id.lv_chat_history);
        adapter = new ChatAllHistoryAdapter(getActivity(), 1, conversations);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openConversation(adapter.getItem(position));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The host may show or hide the fragment before its list exists.
        if (!hidden && adapter != null) {
            refresh();
        }
    }

    public void refresh() {
        conversations.clear();
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            // Conversations without messages are left out, so every conversation reaching the sort
            // has a last message to compare.
            if (conversation.getMsgCount() > 0) {
                conversations.add(conversation);
            }
        }
        Collections.sort(conversations, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                long timeA = a.getLastMessage().getMsgTime();
                long timeB = b.getLastMessage().getMsgTime();
                // Larger times come first: a last message at 2000 ms sorts before one at 1000 ms.
                // Equal times give 0, and the stable sort keeps such conversations in the order
                // the service's map returned them.
                return timeA == timeB ? 0 : timeA > timeB ? -1 : 1;
            }
        });
        adapter.notifyDataSetChanged();
    }

    private void openConversation(EMConversation conversation) {
        String name = conversation.getUserName();
        // Any name the group manager knows is treated as a group; every other name is taken as a
        // user id.
        EMGroup group = EMGroupManager.getInstance().getGroup(name);
        Intent intent;
        if (group != null) {
            intent = new Intent(getActivity(), ActivityGroupChat.class);
            intent.putExtra("groupChatId", name);
            intent.putExtra("title", group.getNick());
            // Tells the party room to open on its message page rather than its default view.
            intent.putExtra("intentType", Constants.GROUPCHAT_INTNET_TYPE_MSGLIST);
        } else {
            intent = new Intent(getActivity(), SingleChatActivity.class);
            intent.putExtra("userId", name);
        }
        startActivity(intent);
    }
}
