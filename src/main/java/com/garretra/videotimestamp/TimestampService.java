/*
 * Runs a background service that takes queued video entries and re-encodes each one with a date
 * and time drawn onto every frame, plus an optional caption, elapsed time and frame counter,
 * writing the result to the configured directory. onCreate starts a worker thread running
 * ProcessingLoop, which polls the static queue every two seconds and hands each entry to
 * processVideo. processVideo decodes with FFmpegFrameGrabber, turns each frame upright, draws text
 * through drawTimestampLine, turns it back and encodes with FFmpegFrameRecorder. Static fields
 * such as queue, progress, position, processing and paused are shared with the rest of the app
 * through static accessors, and the camera screen hears of events through notifyRecordScreen.
 * onDestroy sets stopRequested and joins the worker, so a job in progress is abandoned and its
 * partial output deleted before the wake lock is released.
 */
package com.garretra.videotimestamp;

import static org.bytedeco.opencv.global.opencv_core.*;
import static org.bytedeco.opencv.global.opencv_imgproc.*;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Process;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;

import com.garretra.middletier.resources.ResourceStrings;
import com.garretra.middletier.utility.FileUtils;
import com.garretra.videotimestamp.preferences.ErrorLogDatabase;
import com.garretra.videotimestamp.resources.AppResources;
import com.garretra.videotimestamp.settings.ErrorLogEntry;
import com.garretra.videotimestamp.settings.Preferences;
import com.garretra.videotimestamp.settings.StorageConstants;
import com.garretra.videotimestamp.settings.VideoEntry;
import com.garretra.videotimestamp.trial.TrialActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameGrabber;
import org.bytedeco.javacv.FrameRecorder;
import org.bytedeco.javacv.OpenCVFrameConverter;
import org.bytedeco.opencv.opencv_core.*;
import org.bytedeco.opencv.opencv_imgproc.CvFont;

public class TimestampService extends Service {
	/**
	 * Set true in onCreate and false in onDestroy; setRunning lets other code overwrite it.
	 */
	private static boolean running = false;
	/**
	 * Set in onCreate and cleared in onDestroy; the worker uses it to stop the service once paused
	 * with nothing queued.
	 */
	private static TimestampService instance;
	
	static String TAG = "TimestampService";
	
	/**
	 * Volatile because onDestroy writes it on the main thread while the worker reads it on every
	 * loop pass and every frame.
	 */
	private volatile boolean stopRequested;
	private Thread worker;
	
	/**
	 * True from the moment a job is polled until a later poll finds the queue empty.
	 */
	private static boolean processing = false;
	
	/**
	 * Other threads add entries while the worker polls, hence the concurrent queue; it stays null
	 * until the service is first created.
	 */
	private static Queue<VideoEntry> queue;
	
