/*
 * Shows one taxi order's driver details and, based on how the screen was entered and on the
 * order's state, one of three things: a map with the car's live position, the route the car
 * recorded, or a cancelled notice. onCreate reads the Order from the intent extras and loads the
 * taxi, extra-info and assessment rows for its id from local services. It then chooses which
 * buttons and map to show. A CarInfo thread polls the car's location every six seconds and posts
 * each reply to handler, which parses it, moves the car marker, updates the distance text and
 * warns once when the car is near. Cancel, state-check and rating requests run as background tasks
 * whose results update the order, local storage and the views.
 */
package net.dorlevik.cab.ui.activitys;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.HashMap;
import java.util.Map;

import net.dorlevik.cab.bdtype.OrderStatus;
import net.dorlevik.cab.R;
import net.dorlevik.cab.StaticValues;
import net.dorlevik.cab.TaxiApplication;
import net.dorlevik.cab.bean.AppStatus;
import net.dorlevik.cab.bean.Assess;
import net.dorlevik.cab.bean.Order;
import net.dorlevik.cab.bean.OrderMore;
import net.dorlevik.cab.bean.OrderTaxi;
import net.dorlevik.cab.bean.TaxiInfo;
import net.dorlevik.cab.bean.TerminalOverlayItem;
import net.dorlevik.cab.communication.RequestResult;
import net.dorlevik.cab.connurl.ConnUrl;
import net.dorlevik.cab.datebase.service.HAssessService;
import net.dorlevik.cab.datebase.service.HOrderMoreService;
import net.dorlevik.cab.datebase.service.HOrderService;
import net.dorlevik.cab.datebase.service.HOrderTaxiService;
import net.dorlevik.cab.map.orerlay.BaiduTrackOverlay;
import net.dorlevik.cab.preferences.Preferences;
import net.dorlevik.cab.task.impl.BaiduBaseStationT;
import net.dorlevik.cab.util.DialogUtil;
import net.dorlevik.cab.util.FunUtils;
import net.dorlevik.cab.util.HttpClientUtil;
import net.dorlevik.cab.util.MyDistanceUtil;
import net.dorlevik.cab.util.ToastUtil;
import net.dorlevik.localrequest.baidu.BaiduLocation;
import net.dorlevik.localrequest.baidu.bean.LocationDatas;
import net.dorlevik.localrequest.google.bean.Plocation;
import net.dorlevik.toolkit.StringUtil;
import net.dorlevik.toolkit.ui.AnimationUtil;

public class OrderActivity extends BaseActivity implements View.OnClickListener {

	private static String TAG = "OrderActivity";

	/**
	 * When true, the order, car number, customer id, raw track replies and parsed coordinates are
	 * written to the log.
	 */
	private static boolean DEBUG = true;

	/**
	 * Public static mode flag read by onCreate to start live car polling; back, BACK key and a
	 * successful cancel reset it to false.
	 */
	public static boolean IS_ORDER_IN = false;

	/**
	 * Public static mode flag for viewing a trip record; onCreate picks a layout by orderType and
	 * state when it is set.
	 */
	public static boolean IS_TRIP_IN = false;

	/**
	 * Only read here; while false, each location update checks whether the car is within distance.
	 */
	private static boolean IS_CAR_ARRIVED = false;

	/**
	 * Private and static, so once the nearness dialog has shown it stays true for the life of the
	 * process, as nothing in this class sets it back.
	 */
	private static boolean IS_REMIND = false;

	private static boolean IS_ORDER_COMPLETE = false;

	/**
	 * Static: onCreate sets it from the stored rating, and tapping evaluate sets it to true.
	 */
	private static boolean IS_ASSESSED = false;

	/**
	 * Static and only assigned when a stored assessment exists, so it can carry over from an
	 * earlier instance.
	 */
	private static boolean IS_EVALUATION = false;

	/**
	 * Reused across CAR_LOCATION messages; an empty reply skips parsing, so the last parsed
	 * coordinates are drawn again.
	 */
	private TaxiInfo newinfo;

	private Order order = null;

	private OrderTaxi taxi = null;

	private OrderMore more;

	private String orderId;

	private ImageView photo;

	private RatingBar bar;

	private TextView name;

	private TextView number;

	private TextView company;

	private Button call;
	
	private Button back;

	private TextView cancel;

	/**
	 * Order state captured once in onCreate; later server state changes go into order, not here.
	 */
	private int state;

	private String driverPhone;

	/**
	 * carPhone and driverPhone are filled by showDriverInfo; the call button prefers carPhone.
	 */
	private String carPhone;

