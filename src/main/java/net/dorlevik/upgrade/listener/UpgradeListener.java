/*
 * Callbacks for upgrade progress, the finished file's path, and a version comparison result.
 */
package net.dorlevik.upgrade.listener;

public interface UpgradeListener {


	public void onProgress(float progress);

	public boolean onUpgradeFinish(String filePath) ;
	

	public boolean onVersionDown(String targetVersion, boolean isSameVersion);

}
