/*
 * Drives the map screen's side drawer under Robolectric. The row helper opens the drawer with the
 * administrator button and makes the ListView lay out its rows. The tap helper then clicks the
 * row's target: personal_itemLayout for the header and other_funtion_layout for every other row.
 * Each test starts the map as a registered user, taps rows by position and checks what the header
 * shows or which screen or intent the tap started. The rating test also checks the toast fallback
 * when no activity takes the store intent, and the QR test checks that the dialog's bitmap decodes
 * to the app's address string.
 */
package net.dorlevik.cab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import net.dorlevik.cab.ui.activitys.BaiduMapActivity;
import net.dorlevik.cab.ui.activitys.DadiAboutActivity;
import net.dorlevik.cab.ui.activitys.DadiFBActivity;
import net.dorlevik.cab.ui.activitys.DadiHelpActivity;
import net.dorlevik.cab.ui.activitys.DadiHistoryActivity;
import net.dorlevik.cab.ui.activitys.PersonalInformationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The map screen's drawer: its header and its rows. */
public class DrawerTest extends AppTest {
	/** Opens the drawer of the map screen and returns its row at the given position (0 the header). */
	static View row(BaiduMapActivity map, int position) {
		map.findViewById(R.id.baidumap_administrator).performClick();
		ListView list = (ListView) map.findViewById(R.id.left_drawer);
		// Under Robolectric a ListView has no child views until populateItems lays them out, so
		// getChildAt would otherwise return null.
		shadowOf(list).populateItems();
		// Drops any starts queued before the tap, so the caller's next getNextStartedActivity
		// reads what the row tap started and nothing earlier.
		shadowOf(map).clearNextStartedActivities();
		// getChildAt counts visible children, so the position matches the adapter position only
		// while no row has scrolled out of view.
		return list.getChildAt(position);
	}

	/** Taps the row at the given position of the map screen's drawer. */
	static void tap(BaiduMapActivity map, int position) {
		// The header's tap target is personal_itemLayout and every other row's is
		// other_funtion_layout, so position 0 picks the header's id.
		row(map, position).findViewById(position == 0 ? R.id.personal_itemLayout : R.id.other_funtion_layout).performClick();
	}

	@Test
	public void headerShowsTheUserAndOpensTheProfile() throws Exception {
		registered("13812345678");
		BaiduMapActivity map = start(BaiduMapActivity.class);
		View drawer = map.findViewById(R.id.left_drawer);
		// Before the administrator click the drawer lies past the left edge of the screen, out of
		// view.
		assertTrue(drawer.getLeft() < 0);
		View header = row(map, 0);
		// idleFor lets the opening animation run, and computeScroll applies the drawer layout's
		// pending scroll so the drawer's left edge settles at 0.
		idleFor(1000);
		map.findViewById(R.id.drawer_layout).computeScroll();
		assertEquals(0, drawer.getLeft());
		// The phone keeps its first three and last four digits, and the middle four are shown as
		// stars.
		assertEquals("138****5678", ((TextView) header.findViewById(R.id.personal_phone)).getText().toString());
		assertEquals("passenger", ((TextView) header.findViewById(R.id.personal_name)).getText().toString());
		// With no signature set, the signature view is hidden (GONE) rather than left empty.
		assertEquals(View.GONE, header.findViewById(R.id.personal_signature).getVisibility());
		tap(map, 0);
		follow(map, PersonalInformationActivity.class);
	}

	@Test
	public void rowsOpenTheirScreens() throws Exception {
		registered("13812345678");
		BaiduMapActivity map = start(BaiduMapActivity.class);
		assertEquals(map.getString(R.string.more_mytrip), ((TextView) row(map, 1).findViewById(R.id.other_function_info)).getText().toString());
		tap(map, 1);
		follow(map, DadiHistoryActivity.class);
		// Row 2 starts a chooser that wraps an ACTION_SEND carrying the share text, not the send
		// intent itself.
		tap(map, 2);
		Intent chooser = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(map.getString(R.string.more_share_info), send.getStringExtra(Intent.EXTRA_TEXT));
		// Rows 5, 6 and 8 open screens directly; rows 3 and 4 are checked by the rating and QR
		// tests below.
		tap(map, 5);
		follow(map, DadiFBActivity.class);
		tap(map, 6);
		follow(map, DadiAboutActivity.class);
		tap(map, 8);
		follow(map, DadiHelpActivity.class);
	}

	@Test
	public void rateOpensTheStoreOrToastsWhenNothingTakesIt() throws Exception {
		registered("13812345678");
		BaiduMapActivity map = start(BaiduMapActivity.class);
		tap(map, 3);
		Intent market = shadowOf(map).getNextStartedActivity();
		assertEquals("https://play.google.com/store/apps/details?id=net.dorlevik.taxis", market.getDataString());
		// The store intent names the store app's package, so only that app may take it.
		assertEquals("com.android.vending", market.getComponent().getPackageName());
		assertNull(ShadowToast.getTextOfLatestToast());

		// With checkActivities(true), Robolectric throws when no activity resolves an intent, so
		// the second tap takes the app's fallback: nothing is started and the more_share_infos
		// toast shows.
		shadowOf(app()).checkActivities(true);
		tap(map, 3);
		assertNull(shadowOf(map).getNextStartedActivity());
		assertEquals(map.getString(R.string.more_share_infos), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void qrCodeDialogShowsTheAppAddress() throws Exception {
		registered("13812345678");
		BaiduMapActivity map = start(BaiduMapActivity.class);
		tap(map, 4);
		ImageView image = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.qr_code_image);
		Bitmap qr = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// Copies the ARGB pixels row by row, with a stride equal to the width, into the array that
		// RGBLuminanceSource reads.
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		// HybridBinarizer turns luminance into black and white for QRCodeReader, whose decode
		// throws if no code is found, which fails the test.
		BinaryBitmap read = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
		assertEquals(map.getString(R.string.qrcode_url), new QRCodeReader().decode(read).getText());
		// Building the QR image raised no toast.
		assertFalse(ShadowToast.shownToastCount() > 0);
	}
}
