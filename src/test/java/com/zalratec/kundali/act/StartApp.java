/*
 * Resolves the launcher activity from the package manager instead of naming HomeScreen, then
 * builds it with setup(). It writes to standard output the loaded URL, the loading text, whether
 * each main view is visible, and the title and message of any alert still showing. It asserts
 * nothing.
 */
package com.zalratec.kundali.act;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalratec.kundali.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as Android does (the application, then the manifest's launcher activity) and
 * prints what the home screen shows. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		// Idles first so that any work posted while the application started has run before the
		// activity is built.
		ShadowLooper.idleMainLooper();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.zalratec.kundali");
		// Class.forName on the manifest's component name; the cast to Class<Activity> is
		// unchecked, hence the suppression.
		Activity home = Robolectric.buildActivity((Class<Activity>) Class.forName(
				launch.getComponent().getClassName()), launch).setup().get();
		System.out.println("Started " + home.getClass().getSimpleName() + ", WebView loads "
				+ shadowOf((WebView) home.findViewById(R.id.webview)).getLastLoadedUrl());
		System.out.println("Loading text: " + ((TextView) home.findViewById(R.id.tvLoading)).getText());
		// Anything not VISIBLE, whether INVISIBLE or GONE, is printed as hidden.
		for (int id : new int[] { R.id.webview, R.id.linearProgess, R.id.button_reload,
				R.id.buttom_bar, R.id.advLayout }) {
			View view = home.findViewById(id);
			System.out.println(home.getResources().getResourceEntryName(id)
					+ (view.getVisibility() == View.VISIBLE ? " visible" : " hidden"));
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Only a dialog still showing is printed, so one already dismissed during startup is left
		// out.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + shadowOf(dialog).getTitle() + ": "
					+ shadowOf(dialog).getMessage());
		}
	}
}
