/*
 * When the dialog is confirmed, removes each selected error log entry from the error database by
 * its id, then hides the warning button. The button is hidden after the loop however many entries
 * the list held, including none.
 */
package com.garretra.videotimestamp;

import android.content.DialogInterface;
import android.view.View;

import com.garretra.videotimestamp.settings.ErrorLogEntry;
import com.garretra.videotimestamp.preferences.ErrorLogDatabase;

import java.util.ArrayList;

class DeleteSelectedItemsClickListener implements DialogInterface.OnClickListener {
    final AndroidRecordActivity activity;
    final ArrayList items;
    final ErrorLogDatabase errorDatabase;

    DeleteSelectedItemsClickListener(AndroidRecordActivity activity, ArrayList items, ErrorLogDatabase errorDatabase) {
        this.activity = activity;
        this.items = items;
        this.errorDatabase = errorDatabase;
    }

    public void onClick(DialogInterface dialog, int which) {
        for (int i = 0; i < items.size(); i++) {
            // Items are cast to ErrorLogEntry, so the list must hold only such entries or a
            // ClassCastException is thrown.
            ErrorLogEntry entry = (ErrorLogEntry) items.get(i);
            errorDatabase.deleteEntry(entry.getId());
        }

        activity.warningButton.setVisibility(View.GONE);
    }
}
