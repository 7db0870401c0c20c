/*
 * Drives the registration screen through its phone and code fields and checks what the app keeps
 * afterwards against the server's records (server.codes, server.users, server.receipts). askCode
 * types PHONE and taps the get-code button, and confirm types a code and taps confirm. Every test
 * calls askCode before confirm, so the server already holds a code for PHONE when one is
 * submitted. The success path checks the stored user row, the clientId in Preferences and the
 * hand-over to the map screen, while the refusal path checks that none of these were written.
 */
package net.dorlevik.cab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import net.dorlevik.cab.bean.UserInfo;
import net.dorlevik.cab.datebase.service.HUserInfoService;
import net.dorlevik.cab.preferences.Preferences;
import net.dorlevik.cab.ui.activitys.BaiduMapActivity;
import net.dorlevik.cab.ui.activitys.DadiRegisterActivity;
import net.dorlevik.toolkit.MD5;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Registration: phone, code from the server, the code check and the registering. */
public class RegistrationTest extends AppTest {
	/**
	 * Eleven digits starting with 13, so it meets the mobile-number rule checked in
	 * getCodeNeedsAMobileNumber and enables the get-code button.
	 */
	private static final String PHONE = "13912345678";

	@Test
	public void newUserRegistersWithTheCodeAndGetsTheMap() throws Exception {
		DadiRegisterActivity reg = start(DadiRegisterActivity.class);
		Button get = askCode(reg);
		settle();
		// While a code is pending the button text is a countdown. The pattern matches 0 to 59 (an
		// optional 1 to 5, then one digit), so this waits until the countdown has started, which
		// means the request went through.
		waitFor(() -> get.getText().toString().matches("[1-5]?\\d"));
		// The code the server issued for PHONE. It is read after the wait, when it has already
		// been recorded.
		String code = server.codes.get(PHONE);
		// An empty code is refused with the reg_code_codeget toast, before any comparison with the
		// issued code.
		confirm(reg, "");
		assertEquals(reg.getString(R.string.reg_code_codeget), ShadowToast.getTextOfLatestToast());
		// The wrong code is picked so that it can never equal the issued one: 222222 if the server
		// gave 111111, otherwise 111111.
		confirm(reg, code.equals("111111") ? "222222" : "111111");
		assertEquals(reg.getString(R.string.reg_code_codeerror), ShadowToast.getTextOfLatestToast());
		confirm(reg, code);
		settle();
		assertEquals("恭喜注册成功！", ShadowToast.getTextOfLatestToast());
		UserInfo u = HUserInfoService.getInstance().queryOnly();
		assertEquals(PHONE, u.getTelephone());
		// Both the local row's customerId and the clientId in Preferences must be the exact values
		// from the server's record for this phone.
		assertEquals(server.users.get(PHONE).customerId, u.getCustomerId());
		assertEquals(server.users.get(PHONE).clientId, Preferences.getClientId(reg));
		assertEquals("passenger", server.users.get(PHONE).name);
		// The locally kept password differs from "123", and the server's record equals MD5.encrypt
		// of that kept value, so the two sides match only through the hash.
		assertNotEquals("123", u.getPassword());
		assertEquals(MD5.encrypt(u.getPassword()), server.users.get(PHONE).password);
		// Waits until the server has recorded a receipt for PHONE before the screen change is
		// checked.
		waitFor(() -> server.receipts.contains(PHONE));
		// A second of idle time lets the pending step run. The next started activity must then be
		// the map, and the registration screen must be finishing.
		idleFor(1000);
		follow(reg, BaiduMapActivity.class);
		assertTrue(reg.isFinishing());
	}

	/** "Get code" only for a mobile number: 1, then 3, 4, 5 or 8, then nine digits. */
	@Test
	public void getCodeNeedsAMobileNumber() throws Exception {
		DadiRegisterActivity reg = start(DadiRegisterActivity.class);
		// With the field empty the button starts disabled. Only the text changes below enable it.
		EditText phone = (EditText) reg.findViewById(R.id.register_phone_edit);
		Button get = (Button) reg.findViewById(R.id.register_code_get);
		assertFalse(get.isEnabled());
		// Refused: ten digits, a second digit of 2, a second digit of 6, and a letter as the last
		// character.
		for (String p : new String[] { "1391234567", "12912345678", "16912345678", "1391234567a" }) {
			phone.setText(p);
			assertFalse(p, get.isEnabled());
		}
		// Accepted: each allowed second digit (3, 4, 5, 8), each number eleven digits long.
		for (String p : new String[] { "13012345678", "14912345678", "15912345678", "18912345678" }) {
			phone.setText(p);
			assertTrue(p, get.isEnabled());
		}
	}

	/** The server refuses a code it no longer holds: nothing is stored and the screen stays. */
	@Test
	public void refusedRegistrationStoresNothing() throws Exception {
		DadiRegisterActivity reg = start(DadiRegisterActivity.class);
		askCode(reg);
		settle();
		// Removing the code means the server no longer holds it while the app still submits the
		// right digits, so the refusal comes from the server's side.
		String code = server.codes.remove(PHONE);
		confirm(reg, code);
		settle();
		assertEquals(reg.getString(R.string.user_register_faild), ShadowToast.getTextOfLatestToast());
		assertNull(HUserInfoService.getInstance().queryOnly());
		// The clientId stays empty, which StartTest treats as not registered.
		assertEquals("", Preferences.getClientId(reg));
		// Even after a second of idle time the screen does not finish, unlike on the success path.
		idleFor(1000);
		assertFalse(reg.isFinishing());
	}

	/**
	 * Types PHONE and requires the button to be enabled. It taps the button, requires it to be
	 * disabled right after the tap, and returns it so the caller can watch its countdown text.
	 */
	private static Button askCode(DadiRegisterActivity reg) {
		((EditText) reg.findViewById(R.id.register_phone_edit)).setText(PHONE);
		Button get = (Button) reg.findViewById(R.id.register_code_get);
		assertTrue(get.isEnabled());
		get.performClick();
		assertFalse(get.isEnabled());
		return get;
	}

	/**
	 * Fills the code field and taps confirm. The outcome shows only as a toast, so callers read
	 * ShadowToast afterwards.
	 */
	private static void confirm(DadiRegisterActivity reg, String code) {
		((EditText) reg.findViewById(R.id.register_authcode_edit)).setText(code);
		reg.findViewById(R.id.register_confirm).performClick();
	}
}
