/*
 * Runs a one-time trial limit check from a MediaStore video query. onCreateLoader requests
 * matching video paths, newest id first. When the load finishes, the row count is stored in the
 * static stampedCount and the activity computes the remaining count. That count either triggers an
 * upgrade dialog and sets limitReached, or shows a message with the number left. limitCheckDone
 * makes every later load result a no-op.
 */
package com.garretra.videotimestamp;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.garretra.middletier.resources.ResourceStrings;
import com.garretra.middletier.ui.AlertDialogBuilder;
import com.garretra.middletier.ui.MessageDialog;
import com.garretra.videotimestamp.resources.AppResources;

class TrialLimitLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    final AndroidRecordActivity activity;

    TrialLimitLoaderCallbacks(AndroidRecordActivity activity) {
        this.activity = activity;
    }

    public void onLoadFinished(Loader loader, Object arg1) {
        Cursor data = (Cursor) arg1;
        // Delivered results are treated as a Cursor, as created by onCreateLoader.
        checkStampedPhotoLimit(loader, data);
    }

    /**
     * No cursor reference is kept here, so a reset has nothing to release.
     */
    public void onLoaderReset(Loader arg0) {
    }

    public void checkStampedPhotoLimit(Loader<Cursor> cursorLoader, Cursor data) {
        if (!activity.limitCheckDone) {
            // The count is stored before getRemainingVideoCount is called.
            AndroidRecordActivity.stampedCount = data.getCount();

            Log.e("Video timestamp", "existingStampedPhotos = " + AndroidRecordActivity.stampedCount);

            int count = AndroidRecordActivity.getRemainingVideoCount(activity);

            // Zero or fewer remaining shows the upgrade prompt; with 3 remaining, the message
            // branch runs instead.
            if (count <= 0) {
                AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(activity);
                dialogBuilder.show(null, ResourceStrings.getString(AppResources.StringIds.trial_limit_reached), ResourceStrings.getString(AppResources.StringIds.upgrade),
                        ResourceStrings.getString(android.R.string.cancel), new TrialUpgradeClickListener(this));

                activity.limitReached = true;
            } else {
                MessageDialog dialog = new MessageDialog(activity);
                // The "xxxxx" placeholder in the localized text is replaced by the remaining
                // count, for example 3.
                dialog.show(null, ResourceStrings.getString(AppResources.StringIds.trial_limit_msg_with_replacement).replace("xxxxx", "" + count), ResourceStrings.getString(android.R.string.ok));
            }
            // Set after either branch, so only the first finished load shows a dialog.
            activity.limitCheckDone = true;
        }
    }

    public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
        String[] proj = {MediaStore.Video.Media.DATA,
                MediaStore.Video.Media._ID};
        String where = MediaStore.Video.Media.DATA + " like ? ";
        // In LIKE, "_" matches any one character and "%" any run, so this matches paths with AAVTS
        // preceded by at least one character.
        String args[] = {"%_AAVTS%"};

        return new CursorLoader(activity,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                proj, where, args, MediaStore.Video.Media._ID + " DESC");
    }
}
