/*
 * Carries one queued video's file path, start time, length, rotation and frame size from whoever
 * fills it to the stamping code; the accessors store and return values as given, with no checks or
 * conversion.
 */
package com.garretra.videotimestamp.settings;

/** One video queued for stamping. Times are in milliseconds; startTime is epoch time. */
public class VideoEntry {

	private String path;
	private long startTime;
	private long duration;
	private int rotation;
	private int width;
	private int height;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * Alias of setStartTime; both write the same startTime field.
	 */
	public void setStart(long startTime) {
		setStartTime(startTime);
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public int getRotation() {
		return rotation;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
