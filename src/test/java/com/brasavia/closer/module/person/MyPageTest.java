/*
 * Robolectric tests of my page, the profile editors and the tag screens, each run as a logged-in
 * user against the test backend. Data is seeded with backend calls, and the screens are driven by
 * clicks and by the intents they start. The outcome is read from three places: the views, the
 * app's local database and stored account, and the backend's own view of the account. The share
 * test also reads the last share recorded on the ShareSDK platform object.
 */
package com.brasavia.closer.module.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavia.closer.MSPreferenceManager;
import com.brasavia.closer.R;
import com.brasavia.closer.module.me.activity.CropperUserPhotoAvt;
import com.brasavia.closer.module.person.avt.DiyTagAvt;
import com.brasavia.closer.module.person.avt.HotTagAvt;
import com.brasavia.closer.module.person.avt.PersonAreaAvt;
import com.brasavia.closer.module.person.avt.PersonDeclareAvt;
import com.brasavia.closer.module.person.avt.PersonGenderAvt;
import com.brasavia.closer.module.person.avt.PersonInfoMainAvt;
import com.brasavia.closer.module.person.avt.PersonMainAvt;
import com.brasavia.closer.module.person.avt.UserNickNameAvt;
import com.brasavia.closer.views.FixGridLayout;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/** My page, profile editing and tags. */
public class MyPageTest extends PersonBase {

    /** The notes about me, the tag catalogue stored, and the share of the page. */
    @Test
    public void myPageShowsNotesAboutMeAndShares() throws Exception {
        JSONObject me = user("00101", "小明");
        JSONObject b = user("00102", "小红");
        note(b, me, "爱迟到");
        note(b, me, "会做饭");
        login("13800000101", "secret1");
        installWeChat();

        PersonMainAvt page = open(PersonMainAvt.class, null);
        ListView tips = page.findViewById(R.id.llv_tips);
        // The adapter count includes header rows, so two notes need a count of at least 2 plus the
        // header count.
        waitUntil("notes about me", () -> tips.getAdapter() != null && tips.getAdapter().getCount() >= 2 + tips.getHeaderViewsCount());
        assertTrue(text(page, R.id.tv_tipoff_me).contains("2"));
        DbUtils db = DbUtils.create(page, "closer.db");
        // Waits for more than one AllTags row in closer.db, read through the xUtils DbUtils API.
        waitFor("tag catalogue", () -> db.count(Selector.from(AllTags.class)) > 1);

        Platform moments = ShareSDK.getPlatform("WechatMoments");
        // The earlier share object is compared by identity, so any new share ends the wait, even
        // one with equal content.
        Object before = moments.getLastShare();
        click(page, R.id.iv_frend_circle);
        waitUntil("share", () -> moments.getLastShare() != before);
        // The shared content must carry this user's id.
        assertTrue(String.valueOf(moments.getLastShare().toMap()).contains(me.getString("userId")));
    }

