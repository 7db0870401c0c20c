/*
 * Follows the order chat screen after an order is sent from the editor. Cars are signed on, moved,
 * made to take, complete or cancel orders on the server, and the tests poll until the screen shows
 * the result. The screen shows the search panel, then the driver panel, then the chat rows. Rows
 * are read through OrderEditTest.ListOf, and toast waits match whole messages made of string
 * resources. The tests cover cancelling, the refused cancel and the phone call once a car has
 * taken the order, ratings limited to one per 6 s, the end of the search on a final state, the
 * poller stopping with the screen, and the tip and share offers that appear after 30 s without a
 * car.
 */
package net.dorlevik.cab;

import static net.dorlevik.cab.OrderEditTest.click;
import static net.dorlevik.cab.OrderEditTest.ordered;
import static net.dorlevik.cab.OrderEditTest.sent;
import static net.dorlevik.cab.OrderEditTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import net.dorlevik.cab.OrderEditTest.ListOf;
import net.dorlevik.cab.bean.OrderSequence;
import net.dorlevik.cab.bean.UserInfo;
import net.dorlevik.cab.datebase.service.HAssessService;
import net.dorlevik.cab.datebase.service.HOrderService;
import net.dorlevik.cab.server.TaxiServer;
import net.dorlevik.cab.ui.activitys.BaiduMapActivity;
import net.dorlevik.cab.ui.activitys.DadiOrderActivity;
import net.dorlevik.cab.ui.activitys.DadiOrderEditActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The order chat: the search, the driver, cancel, rating, calling the car and the change offers. */
public class OrderChatTest extends AppTest {

