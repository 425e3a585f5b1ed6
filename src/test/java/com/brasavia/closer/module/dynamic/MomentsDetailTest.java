/*
 * Covers a post's detail screen, SpecificDynamicAvt. The first test opens it from the feed's
 * comment button, posts a comment and then a reply. It checks both on screen, in the backend's
 * commentList and in the author's pushes, then hands the screen's result back so the feed shows
 * the new count. The second test reaches the detail screen through ApplyActivityAvt, which closes
 * itself, and expects the feed's count to follow the comment.
 */
package com.brasavia.closer.module.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.brasavia.closer.R;
import com.brasavia.closer.module.discover.avt.DiscoverAvt;
import com.brasavia.closer.module.dynamic.avt.ApplyActivityAvt;
import com.brasavia.closer.module.dynamic.avt.SpecificDynamicAvt;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Map;

/** A post and its comments (SpecificDynamicAvt, also from ApplyActivityAvt), the counts back in the feed. */
public class MomentsDetailTest extends MomentsBase {

    private int comments(ListView feed) {
        // Reads the comment count of the first post item in the feed. This assumes the feed holds
        // a post.
        return ((DynamicEntity) feed.getAdapter().getItem(position(feed, o -> o instanceof DynamicEntity))).getCommentCount();
    }

    @Test
    public void commentAndReply() throws Exception {
        JSONObject[] u = friends();
        String topicId = post(u[0], "甲的动态");
        login("13800000012", "secret2");
        DiscoverAvt discover = discover();
        ListView feed = feed(discover, "甲的动态");
        feedRow(feed, "甲的动态").findViewById(R.id.btn_comment).performClick();
        Intent open = waitStarted(discover);
        SpecificDynamicAvt screen = start(SpecificDynamicAvt.class, open);
        ListView list = screen.findViewById(R.id.lv_comment);
        EditText say = screen.findViewById(R.id.et_say_something);

        say.setText("好看");
        screen.findViewById(R.id.btn_send).performClick();
        // The comment appears as a Map item in the detail list. The test waits for it because
        // sending goes to the backend first.
        waitUntil("comment shown", () -> row(list, o -> o instanceof Map) != null);
        View thread = row(list, o -> o instanceof Map);
        assertEquals("好看", text(thread, R.id.tv_comment));
        assertEquals("阿乙", text(thread, R.id.tv_name));

        // Tapping a comment makes the next send a reply to that comment's author, which the hint
        // shows.
        thread.findViewById(R.id.tv_comment).performClick();
        assertEquals("回复 阿乙", say.getHint().toString());
        say.setText("谢谢");
        screen.findViewById(R.id.btn_send).performClick();
        // A reply is nested inside the comment's layout_comment rather than added as a new
        // top-level row, so the wait counts that container's children.
        waitUntil("reply shown", () -> {
            View r = row(list, o -> o instanceof Map);
            return r != null && ((ViewGroup) r.findViewById(R.id.layout_comment)).getChildCount() == 1;
        });
        assertEquals("", say.getText().toString());
        // The count button now reads 2, for the comment plus the reply.
        assertEquals("2", text(screen, R.id.btn_comment));

        JSONArray all = call("auth/topic/JH_topic_detail", u[0].getString("token"), "topicId", topicId)
                .getJSONObject("data").getJSONArray("commentList");
        assertEquals(2, all.length());
        assertEquals("谢谢", all.getJSONObject(1).getString("content"));
        // The backend lists the reply after the comment and gives it the same commentId as the
        // comment it answers.
        assertEquals(all.getJSONObject(0).getString("commentId"), all.getJSONObject(1).getString("commentId"));
        assertTrue(pushesOf(u[0]).contains("\"commentContent\":\"好看\""));
        // Passes the detail screen's result back to discover for the Intent that opened it. Only
        // after that does the feed show 2.
        answer(discover, open, screen);
        assertEquals(2, comments(feed));
    }

    @Test
    public void commentFromTheRequestScreenReachesTheFeed() throws Exception {
        JSONObject[] u = friends();
        post(u[0], "甲的动态", "activityId", party(u[0]));
        login("13800000012", "secret2");
        DiscoverAvt discover = discover();
        ListView feed = feed(discover, "甲的动态");
        feedRow(feed, "甲的动态").findViewById(R.id.btn_activity_title).performClick();
        ApplyActivityAvt apply = start(ApplyActivityAvt.class, waitStarted(discover));
        assertEquals("申请加入  周末爬山", text(apply, R.id.btn_apply));
        apply.findViewById(R.id.btn_comment).performClick();
        // The request screen finishes itself as soon as it opens the detail screen.
        assertTrue(apply.isFinishing());
        SpecificDynamicAvt screen = start(SpecificDynamicAvt.class, waitStarted(apply));
        ((EditText) screen.findViewById(R.id.et_say_something)).setText("我也想去");
        screen.findViewById(R.id.btn_send).performClick();
        // No result is handed back here, so the feed's count must change from the comment alone,
        // and the test polls for it.
        waitUntil("the feed counts the comment", () -> comments(feed) == 1);
        assertTrue(pushesOf(u[0]).contains("\"commentContent\":\"我也想去\""));
    }
}
