/*
 * Dialog button listener that hands the click to a new UpgradeDialog, which opens the store page
 * for this app's own package, and then finishes the EULA activity.
 */
package com.garretra.videotimestamp;

import android.content.DialogInterface;

import com.garretra.middletier.ui.UpgradeDialog;

/** Opens the app's store page, then closes the entry screen. */
class BuyClickListener implements DialogInterface.OnClickListener {
    final EULAActivity activity;

    BuyClickListener(EULAActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new UpgradeDialog(activity, activity.getPackageName()).onClick(dialog, which);
        activity.finish();
    }
}
