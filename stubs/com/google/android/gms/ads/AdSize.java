// Stand-in for the ad service's banner sizes (the real ad SDK is not rebuilt): names the size, nothing more.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
