/*
 * Walks a full post creation through the screens, starting from DiscoverAvt via
 * SignInOrTakePhotoAvt into LaunchDynamicAvt. It adds a camera photo and a tall album picture that
 * passes through CropperAvt, a place from SearchLocationAvt and a party from MyJuHuiAvt, then
 * posts. The backend record and a fresh feed must show the place, both images, the party and a
 * praise, and the place button must open the map with the stored latitude. The second test checks
 * that a camera photo taken after an album pick leaves the album file untouched. TestMediaStore's
 * static FILES list supplies the phone's pictures and is reset before use.
 */
package com.brasavia.closer.module.dynamic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;

import com.brasavia.closer.R;
import com.brasavia.closer.module.chat.avt.BaiduMapActivity;
import com.brasavia.closer.module.discover.avt.DiscoverAvt;
import com.brasavia.closer.module.dynamic.avt.LaunchDynamicAvt;
import com.brasavia.closer.module.dynamic.avt.MyJuHuiAvt;
import com.brasavia.closer.module.dynamic.avt.SearchLocationAvt;
import com.brasavia.closer.module.dynamic.avt.SelectPhotosAvt;
import com.brasavia.closer.module.dynamic.avt.SignInOrTakePhotoAvt;
import com.brasavia.closer.module.main.PushMessage;
import com.brasavia.closer.module.party.PartyApi;
import com.brasavia.closer.views.CropperAvt;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

/** A post with photos (camera; album, cropped), a place and a party, then in the feed with its praise. */
public class MomentsPostTest extends MomentsBase {

    @Test
    public void postWithPhotosPlaceAndParty() throws Exception {
        JSONObject[] u = friends();
        // friendIds invites the second friend. That friend's app only knows the party after
        // fetching pushes, which MyJuHuiAvt needs in order to list it.
        String partyId = party(u[0], "friendIds", u[1].getString("userId"));
        login("13800000012", "secret2");
        new PushMessage().getPushMessage(RuntimeEnvironment.getApplication());
        waitUntil("the party is known", () -> PartyApi.isExistByavtId(partyId));

        DiscoverAvt discover = discover();
        discover.findViewById(R.id.btn_right).performClick();
        SignInOrTakePhotoAvt chooser = start(SignInOrTakePhotoAvt.class, waitStarted(discover));
        chooser.findViewById(R.id.btn_take_photo).performClick();
        LaunchDynamicAvt launch = start(LaunchDynamicAvt.class, waitStarted(chooser));
        ((EditText) launch.findViewById(R.id.et_say_something)).setText("晒照片");
        cameraPhoto(launch, 80, 60);

        // a tall picture of the album goes through the cropper
        File tall = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tall.jpg");
        // The picture is 60×80, taller than it is wide, unlike the 80×60 camera photo.
        image(tall, 60, 80);
        // FILES is static and survives between tests, so it is cleared before this test's single
        // picture is added.
        TestMediaStore.FILES.clear();
        TestMediaStore.FILES.add(tall.getPath());
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
        GridView grid = launch.findViewById(R.id.gv_photo);
        // After one camera photo the grid holds photo and add tile, so position 1 is the add tile.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_location_picture).performClick();
        Intent pick = waitStarted(launch);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick result points at the first picture of TestMediaStore. The app then starts the
        // cropper for it.
        shadowOf(launch).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(TestMediaStore.uriOf(0)));
        Intent crop = waitStarted(launch);
        CropperAvt cropper = start(CropperAvt.class, crop);
        cropper.findViewById(R.id.btn_right).performClick();
        answer(launch, crop, cropper);
        // Three items means two photos plus the add tile.
        waitUntil("second photo", () -> grid.getAdapter().getCount() == 3);

        // a place found around the phone's position
        launch.findViewById(R.id.btn_location).performClick();
        Intent search = waitStarted(launch);
        SearchLocationAvt places = start(SearchLocationAvt.class, search);
        ListView lv = places.findViewById(R.id.lv_locations);
        waitUntil("places", () -> lv.getAdapter().getCount() > 3);
        // Position 2 holds a real place; position 1 is the "hide address" entry, as
        // MomentsRulesTest shows.
        String place = ((Map<String, String>) lv.getAdapter().getItem(2)).get("name");
        click(lv, 2);
        answer(launch, search, places);
        assertEquals(place, text(launch, R.id.btn_location));

