package com.garretra.videotimestamp.ui;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator<TimePicker.SavedState> {
	@Override
	public TimePicker.SavedState createFromParcel(Parcel in) {
		// Reads the fields in the same order writeToParcel writes them: hour, minute, then second.
		return new TimePicker.SavedState(in);
	}

	@Override
	public TimePicker.SavedState[] newArray(int size) {
		return new TimePicker.SavedState[size];
	}
}
