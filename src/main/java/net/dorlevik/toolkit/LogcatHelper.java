package net.dorlevik.toolkit;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;

public class LogcatHelper {

	private static boolean running = false;

	/**
	 * Starts logcat as a separate process, from an argument list with no shell, and does not wait
	 * for it: a thread of its own appends the lines that hold appName to /mnt/sdcard/log.log.
	 */
	public static final void init(final String appName) throws IOException {
		final Process logcat = new ProcessBuilder("logcat", "*:v", "*:d", "*:i", "*:e", "*:w").start();
		new Thread() {
			public void run() {
				try (BufferedReader in = new BufferedReader(new InputStreamReader(logcat.getInputStream()));
						Writer out = new FileWriter("/mnt/sdcard/log.log", true)) {
					for (String line; (line = in.readLine()) != null;)
						if (line.contains(appName)) {
							out.write(line + "\n");
							out.flush();
						}
				} catch (IOException e) {
				}
			}
		}.start();
	}

	public static final void start() {
	}

	public static final void stop() {
	}
}
