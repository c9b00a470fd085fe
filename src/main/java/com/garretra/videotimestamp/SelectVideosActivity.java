package com.garretra.videotimestamp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garretra.videotimestamp.resources.R;
import com.garretra.videotimestamp.settings.StorageConstants;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Grid of the record screen's videos in "directory", newest first. Unless "showAllPhotos" is set,
 * videos with a stamped copy in "copyDirectory" are left out. The checked paths go back as
 * "selectedImages" and in videoPaths.
 */
public class SelectVideosActivity extends Activity
{
	static String TAG = "SelectVideosActivity";

	public static ArrayList<String> videoPaths;

	static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	VideoListAdapter adapter;
	int checkedCount = 0;
	int trialVideosLeft = 0;
	TextView countText;
	CheckBox selectAllCheckBox;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_video);

		String directory = getIntent().getStringExtra("directory");
		String copyDirectory = getIntent().getStringExtra("copyDirectory");
		boolean showAll = getIntent().getBooleanExtra("showAllPhotos", false);

		if (StorageConstants.restricted)
			trialVideosLeft = AndroidRecordActivity.getRemainingVideoCount(this);

		// The copy is named as TimestampService names it.
		ArrayList<String> names = new ArrayList<String>();
		String[] files = new File(directory).list();
		if (files != null)
			for (String name : files)
				if (name.endsWith(".mp4") && (showAll || !new File(copyDirectory,
						name.replace(".mp4", "_AAVTS.mp4").replace(' ', '_')).exists()))
					names.add(name);
		// Recorded names start with the date, so the reverse order is newest first.
		Collections.sort(names, Collections.reverseOrder());

		String[] videoNames = new String[names.size()];
		long[] timestamps = new long[videoNames.length];
		boolean[] enabled = new boolean[videoNames.length];
		boolean[] checked = new boolean[videoNames.length];

		for (int i = 0; i < videoNames.length; i++)
		{
			videoNames[i] = directory + "/" + names.get(i);
			timestamps[i] = new File(videoNames[i]).lastModified();
			// The record screen reads start, duration, width, height and rotation from the name.
			enabled[i] = names.get(i).matches(".*(_\\d+){5}\\.mp4");
		}

		GridView gridView = (GridView) findViewById(R.id.gridViewVideos);
		adapter = new VideoListAdapter(videoNames, timestamps, enabled, checked);
		gridView.setAdapter(adapter);

		countText = (TextView) findViewById(R.id.textViewCount);
		countText.setText(checkedCount + "/" + checked.length);

		selectAllCheckBox = (CheckBox) findViewById(R.id.checkBoxSelectAll);
		selectAllCheckBox.setOnClickListener(new SelectAllClickListener(this, checked,
				videoNames, timestamps, enabled, gridView));
		findViewById(R.id.selectBtn).setOnClickListener(
				new ConfirmSelectionClickListener(this, checked, videoNames));
		findViewById(R.id.cancelBtn).setOnClickListener(new CancelSelectionClickListener(this));
	}

	public class VideoListAdapter extends BaseAdapter
	{
		final SelectVideosActivity activity = SelectVideosActivity.this;
		String[] paths;
		long[] timestamps;
		boolean[] enabled;
		boolean[] checked;

		public VideoListAdapter(String[] paths, long[] timestamps, boolean[] enabled,
				boolean[] checked)
		{
			this.paths = paths;
			this.timestamps = timestamps;
			this.enabled = enabled;
			this.checked = checked;
		}

		@Override
		public int getCount()
		{
			return paths.length;
		}

		@Override
		public Object getItem(int position)
		{
			return paths[position];
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Rows are not recycled: the checkbox and thumbnail ids are set to the row index, which
		 * the listeners read, so a recycled row could not be looked up by id again.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = View.inflate(activity, R.layout.gallery_item, null);
			ImageView thumbImage = (ImageView) view.findViewById(R.id.thumbImage);
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.itemCheckBox);
			((TextView) view.findViewById(R.id.textViewDate)).setText(
					dateFormat.format(new Date(timestamps[position])));

			Bitmap bmp = ThumbnailUtils.createVideoThumbnail(paths[position],
					MediaStore.Video.Thumbnails.MINI_KIND);
			if (bmp != null)
				thumbImage.setImageBitmap(bmp);

			thumbImage.setId(position);
			thumbImage.setOnClickListener(new ViewVideoClickListener(this));
			checkBox.setId(position);
			checkBox.setChecked(checked[position]);
			checkBox.setEnabled(enabled[position]);
			checkBox.setOnClickListener(new VideoCheckClickListener(this));
			return view;
		}
	}
}
