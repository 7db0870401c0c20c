/*
 * Checks whether a remote version file names a different version from the local one. Callers get
 * the single instance and call downAndCompareVersion, which downloads the remote file into a
 * temporary file and compares its VERSION and TARGET properties with the local file. Later,
 * recoverVesionFile copies the temporary file over the local one. Both reads share one Properties
 * field.
 */
package net.dorlevik.upgrade.version;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import net.dorlevik.upgrade.download.DownloadDesc;
import net.dorlevik.upgrade.download.Downloader;
import net.dorlevik.upgrade.tools.FileTools;

public class VersionManager {
	private static VersionManager instance;
	private final static String VERSION_TAG = "VERSION";
	private final static String TARGET_TAG = "TARGET";
	private Properties props = new Properties();

	private File localVersionFile;
	private File localVersionTmpFile;

	private String versionFileURL;
	private Downloader downloader;

	private VersionManager(String versionFileURL, File localVersionTmpFile,
			File localVersionFile, Downloader downloader) {
		this.versionFileURL = versionFileURL;
		this.localVersionFile = localVersionFile;
		this.localVersionTmpFile = localVersionTmpFile;
		this.downloader = downloader;
	}

	/**
	 * Only the first call's arguments are used; later calls return that instance and ignore
	 * theirs.
	 */
	public static VersionManager getInstance(String versionFileURL,
			File localVersionTmpFile, File localVersionFile,
			Downloader downloader) {
		if (instance == null)
			instance = new VersionManager(versionFileURL, localVersionTmpFile,
					localVersionFile, downloader);
		return instance;
	}

	public VersionDesc downAndCompareVersion() throws Exception {
		DownloadDesc desc = downloader.download(versionFileURL,
				localVersionTmpFile);
		VersionDesc vdesc = new VersionDesc();
		// On a failed download the result keeps its defaults: both flags false, with a null
		// version and name.
		if (desc.isSuccess()) {
			vdesc = readAndCompare(localVersionFile, localVersionTmpFile);
			vdesc.isVersionDown = true;
		}
		return vdesc;
	}

	/**
	 * Reads the new version file and compares it with the local one, if present.
	 */
	public VersionDesc readAndCompare(File sourceVersionFile, File newVersionFile)
			throws Exception {

		
		VersionDesc desc = new VersionDesc();
		try {

			props.load(new FileInputStream(newVersionFile));
			desc.targetVersion = (props.getProperty(VERSION_TAG)).trim();
			desc.targetName = (props.getProperty(TARGET_TAG)).trim();
			desc.isVersionDown = true;
			// With no local file yet, isSameVersion stays false, so the downloaded version counts
			// as new.
			if (sourceVersionFile.exists()) {
				// Clearing drops the downloaded file's entries, so only the local file's keys
				// remain for the next reads.
				props.clear();
				props.load(new FileInputStream(sourceVersionFile));
				String sourceVersion = props.getProperty(VERSION_TAG).trim();
				String sourceTargetName = props.getProperty(TARGET_TAG).trim();
				// Version and target name must both match after trimming; VERSION 1.2 against 1.2
				// with a different TARGET gives false.
				desc.isSameVersion = ((sourceVersion.equals(desc.targetVersion)) && (sourceTargetName
						.equals(desc.targetName)));
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} 
		return desc;
	}

	public void recoverVesionFile() {
		try {
			// After this copy, comparing against the same downloaded file reports isSameVersion
			// true; failures are printed, not thrown.
			FileTools.recoverFile(localVersionTmpFile, localVersionFile);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
