/*
 * Polls the server every five seconds for the state of one order until the order completes.
 * onStartCommand reads the order id from the intent, loads the order from HOrderService and starts
 * a StateThread. That worker calls getState, which makes the web request and posts the reply to
 * the handler. The handler parses the leading state number of an '&'-separated reply. On
 * completion it resets the app status, saves the order and stops both the loop and the service.
 * orderId is static, so every instance and the worker thread share it.
 */
package net.dorlevik.cab.ui.services;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import net.dorlevik.cab.bdtype.OrderStatus;
import net.dorlevik.cab.TaxiApplication;
import net.dorlevik.cab.bean.AppStatus;
import net.dorlevik.cab.bean.Order;
import net.dorlevik.cab.connurl.ConnUrl;
import net.dorlevik.cab.datebase.service.HOrderService;
import net.dorlevik.cab.util.HttpClientUtil;
import net.dorlevik.toolkit.StringUtil;

public class OrderStateService extends Service{

	private final static  int STATE_QUERY=1;
	
	public static String orderId=null;
	
	public TaxiApplication app;
	private StateThread thread;
	
	private static final String STATE_KEY="dorlevik";
	
	private static final boolean DEBUG=true;
	private static final String TAG="OrderStateService";
	
	private Order order;
	
	/**
	 * Created with no explicit looper, so it is bound to the thread that builds the service, and
	 * worker replies are handled there.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			
			if(msg.what==STATE_QUERY){
				String result=(String)msg.getData().get(STATE_KEY);
				
				Log.i(TAG, "result:"+result);
				
				// A failed request's NO_INTERNET is skipped like an empty reply; the next poll follows.
				if(StringUtil.isEmpty(result)||result.equals("-1")||result.equals("NO_INTERNET"))return;
				
				String[] info=result.split("&");
				if(info==null||info.length<1)return;
					
				// Only the first field is used: a reply "9&x" splits into {"9","x"} and gives
				// state 9. A non-numeric first field makes parseInt throw.
				int state= Integer.parseInt(info[0]);
				
				// State 9: reset the app status, persist the order and stop polling
				if (state == OrderStatus.COMPLATED){
					app.status = AppStatus.DEFAULT;
					order.setState(OrderStatus.COMPLATED);
					HOrderService.getInstance().update(order);
					if(thread!=null)thread.stop();
					OrderStateService.this.stopSelf();
				}
			}

		};
	};
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		Log.i(TAG, "oncreate{}");
		app=(TaxiApplication) getApplication();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand{}");
		// A sticky restart after the process was killed passes no intent, so no order to poll.
		orderId=intent==null?null:intent.getStringExtra(STATE_KEY);
		if(orderId!=null){
			Log.d(TAG, "orderId:"+orderId);
			order=HOrderService.getInstance().getOrder(orderId);
			// Flags any earlier poller to stop before starting one for the new order, so a
			// repeated start replaces the loop rather than adding a second one.
			if(thread!=null)thread.stop();
			thread=new StateThread();
			new Thread(thread).start();
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	private void getState() {
		Bundle bundle = new Bundle();
		Message msg = new Message();
		try {
		    Map<String ,String> mapstate = new HashMap<String, String>();
		    mapstate.put("URL", ConnUrl.msgGetOrderState(orderId));
		    
			// Any exception from the request or the cast is caught below, so that poll sends no
			// message and the loop simply tries again.
			Object obj=HttpClientUtil.performWEBSERVICEOneRow("OrderformByState.action", mapstate, String.class, this).getResult();
			
			bundle.putSerializable(STATE_KEY, (Serializable) obj);
			
			msg.what=STATE_QUERY;
			msg.setData(bundle);
			
			handler.sendMessage(msg);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		if(thread!=null)thread.stop();
		super.onDestroy();
	}
	
	
	/**
	 * stop only clears the flag. The loop sees it at its next check, so a poll already under way
	 * still finishes and may post one more reply.
	 */
	private class StateThread implements Runnable{
		boolean running=true;
		public void stop(){
			this.running=false;
		}
		public void run(){
			while(running){
				try {
					if(DEBUG)Log.i(TAG, "ruuning and running");
					getState();
					// An interrupt during the sleep is only logged, and the loop continues while
					// running is true.
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
