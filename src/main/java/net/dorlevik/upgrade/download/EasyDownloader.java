/*
 * Downloads one URL into a temp file inside a local folder, retrying every five seconds after a
 * failure and resuming with an HTTP Range request from the bytes already written. The constructor
 * creates the folder or deletes an old temp file and target file, so each instance starts at
 * offset 0. run loops until the whole length has arrived, renames the temp file to the target name
 * and reports the path to the listener; stop ends the loop at its next check.
 */
package net.dorlevik.upgrade.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.dorlevik.upgrade.listener.UpgradeListener;

public class EasyDownloader implements Runnable {
	private static final long RETRY_INTERVAL = 5000;
	private File tempFile;
	private File targetFile;

	private URL url = null;
	/**
	 * Stays Integer.MIN_VALUE until a response supplies a length; offset counts the bytes already
	 * in the temp file and is where the next request starts.
	 */
	private int total = Integer.MIN_VALUE;
	private int offset;

	private volatile boolean downloading = true;

	private File folder;
	
	private UpgradeListener listener;

	public EasyDownloader(String fileURL, File localFolder, String fileName, String tempFileName) throws Exception {
		try {
			url = new URL(fileURL);
		} catch (Exception e) {
			throw new Exception(localFolder.getAbsolutePath() + " is a file!");
		}
		folder = localFolder;
		tempFile = new File(localFolder, tempFileName);
		targetFile = new File(localFolder, fileName);

		checkFolder();
	}
	
	public void setListener(UpgradeListener listener) {
		this.listener = listener;
	}

	private void checkFolder() throws Exception {
		if (folder.isFile()) {
			throw new Exception(folder.getAbsolutePath() + " is a file!");
		}

		if (!folder.exists()) {
			boolean result = folder.mkdirs();
			if (!result) {
				throw new Exception("can't create folder " + folder.getAbsolutePath());
			}
		} else {
			if (tempFile.exists()) {
				tempFile.delete();
			}
			if (targetFile.exists()) {
				targetFile.delete();
			}
		}
	}

	private void download() throws IOException {

		URLConnection conn = url.openConnection();

		// Requests the bytes from offset onward; for example, offset 1024 sends bytes=1024-.
		conn.setRequestProperty("RANGE", "bytes=" + offset + "-");
		conn.connect();

		String contentRange = conn.getHeaderField("Content-Range");
		if (contentRange == null) {
			// the server ignored the range and sends the whole file
			offset = 0;
			total = conn.getContentLength();
		} else if (total == Integer.MIN_VALUE) {
			//bytes 0-3/1047
			Pattern p = Pattern.compile("[0-9]+$");
			Matcher m = p.matcher(contentRange);
			if (m.find()) {
				// For example, "bytes 0-3/1047" sets total to 1047; later ranged responses keep
				// the first total.
				total = Integer.parseInt(m.group());
			}
		}

		// Appends when resuming and truncates otherwise; offset grows with each chunk, so a
		// failure mid-stream resumes from what was already written.
		try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(tempFile, offset > 0)) {
			byte[] buffer = new byte[1024];
			int len = 0;

			while ((len = in.read(buffer)) > -1) {
				out.write(buffer, 0, len);
				offset += len;

				if (listener != null) {
					listener.onProgress(offset * 1f / total);
				}
			}
		}
	}

	public void run() {
		while (downloading) {
			try {
				download();
			} catch (Exception e) {
				e.printStackTrace();
				try {
					Thread.sleep(RETRY_INTERVAL);
				} catch (InterruptedException ie) {
					// An interrupt during the retry wait ends run without renaming the file.
					break;
				}
				continue;
			}
			
			// A stream that ended early goes round the loop again to request the rest.
			if (offset >= total) {
				if (!tempFile.renameTo(targetFile)) {
					System.out.println("can't rename " + tempFile.getAbsolutePath() + " to " + targetFile.getAbsolutePath());
				} else if (listener != null) {
					listener.onUpgradeFinish(targetFile.getPath());
				}
				break;
			}
		}
	}

	public void stop() {
		downloading = false;
	}	
}
