/*
 * Drives the screen for a single taxi order, from the search for a car through driver assignment
 * to rating or cancelling. It keeps the local order tables and a chat-style event list in step
 * with the server. A background CarInfo loop polls the order state and posts results to the
 * main-thread handler, and once a driver accepts, a Timer takes over the polling. The handler
 * parses the '&'-separated reply and updates views, storage and chat rows. Clicks and updateOrder
 * also pass through the handler, which runs its web calls in AsyncTasks over the shared order,
 * chatList, status flags and the static countTime and CONN_ID.
 */
package net.dorlevik.cab.ui.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.dorlevik.cab.bdtype.OrderStatus;
import net.dorlevik.cab.HStaticValues;
import net.dorlevik.cab.R;
import net.dorlevik.cab.adapter.ChatAdapter;
import net.dorlevik.cab.bean.Assess;
import net.dorlevik.cab.bean.Order;
import net.dorlevik.cab.bean.OrderSequence;
import net.dorlevik.cab.bean.OrderTaxi;
import net.dorlevik.cab.communication.RequestResult;
import net.dorlevik.cab.connurl.ConnUrl;
import net.dorlevik.cab.custom.view.CancleButton;
import net.dorlevik.cab.custom.view.LiftImgButton;
import net.dorlevik.cab.datebase.service.HAssessService;
import net.dorlevik.cab.datebase.service.HOrderMoreService;
import net.dorlevik.cab.datebase.service.HOrderSequenceService;
import net.dorlevik.cab.datebase.service.HOrderService;
import net.dorlevik.cab.datebase.service.HOrderTaxiService;
import net.dorlevik.cab.task.DateSyn;
import net.dorlevik.cab.util.DialogUtil;
import net.dorlevik.cab.util.FunUtils;
import net.dorlevik.cab.util.HttpClientUtil;
import net.dorlevik.core.lazy.LongOperation;
import net.dorlevik.toolkit.StringUtil;
import net.dorlevik.toolkit.ui.AnimationUtil;

/**
 * The activity is its own click listener, so onClick tells buttons apart by comparing the clicked
 * view with the stored view fields.
 */
public class DadiOrderActivity extends Activity implements View.OnClickListener {
	public static final boolean DEBUG = true;
	public static final String TAG = "DadiOrderActivity";

	/**
	 * The extras key under which the caller puts the serialized Order. ORDERING and ORDERHISTORY
	 * are the two values of the "user" extra that initData acts on.
	 */
	public static String INTOORDER = "order";
	public static String ORDERING = "ordering";
	public static String ORDERHISTORY = "orderhistory";
	public static String ORDEREDIT = "";

	/**
	 * These are the message codes. ConnOrder and updateOrder put them in Message.what, and the
	 * handler's switch dispatches on them. The handler's ID_CARSTATE, ID_VOICE, ID_PICTURE and
	 * ID_TEXT branches do nothing.
	 */
	static final int ID_STATE = 1;// 订单状态
	static final int ID_CARSTATE = 2;// 找车情况
	static final int ID_DRIVERINFO = 3;// 司机信息

	static final int ID_ASSESS = 4;// 评论
	static final int ID_ORDERCHANGE = 5;// 改单
	static final int ID_VOICE = 6;// 语音改单
	static final int ID_PICTURE = 7;// 拍照改单
	static final int ID_TEXT = 8;// 文字改单
	static final int ID_CANCLE = 9;// 取消叫车

	private Order order;
	private TextView drivename, drivecompany, cartotal, cargetinfo, radius,
			radiusnow, title;
	private LinearLayout drivergood, driverbad, drivercom, database,
			finderinfo;
	private RatingBar drivestar;
	private ScrollView datascr;
	private ProgressBar progress;
	private Button cancle, finish, driverphone;

	private LiftImgButton ordercancle;
	private LiftImgButton orderaddprice;
	private CancleButton location;

	/**
	 * CONN_ID is the code that each CarInfo pass hands to ConnOrder. It is static, so every
	 * instance of this activity shares it.
	 */
	static int CONN_ID = 0;
	/**
	 * MaxWait is the threshold of countTime at which the price and share offers are added to the
	 * chat.
	 */
	private int MaxWait = 30;
	/**
	 * countTime is raised by 6 on every polling pass and reset to 0 when the search ends or
	 * restarts. Five passes give 30, which reaches MaxWait.
	 */
	static int countTime = 0;

	private boolean orderin = false;// 判断是否需要继续请求
	private boolean isOrdered = false;// 是否已经订单
	private boolean isCanceled = false;// 是否已经取消订单请求
	private int timeSpace = 6000;// 定时请求时间间隔
	/**
	 * These fields hold the last response of each kind of web call. The AsyncTasks assign them in
	 * the background and read them back in onPostExecute.
	 */
	RequestResult<String> resopce = null;
	RequestResult<String> historyResopce = null;
	RequestResult<String> stateResopce = null;
	RequestResult<String> cancleresopce = null;
	RequestResult<String> assessresopce = null;
	RequestResult<String> updateresopce = null;
	/**
	 * The Timer polls the order state every 5 seconds once a driver has accepted. setTimeNull and
	 * onDestroy cancel it.
	 */
	Timer timer = null;
	/**
	 * userIn holds the "user" extra, which is ORDERING or ORDERHISTORY. It selects the startup
	 * path and what the location button opens.
	 */
	private String userIn = null;
	/**
	 * orderIsCanceled is set once timer polling reports a state that ends the order. After that,
	 * the back key no longer closes the screen.
	 */
	private boolean orderIsCanceled = false;

	/**
	 * step is the size of the last change and newTotal the resulting total; both are read
	 * again when the reply arrives.
	 */
	int newTotal = 0;
	int step = 0;
	/**
	 * types is the chat operation key recorded for the change in flight: 1 for tips, 2 for the
	 * fixed price, 5 for the party size.
	 */
	int types = 1;
	/**
	 * mapup is the request map that the ID_ORDERCHANGE branch fills with the "URL" entry. The same
	 * map is reused for every change.
	 */
	Map<String, String> mapup = new HashMap<String, String>();

