/*
 * Opens the group conversation given by the "groupId" extra through initChat with its group flag
 * set. Only when no parent activity hosts this screen does it reveal the title bar, a top-left
 * button and the group's nick as title.
 */
package com.brasavia.closer.module.chat.avt;

import android.os.Bundle;
import android.view.View;

import com.brasavia.closer.R;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;

/**
 * Chat of the group in the "groupId" extra (the callers also pass "chatType" 2, which is always a
 * group here): text and emoji, with each sender's name. Inside ActivityGroupChat the host shows
 * the title; started on its own it shows a title bar with the group's name.
 */
public class GroupChatActivity extends BaseChatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat);
        String groupId = getIntent().getStringExtra("groupId");
        initChat(groupId, true);
        if (getParent() == null) {
            findViewById(R.id.ll_chat_title).setVisibility(View.VISIBLE);
            showTopLeftBtn(0, 0);
            EMGroup group = EMGroupManager.getInstance().getGroup(groupId);
            // A group that EMGroupManager does not know, or one without a nick, leaves the title
            // bar showing with no title set.
            if (group != null && group.getNick() != null) {
                showTopTitle(group.getNick());
            }
        }
    }
}
