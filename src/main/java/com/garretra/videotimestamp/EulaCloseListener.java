package com.garretra.videotimestamp;

import android.content.DialogInterface;

/** Closes the entry screen, which ends the app. */
class EulaCloseListener implements DialogInterface.OnClickListener {
    final EULAActivity activity;

    EulaCloseListener(EULAActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
