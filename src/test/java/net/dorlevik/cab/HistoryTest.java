/*
 * Checks the trips list for a booking made through the OrderJobs helpers. The list is opened from
 * the drawer's row 1, and the test checks a row's places, time and mark, opens a trip's detail
 * screen and cancels the booking from the mark. Rows are read through the adapter's getView
 * instead of laid-out children. The cancel is followed by polling the local order store until it
 * records the new state. A second test checks that a refresh which finds a changed state rewrites
 * the row's mark.
 */
package net.dorlevik.cab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.dorlevik.cab.bean.Order;
import net.dorlevik.cab.datebase.service.HOrderService;
import net.dorlevik.cab.server.TaxiServer;
import net.dorlevik.cab.ui.activitys.DadiHistoryActivity;
import net.dorlevik.cab.ui.activitys.OrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class HistoryTest extends OrderJobs {

	private static View row(DadiHistoryActivity trips, int position) {
		ListView list = (ListView) trips.findViewById(R.id.history_list);
		// getView builds the row straight from the adapter, so no layout pass is needed and any
		// adapter position can be read.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheTripsFromTheDrawerOpensOneAndCancelsABooking() throws Exception {
		TaxiServer.Order o = takenBooking("13844440001");
		// Closes the booking dialog that is still showing after takenBooking, using its positive
		// button.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.appointment_dialog_positive_button).performClick();
		ListView drawer = (ListView) map.findViewById(R.id.left_drawer);
		// Builds drawer row 1 through the adapter and clicks its layout, so the drawer need not be
		// opened first.
		drawer.getAdapter().getView(1, null, drawer).findViewById(R.id.other_funtion_layout).performClick();
		DadiHistoryActivity trips = follow(map, DadiHistoryActivity.class);
		View row = row(trips, 0);
		assertEquals("陆家嘴地铁站:上海市浦东新区", text(row, R.id.mytrip_list_start));
		assertEquals("东方明珠:上海市浦东新区", text(row, R.id.mytrip_list_end));
		// Only the first ten characters of the server's pickup time are compared with the start of
		// the row's time.
		assertTrue(text(row, R.id.mytrip_list_time).startsWith(o.userCarTime.substring(0, 10)));
		assertEquals(trips.getString(R.string.history_unknown_order_cancel), text(row, R.id.mytrip_list_mark));

		row.findViewById(R.id.mytrip_list_information).performClick();
		// The detail screen is started asynchronously, so the test polls until a start is queued
		// before following it.
		waitFor(() -> shadowOf(trips).peekNextStartedActivity() != null);
		OrderActivity trip = follow(trips, OrderActivity.class);
		// The detail screen gets the trip as a serializable "order" extra, whose state reads 8 at
		// this point.
		assertEquals(8, ((Order) trip.getIntent().getSerializableExtra("order")).getState());
		trip.finish();

		row(trips, 0).findViewById(R.id.mytrip_list_mark).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.order_cancel_dialog_positive_button).performClick();
		// The cancel completes in the background; waiting for the local store to read 11 keeps the
		// list from being reread too early.
		waitFor(() -> HOrderService.getInstance().getOrder(o.id).getState() == 11);
		idleFor(100);
		ListView rows = (ListView) trips.findViewById(R.id.history_list);
		// Rebinding the old row view with the cancelled trip removes the mark's click listener, so
		// a recycled view cannot start a second cancel.
		assertFalse(rows.getAdapter().getView(0, row, rows).findViewById(R.id.mytrip_list_mark).hasOnClickListeners());
		row = row(trips, 0);
		assertEquals(trips.getString(R.string.history_order_order_is_canceled), text(row, R.id.mytrip_list_mark));
		assertFalse(row.findViewById(R.id.mytrip_list_mark).hasOnClickListeners());
		// The server's copy reads 10, while the local store above reads 11.
		assertEquals(10, o.state);

		trips.finish();
		// After the cancel a new trip can be ordered from the map, and it reaches state 2.
		map.findViewById(R.id.baidumap_edit).performClick();
		destination(map, 16, "东方明珠", 31245200, 121506400);
		assertEquals(2, confirmed().state);
	}

	/** A trip whose state the refresh finds changed reads the new state in the list. */
	@Test
	public void refreshedTripReadsItsNewStateInTheList() throws Exception {
		takenBooking("13844440002");
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.appointment_dialog_positive_button).performClick();
		// The trip is completed on the server before the list opens, so the list first shows the
		// stale state.
		server.complete(car.carno);
		DadiHistoryActivity trips = Robolectric.buildActivity(DadiHistoryActivity.class).setup().get();
		row(trips, 0).findViewById(R.id.mytrip_list_information).performClick();
		waitFor(() -> shadowOf(trips).peekNextStartedActivity() != null);
		// A fresh row is built after the tap's refresh, so its mark shows the state the refresh
		// stored.
		assertEquals(trips.getString(R.string.history_order_is_completed), text(row(trips, 0), R.id.mytrip_list_mark));
	}
}
