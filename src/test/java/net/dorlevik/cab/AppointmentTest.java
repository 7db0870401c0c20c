/*
 * Covers booking a trip ahead. With a taken booking, the map offers a dialog whose negative button
 * leads to the trips history. A booking form with parts missing names the first missing part in a
 * toast and does not finish.
 */
package net.dorlevik.cab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import net.dorlevik.cab.server.TaxiServer;
import net.dorlevik.cab.ui.activitys.AppointmentActivity;
import net.dorlevik.cab.ui.activitys.DadiHistoryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AppointmentTest extends OrderJobs {

	@Test
	public void booksAndATakenBookingOffersTheTripsList() throws Exception {
		TaxiServer.Order o = takenBooking("13833330001");
		assertEquals(1, o.booking);
		assertEquals("陆家嘴地铁站:上海市浦东新区", o.pickupPlace);
		assertEquals("东方明珠:上海市浦东新区", o.destn);
		assertEquals(31.24239, o.lat, 1e-6);
		// Nothing has been started while the dialog is open. The history screen comes only from
		// its negative button.
		assertEquals(null, shadowOf(map).peekNextStartedActivity());
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.appointment_dialog_negative_button).performClick();
		follow(map, DadiHistoryActivity.class);
	}

	@Test
	public void eachMissingPartOfABookingIsToldAndNothingReturns() throws Exception {
		openMap("13833330002");
		openBooking();
		AppointmentActivity a = follow(map, AppointmentActivity.class);
		a.findViewById(R.id.appointment_start).performClick();
		// Start and destination are filled but no time, so the first refusal names the time.
		destination(a, 19, "陆家嘴地铁站", 31242390, 121509220);
		a.findViewById(R.id.appointment_sure).performClick();
		assertEquals(a.getString(R.string.appointment_time_cannot_be_null), ShadowToast.getTextOfLatestToast());
		// With a time picked, the next refusal is about the terminal, and the form is still open
		// afterwards.
		pickTomorrow(a);
		a.findViewById(R.id.appointment_sure).performClick();
		assertEquals(a.getString(R.string.appointment_terminal_cannot_be_null), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}
}
