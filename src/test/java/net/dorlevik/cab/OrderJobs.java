/*
 * Shared setup and steps for the order tests. Each test first clears the static state that
 * OrderActivity, Appointment and BaiduMapActivity keep. It then drives the app through real
 * activities to a map screen with a signed-on car nearby. Later steps act on that map and on the
 * test server: they choose a destination by feeding the activity the search screen's result,
 * confirm, and wait for the order the server records. The fields mapScreen, map and car are set
 * only by openMap, so every step that uses them must run after it.
 */
package net.dorlevik.cab;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import net.dorlevik.cab.bean.Terminal;
import net.dorlevik.cab.server.TaxiServer;
import net.dorlevik.cab.ui.activitys.BaiduMapActivity;
import net.dorlevik.cab.ui.activitys.OrderActivity;
import net.dorlevik.cab.util.FunUtils;

import android.app.AlertDialog;
import android.widget.DatePicker;

import java.util.Calendar;

import net.dorlevik.cab.bean.AppStatus;
import net.dorlevik.cab.bean.Appointment;
import net.dorlevik.cab.bean.Origin;
import net.dorlevik.cab.ui.activitys.AppointmentActivity;
import net.dorlevik.cab.ui.activitys.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import org.junit.Before;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** The map screen of a registered user near the search stand-in's places, and a driver. */
public abstract class OrderJobs extends AppTest {
	/**
	 * Prefix of every car number. openMap appends the last four digits of the phone, so
	 * 13822220009 gives A88070009 and each test gets its own car.
	 */
	protected static final String CAR = "A8807";
	/**
	 * Kept beside map so takenBooking can pause and resume the screen around a delivered result.
	 */
	protected ActivityController<BaiduMapActivity> mapScreen;
	protected BaiduMapActivity map;
	protected TaxiServer.Car car;

	/** A new process: OrderActivity's flags and the map's chosen places start unset. */
	@Before
	public void freshOrderScreens() {
		// These fields are static, so without this reset one test's order or trip flags would
		// carry into the next test run in the same process.
		for (String f : new String[] {"IS_ORDER_IN", "IS_TRIP_IN", "IS_REMIND", "IS_ASSESSED", "IS_EVALUATION"}) {
			ReflectionHelpers.setStaticField(OrderActivity.class, f, false);
		}
		ReflectionHelpers.setStaticField(Appointment.class, "instance", null);
		ReflectionHelpers.setStaticField(BaiduMapActivity.class, "origin", new Origin());
		ReflectionHelpers.setStaticField(BaiduMapActivity.class, "terminalPoint", new Terminal());
	}

