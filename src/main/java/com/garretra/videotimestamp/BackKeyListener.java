package com.garretra.videotimestamp;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Back on the licence dialog, which cannot be cancelled, closes the entry screen. */
class BackKeyListener implements DialogInterface.OnKeyListener {
    final EULAActivity activity;

    BackKeyListener(EULAActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK)
            return false;
        activity.finish();
        return true;
    }
}
