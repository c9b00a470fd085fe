package com.garretra.videotimestamp;

import com.google.android.vending.licensing.LicenseChecker;

/** Sets up the licence checker and its callback, then starts the check. */
class LicenseCheckRunnable implements Runnable {
    final EULAActivity activity;

    LicenseCheckRunnable(EULAActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.callback = activity.new LicenseCallback();
        activity.licenseChecker = new LicenseChecker();
        activity.checkLicense();
    }
}
