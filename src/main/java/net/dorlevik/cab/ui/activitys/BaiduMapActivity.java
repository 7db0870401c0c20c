/*
 * Runs the main taxi-ordering map screen: it centres a Baidu MapView on location fixes, turns the
 * map centre into a pick-up point by reverse geocoding, and takes a destination from text search,
 * voice dictation or other activities. It then sends an order to the web service. The shared
 * app.status value decides which controls setVisible shows, and choosing a destination, placing an
 * order, getting a car or cancelling each moves that status. Once the server accepts an order, a
 * CarInfo thread polls its state every six seconds and posts each reply to mHandler. The handler
 * shows progress, gives up after about two minutes, or records the assigned car and opens the
 * order screen. Map drags also start a throttled nearby-empty-car request, whose cars are drawn as
 * markers.
 */
package net.dorlevik.cab.ui.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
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
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.dorlevik.cab.bdtype.OrderStatus;
import net.dorlevik.cab.R;
import net.dorlevik.cab.StaticValues;
import net.dorlevik.cab.TaxiApplication;
import net.dorlevik.cab.adapter.ListViewAdapter;
import net.dorlevik.cab.bean.AppStatus;
import net.dorlevik.cab.bean.Appointment;
import net.dorlevik.cab.bean.Destination;
import net.dorlevik.cab.bean.Order;
import net.dorlevik.cab.bean.OrderMore;
import net.dorlevik.cab.bean.OrderTaxi;
import net.dorlevik.cab.bean.Origin;
import net.dorlevik.cab.bean.TaxiInfo;
import net.dorlevik.cab.bean.Terminal;
import net.dorlevik.cab.bean.UserInfo;
import net.dorlevik.cab.citys.CityDetailBean;
import net.dorlevik.cab.citys.VersionUpdate;
import net.dorlevik.cab.communication.RequestResult;
import net.dorlevik.cab.connurl.ConnUrl;
import net.dorlevik.cab.datebase.service.HOrderMoreService;
import net.dorlevik.cab.datebase.service.HOrderSequenceService;
import net.dorlevik.cab.datebase.service.HOrderService;
import net.dorlevik.cab.datebase.service.HOrderTaxiService;
import net.dorlevik.cab.datebase.service.HUserInfoService;
import net.dorlevik.cab.jsondata.TaxiInfoJosn;
import net.dorlevik.cab.map.orerlay.BaiduItemizedOverlay;
import net.dorlevik.cab.map.orerlay.BaiduMoveOverlay;
import net.dorlevik.cab.map.orerlay.BaiduPoiOverlay;
import net.dorlevik.cab.task.impl.BaiduBaseStationT;
import net.dorlevik.cab.ui.services.OrderStateService;
import net.dorlevik.cab.util.DialogUtil;
import net.dorlevik.cab.util.FunUtils;
import net.dorlevik.cab.util.GPSUtil;
import net.dorlevik.cab.util.HttpClientUtil;
import net.dorlevik.cab.util.JsonParser;
import net.dorlevik.cab.util.MyDistanceUtil;
import net.dorlevik.cab.util.ToastUtil;
import net.dorlevik.core.lazy.LongOperation;
import net.dorlevik.localrequest.baidu.bean.BaiduPlace;
import net.dorlevik.localrequest.baidu.bean.LocationDatas;
import net.dorlevik.toolkit.GeometryUtil;
import net.dorlevik.toolkit.StringUtil;
import net.dorlevik.toolkit.ui.AnimationUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduMapActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "BaiduMapActivity";
	/**
	 * Key for the order id passed to OrderStateService, for the Terminal or Origin returned by
	 * child activities, and for the value 1 sent to the search and appointment screens.
	 */
	private static final String CODE = "dorlevik";
	/**
	 * Constant true, so the locate button always reverse-geocodes a new centre.
	 */
	private static final boolean DEBUG = true;

	public static boolean isSearchForTerminalIn = false;
	public static boolean isSearchForStartIn = false;
	/**
	 * Every startActivityForResult here uses this one code, so onActivityResult tells the replies
	 * apart by their result codes 16, 23 and 24.
	 */
	private static final int REQUEST_CODE = 1;
	private boolean markNow = false;
	/**
	 * Static, so once set true it holds for the rest of the process. While it is true, printResult
	 * shows a toast instead of running a city POI search.
	 */
	private static boolean baiduWEB = false;
	/**
	 * Counts failed reverse geocodes and map drags that end with the body still showing the
	 * loading text. Nothing in this class resets it, so reaching 5 or 6 sets baiduWEB for good.
	 */
	private int noteFoundAddress = 0;
	/**
	 * Time of the last map-move event that got through, used to drop any event that arrives within
	 * 500 ms of it.
	 */
	private long lastTime = 0;
	/**
	 * Taps on the locate button within 300 ms of the previous accepted tap are ignored.
	 */
	private long lastLocateClick = 0;

	/**
	 * Inflated in initBaidus and hidden again each time the map finishes moving. Being static, it
	 * is replaced by each new activity instance.
	 */
	public static View mPopView = null;

	private final static int zoomCount = 15;
	private final static int ORDER_ZOOMCOUNT = 12;

	private LayoutInflater inflater;
	private ListViewAdapter adapter;
	private DrawerLayout drawlayout;
	private ListView listView;
	private ImageButton myLocation;
	private ImageButton appointment;
	private ImageButton admin, voice;
	private TextView cancel;
	private Button searchedit, confirm;
	private RelativeLayout balloon;
	private TextView aboard, locationBody;
	public MapView mapView;

	// 确定上车点，目的地信息布局
	private RelativeLayout confirmLayout;
	private RelativeLayout originLayout;
	private RelativeLayout terminalLayout;
	private RelativeLayout taxiLayout;
	private TextView originNameAddress, terminalNameAddress,
			originTerminalDistance, taxiMoney;
	private Button taxi;
	private CheckBox share;
	private CheckBox isTaxi;

	/**
	 * CarInfo adds 6 after each poll, and stop() resets it to 0. Polls report before their sleep,
	 * so the reply to poll n reads about 6×(n−1). The first reply handled above 120 is the 22nd
	 * poll, at 126.
	 */
	private static int SEARCH_FOR_CAR = 0;// 搜索计时（秒），超过120秒无车提示
	/**
	 * Kilometres of the driving route, set by onGetDrivingRouteResult and shown in
	 * originTerminalDistance. CAR_BIDDED resets it to 0.
	 */
	private static float ORIGIN_TERMINAL_DISTANCE = 0.0f;// 起始点到目的地公里数
	private static float TAXI_MONEY = 0.0f;// 车费钱数

	/**
	 * These three are static, so they outlive any one activity instance. origin is filled by
	 * reverse geocoding or by OriginPointActivity. terminalPoint and appoint are set to null
	 * whenever setVisible(DEFAULT) runs.
	 */
	private static Origin origin = new Origin();// 上车点
	private static Terminal terminalPoint = new Terminal();// 下车点
	private static Appointment appoint = new Appointment(); // 预约确认的点

	MapController controller;
	/**
	 * Last map centre in E6 units. Each drag finish and the first valid fix save it under "lat"
	 * and "lon" in the "setting" preferences, and onCreate reads it back.
	 */
	private GeoPoint centerPoint = null;// 最后移动点
	BaiduPlace place = null;
	/**
	 * Latest valid location fix, where the locate button recentres the map.
	 */
	private GeoPoint point = null;// 当前定位点
	private GeoPoint markPoint = null;

	/**
	 * Kept so that the destination dialog's click handler can read the chosen POI after the search
	 * callback has returned.
	 */
	MKPoiResult mRes = null;
	MyLocationOverlay mLocationOverlay = null;// 定位图层
	BaiduPoiOverlay poiOverlay = null;// 搜索点图层
	BaiduMoveOverlay moveOverlay = null;// 移动改变监听图层
	/**
	 * Cleared and refilled on each nearby-car reply, and added to the map's overlay list only
	 * once.
	 */
	BaiduItemizedOverlay itemizedOverlay = null;// 附近空车图层
	private MKSearch mSearch;// 搜索模块
	private MKMapViewListener mMapListener = null;

	private UserInfo user;
	/**
	 * Assigned by both the order-state poll and the nearby-car request, and each reads its own
	 * reply back from it.
	 */
	RequestResult<String> resopce = null;
	RequestResult<String> searchResopce = null;

	private Order order;
	/**
	 * Set elsewhere to ask onResume to rebuild the drawer adapter from fresh user data. onResume
	 * then clears it.
	 */
	public static boolean IS_LISTVIEW_CHANGED = false;
	/**
	 * Static, so only the first valid fix in the process recentres the map and saves the centre.
	 */
	private static boolean IS_FIRST_LOGIN = true;
	TaxiInfo taxiInfo;// 获取周边车辆
	private OrderMore orderMore;
	private OrderTaxi orderTaxi;
	RequestResult<String> orderresopce = new RequestResult<String>();
	RequestResult<String> cancleresopce = null;
	/**
	 * Format string for the pick-up title, filled with the address name through String.format.
	 */
	private static String loading = null;

	private LocationData locData = null;
	/**
	 * The locate button acts only while this is true. Each drag finish sets it, and a recentre
	 * clears it, so repeated taps without a drag do nothing.
	 */
	private boolean isMoving = true;
	private boolean planeFace = true;

	private SpeechRecognizer mIat;
	private RecognizerDialog mIatDialog;
	private int voiceSearch = 0;
	int ret = 0;
	/**
	 * Dictation fragments keyed by their "sn" value. The LinkedHashMap keeps insertion order, so
	 * joining the values rebuilds the sentence in the order it was spoken.
	 */
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	private String mEngineType = "cloud";

	private String city = null;
	SharedPreferences setting = null;
	SharedPreferences.Editor editor = null;

	/**
	 * Current order-state poller. confirm() stops any previous one before starting a new thread.
	 */
	private CarInfo carInfo;
	/**
	 * Counts accepted drags. changeURL runs while it is at most 1, and at 5 it is reset. So,
	 * counting accepted drags, the service URL is rechecked on drags 1, 2, 7, 12, 17 and so on.
	 */
	int counts = 0;

	GeoPoint lastPoint = null;
	boolean lastLoad = false;
	/**
	 * Five minutes in milliseconds (300000). After this, checkNow allows a nearby-car request
	 * whatever the distance moved.
	 */
	long longload = 1000 * 60 * 5;
	private long lastNearByRequest = 0;
	/**
	 * True while a nearby-car request is in flight. nearByCar will not start another until
	 * uiUpdate clears it.
	 */
	private boolean nearbyCarNow =false;
	/**
	 * The map's overlay list, captured on each drag finish, to which the nearby-car reply adds
	 * itemizedOverlay.
	 */
	List<Overlay> overlays;
	RouteOverlay routeOverlay;
	List<Destination> dList;
	Message msg = null;
	/**
	 * Handles two kinds of message on the UI thread. Message 66 carries a location fix from the
	 * station task registered in onResume, and message 2 carries an order-state reply posted by
	 * ConnOrder from the poll thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// updata gps
			if (msg.what == 66) {
				try {
					Bundle data = msg.getData();
					// The "baidu" entry is a LocationDatas, which can be used as a LocationData.
					locData = (LocationDatas) data.get("baidu");
					// Fixes at or below 1 degree in either axis are dropped, which filters out an
					// empty 0,0 fix.
					if (locData.latitude <= 1
							|| locData.longitude <= 1) {
						return;
					}
					// Degrees become E6 integers, e.g. 39.9 becomes 39900000.
					point = new GeoPoint((int) (locData.latitude * 1e6),
							(int) (locData.longitude * 1e6));
					// Only the first valid fix moves the map, requests its address and saves it as
					// the stored centre. Later fixes only move the location marker.
					if (IS_FIRST_LOGIN) {
						controller.animateTo(point);
						centerPoint = point;
						mSearch.reverseGeocode(point);// 根据地理坐标获取地址信息
						editor.putInt("lat", centerPoint.getLatitudeE6());
						editor.putInt("lon", centerPoint.getLongitudeE6());
						editor.commit();
						IS_FIRST_LOGIN = false;

					}

					mLocationOverlay.setData(locData);
					if (mapView != null) {
						mapView.refresh();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == 2) {
				// Timeout path: polling stops, the order is saved as NOCAR_FOUND, the screen
				// returns to DEFAULT, and order is set to null.
				if (SEARCH_FOR_CAR > 120) {
					if (carInfo != null) {
						carInfo.stop();
					}
					cancel.setVisibility(View.GONE);
					aboard.setText(String.format(loading,
							origin.getAddressName()));
					locationBody.setText(origin.getAddress());
					app.status = AppStatus.DEFAULT;
					setVisible(app.status);
					order.setState(OrderStatus.NOCAR_FOUND);
					HOrderService.getInstance().update(order);
					ToastUtil.showLongToast("没有司机抢单，请您稍后再试", BaiduMapActivity.this);
					removeRouteOverlay();
					order = null;
				} else {
					// An empty reply or "-1" cancels the search display but leaves the poll thread
					// running.
					String result = msg.getData().getString("search");
					if (StringUtil.isEmpty(result)) {
						app.status = AppStatus.DEFAULT;
						setVisible(app.status);
						removeRouteOverlay();
					} else if (result.equals("-1")) {
						app.status = AppStatus.DEFAULT;
						setVisible(app.status);
						removeRouteOverlay();
					} else {
						// The server answers with "&"-separated fields, and the first field is an
						// integer code. Code 2 means the search is still running, code 8 means a
						// car took the order, and any other code, or a failed request's
						// NO_INTERNET, leaves the screen as it is.
						String[] info = result.split("&");
						if (info == null || info.length < 1) {
							app.status = AppStatus.DEFAULT;
							setVisible(app.status);
							removeRouteOverlay();
						} else {
							Log.d("zhenlong", "result:searching for car：" + result);
							if ("2".equals(info[0])) {// 当前还有附近的出租车
								// Code 2 reads field 1 as the notified car count and field 3, when
								// the reply has it, as the current search radius.
								if (info.length <= 1) {
									app.status = AppStatus.DEFAULT;
									setVisible(app.status);
									removeRouteOverlay();
								} else {
									String carTotal = info[1];
									// Field 2 is skipped. For "2&5&x&3000" the title shows 5 cars
									// and the body shows radius 3000.
									String radius = info.length > 3 ? info[3] : "";
									String count = getString(R.string.noticed_car_count);
									aboard.setText(String.format(count,
											carTotal));
									locationBody
											.setText(getString(R.string.baidu_map_current_search_radius)
													+ radius);
								}
							} else if ("8".equals(info[0])) {
								Log.i("zhenlong", "result:-----" + result);
								// Code 8 reads fields 1 to 7 in this order: licence number, car
								// phone, driver phone, driver name, company, identity and level.
								// A field the reply leaves out and the literal text "null" count
								// as absent, and field 7 counts only as a whole number.
								info = Arrays.copyOf(info, Math.max(info.length, 8));
								if (StringUtil.isEmpty(info[1])
										|| "null".equals(info[1])) {
									app.status = AppStatus.DEFAULT;
									setVisible(app.status);
									removeRouteOverlay();
									return;
								}
								order.setCarno(info[1]);
								// The stored state is the reply code itself, 8.
								order.setState(Integer.parseInt(info[0]));

								OrderTaxi orderTaxi = new OrderTaxi();
								orderTaxi.setLicenseNumber(info[1]);
								if (!StringUtil.isEmpty(info[2])
										&& !"null".equals(info[2])) {
									orderTaxi.setCarPhone(info[2]);
								}
								if (!StringUtil.isEmpty(info[3])
										&& !"null".equals(info[3])) {
									orderTaxi.setDriverPhone(info[3]);
								}
								if (!StringUtil.isEmpty(info[4])
										&& !"null".equals(info[4])) {
									orderTaxi.setDriverName(info[4]);
								}
								if (!StringUtil.isEmpty(info[5])
										&& !"null".equals(info[5])) {
									orderTaxi.setCompanyName(info[5]);
								}
								if (!StringUtil.isEmpty(info[6])
										&& !"null".equals(info[6])) {
									orderTaxi.setIdentity(info[6]);
								}
								// Only an all-digit level is parsed, e.g. "3" becomes 3, while
								// "A3" or a missing field leaves the level unset.
								if (info[7] != null && info[7].matches("\\d+")) {
									orderTaxi.setLevel(Integer.parseInt(info[7]));
								}
								orderTaxi.setOrderId(order.getOrderid());
								order.setOrderTaxi(orderTaxi);

								// The order update and the taxi row are both saved before any
								// screen changes.
								HOrderService.getInstance().update(order);
								HOrderTaxiService.getInstance().add(orderTaxi);

								// Vibrates for 500 ms and plays a sound to announce the assigned
								// car.
								FunUtils.Vibrate(BaiduMapActivity.this, 500);
								FunUtils.MyMediaPlayer(BaiduMapActivity.this);
								// Polling stops once a car is found. The OrderStateService started
								// below takes over tracking of this order.
								if (carInfo != null) {
									carInfo.stop();
								}
								cancel.setVisibility(View.GONE);
								aboard.setText(String.format(loading,
										origin.getAddressName()));
								locationBody.setText(origin.getAddress());
								app.status = AppStatus.CAR_BIDDED;
								setVisible(app.status);
								removeRouteOverlay();
								// 启动订单状态服务
								Intent i = new Intent(BaiduMapActivity.this,
										OrderStateService.class);
								i.putExtra(CODE, order.getOrderid());
								startService(i);
								Log.i("OrderStateService", "service has started");

								// Order type 1 is what confirm() sets for appointments. Those stay
								// on this screen with a dialog, and other types open OrderActivity
								// with the order.
								if (order.getOrderMore().getOrdertype() != 1) {
									Intent intent = new Intent(
											BaiduMapActivity.this,
											OrderActivity.class);
									intent.putExtra("order", order);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									OrderActivity.IS_ORDER_IN = true;
									BaiduMapActivity.this.startActivity(intent);
								} else {
									final AlertDialog dialog = new AlertDialog.Builder(
											BaiduMapActivity.this).create();
									// The dialog is shown first so its window exists. Its content
									// is then swapped for the custom layout, and the buttons are
									// looked up in that layout.
									dialog.show();
									dialog.getWindow().setContentView(
											R.layout.appointment_dialog);
									dialog.getWindow()
											.findViewById(
													R.id.appointment_dialog_positive_button)
											.setOnClickListener(
													new View.OnClickListener() {

														@Override
														public void onClick(
																View v) {
															dialog.dismiss();
															return;
														}
													});

									dialog.getWindow()
											.findViewById(
													R.id.appointment_dialog_negative_button)
											.setOnClickListener(
													new View.OnClickListener() {

														@Override
														public void onClick(
																View v) {
															dialog.dismiss();
															// The negative button leads to the order history
															// screen.
															Intent intent = new Intent(
																	BaiduMapActivity.this,
																	DadiHistoryActivity.class);
															startActivity(intent);
														}
													});

								}

							}
						}
					}
				}

			}
		}
	};

	// 发请求连接服务器
	private void ConnOrder() {
		// Runs on the poll thread and makes a blocking request. An exception is only logged and no
		// message is sent, but the caller still sleeps and adds 6 to the timer.
		Bundle data = new Bundle();
		msg = new Message();
		try {
			Map<String, String> mapstate = new HashMap<String, String>();
			// The order id is built into the request URL passed under the "URL" key.
			mapstate.put("URL", ConnUrl.msgGetOrderState(order.getOrderid()));
			resopce = HttpClientUtil.performWEBSERVICEOneRow(
					"OrderformByState.action", mapstate, String.class, this);
			data.putSerializable("search", resopce.getResult());
			msg.what = 2;
			msg.setData(data);
			mHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 轮询订单状态
	class CarInfo implements Runnable {
		boolean running = true;

		/**
		 * Resets the shared timer as well, so the next order's two-minute limit starts from zero.
		 */
		public void stop() {
			this.running = false;
			SEARCH_FOR_CAR = 0;
		}

		public boolean getRuning() {
			return running;
		}

		@Override
		public void run() {
			while (running) {
				try {
					ConnOrder();
					Thread.sleep(6 * 1000);
					SEARCH_FOR_CAR = SEARCH_FOR_CAR + 6;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidumap);
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(getApplication());
			app.mBMapManager.init(app.mStrKey,
					new TaxiApplication.myGeneralListener());
		}
		setting = getSharedPreferences("setting", MODE_PRIVATE);
		editor = setting.edit();
		// A missing value reads as 0. Only positive values restore the centre, otherwise
		// initBaidus falls back to the map's own centre.
		int lat = setting.getInt("lat", 0);// 读取上次的地图中心
		int lon = setting.getInt("lon", 0);
		if (lat > 0 && lon > 0) {// 满足条件才赋值
			centerPoint = new GeoPoint(lat, lon);
		}
		// May be null. confirmPR checks again before building an order.
		user = HUserInfoService.getInstance().queryOnly();
		initUI();
		StaticValues.context = this;
	}

	private void initUI() {
		// Order matters: initMember finds mapView and creates mIat, initBaidus needs mapView, and
		// setParam needs mIat.
		initMember();
		initBaidus();
		setParam();
	}

	private void initMember() {
		loading = getString(R.string.map_pick_up_location);
		mapView = (MapView) findViewById(R.id.bmapView);
		drawlayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		listView = (ListView) findViewById(R.id.left_drawer);
		myLocation = (ImageButton) findViewById(R.id.baidumap_mylocation);
		appointment = (ImageButton) findViewById(R.id.appointment);
		admin = (ImageButton) findViewById(R.id.baidumap_administrator);
		voice = (ImageButton) findViewById(R.id.baidumap_voice);
		cancel = (TextView) findViewById(R.id.baidumap_cancel);
		searchedit = (Button) findViewById(R.id.baidumap_edit);
		balloon = (RelativeLayout) findViewById(R.id.location_balloon);
		locationBody = (TextView) findViewById(R.id.location_body);
		aboard = (TextView) findViewById(R.id.location_title);
		confirm = (Button) findViewById(R.id.confirm);
		taxiLayout = (RelativeLayout) findViewById(R.id.baidumap_taxi_layout);
		confirmLayout = (RelativeLayout) findViewById(R.id.baidumap_confirm_layout);
		originLayout = (RelativeLayout) findViewById(R.id.baidumap_origin_layout);
		terminalLayout = (RelativeLayout) findViewById(R.id.baidumap_terminal_layout);
		originNameAddress = (TextView) findViewById(R.id.baidumap_origin_name_address);
		terminalNameAddress = (TextView) findViewById(R.id.baidumap_terminal_name_address);
		originTerminalDistance = (TextView) findViewById(R.id.baidumap_origin_terminal_distance);
		taxiMoney = (TextView) findViewById(R.id.baidumap_taxi_money);
		taxi = (Button) findViewById(R.id.baidumap_taxi);
		share = (CheckBox) findViewById(R.id.baidumap_is_shared);
		isTaxi = (CheckBox) findViewById(R.id.baidumap_is_taxi);
		isTaxi.setChecked(true);
		// The two boxes are kept opposite. Checking either one unchecks the other, and unchecking
		// isTaxi checks share. The chain stops because a box fires its listener only when its
		// state actually changes.
		isTaxi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					share.setChecked(false);
				} else {
					if (isChecked == false) {
						share.setChecked(true);
					}
				}
			}
		});

		// Share controls the merger flag that confirm() sends, and each change shows a toast.
		share.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					isTaxi.setChecked(false);
					ToastUtil.showShortToast(getString(R.string.baidu_map_accept_share), BaiduMapActivity.this);	
				} else {
					isTaxi.setChecked(true);
					ToastUtil.showShortToast(getString(R.string.baidu_map_unaccept_share), BaiduMapActivity.this);
				}
			}
		});

		myLocation.setOnClickListener(this);
		balloon.setOnClickListener(this);
		voice.setOnClickListener(this);
		appointment.setOnClickListener(this);
		admin.setOnClickListener(this);
		cancel.setOnClickListener(this);
		voice.setOnClickListener(this);
		searchedit.setOnClickListener(this);
		confirm.setOnClickListener(this);
		inflater = LayoutInflater.from(this);
		// Drawer footer showing the version number, or empty text when none is available.
		View view = inflater.inflate(R.layout.list_bottom, null);
		TextView version = (TextView) view
				.findViewById(R.id.app_version_text);
		String v = getVersionNumber();
		if (v != null&&!"".equals(v)) {
			version.setText(v);
		}else{
			version.setText("");
		}
		listView.addFooterView(view);
		adapter = new ListViewAdapter(this, user);
		listView.setAdapter(adapter);

		// 初始化识别对象
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		// The recognizer and its dialog report initialisation to the same listener.
		mIatDialog = new RecognizerDialog(this, mInitListener);
		itemizedOverlay = new BaiduItemizedOverlay(getResources().getDrawable(R.drawable.taskcar), this);
	}

	private void initBaidus() {
		mapView.getController().enableClick(true);// 如果需要屏蔽地图中poi搜索，这里设置空间为false
		mapView.setBuiltInZoomControls(false);// 关闭内置缩放控件
		mapView.setDoubleClickZooming(true);

		// When the map finishes moving, the popup view is hidden.
		mMapListener = new MKMapViewListener() {
			@Override
			public void onMapMoveFinish() {
				try {
					mPopView.setVisibility(View.GONE);
					moveOverlay.draw(null, mapView, false);// 清除掉拖动地图后产生的图标
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onClickMapPoi(MapPoi mapPoiInfo) {
			}

			@Override
			public void onGetCurrentMap(Bitmap b) {
			}

			@Override
			public void onMapAnimationFinish() {
			}
		}

		;

		// mSearch is only constructed here. Its result listener is attached by mSearch.init in
		// onResume.
		mapView.regMapViewListener(app.mBMapManager, mMapListener);
		mSearch = new MKSearch();// 初始化

		mLocationOverlay = new MyLocationOverlay(mapView);// 图层
		// The location overlay is added first, before the move overlay, so it sits lowest among
		// these overlays.
		mapView.getOverlays().add(mLocationOverlay);
		mLocationOverlay.enableCompass();

			// Ignored while a car is being searched for, so moving the map then does not change
			// the pick-up point.
			BaiduMoveOverlay.OnMapMoveListener mapListener = new BaiduMoveOverlay.OnMapMoveListener() {

				@Override
				public void mapMovingFinishedEvent() {
					if (app.status != AppStatus.SEARCHING_FOR_CAR) {
						overlays = mapView.getOverlays();
						isMoving = true;
						// lastTime is updated only when an event passes, so a stream of events
						// closer than 500 ms apart is cut down to about one every 500 ms.
						if (System.currentTimeMillis() - lastTime < 500) {// 过滤极小时间内的事件
							return;
						} else {
							lastTime = System.currentTimeMillis();
						}
						centerPoint = mapView.getMapCenter();
						editor.putInt("lat", centerPoint.getLatitudeE6());
						editor.putInt("lon", centerPoint.getLongitudeE6());
						editor.commit();
						// May switch HttpClientUtil.WEBSERVICE_URL to the server for the city
						// under the new centre, see counts for when this runs.
						if (counts <= 1) {
							changeURL(BaiduMapActivity.this, centerPoint);// 检测是否在指定范围内
						
						}
						FunUtils.hideInputs(BaiduMapActivity.this);
						if (centerPoint.getLatitudeE6() < 0
								|| centerPoint.getLongitudeE6() < 0) {
							Toast.makeText(BaiduMapActivity.this,
									R.string.map_faild_point_info,
									Toast.LENGTH_LONG).show();
							return;
						}
						// The address arrives in onGetAddrResult, which updates origin and the
						// balloon text.
						mSearch.reverseGeocode(centerPoint);
						markNow = false;
						if (counts >= 5) {
							System.gc();
							counts = 0;
						}
						counts++;
						// A drag that ends while the body still shows the loading text counts as
						// an address that was not found.
						String trim = locationBody.getText().toString().trim();
						if (trim.equals(getString(R.string.loading))) {
							noteFoundAddress++;
						}
						if (noteFoundAddress >= 6) {
							baiduWEB = true;
						}
						nearByCar(centerPoint);
					}
				}
			};

			// Reuses an existing move overlay if there is one, and adds it to the map's overlay
			// list.
			if (moveOverlay == null) {
				moveOverlay = new BaiduMoveOverlay(mapListener);
			}
			mapView.getOverlays().add(moveOverlay);

			if (controller == null) {
				controller = mapView.getController();
			}

			// Uses the restored centre if there is one. Otherwise it reads the map's default
			// centre so that centerPoint is never null after this.
			if (centerPoint != null) {
				controller.setCenter(centerPoint);
			}
			controller.setZoom(zoomCount);
			if (centerPoint == null) {
				centerPoint = mapView.getMapCenter();
			}
			mSearch.reverseGeocode(centerPoint);

		mPopView = super.getLayoutInflater().inflate(R.layout.popview, null);
		// The popup is attached with a null point and top-left gravity, and starts hidden.
		mapView.addView(mPopView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
				Gravity.LEFT | Gravity.TOP));
		mPopView.setVisibility(View.GONE);
		mapView.refresh();

	}

	/**
	 * 判断是否在指定范围内容
	 * 
	 * @param context
	 * @param gp
	 * @return
	 */
	private boolean changeURL(Context context, GeoPoint gp) {
		// Returns true only when VersionUpdate finds a city containing gp. In that case the static
		// WEBSERVICE_URL is replaced, and every later request goes to that city's server. A null
		// point or any exception returns false, and callers here ignore the result.
		boolean bool = false;
		if (gp != null) {
			try {
				CityDetailBean bean = VersionUpdate.getInstance().pointInsides(
						context, gp);
				if (bean != null) {
					String httpUrl = VersionUpdate.getInstance().getHttpUrl(
							bean);
					HttpClientUtil.WEBSERVICE_URL = httpUrl;
					bool = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bool;
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume{}");
		mapView.onResume();
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(getApplication());
			app.mBMapManager.init(app.mStrKey,
					new TaxiApplication.myGeneralListener());
		}

		// The zoom level goes back to 15 on every resume.
		mapView.getController().setZoom(zoomCount);

		if (IS_LISTVIEW_CHANGED) {
			adapter = null;
			adapter = new ListViewAdapter(this, HUserInfoService.getInstance()
					.queryOnly());
			listView.setAdapter(adapter);
			IS_LISTVIEW_CHANGED = false;
		}
		// Attaches a fresh listener on every resume, and it handles the POI, driving-route and
		// address results for all searches in this class.
		mSearch.init(app.mBMapManager, new MKSearchListener() {

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult arg0,
					int arg1) {
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult arg0,
					int arg1) {

			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
			}

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				// A search with an error or no POIs shows no list. Choosing an entry copies its
				// name, address and coordinates into terminalPoint.
				if ((error == 0) && (res != null)) {
					mRes = res;
					if (mRes.getCurrentNumPois() > 0) {
						mapView.refresh();
						// 取第一个结果的地理坐标
						markPoint = res.getPoi(0).pt;
						String[] items = new String[mRes.getAllPoi().size()];
						for (int i = 0; i < mRes.getAllPoi().size(); i++) {
							items[i] = mRes.getAllPoi().get(i).name;
							Log.i(TAG, "items:" + items[i]);
						}
						AlertDialog.Builder builder = new AlertDialog.Builder(
								BaiduMapActivity.this);
						builder.setSingleChoiceItems(items, -1,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int item) {
										try {
											// setVisible(DEFAULT) sets terminalPoint to null, so a
											// new one is created here.
											if (terminalPoint == null) {
												terminalPoint = new Terminal();
											}
											String name = mRes.getAllPoi()
													.get(item).name;
											String address = mRes.getAllPoi()
													.get(item).address;
											terminalPoint.setAddressName(name);
											terminalPoint.setAddress(address);
											// Without a point, terminalPoint keeps whatever
											// coordinates it already had.
											if (mRes.getAllPoi().get(item).pt != null) {
												terminalPoint
														.setPointLatE6(mRes
																.getAllPoi()
																.get(item).pt
																.getLatitudeE6());
												terminalPoint
														.setPointLonE6(mRes
																.getAllPoi()
																.get(item).pt
																.getLongitudeE6());
											}
											// Picking a destination after the pick-up was chosen
											// makes the order ready. Otherwise only the terminal
											// counts as chosen, and both states show the confirm
											// button.
											if (app.status == AppStatus.NORMAL_START_CHOSED) {
												app.status = AppStatus.NORMAL_READY;
											} else {
												app.status = AppStatus.NORMAL_TERMINAL_CHOSED;
											}
											setVisible(app.status);
										} catch (Exception e) {
											e.printStackTrace();
										}
										dialog.cancel();
									}
								});
						builder.create().show();
					}
				} else {
					Toast.makeText(BaiduMapActivity.this,
							R.string.map_info_location_faild, Toast.LENGTH_LONG)
							.show();
				}

			}

			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {

			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult plan,
					final int result) {
				// The old route is removed first, so at most one route this class tracks is shown.
				// The first route of the first plan is drawn.
				if ((plan != null) && (result == 0) ) {
					removeRouteOverlay();
					if (plan.getNumPlan() >= 0) {
						routeOverlay = new RouteOverlay(BaiduMapActivity.this,
								mapView);
						routeOverlay.setData(plan.getPlan(0).getRoute(0));
						ORIGIN_TERMINAL_DISTANCE = MyDistanceUtil.getKMDistance(plan.getPlan(0).getDistance());
						mapView.getOverlays().add(routeOverlay);
						String str = getString(R.string.baidu_map_origin_terminal_distance);
						originTerminalDistance.setText(String.format(str, ORIGIN_TERMINAL_DISTANCE+""));
						getString(R.string.baidu_map_taxi_money);
					}
				} 
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
			}

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				// Checked before this result is counted, so the flag is set on the next callback
				// after the fifth failure.
				if (noteFoundAddress >= 5) {
					baiduWEB = true;
				}
				if (error != 0) {
					noteFoundAddress++;
					Toast.makeText(BaiduMapActivity.this,
							R.string.map_info_location, Toast.LENGTH_LONG)
							.show();
				} else {
					// The city is kept for voice POI searches, which search within it.
					city = res.addressComponents.city;
					app.setCity(city);
					String strName = null;
					String strAdres = null;
					ArrayList<MKPoiInfo> poiList = res.poiList;
					// A null POI list leaves origin unchanged. An empty list stores null name and
					// address but still takes the geocoded point.
					if (poiList != null) {
						if (poiList.size() > 0) {
							strName = poiList.get(0).name;
							strAdres = poiList.get(0).address;
						}
						origin.setAddress(strAdres);
						origin.setAddressName(strName);
						if (res.geoPt != null) {
							origin.setPointLat(res.geoPt.getLatitudeE6());
							origin.setPointLon(res.geoPt.getLongitudeE6());
						}
						aboard.setText(String.format(loading, strName));
						locationBody.setText(strAdres);
						mapView.refresh();
					}

				}

			}

		});
		if (locData == null) {
			locData = new LocationData();
		}
		// Points the location source at this handler, so its fixes arrive as message 66.
		if (BaiduBaseStationT.baiduT != null) {
			BaiduBaseStationT.baiduT.setHandler(mHandler);
		}
		FunUtils.hideInputs(this);

		// On resume, DEFAULT stops any leftover poll. APPOINTMENT_READY places the order at once
		// through confirm().
		if (app.status == AppStatus.DEFAULT) {
			cancel.setVisibility(View.GONE);
			mapView.getController().setZoom(zoomCount);
			searchedit.setText(null);

			if (carInfo != null) {
				carInfo.stop();
			}

		} else if (app.status == AppStatus.APPOINTMENT_READY) {
			confirm();
		}
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "baidumapActivityrequestCode:" + requestCode + ";"
				+ "resultCode:" + resultCode);
		// Result 16 returns a Terminal, result 23 an Origin, and result 24 means the Appointment
		// singleton is filled. onResume, which Android calls after this method, then acts on the
		// status.
		if (requestCode == REQUEST_CODE && resultCode == 16) {// 下车点传递
			terminalPoint = (Terminal) data.getSerializableExtra(CODE);
			if (app.status == AppStatus.NORMAL_START_CHOSED) {
				app.status = AppStatus.NORMAL_READY;
			} else {
				app.status = AppStatus.NORMAL_TERMINAL_CHOSED;
			}
			setVisible(app.status);
		} else if (requestCode == REQUEST_CODE && resultCode == 23) {// 上车点传递
			origin = (Origin) data.getSerializableExtra(CODE);
			// Mirrors the destination rule: an origin chosen after the terminal makes the order
			// ready.
			if (app.status == AppStatus.NORMAL_TERMINAL_CHOSED) {
				app.status = AppStatus.NORMAL_READY;
			} else {
				app.status = AppStatus.NORMAL_START_CHOSED;
			}
			setVisible(app.status);
			// The map moves to the chosen origin, which also becomes the centre that confirmPR
			// uses.
			GeoPoint pt = new GeoPoint(origin.getPointLat(),
					origin.getPointLon());
			mapView.getController().animateTo(pt);
			centerPoint = pt;
			locationBody.setText(origin.getAddress());
			String str = getString(R.string.map_pick_up_location);
			String text = String.format(str, origin.getAddressName());
			aboard.setText(text);
		} else if (requestCode == REQUEST_CODE && resultCode == 24) {// 预约信息
			appoint = Appointment.getInstance();
			setVisible(app.status);
		}
	}

	/**
	 * 
	 * @param status
	 *            传递状态
	 */
	private void setVisible(AppStatus status) {
		// Only these four groups change the controls. Other statuses, such as NORMAL_START_CHOSED
		// or BIDDING, leave the screen as it is.
		if (status == AppStatus.NORMAL_TERMINAL_CHOSED
				|| status == AppStatus.APPOINTMENT_READY
				|| status == AppStatus.NORMAL_READY) {
			voice.setVisibility(View.GONE);
			searchedit.setVisibility(View.GONE);
			appointment.setVisibility(View.GONE);
			confirm.setVisibility(View.VISIBLE);
			taxi.setVisibility(View.GONE);
			share.setVisibility(View.VISIBLE);
			isTaxi.setVisibility(View.VISIBLE);
			// In the ready states the admin button shows a back icon and works as a back button in
			// onClick.
			admin.setBackgroundResource(R.drawable.appointment_back_default);
			controller.setZoom(zoomCount);
			cancel.setVisibility(View.GONE);
			originLayout.setVisibility(View.GONE);
			terminalLayout.setVisibility(View.GONE);
		} else if (status == AppStatus.SEARCHING_FOR_CAR) {
			voice.setVisibility(View.GONE);
			searchedit.setVisibility(View.GONE);
			appointment.setVisibility(View.GONE);
			taxi.setVisibility(View.GONE);
			confirm.setVisibility(View.GONE);
			share.setVisibility(View.GONE);
			isTaxi.setVisibility(View.GONE);
			admin.setBackgroundResource(R.drawable.admin);
			cancel.setVisibility(View.VISIBLE);
			originLayout.setVisibility(View.VISIBLE);
			terminalLayout.setVisibility(View.VISIBLE);
			// When either point is missing, the summary falls back to the appointment's start and
			// end text.
			if (origin != null && terminalPoint != null) {
				originNameAddress.setText(origin.getAddressName() + ":"
						+ origin.getAddress());
				terminalNameAddress.setText(terminalPoint.getAddressName()
						+ ":" + terminalPoint.getAddress());
			} else if (appoint != null) {
				originNameAddress.setText(appoint.getStartAdd());
				terminalNameAddress.setText(appoint.getEndAdd());
			}

		} else if (status == AppStatus.CAR_BIDDED) {
			voice.setVisibility(View.VISIBLE);
			searchedit.setVisibility(View.VISIBLE);
			appointment.setVisibility(View.VISIBLE);
			confirm.setVisibility(View.GONE);
			taxi.setVisibility(View.VISIBLE);
			share.setVisibility(View.GONE);
			isTaxi.setVisibility(View.GONE);
			cancel.setVisibility(View.GONE);
			admin.setBackgroundResource(R.drawable.admin);
			originLayout.setVisibility(View.GONE);
			terminalLayout.setVisibility(View.GONE);
			TAXI_MONEY = 0.0f;
			ORIGIN_TERMINAL_DISTANCE = 0.0f;
		} else if (status == AppStatus.DEFAULT) {
			voice.setVisibility(View.VISIBLE);
			searchedit.setVisibility(View.VISIBLE);
			appointment.setVisibility(View.VISIBLE);
			confirm.setVisibility(View.GONE);
			taxi.setVisibility(View.VISIBLE);
			share.setVisibility(View.GONE);
			isTaxi.setVisibility(View.GONE);
			cancel.setVisibility(View.GONE);
			admin.setBackgroundResource(R.drawable.admin);
			originLayout.setVisibility(View.GONE);
			terminalLayout.setVisibility(View.GONE);
			// Leaving for DEFAULT sets the destination and appointment to null, so the next order
			// needs them chosen again.
			terminalPoint = null;
			appoint = null;
		}
	}

	/**
	 * 移除路线规划图层
	 */
	private void removeRouteOverlay() {
		// Only takes the route out of the overlay list. Nothing here refreshes the map or clears
		// the routeOverlay field.
		if (routeOverlay != null) {
			mapView.getOverlays().remove(routeOverlay);
		}
	}

	@Override
	protected void onPause() {
		Log.i(TAG, "onPause()");
		// The map pauses before super.onPause, matching onResume, which resumes it first.
		mapView.onPause();
		// 清理
		System.gc();
		super.onPause();
	}

	@Override
	protected void onRestart() {
		Log.i(TAG, "onRestart();");
		mapView.refresh();
		super.onRestart();
	}

	@Override
	public void onClick(View v) {
		if (v == voice) {
			// Voice, appointment and search are all refused while a car is searched for or an
			// order is bidding or bid.
			if (app.status == AppStatus.SEARCHING_FOR_CAR) {
				ToastUtil.showShortToast(getString(R.string.baidu_map_is_searching_for_car), BaiduMapActivity.this);
				return;
			} else if(app.status == AppStatus.CAR_BIDDED || app.status == AppStatus.BIDDING) {
				ToastUtil.showShortToast(getString(R.string.baidu_map_have_one_order), BaiduMapActivity.this);
				return;
			}

			// Earlier dictation fragments are cleared so a new dictation does not add to the old
			// text.
			mIatResults.clear();
			// 显示听写对话框
			mIatDialog.setListener(recognizerDialogListener);
			mIatDialog.show();
			showTip(getString(R.string.repair_speak_now));
		} else if (v == appointment) {
			if (app.status == AppStatus.SEARCHING_FOR_CAR) {
				ToastUtil.showShortToast(getString(R.string.baidu_map_is_searching_for_car), BaiduMapActivity.this);
				return;
			} else if(app.status == AppStatus.CAR_BIDDED || app.status == AppStatus.BIDDING) {
				ToastUtil.showShortToast(getString(R.string.baidu_map_have_one_order), BaiduMapActivity.this);
				return;
			}
			Intent intent = new Intent(this, AppointmentActivity.class);
			intent.putExtra(CODE, 1);
			startActivityForResult(intent, REQUEST_CODE);
		} else if (v == searchedit) {
			if (app.status == AppStatus.SEARCHING_FOR_CAR) {
				ToastUtil.showShortToast(getString(R.string.baidu_map_is_searching_for_car), BaiduMapActivity.this);
				return;
			} else if(app.status == AppStatus.CAR_BIDDED || app.status == AppStatus.BIDDING) {
				ToastUtil.showShortToast(getString(R.string.baidu_map_have_one_order), BaiduMapActivity.this);
				return;
			}
			if (centerPoint == null) {
				ToastUtil.showShortToast(getString(R.string.baidu_map_cannot_located_later_try), BaiduMapActivity.this);
				return;
			} else {
				FunUtils.hideInputs(this);
				Intent intent = new Intent(this, TerminalSearchActivity.class);
				intent.putExtra(CODE, 1);
				startActivityForResult(intent, REQUEST_CODE);
			}
		} else if (v == myLocation) {
			if (System.currentTimeMillis() - lastLocateClick < 300) {
				return;
			}
			lastLocateClick = System.currentTimeMillis();
			// Recentres on the last fix only after the user has dragged since the previous
			// recentre, see isMoving.
			if (point != null && isMoving) {
				isMoving = false;
				mapView.getController().animateTo(point);
				if (point != centerPoint) {
					centerPoint = point;
					if (DEBUG) {
						mSearch.reverseGeocode(centerPoint);
					}
				}
			}
		} else if (v == admin) {
			if (app.status == AppStatus.SEARCHING_FOR_CAR) {
				ToastUtil.showShortToast(getString(R.string.baidu_map_is_searching_for_car), BaiduMapActivity.this);
				return;
			}
			// In the ready states this button cancels the draft and returns to DEFAULT, otherwise
			// it opens the side drawer.
			if (app.status == AppStatus.APPOINTMENT_READY
					|| app.status == AppStatus.NORMAL_TERMINAL_CHOSED
					|| app.status == AppStatus.NORMAL_READY) {
				app.status = AppStatus.DEFAULT;
				setVisible(app.status);
				String str = origin.getAddressName();
				aboard.setText(String.format(loading, str));
				locationBody.setText(origin.getAddress());
				searchedit.setText(null);
				admin.setBackgroundResource(R.drawable.admin);
			} else {
				drawlayout.openDrawer(Gravity.LEFT);
			}
		} else if (v == balloon) {
			Intent intent = new Intent(this, OriginPointActivity.class);
			Bundle bundle = new Bundle();
			// The current centre in E6 units is passed to the origin picker, and its reply comes
			// back as result 23.
			bundle.putInt("pointLat", centerPoint.getLatitudeE6());
			bundle.putInt("pointLon", centerPoint.getLongitudeE6());
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUEST_CODE);
		} else if (v == confirm) {
			if (app.status == AppStatus.BIDDING
					|| app.status == AppStatus.CAR_BIDDED) {
				ToastUtil.showShortToast(getString(R.string.baidu_map_have_one_order), BaiduMapActivity.this);
				return;
			}
			if (centerPoint == null) {
				ToastUtil.showLongToast(getString(R.string.baidu_map_cannot_located_later_try), BaiduMapActivity.this);
				return;
			}
			if (terminalPoint == null) {
				ToastUtil.showShortToast(getString(R.string.baidu_map_terminal_cannot_benull), BaiduMapActivity.this);
				return;
			} else if (origin != null && terminalPoint != null) {
				// The route is requested on a separate thread while confirm() below runs. The
				// route reaches onGetDrivingRouteResult on its own schedule.
				new Thread() {
					@Override
					public void run() {
						Log.i("zhenlong", "now to begin");
						MKPlanNode start = new MKPlanNode();
						MKPlanNode end = new MKPlanNode();
						// Both ends are given in the E6 map coordinates as stored.
						start.pt = new GeoPoint(origin.getPointLat(), origin.getPointLon());
						start.name = origin.getAddressName();
						end.pt = new GeoPoint(terminalPoint.getPointLatE6(), terminalPoint.getPointLonE6());
						end.name = terminalPoint.getAddressName();
						mSearch.drivingSearch(start.name, start, end.name, end);
						mapView.getController().setZoom(13);
					}
				}.start();
			}
			// The service URL is rechecked for the current centre before the order is sent.
			changeURL(this, centerPoint);// 判断是否在服务区
			confirm();
		} else if (v == cancel) {
			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			dialog.getWindow().setContentView(R.layout.order_cancel_dialog);
			dialog.getWindow()
					.findViewById(R.id.order_cancel_dialog_positive_button)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// Cancels the current order on the server, and
							// OrderCancelTask.onResult updates the screen.
							OrderCancelTask task = new OrderCancelTask();
							task.execute(order);
						}
					});
			dialog.getWindow()
					.findViewById(R.id.order_cancel_dialog_negative_button)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							return;
						}
					});
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes getIntent return the latest intent from now on.
		setIntent(intent);
	}

	@Override
	protected void onDestroy() {
		// The recognizer is cancelled before it is destroyed, and the map is released before
		// super.onDestroy.
		mIat.cancel();
		mIat.destroy();
		mapView.destroy();// 关闭百度地图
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

	private boolean confirmPR(boolean edit) {
		// Each confirmation builds a new Order. A validation failure here shows a toast and returns
		// false, and the partly filled Order is not sent.
		boolean ready = false;
		// The field is replaced before any check, so even a failed attempt drops the previous
		// Order held here.
		order = new Order();
		try {
			if (centerPoint.getLatitudeE6() < 0
					|| centerPoint.getLongitudeE6() < 0) {
				Toast.makeText(BaiduMapActivity.this,
						R.string.map_faild_point, Toast.LENGTH_LONG).show();
			} else if (!FunUtils.locationRoad(centerPoint.getLatitudeE6(),
					centerPoint.getLongitudeE6())) {
				Toast.makeText(BaiduMapActivity.this, R.string.map_faild_point,
						Toast.LENGTH_LONG).show();
			} else {
				UserInfo u = HUserInfoService.getInstance().queryOnly();

				if (u == null) {
					Toast.makeText(BaiduMapActivity.this,
							getString(R.string.repair_can_not_order),
							Toast.LENGTH_SHORT).show();
				} else {
					order.setCallBackPhoneNumber(u.getTelephone());
					order.setName(u.getName());
					order.setCustomerId(u.getCustomerId());
					order.setPersonNumber(1);// 人数
					order.setGender(u.getGender());
					// Appointment orders take every point and the time from appoint and need no
					// further checks.
					if (app.status == AppStatus.APPOINTMENT_READY) {
						order.setPickupPlace(appoint.getStartAdd());
						order.setDestn(appoint.getEndAdd());// 目的地
						order.setDestnLat(appoint.getPointEnd()
								.getLatitudeE6() + "");
						order.setDestnLon(appoint.getPointEnd()
								.getLongitudeE6() + "");
						order.setUserCarTime(String.valueOf(appoint
								.getDetailTime()));// 时间
						order.setLat(appoint.getPointStart().getLatitudeE6()
								+ "");
						order.setLon(appoint.getPointStart().getLongitudeE6()
								+ "");
						ready = true;

					} else if (app.status == AppStatus.NORMAL_TERMINAL_CHOSED
							|| app.status == AppStatus.NORMAL_READY) {
						// The converted point is kept apart, so centerPoint stays in map coordinates.
						GeoPoint googlePoint = FunUtils.baiduToGoogle(centerPoint);
						// The pick-up is sent in converted coordinates, while the destination's E6
						// values are sent as stored.
						order.setLat(String.valueOf(googlePoint
								.getLatitudeE6()));// 经纬度
						order.setLon(String.valueOf(googlePoint
								.getLongitudeE6()));
						// 下车点
						order.setDestn(terminalPoint.getAddressName() + ":"
								+ terminalPoint.getAddress());
						if (terminalPoint != null) {
							order.setDestnLat(terminalPoint.getPointLatE6()
									+ "");
							order.setDestnLon(terminalPoint.getPointLonE6()
									+ "");
						}
						// A pick-up without an address name cannot be ordered.
						if (StringUtil.isEmpty(origin.getAddressName())) {
							Toast.makeText(BaiduMapActivity.this,
									R.string.map_faild_point_one,
									Toast.LENGTH_LONG).show();

						} else {
							order.setPickupPlace(origin.getAddressName() + ":"
									+ origin.getAddress());
							// Normal orders ask for a car ten minutes ahead, e.g. now plus 600000
							// ms.
							order.setUserCarTime(String.valueOf(System
									.currentTimeMillis() + 10 * 60 * 1000));
							ready = true;
						}
					}

				}
			}
		} catch (Exception e) {
			Toast.makeText(BaiduMapActivity.this,
					getString(R.string.repair_can_not_order),
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		return ready;
	}

	private void confirm() {
		try {
			if (!confirmPR(false)) {
				return;
			}
			// Defaults: category 0, wait 5, no tips, no dead price. Merger is 1 when share is
			// checked, and order type becomes 1 for appointments.
			orderMore = new OrderMore();
			orderMore.setCategory(0);
			orderMore.setOrdertype(0);
			orderMore.setWait(5);
			orderMore.setTips(0);
			orderMore.setDeadPrice(0);
			orderMore.setMerger(share.isChecked() ? 1 : 0);
			if (app.status == AppStatus.APPOINTMENT_READY) {
				orderMore.setOrdertype(1);
			}
			order.setOrderMore(orderMore);

			final AsyncTask<String, Void, String> aTask = new AsyncTask<String, Void, String>() {

				@SuppressWarnings("unchecked")
				@Override
				protected String doInBackground(String... arg0) {
					Map<String, String> map = new HashMap<String, String>();
					try {
						map.put("URL", ConnUrl.msgOrderConn(order));
						orderresopce = HttpClientUtil.performWEBSERVICEOneRow(
								"OrderformByMobile.action", map, String.class,
								BaiduMapActivity.this);

					} catch (Exception e) {
						e.printStackTrace();
						// A request that throws gives no order id, which onPostExecute shows as a
						// failed order.
						return null;
					}
					return orderresopce.getResult();
				}

				@Override
				protected void onPostExecute(String result) {
					try {
						if (!TextUtils.isEmpty(result)) {
							if (result.equals("-1")) {
								DialogUtil.showLongToast(BaiduMapActivity.this,
										R.string.orderfiled);
							} else if (result.equals("-2")
									|| result.equals("-5")) {
								DialogUtil.showLongToast(BaiduMapActivity.this,
										R.string.cannotorders);
							} else if (result.equals("-3")) {
								DialogUtil.showLongToast(BaiduMapActivity.this,
										R.string.order_address_error);
							} else if (result.equals("-4")) {
								DialogUtil.showLongToast(BaiduMapActivity.this,
										R.string.order_phone_error);
							} else if (result.equals("-6")) {
								// For -6 and -7, only the local Order changes and a toast shows.
								// Nothing is resent here.
								order.getOrderMore().setTips(0);
								order.getOrderMore().setDeadPrice(0);
								DialogUtil.showLongToast(BaiduMapActivity.this,
										R.string.orderfileds);
							} else if (result.equals("-7")) {
								order.setUserCarTime(String.valueOf(System
										.currentTimeMillis() + 5 * 60 * 1000));
								DialogUtil.showLongToast(BaiduMapActivity.this,
										R.string.orderfileds);
							} else {
								String myresult = result.trim();
								Log.i("LEO", "myresult:" + myresult);
								// Any other reply is taken as the order id. The order is saved
								// first, and orderMore then gets its order id and database row id
								// before being saved.
								order.setOrderid(myresult);
								if (HOrderService.getInstance().insertOrUpdate(
										order) != -1) {
									orderMore.setOrderid(order.getOrderid());
									orderMore.setOid((int) order.getId());
									order.getOrderMore().setOrderid(
											order.getOrderid());
									order.getOrderMore().setOid(
											(int) order.getId());
									HOrderMoreService.getInstance().add(
											orderMore);// 保存
									// Only a successful save switches the screen to searching and
									// starts polling. A failed save changes nothing on screen.
									app.status = AppStatus.SEARCHING_FOR_CAR;
									setVisible(app.status);
									if (carInfo != null) {
										carInfo.stop();
									}
									carInfo = new CarInfo();
									new Thread(carInfo).start();
								}
							}
						} else {
							DialogUtil.showLongToast(BaiduMapActivity.this,
									R.string.orderfiled);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			// execute is posted to the UI thread, where AsyncTask must be started.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					aTask.execute();

				}
			});
		} catch (Exception e) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(BaiduMapActivity.this,
							R.string.map_faild_order, Toast.LENGTH_LONG).show();
				}
			});
			e.printStackTrace();
		}
	}

	private boolean checkNow(GeoPoint point) {
		// && binds tighter than ||, so the check passes when five minutes have passed, or the last
		// load failed, or both more than 5 s have passed and the point moved over 2000 by
		// GeometryUtil.distance (or there is no last point). For example, 10 s after a good load
		// with a move of 3000 it passes, and with a move of 500 it does not.
		return System.currentTimeMillis() - lastNearByRequest > longload || !lastLoad
				|| System.currentTimeMillis() - lastNearByRequest > (5 * 1000)
				&& (lastPoint == null
						|| GeometryUtil.distance(point.getLongitudeE6() / 1e6,
								point.getLatitudeE6() / 1e6,
								lastPoint.getLongitudeE6() / 1e6,
								lastPoint.getLatitudeE6() / 1e6) > 2000);

	}

	/**
	 * 当手指抬起时，在地图中心显示附近的空车
	 */
	private void nearByCar(GeoPoint point) {
		try {
			// Points with a negative latitude or a longitude below 1 are skipped.
			if (point == null || point.getLatitudeE6() < 0
					|| point.getLongitudeE6() < 1) {
				return;
			}
			boolean now = checkNow(point); // 避免刷新太频繁
			if (!now || nearbyCarNow) {
				return;
			}
			// The time is taken when the request starts, so throttling counts from the attempt,
			// not from its reply.
			lastNearByRequest =System.currentTimeMillis();
			// Built once with the customer id of the stored user, and only the radius and position
			// change afterwards.
			if (taxiInfo == null) {
				taxiInfo = new TaxiInfo();
				UserInfo user = HUserInfoService.getInstance().queryOnly();
				taxiInfo.setCustomerId(user.getCustomerId());
			}
			taxiInfo.setRadius(StaticValues.RADIUS);
			// The point is converted for the server, and this converted value is what lastPoint
			// keeps at the end.
			point = FunUtils.baiduToGoogle(point);
			double lat = point.getLatitudeE6() / 1E6;
			double lon = point.getLongitudeE6() / 1E6;
			taxiInfo.setLat(lat);
			taxiInfo.setLon(lon);
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		// The request is made in longExcute and its reply handled in uiUpdate, with
		// LongOperation's dialog turned off.
		new LongOperation(BaiduMapActivity.this, new LongOperation.Excution() {
			public void longExcute() {
				nearbyCarNow = true;
				Map<String, String> map = new HashMap<String, String>();
				try {
					map.put("URL", ConnUrl.msgNearEmptyCar(taxiInfo));

					resopce = HttpClientUtil.performWEBSERVICEOneRow(
							"regionSeekCar.action", map, String.class,
							BaiduMapActivity.this);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void uiUpdate() {
				nearbyCarNow = false;
				Log.i("LEO", "UIUpdated");
				try {
					// An empty reply marks the load as failed. "-1" and an unparsable list leave
					// the markers and lastLoad unchanged.
					if (!TextUtils.isEmpty(resopce.getResult())) {
						if (!resopce.getResult().equals("-1")) {
							List<TaxiInfo> emptytaxi = TaxiInfoJosn
									.msgNearBy(resopce.getResult());
							if (emptytaxi == null) {
								Log.i("LEO", "emptytaxi == null");
							} else {
								boolean success = true;
								if (success) {
									lastLoad = true;
									// All old car markers are cleared. Each car's degrees become
									// E6 and are converted back to map coordinates, with the car
									// number as the marker's snippet.
									itemizedOverlay.removeOverlayAll();
									for (int i = 0; i < emptytaxi.size(); i++) {
										GeoPoint carPoint = new GeoPoint(
												(int) (emptytaxi.get(i)
														.getLat() * 1e6),
												(int) (emptytaxi.get(i)
														.getLon() * 1e6));
										carPoint = FunUtils.googleToBaidu(carPoint);
										OverlayItem carMarker = new OverlayItem(carPoint,getString(R.string.carnumber),emptytaxi.get(i).getCarno());
										itemizedOverlay.addOverlay(carMarker);
									}
									if (!overlays.contains(itemizedOverlay)) {
										overlays.add(itemizedOverlay);
									}
									mapView.refresh();
								} else {
									lastLoad = false;
								}
							}
						}
					} else {
						lastLoad = false;
					}
				} catch (Exception e) {
					lastLoad = false;
					e.printStackTrace();
				}
			}
		}).setShowDialog(false).execute();

		lastPoint = point;
	}

	long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back in a ready state discards the draft and returns to DEFAULT. While searching, it
			// only shows a toast.
			if (app.status == AppStatus.APPOINTMENT_READY
					|| app.status == AppStatus.NORMAL_TERMINAL_CHOSED
					|| app.status == AppStatus.NORMAL_READY) {
				app.status = AppStatus.DEFAULT;
				setVisible(app.status);
				aboard.setText(getString(R.string.map_pick_up_location));
				locationBody.setText(origin.getAddress());
				searchedit.setText(null);
				return false;
			} else if (app.status == AppStatus.SEARCHING_FOR_CAR) {
				ToastUtil.showShortToast(getString(R.string.baidu_map_order_is_effect), BaiduMapActivity.this);
				return false;
			} else {
				// Two presses within 2000 ms exit. For example, presses at 0 and 1500 ms exit,
				// while presses at 0 and 2500 ms only show the toast again. Exiting stops GPS
				// scanning, opens MainActivity with the logout flag, finishes and ends the
				// process.
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					ToastUtil.showShortToast(getString(R.string.exit_app), BaiduMapActivity.this);
					exitTime = System.currentTimeMillis();
				} else {
					Intent intent = new Intent(this, MainActivity.class)
							.setFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP));
					intent.putExtra("logout", true);
					 GPSUtil.stopScan(this);// 服务关闭
					startActivity(intent);
					finish();
					AnimationUtil.AnimationTranslateToAlphas(this);
					System.exit(0);
				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 参数设置
	 */
	public void setParam() {
		// The same "zh_cn" value is used for both language and accent.
		String language = "zh_cn";
		// 清空参数
		mIat.setParameter("params", null);
		// 设置听写引擎
		mIat.setParameter("engine_type", mEngineType);
		mIat.setParameter("domain", "iat");
		// 设置返回结果格式
		mIat.setParameter("result_type", "json");
		mIat.setParameter("language", language);
		mIat.setParameter("accent", language);
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter("vad_bos", "5000");
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
		mIat.setParameter("vad_eos", "1000");
		// 设置标点符号
		mIat.setParameter("asr_ptt", "0");
		// 设置听写结果是否结果动态修正，为“1”则只报出最后的结果
		// 设置成“0”则可看到动态的结果
		mIat.setParameter("asr_dwa", "0");
	}

	/**
	 * 听写监听器。
	 */
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		// Every result, the last one included, goes to printResult, which acts only on
		// odd-numbered calls.
		public void onResult(RecognizerResult results, boolean isLast) {
			printResult(results);
		}

		/**
		 * 识别回调错误.
		 */
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
		}

	};

	/**
	 * 初始化监听器。
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			Log.i(TAG, "SpeechRecognizer init() code = " + code);
			if (code != ErrorCode.SUCCESS) {
				showTip("init failed and the error code is:" + code);
			}
		}
	};

	private void showTip(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	private void printResult(RecognizerResult results) {
		// Odd calls are handled and even calls reset the count to 0, so calls 1, 3, 5 and so on
		// are processed and every other one is skipped.
		voiceSearch++;
		if (voiceSearch % 2 != 0) {
			Log.i(TAG, "now use printResult" + results);
			String text = JsonParser.parseIatResult(results.getResultString());
			String sn = null;
			// 读取json结果中的sn字段
			try {
				JSONObject resultJson = new JSONObject(results.getResultString());
				// optString gives an empty key when "sn" is missing, so such results overwrite one
				// another.
				sn = resultJson.optString("sn");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mIatResults.put(sn, text);
			StringBuffer resultBuffer = new StringBuffer();
			for (String key : mIatResults.keySet()) {
				resultBuffer.append(mIatResults.get(key));
			}
			searchedit.setText(resultBuffer.toString());
			// The text is filled in before the network check, so it stays visible even when
			// offline.
			if (!HttpClientUtil.checkNetConn(this)) {
				DialogUtil.showLongToast(this,
						R.string.dadi_ordering_nointent);
				return;
			}
			String trim = searchedit.getText().toString().trim();
			if (trim != null && trim.length() > 0) {
				if (baiduWEB) {// 若未找到地点
					DialogUtil.showShortToast(this,
							R.string.map_info_baiduweb_info);
					Log.i(TAG, "baiduWEB=true:use baidu inverse code");
				} else {
					if (StringUtil.isEmpty(trim)) {
						Log.i(TAG, "the terminal is null");
					} else {
						Log.i(TAG, "baiduWEB=false:did not use baidu inverse code");
						// Searches within the city from the last successful reverse geocode, and
						// results go to onGetPoiResult.
						mSearch.poiSearchInCity(city, trim);
					}
					DialogUtil.showShortToast(this, R.string.map_search_now);
				}
			} else {
				Toast.makeText(this,
						getString(R.string.repair_please_edit_terminal),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			voiceSearch = 0;
		}
	}

	/**
	 * Handles the server reply to a cancel. An empty reply or "-1" shows a failure toast and
	 * leaves the order and screen as they were.
	 */
	private class OrderCancelTask extends CancelTask {

		@Override
		protected void onResult(HashMap<String, String> result) {
			if (TextUtils.isEmpty(result.get("result"))) {
				// 无法连接至服务器
				DialogUtil.showLongToast(BaiduMapActivity.this,
						R.string.order_cancle_tost_faild);
			} else if (result.get("result").equals("-1")) {
				DialogUtil.showLongToast(BaiduMapActivity.this,
						R.string.order_cancle_tost_faild);
			} else {
				// The old state is kept so it can be restored in memory if the database update
				// fails. The screen returns to DEFAULT whatever the update's outcome.
				int state = order.getState();
				order.setState(OrderStatus.CANCEL_CONFIRMED);
				cancel.setVisibility(View.GONE);
				app.status = AppStatus.DEFAULT;
				searchedit.setText(null);
				aboard.setText(String.format(loading,
						origin.getAddressName()));
				locationBody.setText(origin.getAddress());
				setVisible(app.status);
				mapView.getController().setZoom(zoomCount);
				removeRouteOverlay();
				// Only after a successful save is the cancellation logged, the poll stopped, and
				// order and appoint set to null.
				if (HOrderService.getInstance().update(order) != -1) {
					DialogUtil.showLongToast(BaiduMapActivity.this,
							R.string.order_cancle_tost);// 保存用户取消订单
					HOrderSequenceService.getInstance().shortInsert(
							order.getOrderid(),
							4,
							4,
							order.getStateInfo(BaiduMapActivity.this),
							System.currentTimeMillis());
					if (carInfo != null) {
						carInfo.stop();
					}
					if (order != null) {
						order = null;
					}
					if (appoint != null) {
						appoint = null;
					}
				} else {
					order.setState(state);
				}
				cancel.setVisibility(View.GONE);
			}
		}
	}
}
