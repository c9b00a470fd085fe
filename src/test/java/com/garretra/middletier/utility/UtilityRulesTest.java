/*
 * Robolectric tests for the middletier utility helpers. They check FileUtils' newest-file lookup
 * and path splitting against a TemporaryFolder, and that every PreferenceUtils setter and getter
 * name reaches the default shared preferences. They also check that the crash handler installed by
 * the application's onCreate logs a crash and passes it on, and that SelectFolderActivity returns
 * the folder the user browsed into.
 */
package com.garretra.middletier.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.garretra.middletier.ui.SelectFolderActivity;
import com.garretra.videotimestamp.resources.R;
import com.garretra.videotimestamp.settings.Preferences;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilityRulesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Creates an empty file in the temporary root and sets its modification time in milliseconds,
	 * so the test decides which file counts as newest.
	 */
	private File file(String name, long modified) throws Exception {
		File f = tmp.newFile(name);
		f.setLastModified(modified);
		return f;
	}

	@Test
	public void fileLookupAndNameRules() throws Exception {
		File dir = tmp.getRoot();
		// Only new.MP4 and old.mp4 may match: newer.txt is newer but has another extension, and
		// folder.mp4 is newest of all but is a directory. So 3000000 beats 1000000, and the match
		// ignores extension case.
		file("old.mp4", 1000000L);
		File newest = file("new.MP4", 3000000L);
		file("newer.txt", 5000000L);
		tmp.newFolder("folder.mp4").setLastModified(9000000L);
		assertEquals(newest, FileUtils.getLatestFile(dir, "mp4"));
		assertEquals(newest, FileUtils.findLatestFile(dir, "mp4"));
		assertEquals(newest, FileUtils.findFileByExtension(dir, "mp4"));
		assertEquals(newest, FileUtils.findFile(dir, "mp4"));
		assertNull(FileUtils.getLatestFile(dir, "avi"));
		// No match and a missing directory both give null rather than throwing.
		assertNull(FileUtils.getLatestFile(new File(dir, "missing"), "mp4"));

		// The extension is taken after the last dot of the file name only, so the dot in the
		// directory a.b never counts and a name without a dot has no extension.
		assertEquals("mp4", FileUtils.getExtension("/a.b/clip.x.mp4"));
		assertEquals("", FileUtils.getExtension("/a.b/clip"));
		assertEquals("clip.x", FileUtils.getBaseName("/a.b/clip.x.mp4"));
		assertEquals("clip.x.mp4", FileUtils.getFileName("/a.b/clip.x.mp4"));
		File made = new File(dir, "x/y");
		// x/y does not exist yet, so getDirectory must create both levels.
		assertTrue(FileUtils.getDirectory(made.getPath()).isDirectory());
	}

	@Test
	public void preferenceRoundTripUnderEveryName() {
		// Each value is stored under one setter name and read back under another, showing all the
		// names share one store.
		PreferenceUtils.putString(app, "k1", "v1");
		PreferenceUtils.putValue(app, "k2", "v2");
		PreferenceUtils.savePreference(app, "k3", "v3");
		PreferenceUtils.setPreference(app, "k4", "v4");
		assertEquals("v1", PreferenceUtils.getString(app, "k1"));
		assertEquals("v2", PreferenceUtils.getPreference(app, "k2"));
		assertEquals("v3", PreferenceUtils.getValue(app, "k3"));
		assertEquals("v4", PreferenceUtils.getString(app, "k4", "d"));
		assertEquals("v1", PreferenceUtils.getStringOrDefault(app, "k1", "d"));
		assertEquals("v2", PreferenceUtils.getPreferenceWithDefault(app, "k2", "d"));
		assertEquals("v3", PreferenceUtils.getValueOrDefault(app, "k3", "d"));
		assertEquals("v4", PreferenceUtils.loadPreference(app, "k4", "d"));
		assertEquals("v1", PreferenceManager.getDefaultSharedPreferences(app).getString("k1", null));
		assertEquals("v2", PreferenceUtils.getPreferences(app).getString("k2", null));
		assertNull(PreferenceUtils.getString(app, "absent"));
		assertEquals("d", PreferenceUtils.loadPreference(app, "absent", "d"));
	}

	@Test
	public void crashIsWrittenToTheCrashLogAndHandedOn() throws Exception {
		// The default handler is process-wide, so the test records the old one, installs a catcher
		// for whatever the app's handler passes on, and restores the old one in finally.
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		Throwable[] handed = new Throwable[1];
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed[0] = e);
		try {
			app.onCreate(); // installs the crash handler over the current one
			Throwable crash = new IllegalStateException("crash-marker");
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertSame(crash, handed[0]);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
		// Three locator names must point at one file, which must hold the exception's class and
		// message.
		File log = CrashLogLocator.getCrashLogFile(app);
		assertEquals(log, CrashLogLocator.getLogFile(app));
		assertEquals(log, CrashLogLocator.getErrorLogFile(app));
		String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		assertTrue(text, text.contains("IllegalStateException: crash-marker"));
	}

	@Test
	public void folderBrowserReturnsTheChosenFolder() throws Exception {
		tmp.newFolder("a");
		File b = tmp.newFolder("b");
		Preferences.setDirectory(tmp.getRoot().getPath());
		Activity activity = Robolectric.buildActivity(SelectFolderActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listViewFolders);
		// Position 0 is the parent entry, so folder a sits at 1 and, after returning to the root,
		// b at 2.
		assertEquals("a", list.getAdapter().getItem(1));
		list.performItemClick(null, 1, 1); // into a
		list.performItemClick(null, 0, 0); // ".." back up
		list.performItemClick(null, 2, 2); // into b
		activity.findViewById(R.id.buttonSelectFolder).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The chosen folder comes back with RESULT_OK as an absolute path in the selectedDirectory
		// extra.
		assertEquals(b.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("selectedDirectory"));
		assertTrue(activity.isFinishing());
	}
}
