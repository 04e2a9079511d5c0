/*
 * Checks the application object. Starting it must preload the interstitial only when a network is
 * present. Analytics events must go out through the app tracker with the screen name, category and
 * label, while each tracker name maps to exactly one tracker.
 */
package com.zalratec.kundali.act;

import static com.zalratec.kundali.act.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.zalratec.kundali.act.KundliPredictionApplication.TrackerName;
import com.zalratec.kundali.utils.CUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KundliPredictionApplicationTest {
	@Test
	public void startPreloadsInterstitialOnlyWhenOnline() {
		TestApp.restartApp();
		assertTrue(CUtils.isInterstitialAdReady());

		// goOffline comes before restartApp because the interstitial is set up at startup. The
		// restart clears the field, so null here means no load was begun.
		TestApp.goOffline();
		TestApp.restartApp();
		assertNull(KundliPredictionApplication.interstitialAd);
	}

	@Test
	public void eventGoesThroughAppTrackerAndTrackersAreKeptPerName() throws Exception {
		GoogleAnalytics.getInstance(app()).setDryRun(true);
		// The activity is only built, not created; the call needs nothing from it beyond being an
		// instance.
		HomeScreen.googleAnalyticSendWitPlayServie(
				Robolectric.buildActivity(HomeScreen.class).get(), "TEST", "TRACKED", "home");
		assertTrue(TestApp.hasHit("cd=home", "ea=TEST, ec=UX, el=TRACKED", "tid=UA-XXXXXX-X"));

		assertSame(app().getTracker(TrackerName.APP_TRACKER), app().getTracker(TrackerName.APP_TRACKER));
		assertNotSame(app().getTracker(TrackerName.GLOBAL_TRACKER),
				app().getTracker(TrackerName.ECOMMERCE_TRACKER));
		assertEquals("UA-XXXXXX-X", app().getTracker(TrackerName.GLOBAL_TRACKER).get("&tid"));
	}
}
