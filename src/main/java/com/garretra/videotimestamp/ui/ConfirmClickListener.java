/*
 * Reads the date and time pickers when the set button is tapped, stores the combined instant on
 * the owning dialog and passes it to the callback.
 */
package com.garretra.videotimestamp.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;

import com.garretra.videotimestamp.resources.AppResources;

import java.util.Calendar;
import java.util.GregorianCalendar;

class ConfirmClickListener implements View.OnClickListener {
	final DateTimeDialog owner;
	final View v;
	final AlertDialog dialog;
	final TimeSelectedCallback timeSelectedListener;

	ConfirmClickListener(DateTimeDialog owner, View v, AlertDialog dialog,
			TimeSelectedCallback timeSelectedListener) {
		this.owner = owner;
		this.v = v;
		this.dialog = dialog;
		this.timeSelectedListener = timeSelectedListener;
	}

	@Override
	public void onClick(View view) {
		DatePicker p = (DatePicker) v.findViewById(AppResources.id.date_picker);
		TimePicker t = (TimePicker) v.findViewById(AppResources.id.time_picker);
		// The calendar uses the default time zone, DatePicker months are zero-based like
		// Calendar's, and the millisecond field stays zero.
		Calendar chosen = new GregorianCalendar(p.getYear(), p.getMonth(),
				p.getDayOfMonth(), t.getCurrentHour(), t.getCurrentMinute(), t.getCurrentSeconds());
		owner.setSelectedMillis(chosen.getTimeInMillis());

		// The dialog closes before the callback runs, and the callback receives the value that was
		// just stored on the owner.
		dialog.dismiss();
		timeSelectedListener.onTimeSelected(owner.selectedMillis);
	}

}
