package com.garretra.videotimestamp;

import android.content.DialogInterface;

import com.garretra.middletier.ui.UpgradeDialog;

/**
 * "Upgrade" button of the trial-limit dialog: opens the full app's store page.
 */
class UpgradeClickListener implements DialogInterface.OnClickListener
{
    final TrialLimitLoaderCallbacks2 callbacks;

    UpgradeClickListener(TrialLimitLoaderCallbacks2 callbacks)
    {
        this.callbacks = callbacks;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        new UpgradeDialog(callbacks.activity, "com.garretra.videotimestamp").onClick(dialog, which);
    }
}
