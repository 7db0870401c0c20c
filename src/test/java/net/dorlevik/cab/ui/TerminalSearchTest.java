/*
 * Drives the destination screen opened from the map's search field: searching for places, the list
 * of recent picks, the confirm button's checks and the home and company shortcuts. Screens are
 * opened only through open, which ends the one it opened before, so one screen is alive at a time.
 * Picks are read back with picked from the screen's result rather than from the map, except in the
 * first test, which also hands the result to the map.
 */
package net.dorlevik.cab.ui;

import static net.dorlevik.cab.ui.MapScreenTest.name;
import static net.dorlevik.cab.ui.MapScreenTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import net.dorlevik.cab.AppTest;
import net.dorlevik.cab.R;
import net.dorlevik.cab.bean.AppStatus;
import net.dorlevik.cab.bean.Terminal;
import net.dorlevik.cab.datebase.service.SpecialManager;
import net.dorlevik.cab.ui.activitys.BaiduMapActivity;
import net.dorlevik.cab.ui.activitys.TerminalSearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The destination screen, from the map's search field. */
public class TerminalSearchTest extends AppTest {
	/**
	 * JUnit runs each test method on a new instance, so this starts null in every test and links
	 * only the opens within one test.
	 */
	private ActivityController<TerminalSearchActivity> shown;

	/** Opens the screen from the map's search field; the one shown before ends first, as Android ends it. */
	private TerminalSearchActivity open(BaiduMapActivity map) {
		if (shown != null) {
			shown.pause().stop().destroy();
		}
		map.findViewById(R.id.baidumap_edit).performClick();
		// The screen is built from the intent that the map's click started, so it gets whatever
		// the map put in it. setup() takes it through create, start and resume before it is
		// returned.
		shown = Robolectric.buildActivity(TerminalSearchActivity.class, shadowOf(map).getNextStartedActivity()).setup();
		return shown.get();
	}

	private static ListView search(TerminalSearchActivity t, String words) {
		((EditText) t.findViewById(R.id.terminal_search_edit)).setText(words);
		idleFor(100);
		return (ListView) t.findViewById(R.id.terminal_search_list);
	}

	private static String picked(TerminalSearchActivity t) {
		// A pick counts only as a finish with result code 16 that carries a Terminal under the
		// extra "dorlevik".
		assertEquals(16, shadowOf(t).getResultCode());
		return ((Terminal) shadowOf(t).getResultIntent().getSerializableExtra("dorlevik")).getAddressName();
	}

	@Test
	public void destinationFromThePlacesFoundThenAmongTheRecentOnes() throws Exception {
		BaiduMapActivity map = MapScreenTest.openMap(31239000, 121506200);
		TerminalSearchActivity t = open(map);
		// With nothing picked yet and the field empty, the list is empty.
		assertEquals(0, ((ListView) t.findViewById(R.id.terminal_search_list)).getCount());
		ListView list = search(t, "陆家嘴");
		assertEquals(3, list.getCount());
		row(list, 1).performClick();
		assertEquals("陆家嘴中心绿地", picked(t));
		returnResult(t, map);
		assertEquals(AppStatus.NORMAL_TERMINAL_CHOSED, app().status);
		// Once the destination comes back, the map's status changes and its confirm button shows.
		assertEquals(View.VISIBLE, map.findViewById(R.id.confirm).getVisibility());
		map.findViewById(R.id.baidumap_administrator).performClick();
		// After the click on baidumap_administrator, a fresh screen with an empty field lists just
		// the one place picked before.
		list = (ListView) open(map).findViewById(R.id.terminal_search_list);
		assertEquals(1, list.getCount());
		assertEquals("陆家嘴中心绿地", name(list, 0));
	}

	@Test
	public void confirmReturnsTheFirstHitOrTellsWhyNot() throws Exception {
		BaiduMapActivity map = MapScreenTest.openMap(31239000, 121506200);
		TerminalSearchActivity t = open(map);
		// The three confirm cases follow in turn: an empty field, a search with no match, and the
		// first hit taken without a row being picked.
		t.findViewById(R.id.terminal_search_sure).performClick();
		assertEquals("地址不能为空", ShadowToast.getTextOfLatestToast());
		search(t, "火星基地");
		t.findViewById(R.id.terminal_search_sure).performClick();
		assertEquals("请输入正确的地址", ShadowToast.getTextOfLatestToast());
		search(t, "地铁站");
		t.findViewById(R.id.terminal_search_sure).performClick();
		assertEquals("陆家嘴地铁站", picked(t));
		// Choosing through confirm leaves SpecialManager with no entry of type 0.
		assertNull(SpecialManager.getInsatnce().queryByType(0));
	}

	@Test
	public void homeAndCompanyAreChosenOnceThenReturned() throws Exception {
		BaiduMapActivity map = MapScreenTest.openMap(31239000, 121506200);
		TerminalSearchActivity t = open(map);
		t.findViewById(R.id.search_for_home).performClick();
		// With no home stored, the shortcut row hides and the screen waits for a search, and the
		// row picked next becomes home.
		assertEquals(View.GONE, t.findViewById(R.id.search_home_and_com).getVisibility());
		row(search(t, "人民广场"), 0).performClick();
		t = open(map);
		t.findViewById(R.id.search_for_company).performClick();
		search(t, "火车站");
		// Company is chosen through confirm, which returns the first hit at once.
		t.findViewById(R.id.terminal_search_sure).performClick();
		assertEquals("上海火车站", picked(t));
		t = open(map);
		// Once stored, each shortcut returns its place straight away, with no search.
		t.findViewById(R.id.search_for_home).performClick();
		assertEquals("人民广场地铁站", picked(t));
		t = open(map);
		t.findViewById(R.id.search_for_company).performClick();
		assertEquals("上海火车站", picked(t));
	}
}