	VideoEntry currentJob;
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.US);
	/**
	 * A fixed id, so each completion notification replaces the previous one instead of stacking.
	 */
	private static int notificationId = 17658;	
	/**
	 * Fraction from 0 to 1 of the current video; within a job it only grows.
	 */
	private static float progress;
	
	private static String lastFile = "";
	
	/**
	 * Counts the video frames encoded in the current job.
	 */
	private static long position;
	private static long duration;
	
	/**
	 * When true and the queue is empty, the worker stops the service.
	 */
	private static boolean paused = false;
	
	private static boolean initialized = false;
	
	private static boolean previewing = false;
	
	/**
	 * Partial wake lock held from onCreate to onDestroy so encoding keeps the CPU running with the
	 * screen off.
	 */
	private  PowerManager.WakeLock wakeLock;

	@Override
	public IBinder onBind(Intent intent) {
		// No binding; other components reach the service through its static methods.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		running = true;
		instance = this;
		// A fresh queue replaces any queue from an earlier instance, so getQueue only returns
		// entries added since this creation.
		queue = new ConcurrentLinkedQueue<VideoEntry>();
		stopRequested = false;
		setPaused(false);
		// The worker starts at once, but its first poll happens only after its initial two-second
		// sleep.
		worker = new Thread(new ProcessingLoop());
		worker.start();
		
		PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
		    "MyWakeLock");
		
		wakeLock.acquire();
		
		progress = 0F;
		
		setDuration(0);
		setPosition(0);
		
		lastFile = "";
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {	
		
		// START_STICKY asks the system to recreate the service after it is killed; the intent is
		// ignored because jobs arrive through the queue.
		return START_STICKY;
	}	

	@Override
	public void onDestroy() {
		running = false;
		stopRequested = true;
		try {
			// Waits for the worker to see stopRequested: at most one two-second sleep, or one
			// frame inside processVideo, which then deletes its partial output.
			worker.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Released only after the worker has finished, so no encoding runs without the lock.
		wakeLock.release();
		// Progress still queued for the camera screen would read the job of a service that is gone.
		AndroidRecordActivity.messageHandler.removeMessages(AndroidRecordActivity.MSG_UPDATE_PROGRESS);
		instance = null;
		processing = false;
		super.onDestroy();
	}
	
	/**
	 * Copies field by field so the border font can get its own thickness without altering the text
	 * font.
	 */
	private CvFont copyFont(CvFont font)
	{
		CvFont f = new CvFont();
		f.font_face(font.font_face());
		f.hscale(font.hscale());
		f.line_type(font.line_type());
		f.shear(font.shear());
		f.thickness(font.thickness());
		f.vscale(font.vscale());
		return f;
	}
	
	/**
	 * Picks a stroke thickness from the shorter frame side and the text size setting, then
	 * rescales the font in 10% steps until the sample text's height relative to that side crosses
	 * the ratio. For example, with a shorter side of 720 and textSize 0 the thickness is 3. The
	 * sample is the current date in the user's format, so the fitted height matches the text
	 * actually drawn.
	 */
	private void fitFontToHeight(int width, int height, CvFont textFont, int textSize, 
			float ratio)
	{
		CvSize size = new CvSize();
		String text = Preferences.formatDate(new Date(), Preferences.getDateTimeFormat());
		int baseline[] = new int[1];
		double fontW = 1.0;
		double fontH = 1.0;
		// Using the shorter side gives portrait and landscape videos of the same resolution the
		// same text size.
		int n = Math.min(height, width);		
		int thickness = 2;
		
		// For a shorter side of 480 or less, and for textSize values other than 0 to 2, the
		// thickness stays 2.
		if (n > 480 && n <= 720)
		{
			if (textSize == 0)
				thickness = 3;
			else if (textSize == 1)
				thickness = 2;
			else if (textSize == 2)
				thickness = 1;
		}
		else if (n > 720 && n <= 1080)
		{
			if (textSize == 0)
				thickness = 4;
			else if (textSize == 1)
				thickness = 3;
			else if (textSize == 2)
				thickness = 2;
		}
		else if (n > 1080)
		{
			if (textSize == 0)
				thickness = 5;
			else if (textSize == 1)
				thickness = 4;
			else if (textSize == 2)
				thickness = 3;
		}

		cvInitFont(textFont, CV_FONT_HERSHEY_PLAIN, fontW, fontH, 0, thickness, CV_AA);
		cvGetTextSize(text, textFont, size, baseline);
		
		// scale the font until the text height matches the requested share of the frame
		if ((float) size.height() / n >= ratio)
		{
			while ((float) size.height() / n >= ratio)
			{
				fontW = fontW * 0.90;
				fontH = fontH * 0.90;
				cvInitFont(textFont, CV_FONT_HERSHEY_PLAIN, fontW, fontH, 0, thickness, CV_AA);		
				cvGetTextSize(text, textFont, size, baseline);	
			}
		}
		else
		{
			while ((float) size.height() / n < ratio)
			{
				fontW = fontW * 1.1;
				fontH = fontH * 1.1;
				cvInitFont(textFont, CV_FONT_HERSHEY_PLAIN, fontW, fontH, 0, thickness, CV_AA);		
				cvGetTextSize(text, textFont, size, baseline);	
			}
		}

	}

	
	/**
	 * Transposing and then flipping around the x axis (code 0) turns the image 90°
	 * counter-clockwise; the result has width and height swapped. With release true the input is
	 * freed.
	 */
	private IplImage rotateLeft(IplImage image, boolean release)
	{
	    IplImage result = IplImage.create(image.height(), image.width(), image.depth(), image.nChannels());
	    cvTranspose(image, result);
	    cvFlip(result, result, 0);
	    if (release)
	    	image.release();
	    return result;
	}
	
	/**
	 * Transposing and then flipping around the y axis (code 1) turns the image 90° clockwise.
	 */
	private IplImage rotateRight(IplImage image, boolean release)
	{
	    IplImage result = IplImage.create(image.height(), image.width(), image.depth(), image.nChannels());
	    cvTranspose(image, result);    
	    cvFlip(result, result, 1);
	    if (release)
	    	image.release();	    
	    return result;	    
	}
	
	/**
	 * Flipping around both axes (code -1) is a 180° turn, so the size is unchanged.
	 */
	private IplImage rotate180(IplImage image, boolean release)
	{
	    IplImage result = IplImage.create(image.width(), image.height(), image.depth(), image.nChannels());
	    cvFlip(image, result, -1);
	    if (release)
	    	image.release();
	    return result;
	}
	
	private void drawText(IplImage image, String text, CvPoint pos, CvFont font, CvScalar color)
	{
		cvPutText(image, text, pos, font, color);		
	}
	
	/**
	 * Takes seconds. DateUtils gives "MM:SS" under an hour and "H:MM:SS" beyond, so the prefix
	 * pads to HH:MM:SS: 75 becomes "01:15" and then "00:01:15", and 3700 becomes "1:01:40" and
	 * then "01:01:40". From 36000 on, the string is left as is.
	 */
	private String formatElapsed(long time)
	{
		String s = "";
		s = DateUtils.formatElapsedTime(time);	
		
		if (time < 3600)
			s = "00:" + s;
		else if (time < 36000)
			s = "0" + s;
		
			return s;
	}
	
	/**
	 * Places one line of text in a corner and draws it, returning the vertical space it used so a
	 * second line can be stacked with a negative offsetY. Position codes 0 and 1 are bottom and 2
	 * and 3 are top; 1 and 3 are right-aligned and 0 and 2 left-aligned. The size, baseline and
	 * point objects belong to the caller and are overwritten on every call.
	 */
	private int drawTimestampLine(IplImage image, int width, int height, int rotation, String s, int position, CvFont textFont, CvFont borderFont,
			CvScalar textColor, CvScalar borderColor, CvSize size, CvSize borderSize, int[] baseline, int[] borderBaseline,
			CvPoint lineStart, CvPoint borderStart, CvPoint borderEnd, int margin,
			int offsetX, int offsetY)
	{
		lineStart.x(margin);
		borderStart.x(margin);
		cvGetTextSize(s, textFont, size, baseline);
		if (Preferences.isUseTextBorder())
			cvGetTextSize(s, borderFont, borderSize, borderBaseline);

		// width and height are the stored frame size; for 90 and 270 the image has already been
		// rotated, so its width is the stored height and the axes swap. 180 falls to the last
		// branch because its size is unchanged.
		if (rotation == 0) {
			if (position == 1 || position == 0)
				lineStart.y(height - margin);
			else
				lineStart.y(size.height() + margin + 5);

			// Right alignment: with width 1280, text 300 wide and margin 20, x becomes 960. Top
			// lines use text height + margin + 5 for y because cvPutText anchors at the text's
			// bottom-left.
			if (position == 1 || position == 3)
				lineStart.x(width - size.width() - margin);
		} else if (rotation == 90) {
			if (position == 1 || position == 0)
				lineStart.y(width - margin);
			else
				lineStart.y(size.height() + margin + 5);

			if (position == 1 || position == 3)
				lineStart.x(height - size.width() - margin);
		} else if (rotation == 270) {
			if (position == 1 || position == 0)
				lineStart.y(width - margin);
			else
				lineStart.y(size.height() + margin + 5);

			if (position == 1 || position == 3)
				lineStart.x(height - size.width() - margin);
		} else {
			if (position == 1 || position == 0)
				lineStart.y(height - margin);
			else
				lineStart.y(size.height() + margin + 5);

			if (position == 1 || position == 3)
				lineStart.x(width - size.width() - margin);
		}
		
		lineStart.x(lineStart.x() + offsetX);
		lineStart.y(lineStart.y() + offsetY);
		
		// Border mode first draws the same text with the thicker border font, centred on the main
		// text by half the size difference; the main text drawn over it leaves an outline.
		// Background mode instead fills a rectangle that reaches above the text by its thickness
		// and baseline.
		if (Preferences.isUseTextBorder()) {
			borderStart.y(lineStart.y() - (borderSize.height() - size.height())
					/ 2);
			borderStart.x(lineStart.x() - (borderSize.width() - size.width())
					/ 2);
			
			drawText(image, s, borderStart, borderFont, borderColor);
		} else if (Preferences.isUseBackground()) {
			borderStart.x(lineStart.x());
			borderStart.y(lineStart.y() - size.height() - textFont.thickness()
					- baseline[0]);
			borderEnd.x(lineStart.x() + size.width());
			borderEnd.y(lineStart.y() + size.height());
			cvRectangle(image, borderStart, borderEnd, borderColor, CV_FILLED,
					LINE_8, 0);
		}
		drawText(image, s, lineStart, textFont, textColor);
		// With text height 20, thickness 2 and baseline 5, this returns 34 with a background and
		// 27 without.
		return Preferences.isUseBackground() ? size.height() + 2
				* (textFont.thickness() + baseline[0]) : size.height()
				+ (textFont.thickness() + baseline[0]); 
	}
	
	private	void processVideo(VideoEntry video)
	{
		File videoFolder = new File(Preferences.getDirectory());
		if (!videoFolder.exists()) {
			if (!videoFolder.mkdirs()) {
				logError(video.getPath(), "Cannot create " + Preferences.getDirectory()
						+ " directory", this);		

				return;
			}
		}
		FrameRecorder recorder = null;
		FrameGrabber grabber = null;
		String fileName = FileUtils.getFileName(video.getPath());
		lastFile = video.getPath();
		// ".mp4" at the end, in any case, gets "_AAVTS" inserted before it ($0 keeps the original
		// extension), and spaces become underscores: "My Clip.MP4" becomes "My_Clip_AAVTS.MP4".
		String dstPath = Preferences.getDirectory() + "/"
				+ fileName.replaceAll("(?i)\\.mp4$", "_AAVTS$0").replace(' ', '_');		

		File dstFile = new File(dstPath);

		// Deletes an existing output so a file from an earlier run is replaced rather than left
		// behind.
		if (dstFile.exists()) {
			dstFile.delete();
		}

		try {			
			progress = 0;
			setDuration(0);
			setPosition(0);
			previewing = false;
			grabber = new FFmpegFrameGrabber(video.getPath());
			grabber.setFormat("mp4");
			grabber.start();
			// Grabbing before the recorder is created means a video with no frames fails before
			// any output is started; this frame is also the first one the loop processes.
			Frame frame = grabber.grabFrame();
			int rotation = video.getRotation();
			
			if (frame != null) {
				recorder = new FFmpegFrameRecorder(dstPath,
						grabber.getImageWidth(), grabber.getImageHeight(),
						grabber.getAudioChannels());
				recorder.setFormat("mp4");
				recorder.setAudioCodec(avcodec.AV_CODEC_ID_AAC);
				recorder.setVideoCodec(avcodec.AV_CODEC_ID_H264);
				recorder.setVideoOption("preset", "ultrafast");				
				recorder.setFrameRate(grabber.getFrameRate());
				recorder.setSampleRate(grabber.getSampleRate());
				recorder.setVideoQuality(Preferences.getVideoQuality());
				
				// Frames are written back in their stored orientation, except for 180 where the
				// pixels stay turned, so the rotate tag is copied, or set to 0 for 180.
				if (rotation == 180)
					recorder.setVideoMetadata("rotate", "0");
				else
					recorder.setVideoMetadata("rotate", rotation + "");
				
				recorder.start();
			} else {
				recorder = null;
				throw new FrameGrabber.Exception("The video has no frames");
			}			

			int height = grabber.getImageHeight();
			int width = grabber.getImageWidth();
			CvFont fontNew = new CvFont();
			fitFontToHeight(grabber.getImageWidth(), grabber.getImageHeight(),
					fontNew, Preferences.getTextSize(), Preferences.getTextHeightRatio());

			// Same scale as the text font but 2 thicker, or 1 thicker for the smallest size on
			// frames of 480 or less.
			CvFont fontBorder = copyFont(fontNew);
			fontBorder.thickness(fontNew.thickness() + 2);
			if (Preferences.getTextSize() == 2
					&& Math.min(grabber.getImageWidth(),
							grabber.getImageHeight()) <= 480) {
				fontBorder.thickness(fontNew.thickness() + 1);
			}
			
			int margin = Preferences.getTextMargin();

			CvPoint lineStart = new CvPoint();
			lineStart.x(10);
			CvPoint borderStart = new CvPoint();
			borderStart.x(10);
			CvPoint borderEnd = new CvPoint();

			int textColor = Preferences.getTextColor();
			// Only red, green and blue are copied from the Android colour; alpha is dropped.
			CvScalar color = new CvScalar();
			color.red(Color.red(textColor));
			color.blue(Color.blue(textColor));
			color.green(Color.green(textColor));

			int borderColor = Preferences.getTextBorderColor();
			CvScalar borderColorScalar = new CvScalar();
			borderColorScalar.red(Color.red(borderColor));
			borderColorScalar.blue(Color.blue(borderColor));
			borderColorScalar.green(Color.green(borderColor));
			
			CvSize size = new CvSize();
			CvSize borderSize = new CvSize();	
			
			// Grabber timestamps are in microseconds; dividing by 1000 gives milliseconds from the
			// first frame.
			long startTime = grabber.getTimestamp() / 1000;
			long elapseTime = 0;
			long frameTime;
			int[] baseline = new int[1];
			int[] borderBaseline = new int[1];		
			int frameCount = 0;
			
			OpenCVFrameConverter.ToIplImage converter = new OpenCVFrameConverter.ToIplImage();
			while (frame != null) {
				frameTime = grabber.getTimestamp() / 1000;
				// Checked on every frame: closes both ends, deletes the partial file and returns
				// with no notification or progress reset.
				if (stopRequested) {
					recorder.stop();
					recorder.release();
					grabber.stop();
					grabber.release();
					File file = new File(dstPath);
					file.delete();
					return;
				}

				// Frames without an image carry audio samples.
				if (frame.image != null) {
					IplImage image = converter.convert(frame);
					boolean release = false;
					// The image is turned upright so the text reads correctly in the displayed
					// orientation.
					if (rotation == 0)
						release = false;
					else if (rotation == 90) {
						image = rotateRight(image, false);
						release = true;
					} else if (rotation == 270) {
						image = rotateLeft(image, false);
						release = true;
					} else {
						image = rotate180(image, false);
						release = true;
					}
					
					// Frame wall-clock time is the entry's start time plus the frame's offset in
					// milliseconds.
					String text = Preferences.formatDate(new Date(video.getStartTime() + frameTime), Preferences.getDateTimeFormat());

					// draw the date, together with the caption if one is set
					if (Preferences.isAddCaption()) {
						// Caption position 2 puts the caption before the date on one line and 3
						// after it; 0 draws the date and then the caption shifted up by the first
						// line's height, and 1 does the reverse.
						if (Preferences.getCaptionPosition() == 2) {
							drawTimestampLine(image, width, height, rotation, Preferences.getCaption()
									+ "  " + text, Preferences.getStampPosition(),
									fontNew, fontBorder, color, borderColorScalar, size,
									borderSize, baseline, borderBaseline, lineStart,
									borderStart, borderEnd, margin, 0, 0);							
						} else if (Preferences.getCaptionPosition() == 3) {
							drawTimestampLine(image, width, height, rotation, text + "  "
									+ Preferences.getCaption(), Preferences.getStampPosition(),
									fontNew, fontBorder, color, borderColorScalar, size,
									borderSize, baseline, borderBaseline, lineStart,
									borderStart, borderEnd, margin, 0, 0);
						} else if (Preferences.getCaptionPosition() == 0) {
							int offset = drawTimestampLine(image, width, height, rotation, text,
									Preferences.getStampPosition(), fontNew, fontBorder, color,
									borderColorScalar, size, borderSize, baseline, borderBaseline, lineStart,
									borderStart, borderEnd, margin, 0, 0);
							// Adds a gap of 20 px with a background or 10 px without.
							offset += Preferences.isUseBackground()?20:10;
							drawTimestampLine(image, width, height, rotation, Preferences.getCaption(),
									Preferences.getStampPosition(), fontNew, fontBorder, color,
									borderColorScalar, size, borderSize, baseline, borderBaseline, lineStart,
									borderStart, borderEnd, margin, 0, -offset);
						} else if (Preferences.getCaptionPosition() == 1) {
							int offset = drawTimestampLine(image, width, height, rotation, Preferences.getCaption(),
									Preferences.getStampPosition(), fontNew, fontBorder, color,
									borderColorScalar, size, borderSize, baseline, borderBaseline, lineStart,
									borderStart, borderEnd, margin, 0, 0);
							offset += Preferences.isUseBackground()?20:10;
							drawTimestampLine(image, width, height, rotation, text,
									Preferences.getStampPosition(), fontNew, fontBorder, color,
									borderColorScalar, size, borderSize, baseline, borderBaseline, lineStart,
									borderStart, borderEnd, margin, 0, -offset);
						}

					} else {
						drawTimestampLine(image, width, height, rotation, text,
								Preferences.getStampPosition(), fontNew, fontBorder, color,
								borderColorScalar, size, borderSize, baseline, borderBaseline, lineStart,
								borderStart, borderEnd, margin, 0, 0);
						
					}

					if (Preferences.isAddElapsedTime()) {
						drawTimestampLine(image, width, height, rotation, formatElapsed(elapseTime),
								Preferences.getElapseTimePosition(), fontNew, fontBorder, color,
								borderColorScalar, size, borderSize, baseline, borderBaseline, lineStart,
								borderStart, borderEnd, margin, 0, 0);
					}

					if (Preferences.isAddFrameCounter()) {
						drawTimestampLine(image, width, height, rotation, "" + frameCount,
								Preferences.getFrameCounterPosition(), fontNew, fontBorder,
								color, borderColorScalar, size, borderSize, baseline, borderBaseline,
								lineStart, borderStart, borderEnd, margin, 0, 0);
					}
					
					// Moves the recorder's timestamp forward to the grabber's, never backward, so
					// output frames keep the source timing.
					if (grabber.getTimestamp() > recorder.getTimestamp())
						recorder.setTimestamp(grabber.getTimestamp());
						
					// turn the image back to the orientation stored in the file
					if (rotation == 90)
						image = rotateLeft(image, true);
					else if (rotation == 270)
						image = rotateRight(image, true);
					
					Frame stampedFrame = converter.convert(image);
					recorder.record(stampedFrame);
					stampedFrame.keyFrame = frame.keyFrame;
					if (release)
						image.release();					
					frameCount++;
					// Counts whole seconds since the first frame, at most one per frame: a frame
					// at 2000 ms with elapseTime 1 satisfies 2000 ≥ 2000 and moves it to 2.
					if (frameTime - startTime >= 1000 * (elapseTime + 1))
						elapseTime++;
					
					// Clamped to 1 and never lowered; frameTime is divided by the entry's
					// duration.
					progress = Math.max(Math.min((float)frameTime/video.getDuration(),1F),progress);
					setPosition(getPosition() + 1);	
					notifyRecordScreen(AndroidRecordActivity.MSG_UPDATE_PROGRESS);
				} else {
					// Audio frames are passed through unless the user chose to remove audio.
					if (frame.samples != null
							&& !Preferences.isRemoveAudio()) {
							recorder.record(frame);
					}
				}

				frame = grabber.grabFrame();
			}
			
			// On normal completion the file is finalised and then media-scanned so the gallery can
			// list it.
			recorder.stop();
			recorder.release();
			recorder = null;
			grabber.stop();
			grabber.release();
			grabber = null;
						
			MediaScannerConnection.scanFile(this, new String[] {dstPath}, null, new TimestampScanListener(this));
			notifyRecordScreen(AndroidRecordActivity.MSG_REFRESH_TIMESTAMPED_THUMBNAIL);
					
			
			progress = 1F;		
			
			if (StorageConstants.restricted)
			{
				AlbumsActivity.addStampedVideos(this, 1);
			}
			
			// The completion notification appears only after the last queued job.
			if (queue.isEmpty())
			{
				this.showNotification();
			}

		} catch (Exception e) {
			// Any failure is logged, both ends are closed, and the partial output is deleted.
			logError(video.getPath(), e.getMessage(), this);
			e.printStackTrace();

			try {
				if (recorder != null) {
					recorder.stop();
					recorder.release();
				}
			} catch (FrameRecorder.Exception e1) {
				e1.printStackTrace();
			}

			try {
				if (grabber != null) {
					grabber.stop();
					grabber.release();
				}
			} catch (FrameGrabber.Exception fe) {
				fe.printStackTrace();
			}

			File file = new File(dstPath);
			if (file.exists()) {
				file.delete();
			}
		}
	}
	
	/**
	 * Saves an error entry with the next id, localised labels and the current time, then asks the
	 * camera screen to show its warning button. Being static, other classes can log with their own
	 * context.
	 */
	public static void logError(String videoPath, String message, Context context)
	{
		// save error logs
		ErrorLogDatabase errorLogDatabase = new ErrorLogDatabase(
				context);
		ErrorLogEntry errorLog = new ErrorLogEntry();
		errorLog.setId(errorLogDatabase.getNextId());
		errorLog.setMessage(ResourceStrings.getString(AppResources.StringIds.error) + ": " + message);

		errorLog.setFileInfo(ResourceStrings.getString(AppResources.StringIds.file_name) + ": " + videoPath);
		errorLog.setTime(dateFormat.format(new Date()));
		errorLog.setFilePath(videoPath);
		errorLogDatabase.save(errorLog);
		notifyRecordScreen(AndroidRecordActivity.MSG_SHOW_WARNING_BUTTON);
	}
	
	/** Hands a service event to the camera screen while it is open. */
	private static void notifyRecordScreen(int msgCode) {
		// Reading the field once means the null check and the call use the same object.
		AndroidRecordActivity screen = AndroidRecordActivity.instance;
		if (screen != null)
			screen.sendMessage(msgCode);
	}
	
	private class ProcessingLoop implements Runnable {		
		@Override
		public void run () {
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			while (!stopRequested)
			{
				try {
					// Each pass sleeps two seconds, so a new entry waits up to two seconds and a
					// stop request is noticed within that time.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
				 
					e.printStackTrace();
				}
				
				VideoEntry videoEntry = queue.poll();
				if (videoEntry != null) {					
					currentJob = videoEntry;
					processing = true;
					notifyRecordScreen(AndroidRecordActivity.MSG_PROCESSING_STARTED);
					notifyRecordScreen(AndroidRecordActivity.MSG_LIST_UPDATED);
					processVideo(currentJob);
					// The done message is sent only when nothing else is queued.
					if (queue.isEmpty())
						notifyRecordScreen(AndroidRecordActivity.MSG_PROCESSING_DONE);
				}
				else
				{
					// Because processing clears only on an empty poll, it stays true for up to two
					// seconds after the last job.
					processing = false;
					
					if (isPaused() && queue.size() == 0)
					{
						// stopSelf leads to onDestroy, which joins this thread after the loop sees
						// stopRequested.
						instance.stopSelf();
					}
				}
				
			}
		}
	}

	public static TimestampService getInstance() {
		return instance;
	}

	public static boolean isRunning() {
		return running;
	}
	
	public static void setRunning(boolean r) {
		running = r;
	}
	
	private void showNotification() {		
		String msg = ResourceStrings.getString(AppResources.StringIds.app_notification);
		
		
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
		        this)
		        .setSmallIcon(AppResources.DrawableIds.ic_launcher)
		        .setContentTitle(ResourceStrings.getString(AppResources.StringIds.video_timestamp_app_name))		        
		        .setAutoCancel(true)
		        .setDefaults(3)
		        .setLights(Color.BLUE, 500, 3000)
		        .setContentText(msg);
		
		Intent notificationIntent;
		// The restricted build opens the trial screen instead of the main screen.
		if (StorageConstants.restricted)
			notificationIntent = new Intent(this, TrialActivity.class);
		else
			notificationIntent = new Intent(this, MainActivity.class);
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);
		mBuilder.setContentIntent(pendingIntent);
		NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = mBuilder.build();
		mNotificationManager.notify(notificationId, notification);
	}
	
	public static float getProgress() {
		return progress;
	}
	
	public static boolean isProcessing() {
		return processing;
	}
	
	public static void setProcessing(boolean p)
	{
		processing = p;
	}
	
	public static Queue<VideoEntry> getQueue()
	{
		return queue;
	}
	
	public static String getLastFile()
	{
		return lastFile;
	}

	public static long getPosition() {
		return position;
	}

	public static void setPosition(long pos) {
		position = pos;
	}

	public static void setDuration(long d) {
		duration = d;
	}
	
	public static boolean isPaused() {
		return paused;
	}

	public static void setPaused(boolean paused) {
		TimestampService.paused = paused;
	}

	public static boolean isPreviewing() {
		return previewing;
	}
}
