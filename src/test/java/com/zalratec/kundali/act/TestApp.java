package com.zalratec.kundali.act;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The application the runner started, its network, and the hits analytics logs in dry run. */
class TestApp {
	static KundliPredictionApplication app() {
		return (KundliPredictionApplication) RuntimeEnvironment.getApplication();
	}

	static void goOffline() {
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	/** Starts the application again, once a pending ad load has ended, with no interstitial left from an earlier test. */
	static void restartApp() {
		ShadowLooper.idleMainLooper();
		KundliPredictionApplication.interstitialAd = null;
		app().onCreate();
		ShadowLooper.idleMainLooper();
	}

	/** Waits up to 5 s for analytics to log a hit holding all the parts. */
	static boolean hasHit(String... parts) throws InterruptedException {
		for (int tries = 0; tries < 50; tries++) {
			ShadowLooper.idleMainLooper();
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
				boolean all = item.msg.contains("Would have sent hit");
				for (String part : parts) {
					all &= item.msg.contains(part);
				}
				if (all) {
					return true;
				}
			}
			Thread.sleep(100);
		}
		return false;
	}
}
