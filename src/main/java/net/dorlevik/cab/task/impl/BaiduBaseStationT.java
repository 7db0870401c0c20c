/*
 * Periodic location task. While its context is an Activity and the interval has passed, it works
 * on the UI thread: it asks an already started BaiduLocation client for a location, or, when
 * islocated is set, calls autoSetting with itself as listener. onReceiveLocation copies each fix
 * into a Location bean kept in StaticValues and, if a handler is set, posts a LocationDatas to it.
 * The first fix raises the interval from three seconds to one minute. Its own last hides
 * AbstractTask.last, so the time the base run records is not the one isReady reads.
 */
package net.dorlevik.cab.task.impl;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;

import net.dorlevik.cab.StaticValues;
import net.dorlevik.localrequest.baidu.BaiduLocation;
import net.dorlevik.localrequest.baidu.BaiduLocationListenner;
import net.dorlevik.localrequest.baidu.bean.Location;
import net.dorlevik.localrequest.baidu.bean.LocationDatas;
import net.dorlevik.toolkit.Logger;

public class BaiduBaseStationT extends AbstractTask implements BaiduLocationListenner {
	private static final Logger logger = Logger.get(BaiduBaseStationT.class);
	/** 本类自己的定位时间，与父类的 last 分开 */
	private long last = System.currentTimeMillis();
	/**
	 * 3000 ms until a fix arrives, then 60000 ms.
	 */
	private int interval = 3000;
	private boolean listening = false;
	/**
	 * When false, execute never starts the client and only queries one that is already running.
	 */
	public static boolean islocated=true;
	private static boolean getLocaltion=false;
	/** 百度基站类 */
	public static BaiduBaseStationT baiduT = null;
	public Handler mHandler;
	
	public void setHandler(Handler handler) {
		mHandler = handler;
	}
	@Override
	public boolean isReady() {
		// A non-Activity context is never ready, since execute casts to Activity to reach
		// runOnUiThread.
		if (context != null && context instanceof Activity) {
			if (baiduT == null) {
				baiduT = this;
			}
			// For example, with interval 3000 and last at t=0, this stays false until t=3000.
			if(now() - last >= interval){
				return true;
			}
			return false;
		}
		return false;
	}

	@Override
	public void execute() {
		Activity a = (Activity) context;
		a.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// Set before the request, so a failing request still waits a full interval.
					last = now();
					if (BaiduLocation.getInstance().getLocationClient().isStarted()) {
						BaiduLocation.getInstance().getLocation();
					}else{
						if(islocated){
							BaiduLocation.getInstance().autoSetting(BaiduBaseStationT.this);
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location != null) {
			// Set before the copy, so polling slows to one minute even if copying throws.
			interval = 60000;
			try {
				Location loca = new Location();
				loca.setTime(location.getTime());
				loca.setLocType(location.getLocType());
				loca.setLatitude(location.getLatitude());
				loca.setLongitude(location.getLongitude());
				loca.setRadius(location.getRadius());
				// GPS fixes fill speed and satellites, and network fixes fill address fields;
				// other fix types fill neither, leaving the bean's address unset.
				if (location.getLocType() == BDLocation.TypeGpsLocation) {
					loca.setSpeed(location.getSpeed());
					loca.setSatelliteNumber(location.getSatelliteNumber());
				} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
					loca.setProvince(location.getProvince());
					loca.setCity(location.getCity());
					loca.setDistrict(location.getDistrict());
					loca.setAddress(location.getAddrStr());
				}
				loca.setVersion(BaiduLocation.getInstance().getLocationClient().getVersion());
				loca.setDerect(location.getDerect());
				
				/** 地图坐标数据类 */
				LocationDatas locData = new LocationDatas();
				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();
				locData.accuracy = location.getRadius();
				locData.direction = location.getDerect();
				if(mHandler!=null){
					Message msg=new Message();
					// The receiving handler must match what == 66 and read the data under key
					// "baidu".
					msg.what=66;
					Bundle data=new Bundle();
					data.putSerializable("baidu", locData);
					msg.setData(data);
					mHandler.sendMessage(msg);
				}
				StaticValues.baiduLocaltion = loca;	
				StaticValues.curLatitude = loca.getLatitude();
				StaticValues.curLongitude = loca.getLongitude();
				StaticValues.addRess = loca.getAddress();
				// The cur* and our* coordinates receive the same values here.
				StaticValues.ourLatitude = loca.getLatitude();
				StaticValues.ourLongitude = loca.getLongitude();
				// Restarts the wait from the fix, so the next request comes one interval after it.
				last = now();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onReceivePoi(BDLocation poiLocation) {
	}
}
