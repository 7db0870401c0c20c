/*
 * Checks the screens reached from the drawer or the more screen: about, account info, help, scan,
 * more and user info. The links helper taps the call button and the two web links in a fixed
 * order. It records each started intent as action plus data, then checks that the title's cancel
 * button finishes the screen. The host helper builds a screen on its own and points
 * StaticValues.context at it. The user-info tests save a name and gender through the server and
 * the local user store, and check that refused names leave both unchanged.
 */
package net.dorlevik.cab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import net.dorlevik.cab.bean.UserInfo;
import net.dorlevik.cab.datebase.service.HUserInfoService;
import net.dorlevik.cab.preferences.Preferences;
import net.dorlevik.cab.ui.activitys.BaiduMapActivity;
import net.dorlevik.cab.ui.activitys.DadiAboutActivity;
import net.dorlevik.cab.ui.activitys.DadiCountinfoActivity;
import net.dorlevik.cab.ui.activitys.DadiFBActivity;
import net.dorlevik.cab.ui.activitys.DadiHelpActivity;
import net.dorlevik.cab.ui.activitys.DadiMoreActivity;
import net.dorlevik.cab.ui.activitys.DadiScanActivity;
import net.dorlevik.cab.ui.activitys.DadiUserinfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** About, account info, help, scan, more and user info. */
public class InfoScreensTest extends AppTest {
	/** Taps the call and the two web links, and gives what each asked Android to start. */
	private static List<String> links(Activity a) {
		// Results keep the tap order, so callers compare one ordered list string.
		List<String> started = new ArrayList<String>();
		for (int id : new int[] {R.id.about_phone, R.id.about_web, R.id.about_webmore}) {
			a.findViewById(id).performClick();
			Intent i = shadowOf(a).getNextStartedActivity();
			// Each tap queues one start and it is read at once, so every entry pairs with the id
			// just tapped.
			started.add(i.getAction() + " " + i.getDataString());
		}
		// Every screen that uses this helper must finish on the title bar's cancel button.
		a.findViewById(R.id.title_cancle).performClick();
		assertTrue(a.isFinishing());
		return started;
	}

	private static <T extends Activity> T host(Class<T> type) {
		T a = Robolectric.buildActivity(type).setup().get();
		StaticValues.context = a;
		return a;
	}

	@Test
	public void aboutCallsAndLinks() throws Exception {
		registered("13812345678");
		BaiduMapActivity map = start(BaiduMapActivity.class);
		DrawerTest.tap(map, 6);
		DadiAboutActivity about = follow(map, DadiAboutActivity.class);
		// The about screen's first web link comes from the about_web_info string; account info's
		// is written out in full below.
		assertEquals("[" + Intent.ACTION_CALL + " tel:000-00000000, " + Intent.ACTION_VIEW + " " + about.getString(R.string.about_web_info)
				+ ", " + Intent.ACTION_VIEW + " http://www.taxi-company.example/microblog]", links(about).toString());
	}

	@Test
	public void accountInfoCallsAndLinks() {
		assertEquals("[" + Intent.ACTION_CALL + " tel:000-00000000, " + Intent.ACTION_VIEW + " http://www.taxi-company.example, "
				+ Intent.ACTION_VIEW + " http://www.taxi-company.example/microblog]", links(host(DadiCountinfoActivity.class)).toString());
	}

