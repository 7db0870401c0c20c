/*
 * Declares no methods; holds only a private boolean flag set to true.
 */
package net.dorlevik.upgrade.task;

public class APKDownloadTask  {
	private boolean isAPK = true;


}
