package net.dorlevik.toolkit;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Reads and writes follow the buffer's own byte order, which defaults to big-endian for a
 * ByteBuffer.
 */
public class BufUtil {

	public static final int INT16_MASK = 0xFFFF;

	public static final long INT32_MASK = 0xFFFFFFFFL;

	public static final int INT8_MASK = 0xFF;

	/**
	 * Read a signed byte from specified buffer.
	 * 
	 * @param buf
	 *            buffer.
	 * @return value.
	 */
	public static final int int8(ByteBuffer buf) {
		// Sign-extended: byte 0xFF returns -1.
		return buf.get();
	}

	/**
	 * Read a unsigned byte from specified buffer.
	 * 
	 * @param buf
	 *            buffer.
	 * @return value.
	 */
	public static final int uint8(ByteBuffer buf) {
		// Masked to 0..255: byte 0xFF returns 255.
		return buf.get() & INT8_MASK;
	}

	/**
	 * Read a signed short from specified buffer.
	 * 
	 * @param buf
	 *            buffer.
	 * @return value.
	 */
	public static final int int16(ByteBuffer buf) {
		return buf.getShort();
	}

	/**
	 * Read a unsigned short from specified buffer.
	 * 
	 * @param buf
	 *            buffer.
	 * @return value.
	 */
	public static final int uint16(ByteBuffer buf) {
		// Masked to 0..65535: 0xFFFF returns 65535 instead of -1.
		return buf.getShort() & INT16_MASK;
	}

	/**
	 * Read a signed int from specified buffer.
	 * 
	 * @param buf
	 *            buffer.
	 * @return value.
	 */
	public static final int int32(ByteBuffer buf) {
		return buf.getInt();
	}

	public static final long int64(ByteBuffer buf) {
		return buf.getLong();
	}

	/**
	 * Read a unsigned int from specified buffer.
	 * 
	 * @param buf
	 *            buffer.
	 * @return value.
	 */
	public static final long uint32(ByteBuffer buf) {
		// Returned as a long because values up to 4294967295 do not fit in an int.
		return buf.getInt() & INT32_MASK;
	}

	/**
	 * Read a string from specified buffer.The end of string is equal zero.
	 * 
	 * @param buf
	 *            buffer.
	 * @return a string.
	 */
	public static final String string(ByteBuffer buf) {
		// Consumes the zero terminator without including it; if there is no zero before the limit,
		// get() throws BufferUnderflowException. Decodes with the platform default charset.
		List<Byte> list = new ArrayList<Byte>(10);
		while (true) {
			byte b = buf.get();
			if (b == 0) {
				break;
			}
			list.add(Byte.valueOf(b));
		}
		byte[] bs = new byte[list.size()];
		for (int i = 0; i < bs.length; i++) {
			bs[i] = list.get(i).byteValue();
		}
		return new String(bs);
	}

	/**
	 * Reads until a zero byte or the end of the buffer; the array doubles when a field outgrows it.
	 * Returns null if GBK decoding is unavailable.
	 */
	public static final String gbk(ByteBuffer buf) {

		byte[] bs = new byte[1024];
		int index = 0;
		while (buf.hasRemaining()) {
			byte b = buf.get();
			if (b == 0) {
				break;
			}
			if (index == bs.length) {
				bs = Arrays.copyOf(bs, bs.length * 2);
			}
			bs[index++] = b;
		}

		String s = null;
		try {
			s = new String(bs, 0, index, "GBK");
		} catch (UnsupportedEncodingException e) {
		}
		return s;

	}

	/**
	 * Read a string from specified buffer.You must ensure there are enough data
	 * in the buffer.
	 * 
	 * @param buf
	 *            buffer.
	 * @param length
	 *            length of the string.
	 * @return a string.
	 */
	public static final String string(ByteBuffer buf, int length) {
		byte[] bs = new byte[length];
		buf.get(bs);
		return new String(bs);
	}

