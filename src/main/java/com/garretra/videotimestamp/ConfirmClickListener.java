/*
 * Dialog button listener that asks the EULA activity to run its licence check again; it ignores
 * the which argument.
 */
package com.garretra.videotimestamp;

import android.content.DialogInterface;

/** "Recheck": runs the licence check again. */
class ConfirmClickListener implements DialogInterface.OnClickListener {
    final EULAActivity activity;

    ConfirmClickListener(EULAActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.checkLicense();
    }
}