	static boolean shown(android.app.Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The user's order taken by the car: the chat once it shows the driver. */
	static DadiOrderActivity taken(UserInfo u, String carno) throws Exception {
		DadiOrderActivity chat = ordered(u);
		// The car takes the user's latest order on the server; the chat learns of it only by
		// polling, hence the wait.
		server.take(carno, sent(u).id);
		waitFor(() -> shown(chat, R.id.order_findcar_info_lin));
		return chat;
	}

	static OrderSequence last(DadiOrderActivity a) {
		// Row order is the adapter's, so the last index is the newest chat row.
		ListOf rows = new ListOf(a);
		return rows.row(rows.size() - 1);
	}

	static void toast(int... texts) throws Exception {
		// Concatenates the resources in order and waits until the latest toast equals the whole
		// text, so a toast that joins two messages is matched complete.
		StringBuilder s = new StringBuilder();
		for (int t : texts) {
			s.append(app().getString(t));
		}
		waitFor(() -> s.toString().equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void followsTheSearchAndTheDriverThenRatesAtMostEvery6s() throws Exception {
		TaxiServer.Car car = server.signOn("沪A20001", 31.2392, 121.5063);
		car.carPhone = "13900002001";
		UserInfo u = registered("13800002001");
		DadiOrderActivity chat = ordered(u);
		// The car signed on near the pickup is counted by the search, and the panel shows a total
		// of 1.
		waitFor(() -> shown(chat, R.id.order_finder_info_lin) && text(chat, R.id.finder_car_total).equals("1"));
		// The search's first radius reads 1000 followed by the meter unit string.
		assertEquals("1000" + chat.getString(R.string.order_getinfo_meter), text(chat, R.id.finder_radius_now));

		server.take("沪A20001", sent(u).id);
		waitFor(() -> shown(chat, R.id.order_findcar_info_lin));
		assertEquals("沪A20001", text(chat, R.id.order_title));
		// Once the car takes the order, the newest chat row names its plate.
		assertTrue(last(chat).getOperationvalue().contains("沪A20001"));
		click(chat, R.id.order_cancle);
		// With a car on the way, cancel is refused with order_cancle_bans and nothing is
		// cancelled.
		assertEquals(chat.getString(R.string.order_cancle_bans), ShadowToast.getTextOfLatestToast());
		click(chat, R.id.order_driver_phone);
		Intent call = shadowOf(chat).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The driver button dials the car's phone with ACTION_CALL and a tel: address.
		assertEquals("tel:13900002001", call.getDataString());

		server.complete("沪A20001");
		// Completion hides title_finish; the wait keeps the rating from being tapped before
		// completion reaches the screen.
		waitFor(() -> chat.findViewById(R.id.title_finish).getVisibility() == View.GONE);
		click(chat, R.id.order_driver_good);
		toast(R.string.order_goodeva, R.string.order_price_success);
		// A good rating is stored as 1 both on the server and in the local assessment store.
		assertEquals(1, server.orders.get(sent(u).id).rating);
		assertEquals(1, HAssessService.getInstance().query(sent(u).id).getServiceEvaluate());
		assertEquals(chat.getString(R.string.order_assess_todriver) + chat.getString(R.string.order_goodeva),
				last(chat).getOperationvalue());
		// A second rating inside 6 s is refused with order_assess_time_more and is not sent.
		click(chat, R.id.order_driver_bad);
		assertEquals(chat.getString(R.string.order_assess_time_more), ShadowToast.getTextOfLatestToast());
		Thread.sleep(6000); // the rating's throttle reads the wall clock
		click(chat, R.id.order_driver_com);
		toast(R.string.order_comeva, R.string.order_price_success);
		// After the pause the com rating goes through and is stored as 4.
		assertEquals(4, server.orders.get(sent(u).id).rating);
	}

	@Test
	public void cancelsWhileSearching() throws Exception {
		UserInfo u = registered("13800002002");
		DadiOrderActivity chat = ordered(u);
		// Cancelling before any car takes the order ends it at once.
		click(chat, R.id.order_cancle);
		toast(R.string.order_cancle_tost);
		// Both the server and the local store read 11, the newest row has type 4, and the chat
		// returns to the map.
		assertEquals(11, server.orders.get(sent(u).id).state);
		assertEquals(11, HOrderService.getInstance().getOrder(sent(u).id).getState());
		assertEquals(4, last(chat).getTypeId());
		assertEquals(BaiduMapActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aFinalStateEndsTheSearchWithItsRow() throws Exception {
		server.signOn("沪A20003", 31.2392, 121.5063);
		UserInfo u = registered("13800002003");
		DadiOrderActivity chat = ordered(u);
		waitFor(() -> shown(chat, R.id.order_finder_info_lin));
		server.take("沪A20003", sent(u).id);
		server.cancel("沪A20003");
		// The car takes the order and then cancels it during the search, which ends the search
		// with a type 1 row of key 3 and text "订单已取消".
		waitFor(() -> last(chat).getTypeId() == 1);
		assertEquals(3, last(chat).getOperationkey());
		assertEquals("订单已取消", last(chat).getOperationvalue());
		assertEquals(chat.getString(R.string.order_title_info), text(chat, R.id.order_title));
		assertEquals(View.GONE, chat.findViewById(R.id.title_finish).getVisibility());
		// The local store reads 21, and a dialog offers a new search with the
		// order_car_more_tenagain button.
		assertEquals(21, HOrderService.getInstance().getOrder(sent(u).id).getState());
		Window retry = ShadowAlertDialog.getLatestAlertDialog().getWindow();
		assertEquals("订单已取消", ((TextView) retry.findViewById(R.id.dia_title)).getText().toString());
		assertEquals(chat.getString(R.string.order_car_more_tenagain), ((TextView) retry.findViewById(R.id.dia_left)).getText().toString());
	}

	@Test
	public void theSearchStopsPollingWhenTheScreenGoes() throws Exception {
		DadiOrderEditActivity edit = OrderEditTest.editor(OrderEditTest.order(registered("13800002006")));
		OrderEditTest.confirm(edit);
		ActivityController<DadiOrderActivity> screen = Robolectric
				.buildActivity(DadiOrderActivity.class, shadowOf(edit).getNextStartedActivity()).setup();
		// The poller is taken out before destroy so its getRuning flag can still be read
		// afterwards.
		Object poller = ReflectionHelpers.getField(screen.get(), "carInfo");
		screen.destroy();
		// After destroy the flag reads false, so the poller no longer runs.
		assertEquals(false, ReflectionHelpers.callInstanceMethod(poller, "getRuning"));
	}

	@Test
	public void endsTheOrderWhenItsDriverGivesItUp() throws Exception {
		server.signOn("沪A20005", 31.2392, 121.5063);
		UserInfo u = registered("13800002005");
		DadiOrderActivity chat = taken(u, "沪A20005");
		server.cancel("沪A20005");
		// After the driver gives the order up, a repair_order_iscanceled dialog shows; its
		// positive button ends the order, and idleFor(0) runs the work it posts.
		CarLocationTest.dialog(R.string.repair_order_iscanceled).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertEquals(4, last(chat).getTypeId());
		assertEquals("订单已取消", last(chat).getOperationvalue());
		assertEquals(21, HOrderService.getInstance().getOrder(sent(u).id).getState());
		assertEquals(BaiduMapActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
	}

	/** Picks choice 1..3 of the chat row at the given position. */
	static void choose(DadiOrderActivity chat, int row, int choice) {
		ListView list = (ListView) chat.findViewById(R.id.order_data_listview);
		int[] ids = { R.id.tv_content_one, R.id.tv_content_two, R.id.tv_content_three };
		// Choices 1 to 3 map to the row's tv_content_one, two and three; a fresh view is built, so
		// no layout is needed.
		list.getAdapter().getView(row, null, list).findViewById(ids[choice - 1]).performClick();
	}

	@Test
	public void offersTipAndShareChangesAfter30sWithoutACar() throws Exception {
		// The car is signed on too far from the pickup to be matched, so the search runs past 30 s
		// and the change offers appear.
		server.signOn("沪A20004", 31.30, 121.60);
		UserInfo u = registered("13800002004");
		DadiOrderActivity chat = ordered(u);
		// At most four waits; each one that times out throws an AssertionError, which is
		// swallowed, and the loop stops as soon as three rows exist.
		for (int i = 0; i < 4 && new ListOf(chat).size() < 3; i++) {
			try {
				waitFor(() -> new ListOf(chat).size() == 3);
			} catch (AssertionError e) {
				// the search has run 30 s by the fourth wait
			}
		}
		ListOf rows = new ListOf(chat);
		// Row 1 is the offer row with key 2, and row 2 carries key 4.
		assertEquals(2, rows.row(1).getOperationkey());
		assertEquals(4, rows.row(2).getOperationkey());

		// Choice 2 on the offer row adds a tip; the wait matches any toast that mentions 10.
		choose(chat, 1, 2);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("10"));
		assertEquals(10, server.orders.get(sent(u).id).tips);
		// After the choice the offer row's key turns from 2 to 4, and a new row of type 1 and key
		// 1 is added last.
		assertEquals(4, rows.row(1).getOperationkey());
		assertEquals(1, last(chat).getTypeId());
		assertEquals(1, last(chat).getOperationkey());

		// The car is moved next to the pickup and takes the order, so the later share choice is
		// refused.
		server.move("沪A20004", 31.2392, 121.5063);
		server.take("沪A20004", sent(u).id);
		choose(chat, 1, 3);
		toast(R.string.order_share_show, R.string.order_price_filed);
		// The refused share leaves the server's person count at 1.
		assertEquals(1, server.orders.get(sent(u).id).persons);
	}
}
