/*
 * Builds and shows a dialog with a date picker and a time picker that includes seconds, preset to
 * a given instant. The confirm and cancel listeners share the selectedMillis field with this
 * class. Confirm stores the chosen instant and passes it to the callback, and cancel stores -1.
 */
package com.garretra.videotimestamp.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ScrollView;

import com.garretra.videotimestamp.resources.AppResources;

import java.util.Calendar;

public class DateTimeDialog {
    /**
     * Holds the last result: the confirmed instant in epoch milliseconds, or -1 after cancel.
     */
    long selectedMillis;

    public void showDialog(Context context, String title, String message, long selected, TimeSelectedCallback timeSelectedListener) {
        View v = View.inflate(context, AppResources.layout.date_time_picker_with_sec, null);
        TimePicker time = (TimePicker) v.findViewById(AppResources.id.time_picker);
        // Set before the values so that the hour spinner already uses the 0–23 range when the hour
        // is applied.
        time.setIs24HourView(true);
        DatePicker day = (DatePicker) v.findViewById(AppResources.id.date_picker);

        // Splits the instant into calendar fields in the default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(selected);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day_of_month = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        day.updateDate(year, month, day_of_month);
        time.setCurrentHour(hour);
        time.setCurrentMinute(minute);
        time.setCurrentSecond(second);

        AlertDialog dialog = new AlertDialog.Builder(context).create();
        if (title != null)
            dialog.setTitle(title);
        if (message != null) {
            dialog.setMessage(message);
            // The message is also written to the log at error level under the tag "message".
            Log.e("message", message);
        }
        v.findViewById(AppResources.id.date_time_set).setOnClickListener(new ConfirmClickListener(this, v, dialog, timeSelectedListener));
        v.findViewById(AppResources.id.date_time_cancel).setOnClickListener(new CancelClickListener(this, dialog));

        final ScrollView scrollView = (ScrollView) v.findViewById(AppResources.id.scroll);
        // Posted so that the scroll runs after layout, when the scroll view knows its content
        // height.
        scrollView.post(new ScrollToTopRunnable(this, scrollView));

        dialog.setView(v);
        dialog.show();


    }

    public void setSelectedMillis(long selectedMillis) {
        this.selectedMillis = selectedMillis;
    }
}
