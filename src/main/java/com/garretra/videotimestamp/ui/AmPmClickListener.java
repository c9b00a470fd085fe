/*
 * Toggles the time picker between AM and PM when its button is tapped, shifting the stored hour by
 * twelve and notifying listeners.
 */
package com.garretra.videotimestamp.ui;

import android.view.View;

class AmPmClickListener implements View.OnClickListener {
    final TimePicker picker;

    AmPmClickListener(TimePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View button) {
        picker.requestFocus();
        // The hour is kept in 24-hour form, so leaving AM adds 12 (3 becomes 15) and leaving PM
        // subtracts 12; the guards keep the hour in 0–23.
        if (picker.isAm) {
            if (picker.hour < 12) {
                picker.hour += 12;
            }
        } else {
            if (picker.hour >= 12) {
                picker.hour -= 12;
            }
        }
        picker.isAm = !picker.isAm;
        picker.amPmButton.setText(picker.isAm ? picker.amString : picker.pmString);
        picker.notifyTimeChanged();
    }
}
