/*
 * Builds the main menu from six MenuEntry rows, shown by the inner MenuAdapter, with
 * MainMenuItemClickListener handling row taps. The static handler and alive flag are set in
 * onCreate and cleared in onDestroy, so other classes can reach this screen only while it exists.
 * In trial mode a loader with TrialLimitLoaderCallbacks2 starts at creation, and any stored
 * error-log entries are reported in a dialog at once.
 */
package com.garretra.videotimestamp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garretra.middletier.ui.FileOpenListener;
import com.garretra.middletier.ui.MenuEntry;
import com.garretra.middletier.ui.MessageDialog;
import com.garretra.middletier.utility.PreferenceUtils;
import com.garretra.middletier.utility.StringUtils;
import com.garretra.videotimestamp.preferences.ErrorLogDatabase;
import com.garretra.videotimestamp.resources.R;
import com.garretra.videotimestamp.settings.ErrorLogEntry;
import com.garretra.videotimestamp.settings.StorageConstants;

import java.util.ArrayList;

/**
 * Main menu. Each row's listener opens a screen; in trial mode the stamped videos are counted first.
 */
public class MainActivity extends Activity implements FileOpenListener {

	/**
	 * Replaced by each onCreate and set to null in onDestroy, so code outside this class must
	 * check it for null before posting to it.
	 */
	static Handler handler;
	/**
	 * Starts at 0 and is static, so it outlives any one menu screen.
	 */
	static int minVideosStamped = 0;
	/**
	 * Static, so with two instances the latest onCreate or onDestroy of either decides its value.
	 */
	private static boolean alive;

	boolean albumsPending;
	boolean settingsPending;
	ArrayList<MenuEntry> menuItems = new ArrayList<MenuEntry>();

	static boolean isAlive() {
		return alive;
	}

	/**
	 * AndroidRecordActivity's rule, with this screen's count of stamped videos.
	 */
	static int getTrialVideosLeft(Context context) {
		return AndroidRecordActivity.getRemainingVideoCount(context, minVideosStamped);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		alive = true;
		// The no-argument Handler binds to the looper of the thread running onCreate, the main
		// thread, so finish() runs there.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 1005: the service ended while another app was in front.
				if (msg.what == 1005)
					finish();
			}
		};

		// Six rows at positions 0 to 5 in this order, which is the order MenuAdapter shows them.
		menuItems.add(new MenuEntry(getString(R.string.add_timestamp), R.drawable.ic_add_timestamp, new StartRecordClickListener(this)));
		menuItems.add(new MenuEntry(getString(R.string.menu_processing_status), R.drawable.ic_processing, new ProcessingStatusClickListener(this)));
		menuItems.add(new MenuEntry(getString(R.string.menu_share_video), R.drawable.ic_share, new ShareVideoClickListener(this)));
		menuItems.add(new MenuEntry(getString(R.string.menu_settings), R.drawable.ic_settings, new MainActionClickListener(this)));
		menuItems.add(new MenuEntry(getString(R.string.menu_error_log), R.drawable.ic_error_log, new ErrorLogClickListener(this)));
		menuItems.add(new MenuEntry(getString(R.string.menu_about), R.drawable.ic_launcher, new AboutClickListener(this)));

		ListView listView = (ListView) findViewById(R.id.listViewMenus);
		listView.setAdapter(new MenuAdapter());
		listView.setOnItemClickListener(new MainMenuItemClickListener(this));

		// initLoader reuses a loader already registered under 1032 instead of starting a second
		// one.
		if (StorageConstants.restricted)
			getLoaderManager().initLoader(1032, null, new TrialLimitLoaderCallbacks2(this));

		// getAllEntries opens and closes the database itself; the same helper and the list both go
		// to the dialog's OK listener.
		ErrorLogDatabase db = new ErrorLogDatabase(this);
		ArrayList<ErrorLogEntry> entries = db.getAllEntries();
		if (entries.size() > 0)
			new MessageDialog(this).show(getString(R.string.error), AndroidRecordActivity.errorLogMessage(entries),
					getString(android.R.string.ok), new SelectedVideosClickListener(this, entries, db));
	}

	@Override
	public void onDestroy() {
		alive = false;
		handler = null;
		super.onDestroy();
	}

	/**
	 * Known limitations first, until the user ticks "don't show again"; then the albums.
	 */
	void openAlbums() {
		// Only emptiness is tested: any non-empty stored value, whatever it holds, goes straight
		// to AlbumsActivity, and an empty one shows KnownLimitationsActivity first.
		boolean dontShow = !StringUtils.isEmpty(PreferenceUtils.getString(this, AlbumsActivity.knownLimitationsKey));
		Intent intent = new Intent(this, dontShow ? AlbumsActivity.class : KnownLimitationsActivity.class);
		// Filled on both paths and outside trial mode as well.
		intent.putExtra("trialVideoLeft", getTrialVideosLeft(this));
		startActivity(intent);
	}

	void openSettings() {
		startActivity(new Intent(this, SettingsActivity.class));
	}

	@Override
	public void openFile(String path, Uri uri) {
		// The path argument is ignored; only the uri is opened, typed as mp4 video, and
		// startActivity throws ActivityNotFoundException if no app handles it.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "video/mp4");
		startActivity(intent);
	}

	class MenuAdapter extends BaseAdapter {
		public int getCount() {
			return menuItems.size();
		}

		public Object getItem(int position) {
			return menuItems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored, so every row is inflated anew.
			View view = getLayoutInflater().inflate(R.layout.menu_item2, parent, false);
			MenuEntry entry = menuItems.get(position);
			((ImageView) view.findViewById(R.id.imageMenu)).setImageResource(entry.getIconRes());
			((TextView) view.findViewById(R.id.textViewName)).setText(entry.getTitle());
			return view;
		}
	}
}
