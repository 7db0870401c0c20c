/*
 * Runs, on its own thread, a polling loop that keeps one remote file current in a target
 * directory. Each pass writes a local version file from versionName and localFileName, then has
 * VersionManager fetch and compare the remote version, retrying each minute until the fetch
 * succeeds. For the same version it resumes an existing temp file; for a new version that the
 * listener accepts, it starts fresh. The data goes into the temp directory with a .etmp suffix and
 * is moved to the target directory only when the byte count matches the server's length. shutdown
 * sets the volatile stop flag from another thread, and the loop ends at its next check.
 */
package net.dorlevik.upgrade.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;

import net.dorlevik.upgrade.listener.UpgradeListener;
import net.dorlevik.upgrade.tools.FileTools;
import net.dorlevik.upgrade.version.VersionDesc;
import net.dorlevik.upgrade.version.VersionManager;

/**
 * 
 * 功能：文件下载管理器
 */
public class Downloader extends Thread {
	private static final int NOTUSED = -1;
	private static String VERSION_FILE = "version.txt";
	private static String TEMP_FILE_POSTFIX = ".etmp";
	private static long SCAN_TIME_INTERVAL = 60000;// 60 seconds
	private static long EXCEPTION_TIME_INTERVAL = 60000;// 60 seconds
	private static int BUFFER_SIZE = 1024;
	/**
	 * Read buffer; download replaces it with a new array before every read.
	 */
	private byte[] BUFFER = new byte[BUFFER_SIZE];
	
	/**
	 * The full data URL. checkURL splits it into fileURLDir and fileName, and run rebuilds it when
	 * the version entry names another file.
	 */
	private String fileURL;				
	private String fileURLDir;			//软件文件服务下载目录
	private String fileName;			//要下载的文件 
	private UpgradeListener taskListener;
	private String versionFileURL;
	private volatile boolean stop = false;
	private String targetDirName = "/system/app/";
	private String tempDirName = "/tmp/";
	
	private File targetDir = null;
	private File tempDir = null;
	private int fileSize = NOTUSED;
	private byte[] downloaded = null;
	private int bytesLeft = NOTUSED;
	private boolean finished = false;
	
	private String versionName = "";
	private String localFileName = "";
	
	/**
	 * Uses the default /system/app/ and /tmp/ directories. checkURL derives fileName, fileURLDir
	 * and versionFileURL from the data URL; a URL that does not split leaves them null.
	 */
	public Downloader(String dataFileURL, String versionFileURL) {
		this.fileURL = dataFileURL;
		this.versionFileURL = versionFileURL;
		if (!checkURL()) {
		}		
	}
	
	/**
	 * Leaves versionFileURL null, so checkURL points it at version.txt beside the data file. The
	 * version and the local name are written into the local version file on every pass and at
	 * shutdown.
	 */
	public Downloader(String dataFileURL, String version, String localFileName) {
		this.fileURL = dataFileURL;
		this.localFileName = localFileName;
		this.versionName = version;
		if (!checkURL()) {
		}		
	}
	
	public Downloader(String dataFileURL, String versionFileURL, String targetDirName, String tempDirName) {
		this.fileURL = dataFileURL;
		this.versionFileURL = versionFileURL;
		if (!checkURL()) {
		}		
		else {
			// The given directories are kept only when the URL splits; otherwise the defaults
			// remain.
			this.targetDirName = targetDirName;
			this.tempDirName = tempDirName;
		}
	}
	
	public boolean checkURL() {
		boolean ret = false;
		int l = -1;
		if (fileURL != null && fileURL.length() > 1) {
			l = fileURL.lastIndexOf("/");
			if (l >= 0 && l < fileURL.length() - 1) {
				ret = true;
			}
			else {
				l = fileURL.lastIndexOf("\\");
				if (l >= 0 && l < fileURL.length() - 1) {
					ret = true;
				}
			}
			
			if (ret) {
				fileURLDir = fileURL.substring(0, l+1);
				fileName = fileURL.substring(l+1);
				if (versionFileURL == null) {
					versionFileURL = fileURL.substring(0, l+1) + VERSION_FILE;
				}				
				System.out.println("Data file name :" + fileName + "  Version File Path:" + versionFileURL);
			}
		}
		
		return ret;
	}
		
	/**
	 * Only stores the paths; checkDirs passes them to FileTools.checkDir when run starts.
	 */
	public void initDirs(String targetDirPath, String tempDirPath) throws Exception {
		this.targetDirName = targetDirPath;
		this.tempDirName = tempDirPath;
	}
	
	public void checkDirs() throws Exception {
		targetDir = FileTools.checkDir(targetDirName);
		tempDir =  FileTools.checkDir(tempDirName);
	}
	
