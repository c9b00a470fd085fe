/*
 * DismissDialogRunnable under another name; it passes its callback straight to that constructor.
 */
package com.garretra.videotimestamp;

/** Same as DismissDialogRunnable. */
class DismissAlertRunnable extends DismissDialogRunnable {

    DismissAlertRunnable(EULAActivity.LicenseCallback callback) {
        super(callback);
    }
}
