package com.garretra.videotimestamp;

import java.io.File;

/**
 * Delete button of AARecordActivity's crash-report prompt; DeleteFileClickListener deletes the
 * file and needs no activity.
 */
class DeleteFileListener extends DeleteFileClickListener {

	DeleteFileListener(AARecordActivity activity, File file) {
		super(null, file);
	}
}