	/**
	 * modifyToast is the message built in onPostExecute of a change. It is both shown as a toast
	 * and stored as a chat row.
	 */
	String modifyToast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		// initData depends on the views found by initUI, so the two calls must stay in this order.
		initUI();
		initData();
	}

	/**
	 * Looks up every view and labels the custom buttons. It registers the activity as the listener
	 * for all nine clickable views.
	 */
	private void initUI() {
		drivestar = (RatingBar) findViewById(R.id.order_drive_star);
		progress = (ProgressBar) findViewById(R.id.order_progress);
		drivename = (TextView) findViewById(R.id.order_drive_name);
		drivecompany = (TextView) findViewById(R.id.order_drive_company);
		cartotal = (TextView) findViewById(R.id.finder_car_total);
		cargetinfo = (TextView) findViewById(R.id.finder_car_getinfo);
		radius = (TextView) findViewById(R.id.finder_radius);
		radiusnow = (TextView) findViewById(R.id.finder_radius_now);

		title = (TextView) findViewById(R.id.order_title);
		drivergood = (LinearLayout) findViewById(R.id.order_driver_good);
		driverbad = (LinearLayout) findViewById(R.id.order_driver_bad);
		drivercom = (LinearLayout) findViewById(R.id.order_driver_com);
		database = (LinearLayout) findViewById(R.id.order_findcar_info_lin);
		finderinfo = (LinearLayout) findViewById(R.id.order_finder_info_lin);

		datascr = (ScrollView) findViewById(R.id.order_data_scr);
		cancle = (Button) findViewById(R.id.title_cancle);
		finish = (Button) findViewById(R.id.title_finish);
		driverphone = (Button) findViewById(R.id.order_driver_phone);

		ordercancle = (LiftImgButton) findViewById(R.id.order_cancle);
		orderaddprice = (LiftImgButton) findViewById(R.id.order_addprice);
		location = (CancleButton) findViewById(R.id.order_location);
		// The location button starts with the "location" labels. OrderStsteTask switches them to
		// the track labels once a history order turns out to be completed.
		location.setOne(getString(R.string.order_locationone));
		location.setTwo(getString(R.string.order_locationtwo));
		location.setImg(R.drawable.location_bg);

		ordercancle.setImg(R.drawable.cancle_img);
		ordercancle.setTxt(getString(R.string.repair_cancel));

		orderaddprice.setImg(R.drawable.order_stamp);
		orderaddprice.setTxt(getString(R.string.repair_stamp));

		cancle.setOnClickListener(this);
		drivergood.setOnClickListener(this);
		driverbad.setOnClickListener(this);
		drivercom.setOnClickListener(this);

		ordercancle.setOnClickListener(this);
		orderaddprice.setOnClickListener(this);
		location.setOnClickListener(this);
		finish.setOnClickListener(this);
		driverphone.setOnClickListener(this);
	}

	/**
	 * Reads the extras and chooses the startup path. In ORDERING mode it starts the state poller.
	 * In ORDERHISTORY mode it fetches the current state and either restarts polling or shows the
	 * stored taxi. Every path ends by loading the chat list. Any exception is caught and printed,
	 * so a failure leaves the screen partly set up.
	 */
	private void initData() {
		try {
			Bundle bundle = getIntent().getExtras();
			if (null != bundle) {
				userIn = bundle.getString("user");
				order = (Order) bundle.getSerializable(INTOORDER);
				// order.toString() runs before the null check below. A missing order throws here,
				// and the outer catch absorbs the exception.
				Log.i(TAG,"order is" + order.toString()+"; orderState is:"+order.getState());
				if (StringUtil.isEmpty(userIn)) {
					Toast.makeText(this, R.string.order_info_error,
							Toast.LENGTH_SHORT).show();
					finish();
					return;
				} else {
					if (order == null) {
						Toast.makeText(this, R.string.order_info_error,
								Toast.LENGTH_SHORT).show();
						finish();
						return;
					} else {
						// Stopping an existing CarInfo before starting a new one keeps at most one
						// poller that this activity tracks.
						if (userIn.equals(ORDERING)) {// 正在叫车
							orderin = true;
							CONN_ID = ID_STATE;
							if (carInfo != null) {
								carInfo.stop();
							}
							carInfo = new CarInfo();
							new Thread(carInfo).start();
						} else if (userIn.equals(ORDERHISTORY)) {// 订单列表
							// Both flags are set so that the back key and onKeyDown treat a
							// history order as already settled.
							isCanceled = true;
							isOrdered = true;
							Log.i(TAG, "order history in,the oederState is:"+order.getState());
							// The state fetch runs in OrderStsteTask off the main thread. Without
							// a network, the location labels are reset and the cancel button
							// hidden instead.
							if (checkNetConn()) {
								OrderStsteTask task = new OrderStsteTask();
								task.execute(new String[] { order.getOrderid() });
							} else if (!checkNetConn()) {
								location.setOne(getString(R.string.order_locationone));
								location.setTwo(getString(R.string.order_locationtwo));
								finish.setVisibility(View.GONE);
								orderin = false;
							}

							// With no car number, polling restarts unless DateSyn.showFinalStaus
							// reports the stored state as final. Otherwise the stored OrderTaxi
							// row fills the driver panel.
							if (StringUtil.isEmpty(order.getCarno())) {
								if (!DateSyn.showFinalStaus(order
										.getState())) {
									// 状态转入服务器请求状态
									CONN_ID = ID_STATE;
									if (carInfo != null) {
										carInfo.stop();
									}
									carInfo = new CarInfo();
									new Thread(carInfo).start();
								}
								title.setText(getString(R.string.order_title_info));
							} else {
								database.setVisibility(View.VISIBLE);
								// Both an empty string and the literal text "null" count as a
								// missing driver or company name, and either shows a placeholder
								// string.
								OrderTaxi info = HOrderTaxiService.getInstance().getTaxiInfo(order
										.getOrderid());
								if (null != info) {
									title.setText(info.getLicenseNumber());
									if (StringUtil.isEmpty(info.getDriverName())) {
										drivename.setText(getString(R.string.order_driver_no_name));
									}else if("null".equals(info.getDriverName())){
										drivename.setText(getString(R.string.order_driver_no_name));
									} else {
										drivename.setText(info.getDriverName());
									}

									if (StringUtil.isEmpty(info
											.getCompanyName())) {
										drivecompany
												.setText(getString(R.string.order_driver_no_info));
									}else if("null".equals(info.getCompanyName())){
										drivecompany
										.setText(getString(R.string.order_driver_no_info));
									} else {
										// Company names longer than five characters are cut and
										// marked. For example, "ABCDEFG" is shown as "ABCDE..".
										if (info.getCompanyName().length() > 5) {
											drivecompany
													.setText(info
															.getCompanyName()
															.substring(0, 5)
															+ "..");
										} else {
											drivecompany.setText(info.getCompanyName());
										}
									}
									// The star rating comes only from the length of the driver
									// name: exactly 3 characters gives 3 stars, any other length
									// gives 4.
									if (info.getDriverName().length() == 3) {
										drivestar.setRating(3);
									} else {
										drivestar.setRating(4);
									}
								}
							}

							// The scroll is delayed by one second so that it runs after the list
							// and panels have been laid out. It brings the view back to the top.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									datascr.fullScroll(View.FOCUS_UP);
								}
							}, 1000);
						}
					}
				}
			}
			// chat runs for every mode, and also when the bundle is null, so the chat list is
			// always loaded once the order is known.
			chat();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Asks for a rating of the current car. Codes 1, 2 and 4 come from the three rating panels.
	 * The request is refused while one is in flight, and within 6000 ms of the previous rating
	 * stored in HAssessService.
	 */
	private void assessTo(int ass) {
		if (!assessing) {

			Assess assess = HAssessService.getInstance().query(order.getOrderid());
			if (assess != null) {
					// A stored rating count at Integer.MAX_VALUE blocks any further rating.
					if(assess.getAssesscount()>=Integer.MAX_VALUE){
						Toast.makeText(DadiOrderActivity.this,
								R.string.order_assess_top_ass, Toast.LENGTH_SHORT)
								.show();
						return;
					}
					// Example: with asschangetime at 1,000,000 and now at 1,004,000, the 4000 ms
					// gap is under 6000, so the toast is shown and no request is made.
					if ((System.currentTimeMillis() - assess
							.getAsschangetime()) < 6000) {
						Toast.makeText(this, R.string.order_assess_time_more,
								Toast.LENGTH_SHORT).show();
						return;
					}
			}
			
			// The progress bar stays visible until onPostExecute of the rating task hides it.
			progress.setVisibility(View.VISIBLE);
			ConnOrder(ID_ASSESS, ass);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			// Hides the soft keyboard before any action.
			FunUtils.hideInputs(DadiOrderActivity.this);
			if (v == cancle) {
				setTimeNull();
				// While a search is running with no car assigned, leaving is refused. Once a car
				// number exists, the poller stops and the map screen opens.
				if (orderin) {
					if (StringUtil.isEmpty(order.getCarno())) {
						Toast.makeText(this, R.string.order_cancle_ban,
								Toast.LENGTH_SHORT).show();
					} else {
						countTime = 0;
						if (carInfo != null) {
							carInfo.stop();
						}
						Intent intent = new Intent(this, BaiduMapActivity.class);
						startActivity(intent);
						finish();
						AnimationUtil.AnimationPushToRight(this);
					}
				} else {
					countTime = 0;
					if (carInfo != null) {
						carInfo.stop();
					}
					finish();
					AnimationUtil.AnimationPushToRight(this);
				}
			} else if (v == drivergood) {// 不错
				setTimeNull();
				assessTo(1);
			} else if (v == driverbad) {// 不好
				setTimeNull();
				assessTo(2);
			} else if (v == drivercom) {// 一般
				setTimeNull();
				assessTo(4);
			} else if (v == ordercancle) {// 取消电召
				setTimeNull();
				// Only an order without a car can be cancelled from here. An order with a car only
				// shows a refusal toast.
				if (StringUtil.isEmpty(order.getCarno())) {
					ConnOrder(ID_CANCLE, 0);
					Log.i(TAG, "ID_CANCLE:" + ID_CANCLE);
					progress.setVisibility(View.VISIBLE);
				} else {
					finish.setVisibility(View.GONE);
					Toast.makeText(this, R.string.order_cancle_bans,
							Toast.LENGTH_SHORT).show();
				}
			} else if (v == location) { // 实时位置
				setTimeNull();
				// Open orders, and history orders that are not COMPLATED, open the live location
				// screen. A completed history order opens the track screen with the same order.
				if (userIn.equals(ORDERING)
						|| (userIn.equals(ORDERHISTORY) && order.getState() != OrderStatus.COMPLATED)) {
					Log.i(TAG, "ordering or state !=9");
					Intent intent = new Intent(this, DadiLocationActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable(DadiLocationActivity.LOCATION, order);
					intent.putExtras(bundle);
					startActivity(intent);
					AnimationUtil.AnimationTranslateToAlphas(this);
				} else if (userIn.equals(ORDERHISTORY) && order.getState() == OrderStatus.COMPLATED) {
					setTimeNull();
					Log.i(TAG, "orderhistory and state==9");
					Intent intent = new Intent(this, CarTrackActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable(CarTrackActivity.TRACK, order);
					intent.putExtras(bundle);
					startActivity(intent);
					AnimationUtil.AnimationTranslateToAlphas(this);
				}
			}else if(v == finish){
				setTimeNull();
				isCanceled=true;
				ConnOrder(ID_CANCLE, 0);
					progress.setVisibility(View.VISIBLE);
			}
			else if (v == driverphone) {// 拨打手机
				 // The phone number comes from the stored OrderTaxi row, not from the Order. A
				 // missing row, an empty number or the text "null" each shows the same toast and
				 // stops.
				 OrderTaxi taxiInfo = HOrderTaxiService.getInstance().getTaxiInfo(order.getOrderid());
				 if(taxiInfo==null){
					 DialogUtil.showLongToast(DadiOrderActivity.this, R.string.orderinfo_phone_null);
					 return;
				 }
				 if(TextUtils.isEmpty(taxiInfo.getCarPhone())){
					 DialogUtil.showLongToast(DadiOrderActivity.this, R.string.orderinfo_phone_null);
					 return;
				 }
				 // ACTION_CALL dials directly. Any exception, for example a missing permission, is
				 // caught and reported with a toast.
				 String phone = taxiInfo.getCarPhone().trim();
				 if(StringUtil.isEmpty(phone)||"null".equals(phone)){
					 DialogUtil.showLongToast(DadiOrderActivity.this, R.string.orderinfo_phone_null);
					 return;
				 }
				 try {
					 // The number is trimmed before it is appended to the "tel:" URI.
					 Intent phoneIntent = new Intent(Intent.ACTION_CALL, 
							 Uri.parse("tel:" + phone));
					 startActivity(phoneIntent);
				 } catch (Exception e) {
					 DialogUtil.showLongToast(DadiOrderActivity.this, R.string.orderinfo_phone_failed);
					 e.printStackTrace();
				 }
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 按请求类型组装消息并交给 handler 处理，0 表示不请求
	private void ConnOrder(int state, int assess) {
		// Code 0 is the initial value of CONN_ID, so a poller started before CONN_ID is set sends
		// nothing.
		if (state == 0) {
			return;
		}
		Bundle data = new Bundle();
		Message msg = new Message();
		try {
			// Only ID_STATE does real work here. It calls the web service synchronously on the
			// calling thread, which is the CarInfo thread. The other codes only post a message,
			// and the handler does the work.
			if (state == ID_STATE) {
				Map<String, String> mapstate = new HashMap<String, String>();
				mapstate.put("URL", ConnUrl.msgGetOrderState(order.getOrderid()));
				resopce = HttpClientUtil.performWEBSERVICEOneRow(
						"OrderformByState.action", mapstate, String.class, this);
				// If performWEBSERVICEOneRow returns null, the exception is caught below and no
				// message is sent for that pass.
				data.putSerializable(iden, resopce.getResult());
				Log.i("LEO", "resopce.getResult():" + resopce.getResult());
				msg.what = ID_STATE;
			} else if (state == ID_CARSTATE) {
				msg.what = ID_CARSTATE;
			} else if (state == ID_ASSESS) {
				Log.i("LEO", "state:" + state);
				msg.what = ID_ASSESS;
				// The rating code is stored as a boxed Integer, and the ID_ASSESS branch reads it
				// back with getInt.
				data.putSerializable(iden, assess);
			} else if (state == ID_ORDERCHANGE) {
				msg.what = ID_ORDERCHANGE;
			} else if (state == ID_CANCLE) {
				msg.what = ID_CANCLE;
			}else if(state == ID_DRIVERINFO){
				msg.what = ID_DRIVERINFO;
			}
			
			// The handler belongs to the main thread, so posting the message is how the poller and
			// timer threads hand results to the UI.
			msg.setData(data);
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runnable that repeats ConnOrder(CONN_ID, 0) until stop() is called. The running field is a
	 * plain boolean written from other threads.
	 */
	class CarInfo implements Runnable {
		boolean running = true;

		public void stop() {
			running = false;
		}

		public boolean getRuning() {
			return running;
		}

		public void run() {
			// The loop checks running only between passes. A pass already sleeping still finishes
			// its sleep, or its request, after stop().
			while (running) {
				try {
					// countTime rises before the request. The first result the handler sees
					// therefore already counts 6.
					countTime += 6;
					 ConnOrder(CONN_ID, 0);
					Log.i(TAG, "request state now and countTime is:"+countTime);
					// timeSpace is 6000 ms, so countTime roughly tracks elapsed seconds. An
					// interrupted sleep is caught, and the loop carries on.
					Thread.sleep(timeSpace);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops the state poller and the driver-info timer with the screen.
		if (carInfo != null) {
			carInfo.stop();
		}
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * iden is the Bundle key used for every message payload: the state reply, the rating code and
	 * the sequence in a change.
	 */
	String iden = "messages";
	long changeView = 0;
	private ListView chatListView = null;
	private List<OrderSequence> chatList = null;
	private ChatAdapter chatAdapter = null;

	/**
	 * msg holds only the last message that updateOrder built.
	 */
	Message msg;
	/**
	 * The handler is created on the main thread with the activity, so every branch may touch
	 * views. Each branch catches its own exceptions through the outer try.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case ID_STATE:// 状态

					Bundle data = msg.getData();
					// The state reply is a string of '&'-separated fields. Field 0 is a numeric
					// status, and "-1" or an empty reply is ignored.
					String result = (String) data.get(iden);
					if (!StringUtil.isEmpty(result) && !result.equals("-1")) {
						// Status 2 carries the search figures in fields 1, 3 and 4. Field 2 is not
						// read.
						String[] info = result.split("&");
						if (null != info && info.length >= 1) {
							if (Integer.parseInt(info[0]) == 2) {
								if(info.length > 1){
									// 车辆总数
									String carTotal = info[1];
									// 搜索半径
									String searchRadius = info[3];
									// A status-2 reply with fewer than five fields throws
									// ArrayIndexOutOfBoundsException, and the outer catch ends the
									// message.
									String maxRadius = info[4];
									
									// When no search is running, as in history mode, the first
									// status-2 reply stops the poller and leaves the views
									// unchanged.
									if(!orderin) {
										if(carInfo != null){carInfo.stop();}
										break;
									}
									
									if (finderinfo.getVisibility() == View.GONE) {
										finderinfo.setVisibility(View.VISIBLE);
									}
									cartotal.setText(carTotal);
									cargetinfo.setText(carTotal
											+ getString(R.string.order_getinfo_car));
									radiusnow.setText(searchRadius
											 + getString(R.string.order_getinfo_meter));
									radius.setText(maxRadius
											 + getString(R.string.order_getinfo_meter));
									// After MaxWait seconds without a car, the tip (or fixed price) and
									// share changes are offered at chat positions 1 and 2.
									if (countTime >= MaxWait && chatList.size() == 1) {
										// The offers are added only while chatList holds exactly
										// one row. This adds the price and share rows at positions
										// 1 and 2, once. The price row uses operation key 3 when
										// the order has a fixed price above 0, and key 2
										// otherwise.
										chatAdapter.AddChat(HOrderSequenceService.getInstance().shortInsert(order.getOrderid(), 2,
												order.getOrderMore().getDeadPrice() > 0 ? 3 : 2, getString(R.string.order_auto_info_addprice),
												System.currentTimeMillis()), -1, chatListView);
										chatAdapter.AddChat(HOrderSequenceService.getInstance().shortInsert(order.getOrderid(), 2, 4,
												getString(R.string.order_auto_info_share), System.currentTimeMillis()), -1, chatListView);
									}
								}
							} else if (Integer.parseInt(info[0]) == 8) {
								// 订单被司机接
								if (!StringUtil.isEmpty(info[1])
										&& !"null".equals(info[1])) {
									// A reply that repeats the assignment for an order already
									// DISPATCHED is ignored. Fields 1 to 6 are the plate, car
									// phone, driver phone, driver name, company and identity.
									if(order.getState()==OrderStatus.DISPATCHED)break;
									order.setCarno(info[1]);
									order.setState(Integer.parseInt(info[0]));
									OrderTaxi taxi = new OrderTaxi();
									taxi.setLicenseNumber(info[1]);
									if (!StringUtil.isEmpty(info[2])
											|| !"null".equals(info[2])) {
										taxi.setCarPhone(info[2]);
										Log.i(TAG, "carPhone:" + taxi.getCarPhone());
									}
									if (!StringUtil.isEmpty(info[3])
											|| !"null".equals(info[3])) {
										taxi.setDriverPhone(info[3]);
										Log.i(TAG, "driverphone:" + taxi.getDriverPhone());
									}
									if (!StringUtil.isEmpty(info[4])
											|| !"null".equals(info[4])) {
										taxi.setDriverName(info[4]);
										drivename.setText(taxi.getDriverName());
									}
									if (!StringUtil.isEmpty(info[5])
											|| !"null".equals(info[5])) {
										taxi.setCompanyName(info[5]);
										drivecompany.setText(taxi.getCompanyName());
									}
									if (!StringUtil.isEmpty(info[6])
											|| !"null".equals(info[6])) {
										taxi.setIdentity(info[6]);
									}
									
									taxi.setOrderId(order.getOrderid());
									
									order.setOrderTaxi(taxi);
									// The order is saved with its new car number, state and
									// OrderTaxi before the panels change. The driver-phone button
									// later reads this stored taxi row.
									HOrderService.getInstance().updateAll(order);

									finderinfo.setVisibility(View.GONE);
									database.setVisibility(View.VISIBLE);

									if (StringUtil.isEmpty(taxi.getDriverName())) {
										drivename.setText(getString(R.string.order_noinfo_error));
									}else if("null".equals(taxi.getDriverName())){
										drivename.setText(getString(R.string.order_noinfo_error));
									} else {
										drivename.setText(taxi.getDriverName());
									}

									if (StringUtil.isEmpty(taxi.getCompanyName())) {
										drivecompany.setText(getString(R.string.order_noinfo_error));
									}else if("null".equals(taxi.getCompanyName())){
										drivecompany.setText(getString(R.string.order_noinfo_error));
									} else {
										if (taxi.getCompanyName().length() > 5) {
											drivecompany.setText(taxi.getCompanyName().substring(0, 5) + "..");
										} else {
											drivecompany.setText(taxi.getCompanyName());
										}
									}

									if (taxi.getDriverName().length() == 3) {
										drivestar.setRating(3);
									} else {
										drivestar.setRating(4);
									}
									
									/**
									 * 司机接单后，移除未处理的改单项
									 */
									if(chatList.size()>=2){
										// Pending offer rows, with type 2 and key 2, 3 or 4 at
										// chat positions 1 and 2, are dropped from the list. They
										// are also stored with retain "0" once a car is assigned.
										OrderSequence price = chatList.get(1);
										OrderSequence share = chatList.size() > 2 ? chatList.get(2) : null;
										if(price.getTypeId() == 2 && (price.getOperationkey() == 2 
												|| price.getOperationkey() == 3 
												|| price.getOperationkey() == 4
												) ){
											cutChat(price);
											price.setRetain("0");
											HOrderSequenceService.getInstance().update(price);
										}
										if(share != null && share.getTypeId() == 2 && (share.getOperationkey() == 2 
												|| share.getOperationkey() == 3 
												|| share.getOperationkey() == 4
												) ){
											cutChat(share);
											share.setRetain("0");
											HOrderSequenceService.getInstance().update(share);
										}
									}
									
									
									// The assignment notice is inserted at chat position 1, the
									// place the price offer held.
									OrderSequence sequence = HOrderSequenceService.getInstance()
											.shortInsert(
													order.getOrderid(),
													1,
													4,
													getString(R.string.order_car_info_con) + taxi.getLicenseNumber()
															+ getString(R.string.order_car_info_order),
													System.currentTimeMillis());

									chatAdapter.AddChat(sequence, 1,
											chatListView);

									title.setText(taxi.getLicenseNumber());

									FunUtils.Vibrate(DadiOrderActivity.this, 500);
									FunUtils.MyMediaPlayer(DadiOrderActivity.this);

									// Setting these flags lets the back key close the screen from
									// now on.
									isOrdered = true;
									isCanceled = true;

									countTime = 0;
									if (carInfo != null) {
										carInfo.stop();
									}
									
									/**
									 * 司机接单后定时查询订单状态
									 */
									timer=new Timer();
									// The state poller is replaced by a Timer on its own thread.
									// It first fires at once and then every 5 seconds, posting
									// ID_DRIVERINFO through ConnOrder.
									timer.scheduleAtFixedRate(new TimerTask() {
										@Override
										public void run() {
											ConnOrder(ID_DRIVERINFO, 0);
										}
									}, 0, 5*1000);
									
								}
							} else if (DateSyn
									.showFinalStaus(Integer
											.parseInt(info[0]))) {
								// A final state ends the search: polling stops, the finder panel
								// hides and orderin is cleared; searching keeps whether the search
								// was running, for the retry offer below.
								countTime=0;
								if(carInfo != null){carInfo.stop();}
								finish.setVisibility(View.GONE);
								title.setText(getString(R.string.order_title_info));// 取消设为初始化
								boolean searching = orderin;
								orderin = false;// 订单状态更新 成功，车辆信息回复默认值
								finderinfo.setVisibility(View.GONE);
								// Chat type and key depend on the final state. CANCEL_CONFIRMED
								// gives 3/3; FREEED, NOCAR_FOUND and CANCELLINGS give 1/3;
								// CANCELLING gives 4/4; any other state leaves 0/0.
								int showType = 0;
								int showKey = 0;
								int state = Integer.parseInt(info[0]);
								if(state == OrderStatus.CANCEL_CONFIRMED){
									showType = 3;
									showKey = 3;
								}
								else if(state == OrderStatus.FREEED ||
										state == OrderStatus.NOCAR_FOUND ||
										state == OrderStatus.CANCELLINGS){
									showType = 1;
									showKey = 3;
								}else if(state == OrderStatus.CANCELLING){
									showType = 4;
									showKey = 4;
								}
								// The new state is saved before getStateInfo builds the text of
								// the chat row from it.
								order.setState(Integer.parseInt(info[0]));
								HOrderService.getInstance().update(order);
								
								OrderSequence stateSequence = HOrderSequenceService.getInstance().shortInsert(
												order.getOrderid(),
												showType,
												showKey,
												order.getStateInfo(DadiOrderActivity.this),
												System.currentTimeMillis());

								Log.i(TAG, "OrderStatus.CANCELLING:"+order.getState());
								chatAdapter.AddChat(
												stateSequence,
												-1,
												chatListView);

								// Apart from CANCELLING, a final state reached during a running
								// search offers a retry with a 10 higher price, provided
								// HStaticValues.showPrice is set.
								if(state != OrderStatus.CANCELLING){
									if(searching && HStaticValues.showPrice){
										final AlertDialog dlg = new AlertDialog.Builder(DadiOrderActivity.this).create();
										dlg.show();
										Window window = dlg.getWindow();
										window.setContentView(R.layout.show_ordercancle_dialog);
										TextView title = (TextView)window.findViewById(R.id.dia_title);
										final TextView left = (TextView)window.findViewById(R.id.dia_left);
										TextView right = (TextView)window.findViewById(R.id.dia_right);
									
										title.setText(order.getStateInfo(DadiOrderActivity.this));
										Log.i(TAG, "now is orderin :"+order.getState());
										left.setText(getString(R.string.order_car_more_tenagain));
										right.setText(getString(R.string.order_car_more_iknow));
										
										// The left button raises the price by 10 in a
										// LongOperation, then restarts the poller on success. The
										// right button only closes the dialog.
										left.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												
												try {
													dlg.cancel();
													//增加价格
													new LongOperation(DadiOrderActivity.this,new LongOperation.Excution() {
														@Override
														public void longExcute() {
															// A fixed price above 0 is raised, and otherwise the
															// tip is raised. Totals above 10000 (fixed price) or
															// 250 (tip) are refused. For example, a tip of 245
															// gives 255 and is refused, while 240 gives 250 and
															// is sent.
															finish.setEnabled(true);
															try {
																Map<String,String> mapups = new HashMap<String,String>();
																if(order.getOrderMore().getDeadPrice()>0){
																	if(order.getOrderMore().getDeadPrice()+10>10000){
																		Toast.makeText(DadiOrderActivity.this, R.string.order_addprice_top, Toast.LENGTH_SHORT).show();
																		return;
																	}
																	mapups.put("URL", 
																			ConnUrl.msgOrderSubmit(order.getOrderid(),
																					1,order.getOrderMore().getDeadPrice()+10,
																					order.getPersonNumber()));
																}else{
																	if(order.getOrderMore().getTips()+10>250){
																		Toast.makeText(DadiOrderActivity.this, R.string.order_fixprice_top, Toast.LENGTH_SHORT).show();
																		return;
																	}
																	mapups.put("URL", 
																			ConnUrl.msgOrderSubmit(order.getOrderid(),0,
																					order.getOrderMore().getTips()+10,
																					order.getPersonNumber()));
																}
																// The request goes through the same
																// "updateorder.action" endpoint that the
																// ID_ORDERCHANGE branch uses.
																updateresopce = HttpClientUtil.performWEBSERVICEOneRow(
																	"updateorder.action", mapups, String.class, DadiOrderActivity.this);
															} catch (Exception e) {
																e.printStackTrace();
															}
														}
														@Override
														public void uiUpdate() {
															try {
																// "-1", "-2" and "-3" mean the change failed, "-4"
																// adds the balance message, and only "1" applies the
																// 10 locally and adds a chat row.
																if(updateresopce.getResult()==null){
																	Toast.makeText(DadiOrderActivity.this, R.string.order_addprice_filed, Toast.LENGTH_SHORT).show();
																}else{
																	String tost = getString(R.string.order_addprice_show);
																	if (updateresopce.getResult().equals("-1")
																			|| updateresopce.getResult().equals("-2")
																			|| updateresopce.getResult().equals("-3")) {
																		tost+=getString(R.string.order_price_filed);
																	} else if (updateresopce.getResult().equals("-4")) {
																		tost+=getString(R.string.order_price_filed) + ","
																				+ getString(R.string.order_price_balance);
																	} else if (updateresopce.getResult().equals("1")) {
																		// The local total is raised only after the server
																		// answered "1". Chat key 2 marks a fixed-price
																		// change, and key 1 marks a tip change.
																		if(order.getOrderMore().getDeadPrice()>0){
																			order.getOrderMore().setDeadPrice(order.getOrderMore().getDeadPrice()+10);
																			tost+="10"+getString(R.string.order_price_addsuccess)+" ,"
																					+getString(R.string.order_price_addtotal)+order.getOrderMore().getDeadPrice()+getString(R.string.order_price_unit);
																			HOrderMoreService.getInstance().update(order.getOrderMore());
																			OrderSequence sequence = HOrderSequenceService
																					.getInstance()
																					.shortInsert(order.getOrderid(), 1, 2,tost,
																							System.currentTimeMillis());
																			chatAdapter.AddChat(sequence, -1, chatListView);
																		}else{
																			order.getOrderMore().setTips(order.getOrderMore().getTips()+10);
																			tost+="10"+getString(R.string.order_price_addsuccess)+" ,"
																					+getString(R.string.order_price_fixtotal)+order.getOrderMore().getTips()+getString(R.string.order_price_unit);
																			HOrderMoreService.getInstance().update(order.getOrderMore());
																			OrderSequence sequence = HOrderSequenceService
																					.getInstance()
																					.shortInsert(order.getOrderid(), 1, 1,tost,
																							System.currentTimeMillis());
																			chatAdapter.AddChat(sequence, -1, chatListView);
																		}
																		Toast.makeText(DadiOrderActivity.this, tost, Toast.LENGTH_SHORT).show();
																		// A new poller starts with countTime still at 0,
																		// since the final-state branch reset it.
																		if(carInfo != null){carInfo.stop();}
																		carInfo = new CarInfo();
																		new Thread(carInfo).start();
																	} 
																}
															} catch (Exception e) {
																e.printStackTrace();
															}
														}
													}).execute();
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										});
									
										// Closes the retry dialog without a request.
										right.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												dlg.cancel();
											}
										});
									}
									
								}
							}
						}
					}
					break;
				case ID_CARSTATE:// 车辆信息

					break;
				case ID_ASSESS:// 评论
					Bundle assessData = msg.getData();
					// The rating travels in the message Bundle. It is final so that the AsyncTask
					// can read it.
					final int assess = assessData.getInt(iden);
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							// assessing is set on the worker thread and read by assessTo on the
							// main thread. It blocks a second rating only while this task runs.
							assessing = true;
							Map<String, String> mapass = new HashMap<String, String>();
							try {
								mapass.put(
										"URL",
										ConnUrl.msgAssessSubmit(
												order.getOrderid(),
												order.getCarno(), assess));
							} catch (Exception e) {
								e.printStackTrace();
							}
							assessresopce = HttpClientUtil
									.performWEBSERVICEOneRow("assess.action",
											mapass, String.class,
											DadiOrderActivity.this);
							assessing = false;
							return null;
						}
						@Override
						protected void onPostExecute(Void result) {
							progress.setVisibility(View.GONE);
							// An empty result means the request failed. "-1" is silently ignored.
							// Any other value stores the rating and adds a chat row of type 4, key
							// 5.
							if (StringUtil.isEmpty(assessresopce.getResult())) {
								Toast.makeText(
										DadiOrderActivity.this,
										getString(R.string.order_assess_filed),
										Toast.LENGTH_SHORT).show();
							} else if (!assessresopce.getResult().equals("-1")) {
								// A code other than 1, 2 or 4 is stored as it is, shown with the
								// "good" label in the chat, and announced with the "unknown"
								// toast.
								String ass = "";
								Assess as = new Assess();
								as.setAssTime(System.currentTimeMillis());
								as.setAsschangetime(as.getAssTime());
								as.setCarNo(order.getCarno());
								as.setOrderid(order.getOrderid());
								as.setServiceEvaluate(assess);
								if (assess == 1) {
									ass = getString(R.string.order_goodeva);
									Toast.makeText(
											DadiOrderActivity.this,
											getString(R.string.order_goodeva)
													+ getString(R.string.order_price_success),
											Toast.LENGTH_SHORT).show();
								} else if (assess == 2) {
									ass = getString(R.string.order_badeva);
									Toast.makeText(
											DadiOrderActivity.this,
											getString(R.string.order_badeva)
													+ getString(R.string.order_price_success),
											Toast.LENGTH_SHORT).show();
								} else if (assess == 4) {
									ass = getString(R.string.order_comeva);
									Toast.makeText(
											DadiOrderActivity.this,
											getString(R.string.order_comeva)
													+ getString(R.string.order_price_success),
											Toast.LENGTH_SHORT).show();
								} else {
									ass = getString(R.string.order_goodeva);
									Toast.makeText(
											DadiOrderActivity.this,
											getString(R.string.order_assess_unknown)
													+ getString(R.string.order_price_success),
											Toast.LENGTH_SHORT).show();

								}
								// asschangetime is set to now, which starts the 6000 ms wait that
								// assessTo checks.
								HAssessService.getInstance().addOrUpdate(as);
								OrderSequence sequence = HOrderSequenceService
										.getInstance()
										.shortInsert(
												order.getOrderid(),
												4,
												5,
												getString(R.string.order_assess_todriver) + ass,
												System.currentTimeMillis());
								chatAdapter.AddChat(sequence, -1, chatListView);
							}
						}
					}.execute();

					break;
				case ID_ORDERCHANGE:// 改单
					Log.i(TAG, "order is modified");
					Bundle updateData = msg.getData();
					// The sequence is the chat row that offered the change. Change is the option
					// picked in it. Every early exit clears updateing so that a new change can be
					// sent.
					OrderSequence upsequence = (OrderSequence) updateData.getSerializable(iden);
					int update = updateData.getInt("change");
					if(upsequence == null){
						updateing = false;
						break;
					}
					if(update <=0){
						updateing = false;
						break;
					}
					if(order.getOrderMore() == null){
						updateing = false;
						break;
					}
					// Only type-2 rows are acted on. Key 2 raises the tip, key 3 raises the fixed
					// price, and key 4 changes the party size.
					if (upsequence.getTypeId() == 2) {
						if (upsequence.getOperationkey() == 2) {
							// 改价钱
							types = 1;
							// Options 1, 2 and 3 map to steps of 5, 10 and 20. Any other option
							// leaves step at its previous value.
							if(update == 1){
								step = 5;
							}else if(update == 2){
								step = 10;
							}else if(update == 3){
								step = 20;
							}
							// Example: a tip of 235 with option 2 gives newTotal 245, which is
							// sent. A tip of 240 gives 250, which meets the 250 limit, so a
							// warning is shown instead.
							newTotal = step+order.getOrderMore().getTips();
							if(newTotal >=250){
								DialogUtil.showWarningDialog(DadiOrderActivity.this,R.string.order_addprice_top_show);
								updateing = false;
								break;
							}
							mapup.put("URL", ConnUrl.msgOrderSubmit(order.getOrderid(),0,newTotal,order.getPersonNumber()));
						} else if (upsequence.getOperationkey() == 3) {
							if(update == 1){
								step = 5;
							}else if(update == 2){
								step = 10;
							}else if(update == 3){
								step = 20;
							}
							types = 2;	
							// The fixed price has a limit of 10000. For example, 9995 with option
							// 1 gives 10000 and is refused.
							newTotal = step+order.getOrderMore().getDeadPrice();
							if(newTotal >=10000){
								DialogUtil.showWarningDialog(DadiOrderActivity.this,R.string.order_fixprice_top_show);
								updateing = false;
								break;
							}
							mapup.put("URL", ConnUrl.msgOrderSubmit(order.getOrderid(),1,newTotal,order.getPersonNumber()));
						} else if (upsequence.getOperationkey() == 4) {
							// 分享
							step = update;
							// For a share change, the option itself is the new party size. The
							// current price or tip is sent again as it stands, so only the party
							// size changes.
							if(order.getOrderMore().getDeadPrice()>0){
								mapup.put("URL", ConnUrl.msgOrderSubmit(order.getOrderid(),1, order.getOrderMore().getDeadPrice(),step));
							}else{
								mapup.put("URL", ConnUrl.msgOrderSubmit(order.getOrderid(), 0, order.getOrderMore().getTips(), step));
							}
							// types 5 marks a share. onPostExecute picks the share toast text by
							// it and records the chat row with it.
							types = 5;
						}
						// step, newTotal, types and mapup are fields that the background call and
						// onPostExecute read again. They must not change while a request is in
						// flight.
						new AsyncTask<Void, Void, RequestResult<String>>() {
							@Override
							protected RequestResult<String> doInBackground(Void... params) {
								updateresopce = HttpClientUtil.performWEBSERVICEOneRow(
										"updateorder.action", mapup, String.class, DadiOrderActivity.this);
								return updateresopce;
							}
							@Override
							protected void onPostExecute(RequestResult<String> updateresopce) { 
								updateing = false;
								// A null result produces no toast and no chat row. updateing is
								// already cleared above.
								if (updateresopce.getResult() != null) {
									Log.i(TAG, "updateresopce.getResult():"+ updateresopce.getResult());
									if(types == 5){
										modifyToast = getString(R.string.order_share_show);
									}else{
										modifyToast = getString(R.string.order_addprice_show);
									}
									if (updateresopce.getResult().equals("-1")
											|| updateresopce.getResult().equals("-2")) {
										modifyToast+=getString(R.string.order_price_filed);
									} else if(updateresopce.getResult().equals("-4")) {
										modifyToast+=getString(R.string.order_price_filed) + ","
												+getString(R.string.order_price_balance);
									}else if (updateresopce.getResult().equals("1")) {
										
										// Price steps are always 5 or more, so a step under 5 here
										// means a party-size change. For example, option 3 sets
										// personNumber to 3.
										if(step<5){
											modifyToast+=getString(R.string.order_price_success);
											order.setPersonNumber(step);
											HOrderService.getInstance().update(order);
										}else{
											if(order.getOrderMore().getDeadPrice()>0){
												modifyToast+=step+getString(R.string.order_price_addsuccess)+","
														+getString(R.string.order_price_addtotal)+newTotal+getString(R.string.order_price_unit);
												order.getOrderMore().setDeadPrice(newTotal);
												HOrderMoreService.getInstance().update(order.getOrderMore());
											}else{
												modifyToast+=step+getString(R.string.order_price_addsuccess)+","
														+getString(R.string.order_price_fixtotal)+newTotal+getString(R.string.order_price_unit);
												order.getOrderMore().setTips(newTotal);
												HOrderMoreService.getInstance().update(order.getOrderMore());
											}
										}
										// The answered offer row is stored with retain "0" and
										// taken out of the list. The search then restarts with
										// countTime at 0.
										upsequence.setRetain("0");
										HOrderSequenceService.getInstance().update(upsequence);
										cutChat(upsequence);
										countTime = 0;
										if (carInfo != null) {
											carInfo.stop();
										}
										carInfo = new CarInfo();
										new Thread(carInfo).start();
									} 
									// The toast and chat row are produced for every non-null
									// reply, failures included. They use the operation key in
									// types.
									Toast.makeText(DadiOrderActivity.this, modifyToast, Toast.LENGTH_SHORT).show();
									OrderSequence sequence = HOrderSequenceService
											.getInstance()
											.shortInsert(order.getOrderid(), 1, types,modifyToast,
													System.currentTimeMillis());
									chatAdapter.AddChat(sequence, -1, chatListView);
								}
							}
						}.execute();
					}
					break;
				case ID_VOICE:// 改语音

					break;
				case ID_PICTURE:// 改照片
					break;
				case ID_TEXT:// 改文字
					break;
				// Cancels the order on the server, with argument 1, off the main thread. The state
				// is saved as CANCEL_CONFIRMED and the map screen opens.
				case ID_CANCLE:
					new AsyncTask<Void, Void, RequestResult<String>>() {
						@Override
						protected RequestResult<String> doInBackground(Void... params) {
							Map<String, String> mapcan = new HashMap<String, String>();
							try {
								mapcan.put("URL", ConnUrl.msgOrderCencle(order.getOrderid(),1));
							} catch (Exception e) {
								e.printStackTrace();
							}
							cancleresopce = HttpClientUtil.performWEBSERVICEOneRow(
									"orderCancelPhone.action", mapcan, String.class, DadiOrderActivity.this);
							Log.i(TAG,"cancleresopce.getResult():"+cancleresopce.getResult());
							return cancleresopce;
						}

						@Override
						protected void onPostExecute(RequestResult<String> cancleresopce) {
							progress.setVisibility(View.GONE);
							if (TextUtils.isEmpty(cancleresopce.getResult())) {
								DialogUtil.showLongToast(DadiOrderActivity.this, R.string.order_cancle_tost_faild);
							} else if (cancleresopce.getResult().equals("-1")) {
								DialogUtil.showLongToast(DadiOrderActivity.this, R.string.order_cancle_tost_faild);
							} else {
								// The old state is kept so that it can be restored when the
								// database update returns -1. In that case nothing else changes.
								int state = order.getState();
								order.setState(OrderStatus.CANCEL_CONFIRMED); 
								if(HOrderService.getInstance().update(order) == -1){
									order.setState(state);
									return;
								}
								DialogUtil.showLongToast(DadiOrderActivity.this, R.string.order_cancle_tost);
								// Offer rows still at chat positions 1 and 2 are stored with
								// retain "0". Unlike cutChat, this leaves them in the visible
								// list.
								if(chatList.size()>1){
									if(chatList.get(1).getTypeId() == 2){
										chatList.get(1).setRetain("0");
										HOrderSequenceService.getInstance().update(chatList.get(1));
									}
									if(chatList.size()>2){
										if(chatList.get(2).getTypeId() == 2){
											chatList.get(2).setRetain("0");
											HOrderSequenceService.getInstance().update(chatList.get(2));
										}
									}
								}
								OrderSequence stateSequence = HOrderSequenceService.getInstance().shortInsert(
												order.getOrderid(),
												4,
												4,
												order.getStateInfo(DadiOrderActivity.this),
												System.currentTimeMillis());
								Log.i(TAG, "now id is ID_CANCLE:"+order.getState());
								chatAdapter.AddChat(
												stateSequence,
												-1,
												chatListView);

								// Stopping the poller before finish() keeps it from posting state
								// messages to a closed screen.
								orderin = false;
								countTime = 0;
								if (carInfo != null) {carInfo.stop();}
								
								Intent intent = new Intent(DadiOrderActivity.this, BaiduMapActivity.class);
								startActivity(intent);
								finish();
								AnimationUtil.AnimationPushToRight(DadiOrderActivity.this);

							}
						}
					}.execute();
					break;
					
				case ID_DRIVERINFO:
					// Each timer tick checks the network first. A tick without a network does
					// nothing.
					if(checkNetConn()){
						new AsyncTask<String, Void, String>() {
							@Override
							protected String doInBackground(String... orderId) {
								Map<String, String> map = new HashMap<String, String>();
								// The state is fetched again, the same way the ID_STATE poll does,
								// but in an AsyncTask. The reply is parsed only for field 0.
								String result;
								try {
									map.put("URL", ConnUrl.msgGetOrderState(orderId[0]));
									stateResopce = HttpClientUtil.performWEBSERVICEOneRow(
											"OrderformByState.action", map, String.class, DadiOrderActivity.this);
									result = stateResopce.getResult();
								} catch (Exception e) {
									e.printStackTrace();
									result = stateResopce.getResult();
								}
								return result;
							}
							@Override
							protected void onPostExecute(String result) {
								// The parsed state is written into the in-memory order before it
								// is checked, so the database update below stores it.
								if (result != null&&!"-1".equals(result)) {
									String[] info = result.split("&");
									if(null != info && info.length>0) {
										int state = Integer.parseInt(info[0]);
										if(order!=null)order.setState(state);
										Log.i(TAG, "request to connected and the state is:"+state);
										// States 15, 11 and 21 end the order on the timer side: the
										// timer is cancelled and a dialog leads back to the map.
										// Storage and chat are updated only when the order update
										// succeeds; the dialog shows either way.
										if (state == OrderStatus.FREEED||state==OrderStatus.CANCEL_CONFIRMED||state==OrderStatus.CANCELLINGS){
											Log.i(TAG, "state==15,driver has canceled this order");
											orderIsCanceled = true;
											if (orderIsCanceled) {
												finish.setVisibility(View.GONE);
												if(timer != null){
													timer.cancel();
													timer.purge();
													timer = null;
												}
												// When the database update returns -1, the chat and
												// flags stay as they are, but the timer is already
												// stopped.
												if(HOrderService.getInstance().update(order) != -1){
													if(chatList.size()>1){
														if(chatList.get(1).getTypeId() == 2){
															chatList.get(1).setRetain("0");
															HOrderSequenceService.getInstance().update(chatList.get(1));
														}
														if(chatList.size()>2){
															Log.i(TAG, "chatList.size() > 2");
															if(chatList.get(2).getTypeId() == 2){
																chatList.get(2).setRetain("0");
																HOrderSequenceService.getInstance().update(chatList.get(2));
															}
														}
													}
													OrderSequence stateSequence = HOrderSequenceService.getInstance().shortInsert(
																	order.getOrderid(),
																	4,
																	4,
																	order.getStateInfo(DadiOrderActivity.this),
																	System.currentTimeMillis());
													Log.i(TAG, "now id is ID_CANCLE:"+order.getState());
													chatAdapter.AddChat(
																	stateSequence,
																	-1,
																	chatListView);

													orderin = false;
													countTime = 0;
													if (carInfo != null) {carInfo.stop();}
												}
												
												// The dialog's confirm button opens the map screen
												// and closes this one. No other dismissal path is
												// set.
												AlertDialog.Builder builder = new AlertDialog.Builder(DadiOrderActivity.this);
												builder.setTitle(getString(R.string.repair_order_title))
												.setMessage(getString(R.string.repair_order_iscanceled));
												builder.setPositiveButton(getString(R.string.repair_sure), new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														Intent intent = new Intent(DadiOrderActivity.this, BaiduMapActivity.class);
														startActivity(intent);
														finish();
														AnimationUtil.AnimationPushToRight(DadiOrderActivity.this);
													}

												});
												builder.create().show();
											}
										}
										// CUSTOMER_GOTON and COMPLATED only hide the cancel
										// button. The timer keeps polling.
										if (state == OrderStatus.CUSTOMER_GOTON||state==OrderStatus.COMPLATED) {
											finish.setVisibility(View.GONE);
											
										}
									}
								}
							}
						}.execute(order.getOrderid());
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/** 防止重复改单标记  */
	boolean updateing = false;
	/**
	 * Entry point for a change picked in a chat offer row. It only posts an ID_ORDERCHANGE
	 * message, and it drops the call while a previous change is still pending.
	 */
	public void updateOrder(OrderSequence sequence,int change) {
		// updateing is cleared in the handler on every early exit and in onPostExecute. A change
		// whose request throws before onPostExecute leaves it set.
		if(updateing){
			return;
		}
		updateing = true;
		try {
			Bundle data = new Bundle();
			msg = new Message();
			msg.what = ID_ORDERCHANGE;
			data.putSerializable(iden, sequence);
			data.putInt("change", change);
			msg.setData(data);
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * assessing is true only while a rating request runs in doInBackground.
	 */
	boolean assessing = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// handled becomes true only where this method calls finish(). super.onKeyDown is never
		// called.
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Before isCanceled is set, during a running search, the back key only shows a refusal
			// toast.
			if (!isCanceled) {
				Toast.makeText(this, R.string.order_cancle_ban,
						Toast.LENGTH_SHORT).show();
			} else {
				// Once timer polling has reported an ended order, back does nothing here, and the
				// dialog is the way out. Otherwise the first inner branch always applies, since
				// isCanceled is true at that point.
				if (!orderIsCanceled) {
					if (isCanceled) {
						finish();
						AnimationUtil.AnimationPushToRight(this);
						handled = true;
					} else if (isOrdered) {
						finish();
						AnimationUtil.AnimationPushToRight(this);
						handled = true;
					} else if (!orderin) {
						finish();
						AnimationUtil.AnimationPushToRight(this);
						handled = true;
					}
				}
			}
		}
		return handled;
	}

	/**
	 * Removes one row from the shared chatList. It refreshes the adapter, recomputes the list
	 * height for the enclosing scroll view, and scrolls to the last row.
	 */
	private void cutChat(OrderSequence sequence) {
		try {
			chatList.remove(sequence);
			chatAdapter.notifyDataSetChanged();
			chatAdapter.setListViewHeightBasedOnChildren(chatListView);
			// On an empty list the selection index is -1.
			chatListView.setSelection(chatList.size() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the stored chat rows of this order into the list view. The adapter is created only
	 * when at least one row exists, so chatAdapter stays null for an order with no rows.
	 */
	private void chat() {
		chatListView = (ListView) findViewById(R.id.order_data_listview);
		// Without an order or order id, chatList stays null.
		if (null == order || StringUtil.isEmpty(order.getOrderid()))
			return;
		chatList = HOrderSequenceService.getInstance().query(
				order.getOrderid(), true);

		for (int i = 0; i < chatList.size(); i++) {
			Log.i(TAG, "chatList:"+chatList.get(i).toString());
		}

		// chatList is the same list object the adapter shows. Later AddChat and cutChat calls
		// change it in place.
		if (chatList != null && chatList.size() >= 1) {
			chatAdapter = new ChatAdapter(this, chatList);
			chatListView.setAdapter(chatAdapter);
			chatAdapter.setListViewHeightBasedOnChildren(chatListView);
		}
	}

	/**
	 * The current state poller. Each restart stops the previous one before replacing it.
	 */
	private CarInfo carInfo;

	/**
	 * Fetches the current state of a history order once. It updates order.state and sets the
	 * location labels and the cancel button by the result.
	 */
	class OrderStsteTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... orderId) {
			Map<String, String> map = new HashMap<String, String>();
			// The result starts as "-1", which onPostExecute ignores, so a failed request leaves
			// the screen unchanged.
			String result = "-1";
			try {
				map.put("URL", ConnUrl.msgGetOrderState(orderId[0]));
				historyResopce = HttpClientUtil.performWEBSERVICEOneRow(
						"OrderformByState.action", map, String.class, DadiOrderActivity.this);
				result = historyResopce.getResult();
			} catch (Exception e) {
				e.printStackTrace();
				result = historyResopce.getResult();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Only field 0, the numeric state, is used. A non-numeric field throws inside
			// onPostExecute.
			if (result != null && !result.equals("-1")) {
				String[] info = result.split("&");
				if(info.length>0){
					order.setState(Integer.parseInt(info[0]));
					Log.i(TAG, "order.state:"+order.getState());
				}
				// A completed order switches the location button to the track labels. onClick then
				// opens CarTrackActivity for it.
				if (order.getState() == OrderStatus.COMPLATED) {
					location.setOne(getString(R.string.order_trackone));
					location.setTwo(getString(R.string.order_tracktwo));
					finish.setVisibility(View.GONE);
					orderin = false;
				}else if(order.getState() == OrderStatus.DISPATCHED){
					Log.i(TAG, "order.getState():"+order.getState());
					location.setOne(getString(R.string.order_locationone));
					location.setTwo(getString(R.string.order_locationtwo));
					finish.setVisibility(View.GONE);
					orderin = false;
				}else if(order.getState() == OrderStatus.COMPLATED || order.getState() == OrderStatus.CANCELLING ||order.getState() == OrderStatus.CANCEL_CONFIRMED || order.getState() == OrderStatus.CANCELLINGS||order.getState() == OrderStatus.FREEED){
					Log.i(TAG, "order.getState():"+order.getState());
					location.setOne(getString(R.string.order_locationone));
					location.setTwo(getString(R.string.order_locationtwo));
					finish.setVisibility(View.GONE);
					orderin = false;
					location.setEnabled(false);
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	private boolean checkNetConn() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity.getActiveNetworkInfo() != null) {
			return connectivity.getActiveNetworkInfo().isAvailable();
		} else {
			return false;
		}
	}
	
	
	/**
	 * Stops the driver-info timer, if any, and drops it. A later assignment creates a new one.
	 */
	private void setTimeNull(){
		if(timer != null){
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

}
