/*
 * Holds state shared across the process. It keeps a lazily built cache of analytics trackers, one
 * per TrackerName, and a static interstitial ad that starts loading when the process starts, so
 * activities can display it later. isInterstitialAdRequested blocks a second request while one is
 * pending, and the ad listener clears it on load or failure.
 */
package com.zalratec.kundali.act;

import android.app.Application;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.zalratec.kundali.R;
import com.zalratec.kundali.utils.CUtils;
import com.zalratec.kundali.utils.ConstGlobalVariables;

import java.util.HashMap;

public class KundliPredictionApplication extends Application {

	// The following line should be changed to include the correct property id.
	private static final String PROPERTY_ID = "UA-XXXXXX-X";

    /**
     * Static, so activities such as HomeScreen can read the ad without holding a reference to the
     * Application.
     */
    public static InterstitialAd interstitialAd=null;
    /**
     * True while a load request is outstanding.
     */
    private boolean isInterstitialAdRequested=false;

  public enum TrackerName {
    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER,
  }

    public KundliPredictionApplication() {
    super();
  }

	/**
	 * Accessed only through the synchronized getTracker.
	 */
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * The first call for a name builds its tracker: APP_TRACKER from PROPERTY_ID, GLOBAL_TRACKER
	 * from an XML config, and any other name from the ecommerce config. Each tracker enables
	 * advertising ID collection; later calls return the cached instance.
	 */
	synchronized public Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker t = null;

			if (trackerId == TrackerName.APP_TRACKER) {
				t = analytics.newTracker(PROPERTY_ID);
			} else if (trackerId == TrackerName.GLOBAL_TRACKER) {
				t = analytics.newTracker(R.xml.global_tracker);
			} else {
				t = analytics.newTracker(R.xml.ecommerce_tracker);
			}
			t.enableAdvertisingIdCollection(true);
			mTrackers.put(trackerId, t);
		}
		return mTrackers.get(trackerId);
	}

    @Override
    public void onCreate() {
        super.onCreate();
        // A load is started only when CUtils reports no ready ad.
        if (!CUtils.isInterstitialAdReady()) // If interstitial ad is not ready yet
            loadInterstitialAd();
    }

    public void loadInterstitialAd() {
        // Offline returns without setting the request flag, so a later call can still start a
        // load.
        if(!CUtils.isConnectingToInternet(getApplicationContext())) {

            return;
        }
        try {
            if (ConstGlobalVariables.SHOW_INTERSTITIAL_AD) {
                // The ad object is created once and reused for later loads.
                if (interstitialAd == null) {
                    interstitialAd = new InterstitialAd(this);
                    interstitialAd.setAdUnitId(ConstGlobalVariables.INTERESTITIAL_AD_ID);
                }
                if (!isInterstitialAdRequested && !interstitialAd.isLoaded() && interstitialAd != null) {
                    AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                    interstitialAd.loadAd(adRequestBuilder.build());
                    isInterstitialAdRequested = true;
                    // The listener resets the flag on success or failure, which lets the next
                    // loadInterstitialAd call request again.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            isInterstitialAdRequested = false;
                            super.onAdLoaded();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            isInterstitialAdRequested = false;
                            super.onAdFailedToLoad(errorCode);
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any exception resets the flag, so a later call can request again.
            isInterstitialAdRequested = false;
        }
	}
}
