/*
 * Tests of the trip screen OrderActivity and of the services that follow an order. Most start from
 * takenOrder, so the map, car and server order already exist. A test then changes the car or the
 * order on the server (arrive, pickUp, move, complete, failed replies). It waits for the screen,
 * the local order tables or the app status to catch up. Two tests run OrderStateService by hand
 * from the intent the map started, and one drives DateSyn directly without any screen.
 */
package net.dorlevik.cab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.GraphicsOverlay;

import net.dorlevik.cab.bean.AppStatus;
import net.dorlevik.cab.bean.Order;
import net.dorlevik.cab.bean.TerminalOverlayItem;
import net.dorlevik.cab.datebase.service.HAssessService;
import net.dorlevik.cab.datebase.service.HOrderService;
import net.dorlevik.cab.server.TaxiServer;
import net.dorlevik.cab.ui.activitys.BaiduMapActivity;
import net.dorlevik.cab.ui.activitys.OrderActivity;

import net.dorlevik.cab.task.DateSyn;
import net.dorlevik.cab.task.TaskExecutor;
import net.dorlevik.cab.task.impl.BaiduBaseStationT;
import net.dorlevik.cab.ui.services.MuchlyService;
import net.dorlevik.cab.ui.services.OrderStateService;
import net.dorlevik.localrequest.baidu.bean.LocationDatas;
import org.robolectric.util.ReflectionHelpers;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.baidu.mapapi.map.MapView;

public class OrderTripTest extends OrderJobs {