	/** Registers a user, saves a map centre by the places and starts; a car waits 330 m off. */
	protected void openMap(String phone) throws Exception {
		registered(phone);
		// The map starts centred on these stored E6 coordinates, 31.239 N 121.5062 E.
		app().getSharedPreferences("setting", 0).edit().putInt("lat", 31239000).putInt("lon", 121506200).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Gives MainActivity's delayed work time to start its next activity, and the map is then
		// built from that started intent.
		idleFor(2500);
		mapScreen = Robolectric.buildActivity(BaiduMapActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		map = mapScreen.get();
		idleFor(100);
		// The car's position is the centre after baiduToGoogle, moved 0.003 degrees of latitude
		// north.
		GeoPoint g = FunUtils.baiduToGoogle(new GeoPoint(31239000, 121506200));
		car = server.signOn(CAR + phone.substring(7), g.getLatitudeE6() / 1e6 + 0.003, g.getLongitudeE6() / 1e6);
		car.driverName = "王师傅";
		car.company = "大众出租";
		car.carPhone = "13900000000";
		car.level = 4;
	}

	/** Chooses the destination as the search screen returns it (result 16 under "dorlevik"). */
	protected static void destination(android.app.Activity from, int resultCode, String name, int lat, int lon) {
		// Builds the place the search screen would return and hands it to the activity's result
		// handler under the extra key "dorlevik".
		Terminal t = new Terminal();
		t.setAddressName(name);
		t.setAddress("上海市浦东新区");
		t.setPointLatE6(lat);
		t.setPointLonE6(lon);
		ShadowActivity s = shadowOf(from);
		Intent request = s.getNextStartedActivityForResult().intent;
		// A start for result is also queued as a plain start. Draining it keeps later
		// getNextStartedActivity and follow calls from seeing this search screen.
		s.getNextStartedActivity();
		s.receiveResult(request, resultCode, new Intent().putExtra("dorlevik", t));
	}

	/** The order the stand-in got last. */
	protected static TaxiServer.Order lastOrder() {
		// Holds the server's monitor while walking its orders. It returns null before any order
		// exists, and otherwise the order the map's iteration yields last.
		synchronized (server) {
			TaxiServer.Order last = null;
			for (TaxiServer.Order o : server.orders.values()) {
				last = o;
			}
			return last;
		}
	}

	/** Confirms the order on the map; returns the order the stand-in got. */
	protected TaxiServer.Order confirmed() throws Exception {
		TaxiServer.Order before = lastOrder();
		map.findViewById(R.id.confirm).performClick();
		// Both conditions are needed: a new order object, compared by identity, and the search
		// status. A stale earlier order or an old status alone cannot end the wait.
		waitFor(() -> lastOrder() != before && app().status == AppStatus.SEARCHING_FOR_CAR);
		return lastOrder();
	}

	/** Orders to the Oriental Pearl; the driver takes it before the first poll; the trip screen. */
	protected OrderActivity takenOrder(String phone) throws Exception {
		openMap(phone);
		map.findViewById(R.id.baidumap_edit).performClick();
		destination(map, 16, "东方明珠", 31245200, 121506400);
		TaxiServer.Order before = lastOrder();
		map.findViewById(R.id.confirm).performClick();
		// Polls every 20 ms for up to 10 s for the new order, so the car can take it before the
		// app's first state poll.
		long end = System.currentTimeMillis() + 10000;
		while (lastOrder() == before && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		server.take(car.carno, lastOrder().id);
		waitFor(() -> app().status == net.dorlevik.cab.bean.AppStatus.CAR_BIDDED);
		// The trip screen is the one the map started once the status reached CAR_BIDDED.
		return follow(map, OrderActivity.class);
	}

	/** Opens the booking screen from the map; returns the map's request for its result. */
	protected Intent openBooking() {
		map.findViewById(R.id.appointment).performClick();
		return shadowOf(map).getNextStartedActivityForResult().intent;
	}

	/** Picks tomorrow at the dialog's time through DateTimePickDialogUtil. */
	protected static void pickTomorrow(AppointmentActivity a) {
		a.findViewById(R.id.appointment_time_button).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Calendar months start at 0, as DatePicker.updateDate expects. add rolls over month and
		// year ends, so 31 December gives 1 January of the next year.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		((DatePicker) d.findViewById(R.id.datepicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(100);
	}

	/** Books from Lujiazui station to the Oriental Pearl for tomorrow; the driver takes it at once. */
	protected TaxiServer.Order takenBooking(String phone) throws Exception {
		openMap(phone);
		Intent request = openBooking();
		AppointmentActivity a = follow(map, AppointmentActivity.class);
		a.findViewById(R.id.appointment_start).performClick();
		destination(a, 19, "陆家嘴地铁站", 31242390, 121509220);
		a.findViewById(R.id.appointment_end).performClick();
		destination(a, 20, "东方明珠", 31245200, 121506400);
		pickTomorrow(a);
		a.findViewById(R.id.appointment_sure).performClick();
		TaxiServer.Order before = lastOrder();
		// The map is paused while the booking result is delivered and then resumed, the order a
		// real return from the booking screen would follow.
		mapScreen.pause();
		shadowOf(map).receiveResult(request, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		mapScreen.resume();
		long end = System.currentTimeMillis() + 10000;
		while (lastOrder() == before && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		// As in takenOrder, the car takes the booking once the server has it, and the method
		// returns the server's order rather than a screen.
		server.take(car.carno, lastOrder().id);
		waitFor(() -> app().status == AppStatus.CAR_BIDDED);
		return lastOrder();
	}
}
