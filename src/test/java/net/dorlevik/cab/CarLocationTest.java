/*
 * Tests the car screen for a taken order against the server. It covers the car's marker and
 * distance, the two map-mode buttons, the arrival dialog, and a driver's cancel or a completed
 * trip leading back to the map. It also covers the track drawn for a finished trip. located and
 * track build their screens straight from intents after setting up server state, and every car
 * screen opened is recorded so the After method can back out of it.
 */
package net.dorlevik.cab;

import static net.dorlevik.cab.OrderChatTest.shown;
import static net.dorlevik.cab.OrderChatTest.taken;
import static net.dorlevik.cab.OrderEditTest.click;
import static net.dorlevik.cab.OrderEditTest.ordered;
import static net.dorlevik.cab.OrderEditTest.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import net.dorlevik.cab.bean.Order;
import net.dorlevik.cab.bean.UserInfo;
import net.dorlevik.cab.datebase.service.HOrderService;
import net.dorlevik.cab.ui.activitys.BaiduMapActivity;
import net.dorlevik.cab.ui.activitys.CarTrackActivity;
import net.dorlevik.cab.ui.activitys.DadiLocationActivity;
import net.dorlevik.cab.ui.activitys.DadiOrderActivity;
import net.dorlevik.cab.util.FunUtils;
import net.dorlevik.localrequest.baidu.bean.LocationDatas;
import org.junit.After;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The car's position for a taken order, the order's end on that screen, and a finished trip's track. */
public class CarLocationTest extends AppTest {

	/** The car screens a test opened: Back stops their 5-second state poll after it, so that no poll runs into a later test. */
	static final List<DadiLocationActivity> opened = new ArrayList<>();

