// Stand-in for the Google Mobile Ads SDK, which is not available here.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner view: an empty view that shows no ads. */
public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize size) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	/** Called from onResume. */
	public void a() {
	}

	/** Called from onPause. */
	public void b() {
	}

	/** Called when the activity finishes. */
	public void c() {
	}
}