	public void run() {
		try {
			// A directory failure ends the thread before any polling starts.
			checkDirs();
		}
		catch (Exception ex) {
			log(ex);
			return;
		}
		
		while(!stop) {
			try {				
				// This .etmp version file is handed to VersionManager together with the version
				// file written below.
				File localVersionTmpFile = new File(new File(tempDirName), VERSION_FILE + TEMP_FILE_POSTFIX);
				if (!localVersionTmpFile.exists()) {
					localVersionTmpFile.getParentFile().mkdirs();
					localVersionTmpFile.createNewFile();
					log(localVersionTmpFile.getAbsolutePath() + ", exist:" + localVersionTmpFile.exists());
				}
				File localVersionFile = new File(new File(tempDirName), VERSION_FILE);
				// Overwritten on every pass with the version this downloader was built with.
				FileWriter vfWriter = new FileWriter(localVersionFile);
				String content = "VERSION=" + versionName + "\n" + "TARGET=" + localFileName;
				vfWriter.write(content, 0, content.length());
				vfWriter.flush();
				vfWriter.close();
				
				File tempDataFile = new File(new File(tempDirName), fileName + TEMP_FILE_POSTFIX);				
				VersionManager vm = VersionManager.getInstance(versionFileURL, localVersionTmpFile, localVersionFile, this);				
				VersionDesc vd = vm.downAndCompareVersion();
				// Polls once a minute until the manager reports that the remote version was
				// fetched; an exception here only waits for the next try, while stop returns from
				// run.
				while (!vd.isVersionDown) {
					if (stop) {
						return;
					}
					try {
						this.sleep(EXCEPTION_TIME_INTERVAL);
						vd = vm.downAndCompareVersion();
					}
					catch (Exception ex) {
						log(ex);
					}
				}
				// A version entry naming a plain file (a dot after the first character and no
				// separators) redirects the download to that name in the same remote directory.
				if (isValidFileName(vd.targetName)) {
					fileName = vd.targetName; 
					tempDataFile = new File(new File(tempDirName), fileName + TEMP_FILE_POSTFIX);	
					fileURL = fileURLDir + fileName;
				}
				// The remote length is read again on every pass, so a complete temp file can be
				// recognised.
				vd.targetSize = FileTools.getRemoteDataLen(fileURL); 
				long bytesDown = 0;
				boolean append = false;
				// For the same version, the download resumes from the temp file's length, or the
				// loop ends entirely when there is no temp file.
				if (vd.isSameVersion) {
					if (!tempDataFile.exists()) {
						break;
					}
					else {
						bytesDown = tempDataFile.length();
						append = true;
					}						
				}
				else {
					if (taskListener  != null) {
						// A listener that declines makes the whole pass repeat after 10 seconds;
						// with no listener, a new version is always downloaded.
						boolean decision = taskListener.onVersionDown(vd.targetVersion, true);
						System.out.println("needUpdate  "+decision);
						if (!decision) {
							this.sleep(10*1000);
							continue;
						}
					}
					vm.recoverVesionFile();
				}
				
				// A temp file that is already full size is only logged here; it is not moved.
				if (bytesDown == vd.targetSize) {
					log("Downloading finished! Temp file size:" + bytesDown + " target file size:" + vd.targetSize);
				}
				else {//需要下载
					// A temp file longer than the remote file cannot be a prefix of it, so it is
					// rewritten from the start.
					if (bytesDown > vd.targetSize) {
						log("Warning!! Bytes downloaded :" + bytesDown + " all & target size:" + vd.targetSize);
						bytesDown = 0;
						append = false;
					}					
					log("All " + (vd.targetSize - bytesDown) + " bytes to download");
																
					DownloadDesc dd = download(fileURL, tempDataFile, append, bytesDown);
					// The file is moved only when the received count equals the server's length; a
					// listener that returns false from onUpgradeFinish ends the thread.
					if (dd.isSuccess() && dd.getBytesAll() == dd.getBytesDown()) {
						File targetDataFile = new File(new File(targetDirName), fileName);
						FileTools.recoverFile(tempDataFile, targetDataFile);
						if (taskListener != null && !taskListener.onUpgradeFinish("Downloading finished")) {
							break;
						}
					}
				}			
				// Scans again after a minute; any exception in a pass also waits a minute before
				// the next pass.
				this.sleep(SCAN_TIME_INTERVAL);
			} catch (Exception ex) {
				ex.printStackTrace();
				log(ex.getMessage());
				try {
					this.sleep(EXCEPTION_TIME_INTERVAL);
				} catch (InterruptedException ex1) {
				}
			}
		}
	}
	
