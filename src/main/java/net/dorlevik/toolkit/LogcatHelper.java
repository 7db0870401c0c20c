package net.dorlevik.toolkit;

import java.io.IOException;

public class LogcatHelper {

	private static boolean running = false;

	/**
	 * Starts the command below as a separate process and does not wait for it.
	 */
	public static final void init(String appName) throws IOException {
		String cmds = "logcat *:v *:d *:i *:e *:w | grep " + appName + ">> /mnt/sdcard/log.log";
		Runtime.getRuntime().exec(cmds);
	}

	public static final void start() {
	}

	public static final void stop() {
	}
}
