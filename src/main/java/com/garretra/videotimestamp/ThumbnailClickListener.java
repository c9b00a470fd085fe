/*
 * Opens a clicked grid thumbnail's video from the paths of a SelectVideosActivity2 adapter.
 */
package com.garretra.videotimestamp;

import android.view.View;

class ThumbnailClickListener implements View.OnClickListener
{
    final SelectVideosActivity2.VideoListAdapter holder;

    ThumbnailClickListener(SelectVideosActivity2.VideoListAdapter holder)
    {
        this.holder = holder;
    }

    @Override
    public void onClick(View v)
    {
        // The clicked view's id serves as the index into paths, so each thumbnail's id must equal
        // its row position.
        ViewVideoClickListener.view(holder.activity, holder.paths[v.getId()]);
    }
}
