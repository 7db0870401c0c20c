/*
 * Tests the order editor, which the host starts with a "user" extra for the mode and the order as
 * a serializable extra. The helpers build an order from a registered user, start the editor and
 * confirm it. They wait for either the chat screen's start or a toast, and read the user's latest
 * order from the server. The tests cover the sent tip and sharing and a later edit of them, the
 * tip's 0 to 200 range, fixed-price input rules, pickup times under a forced time zone, and
 * refusals that store the order locally with state 15. ListOf reads the chat screen's rows for the
 * other test files.
 */
package net.dorlevik.cab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import net.dorlevik.cab.bean.Order;
import net.dorlevik.cab.bean.UserInfo;
import net.dorlevik.cab.datebase.service.HOrderService;
import net.dorlevik.cab.server.TaxiServer;
import net.dorlevik.cab.ui.activitys.DadiOrderActivity;
import net.dorlevik.cab.ui.activitys.DadiOrderEditActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The order editor, started by the host with the user's order; its price, share, time and refusal rules. */
public class OrderEditTest extends AppTest {

	/** An order with the user's fields and a pickup point among the stand-in's places. */
	static Order order(UserInfo u) {
		// The user's name and phone fill both the order's telephone and its callback phone; the
		// pickup point and coordinates are fixed.
		Order o = new Order();
		o.setName(u.getName());
		o.setTelephone(u.getTelephone());
		o.setCallBackPhoneNumber(u.getTelephone());
		o.setCustomerId(u.getCustomerId());
		o.setPickupPlace("东方明珠");
		o.setDestn("外滩");
		o.setLat("31239000");
		o.setLon("121506200");
		return o;
	}

