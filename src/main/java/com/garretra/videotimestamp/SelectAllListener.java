package com.garretra.videotimestamp;

import android.view.View;
import android.widget.CheckBox;

import java.util.Arrays;

/**
 * Select-all box of ErrorLogActivity: sets every row to the box's state.
 */
class SelectAllListener implements View.OnClickListener {
    final ErrorLogActivity activity;

    SelectAllListener(ErrorLogActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Arrays.fill(activity.checkedStates, ((CheckBox) v).isChecked());
        activity.adapter.notifyDataSetChanged();
    }
}