	private TextView canceled;

	private Button toMain;

	private View line;

	private Button complete;

	private Button track;

	private TextView distanceAndTime;

	private Button evaluate;

	/**
	 * Inflated again on every car update and added to the map view hidden.
	 */
	public static View mPopView = null;

	// 百度地图
	MapController controller;

	LayoutInflater inflater;

	public MapView mapView;

	private MKMapViewListener mMapListener = null;

	MyLocationOverlay mLocationOverlay = null;

	// 百度定位
	LocationDatas locData;

	/**
	 * Reference position for the distance text and nearness check: first the saved preference
	 * location, then any location message, or the first point of a drawn track.
	 */
	private GeoPoint point = null;

	/**
	 * Car position after conversion by FunUtils.GPointToBaiduPoint.
	 */
	private GeoPoint carPoint = null;

	/**
	 * Holds the car marker; the last item is removed before each new one is added, so it keeps a
	 * single car.
	 */
	public BaiduTrackOverlay trackOverlay;

	OverlayItem carplace;

	BMapManager manager;

	private CarInfo carInfo;

	/**
	 * Reply holders written by the background requests and read right after each call.
	 */
	RequestResult<String> locationResopce = null;

	RequestResult<String> cancleresopce = null;

	RequestResult<String> stateResopce = null;

	RequestResult<String> trackResopce = null;

	RequestResult<String> assessresopce = null;

	/**
	 * Nearness threshold compared with MyDistanceUtil.getDistance, in that method's unit.
	 */
	private int distance = 100;

	private static final int CAR_LOCATION = 0;

	private static final int CAR_TRACK = 1;

	/**
	 * Rating from the latest EvaluateTask; doInBackground stores it so onPostExecute can save the
	 * same value.
	 */
	private static int assess = 0;

