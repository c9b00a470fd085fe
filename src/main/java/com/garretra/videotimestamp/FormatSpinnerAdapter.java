package com.garretra.videotimestamp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * Rows use the textViewResourceId layout for both the closed and drop-down views, because both
 * overrides just defer to ArrayAdapter.
 */
class FormatSpinnerAdapter extends ArrayAdapter<String> {

	private final SettingsActivity activity;
	
	FormatSpinnerAdapter(SettingsActivity activity, Context context, int textViewResourceId,
			String[] objects) {
		super(context, textViewResourceId, objects);
		
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return super.getDropDownView(position, convertView, parent);
	}
}
