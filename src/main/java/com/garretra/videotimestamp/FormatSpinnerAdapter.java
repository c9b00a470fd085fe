package com.garretra.videotimestamp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * Both overrides just defer to ArrayAdapter: the closed view uses the textViewResourceId layout
 * and the drop-down rows the layout given to setDropDownViewResource.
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
