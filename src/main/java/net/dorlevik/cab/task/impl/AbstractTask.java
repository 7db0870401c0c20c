/*
 * Base for Surface tasks: it stores the context, and run wraps execute so an exception is only
 * logged, then records the finish time in last for subclasses' isReady timing.
 */
package net.dorlevik.cab.task.impl;

import android.content.Context;

import net.dorlevik.cab.task.Surface;
import net.dorlevik.toolkit.Logger;

public abstract class AbstractTask implements Surface {
	private static Logger logger = Logger.get(AbstractTask.class);

	protected Context context;
	protected long last = 0;

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public Context getContext() {
		return this.context;
	}

	@Override
	public void run() {
		try {
			execute();
		} catch (Exception e) {
			logger.e("execute error", e);
		}
		// Set even after a failed execute, so failures also wait a full interval.
		last = now();
	}

	protected long now() {
		return System.currentTimeMillis();
	}
}
