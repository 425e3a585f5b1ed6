/*
 * Tests inviting people to a party from two pickers: PartyAddAvt while a party is launched, and
 * the search PartyAddAvt from a party room. Fragment page 0 lists once-friends in one grid per
 * group, and page 1 lists phone contacts stored by phoneBook. Each page's search screen refuses
 * anyone already picked or already a member. Launching invites friends as unconfirmed and texts
 * contacts through the server. From the room, friends are invited on the server, a contact gets an
 * SMS intent, and page 2 shares to WeChat. A picker rebuilt by recreate must keep its selection or
 * party.
 */
package com.brasavia.closer.party;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavia.closer.R;
import com.brasavia.closer.db.DBHelper;
import com.brasavia.closer.module.addrbook.PhoneAddrBookEntity;
import com.brasavia.closer.module.main_2.OnceAFriendEntity;
import com.brasavia.closer.module.party_2.avt.APartyindexAvt;
import com.brasavia.closer.module.party_2.avt.PartyAddAvt;
import com.brasavia.closer.utils.StringUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class PartyInviteTest extends PartyJobTest {

    @Test
    public void addsFriendsAndContactsWhileLaunching() throws Exception {
        meWithFriends("小王", "小李", "小张");
        phoneBook("老同学", "13700000009");
        phoneBook("", "13700000008");
        APartyindexAvt screen = launchScreen(1);
        screen.findViewById(R.id.btn_add_friends).performClick();
        Intent addIntent = started();
        PartyAddAvt add = Robolectric.buildActivity(PartyAddAvt.class, addIntent).setup().get();
        // The picker opens with one friend already selected. The name is read from the static
        // selectedOnceList so that the next steps pick the other two.
        String picked = PartyAddAvt.selectedOnceList.get(0).getName();
        // one more from the grid; through the search, the one picked already is refused, a third taken
        tapFriend(add, 0, "小王".equals(picked) ? "小李" : "小王");
        assertFalse(search(add, 0, picked));
        assertTrue(search(add, 0, "小张".equals(picked) ? "小李" : "小张"));
        add.findViewById(R.id.rbtn_contact).performClick();
        tapContact(add, 1, "老同学");
        // Four picked: three friends and the named contact. The nameless contact stays unpicked.
        assertEquals("确定(4)", ((TextView) add.findViewById(R.id.btn_right)).getText().toString());
        add.findViewById(R.id.btn_right).performClick();
        // Robolectric passes no result between activities by itself. The picker's result code and
        // intent are handed to the launch screen here.
        shadowOf(screen).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

        // opened again and rebuilt by the system (a rotation), the picker keeps the four picked before
        screen.findViewById(R.id.btn_add_friends).performClick();
        // The picker is recreated right after setup and must still show four, so the selection
        // survives both reopening and the rebuild.
        add = Robolectric.buildActivity(PartyAddAvt.class, started()).setup().recreate().get();
        assertEquals("确定(4)", ((TextView) add.findViewById(R.id.btn_right)).getText().toString());

        long id = launchParty(screen, "同学聚会", "老地方");
        // Only the three friends are unconfirmed members. The contact is not on the app and is
        // reached by the server's SMS, which must name the party.
        assertEquals(3, detail(id).getJSONArray("unconfirmedList").length());
        assertTrue(backend.lastSms("13700000009").contains("同学聚会"));
    }

    @Test
    public void invitesMoreFromTheRoom() throws Exception {
        JSONObject[] friends = meWithFriends("小王", "小李");
        phoneBook("老同学", "13700000009");
        installWeChat();
        long id = launchParty(1, "周末烧烤", "江边公园");
        String first = detail(id).getJSONArray("unconfirmedList").getJSONObject(0).getString("name");
        // The first unconfirmed friend accepts with their own token, chosen by name, and so
        // becomes a member before the room is opened.
        call("auth/activity/JH_accept_invite", friends["小王".equals(first) ? 0 : 1].getString("token"),
                "activityId", "" + id);

        detailPage(openRoom(id, detail(id).getString("groupChatId"))).findViewById(R.id.btn_add).performClick();
        ActivityController<com.brasavia.closer.module.party_2.avt.search.PartyAddAvt> adding = Robolectric.buildActivity(
                com.brasavia.closer.module.party_2.avt.search.PartyAddAvt.class, started()).setup();
        FragmentActivity add = adding.get();
        // the member is refused by the search; the other friend is invited
        assertFalse(search(add, 0, first));
        String other = "小王".equals(first) ? "小李" : "小王";
        tapFriend(add, 0, other);
        add.findViewById(R.id.btn_right).performClick();
        // Done when the server again holds exactly one unconfirmed friend and the picker's static
        // selection count is back to 0.
        waitUntil("invited", () -> detail(id).optJSONArray("unconfirmedList").length() == 1
                && com.brasavia.closer.module.party_2.avt.search.PartyAddAvt.getSelectedCount() == 0);
        assertEquals(other, detail(id).getJSONArray("unconfirmedList").getJSONObject(0).getString("name"));

        // a contact is texted through the phone's SMS app
        add.findViewById(R.id.rbtn_contact).performClick();
        // Runs the posted work after switching tabs, so the contacts page is filled before
        // tapping.
        shadowOf(Looper.getMainLooper()).idle();
        tapContact(add, 1, "老同学");
        add.findViewById(R.id.btn_right).performClick();
        Intent sms = started();
        assertEquals("smsto:13700000009", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains(String.valueOf(id)));

        // or the party is shared to WeChat
        Platform.ShareParams before = ShareSDK.getPlatform("Wechat").getLastShare();
        add.findViewById(R.id.rbtn_other).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        add = adding.recreate().get(); // rebuilt by the system (a rotation), it still shares this party
        page(add, 2).findViewById(R.id.btn_wechat_share).performClick();
        waitUntil("shared", () -> ShareSDK.getPlatform("Wechat").getLastShare() != before);
        // After the rebuild, the shared url must still carry this party's id as bizId.
        assertTrue(((String) ShareSDK.getPlatform("Wechat").getLastShare().toMap().get("url")).contains("bizId=" + id));
    }

    /** A contact of the phone that is not on the app, as the contact sync stores it. */
    private void phoneBook(String name, String phone) throws Exception {
        // Stores the row straight into the local table, with status "invite" for a number not on
        // the app.
        PhoneAddrBookEntity e = new PhoneAddrBookEntity();
        e.setUserId(me.getString("userId"));
        e.setPhoneNumber(phone);
        e.setPhoneAddressName(name);
        e.setUserStatus("invite");
        e.setSortKey(StringUtils.combineSortKey(name));
        // The first letter is the first character of the sort key, so combineSortKey must give at
        // least one character, even for the nameless contact.
        e.setFirstLetter(e.getSortKey().substring(0, 1));
        DBHelper.insert(PhoneAddrBookEntity.TABLE_NAME, e.toContentValues());
    }

    /**
     * The index-th fragment in the order getFragments returns. Here 0 is the friends page, 1 the
     * contacts page and 2 the share page.
     */
    private static View page(FragmentActivity host, int index) {
        return host.getSupportFragmentManager().getFragments().get(index).getView();
    }

    /**
     * Renders each group row with a fresh view, then searches its grid for the name. It clicks the
     * first match and fails with AssertionError when no grid holds it.
     */
    private static void tapFriend(FragmentActivity host, int page, String name) {
        ListView list = (ListView) page(host, page).findViewById(R.id.lv_friend);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            GridView grid = (GridView) list.getAdapter().getView(i, null, list).findViewById(R.id.gv_group);
            for (int j = 0; j < grid.getAdapter().getCount(); j++) {
                if (name.equals(((OnceAFriendEntity) grid.getAdapter().getItem(j)).getName())) {
                    grid.performItemClick(grid.getAdapter().getView(j, null, grid), j, j);
                    return;
                }
            }
        }
        throw new AssertionError("no friend " + name);
    }

    /**
     * Scans the contact rows by stored name, clicks the first match and fails when none matches.
     */
    private static void tapContact(FragmentActivity host, int page, String name) {
        ListView list = (ListView) page(host, page).findViewById(R.id.md_contact_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((PhoneAddrBookEntity) list.getAdapter().getItem(i)).getPhoneAddressName())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no contact " + name);
    }

    /** The page's once-friend search: types the name, taps the result if its box is enabled. */
    private boolean search(FragmentActivity host, int page, String name) throws Exception {
        // Builds whichever search activity the page's intent names, since the two pickers start
        // different search screens. Only the first result row is checked. A disabled checkbox
        // returns false with nothing selected; otherwise the row is clicked and the result is
        // handed back to the host.
        page(host, page).findViewById(R.id.iv_search).performClick();
        Intent intent = started();
        Activity search = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText(name);
        ListView result = (ListView) search.findViewById(R.id.lv_search_result);
        View row = result.getAdapter().getView(0, null, result);
        if (!row.findViewById(R.id.cb_party_select).isEnabled()) {
            return false;
        }
        result.performItemClick(row, 0, 0);
        shadowOf(host).receiveResult(intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        return true;
    }
}
