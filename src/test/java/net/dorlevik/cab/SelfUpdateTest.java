/*
 * Checks the app's self-update. Tapping the eighth drawer row starts PubOrderInfoService, which
 * fetches the server's version file; depending on the installed version, an update question
 * appears, a Downloader thread fetches the package, and an install intent for the saved file is
 * started. Each test first clears the VersionManager singleton, then calls tapUpdate, answer and
 * downloaderEnds in that order. The later tests use EasyDownloader and Downloader directly: a full
 * download whose listener reports the path, a failing one that keeps going until interrupted, and
 * two parallel downloads whose bodies are held back by latches to show each writes only its own
 * file.
 */
package net.dorlevik.cab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.dorlevik.cab.server.TaxiServer;
import net.dorlevik.cab.ui.activitys.BaiduMapActivity;
import net.dorlevik.cab.ui.services.PubOrderInfoService;
import net.dorlevik.upgrade.download.Downloader;
import net.dorlevik.upgrade.download.EasyDownloader;
import net.dorlevik.upgrade.listener.UpgradeListener;
import net.dorlevik.upgrade.version.VersionManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Self-update from the drawer's "update" row against the server stand-in's version.txt (1.1, cab.apk). */
public class SelfUpdateTest extends AppTest {
	/**
	 * Set by tapUpdate. Its started-activity queue is where the install intent must appear.
	 */
	private BaiduMapActivity map;

