/*
 * Single-method callback that receives a float progress value.
 */
package net.dorlevik.upgrade.listener;

public interface UpgradeProgressListener {
	public void progress(float progress);
}
