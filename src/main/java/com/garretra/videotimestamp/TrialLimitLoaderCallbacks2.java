/*
 * Loader callbacks that count already stamped videos in the external video store and turn the
 * count into a trial limit message on the main activity. onCreateLoader filters video paths by a
 * LIKE pattern, newest _ID first; onLoadFinished hands the cursor to onCursorLoaded, which stores
 * the row count in MainActivity.minVideosStamped and asks getTrialVideosLeft what remains.
 */
package com.garretra.videotimestamp;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.garretra.middletier.resources.ResourceStrings;
import com.garretra.videotimestamp.resources.AppResources.StringIds;

class TrialLimitLoaderCallbacks2 implements LoaderManager.LoaderCallbacks<Cursor>
{
    final MainActivity activity;

    TrialLimitLoaderCallbacks2(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cl)
    {
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cl, Cursor data)
    {
        onCursorLoaded(cl, data);
    }

    // Counts the already stamped videos once and tells the user how many trial videos remain
    public void onCursorLoaded(Loader<Cursor> cl, Cursor data)
    {
        // Once albumsPending is set at the end, every later delivery is ignored.
        if (!activity.albumsPending)
        {
            MainActivity.minVideosStamped = data.getCount();
            int videosLeft = MainActivity.getTrialVideosLeft((Context) activity);
            // Zero or fewer left shows the upgrade dialog and blocks recording through
            // settingsPending; e.g. 2 left shows the message with xxxxx replaced by 2.
            if (videosLeft <= 0)
            {
                com.garretra.middletier.ui.AlertDialogBuilder builder = new com.garretra.middletier.ui.AlertDialogBuilder(activity);
                builder.show(null, ResourceStrings.getString(StringIds.trial_limit_reached),  ResourceStrings.getString(StringIds.upgrade),ResourceStrings.getString(android.R.string.cancel),new UpgradeClickListener(this));

                activity.settingsPending=true;
            }
            else
            {
                com.garretra.middletier.ui.MessageDialog messageDialog = new com.garretra.middletier.ui.MessageDialog(activity);
                String message = ResourceStrings.getString(StringIds.trial_limit_msg_with_replacement).replace("xxxxx",videosLeft+"");
                messageDialog.show(null, message, ResourceStrings.getString(android.R.string.ok));
            }
            activity.albumsPending = true;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle)
    {
        String[] projection = { MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID };
        // In LIKE, % matches any run of characters and _ any single one, so paths containing AAVTS
        // with at least one character before it match.
        String[] pathArgs = {"%_AAVTS%"};

        return new CursorLoader(activity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
        projection , MediaStore.Video.Media.DATA +" like ? ", pathArgs, MediaStore.Video.Media._ID + " DESC");
    }

}