	@After
	public void leaveTheCarScreens() {
		for (DadiLocationActivity loc : opened) {
			loc.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
		// The list is static, so it is cleared or the next test would press Back on screens
		// already left.
		opened.clear();
	}

	static int background(View v) {
		// Robolectric records the resource a drawable was loaded from, which identifies the image
		// a button now shows.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	static AlertDialog dialog(int message) throws Exception {
		String text = app().getString(message);
		// The dialog is raised from background work, so it may not exist yet. An earlier dialog
		// with other text keeps the wait going.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& text.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void showsTheCarItsDistanceAndTheArrival() throws Exception {
		server.signOn("沪A30001", 31.2400, 121.5080);
		UserInfo u = registered("13800003001");
		DadiOrderActivity chat = taken(u, "沪A30001");
		click(chat, R.id.order_location);
		DadiLocationActivity loc = follow(chat, DadiLocationActivity.class);
		opened.add(loc);
		// The overlay holding one item means the car has been placed on the map.
		waitFor(() -> loc.trackOverlay != null && loc.trackOverlay.size() == 1);
		assertTrue(loc.mapView.getOverlays().contains(loc.trackOverlay));
		assertTrue(shown(loc, R.id.location_info));
		// 米 is the metre unit, so this shows a distance was written.
		assertTrue(((TextView) loc.findViewById(R.id.location_distance)).getText().toString().contains("米"));

		View models = loc.findViewById(R.id.location_models), angle = loc.findViewById(R.id.location_angle);
		// One click switches each button's image and a second click restores the first, so each
		// button is a two-state toggle.
		models.performClick();
		angle.performClick();
		assertEquals(R.drawable.navi_map_gps_3d, background(models));
		assertEquals(R.drawable.norths, background(angle));
		models.performClick();
		angle.performClick();
		assertEquals(R.drawable.navi_map_gps_locked, background(models));
		assertEquals(R.drawable.north, background(angle));

		server.arrive("沪A30001");
		server.pickUp("沪A30001");
		AlertDialog arrived = dialog(R.string.repair_car_arrived);
		Thread.sleep(6000); // a further state poll is due after 5 s
		settle();
		// Still the same dialog object after a further poll, so the arrival was not announced a
		// second time.
		assertEquals(arrived, ShadowAlertDialog.getLatestAlertDialog());
		arrived.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Confirming the arrival hides the distance line.
		assertEquals(View.GONE, loc.findViewById(R.id.location_distance).getVisibility());
	}

	/** A taken order's car screen, as the chat's location button opens it. */
	static DadiLocationActivity located(String phone, String carno) throws Exception {
		server.signOn(carno, 31.2400, 121.5080);
		UserInfo u = registered(phone);
		ordered(u);
		server.take(carno, sent(u).id);
		Order order = HOrderService.getInstance().getOrder(sent(u).id);
		// The order carried in the intent gets the car number the server assigned.
		order.setCarno(carno);
		Intent i = new Intent(app(), DadiLocationActivity.class).putExtra(DadiLocationActivity.LOCATION, order);
		DadiLocationActivity loc = Robolectric.buildActivity(DadiLocationActivity.class, i).setup().get();
		opened.add(loc);
		return loc;
	}

	@Test
	public void warnsOnceTheCarComesNearEvenIfItWasFarAtFirst() throws Exception {
		DadiLocationActivity loc = located("13800003006", "沪A30006");
		waitFor(() -> loc.trackOverlay != null && loc.trackOverlay.size() == 1);
		ShadowToast.reset();
		// carPoint is private. Its micro-degree coordinates are divided by 1e6, so 31240000
		// becomes 31.24.
		GeoPoint car = ReflectionHelpers.getField(loc, "carPoint");
		LocationDatas fix = new LocationDatas();
		fix.latitude = car.getLatitudeE6() / 1e6;
		fix.longitude = car.getLongitudeE6() / 1e6;
		// Sends the fix in the form this screen's handler reads, what 66 with the LocationDatas
		// under the key baidu, bypassing the location service.
		Message m = Message.obtain(null, 66);
		m.getData().putSerializable("baidu", fix);
		((Handler) ReflectionHelpers.getField(loc, "mHandler")).sendMessage(m);
		idleFor(0);
		// With the fix placed on the car itself, the distance formatted into the warning is 0.
		assertTrue(ShadowToast.showedToast(String.format(loc.getString(R.string.location_car_is_nearby), 0)));
	}

	@Test
	public void theDriversCancelOrTheTripsEndLeadsBackToTheMap() throws Exception {
		DadiLocationActivity loc = located("13800003002", "沪A30002");
		server.cancel("沪A30002");
		// dialog waits until the cancel message appears, then its positive button is pressed.
		dialog(R.string.repair_order_iscanceled).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(BaiduMapActivity.class.getName(), shadowOf(loc).getNextStartedActivity().getComponent().getClassName());
		assertTrue(loc.isFinishing());

		DadiLocationActivity done = located("13800003003", "沪A30003");
		server.complete("沪A30003");
		// Completion needs no confirmation: the screen finishes by itself after a toast.
		waitFor(() -> done.isFinishing());
		assertEquals(done.getString(R.string.repair_order_completed), ShadowToast.getTextOfLatestToast());
		assertEquals(BaiduMapActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
	}

	/** A finished order's chat (opened by the host in history mode) and its track screen. */
	static CarTrackActivity track(String phone, String carno, boolean drive) throws Exception {
		server.signOn(carno, 31.2400, 121.5080);
		UserInfo u = registered(phone);
		ordered(u);
		server.take(carno, sent(u).id);
		// Only with drive set does the car arrive and move, which adds a second position to the
		// trip. aTooShortTrackIsNotDrawn relies on leaving this out.
		if (drive) {
			server.arrive(carno);
			server.move(carno, 31.2350, 121.4900);
		}
		server.complete(carno);
		Intent i = new Intent(app(), DadiOrderActivity.class).putExtra("user", DadiOrderActivity.ORDERHISTORY)
				.putExtra(DadiOrderActivity.INTOORDER, HOrderService.getInstance().getOrder(sent(u).id));
		DadiOrderActivity chat = Robolectric.buildActivity(DadiOrderActivity.class, i).setup().get();
		String trackone = chat.getString(R.string.order_trackone);
		// The chat's first line switching to the track text marks it ready, after which the
		// location button opens the track screen.
		waitFor(() -> trackone.equals(((TextView) chat.findViewById(R.id.one_txt)).getText().toString()));
		click(chat, R.id.order_location);
		return follow(chat, CarTrackActivity.class);
	}

	@Test
	public void drawsTheFinishedTripsTrack() throws Exception {
		CarTrackActivity t = track("13800003004", "沪A30004", true);
		MapView map = (MapView) t.findViewById(R.id.trackMapView);
		waitFor(() -> map.getOverlays().stream().anyMatch(x -> x instanceof GraphicsOverlay));
		// The track starts where the car signed on, 31.2400, 121.5080 in micro-degrees. FunUtils
		// converts it to map coordinates, and the map must be centred there.
		GeoPoint start = FunUtils.GPointToBaiduPoint(new GeoPoint(31240000, 121508000));
		assertEquals(start.getLatitudeE6(), map.getMapCenter().getLatitudeE6());
		assertEquals(start.getLongitudeE6(), map.getMapCenter().getLongitudeE6());
		// Compared by simple name, since that type is not imported here.
		assertTrue(map.getOverlays().stream().anyMatch(x -> x.getClass().getSimpleName().equals("TerminalOverlayItem")));
	}

	@Test
	public void aTooShortTrackIsNotDrawn() throws Exception {
		CarTrackActivity t = track("13800003005", "沪A30005", false);
		// The toast comes from background work, so it is awaited. After it, no overlay at all has
		// been added.
		waitFor(() -> t.getString(R.string.track_order_incomplete).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(((MapView) t.findViewById(R.id.trackMapView)).getOverlays().isEmpty());
	}
}
