/*
 * Shared helpers for the note tests on top of JobTest. They create numbered accounts and log one
 * in, waiting until its friends are downloaded. They also write phone-book rows straight into the
 * local table, read notes from the backend and read views in list rows. enter must come before
 * contact and before any screen, because both read the logged-in account from preferences.
 */
package com.brasavia.closer.discover;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavia.closer.JobTest;
import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.db.DBHelper;
import com.brasavia.closer.module.addrbook.PhoneAddrBookEntity;
import com.brasavia.closer.module.friend.ContactApi;
import com.brasavia.closer.module.main_2.avt.IInitDataView;
import com.brasavia.closer.module.main_2.presenter.InitOnceAFriendPresent;
import com.brasavia.closer.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;


/** Accounts that are friends, logins with the friends synced, the phone book, and notes as the backend holds them. */
public abstract class NotesJobTest extends JobTest {

    /** Accounts 1380000000i with the given names (password "secret1"). */
    protected JSONObject[] users(String... names) throws Exception {
        JSONObject[] out = new JSONObject[names.length];
        for (int i = 0; i < names.length; i++) {
            // The index is appended to the prefix, so user 0 gets 13800000000 and user 1 gets
            // 13800000001, the number the contact rows in the tests use.
            out[i] = createUser("1380000000" + i, "secret1", names[i]);
        }
        return out;
    }

    /** Logs u in on the login screen and downloads the one-degree friends as the first login does. */
    protected void enter(JSONObject u) throws Exception {
        final long id = u.getLong("userId");
        login(u.getString("phoneNumber"), "secret1");
        // Waiting for the stored account to carry this id makes the friend download below run for
        // this user and not for one logged in before.
        waitUntil("account " + id, () -> MSPreferenceManager.loadUserAccount().getUserId() == id);
        // A one-element array lets the callback set a flag that the wait lambda can read. Failure
        // also sets it, so a failed download ends the wait and is only noticed by later
        // assertions.
        final boolean[] done = new boolean[1];
        new InitOnceAFriendPresent(RuntimeEnvironment.getApplication(), new IInitDataView() {
            public void showLoadingDialog() {
            }

            public void hideLoadingDialog() {
            }

            public void onInitOnceFailure(int code, String errMsg) {
                done[0] = true;
            }

            public void onInitOnceSucceed() {
                done[0] = true;
            }
        }).initTable();
        waitUntil("friends synced", () -> done[0]);
    }

    /** A phone-book row of the logged-in user as the contact sync writes it; friend null for a number without an account. */
    protected void contact(String name, String phone, JSONObject friend) throws Exception {
        PhoneAddrBookEntity e = new PhoneAddrBookEntity();
        e.setUserId(String.valueOf(MSPreferenceManager.loadUserAccount().getUserId()));
        e.setPhoneAddressName(name);
        e.setPhoneNumber(phone);
        // A null friend gives status "invite"; otherwise the row is "added". The order comes from
        // ContactApi so the row sorts like a synced one.
        e.setUserStatus(friend == null ? "invite" : "added");
        e.setUserStatusOrder(ContactApi.getStatusOrderByStatus(e.getUserStatus()));
        if (friend != null) {
            e.setFriendId(friend.getString("userId"));
            e.setFriendName(friend.getString("name"));
        }
        // The sort key and first letter are derived from the name, which the contact list and its
        // search depend on.
        e.setSortKey(StringUtils.combineSortKey(name));
        e.setFirstLetter(ContactApi.getFirstLetter(e.getSortKey()));
        DBHelper.insert(PhoneAddrBookEntity.TABLE_NAME, e.toContentValues());
    }

    /** The notes about target as viewer sees them on the backend (newest first, status = viewer's vote). */
    protected JSONArray notesAbout(JSONObject target, JSONObject viewer) throws Exception {
        // Only the first page of 20 notes is read; memberId is the viewer, so each note's status
        // reflects that viewer's vote.
        return call("pass/login/JH_anonymity_comment_get", viewer.getString("token"), "pageNum", "1", "pageSize", "20",
                "friendId", target.getString("userId"), "memberId", viewer.getString("userId"))
                .getJSONObject("data").getJSONArray("anonymityList");
    }

    /** The text of a view in a row, or null when the row has no such view. */
    protected String text(ListView lv, int position, int id) {
        TextView v = row(lv, position).findViewById(id);
        // A null result lets callers detect rows without the view, as ShareTest does to find the
        // own row.
        return v == null ? null : v.getText().toString();
    }

    protected Intent next(android.app.Activity from) {
        // Robolectric removes the intent it returns, so each call yields the next activity started
        // from that screen, or null once none is left.
        return shadowOf(from).getNextStartedActivity();
    }
}