	/** Each test is a fresh start of the app: the version manager is a process-wide singleton. */
	@Before
	public void freshProcess() throws Exception {
		// Clearing the static field by reflection means no test sees the manager, its checked
		// version or its download state left behind by an earlier test.
		Field f = VersionManager.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Taps "update" with the manifest's version (1.0), or the given one, installed and starts the service as Android would. */
	private void tapUpdate(String installed) throws Exception {
		// With null the manifest's version name stays. Otherwise the package info's versionName is
		// overwritten, so the version comparison sees the given value.
		if (installed != null) {
			shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = installed;
		}
		// A registered user is needed to reach the map screen, which hosts the drawer.
		registered("13812345678");
		map = start(BaiduMapActivity.class);
		ListView list = (ListView) map.findViewById(R.id.left_drawer);
		// populateItems lays out the list's rows; without it getChildAt has no children to return.
		shadowOf(list).populateItems();
		list.getChildAt(7).findViewById(R.id.other_funtion_layout).performClick();
		// The tap only queues a service start. Building and creating PubOrderInfoService with that
		// intent is what runs the version check here.
		Robolectric.buildService(PubOrderInfoService.class, shadowOf(map).getNextStartedService()).create();
	}

	/** Waits for the downloader's thread to end, then runs what it posted. */
	private static void downloaderEnds() throws Exception {
		// Downloader threads are found among all live threads. Each is joined for up to 30 s and
		// must have ended, so a hung download fails the test rather than blocking it.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof Downloader) {
				t.join(30000);
				assertFalse(t.isAlive());
			}
		}
		// idleFor(0) then runs what the thread posted to the main looper, such as the install
		// intent or the removal of the notification.
		idleFor(0);
	}

	/** Waits for the update question and answers it with the given button. */
	private static void answer(int button) throws Exception {
		// The message text must match main_have_update, so some other dialog cannot be mistaken
		// for the update question.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app().getString(R.string.main_have_update), shadowOf(d).getMessage().toString());
		d.getButton(button).performClick();
		idleFor(0);
	}

	private static File file(String name) {
		return new File(app().getFilesDir(), name);
	}

	@Test
	public void newVersionDownloadedAndInstalled() throws Exception {
		tapUpdate(null);
		answer(DialogInterface.BUTTON_POSITIVE);
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification shows while the download runs, and it must be gone once the
		// download has ended.
		assertEquals(1, shadowOf(nm).size());
		downloaderEnds();
		Intent install = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file the install intent points to must be byte-equal to the cab.apk resource the
		// server serves.
		assertArrayEquals(Files.readAllBytes(new File(TaxiServer.class.getResource("cab.apk").toURI()).toPath()),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		assertEquals(0, shadowOf(nm).size());
		// The saved version.txt holds the installed 1.0 and the target file name, not the offered
		// 1.1.
		assertEquals("VERSION=1.0\nTARGET=cab.apk", new String(Files.readAllBytes(file("version.txt").toPath()), "UTF-8"));
	}

	@Test
	public void declinedDownloadsNothing() throws Exception {
		tapUpdate(null);
		// downloaderEnds still runs, so any thread started before the answer has finished before
		// the checks that no cab.apk exists and no install was started.
		answer(DialogInterface.BUTTON_NEGATIVE);
		downloaderEnds();
		assertFalse(file("cab.apk").exists());
		assertNull(shadowOf(map).getNextStartedActivity());
	}

	@Test
	public void sameVersionDoesNothing() throws Exception {
		// An installed 1.1 equals the offered version, so no question appears and nothing is
		// fetched.
		tapUpdate("1.1");
		downloaderEnds();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(file("cab.apk").exists());
		assertNull(shadowOf(map).getNextStartedActivity());
	}

	/** Keeps what the downloader reports as finished. */
	private static class Finish implements UpgradeListener {
		/**
		 * The fields are volatile because the listener is called on the download thread but read
		 * on the test thread. onUpgradeFinish records the path and returns true.
		 */
		volatile boolean called;
		volatile String path;

		public void onProgress(float progress) {
		}

		public boolean onUpgradeFinish(String filePath) {
			called = true;
			path = filePath;
			return true;
		}

		public boolean onVersionDown(String targetVersion, boolean isSameVersion) {
			return true;
		}
	}

	/** Runs an EasyDownloader of the stand-in's file of that name into files/easy; returns its thread after the given wait. */
	private static Thread easyDownload(String name, Finish finish, long wait) throws Exception {
		// Downloads into files/easy using the final name and a .tmp name. After join(wait), stop()
		// is called whether or not the download finished, and the thread is returned so callers
		// can check whether it is alive.
		EasyDownloader d = new EasyDownloader(server.base() + "/" + name, file("easy"), name, name + ".tmp");
		d.setListener(finish);
		Thread t = new Thread(d);
		t.start();
		t.join(wait);
		d.stop();
		return t;
	}

	/** The stand-in ignores the range and sends the whole file with no Content-Range. */
	@Test
	public void easyDownloadSavesTheFileAndReportsItsPath() throws Exception {
		Finish finish = new Finish();
		easyDownload("cab.apk", finish, 10000);
		// The reported path is files/easy/cab.apk, which is the final name, not the .tmp one.
		assertEquals(new File(file("easy"), "cab.apk").getPath(), finish.path);
		assertArrayEquals(Files.readAllBytes(new File(TaxiServer.class.getResource("cab.apk").toURI()).toPath()),
				Files.readAllBytes(new File(finish.path).toPath()));
	}

	@Test
	public void easyDownloadFailingReportsNoFinishAndTriesAgainUntilStopped() throws Exception {
		Finish finish = new Finish();
		// missing.apk does not exist on the server. Right after the 500 ms wait and stop() the
		// thread is still alive, and it ends within 5 s once it is interrupted, without ever
		// calling onUpgradeFinish.
		Thread t = easyDownload("missing.apk", finish, 500);
		assertTrue(t.isAlive());
		t.interrupt();
		t.join(5000);
		assertFalse(t.isAlive());
		assertFalse(finish.called);
	}

	/** Two downloads at once, the first one's bytes arriving while the second waits for its own. */
	@Test
	public void twoDownloadsAtOnceKeepTheirOwnBytes() throws Exception {
		// sent[i] opens once the server has sent the headers for file i. go[i] holds that file's
		// body back until the test releases it.
		CountDownLatch[] sent = {new CountDownLatch(1), new CountDownLatch(1)}, go = {new CountDownLatch(1), new CountDownLatch(1)};
		ExecutorService pool = Executors.newCachedThreadPool();
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.setExecutor(pool);
		http.createContext("/", ex -> {
			// A path ending in 0.apk gets file 0 and any other path gets file 1. The body is "file
			// 0" or "file 1", and the header states its exact length.
			int i = ex.getRequestURI().getPath().endsWith("0.apk") ? 0 : 1;
			byte[] body = ("file " + i).getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			sent[i].countDown();
			try {
				// An interrupted wait is ignored, and the body is written anyway.
				go[i].await();
			} catch (InterruptedException e) {
			}
			ex.getResponseBody().write(body);
			ex.close();
		});
		http.start();
		Thread[] threads = new Thread[2];
		for (int i = 0; i < 2; i++) {
			String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/" + i + ".apk";
			File to = file(i + ".apk");
			threads[i] = new Thread(() -> {
				try {
					new Downloader(url, null).download(url, to);
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
			threads[i].start();
			// The second download starts only after the first has received its headers and 300 ms
			// more, so both are in progress at once with neither body sent.
			sent[i].await();
			Thread.sleep(300);
		}
		for (int i = 0; i < 2; i++) {
			// Bodies are released in order, 0 then 1, and each thread is joined for up to 10 s.
			go[i].countDown();
			threads[i].join(10000);
		}
		http.stop(0);
		pool.shutdown();
		for (int i = 0; i < 2; i++) {
			// Each file must hold exactly its own body; a mix-up between the two downloads shows
			// as swapped or mixed text.
			assertEquals("file " + i, new String(Files.readAllBytes(file(i + ".apk").toPath()), "UTF-8"));
		}
	}
}