	/**
	 * Read from OrderMore; 1 selects the trip layout without a map, any other value the map
	 * layout.
	 */
	private int orderType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_driver);
		// getExtras() must be non-null; an absent "order" extra shows a toast and ends the screen
		// before any view is bound.
		order = (Order) getIntent().getExtras().getSerializable("order");
		if (order == null) {
			ToastUtil.showShortToast(getString(R.string.order_driver_order_gonna_exception), this);
			finish();
			return;
		}
		state = order.getState();
		orderId = order.getOrderid();
		if (DEBUG) {
			Log.i("OrderDebug", order.toString());
		}
		// Either lookup may return null; showDriverInfo falls back to placeholder text and
		// orderType stays 0.
		taxi = HOrderTaxiService.getInstance().getTaxiInfo(orderId);

		more = HOrderMoreService.getInstance().queryByOrderId(orderId);

		Assess assess = HAssessService.getInstance().query(orderId);
		// IS_ASSESSED is static, so it is set for each order from its stored rating. With no
		// stored assessment, IS_EVALUATION keeps whatever an earlier instance left.
		IS_ASSESSED = assess != null && assess.getServiceEvaluate() != 0;
		if (assess != null) {
			// 判断是否已经评价
			if (assess.getServiceEvaluate() == 0) {
				IS_EVALUATION = false;
			} else {
				IS_EVALUATION = true;
			}
		}

		// init has to follow the loads above because it reads order's state and shows the taxi's
		// details.
		init();
		StaticValues.context = this;
		// 在订单接收页面 和已接送订单界面现实调度器车辆位置信息
		if (HttpClientUtil.checkNetConn(this)) {
			// Live order: map set up, any running poller stopped so only one thread polls, then
			// complete, track and cancel shown and a new poller started.
			if (IS_ORDER_IN) {// if order is in
				initBaidu();
				if (carInfo != null)
					carInfo.stop();
				// if the order is accepted be TM will begin track order place's
				// location of car
				complete.setVisibility(View.VISIBLE);
				track.setVisibility(View.VISIBLE);
				cancel.setVisibility(View.VISIBLE);
				carInfo = new CarInfo();
				new Thread(carInfo).start();
			}
			// Trip record: with orderType 1, for example a BIDDED order hides the map and shows
			// cancel and back-to-main, while a COMPLATED one enables evaluate only if no rating is
			// stored.
			if (IS_TRIP_IN) {
				if (more != null) {
					orderType = more.getOrdertype();
				}
				if (orderType == 1) {
					if (state == OrderStatus.BIDDED || state == OrderStatus.DISPATCHED) {
						mapView.setVisibility(View.GONE);
						cancel.setVisibility(View.VISIBLE);
						toMain.setVisibility(View.VISIBLE);
					} else if (state == OrderStatus.CANCEL_CONFIRMED || state == OrderStatus.CANCELLING || state == OrderStatus.FREEED) {
						// if the order is over means canceled will display an
						// message
						mapView.setVisibility(View.GONE);
						cancel.setVisibility(View.GONE);
						canceled.setVisibility(View.VISIBLE);
						toMain.setVisibility(View.VISIBLE);
					} else if (state == OrderStatus.COMPLATED) {
						mapView.setVisibility(View.GONE);
						toMain.setVisibility(View.GONE);
						if (IS_ASSESSED) {
							evaluate.setEnabled(false);
						} else {
							evaluate.setEnabled(true);
						}
					}
				} else {
					if (state == OrderStatus.COMPLATED) {
						if (IS_ASSESSED) {
							evaluate.setEnabled(false);
						} else {
							evaluate.setEnabled(true);
						}
						// showCarTrack's result centres the map on the track's first point.
						initBaidu();
						cancel.setVisibility(View.GONE);
						complete.setVisibility(View.GONE);
						track.setVisibility(View.GONE);

						// 停止百度定位
						BaiduLocation.getInstance().stopLinstener();
						BaiduBaseStationT.islocated = false;

						toMain.setVisibility(View.GONE);

						showCarTrack();
					} else if (state == OrderStatus.CANCEL_CONFIRMED || state == OrderStatus.CANCELLING || state == OrderStatus.CANCELLINGS || state == OrderStatus.FREEED) {
						// if the order is over means canceled will display an
						// message
						mapView.setVisibility(View.GONE);
						Log.i("OrderDebug", "the order is here");
						cancel.setVisibility(View.GONE);
						toMain.setVisibility(View.VISIBLE);
						canceled.setVisibility(View.VISIBLE);
						evaluate.setEnabled(false);
					} else if (state == OrderStatus.BIDDED || state == OrderStatus.CUSTOMER_GOTON || state == OrderStatus.DISPATCHED || state == OrderStatus.SPECIFY_MDT_CONFIRM) {
						// Orders still in progress get live polling as in the live-order mode,
						// with track and complete shown.
						initBaidu();
						track.setVisibility(View.VISIBLE);
						complete.setVisibility(View.VISIBLE);

						if (carInfo != null) {
							carInfo.stop();
						}
						// 开始请求车辆最新信息
						carInfo = new CarInfo();
						new Thread(carInfo).start();
					}
				}
			}

		}
	}

	/**
	 * Binds the views, makes this activity their click listener, hides every optional control and
	 * disables evaluate; onCreate then reveals what the mode needs.
	 */
	private void init() {
		back = (Button) findViewById(R.id.order_driver_back);
		cancel = (TextView) findViewById(R.id.order_driver_cancel);
		call = (Button) findViewById(R.id.order_driver_call);
		photo = (ImageView) findViewById(R.id.order_driver_photo);
		bar = (RatingBar) findViewById(R.id.order_drive_star);
		name = (TextView) findViewById(R.id.order_driver_info_name);
		number = (TextView) findViewById(R.id.order_driver_info_number);
		company = (TextView) findViewById(R.id.order_driver_info_company);
		canceled = (TextView) findViewById(R.id.order_driver_iscanceled);
		mapView = (MapView) findViewById(R.id.order_driver_map);
		toMain = (Button) findViewById(R.id.order_driver_backto_main);
		line = findViewById(R.id.order_driver_line);
		complete = (Button) findViewById(R.id.order_driver_is_complete);

		track = (Button) findViewById(R.id.order_driver_check_track);
		distanceAndTime = (TextView) findViewById(R.id.order_driver_distance_time);
		evaluate = (Button) findViewById(R.id.order_driver_evalute);
		inflater = getLayoutInflater();
		// set listeners
		back.setOnClickListener(this);
		cancel.setOnClickListener(this);
		call.setOnClickListener(this);
		toMain.setOnClickListener(this);
		complete.setOnClickListener(this);
		track.setOnClickListener(this);
		evaluate.setOnClickListener(this);

		complete.setVisibility(View.GONE);
		canceled.setVisibility(View.GONE);
		cancel.setVisibility(View.GONE);
		track.setVisibility(View.GONE);
		toMain.setVisibility(View.GONE);
		evaluate.setEnabled(false);
		showDriverInfo();
		if (order.getState() == OrderStatus.COMPLATED) {
			complete.setVisibility(View.GONE);
			track.setVisibility(View.GONE);
			toMain.setVisibility(View.GONE);
		}
	}

	/**
	 * The map manager is created once per activity; the zoom is set to 15 and a location overlay
	 * with compass is added to the map.
	 */
	private void initBaidu() {
		if (manager == null) {
			manager = new BMapManager(OrderActivity.this);
			manager.init(app.mStrKey, new TaxiApplication.myGeneralListener());
		}
		mapView.getController().setZoom(15);
		mapView.getController().enableClick(true);
		mapView.setBuiltInZoomControls(false);
		mapView.setDoubleClickZooming(true);
		BaiduLocation.getInstance().setContext(this);
		// 注册地图触摸事件监听器
		mMapListener = new MKMapViewListener() {
			public void onClickMapPoi(MapPoi mapPoiInfo) {
			}

			public void onGetCurrentMap(Bitmap b) {

			}

			public void onMapAnimationFinish() {

			}

			@Override
			public void onMapMoveFinish() {

			}
		};
		mapView.regMapViewListener(app.mBMapManager, mMapListener);
		mLocationOverlay = new MyLocationOverlay(mapView);
		// 添加定位图层
		mapView.getOverlays().add(mLocationOverlay);
		mLocationOverlay.enableCompass();

		// A stored latitude of 1 or less is treated as no saved fix; degrees are scaled by 1e6
		// into GeoPoint microdegrees, so 31.2 becomes 31200000.
		if (Preferences.getLocal(this).getLat() > 1) {
			Plocation local = Preferences.getLocal(this);
			point = new GeoPoint((int) (local.getLat() * 1e6), (int) (local.getLng() * 1e6));
			if (controller == null) {
				controller = mapView.getController();
			}
			controller.setCenter(point);
			controller.setZoom(15);
		}
	}

	/**
	 * With taxi null every text field shows the fallback text and the rating bar shows 0.
	 */
	private void showDriverInfo() {
		String driverName = null;
		String driverNumber = null;
		String driverCompany = null;
		int level = 0;
		if (taxi != null) {
			driverName = taxi.getDriverName();
			driverNumber = taxi.getLicenseNumber();
			driverCompany = taxi.getCompanyName();
			carPhone = taxi.getCarPhone();
			driverPhone = taxi.getDriverPhone();
			level = taxi.getLevel();
			Log.i("OrderDebug", "taxi.getLevel()::::" + taxi.getLevel());
		}
		setInfo(driverName, name);
		setInfo(driverNumber, number);
		setInfo(driverCompany, company);
		bar.setRating(level);
	}

	private void setInfo(String str, TextView view) {
		// Null, empty and the literal string "null" all show the fallback text instead.
		if (str != null && !"".equals(str) && !"null".equals(str)) {
			view.setText(str);
		} else {
			view.setText("未知");
		}
	}

	@Override
	protected void onResume() {
		// Points the shared location task at this screen's handler so its messages arrive here.
		if (BaiduBaseStationT.baiduT != null) {
			BaiduBaseStationT.baiduT.setHandler(handler);
		}
		// mapView is null when onCreate ended early because the order was missing.
		if (mapView != null) {
			Log.i("OrderDebug", "mapView.onResume();");
			mapView.onResume();
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Handled apart from the chain below: opens the map screen and finishes this one.
		if (v == toMain) {
			Intent intent = new Intent(this, BaiduMapActivity.class);
			startActivity(intent);
			finish();
			AnimationUtil.AnimationPushToRight(OrderActivity.this);
		}
		// constrol click Button back
		if (v == back) {
			// Only one flag is cleared, live mode first; the poller is stopped so no more messages
			// reach this screen.
			if (IS_ORDER_IN) {
				if (carInfo != null) {
					carInfo.stop();
				}
				IS_ORDER_IN = false;
			} else if (IS_TRIP_IN) {
				IS_TRIP_IN = false;
			}
			finish();
			AnimationUtil.AnimationPushToRight(OrderActivity.this);
		}

		else if (v == cancel) {
			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			// The custom layout is set on the dialog's window after show(), and the buttons are
			// looked up in that window.
			dialog.getWindow().setContentView(R.layout.order_cancel_dialog);
			dialog.getWindow().findViewById(R.id.order_cancel_dialog_positive_button).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Confirming runs OrderCancelTask on the current order;
					// OrderCancelTask.onResult applies the reply.
					OrderCancelTask task = new OrderCancelTask();
					task.execute(order);
				}
			});

			dialog.getWindow().findViewById(R.id.order_cancel_dialog_negative_button).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					dialog.dismiss();
				}
			});
		}

		else if (v == call) {
			String phone = carPhone;
			// Prefers the car phone and falls back to the driver phone: with carPhone empty and
			// driverPhone "123" it dials tel:123. Failures starting the call, such as a
			// SecurityException for ACTION_CALL, are caught and shown as a toast.
			if (TextUtils.isEmpty(carPhone) && TextUtils.isEmpty(driverPhone)) {
				ToastUtil.showShortToast(getString(R.string.order_driver_cannot_get_telephone), this);
			} else {
				if (TextUtils.isEmpty(carPhone) && !TextUtils.isEmpty(driverPhone)) {
					phone = driverPhone;
				}
				try {
					Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
					startActivity(phoneIntent);
				} catch (Exception e) {
					DialogUtil.showLongToast(this, R.string.orderinfo_phone_failed);
					e.printStackTrace();
				}
			}
		}

		else if (v == complete) {
			// Marks completion only on screen: enables track and evaluate, stops polling and hides
			// cancel without sending anything to the server.
			track.setEnabled(true);
			evaluate.setEnabled(true);
			if (carInfo != null) {
				carInfo.stop();
			}
			cancel.setVisibility(View.GONE);

		}

		else if (v == track) {
			// Asks the server for the order's state; only a COMPLATED reply leads to drawing the
			// route.
			OrderStateTask task = new OrderStateTask();
			task.execute(order);
		}

		else if (v == evaluate) {
			IS_ASSESSED = true;
			if (IS_EVALUATION || IS_ASSESSED) {
				// 弹出dialog
				final AlertDialog dialog = new AlertDialog.Builder(this).create();
				dialog.show();
				dialog.getWindow().setContentView(R.layout.evaluate_dialog);
				// The three buttons send ratings 1, 2 and 3 through EvaluateTask.
				dialog.getWindow().findViewById(R.id.order_driver_evaluate_very_good).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						EvaluateTask task = new EvaluateTask();
						task.execute(1);

					}
				});

				dialog.getWindow().findViewById(R.id.order_driver_evaluate_good).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						EvaluateTask task = new EvaluateTask();
						task.execute(2);
					}
				});

				dialog.getWindow().findViewById(R.id.order_driver_evaluate_bad).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						EvaluateTask task = new EvaluateTask();
						task.execute(3);
					}
				});

			} else {
				ToastUtil.showShortToast(getString(R.string.order_driver_you_have_assess_already), this);
			}

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every BACK down event is consumed; the screen finishes only when one of the two mode
		// flags was set, though the slide animation runs either way.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (IS_ORDER_IN) {
				if (carInfo != null) {
					carInfo.stop();
				}
				IS_ORDER_IN = false;
				finish();
			} else if (IS_TRIP_IN) {
				IS_TRIP_IN = false;
				finish();
			}
			AnimationUtil.AnimationPushToRight(OrderActivity.this);
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Runs on the CarInfo thread; the blocking request's reply goes to handler in a Message bundle
	 * so views change on the main thread. Any exception, including a null reply, is logged and
	 * that poll is skipped.
	 */
	private void getCarLocation() {

		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("URL", ConnUrl.msgGetCarInfo(order.getCarno(), order.getCustomerId()));
			if (DEBUG)
				Log.i(TAG, "carNum:" + order.getCarno() + ";customId:" + order.getCustomerId());
			locationResopce = HttpClientUtil.performWEBSERVICEOneRow("queryCarByCarno.action", map, String.class, this);
			Message msg = new Message();
			msg.what = CAR_LOCATION;
			Bundle data = new Bundle();
			data.putString("location", locationResopce.getResult());
			msg.setData(data);
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The reply is '#'-separated: the first field must be non-empty and not "null", and the rest
	 * are "lat&lng" points. "x#a&b#c&d" gives ["a&b", "c&d"]; "x#a&b" gives null, so fewer than
	 * two points means no route.
	 */
	private String[] parseTrack(String track) {
		String[] data = null;
		String[] result = track.split("#");
		if (!StringUtil.isEmpty(result[0]) && !"null".equals(result[0])) {
			data = new String[result.length - 1];

			if (DEBUG)
				Log.i(TAG, "the length of data is:" + data.length);

			if (result.length > 2) {
				for (int i = 1; i < result.length; i++)
					data[i - 1] = result[i];
				if (DEBUG)
					Log.i(TAG, "the data is:" + data.toString());
			} else {
				data = null;
			}
		}
		return data;
	}

	/**
	 * The request runs in the background and onPostExecute draws on the main thread; a null, empty
	 * or "-1" reply shows the incomplete-track toast.
	 */
	private void showCarTrack() {
		new AsyncTask<Order, Void, String>() {

			@Override
			protected String doInBackground(Order... params) {
				try {
					// 查询司机轨迹
					Map<String, String> map = new HashMap<String, String>();

					map.put("URL", ConnUrl.msgGetTrackInfo(params[0].getOrderid()));
					trackResopce = HttpClientUtil.performWEBSERVICEOneRow("track.info", map, String.class, OrderActivity.this);
					if (DEBUG)
						Log.i(TAG, "trackResopce.getResult():" + trackResopce.getResult());
					return trackResopce.getResult();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached only after an exception; returns the last stored reply, or null if none
				// exists.
				return trackResopce == null ? null : trackResopce.getResult();
			}

			@Override
			protected void onPostExecute(String track) {
				if (track != null && track.length() > 0 && !track.equals("-1")) {
					String[] datas = parseTrack(track);
					if (datas != null) {
						// The first track point becomes point and the map centre, so later
						// distance text measures from it.
						point = gpsToBaidu(datas[0]);
						mapView.getController().setCenter(point);
						addCustomElements(datas);
					}
				} else {
					ToastUtil.showShortToast(getString(R.string.track_order_incomplete), OrderActivity.this);
				}
			}
		}.execute(order);
	}

	/**
	 * Adds a new graphics overlay with the route line and dots at its first and last points, then
	 * a terminal icon at the last point.
	 */
	private void addCustomElements(String[] datas) {
		if (datas != null && datas.length > 0) {
			GraphicsOverlay graphicsOverlay = new GraphicsOverlay(mapView);
			mapView.getOverlays().add(graphicsOverlay);
			// 定义折线点坐标
			graphicsOverlay.setData(drawLine(datas));
			// 定义多个点坐标
			graphicsOverlay.setData(drawPoint(datas[0]));
			graphicsOverlay.setData(drawPoint(datas[datas.length - 1]));

			Drawable terminal = getResources().getDrawable(R.drawable.terminal);
			// 向地图添加自定义ItemizedOverlay类
			mapView.getOverlays().add(new TerminalOverlayItem(terminal, gpsToBaidu(datas[datas.length - 1])));
			mapView.refresh();
		}
	}

	/**
	 * Builds a dot of size 10 at the converted position, coloured red 0, green 126, blue 255,
	 * fully opaque.
	 */
	private Graphic drawPoint(String datas) {
		GeoPoint point = gpsToBaidu(datas);
		Geometry pointGeometry = new Geometry();
		pointGeometry.setPoint(point, 10);
		// 设定点样式
		Symbol pointSymbol = new Symbol();
		Symbol.Color pointColor = pointSymbol.new Color();
		pointColor.red = 0;
		pointColor.green = 126;
		pointColor.blue = 255;
		pointColor.alpha = 255;
		pointSymbol.setPointSymbol(pointColor);
		// 生成Graphic对象
		Graphic pointGraphic = new Graphic(pointGeometry, pointSymbol);
		mapView.refresh();
		return pointGraphic;
	}

	/**
	 * Takes "lat&lng" in degrees, scales each by 1e6 and truncates, so "31.5&121.4" gives 31500000
	 * and 121400000 before FunUtils converts the point. A missing '&' throws
	 * ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException.
	 */
	private GeoPoint gpsToBaidu(String datas) {
		String[] p = datas.split("&");
		if (DEBUG) {
			Log.i(TAG, "p[0]:" + p[0] + ";p[1]:" + p[1]);
		}

		int lat = (int) (Double.parseDouble(p[0]) * 1000000);
		int lon = (int) (Double.parseDouble(p[1]) * 1000000);

		if (DEBUG)
			Log.i(TAG, "lat=" + lat + ";lon=" + lon);
		GeoPoint pt1 = new GeoPoint(lat, lon);
		return FunUtils.GPointToBaiduPoint(pt1);
	}

	/**
	 * Joins every point in the order given into one polyline of width 10.
	 */
	private Graphic drawLine(String[] datas) {
		Geometry lineGeometry = new Geometry();
		GeoPoint[] linePoints = new GeoPoint[datas.length];
		for (int i = 0; i < datas.length; i++) {
			linePoints[i] = gpsToBaidu(datas[i]);
		}
		lineGeometry.setPolyLine(linePoints);

		Symbol lineSymbol = new Symbol();
		Symbol.Color lineColor = lineSymbol.new Color();
		lineColor.red = 33;
		lineColor.green = 99;
		lineColor.blue = 255;
		lineColor.alpha = 255;
		lineSymbol.setLineSymbol(lineColor, 10);
		// 生成折线对象
		return new Graphic(lineGeometry, lineSymbol);
	}

	/**
	 * Polls until stop() is called; an exception ends only the current round, and a stop takes
	 * effect after the current request and sleep finish.
	 */
	private class CarInfo implements Runnable {
		boolean running = true;

		public void stop() {
			running = false;
		}

		@Override
		public void run() {
			while (running) {
				try {
					getCarLocation();
					Thread.sleep(6 * 1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	protected void onDestroy() {

		// Stopping the poller here keeps further location messages from reaching this handler
		// after the screen is gone.
		if (manager != null) {
			manager = null;
		}
		if (carInfo != null)
			carInfo.stop();
		super.onDestroy();
	}

	private class OrderCancelTask extends CancelTask {

		@Override
		protected void onResult(HashMap<String, String> result) {
			// An empty reply or "-1" counts as failure and changes nothing.
			if (TextUtils.isEmpty(result.get("result"))) {
				DialogUtil.showLongToast(OrderActivity.this, R.string.order_cancle_tost_faild);
			} else if (result.get("result").equals("-1")) {
				DialogUtil.showLongToast(OrderActivity.this, R.string.order_cancle_tost_faild);
			} else {
				int state = order.getState();
				// The new state is set before the local update; if the update returns -1 the old
				// state is put back, though the views below change either way.
				order.setState(OrderStatus.CANCEL_CONFIRMED);
				cancel.setVisibility(View.GONE);
				app.status = AppStatus.DEFAULT;
				if (carInfo != null) {
					carInfo.stop();
				}

				// 更改订单状态
				if (HOrderService.getInstance().update(order) != -1) {
					DialogUtil.showLongToast(OrderActivity.this, R.string.order_cancle_tost);
				} else {
					order.setState(state);
				}

				// Live mode returns to the map screen; trip mode stays and swaps the map for the
				// cancelled notice.
				if (IS_ORDER_IN) {
					IS_ORDER_IN = false;
					Intent intent = new Intent(OrderActivity.this, BaiduMapActivity.class);
					startActivity(intent);
					finish();
				} else if (IS_TRIP_IN) {
					cancel.setVisibility(View.GONE);
					mapView.setVisibility(View.GONE);
					canceled.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private class EvaluateTask extends AsyncTask<Integer, Void, String> {

		@Override
		protected void onPreExecute() {
			showProgress(getString(R.string.order_driver_is_assessing));
		}

		@Override
		protected String doInBackground(Integer... params) {

			// 点击评价的时候
			assess = params[0];
			Map<String, String> mapass = new HashMap<String, String>();
			try {

				mapass.put("URL", ConnUrl.msgAssessSubmit(order.getOrderid(), order.getCarno(), params[0]));
			} catch (Exception e) {
				e.printStackTrace();
			}

			assessresopce = HttpClientUtil.performWEBSERVICEOneRow("assess.action", mapass, String.class, OrderActivity.this);
			return assessresopce.getResult();

		}

		@Override
		protected void onPostExecute(String result) {
			progressDismiss();

			if (StringUtil.isEmpty(result)) {
				Toast.makeText(OrderActivity.this, getString(R.string.order_assess_filed), Toast.LENGTH_SHORT).show();
			} else {
				// Any non-empty reply other than "-1" saves a local Assess with the rating and
				// current time.
				if (!result.equals("-1")) {
					Assess as = new Assess();
					as.setAssTime(System.currentTimeMillis());
					as.setCarNo(order.getCarno());
					as.setOrderid(order.getOrderid());
					as.setServiceEvaluate(OrderActivity.assess);
					ToastUtil.showShortToast(getString(R.string.order_driver_thankyou_foryour_assess), OrderActivity.this);
					HAssessService.getInstance().addOrUpdate(as);
				}
			}
		}
	}

	private class OrderStateTask extends StateTask {

		@Override
		protected void onResult(HashMap<String, String> result) {
			if (result.get("result") == null) {
				ToastUtil.showShortToast(getString(R.string.order_driver_order_gonna_exception), OrderActivity.this);
			} else {
				// The reply's first '&' field is the numeric state; a non-number throws
				// NumberFormatException.
				int state = Integer.parseInt(result.get("result").split("&")[0]);

				// 获取到订单状态后 更改本地数据库订单状态
				order.setState(state);
				// The local copy is updated for any state, not only COMPLATED.
				HOrderService.getInstance().update(order);
				// 如果是9
				if (state == OrderStatus.COMPLATED) {
					handler.sendEmptyMessage(CAR_TRACK);

				} else {
					ToastUtil.showShortToast(getString(R.string.order_driver_you_havenot_arrived), OrderActivity.this);
				}
			}

		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Reply layout: '#'-separated, field 0 the customer id and field 2 an '&'-separated
			// car record of carno, status, company, lon, lat, MDT phone, driver phone, driver name
			// and driver number, so lon comes before lat.
			if (msg.what == CAR_LOCATION) {
				// 收到车辆位置信息后更新车辆在地图上的位置
				String myresult = (String) msg.getData().get("location");

				if (newinfo == null) {
					newinfo = new TaxiInfo();
				}

				if (myresult != null) {
					if (myresult.length() > 0) {
						String[] result = myresult.split("#");
						if (StringUtil.isEmpty(result[0]) || "null".equals(result[0])) {
							return;
						}
						newinfo.setCustomerId(result[0]);

						if (result.length <= 2) {
							return;
						}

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
					}

					// Zero or negative coordinates, as on the first empty reply, show the
					// location-failed toast instead of a marker.
					int lat = (int) (newinfo.getLat() * 1000000);
					int lng = (int) (newinfo.getLon() * 1000000);
					if (lat > 0 && lng > 0) {
						// 封装车的点位置
						if (carPoint == null) {
							// The raw point is built or updated, then replaced by its converted
							// copy.
							carPoint = new GeoPoint(lat, lng);
						} else {
							carPoint.setLatitudeE6(lat);
							carPoint.setLongitudeE6(lng);
						}
						carPoint = FunUtils.GPointToBaiduPoint(carPoint);

						if (point != null && carPoint != null) {
							distanceAndTime.setText(MyDistanceUtil.getDistanceAndTime(OrderActivity.this, point, carPoint));
						}

						// 之后的定位显示车辆位置
						if (trackOverlay == null) {
							if (DEBUG)
								Log.w(TAG, "now the trackOverlay is null");
							trackOverlay = new BaiduTrackOverlay(getResources().getDrawable(R.drawable.taskcar), OrderActivity.this);
						}
						if (trackOverlay.size() > 0)
							trackOverlay.removeOverlay(trackOverlay.size() - 1);
						carplace = new OverlayItem(carPoint, null, null);
						mPopView = inflater.inflate(R.layout.popview, null);
						mapView.addView(mPopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.TOP_LEFT));
						mPopView.setVisibility(View.GONE);
						trackOverlay.addOverlay(carplace);
						if (!mapView.getOverlays().contains(trackOverlay)) {
							mapView.getOverlays().add(trackOverlay);
						}
						mapView.refresh();

						// 当车辆到达范围之内 提示
						if (!IS_CAR_ARRIVED) {
							// The dialog's buttons only dismiss it, and IS_REMIND keeps it from
							// showing again.
							if (MyDistanceUtil.getDistance(point, carPoint) < distance) {
								if (!IS_REMIND) {
									IS_REMIND = true;
									final AlertDialog dialog = new AlertDialog.Builder(OrderActivity.this).create();
									dialog.show();
									dialog.getWindow().setContentView(R.layout.order_driver_dialog);
									dialog.getWindow().findViewById(R.id.order_driver_dialog_positive_button).setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											dialog.dismiss();
										}
									});

									dialog.getWindow().findViewById(R.id.order_driver_dialog_negative_button).setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {

											dialog.dismiss();
										}
									});
								}
							}
						}
					} else {
						Toast.makeText(OrderActivity.this, R.string.track_place_locfaild, Toast.LENGTH_LONG).show();
					}
				}

			} else if (msg.what == CAR_TRACK) {
				// Same steps as onCreate's completed branch: stop own-location updates, then fetch
				// and draw the route.
				BaiduLocation.getInstance().stopLinstener();
				BaiduBaseStationT.islocated = false;
				showCarTrack();
			}

			else if (msg.what == 66) {
				// 百度定位
				try {
					// The message carries LocationDatas under "baidu"; coordinates of 1 or less
					// are ignored. If initBaidu never ran, mLocationOverlay is null and the
					// exception is caught and logged.
					Bundle datas = msg.getData();
					locData = (LocationDatas) datas.get("baidu");
					if (locData.latitude <= 1 || locData.longitude <= 1) {
						return;
					}
					mLocationOverlay.setData(locData);
					point = new GeoPoint((int) (locData.latitude * 1e6), (int) (locData.longitude * 1e6));
					mapView.refresh();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	};
}
