package com.garretra.middletier.ui;

import android.view.View;

/**
 * A row of a menu list: title, icon and what a click does.
 */
public class MenuEntry {

	private final String title;
	private final int iconRes;
	private final View.OnClickListener clickListener;

	public MenuEntry(String title, int iconRes, View.OnClickListener clickListener) {
		this.title = title;
		this.iconRes = iconRes;
		this.clickListener = clickListener;
	}

	public String getTitle() {
		return title;
	}

	public int getIconRes() {
		return iconRes;
	}

	public View.OnClickListener getClickListener() {
		return clickListener;
	}
}
