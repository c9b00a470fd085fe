/*
 * Re-exposes resource ids from R under nested classes, each field reading the matching R constant,
 * so AppResources.Id.preview and R.id.preview hold the same int. Classes whose names differ only
 * in case, Layout and layout, Id and id, are separate Java classes. Renaming or removing a
 * resource removes its R field, and the line copying it here then fails to compile.
 */
package com.garretra.videotimestamp.resources;

/**
 * The resource ids that the code names, grouped as the code reaches them; each is the id that
 * aapt generates in R.
 */
public final class AppResources {

	/**
	 * Fifteen layout ids; menu_item2 is the row layout that MainActivity's MenuAdapter inflates.
	 */
	public static final class Layout {
		/**
		 * Each value is read from R when this class initializes; where R's fields are compile-time
		 * constants the compiler copies the number in instead.
		 */
		public static final int activity_about = R.layout.activity_about;
		public static final int activity_advanced_settings = R.layout.activity_advanced_settings;
		public static final int activity_albums = R.layout.activity_albums;
		public static final int activity_error_log = R.layout.activity_error_log;
		public static final int activity_eula = R.layout.activity_eula;
		public static final int activity_known_limitations = R.layout.activity_known_limitations;
		public static final int activity_settings = R.layout.activity_settings;
		public static final int activity_timestampvideo = R.layout.activity_timestampvideo;
		public static final int add_dateformat_dlg = R.layout.add_dateformat_dlg;
		public static final int album_grid = R.layout.album_grid;
		public static final int error_item = R.layout.error_item;
		public static final int exit_dialog = R.layout.exit_dialog;
		/**
		 * The name must stay as the layout file is named, since it has to match the R field
		 * exactly.
		 */
		public static final int manul_timestamp_options = R.layout.manul_timestamp_options;
		public static final int menu_item2 = R.layout.menu_item2;
		public static final int menu_list = R.layout.menu_list;
	}

	/**
	 * Distinct from Layout only by case; it holds the two date and time picker layouts.
	 */
	public static final class layout {
		public static final int date_time_picker_with_sec = R.layout.date_time_picker_with_sec;
		public static final int time_picker_widget = R.layout.time_picker_widget;
	}

