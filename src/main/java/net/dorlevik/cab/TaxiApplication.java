/*
 * Sets up shared services once, when the process starts: it may repoint the HTTP server from a
 * system property, prepares the database helper, caches the default SharedPreferences and starts
 * the Baidu map manager. The map manager gets the key and a listener that shows errors as toasts.
 * Other code reaches this object through its getters; city and status are plain fields that
 * callers set.
 */
package net.dorlevik.cab;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

import net.dorlevik.cab.bean.AppStatus;
import net.dorlevik.cab.datebase.DataBaseOpenHelper;
import net.dorlevik.cab.datebase.service.HUserInfoService;
import net.dorlevik.cab.util.HttpClientUtil;

/**
 * Holds the app-wide state: the one SharedPreferences file, the Baidu map manager and key, the
 * order status and the current city.
 */
public class TaxiApplication extends Application {

	private static TaxiApplication instance;

	/** Baidu map key. */
	public String mStrKey = "CHANGEME";
	public BMapManager mBMapManager = null;
	public AppStatus status = AppStatus.DEFAULT;
	private String city;
	private SharedPreferences mPrefs;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the map engine starts, because its listener makes its toasts through
		// instance.
		instance = this;
		String server = System.getProperty("cab.server");
		if (server != null) HttpClientUtil.setServer(server);
		DataBaseOpenHelper.init(this);
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		mBMapManager = new BMapManager(this);
		mBMapManager.init(mStrKey, new myGeneralListener());
	}

	public SharedPreferences getmPrefs() {
		return mPrefs;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * Queries the stored user on every call rather than caching the id.
	 */
	public String getCustomerId() {
		return HUserInfoService.getInstance().queryOnly().getCustomerId();
	}

	/**
	 * Tells the user when the map engine reports a network error or refuses the key.
	 */
	public static class myGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			// Any non-zero code counts as an error; the key check below follows the same rule.
			if (iError != 0)
				Toast.makeText(instance, R.string.application_net_error, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onGetPermissionState(int iError) {
			if (iError != 0)
				Toast.makeText(instance, R.string.application_key_error, Toast.LENGTH_LONG).show();
		}
	}
}
