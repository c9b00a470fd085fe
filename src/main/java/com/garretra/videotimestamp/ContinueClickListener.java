/*
 * Click handler for the limitations screen's continue button. It stores the opt-out when the box
 * is ticked, starts the albums activity with the trial count, and finishes the current screen.
 */
package com.garretra.videotimestamp;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.garretra.middletier.utility.PreferenceUtils;

/**
 * Stores "don't show again" when ticked, then opens the albums and closes the limitations screen.
 */
class ContinueClickListener implements View.OnClickListener {
    final KnownLimitationsActivity activity;
    final CheckBox dontShowAgain;

    ContinueClickListener(KnownLimitationsActivity activity, CheckBox dontShowAgain) {
        this.activity = activity;
        this.dontShowAgain = dontShowAgain;
    }

    public void onClick(View v) {
        // An unticked box writes nothing, so an earlier stored "true" remains.
        if (dontShowAgain.isChecked())
            PreferenceUtils.putString(activity, AlbumsActivity.knownLimitationsKey, "true");
        Intent intent = new Intent(activity, AlbumsActivity.class);
        intent.putExtra("trialVideoLeft", activity.trialVideosLeft);
        activity.startActivity(intent);
        activity.finish();
    }
}
