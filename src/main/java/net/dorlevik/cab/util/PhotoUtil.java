/*
 * Converts a Bitmap to PNG bytes and back. Both directions return null for null input, and
 * decoding also returns null for an empty array.
 */
package net.dorlevik.cab.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片格式转换
 */
public class PhotoUtil {



	/**
	 * 图片转化为Byte
	 */
	public static byte[] getByteByPhoto(Bitmap photo) {
		if (photo == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 does not change the output.
		photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * byte转换为图片
	 * 
	 * @param b
	 *            byte形式的图片
	 * @return bitmap 可以直接显示的图片
	 */
	public static Bitmap getPhotoByByte(byte[] b) {
		if (b == null || b.length <= 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}

}
