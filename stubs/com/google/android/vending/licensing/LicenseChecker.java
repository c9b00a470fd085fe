// Stand-in for the Play licensing library, which is not available here.
package com.google.android.vending.licensing;

import android.os.Handler;
import android.os.Looper;

/**
 * There is no licence server here, so every check is refused. The answer comes on the main
 * thread, where the callback shows its dialog.
 */
public class LicenseChecker {

	public void checkAccess(final LicenseCheckerCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.dontAllow(Policy.NOT_LICENSED);
			}
		});
	}

	public void onDestroy() {
	}
}
