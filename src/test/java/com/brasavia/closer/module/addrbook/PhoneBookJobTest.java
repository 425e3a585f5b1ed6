/*
 * Matches the phone's contacts against server accounts. The first test fills the device phone
 * book, logs in and waits for the start screen's match flag. It then reads AddrAvt's rows as
 * name:number:status, sends a request to a registered contact, filters by name and builds an SMS
 * invite. The second test runs ContactUpdateService by hand from the intent home starts. It adds a
 * contact and notifies the contacts URI so the service matches it. It then checks account search
 * by partial number, a single-number SMS, and a pending request from a matched contact in the
 * new-friends list.
 */
package com.brasavia.closer.module.addrbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.PhoneBook;
import com.brasavia.closer.R;
import com.brasavia.closer.module.addrbook.avt.AddrAvt;
import com.brasavia.closer.module.addrbook.avt.ValidAvt;
import com.brasavia.closer.module.friend.ContactApi;
import com.brasavia.closer.module.friend.FriendJobs;
import com.brasavia.closer.module.friend.NewFriendEntity;
import com.brasavia.closer.module.main.activity.NewFriendsAvt;
import com.brasavia.closer.module.main_2.avt.InitDataAvt;
import com.brasavia.closer.module.main_2.avt.MainAvt;
import com.brasavia.closer.module.member.activity.LoginAvt;
import com.brasavia.closer.module.person.avt.InviteFriendAvt;
import com.brasavia.closer.module.person.avt.InviteFriendSearchAvt;
import com.brasavia.closer.service.ContactUpdateService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The phone's contacts matched against the server's users; requests and SMS invites from AddrAvt. */
public class PhoneBookJobTest extends FriendJobs {