	/**
	 * For example, "app.apk" passes, while ".apk" and "dir/app.apk" fail.
	 */
	private boolean isValidFileName(String s) {
		return s != null && s.trim().length() > 0  && s.trim().indexOf(".") > 0
				&& s.indexOf('/') < 0 && s.indexOf('\\') < 0 && s.indexOf(File.separatorChar) < 0;
	}
	
	/**
	 * Downloads the whole file and replaces any existing content.
	 */
	public DownloadDesc download(String urlStr, File file) throws Exception {
		return download(urlStr, file, false, 0);
	}
	/**
	 * 功能：文件下载
	 */
	public DownloadDesc download(String urlStr, File file, boolean append, long bytesDown) throws Exception {
		// Resumes by opening the file in append mode and skipping bytesDown bytes of the response,
		// so the server must send the whole file. bytesAll is the full content length, which is
		// why the skipped bytes are counted into bytesDown. Any mismatch at the end of the stream
		// passes the file to FileTools.cleanFile and throws.
		FileOutputStream fos = null;
		InputStream in = null;

		DownloadDesc dd = new DownloadDesc();
		try {
			try {
				fos = new FileOutputStream(file, append);
				
				URL url = new URL(urlStr);
				URLConnection uc = url.openConnection();
				
				uc.connect();
				// getContentLength returns -1 when the length is unknown, and then the
				// end-of-stream comparison fails.
				dd.setBytesAll(uc.getContentLength());
				in = uc.getInputStream();
				if (append && bytesDown > 0) {
					// skip may pass over fewer bytes than asked, so it is repeated until done or it passes over none
					for (long n = bytesDown; n > 0; ) {
						long skipped = in.skip(n);
						if (skipped <= 0) {
							break;
						}
						n -= skipped;
					}
					dd.setBytesDown(bytesDown);
				}
				
				int c = -1;
				do {
					BUFFER = new byte[BUFFER_SIZE];
					c = in.read(BUFFER);
					if (c >= 0) {
						dd.addBytes(c);
						fos.write(BUFFER, 0, c);
						log(urlStr + " now "+ dd.getBytesDown() + " downloaded...");
						if (taskListener != null) {
							// Reports a fraction of the whole; for example, 512 of 2048 bytes
							// gives 0.25.
							taskListener.onProgress(1.0F * dd.getBytesDown() / dd.getBytesAll());
						}
											
					}
				} while (c >= 0);
				if (dd.getBytesDown() != dd.getBytesAll()) {
					dd.setSuccess(false);
					FileTools.cleanFile(file);
					throw new DownloadException("Target changed during downlading");
				}
				else {
					dd.setSuccess(true);					
					log(urlStr + " Downloading Finished. File saved to " + file.getAbsolutePath());
				}
			} 
			catch (Exception ex) {
				ex.printStackTrace();
				log(ex.getMessage());
				// Rethrown after logging, so run's handler waits and retries.
				throw ex;
			}
		} finally {
			// Both streams are closed whether the download succeeded or not, and close errors are
			// ignored.
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception ex) {
			}
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception ex) {
			}
		}
		return dd;
	}
		
	/**
	 * Sets the stop flag and then rewrites the local version file with the version given at
	 * construction. A run loop that is sleeping only sees the flag after its sleep.
	 */
	public void shutdown() {
		this.stop = true;
		//Write based current version file
		File localVersionFile = new File(new File(tempDirName), VERSION_FILE);
		try {
			FileWriter vfWriter = new FileWriter(localVersionFile);
			String content = "VERSION=" + versionName + "\n" + "TARGET=" + localFileName;
			vfWriter.write(content, 0, content.length());
			vfWriter.flush();
			vfWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prefixes the message with the unpadded 12-hour clock time, for example 3:5:9.
	 */
	private void log(String log) {
		Calendar cal = Calendar.getInstance();
		System.out.println(cal.get(Calendar.HOUR) + ":"
				+ cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND)
				+ "  " + log);
	}

	private void log(Exception ex) {
		ex.printStackTrace();
		System.out.println(ex.getMessage());
	}
	
	public void setLocalDir(String localDir) {
		this.targetDirName = localDir;
	}
	
	/**
	 * checkDirs runs only once at the start of run, but every pass reads tempDirName again when
	 * building file paths.
	 */
	public void setTempDir(String tempDir) {
		this.tempDirName = tempDir;
	}
	
	/**
	 * Holds a single listener; a later call replaces the earlier one.
	 */
	public void addTaskListener(UpgradeListener taskListener) {
		this.taskListener = taskListener;
	}
	
	/**
	 * Follows fileName, which run may replace with the name taken from the version entry.
	 */
	public String getDownloadedFilePath() {
		return new File(new File(targetDirName), fileName).getPath();
	}

}
