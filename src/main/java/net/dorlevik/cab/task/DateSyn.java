/*
 * Synchronises the current customer's locally stored orders with the order state the server
 * reports, and submits new orders. processOrder walks the stored orders and sorts each one by age.
 * Orders older than three hours are closed locally. Orders between fifteen minutes and three hours
 * old are polled quietly through connToServiceNoIntent. For the first younger order, connToService
 * may open OrderActivity, then PubOrderInfoService is started. All methods share the static
 * context, which must be set through the constructor before any call, and overwrite the shared
 * last reply in resopce. Replies are "&"-separated: state, car number, car phone, driver phone,
 * driver name and company name.
 */
package net.dorlevik.cab.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.dorlevik.cab.bdtype.OrderStatus;
import net.dorlevik.cab.bean.Order;
import net.dorlevik.cab.bean.OrderTaxi;
import net.dorlevik.cab.communication.RequestResult;
import net.dorlevik.cab.connurl.ConnUrl;
import net.dorlevik.cab.datebase.dao.OrderDao;
import net.dorlevik.cab.datebase.service.HOrderService;
import net.dorlevik.cab.datebase.service.HOrderTaxiService;
import net.dorlevik.cab.datebase.service.HUserInfoService;
import net.dorlevik.cab.ui.activitys.OrderActivity;
import net.dorlevik.cab.ui.services.PubOrderInfoService;
import net.dorlevik.cab.util.FunUtils;
import net.dorlevik.cab.util.HttpClientUtil;
import net.dorlevik.toolkit.StringUtil;

public class DateSyn {
	 /**
	  * Static and shared by every method; Intents and requests made before the constructor has run
	  * get a null context.
	  */
	 public static Context context;
	public static List<Order> getOrders=null;
	public static OrderDao orderService=null;
	public DateSyn(Context mycontext){
		context=mycontext;
	}