    /**
     * Joins each adapter item as name:number:status, so one string comparison checks the order and
     * every field.
     */
    private String rows(ListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            PhoneAddrBookEntity e = (PhoneAddrBookEntity) list.getAdapter().getItem(i);
            rows.append(e.getPhoneAddressName()).append(':').append(e.getPhoneNumber()).append(':')
                    .append(e.getUserStatus()).append(';');
        }
        return rows.toString();
    }

    @Test
    public void matchesContactsThenRequestsAndInvites() throws Exception {
        JSONObject carol = createUser("13900000021", "secret21", "Carol");
        JSONObject dave = createUser("13900000022", "secret22", "Dave");
        JSONObject erin = createUser("13900000023", "secret23", "Erin");
        befriend(carol, erin);
        // The book holds a number with spaces, a contact with two numbers and a landline. The
        // expected rows show spaces removed, one row per number and no landline row.
        phoneBook().add("王芳", "139 0000 0022").add("李雷", "13700000031", "13700000032")
                .add("Erin", "13900000023").add("座机", "010-1234567");

        // First login: the contacts are read and matched while the start screen loads.
        LoginAvt login = login("13900000021", "secret21").get();
        Robolectric.buildActivity(InitDataAvt.class, started(login, InitDataAvt.class)).setup();
        // Matching is done when the contact-down preferences hold "1" under the logged-in user's
        // id.
        waitUntil("phone book matched", () -> "1".equals(MSPreferenceManager.getContactDownSpf()
                .getString(carol.optString("userId"), "")));

        InviteFriendAvt invite = Robolectric.buildActivity(InviteFriendAvt.class).setup().get();
        invite.findViewById(R.id.layout_phone_friend).performClick();
        AddrAvt addr = Robolectric.buildActivity(AddrAvt.class, started(invite, AddrAvt.class)).setup().get();
        ListView list = addr.findViewById(R.id.lvAddr);
        // The second account's number gives "add". The two unregistered numbers each give
        // "invite", and the third account, already a friend, gives "added".
        assertEquals("王芳:13900000022:add;李雷:13700000031:invite;李雷:13700000032:invite;Erin:13900000023:added;",
                rows(list));
        // The title on row 0 counts the single contact waiting to be added.
        assertEquals("1位好友待添加", ((TextView) row(list, 0).findViewById(R.id.tv_title)).getText().toString());

        // A registered contact: a friend request with the contact's name as the remark.
        assertEquals("Dave", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());
        row(list, 0).findViewById(R.id.btn_state).performClick();
        ValidAvt valid = Robolectric.buildActivity(ValidAvt.class, started(addr, ValidAvt.class)).setup().get();
        // The remark is filled with the phone-book name, not the account's own name.
        assertEquals("王芳", ((TextView) valid.findViewById(R.id.et_remark)).getText().toString());
        valid.findViewById(R.id.btn_right).performClick();
        // status wraps its checked exceptions so it can run inside this lambda. It asks from the
        // receiver's side, where the sender's number reads "accept" once the request arrives.
        waitUntil("request", () -> status(dave, "13900000021").equals("accept"));

        // The search box narrows the list by the contact's name.
        ((EditText) addr.findViewById(R.id.etSearch)).setText("李");
        // Filtering by name keeps both numbers of that contact, so they become rows 0 and 1.
        assertEquals("李雷:13700000031:invite;李雷:13700000032:invite;", rows(list));

        // Unregistered contacts get a text: nothing chosen yet, then both numbers of the chosen contact.
        assertFalse(addr.findViewById(R.id.btn_right).isEnabled());
        row(list, 0).findViewById(R.id.btn_state).performClick();
        row(list, 1).findViewById(R.id.btn_state).performClick();
        // The button shows the number of chosen numbers in parentheses.
        assertEquals("确定(2)", ((TextView) addr.findViewById(R.id.btn_right)).getText().toString());
        addr.findViewById(R.id.btn_right).performClick();
        Intent sms = sms(addr);
        // With several numbers each one is followed by ';', while the single-number SMS below has
        // no separator.
        assertEquals("smsto:13700000031;13700000032;", sms.getDataString());
        assertEquals(addr.getString(R.string.str_main_init_phone_message), sms.getStringExtra("sms_body"));
    }

    @Test
    public void laterContactsAreMatchedWhileLoggedIn() throws Exception {
        JSONObject fox = createUser("13900000031", "secret31", "Fox");
        createUser("13900000032", "secret32", "Gil");
        JSONObject hal = createUser("13900000033", "secret33", "Hal");
        PhoneBook book = phoneBook().add("老王", "13700000041").add("哈尔", "13900000033");
        LoginAvt login = login("13900000031", "secret31").get();
        Robolectric.buildActivity(InitDataAvt.class, started(login, InitDataAvt.class)).setup();
        waitUntil("phone book matched", () -> "1".equals(MSPreferenceManager.getContactDownSpf()
                .getString(fox.optString("userId"), "")));

        // Home watches the phone book: a contact saved now is matched at once.
        MainAvt main = Robolectric.buildActivity(MainAvt.class).setup().get();
        // The login check is done when the lastCheckAddrbook preferences contain the user id.
        waitUntil("login check of the phone book", () -> MSPreferenceManager
                .getSharePreferencesByName("lastCheckAddrbook").contains(fox.optString("userId")));
        // The service intent home started is replayed by hand, with flags 0 and start id 1.
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(ContactUpdateService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(ContactUpdateService.class, service).create().startCommand(0, 1);
        book.add("吉尔", "13900000032");
        // Notifying the contacts URI makes the running service match the contact just added.
        RuntimeEnvironment.getApplication().getContentResolver()
                .notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        // The new number belongs to an account that is not yet a friend, so it is matched as
        // "add".
        waitUntil("new contact matched",
                () -> "add".equals(ContactApi.getContactFromAddrBook("13900000032").getUserStatus()));
        AddrAvt addr = Robolectric.buildActivity(AddrAvt.class).setup().get();
        String rows = rows(addr.findViewById(R.id.lvAddr));
        // The new "add" row is present, and the unregistered contact ends the list.
        assertTrue(rows, rows.contains("吉尔:13900000032:add;") && rows.endsWith(";老王:13700000041:invite;"));

        // The account search finds contacts by part of their number; an unregistered one gets a text.
        InviteFriendSearchAvt search = Robolectric.buildActivity(InviteFriendSearchAvt.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("1370000");
        ListView found = search.findViewById(R.id.lv_search_result);
        assertEquals("老王:13700000041:invite;", rows(found));
        row(found, 0).findViewById(R.id.btn_state).performClick();
        Intent sms = sms(search);
        assertEquals("smsto:13700000041", sms.getDataString());
        assertEquals(search.getString(R.string.str_sms_content_to_friend), sms.getStringExtra("sms_body"));

        // A matched contact asks first: the request takes the place of the contact's add row.
        call("auth/friend/JH_friend_validate", hal.getString("token"), "friendId", fox.getString("userId"),
                "content", "我是Hal", "remark", "");
        // A new home screen is built so the pending request gets pulled, which the wait below
        // relies on.
        Robolectric.buildActivity(MainAvt.class).setup();
        NewFriendsAvt newFriends = Robolectric.buildActivity(NewFriendsAvt.class).setup().get();
        ListView requests = newFriends.findViewById(R.id.lv_new_friends);
        String halId = hal.getString("userId");
        waitUntil("request pulled", () -> rowsOf(requests, halId).contains("accept"));
        // Exactly one row remains for that user, so the request replaced the earlier add row.
        assertEquals("accept;", rowsOf(requests, halId));
        for (int i = 0; i < requests.getAdapter().getCount(); i++) {
            if (halId.equals(((NewFriendEntity) requests.getAdapter().getItem(i)).getFriendId())) {
                assertEquals("Hal 请求加为好友",
                        ((TextView) row(requests, i).findViewById(R.id.tv_name)).getText().toString());
            }
        }
    }

    /** The statuses of the new-friend rows of one user. */
    private static String rowsOf(ListView list, String friendId) {
        // Collects the statuses of rows belonging to friendId only, each followed by ';', and
        // gives an empty string when there are none.
        StringBuilder statuses = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            NewFriendEntity e = (NewFriendEntity) list.getAdapter().getItem(i);
            statuses.append(friendId.equals(e.getFriendId()) ? e.getUserStatus() + ";" : "");
        }
        return statuses.toString();
    }

    /** How the user stands to the owner of a number, as the backend tells the user. */
    private String status(JSONObject user, String phone) {
        try {
            return call("auth/friend/JH_username_search", user.getString("token"), "username", phone)
                    .getJSONObject("data").optString("status");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
