/*
 * Click handler that deletes each error-log row whose box is ticked, then reloads the rows and
 * clears every selection.
 */
package com.garretra.videotimestamp;

import android.view.View;

import com.garretra.videotimestamp.preferences.ErrorLogDatabase;

/**
 * Deletes the checked error-log entries from the database and reloads the list.
 */
class DeleteSelectedListener implements View.OnClickListener {
    final ErrorLogActivity activity;

    DeleteSelectedListener(ErrorLogActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        ErrorLogDatabase db = new ErrorLogDatabase(activity);
        // checkedStates and errorEntries share indexes, and the ids are read before the list is
        // reloaded.
        for (int i = 0; i < activity.checkedStates.length; i++) {
            if (activity.checkedStates[i])
                db.deleteEntry(activity.errorEntries.get(i).getId());
        }
        activity.errorEntries = db.getErrorLogs();
        // A new array sized to the reloaded list keeps the indexes aligned, with every row
        // unticked.
        activity.checkedStates = new boolean[activity.errorEntries.size()];
        activity.selectAllCheckBox.setChecked(false);
        activity.adapter.notifyDataSetChanged();
    }
}
