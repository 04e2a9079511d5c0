package com.zalratec.kundali.utils;

/**
 * The app's fixed settings: the online kundli page, the ad unit ids and the feedback address.
 */
public class ConstGlobalVariables {
	public static final String ONLINE_KUNDLI_URL = "https://kundli.example.com/online-kundli";
	public static final boolean SHOW_INTERSTITIAL_AD = true;
	public static final String INTERESTITIAL_AD_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	public static final String MY_AD_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
	public static final String FEEDBACK_EMAIL = "feedback@example.com";
}
