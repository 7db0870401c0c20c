/*
 * Calls helper libraries directly, for paths that no app screen reaches. The calls cover a
 * distance formatted in feet, the Baidu location client's start and notifier settings, and geocode
 * JSON parsed through google-api-client's Jackson factory. Further calls cover BCD dates and long
 * GBK fields read from a ByteBuffer, the slice appends of MyString, and null returns for an
 * unparseable time span, a missing download and a stream that breaks partway.
 */
package net.dorlevik.cab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.api.client.json.jackson.JacksonFactory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Calendar;

import net.dorlevik.localrequest.baidu.BaiduLocation;
import net.dorlevik.localrequest.google.bean.GeocodeAPIBase;
import net.dorlevik.toolkit.BufUtil;
import net.dorlevik.toolkit.FileUtils;
import net.dorlevik.toolkit.HttpDownLoader;
import net.dorlevik.toolkit.common.DateUtil;
import net.dorlevik.toolkit.common.MyString;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The library calls that no job of the app reaches, called directly. */
public class LibrariesTest extends AppTest {

	@Test
	public void distancesBelowAMileShowInFeet() {
		// 1000 metres is about 3280.8 feet; the result shows 3280 whole feet with the unit word.
		assertEquals("3280 feet", net.dorlevik.core.util.LocationUtil.getDistenceByUnit(1000d, app()));
	}

	@Test
	public void baiduLocationStartsAndAlertsAsAsked() {
		BaiduLocation location = new BaiduLocation();
		location.setContext(app());
		location.autoSetting(new BDLocationListener() {
			public void onReceiveLocation(BDLocation l) {
			}

			public void onReceivePoi(BDLocation l) {
			}
		});
		// autoSetting starts the location client along with setting it up.
		assertTrue(location.getLocationClient().isStarted());

		BaiduLocation.NotifyLister notify = BaiduLocation.setNotify(39.9, 116.4, "bd09ll");
		// The notifier's private fields are read through reflection: the range comes out at 500
		// though setNotify is given none, and the coordinate type is kept as passed.
		assertEquals(500f, ReflectionHelpers.<Float>getField(notify, "range"), 0f);
		assertEquals("bd09ll", ReflectionHelpers.getField(notify, "coorType"));
	}

	@Test
	public void geocodeResultKeepsItsAddressComponents() throws Exception {
		// The JSON is parsed into GeocodeAPIBase, so the address_components and long_name keys
		// must map onto its fields.
		GeocodeAPIBase g = new JacksonFactory().createJsonParser("{\"results\":[{\"address_components\":[{\"long_name\":\"北京市\","
				+ "\"short_name\":\"北京\",\"types\":[\"locality\"]}],\"formatted_address\":\"中国北京市\"}],\"status\":\"OK\"}")
				.parse(GeocodeAPIBase.class, null);
		assertEquals("北京市", g.results.get(0).getAddressComponents().get(0).getLong_name());
	}

	@Test
	public void buffersReadFullYearDatesAndLongGbkFields() {
		Calendar expected = Calendar.getInstance();
		expected.clear();
		expected.set(2024, 4, 6, 7, 8, 0);
		// Each byte holds two BCD digits: the first two bytes form a four-digit year, then come
		// month, day, hour and minute. Calendar months count from 0, so the month byte 05 is month
		// index 4, and seconds are 0.
		assertEquals(expected.getTime(), BufUtil.bcdDateFullYear(ByteBuffer.wrap(new byte[] { 0x20, 0x24, 0x05, 0x06, 0x07, 0x08 })));

		// 1500 'a' bytes are followed by one zero byte.
		byte[] field = new byte[1501];
		Arrays.fill(field, 0, 1500, (byte) 'a');
		ByteBuffer buf = ByteBuffer.wrap(field);
		// gbk returns all 1500 characters and leaves the position past the zero byte, at the
		// buffer's end.
		assertEquals(1500, BufUtil.gbk(buf).length());
		assertEquals(1501, buf.position());
	}

	@Test
	public void myStringAppendsOnlyTheChosenSlice() {
		// Both forms take a start and an end index, end exclusive: 1 to 3 of "abcdef" is "bc", and
		// 1 to 2 of x, y, z is "y".
		assertEquals("bcy", new MyString().a("abcdef", 1, 3).a(new char[] { 'x', 'y', 'z' }, 1, 2).toString());
	}

	@Test
	public void failuresReadAsFailures() {
		// The first value has no time part; getTimeSpace returns null instead of throwing.
		assertNull(DateUtil.getTimeSpace("2024-05-06", "2024-05-06 10:00", 1));
		// A file the local server does not have gives null, not an empty string.
		assertNull(HttpDownLoader.getInstance().downLoadText(server.base() + "/missing.txt"));

		// Sends 100 bytes of 'a' and then throws, as a connection dropped mid-transfer would.
		InputStream dropped = new InputStream() {
			int sent;

			public int read() throws IOException {
				if (sent++ < 100) {
					return 'a';
				}
				throw new IOException("connection dropped");
			}
		};
		// The broken copy makes inputSD return null rather than the file.
		assertNull(new FileUtils().inputSD(app().getCacheDir().getPath(), "part.txt", dropped));
	}
}
