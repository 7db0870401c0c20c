/*
 * Changes the device time zone through AlarmManager. setTimeZone builds the ID "Asia/" plus an
 * enum constant name, e.g. Hong_Kong gives "Asia/Hong_Kong". setBeiJingZone sets "Etc/GMT-8" and
 * then prints every available zone ID to standard output.
 */
package net.dorlevik.toolkit;

import android.app.AlarmManager;
import android.content.Context;

import java.util.TimeZone;

public class TimeUtil {

	/**
	 * 设置时区
	 */
	public static void setTimeZone(Context context ,MyTimeZone zone){
	    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	    // The enum's default toString is the constant name, so each constant must match its ID
	    // suffix exactly, underscore included.
	    am.setTimeZone("Asia/"+zone);
	}
	
	/**
	 * 设置北京时区
	 */
	public static void setBeiJingZone(Context context){
	    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	    am.setTimeZone("Etc/GMT-8");
	    printTimeZoneIds();
	}
	
	private static void printTimeZoneIds(){
		String[] ids = TimeZone.getAvailableIDs();
		 for(String id :ids){
			 System.out.println(" str "+id);
		 }
	}
	
	/**
	 * 时区名称
	 */
	public enum MyTimeZone{
		
		/**
		 * 台北时区
		 */
		Taipei,
		
		/**
		 * 香港时区
		 */
		Hong_Kong,
         
	    /**
	     *日本时区 
	     */
		Tokyo,
		;
	}
}
