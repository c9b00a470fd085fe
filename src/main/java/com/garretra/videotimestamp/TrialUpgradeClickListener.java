package com.garretra.videotimestamp;

import android.content.DialogInterface;

import com.garretra.middletier.ui.UpgradeDialog;

/**
 * "Upgrade" button of the camera screen's trial-limit dialog: opens the full app's store page.
 */
class TrialUpgradeClickListener implements DialogInterface.OnClickListener {
    final TrialLimitLoaderCallbacks callbacks;

    TrialUpgradeClickListener(TrialLimitLoaderCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void onClick(DialogInterface dialog, int which) {
        new UpgradeDialog(callbacks.activity, "com.garretra.videotimestamp").onClick(dialog, which);
    }
}
