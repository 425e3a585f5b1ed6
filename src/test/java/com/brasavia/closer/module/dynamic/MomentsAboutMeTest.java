/*
 * Runs the "about me" screen end to end against the server. One friend comments on, praises and
 * asks to join a moment that is tied to a party and its group chat, and a third user also asks to
 * join. The push pull then fills the app before MyDynamicAvt is opened from the discover screen.
 * Rows are found by their DynamicPushEntity type. Both join requests are accepted before either
 * answer returns, and the server must then list both requesters as joined. Last, the comment row
 * opens the post's detail with its comments.
 */
package com.brasavia.closer.module.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.discover.avt.DiscoverAvt;
import com.brasavia.closer.module.dynamic.avt.MyDynamicAvt;
import com.brasavia.closer.module.dynamic.avt.SpecificDynamicAvt;
import com.brasavia.closer.module.main.PushMessage;
import com.brasavia.closer.module.party.IMApi;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** What concerns me (MyDynamicAvt): a comment, a praise and a request to join, accepted there. */
public class MomentsAboutMeTest extends MomentsBase {

    /**
     * Row matcher for position and row: true only for a DynamicPushEntity whose type equals the
     * argument, so type("apply") matches the two join requests. The instanceof check guards the
     * cast, so any other adapter item gives false.
     */
    private static java.util.function.Predicate<Object> type(String type) {
        return o -> o instanceof DynamicPushEntity && type.equals(((DynamicPushEntity) o).getType());
    }

    @Test
    public void listsAndAcceptsARequest() throws Exception {
        JSONObject[] u = friends();
        String b = u[1].getString("token");
        // The app's login stores its own token, which is copied into u[0]. Later server calls made
        // as the poster then carry the token of this session.
        login("13800000011", "secret1");
        u[0].put("token", MSPreferenceManager.loadUserAccount().getToken());
        // The group chat exists before the party because the party is created with its
        // groupChatId.
        String chat = IMApi.createGroup("周末爬山", "周末爬山", null).getGroupId();
        String partyId = party(u[0], "groupChatId", chat);
        String topicId = post(u[0], "甲的动态", "activityId", partyId);
        call("auth/comment/JH_comment_add", b, "topicId", topicId, "content", "好看");
        call("auth/praise/JH_praise_add", b, "topicId", topicId);
        call("auth/activity/JH_activity_apply", b, "topicId", topicId, "activityId", partyId,
                "dynamicUserId", u[0].getString("userId"));
        // The third user is befriended with the poster only. Their request makes the second
        // "apply" entry.
        JSONObject c = createUser("13800000013", "secret3", "阿丙");
        befriend(c, u[0], null);
        call("auth/activity/JH_activity_apply", c.getString("token"), "topicId", topicId, "activityId", partyId,
                "dynamicUserId", u[0].getString("userId"));
        // Pulls the pushed messages into the app before the screen opens. The list is expected to
        // show them from there.
        new PushMessage().getPushMessage(RuntimeEnvironment.getApplication());

        DiscoverAvt discover = discover();
        discover.findViewById(R.id.tv_about_me).performClick();
        MyDynamicAvt screen = start(MyDynamicAvt.class, waitStarted(discover));
        ListView lv = screen.findViewById(R.id.lv_my_dynamic);
        // Waits only for an apply row. The comment and praise rows are then read without a further
        // wait.
        waitUntil("about me", () -> position(lv, type("apply")) >= 0);
        assertEquals("好看", text(row(lv, type("comment")), R.id.tv_comment));
        assertTrue(text(row(lv, type("praise")), R.id.tv_dynamic_title).startsWith("阿乙"));

        assertEquals("同意", text(row(lv, type("apply")), R.id.btn_apply));
        // both requests accepted before the first answer comes back
        int first = position(lv, type("apply"));
        // The second request is the apply item that is not the adapter item at the first position,
        // so the two taps reach two different requests.
        int second = position(lv, type("apply").and(o -> o != lv.getAdapter().getItem(first)));
        row(lv, first).findViewById(R.id.btn_apply).performClick();
        row(lv, second).findViewById(R.id.btn_apply).performClick();
        // Acceptance is complete when no "apply" item is left. The accepted rows are then expected
        // under the type "invited".
        waitUntil("accepted", () -> position(lv, type("apply")) < 0);
        assertEquals("已同意", text(row(lv, type("invited")), R.id.btn_apply));
        assertTrue(call("auth/activity/JH_activity_is_join", b, "activityId", partyId)
                .getJSONObject("data").getBoolean("joinFlag"));
        assertTrue(call("auth/activity/JH_activity_is_join", c.getString("token"), "activityId", partyId)
                .getJSONObject("data").getBoolean("joinFlag"));

        // Clears the screen's started intent first, so the intent waited for below is the one the
        // row click starts.
        forgetStarted(screen);
        click(lv, position(lv, type("comment")));
        SpecificDynamicAvt detail = start(SpecificDynamicAvt.class, waitStarted(screen));
        waitUntil("the post", () -> "甲的动态".equals(text(detail, R.id.tv_comment)));
        assertNotNull(row(detail.findViewById(R.id.lv_comment), o -> o instanceof Map));
    }
}
