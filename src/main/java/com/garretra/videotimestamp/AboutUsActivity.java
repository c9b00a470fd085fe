/*
 * Shows the about screen in portrait: a version label and a fixed six-row menu whose clicks go to
 * MenuItemClickListener. StorageConstants.restricted selects the trial or full app name for the
 * label. It also decides whether row 0 offers upgrade or rate; the other five rows are the same in
 * both modes.
 */
package com.garretra.videotimestamp;

import compat.PackageInfoHelper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garretra.middletier.resources.ResourceStrings;
import com.garretra.videotimestamp.resources.AppResources;
import com.garretra.videotimestamp.settings.StorageConstants;

public class AboutUsActivity extends Activity {
	private ListView menuList;
	private TextView versionText;

	/**
	 * Inflates the layout with no parent and passes the finished view to the platform.
	 */
	@Override
	public void setContentView(int layoutResID) {
		final LayoutInflater inflater = getLayoutInflater();
		View v = inflater.inflate(layoutResID, null);
		super.setContentView(v);
	}

	private void setupMenu() {
		MenuAdapter adapter = new MenuAdapter();
		menuList.setAdapter(adapter);

		menuList.setOnItemClickListener(new MenuItemClickListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(AppResources.Layout.activity_about);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		menuList = (ListView) findViewById(AppResources.Id.listViewMenus);
		setupMenu();

		versionText = (TextView) findViewById(AppResources.Id.versionName);
		// If the package lookup fails, the label keeps its layout text and the error is only
		// printed.
		try {
			PackageInfo info = PackageInfoHelper.getPackageInfo(this.getPackageManager(), this.getPackageName(), PackageManager.GET_ACTIVITIES);

			if (StorageConstants.restricted) {
				versionText.setText(ResourceStrings.getString(AppResources.StringIds.video_timestamp_app_name_trial) + " " + info.versionName);
			} else {
				versionText.setText(ResourceStrings.getString(AppResources.StringIds.video_timestamp_app_name) + " " + info.versionName);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Supplies the rows for menuList; an item and its id are simply its position.
	 */
	public class MenuAdapter extends BaseAdapter {
		private LayoutInflater inflater = (LayoutInflater) AboutUsActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		@Override
		public int getCount() {
			// Fixed at six rows, matching positions 0 through 5 in getView.
			return 6;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new row on every call rather than reusing convertView. Rows differ by mode
		 * only at position 0; positions outside 0-5 would keep the layout's defaults.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(AppResources.Layout.menu_item2, null);
			ImageView menuImage = (ImageView) view.findViewById(AppResources.Id.imageMenu);
			TextView menuText = (TextView) view.findViewById(AppResources.Id.textViewName);

			if (StorageConstants.restricted) {
				if (position == 0) {
					menuText.setText(ResourceStrings.getString(AppResources.StringIds.upgrade));
					menuImage.setImageResource(AppResources.DrawableIds.ic_upgrade);
				} else if (position == 1) {
					menuText.setText(ResourceStrings.getString(AppResources.StringIds.like));
					menuImage.setImageResource(AppResources.DrawableIds.ic_like);
				} else if (position == 2) {
					menuText.setText(ResourceStrings.getString(AppResources.StringIds.contact));
					menuImage.setImageResource(AppResources.DrawableIds.ic_email);
				} else if (position == 3) {
					menuText.setText(ResourceStrings.getString(AppResources.StringIds.otherApps));
					menuImage.setImageResource(AppResources.DrawableIds.ic_other_apps);
				} else if (position == 4) {
					menuText.setText("developer.example");
					menuImage.setImageResource(AppResources.DrawableIds.ic_ascend_apps);
				} else if (position == 5) {
					menuText.setText(ResourceStrings.getString(AppResources.StringIds.share_app));
					menuImage.setImageResource(AppResources.DrawableIds.ic_share);
				}
			} else {
				if (position == 0) {
					menuText.setText(ResourceStrings.getString(AppResources.StringIds.rate));
					menuImage.setImageResource(AppResources.DrawableIds.ic_star);
				} else if (position == 1) {
					menuText.setText(ResourceStrings.getString(AppResources.StringIds.like));
					menuImage.setImageResource(AppResources.DrawableIds.ic_like);
				} else if (position == 2) {
					menuText.setText(ResourceStrings.getString(AppResources.StringIds.contact));
					menuImage.setImageResource(AppResources.DrawableIds.ic_email);
				} else if (position == 3) {
					menuText.setText(ResourceStrings.getString(AppResources.StringIds.otherApps));
					menuImage.setImageResource(AppResources.DrawableIds.ic_other_apps);
				} else if (position == 4) {
					menuText.setText("developer.example");
					menuImage.setImageResource(AppResources.DrawableIds.ic_ascend_apps);
				} else if (position == 5) {
					menuText.setText(ResourceStrings.getString(AppResources.StringIds.share_app));
					menuImage.setImageResource(AppResources.DrawableIds.ic_share);
				}
			}

			return view;
		}

	}
}
