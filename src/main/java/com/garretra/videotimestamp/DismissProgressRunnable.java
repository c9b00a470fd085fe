/*
 * DismissDialogRunnable under another name; it passes its callback straight to that constructor.
 */
package com.garretra.videotimestamp;

/** Same as DismissDialogRunnable. */
class DismissProgressRunnable extends DismissDialogRunnable {

    DismissProgressRunnable(EULAActivity.LicenseCallback callback) {
        super(callback);
    }
}
