/*
 * Hashes text with MD5 to a hex string.
 */
package net.dorlevik.toolkit;

import java.security.MessageDigest;

public class MD5 {

	/**
	 * MD5 digest of the text's UTF-8 bytes as 32 lowercase hex digits.
	 */
	public static String encrypt(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			// The mask makes the byte unsigned, so -1 prints as ff and not as a sign-extended
			// value. %02x pads 10 to 0a.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
