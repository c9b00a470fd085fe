/*
 * Lists the MP4 videos under a directory taken from the intent, showing each one's thumbnail,
 * start time, duration and file size so the user can pick some. onCreate reads the intent extras,
 * loads cached start times and starts a CursorLoader over the MediaStore video table. When the
 * cursor arrives, onLoadFinished passes it to loadCursor, which runs VideoInfoLoadTask. That task
 * filters the rows off the main thread and fills parallel arrays that all share one index per
 * video. onPostExecute then binds those arrays to a VideoListAdapter and wires up the buttons, so
 * the adapter must not be built before the task ends.
 */
package com.garretra.videotimestamp;

import compat.PackageInfoHelper;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garretra.middletier.resources.ResourceStrings;
import com.garretra.middletier.ui.MessageDialog;
import com.garretra.middletier.utility.BitmapUtil;
import com.garretra.videotimestamp.settings.StorageConstants;
import com.garretra.videotimestamp.preferences.ErrorLogDatabase;
import com.garretra.videotimestamp.data.VideoStartTimes;
import com.garretra.videotimestamp.resources.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;

public class SelectVideosActivity2 extends Activity implements LoaderManager.LoaderCallbacks {

    /**
     * The same id is used by initLoader in onCreate and by destroyLoader in onPostExecute, so both
     * must keep referring to this one loader.
     */
    private static int loaderId=1014;

    private static String TAG =  "SelectVideosActivity2";

    /**
     * Set from the loader's result, read by the background task, and closed in onDestroy only when
     * the activity is finishing.
     */
    private Cursor cursor;
    CheckBox selectAllCheckBox;
    /**
     * Together with the arrays below, this is allocated with the filtered video count, so index i
     * names the same video in every array and in the adapter.
     */
    String[] paths;
    String[] startTimeTexts;
    String[] durationTexts;
    private String[] fileSizeTexts;
    long[] startTimeMillis;
    long[] videoIds;
    boolean[] checked;
    boolean[] copyExists;
    /**
     * Set when the file can't be opened for metadata, or when its duration or start time can't be
     * worked out; the adapter then shows the row in red with its checkbox disabled.
     */
    boolean[] hasError;

    VideoListAdapter adapter;

    private ProgressBar progressBar;

    private String directory;

    private  String copyDirectory;

    private boolean showAllPhotos;

    /**
     * Reset to 0 each time the list is rebuilt in onPostExecute.
     */
    int pendingCount=0;

    /**
     * Stays 0 unless StorageConstants.restricted is set, in which case onCreate reads and caps it.
     */
    int trialVideosLeft=0;

    public static ArrayList<String> videoPaths;

