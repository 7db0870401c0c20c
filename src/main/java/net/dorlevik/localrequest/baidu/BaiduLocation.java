/*
 * Wraps one shared LocationClient from the Baidu location SDK. setContext creates the client from
 * an Android context, register attaches a listener and can apply default options, startListener
 * starts the client, and getLocation asks for a fix only once the client reports it is started.
 * autoSetting runs register, start and request in that order under a lock. The context, client and
 * proximity notifier are static, so every instance shares them, and NotifyLister reads the same
 * context.
 */
package net.dorlevik.localrequest.baidu;

import android.content.Context;
import android.os.Vibrator;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.BDNotifyListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BaiduLocation {
	private static Context mContext = null;
	private static LocationClient mLocationClient = null;
	private Lock lock = new ReentrantLock();
	private static BaiduLocation instance=null;
	private static NotifyLister mNotifyer = null;
	/**
	 * Scan interval in milliseconds, read by setLocationOptionDefault each time it builds an
	 * option, so a change only affects options built afterwards.
	 */
	public static int GpsSpace = 15*1000;	//15秒定位一次
	
	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static BaiduLocation getInstance(){
		if (instance == null)
			instance = new BaiduLocation();
		else 
			return BaiduLocation.instance;
		return instance;
	}

	
	/**
	 * Returns null until a context has been set, and builds the client on the first call after
	 * that.
	 */
	public LocationClient getLocationClient(){
		if (lock == null)
        	lock = new ReentrantLock();
        
        if (mContext == null)
        	return null;
        if (mLocationClient == null){
        	mLocationClient = new LocationClient(mContext);
        }
        return mLocationClient;
	}
	
	
	/**
	 * The client is built only when none exists, so a later call with another context changes
	 * mContext (used by NotifyLister) but keeps the client made from the first context.
	 */
	public void setContext(Context context){
		mContext = context;
		if (mLocationClient == null){
			mLocationClient = new LocationClient(mContext);//声明LocationClient类
		}
	};
	
	public Context getContext(){
		return mContext;
	}

	/**
	 * 用默认配置 便捷启动
	 * @param myListener 位置监听者
	 */
	public void autoSetting(BDLocationListener myListener ){
		try {
			// register runs before start so the listener is attached before the first result, and
			// getLocation comes last because it returns 1 unless the client is started. Any
			// exception is printed and swallowed, and the finally block releases the lock.
			lock.lock();
			register(myListener, true);
			startListener();// 更新位置
			getLocation();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			lock.unlock();
		}
	}
	
	/**
	 * @param myListener
	 * @param reset 是否是默认设置
	 */
	public void register(BDLocationListener myListener,boolean reset){
		// A non-null context implies a client, since setContext creates one; without setContext
		// this does nothing and no listener is attached.
		if (mContext != null){	
			mLocationClient.registerLocationListener( myListener );//注册监听函数
			if (reset){
				setLocationOptionAndPoiDefault();
			}
				
		}
	}
	
	public void unregister(BDLocationListener myListener){
		if (mLocationClient!= null){	
			mLocationClient.unRegisterLocationListener( myListener );//注销监听函数
		}
	}
	
	public void startListener(){
		if (mLocationClient!= null){
		    mLocationClient.start();
		}
	}
	
	public void stopLinstener(){
		if (mLocationClient!= null){
			mLocationClient.stop();
		}
	}	
	
	/**
	 * @return 说明 0表示成功 1表示失败
	 */
	public int getLocation(){
		// Returns 1 without contacting the client when it is missing or not started; otherwise the
		// client's own result code is passed through.
		return mLocationClient != null && mLocationClient.isStarted() ? mLocationClient.requestLocation() : 1;
	}
	
	public int getLocationPoi(){
		return mLocationClient != null && mLocationClient.isStarted() ? mLocationClient.requestPoi() : 1;
	}

	/**
	 * @param openGps 设置是否启用Gps定位
	 * @param coor 设置返回的定位结果坐标系
	 * @param scanSpan 设置发起定位请求的间隔时间，单位ms
	 * @param cache 是否禁用缓存定位
	 * @param name 设置产品线名称
	 * @param priority 设置定位类型
	 * @param Poi 为true 则启动POI
	 * @param poiPorN 最多返回POI个数
	 * @param poiDis poi查询距离
	 * @param info 是否需要POI的电话和地址等详细信息
	 */
	public void setLocationOption(boolean openGps,String coor,int scanSpan,boolean cache,String name,int priority,boolean Poi,int poiPorN,int poiDis,boolean info) {		
		LocationClientOption option = new LocationClientOption();
		
		option.setOpenGps(openGps);	
		option.setCoorType(coor);//设置坐标类型	
		option.setScanSpan(scanSpan);
		option.disableCache(cache);
		option.setProdName(name);
		option.setPriority(priority);
		
		//poi
		option.setPoiNumber(priority);
		option.setPoiDistance(priority); //poi查询距离
		option.setPoiExtraInfo(true); //是否需要POI的电话和地址等详细信息		
		// When Poi is true the three POI settings above are overwritten with poiPorN, poiDis and
		// info, and the option is applied once inside setLocationOptionPoi and again on the next
		// line.
		if (Poi){
			setLocationOptionPoi(option,poiPorN,poiDis,info);
		}
		mLocationClient.setLocOption(option);
	}
	
	/**
	 * 使用默认定位配置（启用GPS）和默认POI配置
	 */
	public void setLocationOptionAndPoiDefault(){
		// applyOption is false so the option is applied once, by the POI call, with GPS on,
		// bd09ll, GpsSpace, 20 POIs and POI distance 30000.
		LocationClientOption option = setLocationOptionDefault(false,true);
		setLocationOptionPoiDefault(option);
	}	
	
	public LocationClientOption setLocationOptionDefault(boolean applyOption,boolean openGps){
		LocationClientOption option = new LocationClientOption();	

		if (openGps)
			option.setOpenGps(true);//设置是否启用Gps定位
		else
			option.setOpenGps(false);		
		
		option.setCoorType("bd09ll");//设置返回的定位结果坐标系
		
		option.setScanSpan(GpsSpace);//设置发起定位请求的间隔时间，单位ms
		option.disableCache(false);//Boolean 是否禁用缓存定位
		
		option.setPriority(1);//int 设置定位类型
		
		if (applyOption)
			mLocationClient.setLocOption(option);
		return option;
	}
	
	//poi
	public void setLocationOptionPoi(LocationClientOption option,int poiPorN,int poiDis,boolean info){
		// A null option yields a fresh one with only the POI fields set, so every other setting
		// stays at the LocationClientOption defaults.
		if (option == null){
			option = new LocationClientOption();			
		}
		
		option.setPoiNumber(poiPorN);
		option.setPoiDistance(poiDis);//poi查询距离
		option.setPoiExtraInfo(info); //是否需要POI的电话和地址等详细信息		
		mLocationClient.setLocOption(option);
	}
	
	//poi
	public void setLocationOptionPoiDefault(LocationClientOption option){
		if (option == null){
			option = new LocationClientOption();			
		}
		option.setPoiNumber(20);
		option.setPoiDistance(30000.0f);//poi查询距离
		option.setPoiExtraInfo(true); //是否需要POI的电话和地址等详细信息		
		mLocationClient.setLocOption(option);
	}
	
	
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {

		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}
	}
	
    /**
     * 设置接近提醒
     * @param latitude
     * @param longitude
     * @param range
     * @param coorType
     */
    public static NotifyLister setNotify(double latitude,double longitude,float range,String coorType){
    	// One notifier is reused across calls, so each call moves its watched point and only the
    	// latest one is kept; for example setNotify(lat, lng) reaches here with range 500.0f and
    	// coorType gps.
    	if (mNotifyer == null)
    		mNotifyer = new NotifyLister();
        mNotifyer.SetNotifyLocation(latitude,longitude,range,coorType);//4个参数代表要位置提醒的点的坐标，具体含义依次为：纬度，经度，距离范围，坐标系类型(gcj02,gps,bd09,bd09ll)
    	return mNotifyer;
    }
    
    public static NotifyLister setNotify(double latitude,double longitude,String coorType){
    	float range = 500.0f;
    	return setNotify(latitude, longitude, range, coorType);
    }
    
    /**
     * 默认使用gps
     * @param latitude
     * @param longitude
     * @return
     */
    public static NotifyLister setNotify(double latitude,double longitude){
    	return setNotify(latitude, longitude, "gps");
    }


	public static class NotifyLister extends BDNotifyListener{
		@Override
		public void onNotify(BDLocation mlocation, float distance){
			doing(0);
		}
		public void doing(int longTime){
			// Vibrates for longTime milliseconds, or 500 when longTime is zero or negative;
			// onNotify passes 0, so each notification gives 500. Nothing happens until a context
			// is set.
			if (mContext == null)
				return;
			Vibrator vibrator =(Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate( longTime>0? longTime : 500);
		}
	}

}
