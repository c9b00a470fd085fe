/*
 * Forwards every click on its view to MainActivity.openSettings; the clicked view is ignored.
 */
package com.garretra.videotimestamp;

import android.view.View;

class MainActionClickListener implements View.OnClickListener
{
    final MainActivity activity;

    MainActionClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View v)
    {
        activity.openSettings();
    }
}
