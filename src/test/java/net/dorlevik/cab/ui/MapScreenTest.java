/*
 * Exercises the map screen through its views and the server: the pickup address after a fix and
 * after drags, nearby taxis shown as an overlay with a pop-up, destination choice through the
 * voice dialog, refusals while an order runs, the drawer and share boxes, and the move overlay's
 * callback. openMap and launch produce the screen, and speak, row, name and text drive or read it.
 * Several checks read app().status and the static terminalPoint, so each result depends on the
 * earlier steps of the same test.
 */
package net.dorlevik.cab.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.dorlevik.cab.AppTest;
import net.dorlevik.cab.R;
import net.dorlevik.cab.bean.AppStatus;
import net.dorlevik.cab.bean.Terminal;
import net.dorlevik.cab.map.orerlay.BaiduItemizedOverlay;
import net.dorlevik.cab.map.orerlay.BaiduMoveOverlay;
import net.dorlevik.cab.ui.activitys.BaiduMapActivity;
import net.dorlevik.cab.util.FunUtils;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The map screen: pickup address, nearby taxis, voice destination, the administrator button and the share box. */
public class MapScreenTest extends AppTest {
	/** A registered user's map screen, its last centre (kept by the app) beside the Lujiazui places. */
	static BaiduMapActivity openMap(int latE6, int lonE6) throws Exception {
		registered("13900000008");
		// lat and lon are stored in millionths of a degree; for example 31239000 and 121506200 are
		// 31.239 and 121.5062.
		app().getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putInt("lat", latE6).putInt("lon", lonE6).commit();
		BaiduMapActivity map = start(BaiduMapActivity.class);
		idleFor(100);
		return map;
	}

	static String text(BaiduMapActivity map, int id) {
		return ((TextView) map.findViewById(id)).getText().toString();
	}

	/** The row's own clickable part, as the list shows it. */
	static View row(ListView list, int i) {
		// populateItems lays out the rows before getChildAt reads one.
		shadowOf(list).populateItems();
		return list.getChildAt(i).findViewById(R.id.origin_address_choose_listitem);
	}

	static String name(ListView list, int i) {
		return ((TextView) row(list, i).findViewById(R.id.origin_address_name)).getText().toString();
	}

	@Test
	public void pickupAddressFollowsTheFirstFixAndEachDrag() throws Exception {
		// The first fix decides the pickup title and body. A 300-pixel drag then moves the centre,
		// and the address is looked up again.
		BaiduMapActivity map = launch("13900000008", 31.2390, 121.5062);
		waitFor(() -> text(map, R.id.location_title).equals("在花园石桥路酒店上车"));
		assertEquals("上海市浦东新区花园石桥路66号", text(map, R.id.location_body));
		assertEquals("上海市", app().getCity());
		drag(map.mapView, 0, 300);
		idleFor(100);
		assertEquals("在陆家嘴地铁站上车", text(map, R.id.location_title));
		assertEquals("上海市浦东新区陆家嘴环路与世纪大道路口", text(map, R.id.location_body));
	}

