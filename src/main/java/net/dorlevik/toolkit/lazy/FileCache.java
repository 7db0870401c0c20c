/*
 * Chooses one cache folder when constructed and maps each LazyImage to a file inside it by its
 * toFileName. clear empties that folder's direct entries.
 */
package net.dorlevik.toolkit.lazy;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Image files in the app's external cache folder, or its internal one without external storage.
 */
public class FileCache {

	private File cacheDir;

	public FileCache(Context context) {
		// The null check covers getExternalCacheDir giving no folder even though storage reports
		// mounted.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& context.getExternalCacheDir() != null)
			cacheDir = context.getExternalCacheDir();
		else
			cacheDir = context.getCacheDir();
		cacheDir.mkdirs();
	}

	/**
	 * The file may not exist yet.
	 */
	public File getFile(LazyImage lazyImage) {
		return new File(cacheDir, lazyImage.toFileName());
	}

	public void clear() {
		File[] files = cacheDir.listFiles();
		// listFiles gives null for a missing or unreadable folder, and then nothing is done. A
		// non-empty subfolder survives, because delete fails on it.
		if (files != null)
			for (File f : files)
				f.delete();
	}
}
