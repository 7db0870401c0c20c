/*
 * Plain holder for a version comparison result: name, version, size, flags.
 */
package net.dorlevik.upgrade.version;

public class VersionDesc {
	public String targetName;
	public String targetVersion;
	public long targetSize;
	public boolean isVersionDown = false;
	public boolean isSameVersion = false;

}
