/*
 * Checks under Robolectric when the app asks for ads. By default the main banner, the interstitial
 * and the All Files list's ad row each get a request; none does for an ad-free user or for a
 * locale in region BN. An interstitial load that fails after the user has moved on starts nothing
 * more. Five banner clicks within seven days set the blocked flag and restart the main screen
 * without ads. The ad helpers' private fields are read by reflection, so renaming them breaks
 * these tests.
 */
package com.torrador.filecleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.torrador.filecleaner.activities.CompleteDeleteActivity;
import com.torrador.filecleaner.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import hirondelle.date4j.DateTime;

/** Banners, list ad rows and the interstitial, their skips, and the ad-click block. */
public class AdsTest extends AppTestSupport {

    /** The private field of the given name, such as a helper's "interstitialAd". */
    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the owner's own runtime class, not its superclasses; an
        // unknown name throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static AdRequest interstitialRequest() throws Exception {
        // The helper is read from a static field of MainActivity; a null interstitial gives a null
        // request, which callers count as no ad asked.
        InterstitialAd ad = (InterstitialAd) field(MainActivity.interstitialAdHelper, "interstitialAd");
        return ad == null ? null : ad.getRequest();
    }

    /** The main screen's banner and interstitial, and the list ad row among 13 files. */
    private static boolean[] adsAsked() throws Exception {
        // Thirteen files push the All Files list past position 12, where an ad row goes, so the
        // list shows 14 rows with the ad at index 12.
        for (int i = 0; i < 13; i++) {
            save(entity("/sdcard/Download", "file" + i, "bin", Constant.TYPE_FILE, 11 * MIB));
        }
        MainActivity main = startMain();
        List<View> rows = rows(list(main, 0), 14);
        // Each flag is true when that AdView holds a request, in the order banner, interstitial,
        // list ad row.
        return new boolean[]{((AdView) main.findViewById(R.id.adView_main)).getRequest() != null,
                interstitialRequest() != null, ((AdView) rows.get(12)).getRequest() != null};
    }

    /** The user moves on while the interstitial loads; a load that fails later moves no one again. */
    @Test
    public void aLoadFailingAfterTheUserMovedOnNavigatesNoMore() throws Exception {
        save(entity("/sdcard/Download", "file", "bin", Constant.TYPE_FILE, 11 * MIB));
        MainActivity main = startMain();
        CompleteDeleteActivity complete = Robolectric.buildActivity(CompleteDeleteActivity.class).setup().get();
        complete.goToMain(null);
        assertEquals(MainActivity.class.getName(), shadowOf(complete).getNextStartedActivity().getComponent().getClassName());
        ((InterstitialAd) field(MainActivity.interstitialAdHelper, "interstitialAd")).getAdListener().onAdFailedToLoad(0);
        // MainActivity was already started by goToMain, so the late failure must start no second
        // activity.
        assertNull(shadowOf(complete).getNextStartedActivity());

        // Tab 2 is the Directory tab; its one row opens a filtered list, and the row's own helper
        // is kept so its load can be failed after the tap.
        RecyclerView directories = list(main, 2);
        View row = rows(directories, 1).get(0);
        Object rowHelper = field(directories.getChildViewHolder(row), "interstitialAdHelper");
        row.performClick();
        settle();
        ((InterstitialAd) field(rowHelper, "interstitialAd")).getAdListener().onAdFailedToLoad(0);
        settle();
        // One back stack entry shows the tap navigated once; a second navigation on the late
        // failure would make it two.
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void fiveAdClicksWithinAWeekBlockAds() throws Exception {
        MainActivity main = startMain();
        AdView banner = main.findViewById(R.id.adView_main);
        // Four clicks stay under the limit, so nothing is blocked and the screen stays open.
        for (int click = 1; click <= 4; click++) {
            banner.getAdListener().onAdLeftApplication();
        }
        assertFalse(prefs().getBoolean(key(R.string.is_ad_blocked), false));
        assertFalse(main.isFinishing());
        // The fifth click within the week blocks ads, finishes this screen and starts MainActivity
        // again.
        banner.getAdListener().onAdLeftApplication();
        assertTrue(prefs().getBoolean(key(R.string.is_ad_blocked), false));
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A new main screen reads the blocked flag and shows only a text message, with no toolbar
        // and no banner.
        MainActivity blocked = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(blocked.findViewById(R.id.toolbar_id));
        assertNull(blocked.findViewById(R.id.adView_main));
        TextView screen = (TextView) ((ViewGroup) blocked.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(screen.getText().toString().contains("ads were clicked"));
    }

    @Test
    public void aClickPastSevenDaysFromTheFirstRestartsTheCount() {
        // A count of 4 with a first click eight days ago: the next click falls outside the
        // seven-day window, so the count restarts at 0 instead of reaching 5.
        prefs().edit().putInt(key(R.string.ad_click_count), 4)
                .putString(key(R.string.banner_ad_click_first_time),
                        DateTime.now(TimeZone.getDefault()).minusDays(8).toString()).commit();
        MainActivity main = startMain();
        ((AdView) main.findViewById(R.id.adView_main)).getAdListener().onAdLeftApplication();
        assertEquals(0, prefs().getInt(key(R.string.ad_click_count), -1));
        assertFalse(prefs().getBoolean(key(R.string.is_ad_blocked), false));
        assertFalse(main.isFinishing());
    }

    @Test
    public void adFreeUsersAreAskedNoAds() throws Exception {
        prefs().edit().putBoolean(key(R.string.is_ad_free), true).commit();
        assertEquals("[false, false, false]", Arrays.toString(adsAsked()));
    }

    @Test
    @Config(qualifiers = "en-rBN")
    public void usersInBruneiAreAskedNoAds() throws Exception {
        assertEquals("[false, false, false]", Arrays.toString(adsAsked()));
    }

    @Test
    public void otherUsersAreAskedEveryAd() throws Exception {
        assertEquals("[true, true, true]", Arrays.toString(adsAsked()));
    }
}
