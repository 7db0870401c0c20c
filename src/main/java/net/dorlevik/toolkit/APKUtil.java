/*
 * Checks, through ActivityManager, which activity is on top of the most recent running task: one
 * helper compares its class name, the other its package name.
 */
package net.dorlevik.toolkit;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import java.util.List;

public class APKUtil {
	static String TAG = "apk --> acitvity show";
	/**
	 * 判断我的apk是否启动
	 * @param className
	 * @param context
	 * @return
	 */
	public static boolean APKMe(String className,Context context){
		// getRunningTasks(1) returns at most the most recent task, and get(0) needs that list to
		// be non-empty.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
		List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);  
	    ActivityManager.RunningTaskInfo rti = runningTasks.get(0);  
		ComponentName component = rti.topActivity;  
		// Compares the top activity's full class name exactly.
		if(component.getClassName().equals(className)){
	    	return true;
	    }
		return false;
		}
	
	/**
	 * 判断最近任务的顶层Activity是否属于指定的包
	 * @param mContext
	 * @param packageName
	 * @return
	 */
	public static boolean APKEquals(Context mContext, String packageName){
        boolean flag = false;
	   
	   ActivityManager activityManager = 
	         (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
	   // Asks for up to 100 tasks, but the loop breaks after the first, so only the most recent
	   // task's top package is logged and compared; an empty list returns false.
	   List<ActivityManager.RunningTaskInfo> runningTaskInfos = 
	         activityManager.getRunningTasks(100);        
	   for(ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfos){	   
	         Log.w(TAG, "devuser##baseActivity = " + runningTaskInfo.baseActivity.getPackageName());
	         Log.w(TAG, "devuser##topActivity = " + runningTaskInfo.topActivity.getPackageName());
	         if(runningTaskInfo.topActivity.getPackageName().equals(packageName)){ 
	             flag = true;             
	           }
	         // 只检查最近的一个任务
	         break;
	   }
	   return flag;
	  }
}
