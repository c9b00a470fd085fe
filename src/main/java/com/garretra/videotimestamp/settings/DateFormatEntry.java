package com.garretra.videotimestamp.settings;

/** A user-defined date pattern; its id is 1000 or more. */
public class DateFormatEntry {

	private int id;
	private String pattern;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}
}