	@Test
	public void helpShowsTheHelpPage() throws Exception {
		registered("13812345678");
		BaiduMapActivity map = start(BaiduMapActivity.class);
		DrawerTest.tap(map, 8);
		DadiHelpActivity help = follow(map, DadiHelpActivity.class);
		StringBuilder page = new StringBuilder();
		// readLine drops the line breaks, so the equality below also expects the page the screen
		// loads to carry none.
		BufferedReader in = new BufferedReader(new InputStreamReader(help.getResources().openRawResource(R.raw.help), "UTF-8"));
		for (String line; (line = in.readLine()) != null;) {
			page.append(line);
		}
		WebView web = (WebView) help.findViewById(R.id.help_info);
		assertEquals("text/html", shadowOf(web).getLastLoadData().mimeType);
		// The loaded data is URL-encoded, so Uri.decode turns it back into plain HTML before the
		// comparison.
		assertEquals(page.toString(), Uri.decode(shadowOf(web).getLastLoadData().data));
		help.findViewById(R.id.title_cancle).performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void scanPageAndBack() {
		DadiScanActivity scan = host(DadiScanActivity.class);
		assertEquals(View.VISIBLE, scan.findViewById(R.id.title_cancle).getVisibility());
		scan.findViewById(R.id.title_cancle).performClick();
		assertTrue(scan.isFinishing());
		// A fresh scan screen is needed because the first one is already finishing.
		scan = host(DadiScanActivity.class);
		// The back key sent through onKeyDown finishes the screen just as the cancel button does.
		scan.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(scan.isFinishing());
	}

	@Test
	public void moreRowsOpenTheirScreens() {
		DadiMoreActivity more = host(DadiMoreActivity.class);
		// The account row only shows a toast and starts nothing, so no intent is read for it.
		more.findViewById(R.id.more_countinfo).performClick();
		assertEquals("进入账户可以充值与查看消费记录", ShadowToast.getTextOfLatestToast());
		List<String> started = new ArrayList<String>();
		for (int id : new int[] {R.id.more_userinfo, R.id.more_about, R.id.more_help, R.id.more_scan, R.id.more_fb}) {
			more.findViewById(id).performClick();
			started.add(shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		}
		assertEquals(List.of(DadiUserinfoActivity.class.getName(), DadiAboutActivity.class.getName(), DadiHelpActivity.class.getName(),
				DadiScanActivity.class.getName(), DadiFBActivity.class.getName()), started);
		more.findViewById(R.id.more_share).performClick();
		// The share row starts a chooser whose EXTRA_INTENT is the ACTION_SEND carrying the share
		// text.
		Intent send = shadowOf(more).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(more.getString(R.string.more_share_info), send.getStringExtra(Intent.EXTRA_TEXT));
		more.findViewById(R.id.more_reception).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=net.dorlevik.taxis", shadowOf(more).getNextStartedActivity().getDataString());
		// From here on an intent no activity resolves throws, so the second rating tap falls back
		// to the more_share_infos toast.
		shadowOf(app()).checkActivities(true);
		more.findViewById(R.id.more_reception).performClick();
		assertEquals(more.getString(R.string.more_share_infos), ShadowToast.getTextOfLatestToast());
		more.findViewById(R.id.title_cancle).performClick();
		assertTrue(more.isFinishing());
	}

	private static void confirm(DadiUserinfoActivity info, String name) throws Exception {
		((EditText) info.findViewById(R.id.userinfo_name)).setText(name);
		info.findViewById(R.id.userinfo_confirm).performClick();
		settle();
	}

	@Test
	public void userInfoSavesNameAndGenderAtTheServerAndHere() throws Exception {
		registered("13812345678");
		DadiUserinfoActivity info = host(DadiUserinfoActivity.class);
		assertEquals("13812345678", ((TextView) info.findViewById(R.id.userinfo_phone)).getText().toString());
		assertEquals("passenger", ((TextView) info.findViewById(R.id.userinfo_name)).getText().toString());
		info.findViewById(R.id.userinfo_man).performClick();
		// The man option is stored as gender 1, and the name is saved without its surrounding
		// spaces.
		confirm(info, " 老李 ");
		assertEquals(info.getString(R.string.userinfo_confirm_success), ShadowToast.getTextOfLatestToast());
		assertEquals("老李 1", server.users.get("13812345678").name + " " + server.users.get("13812345678").gender);
		// The local copy read by queryOnly must match what the server stored.
		UserInfo stored = HUserInfoService.getInstance().queryOnly();
		assertEquals("老李 1", stored.getName() + " " + stored.getGender());
	}

	@Test
	public void userInfoRefusesEmptyOrLongNamesAndKeepsARefusedOne() throws Exception {
		registered("13812345678");
		DadiUserinfoActivity info = host(DadiUserinfoActivity.class);
		confirm(info, "");
		assertEquals(info.getString(R.string.userinfo_confirm_noname), ShadowToast.getTextOfLatestToast());
		// A seven-character name is refused as too long before anything is sent.
		confirm(info, "一二三四五六七");
		assertEquals(info.getString(R.string.userinfo_confirm_name_long), ShadowToast.getTextOfLatestToast());
		// With a client id the server rejects, both the server's name (still null) and the local
		// name "passenger" stay as they were.
		Preferences.setClientId("unknown", info);
		confirm(info, "老李");
		assertEquals(info.getString(R.string.userinfo_confirm_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(null, server.users.get("13812345678").name);
		assertEquals("passenger", HUserInfoService.getInstance().queryOnly().getName());
	}
}
