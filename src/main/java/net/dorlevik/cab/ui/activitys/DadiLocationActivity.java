/*
 * Shows a taxi order's car and the passenger on a Baidu map, with the car's distance and estimated
 * arrival time, and watches the order until it is cancelled, reached or completed. Three sources
 * feed one Handler on the activity's thread. A location service posts passenger fixes (what 66). A
 * CarInfo thread fetches the car's position every 20 seconds (ID_USER). A Timer posts what 1 every
 * 5 seconds to poll the order state. The passenger point and the car point are shared fields; once
 * both are known, the nearby reminder and the distance text can be produced. Leaving the screen
 * stops both the thread and the timer.
 */
package net.dorlevik.cab.ui.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.dorlevik.cab.bdtype.OrderStatus;
import net.dorlevik.cab.R;
import net.dorlevik.cab.StaticValues;
import net.dorlevik.cab.TaxiApplication;
import net.dorlevik.cab.bean.Order;
import net.dorlevik.cab.bean.TaxiInfo;
import net.dorlevik.cab.communication.RequestResult;
import net.dorlevik.cab.connurl.ConnUrl;
import net.dorlevik.cab.map.orerlay.BaiduTrackOverlay;
import net.dorlevik.cab.preferences.Preferences;
import net.dorlevik.cab.task.impl.BaiduBaseStationT;
import net.dorlevik.cab.util.FunUtils;
import net.dorlevik.cab.util.HttpClientUtil;
import net.dorlevik.localrequest.baidu.bean.LocationDatas;
import net.dorlevik.localrequest.google.bean.Plocation;
import net.dorlevik.toolkit.StringUtil;
import net.dorlevik.toolkit.ui.AnimationUtil;

/**
 * 百度地图定位Activity，显示订单车辆的位置
 */
