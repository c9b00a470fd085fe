/*
 * Runs the real stamping path end to end and inspects the pixels it draws. A grey clip is made, a
 * custom format with id 1000 and pattern "yyyy" is set along with a caption, a small text size,
 * audio removal and a temporary output folder. The service is created, one entry is queued and
 * getProgress is polled until it reaches 1. The output must have no audio stream, and its second
 * frame is scanned row by row in the lower half for text pixels. Neighbouring rows with text form
 * bands, and exactly two must appear, the caption band more than twice as wide as the date band.
 */
package com.garretra.videotimestamp;

import static org.junit.Assert.*;

import com.garretra.videotimestamp.settings.DateFormatEntry;
import com.garretra.videotimestamp.settings.Preferences;
import com.garretra.videotimestamp.settings.VideoEntry;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** Jobs 7 and 8 reach the stamp: a caption above a custom-format date in a stamped frame, the sound removed. */
@RunWith(RobolectricTestRunner.class)
public class StampedSettingsTest {
	/**
	 * TemporaryFolder deletes the clip and the output folder after each test.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Must match the size passed to TestVideos.grey, because the pixel scan indexes the frame with
	 * these values.
	 */
	private static final int W = 480, H = 360;

	@Test
	public void captionAndCustomFormatShowInStampedFrame() throws Exception {
		File src = tmp.newFile("clip.mp4");
		// 10 frames at 10 fps with two audio channels, so audio removal has something to remove.
		TestVideos.grey(src, W, H, 10, 2);

		DateFormatEntry year = new DateFormatEntry();
		year.setId(1000);
		year.setPattern("yyyy");
		// Assigning the list directly gives Preferences the custom format in memory; its id has to
		// equal the one passed to setDateTimeFormat.
		Preferences.customFormats = new ArrayList<DateFormatEntry>();
		Preferences.customFormats.add(year);
		Preferences.setDateTimeFormat(1000);
		Preferences.setAddCaption(true);
		Preferences.setCaption("CAPTIONTEXT");
		Preferences.setCaptionPosition(0); // above the date, which sits lower left
		Preferences.setTextSize(0);
		Preferences.setRemoveAudio(true);
		Preferences.setDirectory(tmp.newFolder("out").getPath());

		ServiceController<TimestampService> service = Robolectric.buildService(TimestampService.class).create();
		VideoEntry entry = new VideoEntry();
		entry.setPath(src.getPath());
		entry.setDuration(1000);
		entry.setStartTime(1700000000000L);
		entry.setRotation(0);
		TimestampService.getQueue().add(entry);
		// Waits up to 60 s for progress to reach 1; if it times out, the missing output file fails
		// the next assertion.
		for (long end = System.currentTimeMillis() + 60000;
				TimestampService.getProgress() < 1F && System.currentTimeMillis() < end;) Thread.sleep(200);
		service.destroy();
		// The output keeps the source's base name with "_AAVTS" before the extension.
		File out = new File(Preferences.getDirectory(), "clip_AAVTS.mp4");
		assertTrue(out.exists());
		// TestVideos.audio returns "channels/frames" and gives "0/0" when the clip has no audio
		// stream.
		assertEquals("no audio stream", "0/0", TestVideos.audio(out));

		FFmpegFrameGrabber g = new FFmpegFrameGrabber(out);
		g.start();
		// The first decoded frame is discarded and only the second is scanned.
		g.grabImage();
		Frame f = g.grabImage();
		// Plane 0 holds 3 bytes per pixel, with rows imageStride bytes apart.
		ByteBuffer b = (ByteBuffer) f.image[0];
		// rows of the lower half holding text pixels, grouped into bands, each band's width
		int[] left = new int[4], right = new int[4];
		int bands = 0, lastInk = -10;
		for (int y = H / 2; y < H; y++) {
			int minX = W, maxX = -1;
			for (int x = 0; x < W; x++) {
				int o = y * f.imageStride + x * 3;
				// A pixel counts as text when its first or third byte differs from the grey value
				// 128 by more than 40; the middle byte is not tested.
				if (Math.abs((b.get(o) & 0xff) - 128) > 40 || Math.abs((b.get(o + 2) & 0xff) - 128) > 40) {
					minX = Math.min(minX, x);
					maxX = x;
				}
			}
			if (maxX < 0) continue;
			// A gap of more than 3 rows without text starts a new band, and lastInk starting at
			// -10 makes the first text row open band 0; text rows 250 to 262 and then 280 to 290
			// give two bands.
			if (y - lastInk > 3) {
				// Checked before the arrays are written, so a fifth band fails the assertion
				// instead of overflowing the four slots.
				assertTrue("too many text bands", bands < 4);
				left[bands] = minX;
				right[bands++] = maxX;
			}
			// Every text row, including the one that opened the band, widens the current band to
			// its leftmost and rightmost text pixel.
			left[bands - 1] = Math.min(left[bands - 1], minX);
			right[bands - 1] = Math.max(right[bands - 1], maxX);
			lastInk = y;
		}
		g.stop();
		g.release();
		assertEquals("caption line and date line", 2, bands);
		int captionWidth = right[0] - left[0], dateWidth = right[1] - left[1];
		// "CAPTIONTEXT" is 11 characters, the custom "yyyy" date 4 (the built-in default has 19)
		assertTrue(captionWidth + " vs " + dateWidth, captionWidth > 2 * dateWidth);
	}
}
