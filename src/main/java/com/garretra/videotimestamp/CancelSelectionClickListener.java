/*
 * Cancels the primary video picker: clears the static SelectVideosActivity.videoPaths so no
 * earlier choice survives, returns RESULT_CANCELED with an empty intent and finishes the activity.
 */
package com.garretra.videotimestamp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class CancelSelectionClickListener implements View.OnClickListener
{
    final SelectVideosActivity activity;

    CancelSelectionClickListener(SelectVideosActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        SelectVideosActivity.videoPaths = null;
        Intent intent = new Intent();
        activity.setResult(Activity.RESULT_CANCELED, intent);
        activity.finish();
    }
}
