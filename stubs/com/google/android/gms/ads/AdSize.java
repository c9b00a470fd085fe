// Stand-in for the Google Mobile Ads SDK, which is not available here.
package com.google.android.gms.ads;

/** A banner size. */
public final class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();
}
