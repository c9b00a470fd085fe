/*
 * Runs a background service that takes VideoEntry jobs from a static queue and re-encodes each
 * video to H.264/AAC MP4 through JavaCV's FFmpeg grabber and recorder. onCreate resets the shared
 * static state, starts one worker thread and holds a partial wake lock. The worker polls every two
 * seconds, handles one job at a time, and stops the service once it is paused with an empty queue.
 * Each job writes a .tmp file in a temp directory, renames it into the output directory, has the
 * media scanner index it and, if nothing is left queued, posts a notification. onDestroy stops the
 * worker and waits for it.
 */
package com.garretra.videotimestamp;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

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
import java.util.List;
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

public class TimestampService2 extends Service {
	/**
	 * Set by onDestroy and read by the worker loop and by processJob once per frame; volatile so
	 * the worker thread sees the change.
	 */
	private volatile boolean stopRequested=false;
	private Thread workerThread;
	/**
	 * Static so other code can reach it through getPendingJobs; each onCreate replaces it with a
	 * new ConcurrentLinkedQueue, so entries in an earlier queue are not carried over.
	 */
	private static Queue<VideoEntry> queue;
	
	private static boolean serviceRunning=false;
	
	static String logTag="TimestampService";
	
	private static boolean processing=false;
	
	private static long startTimeMillis = 0;
	
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	
	private static int notificationId=17658;
	
	private static long framesProcessed=0;
	
    /**
     * Fraction of the current job done, from 0 to 1; processJob never lowers it within a job, and
     * it is read through getProgress.
     */
    private static float progress=0;
    
    private static TimestampService2 instance;
    
    /**
     * Set by the worker before each job and left pointing at the last job after it ends.
     */
    VideoEntry currentJob;
    
    private static String currentFileName ="";
    
    private static boolean paused=false;
    
    /**
     * Never assigned in this class; while it is false, the recorder size depends only on the
     * entry's rotation.
     */
    private static boolean flipDimensions=false;
    
    private static boolean hasError = false;

    private PowerManager.WakeLock wakeLock;
    
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private String getTopPackageName(){
		 ActivityManager activityManager = (ActivityManager) getSystemService(
				       ACTIVITY_SERVICE );
		 List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
		// getRunningTasks(1) returns at most the front task; an empty list yields an empty string.
		return taskInfo.isEmpty()?"":taskInfo.get(0).topActivity.getPackageName();
	}
	
