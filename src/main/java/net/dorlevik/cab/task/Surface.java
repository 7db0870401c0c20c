/*
 * Contract for recurring tasks that TaskExecutor polls and runs.
 */
package net.dorlevik.cab.task;

import android.content.Context;

public interface Surface extends Runnable {
	void setContext(Context context);
	Context getContext();
	void execute();
	boolean isReady();
}
