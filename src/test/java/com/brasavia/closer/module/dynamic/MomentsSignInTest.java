/*
 * Checks in at a place from the discover screen's right button. The chooser opens SignInAvt, which
 * lists places near by. Its search screen has its keyword replaced before the first results come,
 * and the picked place's name goes on to ExpressionForSignInAvt. Sending the check-in closes the
 * screens and shows the moment in the discover feed.
 */
package com.brasavia.closer.module.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.brasavia.closer.R;
import com.brasavia.closer.module.discover.avt.DiscoverAvt;
import com.brasavia.closer.module.dynamic.avt.ExpressionForSignInAvt;
import com.brasavia.closer.module.dynamic.avt.SearchLocationAvt;
import com.brasavia.closer.module.dynamic.avt.SignInAvt;
import com.brasavia.closer.module.dynamic.avt.SignInOrTakePhotoAvt;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;
import java.util.Map;

/** A check-in at a place that the POI search finds (SignInAvt, SearchLocationAvt, ExpressionForSignInAvt). */
public class MomentsSignInTest extends MomentsBase {

    /**
     * The test expects more than three places near by before it taps the search field.
     */
    @Test
    public void checkInAtAPlaceFound() throws Exception {
        JSONObject[] u = friends();
        login("13800000012", "secret2");
        DiscoverAvt discover = discover();
        discover.findViewById(R.id.btn_right).performClick();
        SignInOrTakePhotoAvt chooser = start(SignInOrTakePhotoAvt.class, waitStarted(discover));
        chooser.findViewById(R.id.btn_sign_in).performClick();
        SignInAvt signIn = start(SignInAvt.class, waitStarted(chooser));
        ListView near = signIn.findViewById(R.id.lv_near_locations);
        waitUntil("places near", () -> near.getAdapter().getCount() > 3);

        signIn.findViewById(R.id.layout_search).performClick();
        // Runs main-looper work due within 1.5 seconds, so anything the search tap posted with a
        // delay has run before the search screen is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        SearchLocationAvt search = start(SearchLocationAvt.class, waitStarted(signIn));
        ListView lv = search.findViewById(R.id.lv_locations);
        // a keyword changed before its places come back: only the new one's are listed
        ((EditText) search.findViewById(R.id.et_input)).setText("华贸");
        ((EditText) search.findViewById(R.id.et_input)).setText("地铁站");
        // Both conditions are needed. A list still holding places for the replaced keyword "华贸"
        // fails the name check on row 1.
        waitUntil("search", () -> lv.getAdapter().getCount() > 2
                && ((Map<String, String>) lv.getAdapter().getItem(1)).get("name").contains("地铁站"));
        // The name of row 1 is read before the click, so the compose screen and the server topic
        // can both be checked against it.
        String place = ((Map<String, String>) lv.getAdapter().getItem(1)).get("name");
        click(lv, 1);
        ExpressionForSignInAvt say = start(ExpressionForSignInAvt.class, waitStarted(search));
        assertEquals(place, text(say, R.id.tv_location));
        ((EditText) say.findViewById(R.id.tv_say_something)).setText("到此一游");
        say.findViewById(R.id.btn_right).performClick();
        // The check-in is done when the compose screen finishes. The sign-in and search screens
        // are expected to have finished with it.
        waitUntil("checked in", () -> say.isFinishing());
        assertTrue(signIn.isFinishing());
        assertTrue(search.isFinishing());
        ListView feed = discover.findViewById(R.id.lv_dynamic);
        waitUntil("the feed shows it", () -> feedRow(feed, "到此一游") != null);
        // The server's topic for this text must carry the picked place as its address and exactly
        // one entry in contentImgList.
        JSONObject t = topic(u[0], "到此一游");
        assertEquals(place, t.getString("address"));
        assertEquals(1, t.getJSONArray("contentImgList").length());
    }
}