	/**
	 * The largest group, 101 view ids, sorted by name rather than by screen.
	 */
	public static final class Id {
		/**
		 * Related ids sit together only where their names share a prefix, as the three album ids
		 * do.
		 */
		public static final int album_directory = R.id.album_directory;
		public static final int album_image = R.id.album_image;
		public static final int album_text = R.id.album_text;
		public static final int buttonCancel = R.id.buttonCancel;
		public static final int buttonContinueRunning = R.id.buttonContinueRunning;
		public static final int buttonExit = R.id.buttonExit;
		public static final int buttonOK = R.id.buttonOK;
		public static final int buttonTest = R.id.buttonTest;
		public static final int checkBoxAddCaption = R.id.checkBoxAddCaption;
		public static final int checkBoxAddElapsedTime = R.id.checkBoxAddElapsedTime;
		public static final int checkBoxAddFrameCounter = R.id.checkBoxAddFrameCounter;
		public static final int checkBoxDontShowAgain = R.id.checkBoxDontShowAgain;
		public static final int checkBoxErrorItem = R.id.checkBoxErrorItem;
		/**
		 * The select-all box that SelectVideosActivity looks up by this id.
		 */
		public static final int checkBoxSelectAll = R.id.checkBoxSelectAll;
		public static final int checkBoxVideoOnly = R.id.checkBoxVideoOnly;
		public static final int deleteBtn = R.id.deleteBtn;
		public static final int dotViewTextBorderColor = R.id.dotViewTextBorderColor;
		public static final int dotViewTextColor = R.id.dotViewTextColor;
		public static final int editTextCaption = R.id.editTextCaption;
		public static final int editTextDateFormat = R.id.editTextDateFormat;
		public static final int gridViewAlbums = R.id.gridViewAlbums;
		public static final int imageButtonAddDateFormat = R.id.imageButtonAddDateFormat;
		public static final int imageButtonColorEffect = R.id.imageButtonColorEffect;
		public static final int imageButtonFlash = R.id.imageButtonFlash;
		public static final int imageButtonPictureSize = R.id.imageButtonPictureSize;
		public static final int imageButtonReverse = R.id.imageButtonReverse;
		public static final int imageButtonSceneMode = R.id.imageButtonSceneMode;
		public static final int imageButtonSettings = R.id.imageButtonSettings;
		public static final int imageButtonShutter = R.id.imageButtonShutter;
		public static final int imageButtonStamp = R.id.imageButtonStamp;
		public static final int imageButtonThumbnail = R.id.imageButtonThumbnail;
		public static final int imageButtonTimestampedThumbnail = R.id.imageButtonTimestampedThumbnail;
		public static final int imageButtonWarning = R.id.imageButtonWarning;
		public static final int imageButtonWhiteBalance = R.id.imageButtonWhiteBalance;
		/**
		 * The icon view that MainActivity's MenuAdapter fills in each row; textViewName below
		 * holds the row's title.
		 */
		public static final int imageMenu = R.id.imageMenu;
		public static final int imageViewThumb = R.id.imageViewThumb;
		public static final int layoutAds = R.id.layoutAds;
		/**
		 * listViewMenu and listViewMenus are separate ids; MainActivity looks up listViewMenus.
		 */
		public static final int listViewMenu = R.id.listViewMenu;
		public static final int listViewMenus = R.id.listViewMenus;
		public static final int listViewVideos = R.id.listViewVideos;
		public static final int preview = R.id.preview;
		public static final int progressView = R.id.progressView;
		/**
		 * Radio ids come in sets by name: three Add choices, four caption sides, five elapsed-time
		 * and five frame-counter places each with a None, four text corners with no None, three
		 * text sizes and three video qualities.
		 */
		public static final int radioButtonAddBackground = R.id.radioButtonAddBackground;
		public static final int radioButtonAddBorder = R.id.radioButtonAddBorder;
		public static final int radioButtonAddNone = R.id.radioButtonAddNone;
		public static final int radioButtonCaptionPositionAbove = R.id.radioButtonCaptionPositionAbove;
		public static final int radioButtonCaptionPositionBelow = R.id.radioButtonCaptionPositionBelow;
		public static final int radioButtonCaptionPositionLeft = R.id.radioButtonCaptionPositionLeft;
		public static final int radioButtonCaptionPositionRight = R.id.radioButtonCaptionPositionRight;
		public static final int radioButtonElapsedTimePositionLowerLeft = R.id.radioButtonElapsedTimePositionLowerLeft;
		public static final int radioButtonElapsedTimePositionLowerRight = R.id.radioButtonElapsedTimePositionLowerRight;
		public static final int radioButtonElapsedTimePositionNone = R.id.radioButtonElapsedTimePositionNone;
		public static final int radioButtonElapsedTimePositionUpperLeft = R.id.radioButtonElapsedTimePositionUpperLeft;
		public static final int radioButtonElapsedTimePositionUpperRight = R.id.radioButtonElapsedTimePositionUpperRight;
		public static final int radioButtonFramePositionLowerLeft = R.id.radioButtonFramePositionLowerLeft;
		public static final int radioButtonFramePositionLowerRight = R.id.radioButtonFramePositionLowerRight;
		public static final int radioButtonFramePositionNone = R.id.radioButtonFramePositionNone;
		public static final int radioButtonFramePositionUpperLeft = R.id.radioButtonFramePositionUpperLeft;
		public static final int radioButtonFramePositionUpperRight = R.id.radioButtonFramePositionUpperRight;
		public static final int radioButtonTextPositionLowerLeft = R.id.radioButtonTextPositionLowerLeft;
		public static final int radioButtonTextPositionLowerRight = R.id.radioButtonTextPositionLowerRight;
		public static final int radioButtonTextPositionUpperLeft = R.id.radioButtonTextPositionUpperLeft;
		public static final int radioButtonTextPositionUpperRight = R.id.radioButtonTextPositionUpperRight;
		public static final int radioButtonTextSizeLarge = R.id.radioButtonTextSizeLarge;
		public static final int radioButtonTextSizeMedium = R.id.radioButtonTextSizeMedium;
		public static final int radioButtonTextSizeSmall = R.id.radioButtonTextSizeSmall;
		public static final int radioButtonVideoQualityBest = R.id.radioButtonVideoQualityBest;
		public static final int radioButtonVideoQualityBetter = R.id.radioButtonVideoQualityBetter;
		public static final int radioButtonVideoQualityGood = R.id.radioButtonVideoQualityGood;
		/**
		 * Seven group ids, one matching each set of radio buttons above by name; radioShowAll
		 * stands alone.
		 */
		public static final int radioGroupCaptionPosition = R.id.radioGroupCaptionPosition;
		public static final int radioGroupElapsedTimePosition = R.id.radioGroupElapsedTimePosition;
		public static final int radioGroupFramePosition = R.id.radioGroupFramePosition;
		public static final int radioGroupTextBorder = R.id.radioGroupTextBorder;
		public static final int radioGroupTextPosition = R.id.radioGroupTextPosition;
		public static final int radioGroupTextSize = R.id.radioGroupTextSize;
		public static final int radioGroupVideoQuality = R.id.radioGroupVideoQuality;
		public static final int radioShowAll = R.id.radioShowAll;
		public static final int recordingView = R.id.recordingView;
		public static final int relativeLayoutAdvancedSettings = R.id.relativeLayoutAdvancedSettings;
		public static final int relativeLayoutPhotoFolder = R.id.relativeLayoutPhotoFolder;
		public static final int relativeLayoutTextBorderColor = R.id.relativeLayoutTextBorderColor;
		public static final int relativeLayoutTextColor = R.id.relativeLayoutTextColor;
		public static final int seekBarTextMargin = R.id.seekBarTextMargin;
		public static final int spinnerDateFormat = R.id.spinnerDateFormat;
		public static final int textViewAddCaption = R.id.textViewAddCaption;
		public static final int textViewAddElapsedTime = R.id.textViewAddElapsedTime;
		public static final int textViewAddFrameCounter = R.id.textViewAddFrameCounter;
		public static final int textViewContent = R.id.textViewContent;
		public static final int textViewDateFormatInstruction = R.id.textViewDateFormatInstruction;
		public static final int textViewDateTime = R.id.textViewDateTime;
		public static final int textViewMessage = R.id.textViewMessage;
		public static final int textViewName = R.id.textViewName;
		public static final int textViewPhotoDirectory = R.id.textViewPhotoDirectory;
		public static final int textViewTag = R.id.textViewTag;
		public static final int textViewTextMargin = R.id.textViewTextMargin;
		public static final int textViewTimestamp = R.id.textViewTimestamp;
		public static final int versionName = R.id.versionName;
		public static final int viewCaptionDivider = R.id.viewCaptionDivider;
		public static final int viewLayoutBottom = R.id.viewLayoutBottom;
		public static final int viewLayoutRight = R.id.viewLayoutRight;
		public static final int viewLayoutTop = R.id.viewLayoutTop;
	}