	/** The host's start of the editor: "user" = "ordering", "edit" = the order. */
	static DadiOrderEditActivity editor(Order o) {
		// "user" selects the mode: ORDERING sends a new order, and ORDEREEDIT, used below, changes
		// a searching one.
		Intent i = new Intent(app(), DadiOrderEditActivity.class).putExtra("user", DadiOrderEditActivity.ORDERING)
				.putExtra(DadiOrderEditActivity.INTOORDER, o);
		return Robolectric.buildActivity(DadiOrderEditActivity.class, i).setup().get();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Confirms the order and waits for the server's answer (a toast or the chat screen). */
	static void confirm(DadiOrderEditActivity edit) throws Exception {
		// Clears old toasts so one from an earlier step is not taken as this send's answer.
		ShadowToast.reset();
		click(edit, R.id.edit_confirm);
		// Returns on whichever comes first, a queued screen start or any toast; the caller checks
		// which it got.
		waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
	}

	/** A registered user's order sent from the editor; the chat screen it opens. */
	static DadiOrderActivity ordered(UserInfo u) throws Exception {
		DadiOrderEditActivity edit = editor(order(u));
		confirm(edit);
		return follow(edit, DadiOrderActivity.class);
	}

	static TaxiServer.Order sent(UserInfo u) {
		// reduce keeps the last match in the map's iteration order; get() throws if the user has
		// sent no order.
		return server.orders.values().stream().filter(x -> x.customerId.equals(u.getCustomerId())).reduce((a, b) -> b).get();
	}

	@Test
	public void sendsTheOrderWithTipAndShareAndOpensTheChat() throws Exception {
		UserInfo u = registered("13800001001");
		DadiOrderEditActivity edit = editor(order(u));
		// Each add press raises the tip by 5, so two presses send a tip of 10.
		click(edit, R.id.edit_price_add);
		click(edit, R.id.edit_price_add);
		click(edit, R.id.edit_sharing_two);
		confirm(edit);
		DadiOrderActivity chat = follow(edit, DadiOrderActivity.class);
		assertEquals(10, sent(u).tips);
		assertEquals(2, sent(u).persons);
		assertEquals("东方明珠", sent(u).pickupPlace);
		assertEquals(sent(u).id, HOrderService.getInstance().getOrder(sent(u).id).getOrderid());
		ListOf rows = new ListOf(chat);
		// The first chat row ends with the pickup place.
		assertTrue(rows.text(0).endsWith("东方明珠"));

		// The searching order reopened in edit mode: a higher tip and no sharing reach the server.
		Intent i = new Intent(app(), DadiOrderEditActivity.class).putExtra("user", DadiOrderEditActivity.ORDEREEDIT)
				.putExtra(DadiOrderEditActivity.INTOORDER, chat.getIntent().getSerializableExtra(DadiOrderActivity.INTOORDER));
		DadiOrderEditActivity change = Robolectric.buildActivity(DadiOrderEditActivity.class, i).setup().get();
		// One more press raises the tip from 10 to 15, and sharing_no brings the count back to 1
		// person.
		click(change, R.id.edit_price_add);
		click(change, R.id.edit_sharing_no);
		click(change, R.id.edit_confirm);
		waitFor(change::isFinishing);
		assertEquals(15, sent(u).tips);
		assertEquals(1, sent(u).persons);
		// The editor finishes in edit mode and returns the changed order in its result intent,
		// which carries the new tip.
		assertEquals(15, ((Order) shadowOf(change).getResultIntent().getSerializableExtra("order")).getOrderMore().getTips());
	}

	@Test
	public void tipStaysWithin0And200AndAFixedPriceTakesDigitsOnly() throws Exception {
		UserInfo u = registered("13800001002");
		DadiOrderEditActivity edit = editor(order(u));
		// A cut at 0 leaves the tip at 0, so the add after it shows 5.
		click(edit, R.id.edit_price_cut);
		click(edit, R.id.edit_price_add);
		assertEquals("5", text(edit, R.id.edit_price_shows));
		// Forty more presses would reach 205, but the tip stops at 200.
		for (int i = 0; i < 40; i++) {
			click(edit, R.id.edit_price_add);
		}
		assertEquals("200", text(edit, R.id.edit_price_shows));

		click(edit, R.id.edit_price_fixpirce);
		EditText fix = (EditText) edit.findViewById(R.id.edit_fixprice_edittext);
		// Text with a non-digit is cleared, with an edit_input_digit toast.
		fix.setText("12a");
		assertEquals("", fix.getText().toString());
		assertEquals(edit.getString(R.string.edit_input_digit), ShadowToast.getTextOfLatestToast());
		// Seven digits are cut to the first five, with an edit_input_upper toast.
		fix.setText("1234567");
		assertEquals("12345", fix.getText().toString());
		assertEquals(edit.getString(R.string.edit_input_upper), ShadowToast.getTextOfLatestToast());
		fix.setText("88");
		confirm(edit);
		// The fixed price goes out as deadPrice, and the tip of 200 set before is sent as 0.
		assertEquals(88, sent(u).deadPrice);
		assertEquals(0, sent(u).tips);
	}

	@Test
	public void aPickupTodayIsAtLeastReserveMinutesAhead() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		try {
			// The local clock reads 10:50 (its minute may pass during the test).
			Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			// Offset in minutes that makes the local clock read 10:50. For example, at 02:30 UTC
			// it is 650 − 150 = 500 minutes, a zone of UTC+8:20; the offset is negative once UTC
			// is past 10:50.
			int off = 10 * 60 + 50 - (utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE));
			// SimpleTimeZone takes the offset in milliseconds, hence the factor of 60000.
			TimeZone.setDefault(new SimpleTimeZone(off * 60000, "T"));
			DadiOrderEditActivity edit = editor(order(registered("13800001003")));
			// 11:00 today is only ten minutes away and is refused; 12:00 is accepted.
			pick(edit, R.id.dia_left, 11, 0);
			assertEquals("请设置正确的时间", ShadowToast.getTextOfLatestToast());
			pick(edit, R.id.dia_left, 12, 0);
			assertEquals("12:00", text(edit, R.id.edit_time_reseve_show));
			// A pickup tomorrow is accepted even at a time of day earlier than now.
			pick(edit, R.id.dia_right, 6, 5);
			assertEquals("6:05", text(edit, R.id.edit_time_reseve_show));
		} finally {
			// Restores the real zone so later tests read the true clock.
			TimeZone.setDefault(zone);
		}
	}

	/** Opens the reserve time: today (dia_left) or tomorrow (dia_right), then sets the time picker. */
	private static void pick(DadiOrderEditActivity edit, int day, int hour, int minute) {
		click(edit, R.id.reserve_time);
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(day).performClick();
		// Runs the main looper so the time picker posted by the day button is showing before it is
		// searched for.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Takes the last TimePickerDialog among the shown dialogs; updateTime followed by a
		// positive onClick acts as the user pressing OK.
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof TimePickerDialog).reduce((a, b) -> b).get();
		picker.updateTime(hour, minute);
		picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void refusalsToastAndStoreState15() throws Exception {
		UserInfo u = registered("13800001004");
		Order o = order(u);
		o.setPickupPlace("");
		refused(o, R.string.order_address_error); // -3
		o = order(u);
		o.setCallBackPhoneNumber("123");
		refused(o, R.string.order_phone_error); // -4
		ordered(u);
		refused(order(u), R.string.cannotorders); // -2: an order is still searching
		// With the user removed from the server, the send is refused as for an unknown user.
		server.users.remove(u.getTelephone());
		refused(order(u), R.string.cannotorders); // -5: an unknown user
		// Each of the four refusals stores its order locally with state 15, so exactly four are
		// found; the successful order from ordered is not counted.
		assertEquals(4, HOrderService.getInstance().getOrders(u.getCustomerId()).stream().filter(x -> x.getState() == 15).count());
	}

	@Test
	public void aSendThatCannotReachTheServerFails() throws Exception {
		DadiOrderEditActivity edit = editor(order(registered("13800001006")));
		// Cut off after the editor is built, so only the send fails and the refusal helper sees
		// orderfiled.
		serverOutOfReach();
		refused(edit, R.string.orderfiled);
	}

	private static void refused(Order o, int toast) throws Exception {
		refused(editor(o), toast);
	}

	private static void refused(DadiOrderEditActivity edit, int toast) throws Exception {
		confirm(edit);
		assertEquals(edit.getString(toast), ShadowToast.getTextOfLatestToast());
		// A refusal starts no screen.
		assertEquals(null, shadowOf(edit).peekNextStartedActivity());
	}

	/** The chat rows the order screen shows. */
	static class ListOf {
		final android.widget.ListView list;

		ListOf(Activity a) {
			list = (android.widget.ListView) a.findViewById(R.id.order_data_listview);
		}

		int size() {
			// Reads 0 while the adapter is still unset, so polling loops can call size before the
			// first row arrives.
			return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
		}

		net.dorlevik.cab.bean.OrderSequence row(int i) {
			// Items are the chat's OrderSequence rows, in display order.
			return (net.dorlevik.cab.bean.OrderSequence) list.getAdapter().getItem(i);
		}

		String text(int i) {
			return row(i).getOperationvalue();
		}
	}
}
