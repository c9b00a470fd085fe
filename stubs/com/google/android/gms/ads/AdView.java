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

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
	}
}