    /**
     * Maps a video path to its start time in epoch milliseconds. A hit lets the task skip working
     * the start time out from the file.
     */
    private  Hashtable<String, Long> startTimeCache;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The callbacks are declared without a type parameter, so the loaded data arrives as
        // Object and is cast back to the Cursor that onCreateLoader's CursorLoader produces.
        loadCursor(loader, (Cursor)data);

    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Gives year-month-day with 24-hour time in the device's default time zone, and is shared by
     * every start time text the task builds.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Both products are computed in int and widened afterwards; 1024*1024*1024 = 1,073,741,824
     * still fits in an int.
     */
    private static long BYTES_PER_MB = 1024*1024;
    private static long BYTES_PER_GB = 1024*1024*1024;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_video2);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // 48 dp converted to pixels for this screen's density replaces the field's default of 96,
        // so thumbnails are scaled against the real pixel size.
        thumbnailSize = (int)BitmapUtil.dpToPx(48, this);

        // getExtras() must return a non-null bundle with these keys; directory is needed by both
        // the query and the row filter.
        directory = getIntent().getExtras().getString("directory");

        copyDirectory = getIntent().getExtras().getString("copyDirectory");

        // When false, videos that already have a timestamped copy are left out of the list; when
        // true, they stay and get a star.
        showAllPhotos =getIntent().getExtras().getBoolean("showAllPhotos");

        progressBar = (ProgressBar) findViewById(R.id.progressBarWait);

        ErrorLogDatabase database = new ErrorLogDatabase(this);

        // Loaded before the loader starts, so the background task can read it once the cursor is
        // delivered.
        startTimeCache = database.getStartTimes();

        // Leads to onCreateLoader and later to onLoadFinished with the query result.
        getLoaderManager().initLoader(loaderId, null, this);

        if(StorageConstants.restricted)
        {
            trialVideosLeft = getIntent().getExtras().getInt("trialVideoLeft");

            if(TimestampService.isProcessing())
            {
                // While the service is busy, the allowance is capped by StorageConstants.mode
                // minus the queue length minus one. For example, with mode 5 and 2 queued videos
                // the cap is 2, and the next line keeps the result from going below 0.
                trialVideosLeft = Math.min(trialVideosLeft, StorageConstants.mode-TimestampService.getQueue().size()-1);

                trialVideosLeft = Math.max(trialVideosLeft, 0);

            }

        }

        // Built with a fixed key and the start-time message, and made non-cancelable.
        MessageDialog dialog = new MessageDialog(startTimeMessageKey, this, false);
        dialog.setMessage(ResourceStrings.getString(R.string.set_video_start_time_message));
        dialog.setCancelable(false);
    }

    private static String startTimeMessageKey = "MESSAGE_SET_VIEDO_START_TIME_KEY";

    private int thumbnailSize=96;

    /**
     * Rounds to two decimals: 1.23456 becomes round(123.456) = 123, then 123/100 = 1.23.
     */
    private double round2(double value)
    {
        return  (double)Math.round(value*100)/100;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only the path and id columns are fetched; these are the two columns the task reads.
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID};
        // Wrapping the directory in % matches it anywhere in the path. The task repeats this check
        // with indexOf, along with the name and extension tests.
        String[] whereArgs = new String[] {"%"+directory+"%"};
        // Sorting by descending _ID puts the most recently added videos first.
        return new CursorLoader(this,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection,
                MediaStore.Video.Media.DATA+" like ? ",
                whereArgs,
                MediaStore.Video.Media._ID+" DESC");

    }



    // timestamped copies are stored as <name>_AAVTS.<ext> in the copy directory
    private boolean copyFileExists(String videoPath)
    {
        // For example, with /dcim/clip.mp4 the path checked is copyDirectory + "/clip_AAVTS.mp4".
        String baseName = com.garretra.middletier.utility.FileUtils.getBaseName(videoPath);
        String extension = com.garretra.middletier.utility.FileUtils.getExtension(videoPath);
        String copyBaseName = baseName+"_AAVTS";
        String copyVideoPath = copyDirectory+"/"+copyBaseName+"."+extension;

        return new File(copyVideoPath).exists();

    }

    public void loadCursor(Loader<Cursor> loader, Cursor cursor)
    {
        this.cursor = cursor;

        // Each delivered cursor starts a new task that rebuilds every array from scratch.
        new VideoInfoLoadTask().execute();
    }

    class VideoInfoLoadTask extends AsyncTask<Void, Void, Void>
    {
        final SelectVideosActivity2 activity = SelectVideosActivity2.this;

        private VideoInfoLoadTask() {}

        @Override
        protected void onPreExecute() {
            // The spinner stays visible until onPostExecute hides it.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {


            HashSet<String> imageTable = new HashSet<String>();

            int idColumnIndex = cursor.getColumnIndex(MediaStore.Video.Media._ID);

            int pathColumnIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);


            ArrayList<String>tempPaths = new ArrayList<String>();
            ArrayList<Long> videoIdList = new ArrayList<Long>();

            int validCount=0;

            int cursorCount = cursor.getCount();

            // A row is kept only if its path contains the directory, its name has no _AAVTS, and
            // its extension is mp4 in any case. So CLIP.MP4 is kept, while clip_AAVTS.mp4 and
            // clip.mov are skipped.
            for(int i=0; i<cursorCount; i++)
            {
                cursor.moveToPosition(i);

                long videoId=cursor.getLong(idColumnIndex);

                String path = cursor.getString(pathColumnIndex);

                String extension = com.garretra.middletier.utility.FileUtils.getExtension(path);

                if(path.indexOf(directory)>=0 && path.indexOf("_AAVTS")<0&&
                        extension.equalsIgnoreCase("mp4"))
                {
                    // When copies are hidden, an original that already has a copy is dropped
                    // before it takes an index.
                    if(!showAllPhotos&&copyFileExists(path))
                    {
                        continue;
                    }

                    tempPaths.add(path);
                    videoIdList.add(videoId);
                    validCount++;
                }

            }

            // The arrays are sized only after filtering, so their length matches the kept rows and
            // the adapter's count.
            paths = new String[validCount];
            startTimeTexts= new String[validCount];
            durationTexts= new String[validCount];
            fileSizeTexts = new String[validCount];
            videoIds = new long[validCount];
            startTimeMillis=new long[validCount];
            checked = new boolean[validCount];
            copyExists=new boolean[validCount];
            hasError =new boolean[validCount];

            for(int i=0; i<validCount; i++)
            {
                paths[i] = tempPaths.get(i);
                File f= new File(paths[i]);
                if(f.exists())
                {
                    // Files of 1,073,741,824 bytes or more are shown in G, others in M. For
                    // example, 1,610,612,736 bytes gives 1.5G and 52,428,800 bytes gives 50.0M.
                    if(PackageInfoHelper.getFileLength(f)>=BYTES_PER_GB)
                    {
                        fileSizeTexts[i]= ResourceStrings.getString(R.string.file_size)+": "+(round2((float)PackageInfoHelper.getFileLength(f)/(float)BYTES_PER_GB))+"G";
                    }
                    else
                    {
                        fileSizeTexts[i]=ResourceStrings.getString(R.string.file_size)+": "+(round2((float)PackageInfoHelper.getFileLength(f)/(float)BYTES_PER_MB))+"M";
                    }
                }
                else
                {
                    // A missing file only gets an unknown size; it does not set hasError.
                    fileSizeTexts[i]=ResourceStrings.getString(R.string.file_size)+": "+ ResourceStrings.getString(R.string.unknown);
                }

                imageTable.add(paths[i]);

                hasError[i]=false;

                // A new retriever is made for each video and released on every path: after the
                // duration is read, or right away if setDataSource fails.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try
                {
                    retriever.setDataSource(paths[i]);

                }catch(Exception ex)
                {
                    // After a failure, the retriever is released and the row is marked as an
                    // error; the else branch further down fills in unknown texts for it.
                    try { retriever.release(); } catch (java.io.IOException e) {}
                    hasError[i]=true;
                }

                if(!hasError[i])
                {

                    // On a cache hit, the start time comes from the database and only the duration
                    // is read from the file.
                    Long time = startTimeCache.get(paths[i]);

                    if(time!=null)
                    {
                        startTimeTexts[i] = ResourceStrings.getString(R.string.start_time)+": "+dateFormat.format(new Date(time));
                        startTimeMillis[i] = time;

                        String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        try { retriever.release(); } catch (java.io.IOException e) {}

                        if(durationStr!=null)
                        {
                            try
                            {
                                long duration = Long.parseLong(durationStr);

                                // formatElapsedTime takes seconds, so 125,000 ms becomes 125 s and
                                // is shown as 02:05.
                                durationTexts[i] = ResourceStrings.getString(R.string.duration)+": "+DateUtils.formatElapsedTime(duration/1000L);

                            }
                            catch(Exception ex)
                            {
                                durationTexts[i] = ResourceStrings.getString(R.string.duration)+": "+ResourceStrings.getString(R.string.unknown);
                                hasError[i]=true;

                            }
                        }
                        else
                        {
                            durationTexts[i] = ResourceStrings.getString(R.string.duration)+": "+ResourceStrings.getString(R.string.unknown);
                            hasError[i]=true;
                        }
                    }//cannot find start time from the database
                    else
                    {

                        // The end of recording defaults to the file's last-modified time in
                        // milliseconds. A positive end time saved in VideoStartTimes replaces it.
                        String endTimeStr = PackageInfoHelper.getLastModified(f)+"";

                        long savedEndTime = VideoStartTimes.getEndTime(paths[i]);
                        if(savedEndTime>0)
                        {
                            endTimeStr = savedEndTime+"";
                        }

                        String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        try { retriever.release(); } catch (java.io.IOException e) {}


                        // If the duration is missing or can't be parsed, this stays 0 and the row
                        // is marked as an error.
                        long duration = 0;
                        if(durationStr!=null)
                        {
                            try
                            {
                                duration = Long.parseLong(durationStr);

                                durationTexts[i] =ResourceStrings.getString(R.string.duration)+": "+ DateUtils.formatElapsedTime(duration/1000L);

                            }
                            catch(Exception ex)
                            {
                                durationTexts[i] = ResourceStrings.getString(R.string.duration)+": "+ResourceStrings.getString(R.string.unknown);
                                hasError[i]=true;

                            }
                        }
                        else
                        {
                            durationTexts[i] = ResourceStrings.getString(R.string.duration)+": "+ResourceStrings.getString(R.string.unknown);
                            hasError[i]=true;
                        }

                        if(endTimeStr!=null)
                        {
                            try
                            {
                                // The start time is taken as the end-of-recording time minus the
                                // duration, so a file time of 1,000,000 ms and a duration of
                                // 60,000 ms give 940,000 ms. If the duration is unknown, it
                                // stays 0 and the file time is used unchanged.
                                long startTime = Long.parseLong(endTimeStr)-duration;

                                startTimeMillis[i] = startTime;

                                startTimeTexts[i] = ResourceStrings.getString(R.string.start_time)+": "+dateFormat.format(new Date(startTime));

                                // Saving the derived start time in the database lets a later
                                // onCreate load it into startTimeCache and take the cache-hit
                                // branch for this path.
                                ErrorLogDatabase database = new ErrorLogDatabase(SelectVideosActivity2.this );
                                database.saveStartTime(paths[i], startTime);
                            }
                            catch(Exception ex)
                            {
                                startTimeTexts[i] = ResourceStrings.getString(R.string.start_time)+": "+ResourceStrings.getString(R.string.unknown);
                                hasError[i]=true;

                            }
                        }
                        else
                        {
                            startTimeTexts[i] = ResourceStrings.getString(R.string.start_time)+": "+ResourceStrings.getString(R.string.unknown);
                            hasError[i]=true;
                        }

                    }
                }
                else
                {
                    // Reached when setDataSource failed, so neither the duration nor the start
                    // time can be known.
                    durationTexts[i] = ResourceStrings.getString(R.string.duration)+": "+ResourceStrings.getString(R.string.unknown);
                    startTimeTexts[i] = ResourceStrings.getString(R.string.start_time)+": "+ResourceStrings.getString(R.string.unknown);
                }
                // Keeps the MediaStore id, which the adapter uses to fetch the thumbnail.
                videoIds[i]=videoIdList.get(i);

                checked[i]=false;

                // Copies are checked only when videos with copies are listed; otherwise those
                // videos were already filtered out, so false is correct for the rest.
                if(showAllPhotos)
                {
                    copyExists[i]=copyFileExists(paths[i]);
                }
                else
                {
                    copyExists[i]=false;
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressBar.setVisibility(View.GONE);
            pendingCount=0;

            ListView listView = (ListView)findViewById(R.id.listViewVideos);

            // The adapter keeps these arrays by reference. It also reads hasError and
            // fileSizeTexts straight from the activity's fields.
            adapter = new VideoListAdapter(paths, durationTexts,
                    startTimeTexts, videoIds, copyExists, checked);

            listView.setAdapter(adapter);

            Button btnSelect = (Button)findViewById(R.id.selectBtn);

            Button btnCancel = (Button)findViewById(R.id.cancelBtn);

            selectAllCheckBox = (CheckBox)findViewById(R.id.checkBoxSelectAll);

            selectAllCheckBox.setEnabled(true);

            // The three listeners are given this task object, not the activity.
            selectAllCheckBox.setOnClickListener(new SelectAllSecondaryClickListener(this, listView));

            btnSelect.setOnClickListener(new ConfirmSecondarySelectionClickListener(this));

            btnCancel.setOnClickListener(new CancelSecondarySelectionClickListener(this));

            // The loader is destroyed once the list is built, so it won't deliver the cursor again
            // and start another task.
            getLoaderManager().destroyLoader(loaderId);

        }
    }

    /**
     * Holds one row's child views so a recycled row needs no findViewById calls.
     */
    class ItemViewHolder
    {
        ImageView thumbImage;
        CheckBox checkBox;
        TextView starView;
        TextView dateView;
        TextView durationView;
        TextView sizeView;
        /**
         * Updated on every bind, so a recycled row always holds its current index.
         */
        int position;

    }

    public class VideoListAdapter extends BaseAdapter
    {
        final SelectVideosActivity2 activity = SelectVideosActivity2.this;
        private LayoutInflater inflater;
        private long[] videoIds;
        private String[] startTimeTexts;
        private String[] durationTexts;

        String[] paths;

        boolean[] checked;
        private boolean[] copyExists;

        public VideoListAdapter(String[] paths,
                                String[] durationTexts, String[] startTimeTexts,
                                long[] videoIds, boolean[] copyExists, boolean[] checked)
        {
            super();
            inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.videoIds = videoIds;
            this.paths = paths;
            this.durationTexts = durationTexts;
            this.startTimeTexts = startTimeTexts;
            this.copyExists= copyExists;
            this.checked = checked;
        }

        @Override
        public int getCount() {
            // The count comes from videoIds, which has the same length as the other arrays.
            return videoIds.length;
        }

        @Override
        public Object getItem(int location) {
            // The item is just its position boxed as an object, and the item id below is also the
            // position.
            return location;
        }

        @Override
        public long getItemId(int location) {
            return location;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ItemViewHolder holder=null;

            // A new row is inflated only when the list has no view to recycle.
            if(convertView == null)
            {
                holder = new ItemViewHolder();
                convertView  = inflater.inflate(R.layout.gallery_item2, null);
                holder.thumbImage = (ImageView)convertView.findViewById(R.id.thumbImage);
                holder.checkBox = (CheckBox)convertView.findViewById(R.id.itemCheckBox);
                holder.starView = (TextView)convertView.findViewById(R.id.textViewStar);
                holder.dateView=(TextView)convertView.findViewById(R.id.textViewLastModified);
                holder.durationView=(TextView)convertView.findViewById(R.id.textViewDuration);
                holder.sizeView = (TextView)convertView.findViewById(R.id.textViewFileSize);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ItemViewHolder)convertView.getTag();
            }

            // These views get their row index as their id, so a view's id matches the index into
            // the arrays.
            holder.checkBox.setId(position);
            holder.thumbImage.setId(position);
            holder.dateView.setId(position);

            // The thumbnail is fetched synchronously on every bind, using the video's MediaStore
            // id at the mini size.
            Bitmap bmp = MediaStore.Video.Thumbnails.getThumbnail(getApplicationContext().getContentResolver(),
                    videoIds[position], MediaStore.Video.Thumbnails.MINI_KIND, null);


            if(bmp!=null)
            {
                // Only narrower bitmaps are scaled, and always to a square. For example, with
                // thumbnailSize 144 a 96-pixel-wide bitmap becomes 144x144; wider ones keep their
                // size.
                if (bmp.getWidth() < thumbnailSize)//UPSCALE THE BITMAP FOR HIGHER DENSITY SCREEN
                {
                    bmp = Bitmap.createScaledBitmap(bmp, thumbnailSize,
                            thumbnailSize, false);
                }

                holder.thumbImage.setImageBitmap(bmp);
            }
            else
            {
                // Clearing the image stops a recycled row from showing the previous video's
                // thumbnail.
                holder.thumbImage.setImageBitmap(null);
            }


            // Check state, star, colors and texts are set from the arrays on every bind, because a
            // recycled row still holds the values of the row it showed before.
            holder.checkBox.setChecked(checked[position]);

            holder.starView.setVisibility(copyExists[position]?View.VISIBLE:View.INVISIBLE);






            // Error rows are drawn in red and can't be checked, so a video with an unknown
            // duration or start time can't be selected.
            if(hasError[position])
            {
                holder.dateView.setTextColor(Color.RED);
                holder.durationView.setTextColor(Color.RED);
                holder.sizeView.setTextColor(Color.RED);
                holder.checkBox.setEnabled(false);
            }
            else
            {
                holder.dateView.setTextColor(getResources().getColor(R.color.brightBlue));
                holder.durationView.setTextColor(Color.BLACK);
                holder.sizeView.setTextColor(Color.BLACK);
                holder.checkBox.setEnabled(true);
            }

            holder.dateView.setText(startTimeTexts[position]);

            holder.durationView.setText(durationTexts[position]);

            holder.sizeView.setText(fileSizeTexts[position]);

            holder.position = position;

            // New listeners are created on each bind and given the adapter.
            holder.checkBox.setOnClickListener(new SecondaryVideoCheckListener(this));

            holder.thumbImage.setOnClickListener(new ThumbnailClickListener(this));

            holder.dateView.setOnClickListener(new StartTimeClickListener(this));

            // The underline flag is added to the existing paint flags with OR, so the other flags
            // are kept.
            holder.dateView.setPaintFlags(holder.dateView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            return  convertView;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onDestroy() {

        // The cursor is closed only when the activity is really finishing; any exception from
        // close, including a null cursor when loading never finished, is ignored.
        if(isFinishing())
        {
            try
            {
                cursor.close();
            }
            catch(Exception ex)
            {

            }
        }

        super.onDestroy();

    }

}
