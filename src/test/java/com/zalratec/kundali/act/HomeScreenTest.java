/*
 * Drives HomeScreen under Robolectric through its page load, offline and load-error paths, the
 * Back key, its web client callbacks and the bottom-bar buttons, checking views, dialogs and
 * started intents. Each test builds a fresh activity with start(). The helpers reach the WebView
 * and alerts through Robolectric shadows, and they run the main looper so that posted work and
 * dialog clicks take effect before anything is asserted. Network state and the preloaded
 * interstitial are set through TestApp before start() wherever a test depends on them.
 */
package com.zalratec.kundali.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.zalratec.kundali.R;
import com.zalratec.kundali.utils.CUtils;
import com.zalratec.kundali.utils.ConstGlobalVariables;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
	/**
	 * The URL the tests expect HomeScreen to load first and to load again on a successful reload.
	 */
	private static final String URL = ConstGlobalVariables.ONLINE_KUNDLI_URL;

	private static HomeScreen start() {
		// setup() runs create, start, resume and visible, so the first load, and any offline
		// dialog, has happened before the test sees the activity.
		return Robolectric.buildActivity(HomeScreen.class).setup().get();
	}

	private static WebView webView(HomeScreen home) {
		return (WebView) home.findViewById(R.id.webview);
	}

	private static int visibility(HomeScreen home, int id) {
		return home.findViewById(id).getVisibility();
	}

	private static void failLoad(HomeScreen home) {
		WebView web = webView(home);
		// Reports a load error for the page's own URL through the client HomeScreen installed. The
		// main looper then runs 100 ms ahead so that anything the error posted has run.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net error", URL);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static AlertDialog shownAlert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Also returns null when the latest alert has been dismissed, so tests can assert that no
		// dialog is up.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling after the click lets the dialog's listener and its dismissal finish before the
		// next assertion.
		ShadowLooper.idleMainLooper();
	}

	private static void openSecondPage(WebView web) {
		// Gives the WebView two history entries, the start page and a second page, so Back has
		// somewhere to go.
		shadowOf(web).pushEntryToHistory(URL);
		shadowOf(web).pushEntryToHistory(URL + "/chart");
	}

	private static Intent nextStarted(HomeScreen home) {
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void homeLoadsPageShowsProgressThenPageBarAdsAndLogsStart() throws Exception {
		// Restarting leaves a freshly loaded interstitial, so the later false can only come from
		// HomeScreen using it up on start.
		TestApp.restartApp();
		// Dry run makes analytics log hits instead of sending them, and those log lines are what
		// hasHit reads.
		GoogleAnalytics.getInstance(TestApp.app()).setDryRun(true);
		assertTrue(CUtils.isInterstitialAdReady());
		HomeScreen home = start();
		assertFalse("the preloaded interstitial is shown", CUtils.isInterstitialAdReady());
		WebView web = webView(home);
		assertEquals(URL, shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());

		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		// At 45 the label reads "Loading...45 %" and the bottom bar stays hidden; only 100 swaps
		// the progress view for the page and the bar.
		chrome.onProgressChanged(web, 45);
		assertEquals("Loading...45 %", ((TextView) home.findViewById(R.id.tvLoading)).getText().toString());
		assertEquals(View.GONE, visibility(home, R.id.buttom_bar));
		chrome.onProgressChanged(web, 100);
		assertEquals(View.GONE, visibility(home, R.id.linearProgess));
		assertEquals(View.VISIBLE, visibility(home, R.id.buttom_bar));
		assertEquals(View.VISIBLE, web.getVisibility());

		ViewGroup adv = (ViewGroup) home.findViewById(R.id.advLayout);
		assertEquals(1, adv.getChildCount());
		assertTrue(adv.getChildAt(0) instanceof AdView);
		assertTrue(TestApp.hasHit("ea=SCREEN, ec=UX, el=HOME,"));
	}

	@Test
	public void offlineAsksToConnectThenOpensSettingsOrCloses() {
		// Offline before start, so no URL may be loaded and the connection alert appears instead.
		TestApp.goOffline();
		HomeScreen home = start();
		assertNull(shadowOf(webView(home)).getLastLoadedUrl());
		AlertDialog dialog = shownAlert();
		assertEquals(home.getString(R.string.error_connection), shadowOf(dialog).getTitle());
		assertEquals(home.getString(R.string.please_connect), shadowOf(dialog).getMessage());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, nextStarted(home).getAction());
		assertFalse(home.isFinishing());

		// A second start shows the alert again; this time the negative button must finish the
		// activity.
		home = start();
		press(shownAlert(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(home.isFinishing());
	}

	@Test
	public void loadErrorShowsReloadThatReloadsOnlineOrAsksToConnect() {
		HomeScreen home = start();
		WebView web = webView(home);
		failLoad(home);
		// After an error the WebView is expected to hold about:blank, to be hidden, and to show
		// the reload button in its place.
		assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, visibility(home, R.id.button_reload));
		assertEquals(View.GONE, web.getVisibility());

		home.findViewById(R.id.button_reload).performClick();
		assertEquals(URL, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, visibility(home, R.id.button_reload));
		assertNull(shownAlert());
		openSecondPage(web);
		// Back must step through history after a successful reload, which shows the error state
		// was cleared.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertFalse("Back steps through history once reloaded", home.isFinishing());

		failLoad(home);
		// Second failure, now offline: reload must not load the URL again and must show the
		// connection alert instead.
		TestApp.goOffline();
		home.findViewById(R.id.button_reload).performClick();
		assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
		assertEquals(home.getString(R.string.error_connection), shadowOf(shownAlert()).getTitle());
	}

	@Test
	public void backGoesBackInHistoryElseClosesAndAlwaysClosesAfterError() {
		HomeScreen home = start();
		// With no history, Back finishes the activity yet still reports the key as handled.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertTrue(home.isFinishing());

		home = start();
		WebView web = webView(home);
		openSecondPage(web);
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(home.isFinishing());
		// Keys other than Back are not consumed.
		assertFalse(home.onKeyDown(KeyEvent.KEYCODE_MENU, null));

		openSecondPage(web);
		// After a load error, Back finishes the activity even though history is available.
		failLoad(home);
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertTrue(home.isFinishing());
	}

	@Test
	public void linksStayInsideLocationOnlyForOwnHostConsoleAlertOnlyInDebug() {
		HomeScreen home = start();
		WebView web = webView(home);
		// Returning true with the URL loaded in the same WebView keeps every link inside the app,
		// foreign hosts included.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example.org/"));
		assertEquals("https://other.example.org/", shadowOf(web).getLastLoadedUrl());

		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		final StringBuilder granted = new StringBuilder();
		GeolocationPermissions.Callback callback = new GeolocationPermissions.Callback() {
			@Override
			public void invoke(String origin, boolean allow, boolean retain) {
				granted.append(origin).append(allow && retain ? " yes;" : " no;");
			}
		};
		// Location is expected to be granted and retained only for the kundli page's host, matched
		// regardless of case, scheme and port. It is denied for other hosts and for a null origin.
		chrome.onGeolocationPermissionsShowPrompt("http://KUNDLI.example.com:8080", callback);
		chrome.onGeolocationPermissionsShowPrompt("https://other.example.org", callback);
		chrome.onGeolocationPermissionsShowPrompt(null, callback);
		assertEquals("http://KUNDLI.example.com:8080 yes;https://other.example.org no;null no;",
				granted.toString());

		ConsoleMessage message = new ConsoleMessage("oops", "page.js", 7, ConsoleMessage.MessageLevel.ERROR);
		// Console messages are consumed either way but shown as an alert only when debugMode is
		// set, in the form message -- From line N of source.
		assertTrue(chrome.onConsoleMessage(message));
		assertNull(shownAlert());
		home.debugMode = true;
		chrome.onConsoleMessage(message);
		assertEquals("oops -- From line 7 of page.js", shadowOf(shownAlert()).getMessage());
	}

	@Test
	public void rateOpensStorePageAndRecordsAnswer() {
		HomeScreen home = start();
		home.findViewById(R.id.imgRate).performClick();
		press(shownAlert(), DialogInterface.BUTTON_POSITIVE);
		Intent store = nextStarted(home);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.zalratec.kundali", store.getDataString());
		// The answer is expected in preferences named rate_app, so HomeScreen's editor must write
		// there.
		assertTrue(home.getSharedPreferences("rate_app", 0).getBoolean("rated", false));
	}

	@Test
	public void shareOpensChooserWithStoreLink() {
		HomeScreen home = start();
		home.findViewById(R.id.imgShare).performClick();
		Intent chooser = nextStarted(home);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The actual share intent travels inside the chooser as EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.zalratec.kundali"));
	}

	@Test
	public void feedbackRefusesEmptyMessageAndSendsFilledOne() {
		HomeScreen home = start();
		home.findViewById(R.id.imgFeedback).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof DialogFeedbackToAstroSage);
		EditText text = (EditText) dialog.findViewById(R.id.etFeedback);
		// Spaces only, which trim to empty, so Send is refused: the dialog stays up, the error is
		// set and nothing is started.
		text.setText("  ");
		dialog.findViewById(R.id.btnSend).performClick();
		assertTrue(dialog.isShowing());
		assertNotNull(text.getError());
		assertNull(nextStarted(home));

		text.setText("Nice charts");
		dialog.findViewById(R.id.btnSend).performClick();
		Intent mail = nextStarted(home);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:" + ConstGlobalVariables.FEEDBACK_EMAIL, mail.getDataString());
		assertEquals("Nice charts", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void infoOpensAboutUsWithItsText() {
		HomeScreen home = start();
		home.findViewById(R.id.imgInfo).performClick();
		Intent intent = nextStarted(home);
		assertEquals(AboutUs.class.getName(), intent.getComponent().getClassName());
		// Starting AboutUs from the captured intent checks that its layout shows about_text.
		AboutUs about = Robolectric.buildActivity(AboutUs.class, intent).setup().get();
		assertEquals(about.getString(R.string.about_text),
				((TextView) about.findViewById(R.id.tvAbout)).getText().toString());
	}

	@Test
	public void rotationKeepsPageHistory() {
		ActivityController<HomeScreen> controller = Robolectric.buildActivity(HomeScreen.class).setup();
		WebView web = webView(controller.get());
		openSecondPage(web);
		// recreate destroys and rebuilds the activity. Two or more entries in the new WebView mean
		// the page history was carried across.
		controller.recreate();
		assertTrue(webView(controller.get()).copyBackForwardList().getSize() >= 2);
	}
}
