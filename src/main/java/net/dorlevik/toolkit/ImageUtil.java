/*
 * Static helpers for moving images between byte arrays, bitmaps, URLs, files and streams. The byte
 * conversions and the stream copy hand off to PhotoUtil and FileUtil, and the URL and file loaders
 * decode with BitmapFactory.
 */
package net.dorlevik.toolkit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import net.dorlevik.cab.util.PhotoUtil;

public class ImageUtil {

	public static Bitmap byteToBitmap(byte[] b) {
		return PhotoUtil.getPhotoByByte(b);
	}

	public static byte[] bitmap2Bytes(Bitmap bitmap) {
		return PhotoUtil.getByteByPhoto(bitmap);
	}

	/**
	 * Downloads and decodes the image; null when that fails.
	 */
	public static Bitmap returnBitMap(String url) {
		try {
			// Blocks until the connection opens. Any failure, including a malformed URL, is caught
			// below and gives null.
			InputStream is = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				// Closes the stream even when decoding throws. decodeStream itself returns null
				// for data it cannot decode.
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Null when the file is missing or not an image.
	 */
	public static Bitmap file2Bitmap(File file) {
		// A null file throws NullPointerException here instead of giving null.
		return BitmapFactory.decodeFile(file.getPath());
	}

	public static boolean inputStream2File(InputStream is, File file) {
		return FileUtil.copy(is, file);
	}
}