@SuppressLint("HandlerLeak")
public class DadiLocationActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Message code for car-position results posted by getCarLocation; the Handler's switch
	 * branches on it.
	 */
	static final int ID_USER = 9;

	private static final boolean DEBUG = true;
	private static final String TAG = "DadiLocationActivity";

	
	TaxiApplication app;
	MapController controller;
	public MapView mapView;
	private RelativeLayout location_layoput;
	public static View mPopView = null;

	public static String LOCATION = "location";

	private Button cancle;

	private TextView models;

	private TextView angle;

	private TextView titles;

	private TextView tvLocation;
	
	/**
	 * Pause in milliseconds between car-position requests in CarInfo.run, so one request every 20
	 * seconds.
	 */
	private int timeSpace=20000;
	
	List<Overlay> overlays;
	private Order order;
	RequestResult<String> resopce=null;
	LocationListener mLocationListener = null;	
	MyLocationOverlay mLocationOverlay = null;
	LocationData locData = null;
	/**
	 * Passenger position in E6 units (degrees times 1e6, truncated). It comes from the saved
	 * location at start and is updated by each location fix.
	 */
	private GeoPoint point = null;
	/**
	 * Car position in E6 units, already converted by FunUtils.GPointToBaiduPoint. It stays null
	 * until a valid car record arrives.
	 */
	private GeoPoint carPoint = null;
	private MKMapViewListener mMapListener = null;
	private int distance = 100;//默认100米之内就提醒乘客到达
	/**
	 * Set once the nearby reminder has fired, so it is not repeated on later updates.
	 */
	private boolean isRemind = false;
	OverlayItem carplace;
	public BaiduTrackOverlay trackOverlay;
	TaxiInfo newinfo;
	Timer timer=null;
	RequestResult<String> stateResopce=null;
	/**
	 * Toggle state for the 3D tilt button; it is flipped in onClick together with the button's
	 * icon.
	 */
	boolean overlooking=false;
	boolean northUp=true;
	Message msg;
	/**
	 * Set after the map has been centred on the first passenger fix, so later fixes do not pull
	 * the view back.
	 */
	boolean animateto=false;

	/**
	 * Runs on the thread that created the activity, so the background timer and the CarInfo thread
	 * reach the views only through messages posted here. The outer catch keeps a bad payload from
	 * ending the app.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 66:
					try {
						Bundle datas = msg.getData();
						locData = (LocationDatas) datas.get("baidu");
						// Fixes whose latitude or longitude is 1 degree or less are ignored as not
						// yet located. For example, latitude 39.915 becomes 39915000 in E6 units.
						if (locData.latitude > 1 && locData.longitude > 1) {
							mLocationOverlay.setData(locData);
							point = new GeoPoint((int) (locData.latitude * 1e6),
									(int) (locData.longitude * 1e6));
							// Called on every fix as well as in the car branch, so the reminder
							// fires on whichever update makes both points available.
							nowRemind();
							mapView.refresh();
							if (!animateto) {
								mapView.getController().animateTo(point);
								animateto=true;
								// The popup is hidden when the first fix centres the map.
								mPopView.setVisibility(View.GONE);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case ID_USER:
					Bundle data = msg.getData();	
					String myresult = (String) data.get(iden);
					Log.i(TAG, "the data is:" + myresult);
					if(newinfo==null) newinfo=new TaxiInfo();
					if (myresult != null) {
						if (myresult.length() > 0) {
							// The payload is split on '#'. Field 0 is the customer id and field 2
							// holds nine '&'-separated values: plate, status, company, longitude,
							// latitude, MDT phone, driver phone, driver name and driver number. An
							// empty or "null" id, or fewer than three '#' parts, ends handling
							// without touching the map.
							String[] result = myresult.split("#");
							if (StringUtil.isEmpty(result[0])||"null".equals(result[0]))
								break;
							newinfo.setCustomerId(result[0]);
							if (result.length > 2) {
								String[] split = result[2].split("&");
								newinfo.setCarno(split[0]);
								newinfo.setStatus(split[1]);
								newinfo.setCompanyName(split[2]);
								newinfo.setLon(Double.parseDouble(split[3]));
								newinfo.setLat(Double.parseDouble(split[4]));
								newinfo.setMdtPhone(split[5]);
								newinfo.setDriverPhone(split[6]);
								newinfo.setDriverName(split[7]);
								newinfo.setDriverNo(split[8]);

							} else {
								break;
							}
						}
						// An empty payload skips parsing, so the coordinates kept from the
						// previous car record are reused here.
						int lat = (int) (newinfo.getLat() * 1e6);
						int lng = (int) (newinfo.getLon() * 1e6);
						
						// Only positive E6 coordinates are drawn; any other value shows the
						// location-failed toast.
						if (lat > 0 && lng > 0) {
							if(carPoint == null){
								carPoint = new GeoPoint(lat, lng);
							}else{
								carPoint.setLatitudeE6( lat);
								carPoint.setLongitudeE6(lng);
								
							}
							// The result of the conversion replaces carPoint, so the distance and
							// the marker both use the converted point.
							carPoint=FunUtils.GPointToBaiduPoint(carPoint);
							
							
							nowRemind();
							Log.i(TAG, "lat:"+carPoint.getLatitudeE6()+";lon:"+carPoint.getLongitudeE6());
							if (trackOverlay == null) {
								trackOverlay = new BaiduTrackOverlay(getResources().getDrawable(R.drawable.taskcar), DadiLocationActivity.this);
							}
							
							// The info panel stays hidden from initUI until the first valid car
							// position.
							location_layoput.setVisibility(View.VISIBLE);
							// The estimate assumes 10 m/s. For example, 1234 m gives 123 seconds,
							// shown as 2 minutes 3 seconds.
							tvLocation.setText(getDistanceAndTime(
									getDistance(carPoint, point),
									getTime(getDistance(carPoint, point))));
							//每次只保留最新的一个图标
							if (trackOverlay.size() > 0)
								trackOverlay.removeOverlay(trackOverlay.size() - 1);
							// The marker's snippet is the car's plate from the latest record.
							carplace= new OverlayItem(carPoint,getString(R.string.location_car_con), newinfo.getCarno());
							trackOverlay.addOverlay(carplace);
							// The overlay is attached to the map once and then reused for each
							// update.
							if (!mapView.getOverlays().contains(trackOverlay)) {
								mapView.getOverlays().add(trackOverlay);
							}
							mapView.refresh();  
						} else {
							Toast.makeText(DadiLocationActivity.this, R.string.track_place_locfaild, Toast.LENGTH_LONG).show();
						}
					}
					break;
				case 1:
					//延时任务，请求获取当前订单的状态,若取消订单显示取消提示并结束业务 若完成结束业务
					if(checkNetConn()){
					// The state request blocks, so it runs off the UI thread. onPostExecute then
					// returns to the UI thread to show dialogs or leave.
					new AsyncTask<String, Void, String>() {
						protected String doInBackground(String... params) {
							String result = null;
							Map<String, String> map = new HashMap<String, String>();

							try {
								map.put("URL", ConnUrl.msgGetOrderState(params[0]));
								stateResopce = HttpClientUtil.performWEBSERVICEOneRow(
										"OrderformByState.action", map, String.class,
										DadiLocationActivity.this);
								
								result = stateResopce.getResult();
			 
							} catch (Exception e) {
								e.printStackTrace();
								// If the request throws, the shared field may still hold the
								// previous poll's response, and that older result is returned.
								result = stateResopce == null ? null : stateResopce.getResult();
							}
							return result;
						}

						@Override
						protected void onPostExecute(String result) {
							if (result != null) {
								// A result of "-1" is ignored. Otherwise the first '&' field is
								// parsed as the numeric order state.
								if(!"-1".equals(result)){
								String[] info = result.split("&");
								if (info != null && info.length > 0) {
									int state = Integer.parseInt(info[0]);
									Log.i(TAG, "request to connected and the state is:"+state);
									if (state == OrderStatus.FREEED||state == OrderStatus.CANCELLINGS) {
										Log.i(TAG, "state==15,driver has canceled this order");
										// The timer is cancelled before the dialog is shown, so
										// later ticks cannot open it again.
										setTimerNull();
										//司机取消订单
										AlertDialog.Builder builder = new AlertDialog.Builder(DadiLocationActivity.this);
										builder.setTitle(
												getString(R.string.repair_order_title)).setMessage(
												getString(R.string.repair_order_iscanceled));
										builder.setPositiveButton(getString(R.string.repair_sure),
												new AlertDialog.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														// The car thread is stopped before returning to
														// BaiduMapActivity, so it does not keep polling
														// after this screen finishes.
														if(carInfo!=null)carInfo.stop();//先结束计时
														Intent i =new Intent(DadiLocationActivity.this,BaiduMapActivity.class);
														startActivity(i);
														finish();
														AnimationUtil.AnimationPushToRight(DadiLocationActivity.this);
													}
												});
										builder.create().show();
									}
									// State 20 means the driver reports arrival; polling stops
									// first, as for 15 and 21, so the dialog is not stacked again.
									if (state == OrderStatus.CUSTOMER_GOTON) {
										setTimerNull();
										//司机通知到达，显示选择继续等待，还是取消等待
										 AlertDialog.Builder builder = new AlertDialog.Builder(DadiLocationActivity.this);
										 builder.setTitle(
													getString(R.string.repair_order_title)).setMessage(
													getString(R.string.repair_car_arrived));
											builder.setPositiveButton(getString(R.string.repair_goon),
													new AlertDialog.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															// Continuing to wait keeps car tracking running but
															// hides the distance text. The state timer was
															// already cancelled above and is not restarted.
															setTimerNull();
															tvLocation.setVisibility(View.GONE);
														}
													});
											builder.setNegativeButton(getString(R.string.repair_cancel),
													new AlertDialog.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															if(carInfo!=null)carInfo.stop();//先结束计时
															setTimerNull();
															Intent i =new Intent(DadiLocationActivity.this,BaiduMapActivity.class);
															startActivity(i);
															finish();
															AnimationUtil.AnimationPushToRight(DadiLocationActivity.this);
														}
													});
											builder.create().show();
									}
									// On completion the activity shows a toast and leaves at once,
									// with no dialog.
									if (state == OrderStatus.COMPLATED) {
										if(carInfo!=null)carInfo.stop();//先结束计时
										setTimerNull();
										//显示订单完成的提示并结束activity
										Toast.makeText(DadiLocationActivity.this,getString(R.string.repair_order_completed), Toast.LENGTH_LONG).show();
										startActivity(new Intent(DadiLocationActivity.this, BaiduMapActivity.class));
										finish();
										AnimationUtil.AnimationPushToRight(DadiLocationActivity.this);
									}
								}
							}
							}
						}
					}.execute(new String[] { order.getOrderid() });
				}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	String iden="message";

	/**
	 * The map manager must exist before initUI, because initBaidus registers the map listener with
	 * app.mBMapManager.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		try{
		app = (TaxiApplication) getApplication();
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(getApplication());
			app.mBMapManager.init(app.mStrKey,
				new TaxiApplication.myGeneralListener());	
		}
		initUI();
		timer = new Timer();
        //延时任务
		timer.schedule(new TimerTask() {
		
		 @Override
		 public void run() { 
			Log.i(TAG,"now request to get the state of this order");
			   Message msg = new Message(); 
			   msg.what = 1;
			   mHandler.sendMessage(msg); 
		 } 
		}, 0, 5000);
		}catch(Exception e){
			e.printStackTrace();
		}
		StaticValues.context=this;
	}

	/**
	 * initBaidus runs before initData, so the map is ready before the order and the car thread are
	 * set up.
	 */
	private void initUI() {
		mapView = (MapView) findViewById(R.id.bmapView);
		cancle = (Button) findViewById(R.id.title_cancle);
		location_layoput = (RelativeLayout) findViewById(R.id.location_info);
		location_layoput.setVisibility(View.GONE);
		models = (TextView) findViewById(R.id.location_models);
		angle = (TextView) findViewById(R.id.location_angle);
		titles = (TextView) findViewById(R.id.location_titles);
		tvLocation = (TextView) findViewById(R.id.location_distance);

		cancle.setOnClickListener(this);
		models.setOnClickListener(this);
		angle.setOnClickListener(this);
		initBaidus();
		initData();
	}

	private void initBaidus() {
		mapView.getController().setZoom(15);
		mapView.getController().enableClick(true);
		mapView.setBuiltInZoomControls(true);
		mapView.setDoubleClickZooming(true);
		// 地图事件监听
		mMapListener = new MKMapViewListener() {
			public void onMapMoveFinish() {
				try {
					mPopView.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void onClickMapPoi(MapPoi mapPoiInfo) {

			}

			public void onGetCurrentMap(Bitmap b) {

			}

			public void onMapAnimationFinish() {

			}
		};
		mapView.regMapViewListener(app.mBMapManager, mMapListener);

		// 我的位置图层
		mLocationOverlay = new MyLocationOverlay(mapView);
		mapView.getOverlays().add(mLocationOverlay);
		mLocationOverlay.enableCompass();
		// Centres the map on the last saved location when its latitude is above 1.0. Otherwise
		// point stays null until the first fix.
		if (Preferences.getLocal(this).getLat() > 1.0) {
			Plocation local = Preferences.getLocal(this);
			point = new GeoPoint((int) (local.getLat() * 1e6),
					(int) (local.getLng() * 1e6));
			if (controller == null) {
				controller = mapView.getController();// 获得地图控制器
			}
			controller.setCenter(point);// 设置地图中心点
			controller.setZoom(15);// 设置当前缩放级别为15
		}
		// mPopView is static and shared. It is placed top-left on the map and hidden until used.
		// Moving the map or the first location fix hides it again.
		mPopView = super.getLayoutInflater().inflate(R.layout.popview, null);

		// 左上对齐
		mapView.addView(mPopView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.TOP_LEFT));

		// 隐藏气泡
		mPopView.setVisibility(View.GONE);
		mapView.refresh();
	}

	/**
	 * Reads the order from the intent extra LOCATION. A null order shows an error and finishes the
	 * activity.
	 */
	private void initData() {
		try {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				order = (Order) bundle.getSerializable(LOCATION);
				if (order == null) {
					Toast.makeText(this,
							getString(R.string.repair_data_unnormal), Toast.LENGTH_LONG).show();
					finish();
					AnimationUtil.AnimationScaleToAlpha(this);
				} else {
					if (!StringUtil.isEmpty(order.getCarno())) {
						titles.setText(order.getCarno());
						// Car tracking starts only when the order's car time, read as epoch
						// milliseconds, is less than 86400000 ms (24 hours) old. Any earlier
						// CarInfo is stopped first, so only one polling thread runs.
						if ((System.currentTimeMillis() - Long .parseLong(order.getUserCarTime())) < 86400000) {
							//首先结束之前的计数器
							if(carInfo!=null)carInfo.stop();
							//开始计数，获取车辆的运动情况
							carInfo = new CarInfo();
							new Thread(carInfo).start();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		try{
			FunUtils.hideInputs(this);
		// Cancel stops only the car thread here; the state timer is cancelled in onDestroy.
		if (v == cancle) {
			if(carInfo!=null)carInfo.stop();
			finish();
			AnimationUtil.AnimationSlideUpToDown(this);
		} else if (v == models) {
			// Switches between a flat view (overlooking 0) and a tilted view (-45), and swaps the
			// button icon to match.
			if(overlooking){
				mapView.getController().setOverlooking(0);
				overlooking=false;
				models.setBackgroundResource(R.drawable.navi_map_gps_locked);
			}else{
				mapView.getController().setOverlooking(-45);
				models.setBackgroundResource(R.drawable.navi_map_gps_3d);
				overlooking=true;
			}
		} else if (v == angle) {
			// Switches between rotation 120 and north-up (0), and swaps the icon to match.
			if(northUp){
				mapView.getController().setRotation(120);
				angle.setBackgroundResource(R.drawable.norths);
				northUp=false;
			}else{
				mapView.getController().setRotation(0);
				angle.setBackgroundResource(R.drawable.north);
				northUp=true;
			}
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private CarInfo carInfo=null;
	/**
	 * Polls the car position until stop() is called. stop only clears the flag, so the loop ends
	 * after the current request and sleep finish. Exceptions are caught and the loop goes on.
	 */
	class CarInfo implements Runnable {
		boolean running = true;

		public void stop() {
			running = false;
		}

		public void run() {
			while (running) {
				try {
					getCarLocation();
					Thread.sleep(timeSpace);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	/**
	 * Runs on the CarInfo thread. It makes a blocking request keyed by the order's plate and
	 * customer id, then hands the raw result to the Handler under the key iden as an ID_USER
	 * message.
	 */
	private void getCarLocation(){
		try{
			Map<String, String> map = new HashMap<String, String>();
			map.put("URL", ConnUrl.msgGetCarInfo(order.getCarno(),order.getCustomerId()));
			Log.i(TAG, "carNum:"+order.getCarno()+";customId:"+order.getCustomerId());
			resopce = HttpClientUtil.performWEBSERVICEOneRow("queryCarByCarno.action", map, String.class, this);
			msg = new Message();  
			msg.what = ID_USER;  
			Bundle data = new Bundle();  
			data.putString(iden, resopce.getResult());
			msg.setData(data);  
			mHandler.sendMessage(msg);
		}catch(Exception e){
		  e.printStackTrace();	
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	/**
	 * Points the location service's handler at this activity, so passenger fixes arrive as what-66
	 * messages. This happens only when that service exists.
	 */
	@Override
	protected void onResume() {
		mapView.onResume();
		if (locData == null) {
			locData = new LocationData();
		}
		if(BaiduBaseStationT.baiduT!=null){
			BaiduBaseStationT.baiduT.setHandler(mHandler);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	/**
	 * Stops both background pollers, so neither posts to the Handler after the map view is
	 * destroyed.
	 */
	@Override
	protected void onDestroy(){
		mapView.destroy(); 
		if(carInfo!=null)carInfo.stop();
		setTimerNull();
		super.onDestroy();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mapView.onRestoreInstanceState(savedInstanceState);
	}
	
	
	/**
	 * Back stops both pollers before finishing and returns true to consume the key. Other keys
	 * return false without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(carInfo!=null)carInfo.stop();
			setTimerNull();
			finish();
			AnimationUtil.AnimationZoom(this);
			return true;
		}
		return false;	
	}
	
	/**
	 * Returns the distance in whole meters; the fractional part is dropped when cast to int.
	 */
	private int getDistance(GeoPoint carpoint,GeoPoint point){
		return (int) DistanceUtil.getDistance(carpoint, point);
	}
	
	private static int speed=10;
	/**
	 * Shows the distance in meters in a formatted toast, then vibrates and plays a sound, when the
	 * car is within distance (100 m by default).
	 */
	private void remindPassenger(GeoPoint carpoint,GeoPoint point){
		int meter=getDistance(carpoint, point);
		Log.i(TAG, "the distance is:"+meter);
		if(meter<=distance){
			String str=getResources().getString(R.string.location_car_is_nearby);
			String carDistance = String.format(str, meter);
			Toast.makeText(this, carDistance, Toast.LENGTH_LONG).show();
			//震动并播放提示音
			playVoice();
		}
	}
	
	
	/**
	 * The nearby reminder fires at most once per screen, once both the car and the passenger
	 * position are known and the car is within distance.
	 */
	private void nowRemind(){
		if(!isRemind&&carPoint!=null&&point!=null&&getDistance(carPoint, point)<=distance){
			remindPassenger(carPoint,point);
			isRemind=true;
		}
	}
	
	private void playVoice(){
		FunUtils.Vibrate(this, 1000);
		FunUtils.MyMediaPlayer(this);
	}
	
	/**
	 * Picks a format from the seconds. Up to 1 second shows "arrived". Up to 60 shows seconds
	 * only. Up to 3600 shows minutes and seconds. Above that shows hours, minutes and seconds. For
	 * example, 4500 seconds gives 1 hour 15 minutes 0 seconds.
	 */
	private String getDistanceAndTime(int meter,int seconds){
		String strHour=getString(R.string.location_hour);
		String strMunite=getString(R.string.location_munite);
		String strSecond=getString(R.string.location_second);
		String str=getResources().getString(R.string.location_distance);
		String result=null;
		if(seconds<=1){
			//到达
			result=getString(R.string.location_car_arrived);
		}else if(seconds>1&&seconds<=60){
			String second=seconds+strSecond;
			result=String.format(str, meter,second);
		}else if(seconds<=3600&&seconds>60){
			int munite=seconds/60;
			int second=seconds%60;
			String time=munite+strMunite+second+strSecond;
			result=String.format(str, meter,time);
		}else if(seconds>3600){
			int hour=seconds/3600;
			int munite=(seconds%3600)/60;
			int second=(seconds%3600)%60;
			String time=hour+strHour+munite+strMunite+second+strSecond;
			result=String.format(str, meter,time);
		}
		return result;
		
	}

	/**
	 * Under 10 meters returns 0, which getDistanceAndTime shows as arrived. Otherwise it divides
	 * by speed (10 m/s) using integer division, so 25 m gives 2 seconds.
	 */
	private int getTime(int meter) {
		if (meter < 10)
			return 0;
		else
			return meter / speed;
	}
	
	/**
	 * The null check lets this be called from several exit paths and dialogs without failing a
	 * second time. purge drops the cancelled task.
	 */
	private void setTimerNull(){
		if(timer!=null){
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}
	
	/**
	 * Returns true only when an active network exists and reports itself available.
	 */
	private boolean checkNetConn(){
	    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
	    if (activeNetInfo != null) {
	      return activeNetInfo.isAvailable();
	    }
	    return false;
	}
	
}
