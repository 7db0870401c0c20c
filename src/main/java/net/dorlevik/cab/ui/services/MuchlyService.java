/*
 * Android service that, on every start, clears the shared TaskExecutor and resubmits a fixed list
 * of tasks; on destroy it clears the executor again and stops the BaiduLocation listener. beginRun
 * is static, so it can also run without the service being started.
 */
package net.dorlevik.cab.ui.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import net.dorlevik.cab.task.Surface;
import net.dorlevik.cab.task.TaskExecutor;
import net.dorlevik.cab.task.impl.BaiduBaseStationT;
import net.dorlevik.localrequest.baidu.BaiduLocation;
import net.dorlevik.toolkit.Logger;

public class MuchlyService extends Service{

	static Logger logger = Logger.get(MuchlyService.class);
	/**
	 * Filled once when the class loads, so the same task instances are resubmitted on every
	 * beginRun call.
	 */
	private static List<Surface> tasks = new ArrayList<Surface>();

	static {
		tasks.add(new BaiduBaseStationT());
	}

	public static void beginRun() {
		TaskExecutor.getInstance().clean();
		for (Surface task : tasks) {
			TaskExecutor.getInstance().submit(task);
		}
	}
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		beginRun();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		TaskExecutor.getInstance().clean();
		BaiduLocation.getInstance().stopLinstener();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
