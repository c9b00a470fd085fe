/*
 * Opens ErrorLogActivity from the main activity, building the explicit intent on the activity's
 * base context and starting it through the activity.
 */
package com.garretra.videotimestamp;

import android.content.Intent;
import android.view.View;

class ErrorLogClickListener implements View.OnClickListener
{
    final MainActivity activity;

    ErrorLogClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View v)
    {
        Intent intent = new Intent(activity.getBaseContext(), ErrorLogActivity.class);
        activity.startActivity(intent);
    }
}
