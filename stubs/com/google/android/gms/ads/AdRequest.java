// Stand-in for the Google Mobile Ads SDK, which is not available here.
package com.google.android.gms.ads;

/** An ad request; it asks for nothing. */
public final class AdRequest {

	public static final String a_4 = "";

	public static final class Builder {

		public Builder b(String device) {
			return this;
		}

		public AdRequest a() {
			return new AdRequest();
		}
	}
}