	private static String text(OrderActivity trip, int id) {
		return ((TextView) trip.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks a view inside the latest AlertDialog, so a dialog must already be showing.
	 */
	private static void choose(int id) {
		ShadowAlertDialog.getLatestAlertDialog().findViewById(id).performClick();
	}

	/** The trip screen follows the passenger's own fixes (message 66), as the other map screens do. */
	@Test
	public void followsThePassengersFixes() throws Exception {
		// TaskExecutor is given a context before MuchlyService starts. The wait on baiduT holds
		// until that service's station task exists.
		TaskExecutor.getInstance().setContext(Robolectric.buildActivity(android.app.Activity.class).get());
		Robolectric.buildService(MuchlyService.class).create().startCommand(0, 1);
		waitFor(() -> BaiduBaseStationT.baiduT != null);
		OrderActivity trip = takenOrder("13822220009");
		// Lets 16 s of scheduled work run on the trip screen before the passenger's fix is given.
		idleFor(16000);
		giveLocation(31.2500, 121.5100);
		waitFor(() -> ReflectionHelpers.getField(trip, "locData") instanceof LocationDatas);
		// The 0.02-degree tolerance accepts any latitude from 31.23 to 31.27 after the screen's
		// own handling of the fix.
		assertEquals(31.25, ((LocationDatas) ReflectionHelpers.getField(trip, "locData")).latitude, 0.02);
	}

	@Test
	public void followsTheCarUntilItArrivesAndCallsIt() throws Exception {
		OrderActivity trip = takenOrder("13822220001");
		waitFor(() -> !text(trip, R.id.order_driver_distance_time).isEmpty());
		// The car starts about 330 m away, so the text must give exactly three digits of metres
		// and a whole number of seconds.
		assertTrue(text(trip, R.id.order_driver_distance_time), text(trip, R.id.order_driver_distance_time).matches("车辆距您\\d{3}米，预计\\d+秒后到达"));
		MapView mapView = (MapView) trip.findViewById(R.id.order_driver_map);
		assertTrue(mapView.getOverlays().contains(trip.trackOverlay));
		assertEquals(1, trip.trackOverlay.size());
		// No dialog exists before arrival, so the later wait on a dialog can only be met by the
		// arrival itself.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		server.arrive(car.carno);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// After arrival the text either says the car has arrived or gives a distance of one or two
		// digits of metres.
		assertTrue(text(trip, R.id.order_driver_distance_time), text(trip, R.id.order_driver_distance_time).matches("车辆已到达|车辆距您\\d{1,2}米.*"));
		choose(R.id.order_driver_dialog_positive_button);

		trip.findViewById(R.id.order_driver_call).performClick();
		Intent call = shadowOf(trip).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call goes to the car phone set in openMap, as an ACTION_CALL with a tel: URI.
		assertEquals("tel:13900000000", call.getDataString());
	}

	@Test
	public void completesThenDrawsTheTrackAndStoresTheRating() throws Exception {
		OrderActivity trip = takenOrder("13822220002");
		TaxiServer.Order o = lastOrder();
		server.arrive(car.carno);
		server.pickUp(car.carno);
		// The car ends 0.004 degrees of latitude, about 440 m, north of the pickup while the
		// server order is still open.
		server.move(car.carno, o.lat + 0.004, o.lon);
		trip.findViewById(R.id.order_driver_is_complete).performClick();
		// Marking the trip complete on the screen hides cancel at once, before the server
		// completes the order.
		assertEquals(View.GONE, trip.findViewById(R.id.order_driver_cancel).getVisibility());
		trip.findViewById(R.id.order_driver_check_track).performClick();
		// Asking for the track before the server completes the order only shows the not-arrived
		// toast.
		waitFor(() -> trip.getString(R.string.order_driver_you_havenot_arrived).equals(ShadowToast.getTextOfLatestToast()));

		server.complete(car.carno);
		trip.findViewById(R.id.order_driver_check_track).performClick();
		MapView mapView = (MapView) trip.findViewById(R.id.order_driver_map);
		waitFor(() -> mapView.getOverlays().stream().anyMatch(x -> x instanceof TerminalOverlayItem));
		assertTrue(mapView.getOverlays().stream().anyMatch(x -> x instanceof GraphicsOverlay));
		// Once the track is drawn, the local copy of the order holds state 9.
		assertEquals(9, HOrderService.getInstance().getOrder(o.id).getState());

		trip.findViewById(R.id.order_driver_evalute).performClick();
		choose(R.id.order_driver_evaluate_good);
		// Both are awaited together: the server order must show rating 2, and a local assessment
		// must exist for the order id.
		waitFor(() -> o.rating == 2 && HAssessService.getInstance().query(o.id) != null);
		assertEquals(2, HAssessService.getInstance().query(o.id).getServiceEvaluate());

		// A later finished trip opened from the trips list, with no fix above latitude 1: its own
		// rating is free and its track is drawn.
		trip.findViewById(R.id.order_driver_back).performClick();
		TaxiServer.Order later = new TaxiServer.Order();
		// A distinct id built from the first, so an order "12" gives "121". It copies the first
		// order's track and has state 9.
		later.id = o.id + "1";
		later.state = 9;
		later.track.addAll(o.track);
		server.orders.put(later.id, later);
		// The stored order is reused under the new id and passed in the intent as the trips list
		// would pass it.
		Order ended = HOrderService.getInstance().getOrder(o.id);
		ended.setOrderid(later.id);
		StaticValues.curLatitude = StaticValues.curLongitude = 0.0;
		// The static flag is set before the activity is built, so its creation already sees it.
		OrderActivity.IS_TRIP_IN = true;
		OrderActivity next = Robolectric.buildActivity(OrderActivity.class, new Intent(app(), OrderActivity.class).putExtra("order", ended)).setup().get();
		// Rating is enabled because this order, unlike the first, has not been rated.
		assertTrue(next.findViewById(R.id.order_driver_evalute).isEnabled());
		MapView nextMap = (MapView) next.findViewById(R.id.order_driver_map);
		waitFor(() -> nextMap.getOverlays().stream().anyMatch(x -> x instanceof TerminalOverlayItem));
	}

	@Test
	public void cancelsOnTheTripAndReturnsToTheMap() throws Exception {
		OrderActivity trip = takenOrder("13822220003");
		TaxiServer.Order o = lastOrder();
		trip.findViewById(R.id.order_driver_cancel).performClick();
		choose(R.id.order_cancel_dialog_positive_button);
		waitFor(() -> trip.isFinishing());
		// After a cancel on the trip screen, the server order and the local record end in
		// different states, 10 and 11.
		assertEquals(10, o.state);
		assertEquals(11, HOrderService.getInstance().getOrder(o.id).getState());
		assertEquals(AppStatus.DEFAULT, app().status);
		assertEquals(BaiduMapActivity.class.getName(), shadowOf(trip).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theStateServiceMarksTheOrderCompletedAndStops() throws Exception {
		takenOrder("13822220004");
		TaxiServer.Order o = lastOrder();
		Intent start;
		// The map may have started other services first, so the queue is drained until
		// OrderStateService's intent. The service is then run with that same intent.
		do {
			start = shadowOf(map).getNextStartedService();
		} while (!start.getComponent().getClassName().equals(OrderStateService.class.getName()));
		OrderStateService service = Robolectric.buildService(OrderStateService.class, start).create().startCommand(0, 1).get();
		server.complete(car.carno);
		// The service stops itself once the server reports completion, having stored state 9 and
		// reset the app status.
		waitFor(() -> shadowOf(service).isStoppedBySelf());
		assertEquals(9, HOrderService.getInstance().getOrder(o.id).getState());
		assertEquals(AppStatus.DEFAULT, app().status);
	}

	/** The local-order sync opens the trip screen when a driver takes the order and when it ends, and saves a bare state. */
	@Test
	public void syncOpensTheTripScreenAndSavesTheState() throws Exception {
		registered("13822220005");
		TaxiServer.Order o = new TaxiServer.Order();
		o.id = "880001";
		server.orders.put(o.id, o);
		server.signOn(CAR, 31.24, 121.50);
		server.take(CAR, o.id);
		Order order = new Order();
		order.setOrderid(o.id);
		HOrderService.getInstance().insertOrUpdate(order);
		// StaticValues.context gets a bare activity before DateSyn runs. Started activities are
		// then read from the application's shadow.
		StaticValues.context = Robolectric.buildActivity(android.app.Activity.class).get();
		new DateSyn(app());
		// With the order taken, one sync opens the trip screen and carries the stored order under
		// "order".
		DateSyn.connToService(order);
		Intent opened = shadowOf(app()).getNextStartedActivity();
		assertEquals(OrderActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(o.id, ((Order) opened.getSerializableExtra("order")).getOrderid());
		server.pickUp(CAR);
		// After pickup the sync returns true and opens the trip screen again.
		assertTrue(DateSyn.connToService(order));
		assertEquals(OrderActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		server.complete(CAR);
		// After completion the variant that starts no activity returns 1 and stores state 9.
		assertEquals(1, DateSyn.connToServiceNoIntent(order));
		assertEquals(9, HOrderService.getInstance().getOrder(o.id).getState());
	}

	@Test
	public void theStateServiceOutlivesAFailedPollAndARestartAndStopsPollingWhenDestroyed() throws Exception {
		takenOrder("13822220005");
		Intent start;
		do {
			start = shadowOf(map).getNextStartedService();
		} while (!start.getComponent().getClassName().equals(OrderStateService.class.getName()));
		// The server fails exactly one state reply, and the wait below ends when that failure has
		// been used.
		server.stateFailures = 1;
		ServiceController<OrderStateService> service = Robolectric.buildService(OrderStateService.class, start).create().startCommand(0, 1);
		waitFor(() -> server.stateFailures == 0);
		// settle lets the service handle the failed reply before the restart below.
		settle();
		// A restart with a null intent and start id 2, the form the system uses when it recreates
		// a service; the service must not fail on it.
		service.get().onStartCommand(null, 0, 2);
		service.destroy();
		// The test ends only when no live thread is running OrderStateService's StateThread, so
		// destroy must end the poll loop.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> java.util.Arrays.toString(t.getStackTrace()).contains("OrderStateService$StateThread")));
	}
}
