/*
 * Saves an input stream to a file under a given directory and reads a whole file back as UTF-8
 * text. Failures come back as null or an empty string rather than as exceptions. inputSD creates
 * the directory and file, copies the stream in 4 KB chunks and always closes its output. Closing
 * the input stream is left to the caller.
 */
package net.dorlevik.toolkit;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.util.EncodingUtils;

/**
 * sdcard的文件操作
 *
 */
public class FileUtils {
	/**
	 * Set to the external storage root plus a trailing slash; the file methods below use their
	 * paths as given and do not prefix it.
	 */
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

	public File createSDFile(String fileName) throws IOException {
		File file = new File(fileName);
		file.createNewFile();
		return file;
	}
	public File createSDDir(String dirName) {
		File dir = new File(dirName);
		// mkdir creates only the last path level, so the parent must already exist.
		dir.mkdir();
		return dir;
	}

	public boolean isFileExist(String fileName) {
		File file = new File(fileName);
		return file.exists();
	}

	/**
	 * 将一个InputStream里面的数据保存到SD卡中，读写失败时返回null
	 */
	public File inputSD(String path, String fileName, InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			createSDDir(path);
			file = createSDFile(path + "/" + fileName);
			output = new FileOutputStream(file);
			byte buffer[] = new byte[4 * 1024];
			int len;
			while ((len = input.read(buffer)) != -1) { //将输入流中的数据逐步写出到文件中
				output.write(buffer, 0, len);
			}
			output.flush();//写出未保存剩余数据 
		} catch (IOException e) {
			e.printStackTrace();
			// A null result signals any I/O failure, including a failed directory or file
			// creation, to callers such as downLoadFile.
			file = null;
		} finally {
			try {
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * 读取SD卡中的内容
	 */
	public String readFileSdcard(String fileName){
		// Stays empty if opening, reading or decoding throws.
		String res = "";
		try {
			FileInputStream fin = new FileInputStream(fileName);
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
