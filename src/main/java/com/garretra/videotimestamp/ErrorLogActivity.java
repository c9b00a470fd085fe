/*
 * Shows the stored error log entries in a list. Each row has a checkbox, the message, the tag, the
 * timestamp and a thumbnail of the entry's video. onCreate reads all entries from ErrorLogDatabase
 * once and allocates checkedStates with one flag per entry, and the adapter indexes both by row
 * position. The select-all checkbox and the delete button each get a listener that takes the
 * activity, and each row's checkbox gets an ItemCheckListener bound to the adapter.
 */
package com.garretra.videotimestamp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garretra.videotimestamp.preferences.ErrorLogDatabase;
import com.garretra.videotimestamp.settings.ErrorLogEntry;
import com.garretra.videotimestamp.resources.AppResources;

import java.util.ArrayList;

public class ErrorLogActivity extends Activity {
	

	private static String tag = ErrorLogActivity.class.getSimpleName();
	
	
	/**
	 * Loaded once in onCreate; checkedStates must keep the same length, so any change to this list
	 * needs a matching reallocation of that array.
	 */
	ArrayList<ErrorLogEntry> errorEntries;
	
	/**
	 * One selection flag per entry at the same index; the rows read it on every bind so a recycled
	 * view shows the right state.
	 */
	boolean checkedStates[];
	ErrorLogAdapter adapter;
	CheckBox selectAllCheckBox;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(AppResources.Layout.activity_error_log);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		
		ErrorLogDatabase db = new ErrorLogDatabase(this);
		errorEntries = db.getErrorLogs();
		checkedStates = new boolean[errorEntries.size()];
		
		ListView listView = (ListView)findViewById(AppResources.Id.listViewVideos);
        adapter = new ErrorLogAdapter();
        listView.setAdapter(adapter);
        
        selectAllCheckBox = (CheckBox)findViewById(AppResources.Id.checkBoxSelectAll);
        selectAllCheckBox.setOnClickListener(new SelectAllListener(this));
        
        Button deleteBtn = (Button)findViewById(AppResources.Id.deleteBtn);
        deleteBtn.setOnClickListener(new DeleteSelectedListener(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
	/**
	 * Caches a row's child views so a recycled row skips the findViewById lookups; position
	 * records which entry the row currently shows.
	 */
	class ErrorItemHolder {
		CheckBox checkBox;
		TextView messageView;
		TextView tagView;
		TextView timestampView;
		ImageView thumbnail;
		int position;
	}
	
	/**
	 * Row count and row content both come straight from errorEntries, so the list reflects
	 * whatever that field holds when the list next redraws.
	 */
	public class ErrorLogAdapter extends BaseAdapter {
		final ErrorLogActivity activity = ErrorLogActivity.this;
		private LayoutInflater inflater = (LayoutInflater)ErrorLogActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	    public int getCount() {
	        return errorEntries.size();
	    }

	    /**
	     * Returns the row index itself instead of the entry; callers must look up errorEntries
	     * themselves.
	     */
	    public Object getItem(int position) {
	        return position;
	    }

	    public long getItemId(int position) {
	       return position;
	    }


	    // Create or reuse the row view for an error entry
	    public View getView(int position, View convertView, ViewGroup parent) {
	        
	        View v = convertView;
	        	ErrorItemHolder holder;
	            // A new view is inflated only when there is none to reuse; otherwise the holder
	            // stored in its tag is reused.
	            if (v == null) {
	            	holder = new ErrorItemHolder();
	                v = inflater.inflate(AppResources.Layout.error_item, null);
	                holder.checkBox = (CheckBox)v.findViewById(AppResources.Id.checkBoxErrorItem);
	                holder.messageView = (TextView)v.findViewById(AppResources.Id.textViewMessage);
	                holder.tagView = (TextView)v.findViewById(AppResources.Id.textViewTag);
	                holder.timestampView = (TextView)v.findViewById(AppResources.Id.textViewTimestamp);
	                holder.thumbnail = (ImageView)v.findViewById(AppResources.Id.imageViewThumb);
	                
	                
	                v.setTag(holder);
	            } else {
	            	holder = (ErrorItemHolder)v.getTag();
	            }
	            // The checkbox's view id is set to the row position, and its checked state is
	            // restored from checkedStates, because a reused view still carries the previous
	            // row's state.
	            holder.checkBox.setId(position);
	            holder.checkBox.setChecked(checkedStates[position]);
	            
	            ErrorLogEntry entry = errorEntries.get(position);
	            holder.messageView.setText(entry.getMessage());
	            holder.tagView.setText(entry.getTag());
	            holder.timestampView.setText(entry.getTimestamp());
	            
	            // Decoded synchronously on each bind. When it is null, the ImageView is cleared so a
	            // recycled row does not keep the previous entry's picture.
	            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(entry.getVideoPath(), MediaStore.Video.Thumbnails.MICRO_KIND);
            	if (thumb != null) {
            		holder.thumbnail.setImageBitmap(thumb);
            	} else {
            		holder.thumbnail.setImageBitmap(null);
            	}
	            
	            // A new listener is attached on every bind, replacing the one from the row's
	            // previous position.
	            ItemCheckListener itemCheckListener = new ItemCheckListener(this);
	            holder.position = position;
	            holder.checkBox.setOnClickListener(itemCheckListener);
	        
	        return v;
	    }
	    
	    
	}

}
