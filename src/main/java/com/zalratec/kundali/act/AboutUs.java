package com.zalratec.kundali.act;

import android.app.Activity;
import android.os.Bundle;

import com.zalratec.kundali.R;

/**
 * Shows what the app is, with its disclaimer.
 */
public class AboutUs extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
	}
}
