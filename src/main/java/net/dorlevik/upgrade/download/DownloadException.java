/*
 * Checked exception for download failures; it keeps its message in a private field as well as in
 * the superclass.
 */
package net.dorlevik.upgrade.download;

/**
 * 
 * 功能：下载异常
 */
public class DownloadException extends Exception {
	private String message;

	public DownloadException(String message) {
		super(message);
		this.message = message;
	}

	public DownloadException(String message, Throwable cause) {
		super(message, cause);
		this.message = message;
	}
}
