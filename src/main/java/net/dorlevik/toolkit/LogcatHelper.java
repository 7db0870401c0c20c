package net.dorlevik.toolkit;

import java.io.IOException;

public class LogcatHelper {

	private static boolean running = false;

	/**
	 * Starts the command below in a shell as a separate process and does not wait for it. The shell
	 * runs the pipe and the redirect; appName reaches grep as the argument $1, not as command text.
	 */
	public static final void init(String appName) throws IOException {
		String cmds = "logcat '*:v' '*:d' '*:i' '*:e' '*:w' | grep -- \"$1\" >> /mnt/sdcard/log.log";
		Runtime.getRuntime().exec(new String[] { "sh", "-c", cmds, "sh", appName });
	}

	public static final void start() {
	}

	public static final void stop() {
	}
}
