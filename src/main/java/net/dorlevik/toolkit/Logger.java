/*
 * Writes Android log messages through per-tag Logger instances made by the get factories. Each
 * instance stores only its tag. The Object-taking level methods log the value's text and, while
 * the static LOG_TO_FILE flag is set, also append it to log.log on external storage through f. The
 * format-string variants only go to Log. clean deletes that same file, and only while the flag is
 * set.
 */
package net.dorlevik.toolkit;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {
	/**
	 * Static, so one switch covers every Logger; it is read again on each call.
	 */
	public static boolean LOG_TO_FILE = false;
	public final String TAG;

	private Logger(final String tag) {
		TAG = tag;
	}

	public static Logger get(final String tag) {
		return new Logger(tag);
	}

	public static Logger get(final Class<?> clazz) {
		// The tag is the simple class name, e.g. net.a.Foo gives "Foo".
		return get(clazz.getSimpleName());
	}

	public static Logger get(final Object obj) {
		// Uses the runtime class of obj, so a subclass instance gets the subclass name.
		return get(obj.getClass());
	}

	private static final String NULL_STRING = "null";

	public void e(final Object obj) {
		// A null obj is logged as the text "null".
		Log.e(TAG, obj == null ? NULL_STRING : obj.toString());
		if (LOG_TO_FILE) {
			f(obj);
		}
	}

	public void e(final String formatter, final Object... args) {
		// A null formatter logs nothing; the formatted text is never written to the file.
		if (formatter != null) {
			final String last = String.format(formatter, args);
			Log.e(TAG, last);
		}
	}

	public void e(final Throwable t) {
		// With a null first argument this resolves to e(Object, Throwable), since non-varargs
		// overloads are chosen first. Log therefore gets "null" plus the stack trace.
		e(null, t);
		if (LOG_TO_FILE) {
			f(t.getMessage());
		}
	}

	public void e(final Object obj, final Throwable t) {
		Log.e(TAG, obj == null ? NULL_STRING : obj.toString(), t);
		if (LOG_TO_FILE) {
			f(obj);
			// Only the throwable's message is written, never its stack trace; a null message
			// writes nothing, because f skips null.
			f(t.getMessage());
		}
	}

	public void w(final Object obj) {
		Log.w(TAG, obj == null ? NULL_STRING : obj.toString());
		if (LOG_TO_FILE) {
			f(obj);
		}
	}

	public void w(final String formatter, final Object... args) {
		if (formatter != null) {
			final String last = String.format(formatter, args);
			Log.w(TAG, last);
		}
	}

	public void i(final Object obj) {
		Log.i(TAG, obj == null ? NULL_STRING : obj.toString());
		if (LOG_TO_FILE) {
			f(obj);
		}
	}

	public void i(final String formatter, final Object... args) {
		if (formatter != null) {
			final String last = String.format(formatter, args);
			Log.i(TAG, last);
		}
	}

	public void d(final Object obj) {
		Log.d(TAG, obj == null ? NULL_STRING : obj.toString());
		if (LOG_TO_FILE) {
			f(obj);
		}
	}

	public void d(final String formatter, final Object... args) {
		if (formatter != null) {
			final String last = String.format(formatter, args);
			Log.d(TAG, last);
		}
	}

	public void v(final Object obj) {
		Log.v(TAG, obj == null ? NULL_STRING : obj.toString());
		if (LOG_TO_FILE) {
			f(obj);
		}
	}

	public void v(final String formatter, final Object... args) {
		if (formatter != null) {
			final String last = String.format(formatter, args);
			Log.v(TAG, last);
		}
	}

	private static SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");

	/**
	 * Opens the file in append mode on each call and writes one line such as "12:00:01.250
	 * Foo\thello\n". A null obj writes nothing, and IO errors are printed, not thrown.
	 */
	private void f(final Object obj) {
		if (obj != null) {
			try {
				File dir = Environment.getExternalStorageDirectory();
				File file = new File(dir, "log.log");
				if (!file.exists()) {
					file.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(file, true);
				String msg = sdf.format(new Date()) + " " + TAG + "\t" + obj + "\n";
				// getBytes uses the platform default charset.
				fos.write(msg.getBytes());
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Does nothing while LOG_TO_FILE is false; any failure during deletion is swallowed.
	 */
	public static final void clean() {
		if (LOG_TO_FILE) {
			try {
				File dir = Environment.getExternalStorageDirectory();
				File file = new File(dir, "log.log");
				if (file.exists()) {
					file.delete();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Prints to standard output with a level label; the trace, if any, goes to the standard error
	 * stream.
	 */
	private static void print(String level, Object obj, Throwable e) {
		System.out.println(sdf.format(new Date()) + " " + level + " " + obj);
		if (e != null)
			e.printStackTrace();
	}

	private static void print(String level, Object obj) {
		print(level, obj, null);
	}
}
