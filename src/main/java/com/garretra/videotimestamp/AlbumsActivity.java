/*
 * Lists the folders that hold the device's videos as a grid of albums, each with a video count and
 * thumbnail, built once from a MediaStore query. Stamped output is left out: files in the output
 * directory and files whose path contains "_AAVTS". The activity starts TimestampService, or
 * unpauses it if it is already running. When the video picker returns, each chosen file's duration
 * and rotation are read, a start time is derived, and one VideoEntry per file goes onto the
 * service queue before the processing status screen opens. On finishing, thumbnails are recycled
 * and the service is paused if processing, otherwise stopped.
 */
package com.garretra.videotimestamp;

import compat.PackageInfoHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garretra.middletier.resources.ResourceStrings;
import com.garretra.middletier.utility.BitmapUtil;
import com.garretra.middletier.utility.DialogHelper;
import com.garretra.middletier.utility.FileUtils;
import com.garretra.middletier.utility.PreferenceUtils;
import com.garretra.middletier.utility.StringUtils;
import com.garretra.videotimestamp.preferences.ErrorLogDatabase;
import com.garretra.videotimestamp.resources.AppResources;
import com.garretra.videotimestamp.settings.Album;
import com.garretra.videotimestamp.settings.Preferences;
import com.garretra.videotimestamp.settings.StorageConstants;
import com.garretra.videotimestamp.settings.VideoEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

public class AlbumsActivity extends Activity {
	static int requestCode100 = 100;
	static int requestCode101 = 101;
	static int requestCode102 = 102;
	static int requestCode103 = 103;
	static int requestCode104 = 104;
	static int requestCode105 = 105;
	static int requestCode106 = 106;
	static int requestCode107 = 107;
	static int requestCode108 = 108;
	static int requestCode109 = 109;
	static int requestCode1355 = 1355;
	static int requestCode1336 = 1336;
	
	/**
	 * Preference key whose value is the running total of stamped videos, kept as a decimal string.
	 */
	private static String numVideosStampedKey = "NUM_VIDEOS_STAMPED";
	static String knownLimitationsKey = "KNOWN_LIMITATIONS";
	
	ArrayList<Album> albums;
	String outputDirectory;
	
	int trialVideosLeft;
	/**
	 * Start times by video path from ErrorLogDatabase, filled only when picked videos are queued.
	 */
	private Hashtable<String, Long> savedStartTimes;
	/**
	 * Thumbnail edge in pixels; onCreate replaces this default with 48dp converted for the screen.
	 */
	private int thumbnailSize = 96;
	
	/**
	 * Adds to the stored count, treating a missing or empty value as 0; for example a stored "3"
	 * plus 2 writes "5".
	 */
	public static void addStampedVideos(Context context, int videosAdded) {
		
		String videosStampedStr = PreferenceUtils.getString(context, numVideosStampedKey);
		int videosStamped = StringUtils.isEmpty(videosStampedStr)?0
					:Integer.parseInt(videosStampedStr);
		PreferenceUtils.putString(context, numVideosStampedKey, videosStamped + videosAdded+"");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.Layout.activity_albums);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// The output folder is created up front; loadAlbums compares each video's folder against
		// this path to leave stamped output out of the grid.
		outputDirectory = Preferences.getDirectory();
		File outputDir = new File(outputDirectory);
		if (outputDir.exists() == false)
			outputDir.mkdirs();

		thumbnailSize = (int) BitmapUtil.dipToPixels(48, this);

		loadAlbums();

		GridView gridview = (GridView) findViewById(AppResources.Id.gridViewAlbums);
        gridview.setAdapter(new AlbumAdapter(this, albums));

        gridview.setOnItemClickListener(new AlbumItemClickListener(this));
        
        Button buttonCancel = (Button)findViewById(AppResources.Id.buttonCancel);
        buttonCancel.setOnClickListener(new FinishClickListener(this));
        
        // In restricted mode the launching intent must carry extras with "trialVideoLeft", since
        // getExtras() is dereferenced here.
        if(StorageConstants.restricted)
        {
        	trialVideosLeft = getIntent().getExtras().getInt("trialVideoLeft");
        }
        