	/**
	 * A stored order whose state is in this list is skipped by processOrder.
	 */
	public final static int[] FINAL_STAUS = { OrderStatus.FREEED, OrderStatus.NOCAR_FOUND, OrderStatus.CANCEL_CONFIRMED, OrderStatus.COMPLATED, OrderStatus.CANCELLING, OrderStatus.CANCELLINGS, OrderStatus.CUSTOMER_GOTON };
	/**
	 * Holds the reply of whichever request ran last; each of the three request methods overwrites
	 * it.
	 */
	static RequestResult<String> resopce=null;
	/**
	 * Linear scan over FINAL_STAUS, for example COMPLATED gives true and DISPATCHED gives false.
	 */
	public static boolean showFinalStaus(int staus){
		try {
			for (final int finalStaus : FINAL_STAUS) {
				if (finalStaus == staus) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	//处理本地订单
	public static boolean processOrder(){
		try {
			 // Returns false on every path, including after work was done.
			 List<Order> orders=HOrderService.getInstance().getOrders(HUserInfoService.getInstance().queryOnly().getCustomerId());
		 	if(orders==null||orders.size()<1){
		 		return false;
		 	}
		 	for (Iterator<Order> iterator = orders.iterator(); iterator.hasNext();) {
				Order mOrder = iterator.next();
				String orderid = mOrder.getOrderid();
				int state = mOrder.getState();
				// Read as epoch milliseconds; a non-numeric value throws, is caught below and ends
				// the whole pass, so later orders wait for the next call.
				long time = Long.parseLong(mOrder.getUserCarTime());
				boolean isFinal = showFinalStaus(state);
				if (StringUtil.isEmpty(orderid) || isFinal) {
					continue;
				} else {
					// 10800000 ms is three hours, so a four-hour-old order becomes NOCAR_FOUND
					// without any server request.
					if ((System.currentTimeMillis() - time) > 10800000) {
						mOrder.setState(OrderStatus.NOCAR_FOUND);
						HOrderService.getInstance().update(mOrder);
					} else {
						// 900000 ms is fifteen minutes, so a 40-minute-old order is polled without
						// opening any screen.
						if ((System.currentTimeMillis() - time) <= 10800000
								&& (System.currentTimeMillis() - time) > 900000) {
							connToServiceNoIntent(mOrder);
						} else {
							// Reached for orders under fifteen minutes old, or with a future time,
							// since the difference is then negative; the break means at most one
							// such order is handled per pass.
							connToService(mOrder);
							 Intent intent =new Intent(context,PubOrderInfoService.class);
							Bundle mybundle =new Bundle();
							intent.putExtras(mybundle);
							context.startService(intent);
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false; 
	}
	//处理服务器返回的状态
	public static boolean connToService(Order order){
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("URL", ConnUrl.msgGetOrderState(order
					.getOrderid()));
			resopce = HttpClientUtil.performWEBSERVICEOneRow(
					"OrderformByState.action", map, String.class,
					context);
			if (!resopce.getResult().equals("-1")&&!StringUtil.isEmpty(resopce.getResult())) {
				String[] info = resopce.getResult().split("&");
				if (info.length >= 1) {
					boolean isFinal = showFinalStaus(Integer
							.parseInt(info[0]));
					if (isFinal) {
						// Re-reads the stored copy by local id, so OrderActivity opens only on the
						// first move into a final state; later passes just return true.
						Order orderold = HOrderService.getInstance()
								.getOrder(order.getId());
						if (!showFinalStaus(orderold.getState())) {
							order.setState(Integer.parseInt(info[0]));
							HOrderService.getInstance().update(order);
							Intent myintent=new Intent(context, OrderActivity.class);
							// Required because the context may not be an Activity.
							myintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							myintent.putExtra("order", order);
							OrderActivity.IS_TRIP_IN = true;
							context
									.startActivity(myintent);
							FunUtils.Vibrate(context, 500);
						}
						// True for any final server state, whether just saved or already stored.
						return true;
					} else {
						// An unchanged non-final state writes nothing.
						if (Integer.parseInt(info[0]) == order
								.getState()) {
							return false;
						} else {
							// Only a change to DISPATCHED is stored here; other non-final changes
							// fall through to false unsaved. A reply with fewer than six fields
							// throws before updateAll, so nothing is saved.
							if (Integer.parseInt(info[0]) == OrderStatus.DISPATCHED) {
								try {
									order.setCarno(info[1]);
									order
											.setState(Integer
													.parseInt(info[0]));
									OrderTaxi orderTaxi = new OrderTaxi();
									// A literal "null" from the server is treated as absent and
									// the field is left unset.
									if (!StringUtil.isEmpty(info[2]) && !"null".equals(info[2])) {
										orderTaxi.setCarPhone(info[2]);
									}
									if (!StringUtil.isEmpty(info[3]) && !"null".equals(info[3])) {
										orderTaxi.setDriverPhone(info[3]);
									}
									if (!StringUtil.isEmpty(info[4]) && !"null".equals(info[4])) {
										orderTaxi.setDriverName(info[4]);
									}
									if (!StringUtil.isEmpty(info[5]) && !"null".equals(info[5])) {
										orderTaxi.setCompanyName(info[5]);
									}
									orderTaxi
											.setOrderId(order.getOrderid());
									order.setOrderTaxi(orderTaxi);
									HOrderService.getInstance().updateAll(order);
									Intent myintent=new Intent(context, OrderActivity.class);
									myintent
											.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									Bundle bundle = new Bundle();
									bundle.putSerializable("order", order);
									myintent.putExtras(bundle);
									OrderActivity.IS_ORDER_IN = true;
									context
											.startActivity(myintent);
									FunUtils.Vibrate(context, 500);
									// Returns false even after a dispatch; only final states give
									// true.
									return false;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			} else {
				System.out
						.println("请求订单状态失败  connToService");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Returns 1 when a changed state was saved, 0 when the state is unchanged, and -1 on a "-1"
	 * reply, a failed save or any exception. It never opens a screen or checks for final states.
	 */
	public static int connToServiceNoIntent(Order order){
		try{
			Map<String, String> map = new HashMap<String, String>();
			map.put("URL", ConnUrl.msgGetOrderState(order.getOrderid()));
			resopce = HttpClientUtil.performWEBSERVICEOneRow("OrderformByState.action", map, String.class,context);
			// Unlike connToService, an empty reply is not filtered: parsing "" throws, giving -1.
			if(!resopce.getResult().equals("-1")){
				String[] info = resopce.getResult().split("&");
				// Only the state is compared, so new car details under an unchanged state are not
				// stored.
				if (order.getState()!= Integer.parseInt(info[0])) {
					//更新数据库订单
					order.setState(Integer.parseInt(info[0]));
					// A reply without a car number, or a literal "null" one, means no car yet, so
					// only the state is saved.
					if(info.length < 2 || info[1].equals("null")){
						order.setState(Integer.parseInt(info[0]));
						// update returning -1 maps to -1, any other value to 1.
						return HOrderService.getInstance().update(order)!=-1?1:-1;
					}else{
						// With car phone "null", no OrderTaxi is built and only the state and car
						// number are saved; otherwise six fields are needed or the parse throws
						// before anything is saved.
						if(!info[2].equals("null")){
							OrderTaxi orderTaxi = new OrderTaxi();
							if (!StringUtil.isEmpty(info[2]) && !"null".equals(info[2])) {
								orderTaxi.setCarPhone(info[2]);
							}
							if (!StringUtil.isEmpty(info[3]) && !"null".equals(info[3])) {
								orderTaxi.setDriverPhone(info[3]);
							}
							if (!StringUtil.isEmpty(info[4]) && !"null".equals(info[4])) {
								orderTaxi.setDriverName(info[4]);
							}
							if (!StringUtil.isEmpty(info[5]) && !"null".equals(info[5])) {
								orderTaxi.setCompanyName(info[5]);
							}
							orderTaxi.setOrderId(order.getOrderid());
							HOrderTaxiService.getInstance().add(orderTaxi);
							order.setOrderTaxi(orderTaxi);
						}
						order.setState(Integer.parseInt(info[0]));
						order.setCarno(info[1]);
						return HOrderService.getInstance().updateAll(order)!=-1?1:-1;
					}
				}
				return 0;
			}else{
				return -1;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return -1; 
	}
	//提交订单
	public static boolean connToOrderNoIntent(Order order){
		boolean sent=false;
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("URL", ConnUrl.msgOrderConn(order));
			resopce = HttpClientUtil.performWEBSERVICEOneRow(
					"OrderformByMobile.action", map, String.class,
					context);
			if (!TextUtils.isEmpty(resopce.getResult())) {
				if (resopce.getResult().equals("1")) {
					sent=true;
				} else if (resopce.getResult().equals("-2")) {
					order
							.setState(OrderStatus.FREEED);
					//更新 订单状态=15
					HOrderService.getInstance()
							.update(order);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sent;
	}
	
 }
