package com.cynovia.vast_android_table;

import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;
import java.io.FileFilter;

/**
 * Scans every file of one folder once the scanner connects, and disconnects after the last one.
 */
public class ADFileScaner implements MediaScannerConnection.MediaScannerConnectionClient {
	private File mFolder = null;
	private MediaScannerConnection mScanner = null;
	private int mFilesLeft = 0;

	public ADFileScaner(File _folder) {
		mFolder = _folder;
	}

	public void setScanner(MediaScannerConnection _scanner) {
		mScanner = _scanner;
	}

	@Override
	public void onMediaScannerConnected() {
		File[] files = mFolder.listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				return file.isFile();
			}
		});
		mFilesLeft = files.length;
		// With nothing to scan no completion will come, so the connection is closed here.
		if (mFilesLeft == 0) {
			mScanner.disconnect();
			return;
		}
		for (File file : files) {
			mScanner.scanFile(file.getPath(), null);
		}
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		mFilesLeft--;
		if (mFilesLeft == 0)
			mScanner.disconnect();
	}
}
