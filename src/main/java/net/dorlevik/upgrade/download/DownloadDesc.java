/*
 * Holds the result of one download: a success flag, the bytes counted so far (including any
 * skipped resume offset) and the total length the server reported. addBytes adds the size of each
 * read.
 */
package net.dorlevik.upgrade.download;

public class DownloadDesc {
	private boolean success = false;
	private long bytesDown = 0;
	private long bytesAll = 0;
	
	public long getBytesAll() {
		return bytesAll;
	}
	public void setBytesAll(long bytesAll) {
		this.bytesAll = bytesAll;
	}
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public long getBytesDown() {
		return bytesDown;
	}
	public void setBytesDown(long bytesDown) {
		this.bytesDown = bytesDown;
	}
	public void addBytes(int num) {
		this.bytesDown += num;
	}
}