	@Test
	public void pointsWithoutAnAddressGiveToasts() throws Exception {
		// (500, 500) has no address: opening shows map_info_location, and a drag then shows
		// map_faild_point_info.
		BaiduMapActivity map = openMap(500, 500);
		assertEquals(map.getString(R.string.map_info_location), ShadowToast.getTextOfLatestToast());
		drag(map.mapView, 100, 100);
		assertEquals(map.getString(R.string.map_faild_point_info), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nearbyTaxisShowWithTheirNumbers() throws Exception {
		// Cleared so that only the two taxis signed on here exist.
		server.cars.clear();
		BaiduMapActivity map = openMap(31239000, 121506200);
		// The centre is converted back with baiduToGoogle so the first taxi signs on exactly at
		// the shown centre. The second, at 31.30 and 121.60, is left off the map.
		GeoPoint at = FunUtils.baiduToGoogle(map.mapView.getMapCenter());
		server.signOn("沪B12345", at.getLatitudeE6() / 1e6, at.getLongitudeE6() / 1e6);
		server.signOn("沪B99999", 31.30, 121.60);
		// A 60-pixel sideways drag triggers the nearby search. The overlay list then has three
		// entries, and index 2 holds only the near taxi.
		drag(map.mapView, 60, 0);
		waitFor(() -> map.mapView.getOverlays().size() == 3);
		assertEquals(1, ((BaiduItemizedOverlay) map.mapView.getOverlays().get(2)).size());
		View pop = BaiduMapActivity.mPopView;
		assertEquals(View.GONE, pop.getVisibility());
		// After the drag the taxi sits 60 pixels right of the centre, so tapping there opens the
		// pop-up with its plate. A tap at (20, 20) hides it again.
		tap(map.mapView, map.mapView.getWidth() / 2 + 60, map.mapView.getHeight() / 2);
		assertEquals(View.VISIBLE, pop.getVisibility());
		assertEquals("沪B12345", ((TextView) pop.findViewById(R.id.content)).getText().toString());
		tap(map.mapView, 20, 20);
		assertEquals(View.GONE, pop.getVisibility());
	}

	@Test
	public void nearbyTaxiWithoutADriverNumberShows() throws Exception {
		server.cars.clear();
		BaiduMapActivity map = openMap(31239000, 121506200);
		GeoPoint at = FunUtils.baiduToGoogle(map.mapView.getMapCenter());
		// An empty driverNo does not keep the taxi off the map.
		server.signOn("沪B12345", at.getLatitudeE6() / 1e6, at.getLongitudeE6() / 1e6).driverNo = "";
		drag(map.mapView, 60, 0);
		waitFor(() -> map.mapView.getOverlays().size() == 3);
		assertEquals(1, ((BaiduItemizedOverlay) map.mapView.getOverlays().get(2)).size());
	}

	/** Speaks the words into the recognizer stand-in; returns the list of places found, if any. */
	static AlertDialog speak(BaiduMapActivity map, String words) {
		// The voice button opens a recognizer dialog whose view is an EditText, and its positive
		// button submits the typed words. If the latest dialog is still the recognizer, no place
		// list appeared and null is returned.
		map.findViewById(R.id.baidumap_voice).performClick();
		AlertDialog recognizer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(recognizer).getView()).setText(words);
		recognizer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(100);
		AlertDialog places = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		return places == recognizer ? null : places;
	}

	@Test
	public void voiceChoosesTheDestinationAmongThePlacesFound() throws Exception {
		BaiduMapActivity map = openMap(31239000, 121506200);
		AlertDialog places = speak(map, "陆家嘴");
		assertEquals("陆家嘴", text(map, R.id.baidumap_edit));
		// The spoken words fill the search field, three places are offered, and choosing index 1
		// sets terminalPoint and the NORMAL_TERMINAL_CHOSED status.
		assertEquals(3, places.getListView().getCount());
		shadowOf(places).clickOnItem(1);
		Terminal t = ReflectionHelpers.getStaticField(BaiduMapActivity.class, "terminalPoint");
		assertEquals("陆家嘴中心绿地", t.getAddressName());
		assertEquals(31241870, t.getPointLatE6());
		assertEquals(AppStatus.NORMAL_TERMINAL_CHOSED, app().status);
		assertEquals(View.VISIBLE, map.findViewById(R.id.confirm).getVisibility());

		// With a destination chosen, the administrator button clears the choice and hides confirm
		// instead of opening the drawer. A new voice choice shows confirm again.
		map.findViewById(R.id.baidumap_administrator).performClick();
		assertEquals(View.GONE, map.findViewById(R.id.confirm).getVisibility());
		shadowOf(speak(map, "地铁站")).clickOnItem(0);
		t = ReflectionHelpers.getStaticField(BaiduMapActivity.class, "terminalPoint");
		assertEquals("陆家嘴地铁站", t.getAddressName());
		assertEquals(View.VISIBLE, map.findViewById(R.id.confirm).getVisibility());
	}

	@Test
	public void voiceWithoutPlaceOrNetworkOnlyTellsSo() throws Exception {
		BaiduMapActivity map = openMap(31239000, 121506200);
		assertEquals(null, speak(map, "火星基地"));
		assertEquals(map.getString(R.string.map_info_location_faild), ShadowToast.getTextOfLatestToast());
		// With no active network the voice search is refused with dadi_ordering_nointent, and the
		// status stays DEFAULT.
		shadowOf((ConnectivityManager) map.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(null, speak(map, "陆家嘴"));
		assertEquals(map.getString(R.string.dadi_ordering_nointent), ShadowToast.getTextOfLatestToast());
		assertEquals(AppStatus.DEFAULT, app().status);
	}

	@Test
	public void mapEntriesAreRefusedWhileAnOrderRuns() throws Exception {
		BaiduMapActivity map = openMap(31239000, 121506200);
		// SEARCHING_FOR_CAR refuses voice, edit and administrator. CAR_BIDDED refuses voice and
		// edit with a different toast. No activity is started in either case.
		app().status = AppStatus.SEARCHING_FOR_CAR;
		for (int id : new int[] { R.id.baidumap_voice, R.id.baidumap_edit, R.id.baidumap_administrator }) {
			map.findViewById(id).performClick();
			assertEquals(map.getString(R.string.baidu_map_is_searching_for_car), ShadowToast.getTextOfLatestToast());
		}
		app().status = AppStatus.CAR_BIDDED;
		for (int id : new int[] { R.id.baidumap_voice, R.id.baidumap_edit }) {
			map.findViewById(id).performClick();
			assertEquals(map.getString(R.string.baidu_map_have_one_order), ShadowToast.getTextOfLatestToast());
		}
		assertEquals(null, shadowOf(map).getNextStartedActivity());
	}

	/** The drawer slides only as frames are drawn: draws a second of them. */
	private static void frames(DrawerLayout drawer) {
		// Twenty steps of 50 ms make one second, and each computeScroll advances the drawer's
		// slide by one frame.
		for (int i = 0; i < 20; i++) {
			idleFor(50);
			drawer.computeScroll();
		}
	}

	@Test
	public void administratorOpensTheDrawerOrLeavesTheChoiceAndShareExcludesTaxi() throws Exception {
		BaiduMapActivity map = openMap(31239000, 121506200);
		DrawerLayout drawer = (DrawerLayout) map.findViewById(R.id.drawer_layout);
		map.findViewById(R.id.baidumap_administrator).performClick();
		frames(drawer);
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		drawer.closeDrawers();
		frames(drawer);
		shadowOf(speak(map, "陆家嘴")).clickOnItem(0);
		View share = map.findViewById(R.id.baidumap_is_shared), taxi = map.findViewById(R.id.baidumap_is_taxi);
		// The share and taxi boxes exclude each other: ticking share leaves taxi unticked and the
		// reverse, each with its own toast.
		share.performClick();
		assertEquals(map.getString(R.string.baidu_map_accept_share), ShadowToast.getTextOfLatestToast());
		assertFalse(((android.widget.CheckBox) taxi).isChecked());
		taxi.performClick();
		assertEquals(map.getString(R.string.baidu_map_unaccept_share), ShadowToast.getTextOfLatestToast());
		assertFalse(((android.widget.CheckBox) share).isChecked());
		// The administrator button now clears the destination: status back to DEFAULT, confirm
		// hidden, the pickup title back to the centre's place, and the drawer left closed.
		map.findViewById(R.id.baidumap_administrator).performClick();
		assertEquals(AppStatus.DEFAULT, app().status);
		assertEquals(View.GONE, map.findViewById(R.id.confirm).getVisibility());
		assertEquals("在世纪商务大厦上车", text(map, R.id.location_title));
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
	}

	@Test
	public void aMapMoveIsToldOnceWhenThePanEnds() throws Exception {
		BaiduMapActivity map = openMap(31239000, 121506200);
		int[] told = { 0 };
		// The callback counts calls. A draw before any move reports nothing, and after a drag two
		// draws report once, so a pan is reported once and not on every frame.
		BaiduMoveOverlay overlay = new BaiduMoveOverlay(() -> told[0]++);
		map.mapView.getOverlays().add(overlay);
		Canvas frame = new Canvas();
		overlay.draw(frame, map.mapView, false);
		assertEquals(0, told[0]);
		drag(map.mapView, 0, 300);
		overlay.draw(frame, map.mapView, false);
		overlay.draw(frame, map.mapView, false);
		assertEquals(1, told[0]);
	}
}