	/**
	 * Consumes exactly length bytes but decodes only up to the first zero: an 8-byte field "AB"
	 * followed by six zeros gives "AB" and advances 8.
	 */
	public static final String gbk(ByteBuffer buf, int length) {
		byte[] bs = new byte[length];
		buf.get(bs);
		int real = 0;
		while (real < bs.length && bs[real] != 0) {
			real++;
		}
		String s = null;
		try {
			s = new String(bs, 0, real, "GBK");
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * Read bytes from specified buffer. You must ensure there are enough data
	 * in the buffer.
	 * 
	 * @param buf
	 *            buffer.
	 * @param length
	 *            the number of bytes will be read.
	 * @return an array of bytes.
	 */
	public static final byte[] bytes(ByteBuffer buf, int length) {
		byte[] bs = new byte[length];
		buf.get(bs);
		return bs;
	}

	/**
	 * Skip the specified length in the buffer.
	 * 
	 * @param buf
	 *            buffer.
	 * @param len
	 *            length.
	 */
	public static final void skip(ByteBuffer buf, int len) {
		// With fewer than len bytes left, nothing is skipped and the position is unchanged.
		if (buf.remaining() >= len) {
			buf.position(buf.position() + len);
		}
	}

	static char[] cs = "0123456789ABCDEF".toCharArray();

	/**
	 * Read Mac from specified buffer. You must ensure there are enough data in
	 * the buffer.
	 * 
	 * @param buf
	 *            buffer.
	 * @return a Mac.
	 */
	public static final String mac(ByteBuffer buf) {
		// With fewer than 6 bytes left, returns null and consumes nothing. Output is uppercase, 17
		// characters, e.g. "0A:1B:2C:3D:4E:5F".
		if (buf.remaining() >= 6) {
			byte[] bs = bytes(buf, 6);
			StringBuilder sb = new StringBuilder(17);
			for (int i = 0; i < bs.length; i++) {
				byte b = bs[i];
				// Masking after the shift drops sign extension from negative bytes.
				sb.append(cs[(b >> 4) & 0xF]);
				sb.append(cs[b & 0xF]);
				if (i != 5) {
					sb.append(':');
				}
			}
			return sb.toString();
		} else {
			return null;
		}
	}

	/**
	 * Powers of ten from 10^18 down to 1; there are 19 entries, so bcd and putBcd support at most
	 * 9 bytes (18 digits).
	 */
	public static final long[] DECIMALISM = { 1000000000000000000L, 100000000000000000L, 10000000000000000L, 1000000000000000L, 100000000000000L, 10000000000000L, 1000000000000L,
			100000000000L, 10000000000L, 1000000000L, 100000000L, 10000000L, 1000000L, 100000L, 10000L, 1000L, 100L, 10L, 1L };

	/**
	 * Read a series of BCD code from specified buffer. You must ensure there
	 * are enough data in the buffer.
	 * 
	 * @param buf
	 *            buffer.
	 * @param len
	 *            the length of BCD code.
	 * @return a number.
	 */
	public static final long bcd(ByteBuffer buf, int len) {
		// Two digits per byte, high nibble first: bytes 0x12 0x34 with len 2 read as 1200 + 34 =
		// 1234. Nibbles above 9 are not rejected.
		byte[] bs = new byte[len];
		buf.get(bs);

		long result = 0;
		for (int i = 0; i < len; i++) {
			result += DECIMALISM[DECIMALISM.length - len * 2 + i * 2 + 1] * (bs[i] & 0x0F);
			result += DECIMALISM[DECIMALISM.length - len * 2 + i * 2] * ((bs[i] >> 4) & 0x0F);
		}
		return result;
	}

	/**
	 * Keeps leading zeros (0x01 0x23 gives "0123"); a nibble above 9 appears as a lowercase hex
	 * letter.
	 */
	public static final String bcdString(ByteBuffer buf, int len) {
		byte[] bs = new byte[len];
		buf.get(bs);

		String str = "";
		for (int i = 0; i < bs.length; i++) {
			byte e = bs[i];
			str += Integer.toHexString((e >> 4) & 0x0F);
			str += Integer.toHexString(e & 0x0F);
		}
		return str;
	}

	/**
	 * Read a date from specified buffer. You must ensure there are enough data
	 * in the buffer.
	 * 
	 * @param buf
	 *            buffer.
	 * @return a date.
	 */
	public static final Date date(ByteBuffer buf) {
		// Six unsigned bytes YY MM DD hh mm ss with a 2000-based year. The wire month is 1-based
		// and Calendar's is 0-based, hence month - 1. The default time zone applies, and lenient
		// Calendar rolls out-of-range fields over.
		int year = uint8(buf) + 2000;
		int month = uint8(buf);
		int date = uint8(buf);
		int hour = uint8(buf);
		int minute = uint8(buf);
		int second = uint8(buf);

		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month - 1, date, hour, minute, second);
		calendar.set(Calendar.MILLISECOND, 0);

		return calendar.getTime();
	}

	public static final Date bcdDate(ByteBuffer buf) {
		// One BCD byte per field: 0x12 reads as decimal 12, not 18.
		int year = (int) (bcd(buf, 1) + 2000);
		int month = (int) bcd(buf, 1);
		int date = (int) bcd(buf, 1);
		int hour = (int) bcd(buf, 1);
		int minute = (int) bcd(buf, 1);
		int second = (int) bcd(buf, 1);

		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month - 1, date, hour, minute, second);
		calendar.set(Calendar.MILLISECOND, 0);

		return calendar.getTime();
	}