        launch.findViewById(R.id.btn_activity_title).performClick();
        Intent juhui = waitStarted(launch);
        MyJuHuiAvt parties = start(MyJuHuiAvt.class, juhui);
        // Position 2 selects the party, whereas MomentsRulesTest uses position 1 to leave it out.
        click(parties.findViewById(R.id.lv_my_activities), 2);
        answer(launch, juhui, parties);
        assertEquals("周末爬山", text(launch, R.id.btn_activity_title));

        launch.findViewById(R.id.btn_right).performClick();
        // Posting finishes LaunchDynamicAvt once the upload has gone through.
        waitUntil("posted", () -> launch.isFinishing());
        ListView feed = discover.findViewById(R.id.lv_dynamic);
        waitUntil("the feed shows the post", () -> feedRow(feed, "晒照片") != null);
        JSONObject t = topic(u[0], "晒照片");
        assertEquals(place, t.getString("address"));
        assertEquals(2, t.getJSONArray("contentImgList").length());
        assertEquals(partyId, t.getString("activityId"));

        // The author praises the post on the backend, and a new DiscoverAvt is opened so the feed
        // is read afresh.
        call("auth/praise/JH_praise_add", u[0].getString("token"), "topicId", t.getString("topicId"));
        DiscoverAvt again = discover();
        View row = feedRow(feed(again, "晒照片"), "晒照片");
        assertEquals("1", text(row, R.id.btn_like));
        assertEquals(place, text(row, R.id.btn_location));
        assertEquals(2, ((Gallery) row.findViewById(R.id.gallery)).getAdapter().getCount());
        row.findViewById(R.id.btn_location).performClick();
        Intent map = waitStarted(again);
        assertEquals(BaiduMapActivity.class.getName(), map.getComponent().getClassName());
        // The stored latitude must reach the map screen unchanged, within 1e-9.
        assertEquals(Double.parseDouble(t.getString("latitude")), map.getDoubleExtra("latitude", 0), 1e-9);
        start(BaiduMapActivity.class, map);

        // the album screen (nothing in the app starts it) shows the phone's pictures
        SelectPhotosAvt album = start(SelectPhotosAvt.class, new Intent(RuntimeEnvironment.getApplication(), SelectPhotosAvt.class));
        GridView photos = album.findViewById(R.id.gv_photo);
        assertEquals(1, photos.getAdapter().getCount());
        assertEquals(View.GONE, photos.getAdapter().getView(0, null, photos).findViewById(R.id.iv_selected).getVisibility());
    }

    @Test
    public void cameraAfterAlbumKeepsTheAlbumPicture() throws Exception {
        friends();
        login("13800000012", "secret2");
        // Started directly, so the grid holds only the add tile at position 0.
        LaunchDynamicAvt launch = start(LaunchDynamicAvt.class, new Intent(RuntimeEnvironment.getApplication(), LaunchDynamicAvt.class));
        File wide = new File(RuntimeEnvironment.getApplication().getFilesDir(), "wide.jpg");
        image(wide, 80, 60);
        TestMediaStore.FILES.clear();
        TestMediaStore.FILES.add(wide.getPath());
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
        GridView grid = launch.findViewById(R.id.gv_photo);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_location_picture).performClick();
        // The result of the album pick points at the one 80×60 picture.
        shadowOf(launch).receiveResult(waitStarted(launch), Activity.RESULT_OK, new Intent().setData(TestMediaStore.uriOf(0)));
        waitUntil("album photo", () -> grid.getAdapter().getCount() == 2);
        cameraPhoto(launch, 40, 30);
        // The album file still has its width of 80, so the 40×30 camera photo did not overwrite
        // it.
        assertEquals(80, ImageIO.read(wide).getWidth());
    }
}
