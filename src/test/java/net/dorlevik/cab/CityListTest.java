/*
 * Checks the city list file the app keeps encrypted. When the file is missing or older than the
 * server's, starting the app fetches it. Moving the map then picks the web service address of the
 * city whose polygon holds the centre. write encrypts plain text with Encrypt.encryptDes into the
 * file the app reads, so each test can plant its own list.
 */
package net.dorlevik.cab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.File;
import java.io.FileOutputStream;

import net.dorlevik.cab.citys.Paramater;
import net.dorlevik.cab.citys.VersionUpdate;
import net.dorlevik.cab.encrypt.Encrypt;
import net.dorlevik.cab.ui.activitys.BaiduMapActivity;
import net.dorlevik.cab.ui.activitys.MainActivity;
import net.dorlevik.cab.util.HttpClientUtil;
import net.dorlevik.toolkit.FileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The city list: its file, the city server a map point picks, and the version check. */
public class CityListTest extends AppTest {
	/**
	 * A marker URL: still being set after a move shows no city server was chosen. It is also what
	 * the second record in cityWithoutPolygonIsPassedOver produces.
	 */
	private static final String OWN = "http://127.0.0.1:9/Feedback";

	@Test
	public void missingFileIsFetchedAndTheMapPointPicksTheCityServer() throws Exception {
		registered("13700000001");
		BaiduMapActivity map = start(BaiduMapActivity.class);
		settle();
		assertTrue(file().exists());
		// Set to the marker first, so the next assert shows the first move picked no city server.
		HttpClientUtil.WEBSERVICE_URL = OWN;
		moveMapTo(map, 39.9042, 116.4074);
		assertEquals(OWN, HttpClientUtil.WEBSERVICE_URL);
		assertEquals("1.0.2", VersionUpdate.cityVersions.getVersion());
		assertEquals("上海", VersionUpdate.cityVersions.getCityDetailBeans().get(0).getName());
		// Real time, not looper time, passes between the two moves.
		Thread.sleep(600);
		moveMapTo(map, 31.2390, 121.5062);
		// The second point lies in the listed city, so the URL becomes the server's base plus
		// /Feedback.
		assertEquals(server.base() + "/Feedback", HttpClientUtil.WEBSERVICE_URL);
	}

	/** A file at the server's version is kept; an older one is fetched again. */
	@Test
	public void versionCheckSendsTheFilesVersion() throws Exception {
		String city = "#9&测试&10.0.0.1&1&1&1&1.0&1.0&1.0&1.0&4&121.0,30.9&121.95,30.9&121.95,31.5&121.0,31.5";
		write("1.0.2" + city);
		Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		// At the server's version 1.0.2 the file is kept, so its own address is read back.
		VersionUpdate.getInstance().getCityList(true);
		assertEquals("10.0.0.1", VersionUpdate.cityVersions.getCityDetailBeans().get(0).getIp());
		write("1.0.1" + city);
		Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		VersionUpdate.getInstance().getCityList(true);
		assertEquals("1.0.2", VersionUpdate.cityVersions.getVersion());
		assertEquals("127.0.0.1", VersionUpdate.cityVersions.getCityDetailBeans().get(0).getIp());
	}

	/** A city listed without a polygon is passed over when a map point picks its city server. */
	@Test
	public void cityWithoutPolygonIsPassedOver() throws Exception {
		// The second record is made so that choosing it yields OWN. The first record lists no
		// polygon points and must be skipped for that to happen.
		write("1.0.2#8&无界&10.0.0.8&1&1&1&1.0&1.0&1.0&1.0&0#9&测试&127.0.0.1&9&1&1&1.0&1.0&1.0&1.0&4"
				+ "&121.0,30.9&121.95,30.9&121.95,31.5&121.0,31.5");
		registered("13700000002");
		BaiduMapActivity map = start(BaiduMapActivity.class);
		settle();
		moveMapTo(map, 39.9042, 116.4074);
		Thread.sleep(600);
		moveMapTo(map, 31.2390, 121.5062);
		assertEquals(OWN, HttpClientUtil.WEBSERVICE_URL);
	}

	private static File file() {
		return new File(FileUtil.getFolder(Paramater.FOLDER_NAME), Paramater.VERSION_NAME);
	}

	private static void write(String plain) throws Exception {
		try (FileOutputStream o = new FileOutputStream(file())) {
			o.write(Encrypt.encryptDes(plain).getBytes("UTF-8"));
		}
	}

	/** Centres the map on the point and drags it a little, which ends a map move. */
	private static void moveMapTo(BaiduMapActivity map, double lat, double lon) {
		// Degrees are multiplied into the micro-degree integers GeoPoint takes, truncating any
		// fraction.
		map.mapView.getController().setCenter(new GeoPoint((int) (lat * 1e6), (int) (lon * 1e6)));
		drag(map.mapView, 30, 0);
		idleFor(100);
	}
}
