package com.garretra.middletier.utility;

public class DateTextUtils {

	/**
	 * The overlay draws the EXIF text as it is, so it is measured as it is.
	 */
	public static String formatTimestamp(String text) {
		return text;
	}

	public static String formatTimestampText(String text) {
		return formatTimestamp(text);
	}
}
