package com.garretra.videotimestamp;

import android.view.View;
import android.widget.CheckBox;

/**
 * Row checkbox of ErrorLogActivity; its id is the row index. Unticking a row clears select-all.
 */
class ItemCheckListener implements View.OnClickListener {
    final ErrorLogActivity.ErrorLogAdapter adapter;

    ItemCheckListener(ErrorLogActivity.ErrorLogAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View v) {
        CheckBox box = (CheckBox) v;
        adapter.activity.checkedStates[box.getId()] = box.isChecked();
        if (!box.isChecked())
            adapter.activity.selectAllCheckBox.setChecked(false);
    }
}
