/*
 * Compound widget of hour, minute and second spinners plus an AM/PM button that holds a time of
 * day with seconds. The hour is always stored as 0–23 in package-visible fields, which the spinner
 * and button listeners write directly before calling notifyTimeChanged. The setters write the
 * fields and push them to the spinners. The display mode changes only the hour spinner's range and
 * how the stored hour is shown. Every setter reports the time to the registered listener, which
 * defaults to a no-op.
 */
package com.garretra.videotimestamp.ui;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.garretra.videotimestamp.resources.AppResources;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class TimePicker extends FrameLayout {
	private static final OnTimeChangedListener DEFAULT_LISTENER = new NoOpTimeChangedListener();
	public static final NumberPicker.Formatter ZERO_PAD_FORMATTER = new ZeroPaddedFormatter();

	/**
	 * Hour of day in 24-hour form, 0–23, whichever mode is shown.
	 */
	int hour = 0;
	int minute = 0;
	int second = 0;
	Boolean is24Hour = false;
	/**
	 * True when the hour is below 12; the button and hour listeners use it to convert between the
	 * two forms.
	 */
	boolean isAm;
	final Button amPmButton;
	final String amString;
	final String pmString;

	private final NumberPicker hourPicker;
	private final NumberPicker minutePicker;
	private final NumberPicker secondPicker;

	private OnTimeChangedListener timeChangedListener;

	public TimePicker(Context context) {
		this(context, null);
	}

	public TimePicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TimePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		(
				(LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
		).inflate(AppResources.layout.time_picker_widget, this, true);

		hourPicker = (NumberPicker) findViewById(AppResources.id.hour);
		// The hour spinner's range is set later by updateHourRange, according to the mode.
		hourPicker.setOnValueChangedListener(new HourChangeListener(this));

		minutePicker = (NumberPicker) findViewById(AppResources.id.minute);
		minutePicker.setMinValue(0);
		minutePicker.setMaxValue(59);
		minutePicker.setFormatter(ZERO_PAD_FORMATTER);
		minutePicker.setOnValueChangedListener(new MinuteChangeListener(this));

		secondPicker = (NumberPicker) findViewById(AppResources.id.seconds);
		secondPicker.setMinValue(0);
		secondPicker.setMaxValue(59);
		secondPicker.setFormatter(ZERO_PAD_FORMATTER);
		secondPicker.setOnValueChangedListener(new SecondChangeListener(this));

		amPmButton = (Button) findViewById(AppResources.id.amPm);

		// Starts in 12-hour mode: range 1–12 with the AM/PM button visible.
		updateHourRange();

		final Calendar c = Calendar.getInstance();
		// The listener must be set before the setters below, because each of them calls it.
		setOnTimeChangedListener(DEFAULT_LISTENER);
		setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		setCurrentMinute(c.get(Calendar.MINUTE));
		setCurrentSecond(c.get(Calendar.SECOND));

		// Derives AM/PM from the stored hour once more and labels the button with the default
		// locale's strings.
		isAm = (this.hour < 12);
		DateFormatSymbols dfs = new DateFormatSymbols();
		String[] strings = dfs.getAmPmStrings();
		amString = strings[Calendar.AM];
		pmString = strings[Calendar.PM];
		amPmButton.setText(isAm ? amString : pmString);
		amPmButton.setOnClickListener(new AmPmClickListener(this));

		// Applies a disabled state set during construction to the child spinners and the button.
		if (!isEnabled()) {
			setEnabled(false);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		minutePicker.setEnabled(enabled);
		hourPicker.setEnabled(enabled);
		secondPicker.setEnabled(enabled);
		amPmButton.setEnabled(enabled);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		// Only hour, minute and second are saved; the 12/24-hour mode is not.
		return new SavedState(superState, hour, minute, second);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		// Restores through the setters, so the listener fires once for each field.
		setCurrentHour(ss.getHour());
		setCurrentMinute(ss.getMinute());
		setCurrentSecond(ss.getSecond());
	}

	public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
		this.timeChangedListener = onTimeChangedListener;
	}

	public Integer getCurrentHour() {
		return hour;
	}

	public void setCurrentHour(Integer currentHour) {
		this.hour = currentHour;
		updateDisplay();
	}

	public void setIs24HourView(Boolean is24HourView) {
		// Acts only when the mode changes, then refreshes the hour range and the shown hour.
		if (this.is24Hour != is24HourView) {
			this.is24Hour = is24HourView;
			updateHourRange();
			updateDisplay();
		}
	}

	public Integer getCurrentMinute() {
		return minute;
	}

	public void setCurrentMinute(Integer currentMinute) {
		this.minute = currentMinute;
		applyMinute();
	}

	public Integer getCurrentSeconds() {
		return second;
	}

	public void setCurrentSecond(Integer currentSecond) {
		this.second = currentSecond;
		applySecond();
	}

	@Override
	public int getBaseline() {
		return hourPicker.getBaseline();
	}

	private void updateDisplay() {

		// Maps the stored hour for 12-hour display: 0 shows 12, 13 shows 1, and 12 stays 12 (PM).
		int displayHour = this.hour;
		if (!is24Hour) {
			if (displayHour > 12) {
				displayHour -= 12;
			} else if (displayHour == 0) {
				displayHour = 12;
			}
		}
		hourPicker.setValue(displayHour);

		isAm = (this.hour < 12);
		amPmButton.setText(isAm ? amString : pmString);
		notifyTimeChanged();
	}

	/**
	 * In 24-hour mode hours are zero-padded, as in 07; in 12-hour mode they are not padded.
	 */
	private void updateHourRange() {
		if (is24Hour) {
			hourPicker.setMinValue(0);
			hourPicker.setMaxValue(23);
			hourPicker.setFormatter(ZERO_PAD_FORMATTER);
			amPmButton.setVisibility(View.GONE);
		} else {
			hourPicker.setMinValue(1);
			hourPicker.setMaxValue(12);
			hourPicker.setFormatter(null);
			amPmButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Package-visible so that the spinner and button listeners can report changes they wrote
	 * directly.
	 */
	final void notifyTimeChanged() {
		timeChangedListener.onTimeChanged(this, getCurrentHour(), getCurrentMinute(), getCurrentSeconds());
	}

	/**
	 * Sends the same report as notifyTimeChanged after the minute spinner is set.
	 */
	private void applyMinute() {
		minutePicker.setValue(minute);
		timeChangedListener.onTimeChanged(this, getCurrentHour(), getCurrentMinute(), getCurrentSeconds());
	}

	private void applySecond() {
		secondPicker.setValue(second);
		timeChangedListener.onTimeChanged(this, getCurrentHour(), getCurrentMinute(), getCurrentSeconds());
	}

	public interface OnTimeChangedListener {
		void onTimeChanged(TimePicker view, int hour, int minute, int second);
	}

	/**
	 * Saved picker state. The Parcel constructor must read the ints in the order writeToParcel
	 * writes them: hour, minute, second.
	 */
	static class SavedState extends BaseSavedState {
		public static final Creator<SavedState> CREATOR = new SavedStateCreator();

		private final int hour, minute, second;

		private SavedState(Parcelable superState, int hour, int minute, int second) {
			super(superState);
			this.hour = hour;
			this.minute = minute;
			this.second = second;
		}

		SavedState(Parcel source) {
			super(source);
			hour = source.readInt();
			minute = source.readInt();
			second = source.readInt();
		}

		public int getHour() {
			return hour;
		}

		public int getMinute() {
			return minute;
		}

		public int getSecond() {
			return second;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The superclass state is written first, so the super call in the Parcel constructor
			// reads it back before the three ints.
			super.writeToParcel(dest, flags);
			dest.writeInt(hour);
			dest.writeInt(minute);
			dest.writeInt(second);
		}
	}
}
