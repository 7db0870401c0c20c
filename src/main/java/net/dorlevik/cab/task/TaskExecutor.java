/*
 * Runs recurring Surface tasks and one-off Runnables on one shared thread pool. A daemon loop,
 * submitted to that pool by the private constructor, locks the task list every two seconds and
 * submits each task whose isReady is true. Because submit first drops any listed task of the same
 * class, the list holds at most one task per class. setContext passes the context to the listed
 * tasks and, through submit, to later ones.
 */
package net.dorlevik.cab.task;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.dorlevik.toolkit.Logger;

public class TaskExecutor {
	private static TaskExecutor instance = new TaskExecutor();
	private static Logger logger = Logger.get(TaskExecutor.class);

	private List<Surface> tasks = new ArrayList<Surface>();
	private Context context;

	/**
	 * Never ends: interrupts are swallowed, so it permanently occupies one pool thread.
	 */
	static class DaemonTask implements Runnable {

		@Override
		public void run() {
			while (true) {
				instance.processTasks();
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
				}
			}
		}

	}

	public static TaskExecutor getInstance() {
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
		for (Surface task : tasks) {
			if (task != null) {
				task.setContext(this.context);
			}
		}
	}

	public void clean() {
		try {
			lock.lock();
			this.tasks.clear();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Replaces an earlier task of the same class, or the same instance, then adds this one at the
	 * end.
	 */
	public void submit(Surface task) {
		try {
			lock.lock();
			for (Iterator<Surface> it = tasks.iterator(); it.hasNext();) {
				Surface t = it.next();
				if (task.getClass() == t.getClass()) {
					it.remove();
					break;
				} else if (task == t) {
					it.remove();
					break;
				}
			}
			task.setContext(context);
			tasks.add(task);
			logger.i("add task " + task);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Removes the first entry that is this instance or of the same class.
	 */
	public void remove(Surface task) {
		try {
			lock.lock();
			for (Iterator<Surface> it = tasks.iterator(); it.hasNext();) {
				Surface t = it.next();
				if (t == task) {
					it.remove();
					break;
				} else if (task.getClass() == t.getClass()) {
					it.remove();
					break;
				}
			}
			logger.d("del task " + task);
		} finally {
			lock.unlock();
		}
	}
	/**
	 * Goes straight to the pool, bypassing the list and isReady.
	 */
	public void submit(Runnable r){
		executor.submit(r);
	}
	/**
	 * Holds the lock while calling every isReady, so submit, remove and clean block during a pass.
	 */
	private void processTasks() {
		try {
			lock.lock();
			for (Iterator<Surface> it = tasks.iterator(); it.hasNext();) {
				Surface task = it.next();
				processTask(task);
			}
		} finally {
			lock.unlock();
		}
	}

	private void processTask(Surface task) {
		if (task.isReady()) {
			logger.d("submit " + task.getClass().getSimpleName());
			executor.submit(task);
		}
	}

	private Lock lock = new ReentrantLock();
	/**
	 * A ThreadPoolExecutor only grows beyond its two core threads once the 1024-slot queue is
	 * full, so ready tasks normally share the one core thread the daemon leaves free.
	 */
	private ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 15, 3600,
			TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(1024));

	private TaskExecutor() {
		executor.submit(new DaemonTask());
	}
}