	public static final Date bcdDateFullYear(ByteBuffer buf) {
		// Two-byte BCD year with no offset and no seconds byte; seconds and milliseconds are zeroed.
		int year = (int) bcd(buf, 2);
		int month = (int) bcd(buf, 1);
		int date = (int) bcd(buf, 1);
		int hour = (int) bcd(buf, 1);
		int minute = (int) bcd(buf, 1);

		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month - 1, date, hour, minute, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		return calendar.getTime();
	}

	/**
	 * Five BCD bytes; seconds are forced to zero.
	 */
	public static final Date bcdDateNoSecond(ByteBuffer buf) {
		int year = (int) (bcd(buf, 1) + 2000);
		int month = (int) bcd(buf, 1);
		int date = (int) bcd(buf, 1);
		int hour = (int) bcd(buf, 1);
		int minute = (int) bcd(buf, 1);

		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month - 1, date, hour, minute, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		return calendar.getTime();
	}

	/**
	 * Read a date from specified buffer. There are 5 byte: YY MM DD hh mm. You
	 * must ensure there are enough data in the buffer.
	 * 
	 * @param buf
	 *            buffer.
	 * @return a date.
	 */
	public static final Date simpleDate(ByteBuffer buf) {
		int year = uint8(buf) + 2000;
		int month = uint8(buf);
		int date = uint8(buf);
		int hour = uint8(buf);
		int minute = uint8(buf);

		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month - 1, date, hour, minute, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		return calendar.getTime();
	}

