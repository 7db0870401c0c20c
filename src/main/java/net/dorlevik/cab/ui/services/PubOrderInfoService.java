/*
 * Checks for an app update and downloads it in the background when the service is created.
 * updateNow builds a Downloader for the current version name and registers this service as its
 * listener. onVersionDown shows a yes/no dialog on the activity held in StaticValues.context. Yes
 * opens a progress notification and creates MyHandler, and no shuts the downloader down.
 * onProgress and onUpgradeFinish post messages to MyHandler. It redraws the progress bar for what
 * 3, or for what 2 cancels the notification and launches the package installer.
 */
package net.dorlevik.cab.ui.services;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.File;

import net.dorlevik.cab.R;
import net.dorlevik.cab.StaticValues;
import net.dorlevik.cab.adapter.ListViewAdapter;
import net.dorlevik.cab.ui.activitys.BaiduMapActivity;
import net.dorlevik.cab.util.DialogUtil;
import net.dorlevik.cab.util.SystemInfoUtil;
import net.dorlevik.cab.wrapper.CustomDialog;
import net.dorlevik.upgrade.download.Downloader;
import net.dorlevik.upgrade.listener.UpgradeListener;

public class PubOrderInfoService extends Service implements UpgradeListener{
	
	public static String getOrdersInfo = "getordersinfo";
	
	/**
	 * The progress fraction, 0 to 1, last drawn on the notification. It is also the baseline for
	 * the 5% step test.
	 */
	private float download_precent = 0;
	private int notificationId = 1234;
	
	
	private boolean updated = false;
	private Downloader downloader = null;
	private boolean diashow = false;
	private boolean doupdate = false;
	private boolean updateConfirm = false;
	
	private RemoteViews views;
	private Notification notification;
	private NotificationManager nm;
	private MyHandler myHandler;
	
	
	@Override
	public void onCreate() {
		updateNow();
		super.onCreate();
	}
	
	private void showDownloadNotification(){
		nm = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
		
		notification = new Notification();
		
		notification.icon = android.R.drawable.stat_sys_download;
		notification.tickerText = this.getString(R.string.app_name) + "更新";
		notification.when = System.currentTimeMillis();
		notification.defaults = Notification.DEFAULT_LIGHTS;
		
		views = new RemoteViews(this.getPackageName(), R.layout.update);
		notification.contentView = views;
		
		PendingIntent contentIntent = PendingIntent.getActivity( this, 0, new Intent(this,
				BaiduMapActivity.class), 0);
		
		notification.setLatestEventInfo(this, "" , "", contentIntent);
		
		nm.notify(notificationId, notification);
		// MyHandler is created only here, on the calling thread's looper. showDownloadNotification
		// must therefore run before onProgress or onUpgradeFinish post to it.
		myHandler = new MyHandler(Looper.myLooper(), this);
 	
		// An immediate what-3 message draws the bar at the current progress.
		Message message = myHandler.obtainMessage(3, new Integer(0));
		myHandler.sendMessage(message);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
		
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private void updateNow(){
		Log.i("LEO","updateNow()");
		// The null check lets each service instance start at most one downloader. Setup failures
		// are only logged.
		if(downloader == null){
			try{
				downloader = new Downloader(StaticValues.MASSESURL, 
						SystemInfoUtil.getAppVersionName(StaticValues.context),StaticValues.apkName);
				downloader.initDirs(this.getFilesDir().getAbsolutePath(), this.getFilesDir().getAbsolutePath());
				downloader.addTaskListener(this);
				downloader.start();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	@Override
	public boolean onVersionDown(String version, boolean whetherUpdate) {
		// The answer is also copied into the static ListViewAdapter.updated for other code to
		// read.
		ListViewAdapter.updated = whetherUpdate;
		try{
		if(whetherUpdate){
			Log.i("LEO","need to update to new version");
			// diashow is set inside the posted runnable, just before the dialog is shown, so later
			// update reports do not open it again.
			if(!diashow){
				((Activity)StaticValues.context).runOnUiThread(new Runnable(){

					@Override
					public void run() {
						try{
							diashow = true;
							DialogUtil.showYesNoDialog(StaticValues.context, R.string.main_have_update, 
									new CustomDialog.DialogOperation(){

										@Override
										public void yes() {
											updateConfirm = true;
										    showDownloadNotification();
											doupdate = true;
											Toast.makeText(StaticValues.context, R.string.update_time, Toast.LENGTH_LONG).show();
										}

										@Override
										public void no() {
											if(!doupdate){
												downloader.shutdown();
											}	
										}
								
							});
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}

				});
			}
			
		}else{
			updateConfirm = false;
			Log.i("LEO","the version is already updated");
		}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		// The dialog is answered later on the UI thread, so this returns updateConfirm as it is
		// now. That is false after a no-update check, and otherwise whatever an earlier yes left.
		return updateConfirm;
	}

	@Override
	public void onProgress(float percent) {

		// Reports of exactly 0 or 1 are ignored. Completion is handled by onUpgradeFinish instead.
		if(percent > 0 && percent < 1){
			try{
				// The first nonzero report only seeds the baseline.
				if(download_precent == 0){
					download_precent = percent;
				}
				
				// Refresh the notification only after more than 5% progress
				if((percent*100 - download_precent *100) > 5){
					download_precent = percent;
					
					Message message = myHandler.obtainMessage(3, new Integer(0));
					myHandler.sendMessage(message);
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}

	@Override
	public boolean onUpgradeFinish(String description) {
		Message message = myHandler.obtainMessage(2, new Integer(0));
		myHandler.sendMessage(message);
		
		downloader.shutdown();
		// The install is driven by the what-2 message, and this always returns false.
		return false;
	}
	
	
	public void install(){
		// The file sits under the app's private files directory, and mode 755 lets the installer
		// read it. A failing chmod is only logged, and the install intent is still sent.
		String CMD="chmod 755 " +  this.downloader.getDownloadedFilePath();
		try {
			Runtime.getRuntime().exec(CMD);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(this.downloader.getDownloadedFilePath())), "application/vnd.android.package-archive");
		// Started from StaticValues.context rather than this service.
		StaticValues.context.startActivity(intent);
	}
	
	class MyHandler extends Handler{
		private Context context;
		public MyHandler(Looper looper, Context c) {
			super(looper);
			context = c;
		}
	
		@Override
	    public void handleMessage(Message message){
			super.handleMessage(message);
			if (message != null){
				try {
					switch (message.what) {
					// What 0 shows message.obj as a short toast.
					case 0:
						Toast.makeText(context, message.obj.toString(), Toast.LENGTH_SHORT).show();
						break;
					case 2:
						// Resets the progress baseline so that a later download starts its step
						// test from scratch.
						download_precent = 0;
						nm.cancel(notificationId);
						
						install();
						
						downloader.shutdown();
					break;
					case 3:					
						views.setTextViewText(R.id.tvProcess, PubOrderInfoService.this.getString(R.string.update_now));		
						views.setProgressBar(R.id.pbDownload, 100,(int)(download_precent*100),false);
						notification.contentView = views;
						nm.notify(notificationId, notification);
					break;
					// What 4 removes the notification without installing.
					case 4:			
						nm.cancel(notificationId);
					break;
				default:
					break;
			    }

			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	 }
	}

}
