// Stand-in for the Google Mobile Ads SDK, which is not available here.
package com.google.android.gms.ads;

/** An ad request; it asks for nothing. */
public final class AdRequest {

	public static final String DEVICE_ID_EMULATOR = "";

	public static final class Builder {

		public Builder addTestDevice(String device) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
