/*
 * Stores the date format picked in the spinner. Positions 0 to 13 are saved as the position
 * itself, and later positions select an entry from the custom format list.
 */
package com.garretra.videotimestamp;

import android.view.View;
import android.widget.AdapterView;

import com.garretra.videotimestamp.settings.DateFormatEntry;
import com.garretra.videotimestamp.settings.Preferences;

import java.util.ArrayList;

class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
	
	private final SettingsActivity activity;
	private final ArrayList items;

	SpinnerItemSelectedListener(SettingsActivity activity, ArrayList items) {
		super();

		this.activity = activity;
		this.items = items;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		if (position <= 13) {// 14 preset formats
			Preferences.setDateTimeFormat(position);
		} else {
			// A custom entry is saved by its database id, not its position. For example, position
			// 15 reads items.get(1) and saves that entry's id, so items must list custom formats
			// in spinner order.
			DateFormatEntry dateFormatEntry = (DateFormatEntry) items.get(position - 14);
			Preferences.setDateTimeFormat(dateFormatEntry.getId());
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

}
