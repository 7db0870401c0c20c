/*
 * Runs the launch from MainActivity: launch builds it, runs the MuchlyService it starts, waits for
 * the location client and follows to the expected screen. The tests cover routing by registration
 * state, location fixes reaching the map and StaticValues, and the double back press that ends the
 * app. assertLoggedOut checks the whole shutdown: the leaving screen finishing, the location
 * client stopped, MainActivity restarted with logout and finishing, the process killed and
 * MuchlyService stopped.
 */
package net.dorlevik.cab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;

import java.security.Permission;

import net.dorlevik.cab.preferences.Preferences;
import net.dorlevik.cab.ui.activitys.BaiduMapActivity;
import net.dorlevik.cab.ui.activitys.DadiRegisterActivity;
import net.dorlevik.cab.ui.activitys.MainActivity;
import net.dorlevik.cab.ui.services.MuchlyService;
import net.dorlevik.localrequest.baidu.BaiduLocation;
import net.dorlevik.localrequest.baidu.bean.LocationDatas;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The launch: routing, the location feed, and the exit. */
public class StartTest extends AppTest {
	@Test
	public void registeredUserGetsTheMapAndTheLocationFeed() throws Exception {
		registered("13800000001");
		giveLocation(31.2390, 121.5062);
		BaiduMapActivity map = launch(BaiduMapActivity.class);
		// Sixteen seconds of idle time pass before the second fix is given. The map's locData must
		// then be within 0.02 of latitude 31.25, and StaticValues must hold exactly its
		// coordinates.
		idleFor(16000);
		giveLocation(31.2500, 121.5100);
		waitFor(() -> ReflectionHelpers.getField(map, "locData") instanceof LocationDatas);
		LocationDatas d = ReflectionHelpers.getField(map, "locData");
		assertEquals(31.25, d.latitude, 0.02);
		assertEquals(d.latitude, StaticValues.curLatitude, 1e-9);
		assertEquals(d.longitude, StaticValues.curLongitude, 1e-9);
	}

	/** A user row alone is not a registration: the clientId the server gave must be stored too. */
	@Test
	public void userWithoutClientIdIsSentToRegistration() throws Exception {
		registered("13800000002");
		// Clearing the clientId leaves only the user row, and start must then land on
		// registration.
		Preferences.setClientId("", Robolectric.buildActivity(Activity.class).get());
		start(DadiRegisterActivity.class);
	}

	@Test
	public void backTwiceOnRegistrationEndsTheApp() throws Exception {
		DadiRegisterActivity reg = launch(DadiRegisterActivity.class);
		backTwice(reg);
		assertLoggedOut(reg);
	}

	@Test
	public void backTwiceOnTheMapEndsTheApp() throws Exception {
		registered("13800000003");
		BaiduMapActivity map = launch(BaiduMapActivity.class);
		SecurityManager sm = System.getSecurityManager();
		// This manager allows every permission except exit, which it turns into a
		// SecurityException carrying the status. That way the map screen's System.exit can be
		// observed without ending the test JVM, and the previous manager is restored afterwards.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission p) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			backTwice(map);
			// Reached only if the second back press did not try to exit.
			throw new AssertionError("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(sm);
		}
		assertLoggedOut(map);
	}

	/** The start with MuchlyService run as Android would, until its task has started the location client. */
	private static <T extends Activity> T launch(Class<T> expected) throws Exception {
		// setup drives MainActivity through its lifecycle. The first service it starts must be
		// MuchlyService.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent s = shadowOf(main).getNextStartedService();
		assertEquals(MuchlyService.class.getName(), s.getComponent().getClassName());
		// Runs onCreate and then onStartCommand with flags 0 and startId 1, as the system would
		// for a first start.
		Robolectric.buildService(MuchlyService.class, s).create().startCommand(0, 1);
		waitFor(() -> BaiduLocation.getInstance().getLocationClient().isStarted());
		// Lets 2.5 s of queued work run before follow looks for the screen started next.
		idleFor(2500);
		return follow(main, expected);
	}

	private static void backTwice(Activity a) {
		// The first press only shows the exit_app toast and keeps the screen. The caller checks
		// what the second press does.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(a.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** MainActivity again with logout: the location client and the services stopped, the app ended. */
	private static void assertLoggedOut(Activity from) {
		assertTrue(from.isFinishing());
		assertFalse(BaiduLocation.getInstance().getLocationClient().isStarted());
		MainActivity main = follow(from, MainActivity.class);
		assertTrue(main.getIntent().getBooleanExtra("logout", false));
		assertTrue(main.isFinishing());
		// The process must have been killed, and MuchlyService must be the service stopped next.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertEquals(MuchlyService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
	}
}
