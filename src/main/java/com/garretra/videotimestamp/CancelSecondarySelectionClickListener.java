/*
 * Cancels the secondary video picker: the static SelectVideosActivity2.videoPaths is cleared so no
 * earlier choice survives, then the picker activity held by the load task returns RESULT_CANCELED
 * with an empty intent and finishes.
 */
package com.garretra.videotimestamp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class CancelSecondarySelectionClickListener implements View.OnClickListener
{
    final SelectVideosActivity2.VideoInfoLoadTask holder;

    CancelSecondarySelectionClickListener(SelectVideosActivity2.VideoInfoLoadTask holder)
    {
        this.holder = holder;
    }

    @Override
    public void onClick(View v)
    {
        SelectVideosActivity2.videoPaths = null;
        Intent intent = new Intent();
        holder.activity.setResult(Activity.RESULT_CANCELED, intent);
        holder.activity.finish();
    }
}
