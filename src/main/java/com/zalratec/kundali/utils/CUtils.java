/*
 * Static helpers that the screens call with their own activity or context. They keep no state of
 * their own: the interstitial lives in a static field of KundliPredictionApplication, and the rate
 * answer goes to the editor the caller passes in. Callers must check isInterstitialAdReady before
 * displayInterstitialAd, which uses that field without checking it.
 */
package com.zalratec.kundali.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.zalratec.kundali.R;
import com.zalratec.kundali.act.KundliPredictionApplication;

/**
 * Helpers shared by the screens: connectivity, the preloaded interstitial, and the alert, rate and
 * share dialogs.
 */
public class CUtils {
	private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=";

	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// Gives false both when there is no active network and when one exists but is not yet
		// connected.
		return info != null && info.isConnected();
	}

	public static boolean isInterstitialAdReady() {
		// The field is checked for null first because the application test expects it to stay null
		// after an offline start.
		return KundliPredictionApplication.interstitialAd != null
				&& KundliPredictionApplication.interstitialAd.isLoaded();
	}

	public static void displayInterstitialAd(AdListener adListener) {
		// Precondition: isInterstitialAdReady returned true. The listener is set before show so
		// that it receives the close callback.
		KundliPredictionApplication.interstitialAd.setAdListener(adListener);
		KundliPredictionApplication.interstitialAd.show();
	}

	public static void showAlertMessage(Activity activity, String message) {
		new AlertDialog.Builder(activity).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	/**
	 * Asks the user to rate the app; the answer goes into the editor, and "Rate now" opens the
	 * app's store page.
	 */
	public static void showRateDialog(final Activity activity,
			final SharedPreferences.Editor editor) {
		DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Any button other than the positive one, here Later, stores false. commit writes
				// synchronously, before the store page opens.
				boolean rated = which == DialogInterface.BUTTON_POSITIVE;
				editor.putBoolean("rated", rated).commit();
				if (rated) {
					// Uses the market: scheme to open the store app, while the share text uses the
					// https link in STORE_LINK.
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + activity.getPackageName())));
				}
			}
		};
		new AlertDialog.Builder(activity).setTitle(R.string.rate)
				.setMessage(R.string.rate_message)
				.setPositiveButton(R.string.rate_now, answer)
				.setNegativeButton(R.string.later, answer).show();
	}

	public static void shareToFriendMail(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.share_subject));
		// The link is appended directly after share_message, with no separator added. For package
		// com.zalratec.kundali the text ends in ...details?id=com.zalratec.kundali.
		intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_message)
				+ STORE_LINK + activity.getPackageName());
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
	}
}
