/*
 * Shows a page of orders read from the local database for the user returned by HUserInfoService,
 * one row per order, and lets the user act on them. onCreate fills list before initUI and initData
 * bind it to the ListView through MyAdapter, so list must be read before the adapter is built.
 * Tapping a row either opens OrderActivity with the stored order or first runs HistoryStateTask to
 * refresh its state. Tapping the status label of a cancellable row runs HistoryCancelTask after a
 * confirm dialog. Both tasks write the new state to the database, then rebuild list and a new
 * adapter from it.
 */
package net.dorlevik.cab.ui.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dorlevik.cab.bdtype.OrderStatus;
import net.dorlevik.cab.R;
import net.dorlevik.cab.bean.AppStatus;
import net.dorlevik.cab.bean.Order;
import net.dorlevik.cab.bean.OrderMore;
import net.dorlevik.cab.bean.UserInfo;
import net.dorlevik.cab.communication.RequestResult;
import net.dorlevik.cab.datebase.service.HOrderMoreService;
import net.dorlevik.cab.datebase.service.HOrderService;
import net.dorlevik.cab.datebase.service.HUserInfoService;
import net.dorlevik.cab.util.DateUtil;
import net.dorlevik.cab.util.DialogUtil;
import net.dorlevik.cab.util.ToastUtil;
import net.dorlevik.toolkit.ui.AnimationUtil;

public class DadiHistoryActivity extends BaseActivity implements View.OnClickListener{

	private static final boolean DEBUG = true;
	private static final String TAG = "DadiHistoryActivity";
	private ListView history;
	
	private List<Map<String, Object>> mData;
	
	/**
	 * minLoad and maxLoad are passed as start and number to getOrderList, so every reload asks for
	 * ten orders starting at position 0.
	 */
	int minLoad = 0;
	int maxLoad = 10;
	int LoadTotalCount = 10;
	private boolean moreData = true;
	RequestResult<String> resopce = null;
	
	RequestResult<String> stateResopce = null;
	MyAdapter adapter;
	
