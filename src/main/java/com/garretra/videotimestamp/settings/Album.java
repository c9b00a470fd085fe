/*
 * Holds what is shown for one bucket of videos: its name, directory, video count, thumbnail bitmap
 * and the video id that thumbnail is loaded from, all set and read through plain accessors with no
 * checks.
 */
package com.garretra.videotimestamp.settings;

import android.graphics.Bitmap;

/** One media bucket (folder) of videos. */
public class Album {

	/**
	 * Public and written directly, unlike the private fields behind setters.
	 */
	public int videoCount;
	private String bucketId;
	private String name;
	private long id;
	private String directory;
	private Bitmap thumbnail;

	public void setBucketId(String bucketId) {
		this.bucketId = bucketId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** _ID of the bucket's first video, used for its thumbnail. */
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDirectory() {
		return directory;
	}

	public void setDirectory(String directory) {
		this.directory = directory;
	}

	public Bitmap getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(Bitmap thumbnail) {
		this.thumbnail = thumbnail;
	}
}