	/**
	 * Nine ids kept apart from Id by case only; a name in one group is not found in the other.
	 */
	public static final class id {
		public static final int amPm = R.id.amPm;
		public static final int date_picker = R.id.date_picker;
		public static final int date_time_cancel = R.id.date_time_cancel;
		public static final int date_time_set = R.id.date_time_set;
		public static final int hour = R.id.hour;
		public static final int minute = R.id.minute;
		public static final int scroll = R.id.scroll;
		public static final int seconds = R.id.seconds;
		public static final int time_picker = R.id.time_picker;
	}

	/**
	 * Forty-two string ids; MenuItemClickListener puts video_timestamp_app_name in its share text,
	 * and MainActivity uses add_timestamp and error.
	 */
	public static final class StringIds {
		/**
		 * A string id is passed to getString or ResourceStrings.getString to get text; the int
		 * itself is no text.
		 */
		public static final int add_date_format = R.string.add_date_format;
		public static final int add_timestamp = R.string.add_timestamp;
		public static final int app_notification = R.string.app_notification;
		public static final int buy = R.string.buy;
		public static final int contact = R.string.contact;
		public static final int current_video = R.string.current_video;
		public static final int date_format_instruction = R.string.date_format_instruction;
		public static final int duration_unknown = R.string.duration_unknown;
		public static final int error = R.string.error;
		public static final int error_occured = R.string.error_occured;
		public static final int error_report = R.string.error_report;
		public static final int file_name = R.string.file_name;
		public static final int file_name_error_with_replacement = R.string.file_name_error_with_replacement;
		public static final int finalizing = R.string.finalizing;
		public static final int frames_processed = R.string.frames_processed;
		public static final int license_check_failed = R.string.license_check_failed;
		public static final int license_check_failed_instruction = R.string.license_check_failed_instruction;
		public static final int like = R.string.like;
		public static final int loading = R.string.loading;
		public static final int no_processing = R.string.no_processing;
		public static final int no_video = R.string.no_video;
		public static final int otherApps = R.string.otherApps;
		public static final int pending_videos = R.string.pending_videos;
		public static final int position_used = R.string.position_used;
		public static final int processing_stopped = R.string.processing_stopped;
		public static final int rate = R.string.rate;
		public static final int recheck = R.string.recheck;
		public static final int report_error_to_author = R.string.report_error_to_author;
		public static final int select_elapsed_time_position = R.string.select_elapsed_time_position;
		public static final int select_frame_counter_position = R.string.select_frame_counter_position;
		public static final int set_video_start_time = R.string.set_video_start_time;
		public static final int share_app = R.string.share_app;
		public static final int start_time = R.string.start_time;
		public static final int text_margin = R.string.text_margin;
		public static final int trial_limit_msg2_with_replacement = R.string.trial_limit_msg2_with_replacement;
		public static final int trial_limit_msg_with_replacement = R.string.trial_limit_msg_with_replacement;
		public static final int trial_limit_reached = R.string.trial_limit_reached;
		public static final int upgrade = R.string.upgrade;
		public static final int video_timestamp_app_name = R.string.video_timestamp_app_name;
		public static final int video_timestamp_app_name_trial = R.string.video_timestamp_app_name_trial;
		public static final int warning = R.string.warning;
		public static final int wrong_date_format = R.string.wrong_date_format;
	}

