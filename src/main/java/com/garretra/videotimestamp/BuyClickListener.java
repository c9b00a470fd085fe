package com.garretra.videotimestamp;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** Opens the app's store page, then closes the entry screen. */
class BuyClickListener implements DialogInterface.OnClickListener {
    final EULAActivity activity;

    BuyClickListener(EULAActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        activity.finish();
    }
}
