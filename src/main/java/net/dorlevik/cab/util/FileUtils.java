/*
 * Creates files and directories from full path strings, copies a stream into a file, and reads a
 * file back as UTF-8 text. The constructor sets SDPath to the external storage root and it can be
 * replaced, but none of the file methods use it, so callers build full paths themselves.
 */
package net.dorlevik.cab.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.util.EncodingUtils;

public class FileUtils {
	private String SDPath;

	public FileUtils() {
		SDPath = Environment.getExternalStorageDirectory() + "/";
	}

	public String getSDPath() {
		return SDPath;
	}

	public void setSDPath(String sDPath) {
		SDPath = sDPath;
	}

	/**
	 * The boolean from createNewFile is ignored, so a file that already exists is returned as it
	 * is.
	 */
	public File createSDFile(String filename) throws IOException {
		File file = new File(filename);
		file.createNewFile();
		return file;
	}

	/**
	 * mkdir creates only the last level of the path; if a parent is missing, the directory stays
	 * uncreated.
	 */
	public File createSDDir(String dirname) {
		File dir = new File(dirname);
		dir.mkdir();
		return dir;
	}

	public boolean isFileExist(String filename) {
		File file = new File(filename);
		return file.exists();
	}

	/**
	 * Copies input into path/fileName in 4 KB chunks. The returned File is null if creating it
	 * threw, and may be partly written if a later write failed. input is left open for the caller
	 * to close.
	 */
	public File inputSD(String path, String fileName, InputStream input) {
		File file = null;
		OutputStream out = null;
		try {
			createSDDir(path);
			file = createSDFile(path + "/" + fileName);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int count;
			while ((count = input.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	public String readFileSdcard(String fileName) {
		String res = "";
		try {
			FileInputStream fin = new FileInputStream(fileName);
			// Takes available() as the whole file size and fills the buffer with a single read.
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
			fin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

}
