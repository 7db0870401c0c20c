/*
 * Copies streams and files onto disk, creates folders and deletes files, turning most IOExceptions
 * into boolean results instead of throwing. copy(File, File) opens the source and creates the
 * parent directory, then hands off to copy(InputStream, File). That method deletes any existing
 * target and streams the bytes through copy(InputStream, OutputStream). It then flushes, syncs and
 * closes the output even when copying fails.
 */
package net.dorlevik.toolkit;

import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	public static final String COMPANY = "Dorlevik";

	/**
	 * Returns true for a null stream, so callers only see false when syncing a real descriptor to
	 * the device throws.
	 */
	public static boolean sync(FileOutputStream fos) {
		if (fos != null) {
			try {
				fos.getFD().sync();
			} catch (IOException e) {
				return false;
			}

		}

		return true;
	}

	/**
	 * Reads in 4096-byte chunks until read returns a negative count; neither stream is closed
	 * here.
	 */
	public static void copy(InputStream is, OutputStream os) throws IOException {
		byte[] cache = new byte[4096];

		while (true) {
			int len = is.read(cache);

			if (len < 0) {
				break;
			}

			os.write(cache, 0, len);
		}
	}

	public static boolean copy(String src, String dest) {
		return copy(new File(src), new File(dest));
	}

	public static boolean copy(File src, File dest) {
		try {
			InputStream in = new FileInputStream(src);
			File parent = dest.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}

			try {
				// The nested finally closes the input even when copying throws; that IOException
				// is then caught below and becomes false.
				return copy(in, dest);
			} finally {
				in.close();
			}
		} catch (IOException e) {
		}

		return false;
	}

	public static boolean copy(InputStream is, File dest) {
		try {
			if (dest.exists())
				dest.delete();
			FileOutputStream fos = new FileOutputStream(dest);

			try {
				copy(is, fos);
			} finally {
				fos.flush();

				// Sync failures are swallowed, so the result depends only on the copy, flush and
				// close steps.
				try {
					fos.getFD().sync();
				} catch (IOException e) {
				}
				fos.close();
			}

			return true;
		} catch (IOException e) {
		}

		return false;
	}

	/**
	 * Encodes with the platform default charset and ignores whether the copy succeeded; a null
	 * string throws NullPointerException.
	 */
	public void string2File(String res, File file) {
		if (res == null) {
			throw new NullPointerException();
		} else {
			ByteArrayInputStream bis = new ByteArrayInputStream(res.getBytes());
			copy(bis, file);

			try {
				bis.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Builds external storage/COMPANY/appName, creating any missing levels; a failed mkdirs is not
	 * reported to the caller.
	 */
	public static File getFolder(String appName) {
		File dir = Environment.getExternalStorageDirectory();
		File file = new File(dir, COMPANY);
		File folder = new File(file, appName);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return folder;
	}

	/**
	 * Each path segment nests one level deeper, e.g. mkdirs(root, "a", "b") yields root/a/b; with
	 * null or empty paths, dir itself is created and returned.
	 */
	public static File mkdirs(File dir, String... paths) {
		if ((paths != null) && (paths.length > 0)) {
			for (String path : paths) {
				dir = new File(dir, path);
			}
		}
		dir.mkdirs();
		return dir;
	}

	public static boolean delete(File file) {
		boolean result = false;
		try {
			// A missing file counts as deleted and returns true.
			result = file.exists() ? file.delete() : true;
		} catch (Exception e) {
		}
		return result;
	};

}