	private List<Order> list = new ArrayList<Order>();
	private Button cancle;
	private ProgressBar loadPro;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		// Must run before initData, which wraps this list in the adapter.
		list = getOrderList(minLoad,maxLoad);
		initUI();
		initData();
		
		
	}
	private void initUI() {
		history = (ListView) findViewById(R.id.history_list);
		cancle = (Button) findViewById(R.id.title_cancle);
		cancle.setOnClickListener(this);
	}
	private void initData() {
		adapter = new MyAdapter(this, list);
		history.setAdapter(adapter);
	}
	@Override
	public void onClick(View v) {
		// Only the title cancel button is registered with this listener, in initUI. It closes the
		// page with the same push-right animation as the back key.
		if (v == cancle) {
			finish();
			AnimationUtil.AnimationPushToRight(this);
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
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the newest one. The list is not
		// reloaded here.
		setIntent(intent);
	}

	/**
	 * Maps an order state to a label. BIDDED, CUSTOMER_GOTON and DISPATCHED read as in progress,
	 * COMPLATED as completed, and the four cancel or free states as cancelled. Any other value
	 * reads as unknown.
	 */
	private String setText(int state) {
		String infoText = "";
		if (state == OrderStatus.BIDDED
				|| state == OrderStatus.CUSTOMER_GOTON
				|| state == OrderStatus.DISPATCHED) {
			infoText = getString(R.string.history_order_status_is_ordering);
		} else if (state == OrderStatus.COMPLATED) {
			infoText = getString(R.string.history_order_is_completed);
		} else if (state == OrderStatus.CANCEL_CONFIRMED
				|| state == OrderStatus.CANCELLING
				|| state == OrderStatus.CANCELLINGS
				|| state == OrderStatus.FREEED) {
			infoText = getString(R.string.history_order_order_is_canceled);
		} else
			infoText = getString(R.string.history_order_status_is_unknown);
		return infoText;
	}
	
	/**
	 * 从本地(数据库)获得订单历史
	 * 
	 * @param start
	 *            起始位置
	 * @param number
	 *            获取数量
	 * @return
	 */
	private List<Order> getOrderList(int start, int number) {
		// The customer id of the user record from queryOnly selects whose orders are read.
		UserInfo user = HUserInfoService.getInstance().queryOnly();
		return HOrderService.getInstance().getOrders(user.getCustomerId(), start, number);
	}
	
	

	private class HistoryCancelTask extends CancelTask {

		@Override
		protected void onResult(HashMap<String, String> map) {
			// A missing or empty result and a result of -1 both end in the same failure toast,
			// without touching the database.
			if (TextUtils.isEmpty(map.get("result"))) {
				DialogUtil.showLongToast(DadiHistoryActivity.this, R.string.order_cancle_tost_faild);
				return;
			}
			if (map.get("result").equals("-1")) {
				DialogUtil.showLongToast(DadiHistoryActivity.this, R.string.order_cancle_tost_faild);
			} else {
				// On any other result, the order named by orderId is marked CANCEL_CONFIRMED in
				// the database. The app status goes back to DEFAULT before the list is rebuilt.
				Order order =HOrderService.getInstance()
							.getOrder(map.get("orderId"));
				order.setState(OrderStatus.CANCEL_CONFIRMED);
				HOrderService.getInstance().update(order);
				app.status = AppStatus.DEFAULT;
				ToastUtil.showShortToast(getString(R.string.history_order_is_canceled_success),DadiHistoryActivity.this);
				// The list is read again, so the rebuilt rows show the stored state.
				list = getOrderList(minLoad, maxLoad);
				adapter = new MyAdapter(DadiHistoryActivity.this, list);
				history.setAdapter(adapter);
			}
		}

	}

	private class HistoryStateTask extends StateTask {

		@Override
		protected void onResult(HashMap<String, String> map) {
			// A missing result or -1 only dismisses the progress dialog. The order is left
			// unchanged and no page opens.
			if (map.get("result") == null 
					|| (map.get("result") != null &&  map.get("result").equals("-1"))) {
				DialogUtil.dismissProgress(DadiHistoryActivity.this);
			} else {
				// The result holds fields separated by &, and only the first field is used, as the
				// new numeric state. For example, a result of 3&x gives the order state 3.
				String state = map.get("result").split("&")[0];
				Order order = HOrderService.getInstance()
						.getOrder(map.get("orderId"));
				order.setState(Integer.parseInt(state));
				HOrderService.getInstance().update(order);
				
				// The rows are rebuilt from the database before OrderActivity opens, so they show
				// the refreshed state when the user returns.
				list = getOrderList(minLoad, maxLoad);
				adapter = new MyAdapter(DadiHistoryActivity.this, list);
				history.setAdapter(adapter);

				Intent intent = new Intent(DadiHistoryActivity.this, OrderActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("order", order);
				intent.putExtras(bundle);
				// Set before startActivity, as in the row handler, each time this page opens
				// OrderActivity.
				OrderActivity.IS_TRIP_IN = true;
				startActivity(intent);
				AnimationUtil.AnimationPushToLeft(DadiHistoryActivity.this);
			}
		}

	}
	
	/**
	 * Builds one row per order from the list passed in. When data reloads, the activity replaces
	 * the whole adapter rather than changing this list.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context context;

		private List<Order> list ;

		public MyAdapter(Context context,
				List<Order> list) {
			this.mInflater = LayoutInflater.from(context);
			this.context = context;
			this.list = list;

		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(int location) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			// Row ids are just the positions.
			return arg0;
		}


		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates the row and caches its five views in a ViewHolder tag only when no recycled
			// view is given. Recycled rows reuse the cached views, so every field must be reset
			// below.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.mytrip_list, null);
				holder.times = (TextView) convertView
						.findViewById(R.id.mytrip_list_time);
				holder.info = (TextView) convertView
						.findViewById(R.id.mytrip_list_mark);
				holder.start = (TextView) convertView
						.findViewById(R.id.mytrip_list_start);
				holder.end = (TextView) convertView
						.findViewById(R.id.mytrip_list_end);
				holder.layout = (LinearLayout) convertView
						.findViewById(R.id.mytrip_list_information);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String  tempTime=null;
			
			String time = list.get(position).getUserCarTime();
			// The use-time string is parsed as a long and formatted by DateUtil. Without it, the
			// row shows the unknown-time text.
			if (time != null) {
				tempTime =DateUtil.getMyDates(Long.parseLong(list.get(position).getUserCarTime()));
			}
			String start = list.get(position).getPickupPlace();
			String end = list.get(position).getDestn();

			if (tempTime != null && !"".equals(tempTime) && !"null".equals(tempTime)) {
				holder.times.setText(tempTime);
			} else
				holder.times
						.setText(getString(R.string.history_unknown_time));

			// Empty text and the literal strings null and null:null count as missing and show the
			// unknown-address text.
			if (start != null && !"".equals(start) && !"null".equals(start)
					&& !"null:null".equals(start))
				holder.start.setText(start);
			else
				holder.start
						.setText(getString(R.string.history_unknown_address));

			if (end != null && !"".equals(end) && !"null".equals(end)
					&& !"null:null".equals(end))
				holder.end.setText(end);
			else
				holder.end.setText(getString(R.string.history_unknown_address));

			int state = list.get(position).getState();
			OrderMore orderMore = HOrderMoreService.getInstance().queryByOrderId(list.get(position).getOrderid());
			// Orders without an OrderMore record count as type 0, so they never get the cancel
			// action.
			int ordertype = 0;
			if (orderMore != null)
				ordertype = orderMore.getOrdertype();
			// Only type 1 orders still in state 5, 20 or 8 get a cancel action on the status
			// label. All other orders just show their state label; a recycled row drops the
			// listener it had.
			holder.info.setOnClickListener(null);
			if(ordertype==1){
				if (state != OrderStatus.BIDDED 
						&& state != OrderStatus.CUSTOMER_GOTON
						&& state != OrderStatus.DISPATCHED) {
					holder.info.setText(setText(state));
				} else {
					holder.info.setText(getString(R.string.history_unknown_order_cancel));
					// The listener captures position and reads list at tap time. The confirm
					// button therefore cancels whichever order is at that position in this
					// adapter's list.
					holder.info.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final AlertDialog dialog = new AlertDialog.Builder(
									DadiHistoryActivity.this).create();
							dialog.show();
							dialog.getWindow().setContentView(
									R.layout.order_cancel_dialog);
							dialog.getWindow()
									.findViewById(
											R.id.order_cancel_dialog_positive_button)
									.setOnClickListener(
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													dialog.dismiss();
													HistoryCancelTask task = new HistoryCancelTask();
													task.execute(list
															.get(position));
												}
											});
							dialog.getWindow()
									.findViewById(
											R.id.order_cancel_dialog_negative_button)
									.setOnClickListener(
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													dialog.dismiss();
												}
											});
						}
					});
				}
			} else {
				holder.info.setText(setText(state));
			}
			// The whole information area opens the order. States other than BIDDED, BROADCASTING
			// and DISPATCHED go straight to OrderActivity with the stored order. Those three first
			// run HistoryStateTask, whose result decides the state passed on.
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i("tripdev", "onclick order :"+list.get(position).toString());
					if(list.get(position) ==null ){
						ToastUtil.showShortToast(getString(R.string.order_driver_order_gonna_exception), DadiHistoryActivity.this);
					}else if(list.get(position).getState()!=OrderStatus.BIDDED
							&& list.get(position).getState()!=OrderStatus.BROADCASTING
							&& list.get(position).getState()!=OrderStatus.DISPATCHED){
						Intent intent = new Intent(DadiHistoryActivity.this,OrderActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("order",list.get(position));
						intent.putExtras(bundle);
						OrderActivity.IS_TRIP_IN = true;
						startActivity(intent);
						AnimationUtil.AnimationPushToLeft(DadiHistoryActivity.this);
					}else{
						HistoryStateTask task = new HistoryStateTask();
						task.execute(list.get(position));
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Holds one row's views; getView keeps it as the row's tag.
	 */
	public final class ViewHolder {
		public TextView times;
		public TextView start;
		public TextView end;
		public TextView info;
		public LinearLayout layout;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the title cancel button. Other keys return false without passing to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			AnimationUtil.AnimationPushToRight(DadiHistoryActivity.this);
			return true;
		}
		return false;
	}
}
