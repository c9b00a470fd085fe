package com.garretra.videotimestamp.data;

import java.io.File;

/**
 * End-of-recording times that the record screen writes into its file names
 * ("..._start_duration_a_b_c.mp4", start in epoch ms, duration in ms).
 */
public class VideoStartTimes {

	/** start + duration read from the path's name, or 0 when the name carries none. */
	public static long getEndTime(String path) {
		String[] parts = new File(path).getName().replaceFirst("\\.mp4$", "").split("_");
		try {
			return Long.parseLong(parts[parts.length - 5]) + Long.parseLong(parts[parts.length - 4]);
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
