/*
 * Maps a tapped row to the album at the same index in activity.albums and opens the add-timestamp
 * dialog for that album's directory.
 */
package com.garretra.videotimestamp;

import android.view.View;
import android.widget.AdapterView;

import com.garretra.videotimestamp.settings.Album;

class AlbumItemClickListener implements AdapterView.OnItemClickListener {
    final AlbumsActivity activity;

    AlbumItemClickListener (AlbumsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list index must match the adapter position; an out-of-range position makes get
        // throw.
        Album selectedEntry = activity.albums.get(position);
        activity.showAddTimestampDialog(selectedEntry.getDirectory());
    }
}