	@SuppressLint("InvalidWakeLockTag") @Override
	public void onCreate() {
		super.onCreate();
		setServiceRunning(true);
		instance=this;
		// The queue and flags are reset before the worker thread starts, so the worker's first
		// poll sees a fresh queue.
		queue = new ConcurrentLinkedQueue<VideoEntry> ();
		stopRequested=false;
		setPaused(false);
		workerThread=new Thread(new JobWorker());
		workerThread.start();
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen is off; it is held for the
        // service's whole life and released in onDestroy.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakeLock");
        wakeLock.acquire();
        progress=0;
        startTimeMillis=0;
        framesProcessed=0;
        currentFileName="";
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service if it is killed; the intent itself
		// is ignored.
		return Service.START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		setServiceRunning(false);
		stopRequested=true;
		try {
			// join waits until the worker next checks stopRequested, which happens after the
			// current frame of a job or at the end of its two-second sleep.
			workerThread.join();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
        wakeLock.release();
        instance=null;
        processing=false;
		// Code 1005 is sent only when MainActivity is alive, has a handler, and this app's package
		// is not the front task; any failure while sending is ignored.
		if (MainActivity.isAlive() && MainActivity.handler!=null && !getTopPackageName().equals(this.getPackageName())){
			try{
				Message msg=Message.obtain(MainActivity.handler, 1005);
				MainActivity.handler.sendMessage(msg);
			}catch(Exception e){}
		}
		super.onDestroy();
	}
	
	private class JobWorker implements Runnable{

		@Override
		public void run() {
		      android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		      while(!stopRequested) {
		        try {
					// The worker sleeps before every poll, so a queued job waits up to about two
					// seconds, and consecutive jobs are spaced by the same pause.
					Thread.sleep(2 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		        
		        VideoEntry item = queue.poll();
		        
		        if(item != null) {
		          currentJob=item;
		          processing=true;
		          processJob(currentJob);
		        } else {
		        	processing=false;
		        	// Only a paused service stops itself; an unpaused one keeps polling an empty
		        	// queue.
		        	if(isPaused() && queue.size()==0){
		        		instance.stopSelf();
		        	}
		        }
		      }
		}
		
	}
	
	@SuppressLint("NewApi") private void processJob(VideoEntry videoEntry){
		String tempDir=Preferences.getDirectory()+"/temp";
		File f=FileUtils.getDirectory(tempDir);
		File[] fs=f.listFiles();
		if(fs!=null){
			for(int i=0;i<fs.length;i++){
				// Leftover .tmp files in the temp directory, including those from an earlier
				// interrupted job, are removed before each new job.
				if(fs[i].getName().endsWith(".tmp")){
					fs[i].delete();
				}
			}
		}
		String path=videoEntry.getPath();
		String name=FileUtils.getFileName(path);
		currentFileName=videoEntry.getPath();
		// A final ".mp4" in any case is replaced, and spaces become underscores. For example, "my
		// clip.mp4" gives "my_clip_AAVTS.tmp" here and "my_clip_AAVTS.mp4" in the output
		// directory.
		String outputPathTemp=tempDir+"/"+name.replaceAll("(?i)\\.mp4$","_AAVTS.tmp").replace(' ','_');
		String outputPath=Preferences.getDirectory()+"/"+name.replaceAll("(?i)\\.mp4$","_AAVTS$0").replace(' ','_');
		f=new File(outputPath);
		// An existing output with the same name is deleted before encoding, so it is gone even if
		// this job then fails.
		if(f.exists()){
			f.delete();
		}
		
		FFmpegFrameGrabber grabber=null;
		FFmpegFrameRecorder recorder=null;
		try{
			// Per-job counters restart here, so getProgress and getFramesProcessed describe only
			// this job.
			progress=0;
			startTimeMillis=0;
			framesProcessed=0;
			
			hasError=false;
			
			grabber=new FFmpegFrameGrabber(videoEntry.getPath());
			grabber.setFormat("mp4");
			grabber.start();
			// The first frame is grabbed before the recorder exists, so the output size and the
			// no-frames error are settled first; the loop below still records this frame.
			Frame frame=grabber.grabFrame();
			int rotation = videoEntry.getRotation();
			if(frame!=null){
				// Rotated (portrait) videos are recorded with width and height swapped
				if(rotation == 0 || rotation == 180 || flipDimensions){
					recorder=new FFmpegFrameRecorder(outputPathTemp, grabber.getImageWidth(), grabber.getImageHeight(), grabber.getAudioChannels());
				}else{
					// For rotation 90 or 270, a 1920x1080 stream gets a 1080x1920 recorder.
					recorder=new FFmpegFrameRecorder(outputPathTemp, grabber.getImageHeight(), grabber.getImageWidth(), grabber.getAudioChannels());
				}
				recorder.setFormat("mp4");
				recorder.setAudioCodec(avcodec.AV_CODEC_ID_AAC);
				recorder.setVideoCodec(avcodec.AV_CODEC_ID_H264);
				// The x264 ultrafast preset favours encoding speed over output size.
				recorder.setVideoOption("preset", "ultrafast");
				recorder.setFrameRate(grabber.getFrameRate());
				recorder.setSampleRate(grabber.getSampleRate());
				recorder.setVideoQuality(Preferences.getVideoQuality());
				// The source rotation is carried into the output as rotate metadata.
				recorder.setVideoMetadata("rotate", rotation + "");
				recorder.start();
			}else{
				throw new FrameGrabber.Exception("The video has no frames");
			}
			int imageWidth=grabber.getImageHeight();
			int imageHeight=grabber.getImageWidth();
			int textMargin=Preferences.getTextMargin();
			int textColor=Preferences.getTextColor();
			int textBorderColor=Preferences.getTextBorderColor();
			int frameNum=0;
			
			// JavaCV timestamps are in microseconds; dividing by 1000 gives milliseconds.
			long startTime=grabber.getTimestamp()/1000;
			long elapsedSeconds=0;
			
			OpenCVFrameConverter.ToIplImage converter = new OpenCVFrameConverter.ToIplImage();
			while(frame!=null){
				long timeStamp=grabber.getTimestamp()/1000;
				// Stop is checked once per frame; on stop, the partial temp file is deleted and no
				// output file is produced.
				if(stopRequested){
					recorder.stop();
					recorder.release();
					grabber.stop();
					grabber.release();
					f=new File(outputPathTemp);
					f.delete();
					return;
				}
				// Only frames that carry an image advance the counters and progress; frames
				// without one are still recorded below.
				if(frame.image!=null){
					
					// The stamp text is the entry's start time plus this frame's offset in
					// milliseconds, formatted with the chosen date format.
					String text=Preferences.formatDate(new Date(videoEntry.getStartTime()+timeStamp),Preferences.getDateTimeFormat());
					
					frameNum++;
					
					// elapsedSeconds rises by at most one per frame; for example, it first reaches
					// 1 at the first frame 1000 ms or more past the start.
					if((timeStamp-startTime)/1000>elapsedSeconds){
						elapsedSeconds++;
					}
					
					// The value is timestamp over duration, capped at 1 and never lowered; for
					// example, 45000 of a 90000 duration gives 0.5.
					progress=Math.max(Math.min((float)timeStamp/videoEntry.getDuration(),1),progress);
					
					// Counts video frames of the current job.
					framesProcessed++;
				}
				recorder.record(frame);
				frame=grabber.grabFrame();
			}
			recorder.stop();
			recorder.release();
			recorder=null;
			grabber.stop();
			grabber.release();
			// Both references are nulled after release, so the catch block cannot stop them a
			// second time.
			grabber=null;
			File renameSrc=new File(outputPathTemp);
			File renameDst=new File(outputPath);
			
			// The temp directory is under Preferences.getDirectory(), so the move stays inside the
			// same storage tree.
			renameSrc.renameTo(renameDst);
			// The media scanner indexes the new file, and TimestampService2ScanListener receives
			// its callback.
			MediaScannerConnection.scanFile(this, new String[]{outputPath}, null, new TimestampService2ScanListener(this));
			progress=1;
			if(StorageConstants.restricted){
				// In restricted mode, each finished job adds one to the stamped-video count.
				AlbumsActivity.addStampedVideos(this, 1);
			}
			if(queue.isEmpty()){
				// The notification is posted only when the queue is empty at that moment, so a
				// batch normally gives one notification.
				showNotification();
			}
		}catch(Exception e){
			// If e.getMessage() is null, the logged text ends in "null".
			saveErrorLog(videoEntry.getPath(), e.getMessage(),this);
			e.printStackTrace();
			// Cleanup mirrors the success path, and each object has its own try, so a failing
			// recorder stop does not skip the grabber.
			if(recorder!=null){
				try {
					recorder.stop();
					recorder.release();
				} catch (FrameRecorder.Exception e1) {
					e1.printStackTrace();
				}
			}
			if(grabber!=null){
				try {
					grabber.stop();
					grabber.release();
				} catch (FrameGrabber.Exception e1) {
					e1.printStackTrace();
				}
			}
			f=new File(outputPathTemp);
			if(f.exists()){
				f.delete();
			}
		}
	}
	
	/**
	 * Builds one ErrorLogEntry with the next database id and a yyyy-MM-dd HH:mm:ss timestamp, and
	 * puts localized labels before the message and the path.
	 */
	public static void saveErrorLog(String path,String message,Context context){
		ErrorLogDatabase db=new ErrorLogDatabase(context);
		ErrorLogEntry log=new ErrorLogEntry();
		log.setId(db.getNextId());
		log.setMessage(ResourceStrings.getString(AppResources.StringIds.error)+": "+message);
		log.setFileInfo(ResourceStrings.getString(AppResources.StringIds.file_name)+": "+path);
		log.setTimestamp(dateFormat.format(new Date()));
		log.setFilePath(path);
		
		db.save(log);
	}
	
	public static TimestampService2 getInstance(){
		return instance;
	}

	public static boolean isServiceRunning() {
		return serviceRunning;
	}

	public static void setServiceRunning(boolean serviceRunning) {
		TimestampService2.serviceRunning = serviceRunning;
	}

	private void showNotification(){
		String msg=ResourceStrings.getString(AppResources.StringIds.app_notification);
		// setDefaults(3) combines DEFAULT_SOUND (1) and DEFAULT_VIBRATE (2); the lights are set
		// separately to blue, 500 ms on and 3000 ms off.
		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(this)
		        .setSmallIcon(AppResources.DrawableIds.ic_launcher)
		        .setContentTitle(ResourceStrings.getString(AppResources.StringIds.video_timestamp_app_name))
		        .setAutoCancel(true)
		        .setDefaults(3)
		        .setLights(Color.BLUE, 500, 3000)
		        .setContentText(msg);
		
		// Creates an explicit intent for an Activity in your app
		Intent resultIntent=null;
		// Restricted mode opens TrialActivity and full mode opens MainActivity; ACTION_MAIN with
		// CATEGORY_LAUNCHER starts it the way the launcher icon would.
		if(StorageConstants.restricted){
			resultIntent=new Intent(this, TrialActivity.class);
		}else{
			resultIntent=new Intent(this, MainActivity.class);
		}
		resultIntent.setAction(Intent.ACTION_MAIN);
		resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		PendingIntent pendingIntent =PendingIntent.getActivity(this, 0, resultIntent, 0);
		mBuilder.setContentIntent(pendingIntent);


		NotificationManager notificationManager =
		    (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id makes each new notification replace the previous one.
		notificationManager.notify(notificationId, mBuilder.build());
	}

	public static float getProgress() {
		return progress;
	}

	/**
	 * Returns the live queue rather than a copy, so additions through it reach the worker; it is
	 * null before the first onCreate.
	 */
	public static Queue<VideoEntry> getPendingJobs() {
		return queue;
	}

	public static long getFramesProcessed() {
		return framesProcessed;
	}

	public static void setFramesProcessed(long framesProcessed) {
		TimestampService2.framesProcessed = framesProcessed;
	}

	public static void setStartTimeMillis(long startTimeMillis) {
		TimestampService2.startTimeMillis = startTimeMillis;
	}

	public static boolean isPaused() {
		return paused;
	}

	/**
	 * Pausing does not interrupt a running job; the worker stops the service only after a later
	 * poll finds the queue empty.
	 */
	public static void setPaused(boolean paused) {
		TimestampService2.paused = paused;
	}
}
