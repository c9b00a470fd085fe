package com.garretra.videotimestamp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice rows for the camera menus, with the current value checked. A null list shows no
 * rows.
 */
class SelectionAdapter extends ArrayAdapter<String> {

	private final String selected;

	SelectionAdapter(Context context, List<String> items, String selected) {
		super(context, android.R.layout.simple_list_item_single_choice,
				items == null ? new ArrayList<String>() : items);
		this.selected = selected;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
		view.setChecked(getItem(position).equals(selected));
		return view;
	}
}
