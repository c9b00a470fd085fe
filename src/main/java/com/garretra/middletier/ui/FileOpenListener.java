package com.garretra.middletier.ui;

import android.net.Uri;

/**
 * Opens a file in a viewer.
 */
public interface FileOpenListener {

	void openFile(String path, Uri uri);
}