	/**
	 * 往缓冲区放入6个字节的Date数据
	 */
	public static final void putDate(ByteBuffer buf, Date date) {
		// A null date writes the current time.
		Calendar c = Calendar.getInstance();
		if (date != null) {
			c.setTime(date);
		}
		int year = c.get(Calendar.YEAR) - 2000;
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DATE);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);

		// Mirror of date(): the year is stored as year - 2000 in one byte, so only years
		// 2000..2255 read back unchanged through uint8.
		byte[] bs = new byte[] { (byte) year, (byte) month, (byte) day, (byte) hour, (byte) minute, (byte) second };

		buf.put(bs);
	}

	/**
	 * Mirror of simpleDate(): five bytes, no seconds.
	 */
	public static final void putDateWithoutSecond(ByteBuffer buf, Date date) {
		Calendar c = Calendar.getInstance();
		if (date != null) {
			c.setTime(date);
		}
		int year = c.get(Calendar.YEAR) - 2000;
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DATE);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		byte[] bs = new byte[] { (byte) year, (byte) month, (byte) day, (byte) hour, (byte) minute };

		buf.put(bs);
	}

	/**
	 * Mirror of gbk(buf): GBK bytes plus a zero terminator. If encoding fails, nothing is written.
	 */
	public static final void putGbk(ByteBuffer buf, String str) {
		try {
			byte[] bs = str.getBytes("GBK");
			buf.put(bs);
			buf.put((byte) 0);
		} catch (UnsupportedEncodingException e) {
		}
	}

	/**
	 * 往缓冲区放入下一个字符串
	 * 
	 * @param buf
	 * @param str
	 */
	public static final void putGbkWithoutZero(ByteBuffer buf, String str) {
		try {
			byte[] bs = str.getBytes("GBK");
			buf.put(bs);
		} catch (UnsupportedEncodingException e) {
		}
	}

	/**
	 * 往缓冲区放入以0结尾的字节数据
	 * 
	 * @param buf
	 *            要放数据的缓冲区
	 * @param bs
	 *            要放的数据
	 */
	public static final void putString(ByteBuffer buf, byte[] bs) {
		buf.put(bs);
		buf.put((byte) 0);
	}

	/**
	 * 以BCD码往缓冲区放入len个字节
	 * 
	 * @param buf
	 *            要放数据的缓冲区
	 * @param l
	 *            要放的数值
	 * @param len
	 *            BCD码的字节数
	 */
	public static final void putBcd(ByteBuffer buf, long l, int len) {
		// Writes len bytes, most significant digits first; digits beyond 2*len are dropped: 1234
		// with len 2 gives 0x12 0x34, and 12345 with len 2 gives 0x23 0x45.
		for (int i = DECIMALISM.length - len * 2; i < DECIMALISM.length; i += 2) {
			byte b = (byte) ((byte) ((l / DECIMALISM[i]) % 10L << 4) | ((l / DECIMALISM[i + 1]) % 10L));
			buf.put(b);
		}
	}

	/**
	 * 将整数转换为字节数组,长度自定义
	 * 
	 * @param number
	 *            要转换的整数
	 * @param bytesLen
	 *            字节数组的长度
	 * @param littleEndian
	 *            true则低字节在前(低位序在前,Windows默认) 否则高字节在前
	 * @return
	 */
	public static byte[] long2Bytes(long number, int bytesLen, boolean littleEndian) {
		byte[] bytes = new byte[bytesLen];
		for (int i = 0; i < bytes.length; i++) {
			// Keeps the low bytesLen bytes: 0x1234 with length 2 gives {0x34, 0x12} little-endian
			// and {0x12, 0x34} otherwise.
			byte b = (byte) ((number >> (i * 8)) & 0xFF);
			bytes[littleEndian ? i : bytes.length - 1 - i] = b;
		}
		return bytes;
	}

	/**
	 * 往缓冲区放入BCD格式的日期数据
	 * 
	 * @param buf
	 * @param date
	 */
	public static final void putBcdDate(ByteBuffer buf, Date date) {
		// Mirror of bcdDate(). Unlike putDate, date must be non-null.
		Calendar c = Calendar.getInstance();
		c.setTime(date);

		putBcd(buf, c.get(Calendar.YEAR) - 2000, 1);
		putBcd(buf, c.get(Calendar.MONTH) + 1, 1);
		putBcd(buf, c.get(Calendar.DATE), 1);
		putBcd(buf, c.get(Calendar.HOUR_OF_DAY), 1);
		putBcd(buf, c.get(Calendar.MINUTE), 1);
		putBcd(buf, c.get(Calendar.SECOND), 1);
	}

}
