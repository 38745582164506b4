/*
 * Static helpers that download a URL into a file on external storage or in the app cache, build
 * those file paths, and delete directory trees. Both download methods build the target path first
 * and then share one copy loop.
 */
package com.gi.androidutilities.utils.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Places downloaded files on the sdcard (<external storage><folder>/<name>) or in the cache
 * (<cache dir><folder>/<name>).
 */
public class BitmapLoader {

	public static File downloadToSdcard(String url, String folder, String fileName) {
		return download(url, getSdcardFile(folder, fileName));
	}

	public static File downloadToCache(Context context, String url, String folder, String fileName) {
		return download(url, getCacheFile(context, folder, fileName));
	}

	public static File getSdcardFile(String folder, String fileName) {
		// The folder is appended to the root path as it is, so it needs a leading separator:
		// "/images" gives <root>/images/<name>.
		return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + folder, fileName);
	}

	public static File getCacheFile(Context context, String folder, String fileName) {
		return new File(context.getCacheDir().getAbsolutePath() + folder, fileName);
	}

	public static void deleteDirectory(File directory) {
		// listFiles returns null for a plain file or an unreadable directory, so the recursion
		// stops there and only deletes that entry.
		File[] children = directory.listFiles();
		if (children != null)
			for (File child : children)
				deleteDirectory(child);
		directory.delete();
	}

	/** Returns the written file, or null (and no file) when the download fails. */
	private static File download(String url, File file) {
		// Creates any missing parent folders; if that fails, the error appears as an IOException
		// when the output file is opened.
		file.getParentFile().mkdirs();
		try {
			InputStream in = new URL(url).openStream();
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int read;
					while ((read = in.read(buffer)) != -1)
						out.write(buffer, 0, read);
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return file;
		} catch (IOException e) {
			// Only IOException is caught here; other exceptions reach the caller.
			file.delete();
			return null;
		}
	}
}
