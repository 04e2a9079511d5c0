/*
 * Shows the page at ConstGlobalVariables.ONLINE_KUNDLI_URL in a WebView, with a bottom action bar
 * and a banner ad. When the page cannot load, it falls back to a connectivity dialog or a reload
 * button. onCreate wires the views, shows an interstitial already loaded by the Application,
 * restores saved WebView state and then calls checkConnectivity. checkConnectivity either loads
 * the page through loadUrlToWebView or offers the wireless settings or an exit. The
 * WebChromeClient reveals the page and action bar once progress reaches 100. The WebViewClient's
 * error callback blanks the page, shows the reload button and sets webError, which onKeyDown reads
 * to decide what Back does.
 */
package com.zalratec.kundali.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.zalratec.kundali.R;
import com.zalratec.kundali.utils.CUtils;
import com.zalratec.kundali.utils.ConstGlobalVariables;

/**
 * The activity is itself the click listener, so the four action icons share one switch in onClick,
 * while the reload button gets its own anonymous listener.
 */
public class HomeScreen extends FragmentActivity implements View.OnClickListener {
	static final String TAG = "Splash";
	private Button button_reload;
	private LinearLayout buttom_bar;
	private ProgressBar progress;
	private TextView tvLoad;
	/**
	 * onCreate replaces this with a string resource, and it becomes the prefix of the progress
	 * text; at 45 percent the label reads loading + "45 %".
	 */
	private String loading = "Loading...";
	private WebView webView = null;
	/**
	 * While false, console messages from the page are dropped silently, because onConsoleMessage
	 * returns true either way.
	 */
	boolean debugMode = false;
	private boolean webViewLoaded = false;
	/**
	 * Set by the WebViewClient on a load error and cleared only by the reload button; onKeyDown
	 * checks it first.
	 */
	private boolean webError = false;
	AnimationDrawable frameAnimation = null;
	private ImageView imgRateApp, imgShareApp, imgFeedback, imgInfo;
	private Button buttonContinue;
	private ImageView imageProgress;
	private InterstitialAd interstitial;
	/**
	 * The time, in milliseconds, that AsynToShowSplash sleeps before calling showLoading.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 1000;
	private LinearLayout advLayout;
	private LinearLayout progressLayout;
	Tracker tracker = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sub_screen);
		imgRateApp = (ImageView) findViewById(R.id.imgRate);
		imgShareApp = (ImageView) findViewById(R.id.imgShare);
		imgFeedback = (ImageView) findViewById(R.id.imgFeedback);
		imgInfo = (ImageView) findViewById(R.id.imgInfo);

		imgRateApp.setOnClickListener(this);
		imgShareApp.setOnClickListener(this);
		imgFeedback.setOnClickListener(this);
		imgInfo.setOnClickListener(this);
		buttom_bar = (LinearLayout) findViewById(R.id.buttom_bar);
		button_reload = (Button) findViewById(R.id.button_reload);
		progress = (ProgressBar) findViewById(R.id.progressBar1);
		progress.setProgressDrawable(getResources().getDrawable(
				R.drawable.progressbar_bg));
		progressLayout=(LinearLayout) findViewById(R.id.linearProgess);

		tvLoad = (TextView) findViewById(R.id.tvLoading);
		webView = (WebView) findViewById(R.id.webview);
		loading = getResources().getString(R.string.loading);
		// The bar stays hidden until page progress reaches 100.
		buttom_bar.setVisibility(View.GONE);
		// The soft keyboard is hidden only when some view already holds focus, since hiding it
		// needs that view's window token.
		if (getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), 0);
		}

		// Keeps a reference to the Application's shared interstitial, so that onDestroy and the
		// Back handler can detach its listener.
		if (CUtils.isInterstitialAdReady()) { // If interstitial ad is ready
			interstitial = KundliPredictionApplication.interstitialAd;
			CUtils.displayInterstitialAd(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
				};
			});
		}

		// Restores the WebView history that onSaveInstanceState wrote into the bundle.
		if (savedInstanceState != null) {
			((WebView) findViewById(R.id.webview))
					.restoreState(savedInstanceState);
		}

		// The reload button clears webError and hides the WebView until the new load reaches 100
		// percent. If the device is still offline, the connectivity dialog is shown again instead.
		button_reload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CUtils.isConnectingToInternet(HomeScreen.this)) {
					webView.clearFormData();
					webView.setVisibility(View.GONE);
					webError = false;
					loadUrlToWebView();
					button_reload.setVisibility(View.GONE);
				} else {
					checkConnectivity();
				}
			}
		});

		// Starts the first load, or shows the offline dialog.
		checkConnectivity();

		showAdvertisement();
	}

	private void showLoading() {
		// The same animation object is used again on the continue button once the delay ends.
		Animation fadeInTextAsBtn = new AlphaAnimation(0.0f, 2.0f);
		fadeInTextAsBtn.setDuration(600);

		imageProgress.setAnimation(fadeInTextAsBtn);

		imageProgress.setBackgroundResource(R.drawable.loading);
		frameAnimation = (AnimationDrawable) imageProgress.getBackground();
		frameAnimation.start();

		// Stop the loading animation after a delay and reveal the continue button
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs on the main thread 3000 ms after the frame animation starts.
				if (frameAnimation != null) {
					frameAnimation.stop();
				}
				imageProgress.setVisibility(View.GONE);
				buttonContinue.startAnimation(fadeInTextAsBtn);
				buttonContinue.setVisibility(View.VISIBLE);

			}
		}, 3000);
	}

	@Override
	protected void onDestroy() {
		// Detaches the listener from the interstitial, which is held statically by the Application
		// and outlives this activity.
		if (interstitial != null) {
			interstitial.setAdListener(null);
		}
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Sends one event each time the screen becomes visible, with an empty screen name.
		googleAnalyticSendWitPlayServie(HomeScreen.this, "SCREEN", "HOME", "");
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@SuppressLint("NewApi")
	private void loadUrlToWebView() {
		 // Shows the progress area before the load starts, so it is visible even before the first
		 // progress callback arrives.
		 progressLayout.setVisibility(View.VISIBLE);
		webView.loadUrl(ConstGlobalVariables.ONLINE_KUNDLI_URL);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setGeolocationDatabasePath(
				getCacheDir().getPath());
		webView.getSettings().setGeolocationEnabled(true);
		// Applies only on API levels 11 through 16; the NewApi suppression on this method covers
		// that call.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB
				&& android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			webView.getSettings().setEnableSmoothTransition(false);
		}
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onConsoleMessage(ConsoleMessage cm) {

				// Console output is shown only in debug mode; returning true marks the message as
				// handled.
				if (debugMode)
					CUtils.showAlertMessage(HomeScreen.this,
							cm.message() + " -- From line " + cm.lineNumber()
									+ " of " + cm.sourceId());

				return true;
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					android.webkit.GeolocationPermissions.Callback callback) {

				// Location is granted, and remembered, only when the origin's host equals the app
				// URL's host, ignoring case. Any other origin, or a null one, is refused.
				boolean allowed = isAppOrigin(origin);
				callback.invoke(origin, allowed, allowed);
				super.onGeolocationPermissionsShowPrompt(origin, callback);

			}

			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Every progress event shows the progress views again, so a reload after an
				// earlier completion brings them back.
				HomeScreen.this.progress.setVisibility(View.VISIBLE);
				HomeScreen.this.tvLoad.setVisibility(View.VISIBLE);
				 HomeScreen.this.progressLayout.setVisibility(View.VISIBLE);

				HomeScreen.this.progress.setProgress(progress);
				HomeScreen.this.tvLoad.setText(loading + progress + " %");
				 // At 100 percent, the progress UI is swapped for the page and the action bar, and
				 // webViewLoaded is set.
				 if (progress == 100) {

				HomeScreen.this.progress.setVisibility(View.GONE);
				HomeScreen.this.tvLoad.setVisibility(View.GONE);
				 progressLayout.setVisibility(View.GONE);
				buttom_bar.setVisibility(View.VISIBLE);
                webView.setVisibility(View.VISIBLE);
				HomeScreen.this.webViewLoaded = true;
				 }
			}

		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Loads a blank page in place of the WebView's own error page.
				view.loadUrl("about:blank");
				// Posted on the view with a 100 ms delay, so the reload button appears and the
				// WebView is hidden after the about:blank load has been issued.
				view.postDelayed(new Runnable() {

					@Override
					public void run() {

						button_reload.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.GONE);
					}
				}, 100);

				// Makes Back close the activity instead of stepping through history, until a reload.
				webError = true;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads every link inside this WebView instead of handing it to another app;
				// returning true tells the WebView the load was already handled.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);
			}
		});
	}

	private boolean isAppOrigin(String origin) {
		if (origin == null) {
			return false;
		}
		String appHost = Uri.parse(ConstGlobalVariables.ONLINE_KUNDLI_URL).getHost();
		String requestedHost = Uri.parse(origin).getHost();
		return appHost != null && appHost.equalsIgnoreCase(requestedHost);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		webView.saveState(outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void showAdvertisement() {
		advLayout = (LinearLayout) findViewById(R.id.advLayout);
		// Clears the container first, so each call leaves exactly one banner.
		advLayout.removeAllViews();
		// Create the AdView and load a request.
		AdView adView = new AdView(this);
		// SMART_BANNER sizes the ad to the screen width.
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(ConstGlobalVariables.MY_AD_ID);

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// Add the AdView to the view hierarchy.
		advLayout.addView(adView);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		// The error case is checked before canGoBack, so after a failed load Back closes the
		// screen even if history entries exist, including the about:blank page.
		if (keyCode == KeyEvent.KEYCODE_BACK && webError) {
			this.finish();
			res = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			res = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With no history left, the interstitial listener is detached before finishing, as in
			// onDestroy.
			if (interstitial != null) {
				interstitial.setAdListener(null);
			}
			HomeScreen.this.finish();
			res = true;
		}
		// Keys other than Back return false without reaching super.onKeyDown.
		return res;
	}

	// function to send data to google analytic server

	public static void googleAnalyticSendWitPlayServie(Activity activity,
			String action, String label, String screenName) {

		// Get tracker.
		Tracker t = ((KundliPredictionApplication) activity.getApplication())
				.getTracker(KundliPredictionApplication.TrackerName.APP_TRACKER);
		// Set screen name.
		t.setScreenName(screenName);

		// Send an event.
		t.send(new HitBuilders.EventBuilder().setCategory("UX")
				.setAction(action).setLabel(label).build());

	}

	/**
	 * The editor for the "rate_app" preferences is passed to CUtils.showRateDialog and committed
	 * as soon as that call returns. Only what showRateDialog wrote before returning is saved by
	 * this commit.
	 */
	private void rateApp() {
		SharedPreferences sharedPreferences = getSharedPreferences("rate_app",
				MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
		CUtils.showRateDialog(this, prefsEditor);
		prefsEditor.commit();
	}

	private void checkConnectivity() {
		if (CUtils.isConnectingToInternet(HomeScreen.this)) {
			loadUrlToWebView();
		} else {
			// Offline: the page and the action bar are hidden behind a dialog that cannot be
			// cancelled.
			webView.setVisibility(View.GONE);
			buttom_bar.setVisibility(View.GONE);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			String msg = getResources().getString(R.string.please_connect);
			builder.setMessage(msg)
					.setTitle(getString(R.string.error_connection))
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.connect),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog, int id) {
									// Opens the system wireless settings and closes the dialog.
									Intent intent = new Intent(
											Settings.ACTION_WIRELESS_SETTINGS);
									HomeScreen.this.startActivity(intent);
									dialog.cancel();
									dialog.dismiss();
								}
							})
					.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Cancel closes the screen, since nothing can be shown without
									// a connection.
									dialog.dismiss();
									HomeScreen.this.finish();
								}
							});

			builder.create().show();
		}

	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgShare:
			CUtils.shareToFriendMail(this);
			googleAnalyticSendWitPlayServie(this, "SCREEN", "SHARE TO FRIEND",
					"");
			break;
		case R.id.imgRate:
			rateApp();
			googleAnalyticSendWitPlayServie(this, "SCREEN", "RATE APPLICATION",
					"");
			break;
		case R.id.imgFeedback:
			openFeedbackDialog();
			googleAnalyticSendWitPlayServie(this, "SCREEN", "FEED BACK", "");
			break;
		case R.id.imgInfo:
			// Opens AboutUs; the analytics label for it is "DISCLAIMER".
			Intent intent = new Intent(this, AboutUs.class);
			startActivity(intent);
			googleAnalyticSendWitPlayServie(this, "SCREEN", "DISCLAIMER", "");
			break;
		default:
			break;
		}
	}

	private void openFeedbackDialog() {
		DialogFeedbackToAstroSage feedbackDialog = new DialogFeedbackToAstroSage(this);
		feedbackDialog.show();
	}

	/**
	 * Returns true only when Play Services reports SUCCESS. A recoverable error shows the
	 * library's dialog with request code 9000, while an unsupported device finishes the activity;
	 * both return false.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						9000).show();
			} else {
				Log.e(TAG, "This device is not supported.");
				finish();
			}
			return false;
		}else {
			Log.e(TAG, "This device  supported.");
		}
		return true;
	}

	/**
	 * Sleeps on a background thread, then calls showLoading on the UI thread in onPostExecute.
	 */
	class AsynToShowSplash extends AsyncTask<String, Long, Void> {

		public AsynToShowSplash() {

		}

		@Override
		protected Void doInBackground(String... params) {

			try {
				// An interruption is logged, and onPostExecute still runs showLoading.
				Thread.sleep(SPLASH_DISPLAY_LENGHT);
			} catch (InterruptedException e) {
				e.printStackTrace();

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			showLoading();
		}

   }

}