    /** Nickname, gender, declaration, area and avatar reach the server and the stored account. */
    @Test
    public void profileEditsReachTheServer() throws Exception {
        user("00111", "旧名");
        // These properties give the location that the area screen shows; PersonBase clears them
        // after each test so they do not reach later tests.
        System.setProperty("closer.location.province", "广东省");
        System.setProperty("closer.location.city", "深圳市");
        login("13800000111", "secret1");
        PersonInfoMainAvt info = open(PersonInfoMainAvt.class, null);
        // One forgetStarted is enough here: each started(info) below takes the intent produced by
        // the click just before it, which leaves the queue empty for the next one.
        forgetStarted(info);

        click(info, R.id.rl_nick_name);
        UserNickNameAvt nick = open(UserNickNameAvt.class, started(info));
        type(nick, R.id.et_nickname, "新名字");
        click(nick, R.id.btn_right);
        waitUntil("nickname saved", nick::isFinishing);

        click(info, R.id.rl_gender);
        PersonGenderAvt gender = open(PersonGenderAvt.class, started(info));
        click(gender, R.id.tv_female);
        waitUntil("gender saved", gender::isFinishing);

        click(info, R.id.rl_declare);
        PersonDeclareAvt declare = open(PersonDeclareAvt.class, started(info));
        type(declare, R.id.et_nickname, "逢聚必到");
        click(declare, R.id.btn_right);
        waitUntil("declaration saved", declare::isFinishing);

        click(info, R.id.rl_select_area);
        PersonAreaAvt area = open(PersonAreaAvt.class, started(info));
        waitUntil("location", () -> text(area, R.id.tv_location).contains("深圳"));
        click(area, R.id.btn_select_location);
        waitUntil("area saved", area::isFinishing);

        // The avatar from the camera: the photo lands where the app asked, then goes to the cropper.
        click(info, R.id.rl_head);
        // The head click shows a popup window; the take-photo button in it starts the camera for a
        // result.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_take_photo).performClick();
        Intent camera = forResult(info);
        // EXTRA_OUTPUT is the file URI the app asked the camera to write; a 300 by 300 JPEG at
        // quality 90 is written at its path, as the camera would write it.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data Intent, so the photo exists only at the path the app chose.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        CropperUserPhotoAvt cropper = open(CropperUserPhotoAvt.class, started(info));
        click(cropper, R.id.btn_right);
        waitUntil("avatar uploaded", cropper::isFinishing);

        JSONObject server = account();
        assertEquals("新名字", server.getString("name"));
        // The female option is expected to be stored as gender 0.
        assertEquals(0, server.getInt("gender"));
        assertEquals("逢聚必到", server.getString("declaration"));
        assertTrue(server.getString("areaName").contains("深圳"));
        // The uploaded avatar's URL points at the test backend, and the stored account holds the
        // same URL.
        assertTrue(server.getString("headUrl").startsWith(backend.getUrl()));
        assertEquals(server.getString("headUrl"), MSPreferenceManager.loadUserAccount().getHeadUrl());

    }

    /** A hot tag and an own tag are saved; removing one deletes it on the server. */
    @Test
    public void tagsAreAddedAndRemoved() throws Exception {
        user("00121", "标签人");
        login("13800000121", "secret1");
        PersonMainAvt page = open(PersonMainAvt.class, null);
        DbUtils db = DbUtils.create(page, "closer.db");
        // The catalogue is awaited before the tag screen opens, because its hot-tag grid is read
        // right away below.
        waitFor("tag catalogue", () -> db.count(Selector.from(AllTags.class)) > 1);
        forgetStarted(page);
        click(page, R.id.btn_addtag);
        HotTagAvt tags = open(HotTagAvt.class, started(page));
        FixGridLayout hot = tags.findViewById(R.id.fgl_hot_label);
        // The text is taken before the click so it can be looked for later in the server's label
        // list.
        String hotText = ((TextView) hot.getChildAt(0)).getText().toString();
        hot.getChildAt(0).performClick();

        click(tags, R.id.tv_diy_tag);
        Intent toDiy = forResult(tags);
        DiyTagAvt diy = open(DiyTagAvt.class, toDiy);
        type(diy, R.id.et_nickname, " 爱爬山 ");
        click(diy, R.id.btn_right);
        // The own-tag screen finishes at once on confirm, with no backend wait.
        assertTrue(diy.isFinishing());
        answer(tags, toDiy, diy);
        // The count covers both the hot tag and the own tag.
        assertEquals("2", text(tags, R.id.tv_tag_num));
        click(tags, R.id.btn_right);
        waitUntil("tags saved", tags::isFinishing);

        JSONArray labels = account().getJSONArray("labelList");
        assertEquals(2, labels.length());
        assertTrue(labels.toString().contains(hotText) && labels.toString().contains("爱爬山"));
        // Back on my page the tags show; then one is taken off again.
        PersonMainAvt back = open(PersonMainAvt.class, null);
        waitUntil("my tags", () -> ((FixGridLayout) back.findViewById(R.id.fgl_tag)).getChildCount() == 2);
        // Opened with a plain start; clicking the first of my tags takes it off before saving.
        HotTagAvt edit = open(HotTagAvt.class, null);
        FixGridLayout my = edit.findViewById(R.id.fgl_mytag);
        my.getChildAt(0).performClick();
        click(edit, R.id.btn_right);
        waitUntil("tag removed", edit::isFinishing);
        waitFor("tag removed on the server", () -> account().getJSONArray("labelList").length() == 1);
    }
}
