/*
 * Plays a tapped row's video: the view id indexes the adapter's paths, view starts an ACTION_VIEW
 * intent for a file URI typed video/mp4, and the path is logged.
 */
package com.garretra.videotimestamp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

class ViewVideoClickListener implements View.OnClickListener
{
    final SelectVideosActivity.VideoListAdapter holder;
    ViewVideoClickListener(SelectVideosActivity.VideoListAdapter holder)
    {
        this.holder = holder;
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        view(holder.activity, holder.paths[id]);
        Log.e(SelectVideosActivity.TAG,"file="+holder.paths[id]);
    }

    /** Also used by ThumbnailClickListener. */
    static void view(Context context, String path)
    {
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + path), "video/mp4");
        // startActivity throws ActivityNotFoundException when no app can handle the intent, and
        // nothing here catches it.
        context.startActivity(intent);
    }
}
