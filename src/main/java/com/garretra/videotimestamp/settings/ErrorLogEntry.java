package com.garretra.videotimestamp.settings;

/**
 * One error-log row. The two services and the readers name the same fields differently, so the
 * other names are aliases.
 */
public class ErrorLogEntry {

	private int id;
	private String message;
	private String tag;
	private String timestamp;
	private String videoPath;

	public int getId() {
		return id;
	}

	public int getKey() {
		return getId();
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMessage() {
		return message;
	}

	public String getHeader() {
		return getMessage();
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/** The "file name: path" line. */
	public String getTag() {
		return tag;
	}

	public String getTitle() {
		return getTag();
	}

	public void setFileInfo(String tag) {
		this.tag = tag;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getDetails() {
		return getTimestamp();
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setTime(String timestamp) {
		setTimestamp(timestamp);
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setFilePath(String videoPath) {
		this.videoPath = videoPath;
	}
}
