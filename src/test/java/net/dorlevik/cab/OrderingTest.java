/*
 * Tests of placing an order from the map screen: choosing the pickup and destination, confirming,
 * the car search that follows, cancelling, and a driver taking the order. Each test goes from
 * openMap or launch to the server's last order. It then checks what the server received, what the
 * local order tables stored and what the map shows. Server replies are shaped by setting
 * stateReply and stateFailures before the app polls.
 */
package net.dorlevik.cab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.dorlevik.cab.bean.AppStatus;
import net.dorlevik.cab.bean.Order;
import net.dorlevik.cab.datebase.service.HOrderService;
import net.dorlevik.cab.datebase.service.HOrderTaxiService;
import net.dorlevik.cab.server.TaxiServer;
import net.dorlevik.cab.ui.activitys.BaiduMapActivity;
import net.dorlevik.cab.ui.activitys.DadiHistoryActivity;
import net.dorlevik.cab.ui.activitys.OrderActivity;
import net.dorlevik.cab.ui.activitys.OriginPointActivity;
import net.dorlevik.cab.ui.activitys.TerminalSearchActivity;
import net.dorlevik.cab.ui.services.OrderStateService;
import net.dorlevik.cab.util.FunUtils;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderingTest extends OrderJobs {

	/**
	 * Reads through the decor view so views anywhere in the window are found.
	 */
	private String text(android.app.Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void ordersNowSearchesAndOpensTheTripWhenADriverTakesIt() throws Exception {
		openMap("13811110001");
		map.findViewById(R.id.baidumap_edit).performClick();
		destination(map, 16, "东方明珠", 31245200, 121506400);
		map.findViewById(R.id.confirm).performClick();
		// The string resource is formatted with a regex in place of the count, so any positive
		// number of notified cars matches.
		String told = map.getString(R.string.noticed_car_count, "[1-9]\\d*");
		waitFor(() -> text(map, R.id.location_title).matches(told));
		assertEquals(AppStatus.SEARCHING_FOR_CAR, app().status);
		// The radius shown is the server's starting radius.
		assertEquals(map.getString(R.string.baidu_map_current_search_radius) + TaxiServer.START, text(map, R.id.location_body));
		// The centre and destination differ by 0.0062 degrees of latitude, about 690 m, which is
		// shown as 0.7.
		assertEquals(map.getString(R.string.baidu_map_origin_terminal_distance, "0.7"), text(map, R.id.baidumap_origin_terminal_distance));
		TaxiServer.Order o = lastOrder();
		// The destination reaches the server as name and address joined by a colon.
		assertEquals("东方明珠:上海市浦东新区", o.destn);

		server.take(car.carno, o.id);
		waitFor(() -> app().status == AppStatus.CAR_BIDDED);
		Intent service;
		// Other services may be started first; the loop skips them until OrderStateService's
		// intent, which carries the order id under "dorlevik".
		do {
			service = shadowOf(map).getNextStartedService();
		} while (!service.getComponent().getClassName().equals(OrderStateService.class.getName()));
		assertEquals(OrderStateService.class.getName(), service.getComponent().getClassName());
		assertEquals(o.id, service.getStringExtra("dorlevik"));
		Order stored = HOrderService.getInstance().getOrder(o.id);
		// Once the order is taken, the local record holds state 8 and the taking car's number.
		assertEquals(8, stored.getState());
		assertEquals(car.carno, stored.getCarno());
		OrderActivity trip = follow(map, OrderActivity.class);
		assertEquals("王师傅", text(trip, R.id.order_driver_info_name));
		assertEquals(car.carno, text(trip, R.id.order_driver_info_number));
		assertEquals("大众出租", text(trip, R.id.order_driver_info_company));
		// The car phone is read from the local taxi info, not from the screen.
		assertEquals("13900000000", HOrderTaxiService.getInstance().getTaxiInfo(o.id).getCarPhone());
	}

	/** Chooses the destination on the search screen: the first place found for the words. */
	private void searchDestination(String words) {
		map.findViewById(R.id.baidumap_edit).performClick();
		TerminalSearchActivity t = follow(map, TerminalSearchActivity.class);
		((EditText) t.findViewById(R.id.terminal_search_edit)).setText(words);
		idleFor(100);
		t.findViewById(R.id.terminal_search_sure).performClick();
		// Sends the search screen's result back to the map, which sets the destination from it.
		returnResult(t, map);
	}

	@Test
	public void ordersFromTheFirstFixAndAgainFromTheSamePlace() throws Exception {
		// The map is launched at this fix. The title naming the pickup place shows the fix has
		// been resolved to a place.
		map = launch("13811110003", 30.2745, 120.1640);
		waitFor(() -> text(map, R.id.location_title).equals("在武林广场上车"));
		searchDestination("西湖");
		TaxiServer.Order first = confirmed();
		// Tolerances of about 0.01 degrees allow for the coordinate conversion between the fix and
		// the order.
		assertEquals(30.2745, first.lat, 0.009);
		assertEquals(120.1640, first.lon, 0.01);
		map.findViewById(R.id.baidumap_cancel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.order_cancel_dialog_positive_button).performClick();
		waitFor(() -> app().status == AppStatus.DEFAULT);
		searchDestination("西湖");
		TaxiServer.Order second = confirmed();
		// Zero tolerance: the second order must reuse the first order's pickup exactly.
		assertEquals(first.lat, second.lat, 0);
		assertEquals(first.lon, second.lon, 0);
	}

	@Test
	public void cancelsWhileSearchingAndTheMapIsBackAtItsStart() throws Exception {
		openMap("13811110002");
		map.findViewById(R.id.baidumap_edit).performClick();
		destination(map, 16, "东方明珠", 31245200, 121506400);
		TaxiServer.Order o = confirmed();
		map.findViewById(R.id.baidumap_cancel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.order_cancel_dialog_positive_button).performClick();
		waitFor(() -> app().status == AppStatus.DEFAULT);
		assertEquals(11, o.state);
		assertEquals(11, HOrderService.getInstance().getOrder(o.id).getState());
		assertEquals(View.GONE, map.findViewById(R.id.baidumap_cancel).getVisibility());
		assertEquals(View.VISIBLE, map.findViewById(R.id.baidumap_edit).getVisibility());
		// The cancel cleared the destination, so confirming only shows a toast.
		map.findViewById(R.id.confirm).performClick();
		assertEquals(map.getString(R.string.baidu_map_terminal_cannot_benull), ShadowToast.getTextOfLatestToast());
		// 7 s of idle time shows that no order is sent later either.
		idleFor(7000);
		assertEquals(o, lastOrder());
		ListView drawer = (ListView) map.findViewById(R.id.left_drawer);
		// Drawer row 1 is built straight from the adapter, and its inner layout is clicked to open
		// the trips list.
		drawer.getAdapter().getView(1, null, drawer).findViewById(R.id.other_funtion_layout).performClick();
		DadiHistoryActivity trips = follow(map, DadiHistoryActivity.class);
		ListView list = (ListView) trips.findViewById(R.id.history_list);
		// The newest trip, the one just cancelled, is listed first with the cancelled mark.
		assertEquals(trips.getString(R.string.history_order_order_is_canceled), text(list.getAdapter().getView(0, null, list), R.id.mytrip_list_mark));
	}

	@Test
	public void searchRepliesWithFieldsLeftOutOrAFailedPollKeepTheSearch() throws Exception {
		openMap("13811110004");
		map.findViewById(R.id.baidumap_edit).performClick();
		destination(map, 16, "东方明珠", 31245200, 121506400);
		// The reply set before confirming has two fields, and the title shows its second, 3, as
		// the car count.
		server.stateReply = "2&3";
		TaxiServer.Order o = confirmed();
		waitFor(() -> text(map, R.id.location_title).equals(map.getString(R.string.noticed_car_count, "3")));
		server.take(car.carno, o.id);
		server.stateFailures = 1;
		// One failed poll, then a reply with a literal "null" field. The search must survive both
		// and still end bidded with the driver stored.
		server.stateReply = "8&" + car.carno + "&13900000000&null&王师傅&大众出租";
		waitFor(() -> server.stateFailures == 0);
		waitFor(() -> app().status == AppStatus.CAR_BIDDED);
		assertEquals("王师傅", HOrderTaxiService.getInstance().getTaxiInfo(o.id).getDriverName());
		assertEquals(8, HOrderService.getInstance().getOrder(o.id).getState());
	}

	@Test
	public void anOrderWithoutAPickupNameIsNotSent() throws Exception {
		registered("13811110005");
		// A centre of 35 N 110 E, away from the known places, so no pickup name is found.
		app().getSharedPreferences("setting", 0).edit().putInt("lat", 35000000).putInt("lon", 110000000).commit();
		map = start(BaiduMapActivity.class);
		idleFor(100);
		map.findViewById(R.id.baidumap_edit).performClick();
		destination(map, 16, "东方明珠", 31245200, 121506400);
		map.findViewById(R.id.confirm).performClick();
		settle();
		assertEquals(map.getString(R.string.map_faild_point_one), ShadowToast.getTextOfLatestToast());
		assertEquals(null, lastOrder());
		// The status stays at the destination-chosen step rather than moving to a search.
		assertEquals(AppStatus.NORMAL_TERMINAL_CHOSED, app().status);
	}

	@Test
	public void ordersFromThePickupChosenInTheList() throws Exception {
		openMap("13811110006");
		map.findViewById(R.id.location_balloon).performClick();
		OriginPointActivity pickup = follow(map, OriginPointActivity.class);
		idleFor(100);
		pickup.findViewById(R.id.origin_search_edit).performClick();
		((EditText) pickup.findViewById(R.id.origin_search_edit)).setText("地铁站");
		idleFor(100);
		pickup.findViewById(R.id.origin_search_sure).performClick();
		returnResult(pickup, map);
		map.findViewById(R.id.baidumap_edit).performClick();
		destination(map, 16, "东方明珠", 31245200, 121506400);
		TaxiServer.Order o = confirmed();
		assertEquals("陆家嘴地铁站:上海市浦东新区陆家嘴环路与世纪大道路口", o.pickupPlace);
		// The order carries the station's point after baiduToGoogle, to within 1e-6 degrees.
		GeoPoint at = FunUtils.baiduToGoogle(new GeoPoint(31242390, 121509220));
		assertEquals(at.getLatitudeE6() / 1e6, o.lat, 1e-6);
		assertEquals(at.getLongitudeE6() / 1e6, o.lon, 1e-6);
	}
}
