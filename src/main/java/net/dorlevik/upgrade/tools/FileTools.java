/*
 * Static file helpers: creating a file, copying one file onto another in 1 KB chunks, checking and
 * creating a directory path, and asking a remote URL for its content length. The methods share no
 * state. Each opens and releases its own streams or connections, and failures reach the caller as
 * exceptions.
 */
package net.dorlevik.upgrade.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileTools {
	public static final String DEFAULT_SEPARATOR = "/";
	public static final String DOS_SEPARATOR = "\\";

	

	/**
	 * Creates the file if it does not exist yet.
	 */
	public static void cleanFile(File targetFile) throws Exception {
		// createNewFile does nothing and returns false when the file already exists, so existing
		// content is kept rather than emptied.
		targetFile.createNewFile();
	}

	/**
	 * Copies the content of the source file into the target file.
	 */
	public static void recoverFile(File sourceFile, File targetFile)
			throws Exception {
		InputStream in = null;
		OutputStream out = null;
		
		try {
			in = new FileInputStream(sourceFile);
			out = new FileOutputStream(targetFile);
			int rc = -1;
			do {
				byte[] buff = new byte[1024];
				// read data to buff
				rc = in.read(buff);
				// A negative count marks end of stream; any other count is written as read, so a
				// 10-byte file copies in one write.
				if (rc < 0) {
					break;
				}
				// write data from buff
				out.write(buff, 0, rc);
			} while (rc >= 0);

			out.flush();

		} catch (Exception e) {
			e.printStackTrace();
			// The exception is printed and rethrown, so callers still see the copy failure; the
			// finally block then tries to close both streams.
			throw e;
		} finally {
			try {
				out.close();
			} catch (Exception e) {
			}

			try {
				in.close();
			} catch (Exception e) {
			}
		}

	}

	public static File checkDir(String targetDir) throws Exception {

		if (targetDir == null) {
			throw new FileNotFoundException("Invalid target dir - " + targetDir);
		}
		// A path must contain "/" or "\" or it is rejected; in both cases "/" is appended unless
		// it already ends with "/", so "C:\tmp" becomes "C:\tmp/".
		if (targetDir.contains(DEFAULT_SEPARATOR)) {
			if (!targetDir.endsWith(DEFAULT_SEPARATOR))
				targetDir += DEFAULT_SEPARATOR;
		} else if (targetDir.contains(DOS_SEPARATOR)) {
			if (!targetDir.endsWith(DEFAULT_SEPARATOR))
				targetDir += DEFAULT_SEPARATOR;
		} else {
			throw new FileNotFoundException("Invalid  dir - " + targetDir);
		}
		File target = new File(targetDir);
		// A missing directory is created along with its parents; an existing path that is not a
		// directory is rejected.
		if (!target.exists()) {
			target.mkdirs();
		} else {
			if (!target.isDirectory()) {
				throw new FileNotFoundException("Directory's not exist!");
			}
		}
		System.out.println("Directory is valid: " + targetDir
				+ " - abs path:" + target.getAbsolutePath());
		return target;
	}


	 

	public static long getRemoteDataLen(String remoteURL) throws Exception {
		URL url = new URL(remoteURL);
		URLConnection conn = url.openConnection();
		// getContentLength returns an int, -1 when the server sends no length, widened here to
		// long.
		return conn.getContentLength();
	}

}
