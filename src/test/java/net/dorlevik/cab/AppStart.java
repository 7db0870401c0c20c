/*
 * Drives a first launch end to end under Robolectric with native graphics. It gives a location
 * fix, shows the splash, starts the requested background service by hand, and registers with the
 * code the server recorded. It then reaches the map once location data is set on it. A PNG of the
 * decor view is written after each stage, under the folder named by the buildDir property.
 */
package net.dorlevik.cab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;

import net.dorlevik.cab.ui.activitys.BaiduMapActivity;
import net.dorlevik.cab.ui.activitys.DadiRegisterActivity;
import net.dorlevik.cab.ui.activitys.MainActivity;
import net.dorlevik.cab.ui.services.MuchlyService;
import net.dorlevik.localrequest.baidu.BaiduLocation;
import net.dorlevik.localrequest.baidu.bean.LocationDatas;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The start (README): a new user from the splash through registration to the map, a PNG of each screen in target/screens/. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {
	private static final File SCREENS = new File(System.getProperty("buildDir", "target"), "screens");

	@Test
	public void start() throws Exception {
		giveLocation(31.2390, 121.5062);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shot("1-splash", main);
		// Robolectric only records the service request, so the test checks which service was asked
		// for and runs it itself with that same intent.
		Intent service = shadowOf(main).getNextStartedService();
		assertEquals(MuchlyService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(MuchlyService.class, service).create().startCommand(0, 1);
		waitFor(() -> BaiduLocation.getInstance().getLocationClient().isStarted());
		// Moves the clock past the splash delay so MainActivity has asked for its next screen
		// before follow reads it.
		idleFor(2500);

		DadiRegisterActivity reg = follow(main, DadiRegisterActivity.class);
		shot("2-registration", reg);
		((EditText) reg.findViewById(R.id.register_phone_edit)).setText("13512345678");
		reg.findViewById(R.id.register_code_get).performClick();
		settle();
		((EditText) reg.findViewById(R.id.register_authcode_edit)).setText(server.codes.get("13512345678"));
		shot("3-registration-code", reg);
		reg.findViewById(R.id.register_confirm).performClick();
		settle();
		idleFor(1000);

		BaiduMapActivity map = follow(reg, BaiduMapActivity.class);
		// A long advance of the looper clock lets the map's timed startup work run before the
		// second fix is given.
		idleFor(16000);
		giveLocation(31.2390, 121.5062);
		// locData is private, so it is read by reflection. It holds a LocationDatas only once a
		// fix has reached the map.
		waitFor(() -> ReflectionHelpers.getField(map, "locData") instanceof LocationDatas);
		settle();
		shot("4-map", map);
	}

	private static void shot(String name, Activity a) throws Exception {
		idleFor(100);
		View v = a.getWindow().getDecorView();
		// A view not yet laid out has width or height 0, which createBitmap rejects. The max turns
		// that into a 1-pixel side.
		Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		SCREENS.mkdirs();
		File f = new File(SCREENS, name + ".png");
		try (FileOutputStream o = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		// A zero-length file means compress wrote nothing.
		assertTrue(f.length() > 0);
		System.out.println("screen " + f.getAbsolutePath() + " " + v.getWidth() + "x" + v.getHeight());
	}
}
