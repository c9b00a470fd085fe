/*
 * Activity that lets the user browse folders, starting from the saved output folder, and return
 * one. showFolder is the only place that changes the current folder: it rebuilds names from the
 * folder's visible sub-folders and installs a fresh adapter. onItemClick maps a tapped row back
 * through that same list. The button returns the current folder's absolute path as the result and
 * closes the screen.
 */
package com.garretra.middletier.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garretra.videotimestamp.resources.R;
import com.garretra.videotimestamp.settings.Preferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * A folder browser: a row opens a sub-folder, ".." goes up, and the button returns the folder
 * shown as the extra "selectedDirectory" with RESULT_OK.
 */
public class SelectFolderActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private File current;
	private TextView pathText;
	private ListView listView;
	/**
	 * Row labels in display order; list position i is index i here, which onItemClick relies on.
	 */
	private final ArrayList<String> names = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_folder);
		pathText = (TextView) findViewById(R.id.textViewFolderPath);
		listView = (ListView) findViewById(R.id.listViewFolders);
		listView.setOnItemClickListener(this);
		findViewById(R.id.buttonSelectFolder).setOnClickListener(this);
		// Starts at the output folder, or its nearest existing parent.
		File dir = new File(Preferences.getDirectory());
		while (dir != null && !dir.isDirectory())
			dir = dir.getParentFile();
		// When no ancestor is a folder, the screen falls back to external storage.
		showFolder(dir != null ? dir : Environment.getExternalStorageDirectory());
	}

	private void showFolder(File dir) {
		current = dir;
		names.clear();
		// listFiles gives null when the folder can't be read, which leaves at most the ".." row.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory() && !f.isHidden())
					names.add(f.getName());
			}
		}
		Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
		// Added after sorting so that ".." stays the first row; a root has no parent and gets no
		// ".." row.
		if (dir.getParentFile() != null)
			names.add(0, "..");
		pathText.setText(dir.getAbsolutePath());
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String name = names.get(position);
		showFolder("..".equals(name) ? current.getParentFile() : new File(current, name));
	}

	@Override
	public void onClick(View v) {
		setResult(RESULT_OK, new Intent().putExtra("selectedDirectory", current.getAbsolutePath()));
		finish();
	}
}
