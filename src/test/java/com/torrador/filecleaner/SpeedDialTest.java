package com.torrador.filecleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdView;
import com.leinardi.android.speeddial.FabWithLabelView;
import com.leinardi.android.speeddial.SpeedDialView;
import com.torrador.filecleaner.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Rate us, Follow us and Remove ads in the speed dial. */
public class SpeedDialTest extends AppTestSupport {

    private static void select(MainActivity main, int id) {
        SpeedDialView dial = main.findViewById(R.id.speedDial);
        dial.open();
        // Children that are not FabWithLabelView are skipped. The first action with the id is
        // clicked and the search stops; when none matches, the test fails instead of clicking
        // nothing.
        for (int i = 0; i < dial.getChildCount(); i++) {
            View child = dial.getChildAt(i);
            if (child instanceof FabWithLabelView && ((FabWithLabelView) child).getSpeedDialActionItem().getId() == id) {
                ((FabWithLabelView) child).getFab().performClick();
                return;
            }
        }
        throw new AssertionError("no action " + id);
    }

    private static boolean adFree() {
        // A missing preference counts as not ad-free.
        return prefs().getBoolean(key(R.string.is_ad_free), false);
    }

    @Test
    public void rateAndFollowOpenTheirPages() {
        MainActivity main = startMain();
        select(main, R.id.rate_us);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The store page is opened by the package name, through the market scheme.
        assertEquals("market://details?id=com.torrador.filecleaner", rate.getDataString());
        select(main, R.id.follow_us);
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("https://www.facebook.com/"));
    }

    @Test
    public void removeAdsEndsUnpaid() {
        MainActivity main = startMain();
        select(main, R.id.ad_free);
        settle();
        // A cancelled purchase must leave the flag false and the activity open.
        assertFalse(adFree());
        assertFalse(main.isFinishing());
    }

    @Test
    public void removeAdsRestoresAnOwnedPurchase() {
        MainActivity main = startMain();
        // Marked before the click, so the store already reports the product as owned when Remove
        // ads is chosen.
        BillingClient.markOwned(main, "com.torrador.filecleaner.remove.ads");
        select(main, R.id.ad_free);
        assertTrue(adFree());
        assertTrue(main.isFinishing());
        // The activity ends and starts again, and this intent is replayed to build the ad-free
        // screen.
        Intent relaunch = shadowOf(main).getNextStartedActivity();

        MainActivity adFree = Robolectric.buildActivity(MainActivity.class, relaunch).setup().get();
        // Two actions remain, one fewer than the three used above. The banner never receives a
        // request, because the stub's AdView only records what loadAd is handed.
        assertEquals(2, ((SpeedDialView) adFree.findViewById(R.id.speedDial)).getActionItems().size());
        assertNull(((AdView) adFree.findViewById(R.id.adView_main)).getRequest());
    }
}