	/**
	 * Eight drawable ids; ic_launcher and ic_share also serve as two of MainActivity's menu icons.
	 */
	public static final class DrawableIds {
		public static final int ic_ascend_apps = R.drawable.ic_ascend_apps;
		public static final int ic_email = R.drawable.ic_email;
		public static final int ic_launcher = R.drawable.ic_launcher;
		public static final int ic_like = R.drawable.ic_like;
		public static final int ic_other_apps = R.drawable.ic_other_apps;
		public static final int ic_share = R.drawable.ic_share;
		public static final int ic_star = R.drawable.ic_star;
		public static final int ic_upgrade = R.drawable.ic_upgrade;
	}

	/**
	 * A one-field class beside DrawableIds, again set apart by its lowercase name.
	 */
	public static final class drawable {
		public static final int ic_film_strip2 = R.drawable.ic_film_strip2;
	}

	/**
	 * The one raw resource id here.
	 */
	public static final class RawIds {
		public static final int limitations = R.raw.limitations;
	}

	/**
	 * Shares its simple name with android.graphics.Color, so a file importing both must write one
	 * of them in full.
	 */
	public static final class Color {
		/**
		 * A colour resource id, not a colour value; it must be resolved through the resources, for
		 * example with getColor, before it can be drawn.
		 */
		public static final int emerald_color = R.color.emerald_color;
	}
}
