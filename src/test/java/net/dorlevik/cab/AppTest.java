/*
 * Base for the Robolectric tests. Once per JVM it starts a TaxiServer and publishes its base
 * address in the cab.server property. Before each test it empties the server's collections and
 * resets the app's static singletons by reflection, so every test begins like a fresh process. The
 * helpers drive time and input: waitFor and settle pump the main looper until background work is
 * done, idleFor advances the paused clock, giveLocation feeds a GPS fix, and drag and tap send
 * touches. registered, launch, start and follow build the usual paths from MainActivity to a
 * screen.
 */
package net.dorlevik.cab;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import net.dorlevik.cab.bean.UserInfo;
import net.dorlevik.cab.citys.VersionUpdate;
import net.dorlevik.cab.datebase.service.HUserInfoService;
import net.dorlevik.cab.preferences.Preferences;
import net.dorlevik.cab.server.TaxiServer;
import net.dorlevik.cab.task.Surface;
import net.dorlevik.cab.task.TaskExecutor;
import net.dorlevik.cab.task.impl.BaiduBaseStationT;
import net.dorlevik.cab.ui.activitys.BaiduMapActivity;
import net.dorlevik.cab.ui.activitys.MainActivity;
import net.dorlevik.cab.ui.services.MuchlyService;
import net.dorlevik.cab.util.HttpClientUtil;
import net.dorlevik.localrequest.baidu.BaiduLocation;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Base of the job tests: the server stand-in on loopback, cab.server pointing at it, and helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Static, so one server is shared by every test class in the JVM. newProcess clears its state
	 * before each test.
	 */
	protected static TaxiServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Guards against starting a second server when a later test class runs.
		if (server == null) {
			server = new TaxiServer().start();
		}
		// Set again for each test class, even when the server was already running.
		System.setProperty("cab.server", server.base());
	}

	/** Each test is a new start of the app: the process-wide state an earlier test left goes. */
	@Before
	public void newProcess() throws Exception {
		// Clears under the server's own monitor so that no other code synchronized on it
		// interleaves with the reset.
		synchronized (server) {
			server.cars.clear();
			server.orders.clear();
			server.users.clear();
			server.codes.clear();
			server.feedback.clear();
			server.receipts.clear();
			server.stateReply = null;
			server.stateFailures = 0;
		}
		TaskExecutor.getInstance().clean();
		// These fields are private, so reflection resets them. Otherwise the previous test's
		// context and location client would remain set.
		ReflectionHelpers.setStaticField(BaiduLocation.class, "mContext", null);
		ReflectionHelpers.setStaticField(BaiduLocation.class, "mLocationClient", null);
		// Replaces the first entry of the service's static task list with a new BaiduBaseStationT,
		// dropping the object an earlier test used. The list must already have an index 0, or set
		// throws.
		List<Surface> tasks = ReflectionHelpers.getStaticField(MuchlyService.class, "tasks");
		tasks.set(0, new BaiduBaseStationT());
		// launch waits for baiduT to turn non-null, so it must start null in every test.
		BaiduBaseStationT.baiduT = null;
		BaiduBaseStationT.islocated = true;
		ReflectionHelpers.setStaticField(BaiduMapActivity.class, "IS_FIRST_LOGIN", true);
		VersionUpdate.cityVersions = null;
		StaticValues.curLatitude = StaticValues.curLongitude = StaticValues.ourLatitude = StaticValues.ourLongitude = null;
		// Each name is appended to the net.dorlevik.cab.datebase package and its static instance
		// field is nulled, dropping the singleton an earlier test created. A misspelt name fails
		// with ClassNotFoundException.
		for (String c : ("DataBaseOpenHelper service.HAssessService service.HLoginService service.HOrderMoreService service.HOrderSequenceService"
				+ " service.HOrderService service.HOrderTaxiService service.HOrderTemService service.HUserInfoService service.SpecialManager service.TerminalManager").split(" ")) {
			ReflectionHelpers.setStaticField(Class.forName("net.dorlevik.cab.datebase." + c), "instance", null);
		}
	}

	protected static TaxiApplication app() {
		// The cast fails if the test's application is of another class.
		return (TaxiApplication) RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds (background tasks post their results to it). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// The limit is wall-clock time, not looper time. The 20 ms sleeps between passes give
		// background threads real time to finish.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idles before the first check, so work already posted runs first. A condition true
			// from the start still costs one idle.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 10 s");
			}
			Thread.sleep(20);
		}
	}

	/** Points the app's server addresses at a closed loopback port, as when the network is down; the next start points them back. */
	protected static void serverOutOfReach() throws Exception {
		// Port 0 lets the system pick a free loopback port. Closing it at once leaves an address
		// that refuses connections, so requests fail quickly instead of timing out.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		HttpClientUtil.setServer("http://127.0.0.1:" + closed.getLocalPort());
	}

	/** Waits until the background tasks begun so far (AsyncTask's serial executor) are done and their results handled. */
	protected static void settle() throws Exception {
		// The serial executor runs tasks one at a time in order, so this countDown runs only after
		// every task queued before it.
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		// Task results are posted to the main looper, which waitFor keeps idling. The final
		// idleFor(0) runs whatever those results posted in turn.
		waitFor(() -> done.getCount() == 0);
		idleFor(0);
	}

	/** Lets the app's clock run on by the given milliseconds, running what falls due. */
	protected static void idleFor(long millis) {
		// With 0 it only runs tasks already due and does not move the clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Gives a GPS fix through Android's LocationManager (the Baidu location stand-in hands it on). */
	protected static void giveLocation(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(10);
		// Wall time plus the looper clock's uptime, so a fix given after idleFor has a later time
		// than one given before it, even with little real time in between.
		l.setTime(System.currentTimeMillis() + SystemClock.uptimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Robolectric hands the fix to GPS listeners on the LocationManager and records it as the
		// last known location.
		shadowOf(lm).simulateLocation(l);
	}

	/** A user registered earlier: a user row with a phone, and the clientId the server gave. */
	protected static UserInfo registered(String phone) {
		TaxiServer.User u = new TaxiServer.User();
		u.telephone = phone;
		// The server's users are cleared per test, so the first user registered in a test gets
		// 5000 and the second 5001.
		u.customerId = String.valueOf(5000 + server.users.size());
		u.clientId = "c" + phone;
		// Keyed by phone, so registering the same phone again replaces the entry and gives it a
		// new customerId.
		server.users.put(phone, u);
		UserInfo user = new UserInfo();
		user.setTelephone(phone);
		user.setName("passenger");
		user.setPassword("123");
		user.setLanguage("1");
		user.setCustomerId(u.customerId);
		user.setTime(String.valueOf(System.currentTimeMillis()));
		HUserInfoService.getInstance().add(user);
		// A bare activity built but never created, used only as the Context that Preferences
		// needs.
		Activity a = Robolectric.buildActivity(Activity.class).get();
		Preferences.setClientId(u.clientId, a);
		return user;
	}

	/** The start with MuchlyService run as Android would, after a fix: the location feed reaches the map. */
	protected static BaiduMapActivity launch(String phone, double lat, double lon) throws Exception {
		registered(phone);
		giveLocation(lat, lon);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Robolectric.buildService(MuchlyService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
		// Waits until the location task has set baiduT, then idles past the splash delay so
		// MainActivity has asked for the map.
		waitFor(() -> BaiduBaseStationT.baiduT != null);
		idleFor(2500);
		return follow(main, BaiduMapActivity.class);
	}

	/** Starts the activity that the given one asked to start last, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent i = shadowOf(from).getNextStartedActivity();
		// Fails with null when no activity was requested, and with the actual intent when another
		// class was requested. getNextStartedActivity consumes the intent, so a second call sees
		// the next one.
		if (i == null || !type.getName().equals(i.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + ", got " + i);
		}
		// Builds the activity from the requested intent, so its extras arrive, and runs it through
		// create, start and resume.
		return Robolectric.buildActivity(type, i).setup().get();
	}

	/** A finger drags the view by (dx, dy) pixels from its centre, then lifts. */
	protected static void drag(View v, int dx, int dy) {
		// Coordinates are local to the view. For a 100x60 view the drag runs from (50, 30) to
		// (50+dx, 30+dy).
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// All three events share one downTime, 50 ms apart, so the view sees them as one
		// continuous gesture.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	/** A finger taps the view at (x, y). */
	protected static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Hands the result the finished child set back to the activity that started it for a result. */
	protected static void returnResult(Activity child, Activity parent) {
		// Robolectric matches child.getIntent() against the parent's pending
		// startActivityForResult to find the request code.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The app's start: MainActivity, its splash delay, and the screen it routes to. */
	protected static <T extends Activity> T start(Class<T> expected) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleFor(2500);
		return follow(main, expected);
	}
}
