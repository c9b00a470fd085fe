/*
 * Closes the albums screen by calling finish on its activity when the bound view is clicked.
 */
package com.garretra.videotimestamp;

import android.view.View;

class FinishClickListener implements View.OnClickListener{
    final AlbumsActivity activity;

    FinishClickListener(AlbumsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
