/*
 * Opens AboutUsActivity from the main activity, building the explicit intent on the activity's
 * base context and starting it through the activity.
 */
package com.garretra.videotimestamp;

import android.content.Intent;
import android.view.View;

class AboutClickListener implements View.OnClickListener
{
    final MainActivity activity;

    AboutClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View v)
    {
        Intent intent = new Intent(activity.getBaseContext(), AboutUsActivity.class);
        activity.startActivity(intent);
    }
}