        // If the service is already running it is only unpaused, so a queue it already holds stays
        // in place.
        if(!TimestampService.isRunning()) {
        	Intent serviceIntent = new Intent(this, TimestampService.class);
    		startService(serviceIntent);
    	}
    	else {
    		TimestampService.setPaused(false);
    	}
	}

	/**
	 * Shows each Album as its name with the video count in brackets, its folder path, and its
	 * thumbnail when one exists; item ids are simply list positions.
	 */
	public class AlbumAdapter extends BaseAdapter {
		Context context;
		ArrayList<Album> albums = new ArrayList<Album>();

		private LayoutInflater inflater;

		public AlbumAdapter(Context context, ArrayList<Album> albums) {
			this.context = context;
			this.albums = albums;
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final ViewHolder holder;

			// A new cell is inflated only when no recycled view is offered; its child views are
			// cached in a ViewHolder tag so later reuse skips findViewById.
			if (convertView == null) {
				view = inflater.inflate(AppResources.Layout.album_grid,
						parent, false);
				holder = new ViewHolder();
				holder.titleText = (TextView) view
						.findViewById(AppResources.Id.album_text);
				holder.directoryText = (TextView) view
						.findViewById(AppResources.Id.album_directory);
				holder.thumbnailView = (ImageView) view
						.findViewById(AppResources.Id.album_image);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			Album curEntry = albums.get(position);
			holder.titleText.setText(curEntry.getName() + " (" + curEntry.videoCount
					+ ")");
			holder.directoryText.setText(curEntry.getDirectory());

			if (curEntry.getThumbnail() != null)
				holder.thumbnailView.setImageBitmap(curEntry.getThumbnail());

			return view;
		}

		@Override
		public int getCount() {
			return albums.size();
		}

		@Override
		public Object getItem(int position) {
			return albums.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView titleText;
			TextView directoryText;
			ImageView thumbnailView;
		}
	}

	/**
	 * Rebuilds albums from scratch, one Album per MediaStore bucket, keeping the order in which
	 * buckets are first met, then loads a thumbnail for each.
	 */
	private void loadAlbums() {
		Uri MEDIA_EXTERNAL_CONTENT_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		String PROJECTION_BUCKET[] = {
				MediaStore.Video.Media._ID,
				MediaStore.Video.Media.BUCKET_ID,
				MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Video.Media.DATA };

		// Newest ids come first, so the first row seen for a bucket is its highest-id video, and
		// that id is the one used for the album thumbnail.
		final String ORDER_BY_BUCKET = MediaStore.Video.Media._ID + " DESC";
		final Cursor videoCursor = getContentResolver().query(
				MEDIA_EXTERNAL_CONTENT_URI, PROJECTION_BUCKET, null, null,
				ORDER_BY_BUCKET);

		Hashtable<String, Album> albums_hash = new Hashtable<String, Album>();

		albums = new ArrayList<Album>();

		if (videoCursor != null) {
			while (videoCursor.moveToNext()) {

				String filename = videoCursor.getString(videoCursor
						.getColumnIndex(MediaStore.Video.Media.DATA));

				// Rows with no file path, no parent folder or no bucket id are skipped and counted
				// nowhere.
				if (filename == null)
					continue;

				File fileobj = new File(filename);
				if (fileobj.getParentFile() == null)
					continue;

				String folder = fileobj.getParentFile().getAbsolutePath();

				String bucketId = videoCursor.getString(videoCursor
						.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
				if (bucketId == null)
					continue;

				// Only mp4 files outside the output folder count; the folder compare ignores case,
				// and a null output directory lets every folder through.
				if (FileUtils.hasExtension(filename, "mp4")
						&& (outputDirectory == null || !folder
								.equalsIgnoreCase(outputDirectory))) {

					// skip videos that were already stamped
					if (filename.contains("_AAVTS"))
						continue;

					// The hash maps bucket id to its Album so a repeat row just bumps the count; a
					// bucket with three eligible mp4 files becomes one Album with videoCount 3.
					if (!albums_hash.containsKey(bucketId)) {
						Album lastAlbum = new Album();
						lastAlbum.setBucketId(bucketId);

						lastAlbum.setName(videoCursor.getString(videoCursor
								.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)));

						lastAlbum.setId(videoCursor.getLong(videoCursor
								.getColumnIndex(MediaStore.Video.Media._ID)));

						lastAlbum.setDirectory(folder);

						lastAlbum.videoCount++;
						albums.add(lastAlbum);
						albums_hash.put(bucketId, lastAlbum);
					} else {
						Album album = albums_hash.get(bucketId);
						if (album != null)
							album.videoCount++;
					}

				}
			}
			videoCursor.close();
		}

		for (int i = 0; i < albums.size(); i++) {
			Album curEntry = albums.get(i);

			Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(
					getApplicationContext().getContentResolver(),
					curEntry.getId(), MediaStore.Video.Thumbnails.MICRO_KIND, null);
			// Only thumbnails narrower than thumbnailSize are scaled, and they become a
			// thumbnailSize square; wider ones keep their own size.
			if (bitmap != null && bitmap.getWidth() < thumbnailSize) {
				bitmap = Bitmap.createScaledBitmap(bitmap, thumbnailSize,
						thumbnailSize, false);
			}
			curEntry.setThumbnail(bitmap);
		}
	}
	
	/**
	 * The options layout's "show all" radio button goes to SelectVideosDialogListener with the
	 * folder, so the listener can read the choice once OK is pressed.
	 */
	final void showAddTimestampDialog(String directory) {
        View viewVideoTimestampOptions = View.inflate(this, AppResources.Layout.manul_timestamp_options, null);

        RadioButton radioBtn=(RadioButton)viewVideoTimestampOptions.findViewById(AppResources.Id.radioShowAll);
		DialogHelper.showAlertDialogWithCancelable(this, ResourceStrings
				.getString(AppResources.StringIds.add_timestamp),
				null, ResourceStrings.getString(android.R.string.ok),
				null,
				viewVideoTimestampOptions,
				Integer.MIN_VALUE, new SelectVideosDialogListener(this, directory,radioBtn), null, true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for REQUEST_PICK_VIDEOS is handled; other results do nothing.
		if (requestCode == AndroidRecordActivity.REQUEST_PICK_VIDEOS
				&& resultCode == RESULT_OK) {

			ArrayList<String> videoPaths = null;
			// try to get video path from arraylist
			if(data.getExtras() != null) {
				videoPaths = (ArrayList<String>) data.getExtras()
						.get("selectedImages");
			} else {
				videoPaths = SelectVideosActivity2.videoPaths;
			}
			
			if(videoPaths != null && videoPaths.size() > 0){
				savedStartTimes = new ErrorLogDatabase(this).getStartTimes();
				
				// add videos to queue
				VideoEntry newEntry;
				long videoDuration;
				// Walking from the last path to the first puts entries on the queue in the reverse
				// of the picker's order.
				for (int i=videoPaths.size()-1;i>=0;i--) {
					String videoPath = videoPaths.get(i);
					MediaMetadataRetriever mmr =new MediaMetadataRetriever();
					mmr.setDataSource(videoPath);
					String millisecond = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
					// A missing or non-numeric duration logs an error for that file and skips it
					// after releasing the retriever; the other files are still queued.
					if(millisecond == null) {
						TimestampService.logError(videoPath, ResourceStrings.getString(AppResources.StringIds.duration_unknown)+": null", AlbumsActivity.this);
						try { mmr.release(); } catch (java.io.IOException e) {}
						continue;
					}
					
					try {
						videoDuration = Long.parseLong(millisecond);
					}
					catch(Exception x) {
						TimestampService.logError(videoPath, ResourceStrings.getString(AppResources.StringIds.duration_unknown)+": "+millisecond, AlbumsActivity.this);
						try { mmr.release(); } catch (java.io.IOException e) {}
						continue;
					}
					
					File videofile = new File(videoPath);
					long lastModified = PackageInfoHelper.getLastModified(videofile);

					String rotateDegreeStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
					// Missing rotation metadata counts as 0 degrees.
					int rotateDegree = (rotateDegreeStr != null)?Integer.parseInt(rotateDegreeStr)
							:0;

					// The start is estimated as file modified time minus duration: modified at
					// 1,000,000 ms with a 60,000 ms video gives 940,000 ms.
					long startedTime = lastModified - videoDuration;
					try { mmr.release(); } catch (java.io.IOException e) {}
					
					// A start time saved earlier for the same path takes precedence over the
					// estimate.
					Long startedTimeWas = savedStartTimes.get(videoPath);
					if(startedTimeWas != null)
						startedTime = startedTimeWas;
					
					newEntry = new VideoEntry();
					newEntry.setPath(videoPath);
					newEntry.setDuration(videoDuration);
					newEntry.setStartTime(startedTime);
					newEntry.setRotation(rotateDegree);

					TimestampService.getQueue().add(newEntry);
				}

				// These calls run only when at least one path was picked; the service is marked
				// processing and left paused before this screen closes and the status screen
				// opens.
				TimestampService.setProcessing(true);
				TimestampService.setPaused(true);
				startActivity(new Intent(getBaseContext(), ProcessingStatusActivity.class));
				finish();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// Skipped for a destroy that is not a finish, so albums and their bitmaps are only
		// recycled when the activity is really leaving.
		if(isFinishing()) {
			for (int i = 0; i < albums.size(); i++) {
				Album curEntry = albums.get(i);
	
				Bitmap bm = curEntry.getThumbnail();
				if (bm != null)
					bm.recycle();
			}
			
			// A service in the middle of processing is only paused so its queue survives; an idle
			// one is stopped.
			if(TimestampService.isRunning()) {
				if(TimestampService.isProcessing()) {
					TimestampService.setPaused(true);
				}
				else {
					Intent serviceIntent = new Intent(this, TimestampService.class);
					stopService(serviceIntent);
				}
			}
		}

		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
