/*
 * Drives the pickup point screen opened from the map's location balloon: the places around the map
 * centre, the search, the confirm button and the place handed back to the map. open clicks the
 * balloon and takes the activity that follow gives. search clicks and fills the search field. Both
 * end with idleFor(100) before the caller reads the list.
 */
package net.dorlevik.cab.ui;

import static net.dorlevik.cab.ui.MapScreenTest.name;
import static net.dorlevik.cab.ui.MapScreenTest.row;
import static net.dorlevik.cab.ui.MapScreenTest.text;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;

import net.dorlevik.cab.AppTest;
import net.dorlevik.cab.R;
import net.dorlevik.cab.bean.AppStatus;
import net.dorlevik.cab.ui.activitys.BaiduMapActivity;
import net.dorlevik.cab.ui.activitys.OriginPointActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The pickup point screen, from the map's balloon. */
public class OriginPointTest extends AppTest {
	private static OriginPointActivity open(BaiduMapActivity map) {
		map.findViewById(R.id.location_balloon).performClick();
		OriginPointActivity o = follow(map, OriginPointActivity.class);
		idleFor(100);
		return o;
	}

	private static void search(OriginPointActivity o, String words) {
		EditText edit = (EditText) o.findViewById(R.id.origin_search_edit);
		edit.performClick();
		edit.setText(words);
		idleFor(100);
	}

	@Test
	public void pickupPointFromThePlacesAroundOrFound() throws Exception {
		BaiduMapActivity map = launch("13900000008", 31.2390, 121.5062);
		// The screen is opened only once the app's city reads 上海市.
		waitFor(() -> "上海市".equals(app().getCity()));
		OriginPointActivity o = open(map);
		ListView list = (ListView) o.findViewById(R.id.origin_address_list);
		assertEquals(10, list.getCount());
		assertEquals("花园石桥路酒店", name(list, 0));
		// A vertical drag of 300 pixels moves the centre, and the list follows it, so another
		// place now heads it.
		drag((MapView) o.findViewById(R.id.origin_mapview), 0, 300);
		idleFor(100);
		assertEquals("陆家嘴地铁站", name(list, 0));
		idleFor(16000);
		// After a long idle, a device fix at the starting point arrives, and the location button
		// then brings the list back to its first place.
		giveLocation(31.2390, 121.5062);
		idleFor(100);
		o.findViewById(R.id.origin_to_location).performClick();
		idleFor(100);
		assertEquals("花园石桥路酒店", name(list, 0));
		search(o, "陆家嘴");
		assertEquals(3, list.getCount());
		// This is the second of the three hits, and its name and address are what fill the map's
		// balloon below.
		row(list, 1).performClick();
		returnResult(o, map);
		assertEquals("在陆家嘴中心绿地上车", text(map, R.id.location_title));
		assertEquals("上海市浦东新区陆家嘴环路1000号", text(map, R.id.location_body));
		assertEquals(AppStatus.NORMAL_START_CHOSED, app().status);
	}

	@Test
	public void confirmTakesTheFirstPlaceFoundOrTellsWhyNot() throws Exception {
		// 31239000 and 121506200 are the first test's 31.2390 and 121.5062 times 1e6, so both
		// tests start at the same point.
		BaiduMapActivity map = MapScreenTest.openMap(31239000, 121506200);
		OriginPointActivity o = open(map);
		// A 20000-pixel drag leaves no places around the centre, so confirm has no listed place to
		// fall back on.
		drag((MapView) o.findViewById(R.id.origin_mapview), 0, 20000);
		idleFor(100);
		assertEquals(0, ((ListView) o.findViewById(R.id.origin_address_list)).getCount());
		o.findViewById(R.id.origin_search_sure).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		search(o, "火星基地");
		// A search that finds nothing shows map_info_location_faild, and confirming after it gives
		// a second, different message.
		assertEquals(o.getString(R.string.map_info_location_faild), ShadowToast.getTextOfLatestToast());
		o.findViewById(R.id.origin_search_sure).performClick();
		assertEquals("搜索不到地址,请检查输入的地址是否正确", ShadowToast.getTextOfLatestToast());
		search(o, "地铁站");
		assertEquals(4, ((ListView) o.findViewById(R.id.origin_address_list)).getCount());
		// Confirm with no row picked takes the first of the four hits.
		o.findViewById(R.id.origin_search_sure).performClick();
		returnResult(o, map);
		assertEquals("在陆家嘴地铁站上车", text(map, R.id.location_title));
		assertEquals(AppStatus.NORMAL_START_CHOSED, app().status);
	}
}
