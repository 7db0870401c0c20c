// Stand-in for the Baidu location SDK's LocationClient, a device: it hands on to Android's LocationManager.
// start() asks the enabled providers (GPS only when the option opens it) for updates every scan span and, like
// requestLocation(), hands the newest last known fix to the listeners; stop() stops. Fixes arrive on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class LocationClient {
	private final LocationManager manager;
	private final Set<BDLocationListener> listeners = new LinkedHashSet<BDLocationListener>();
	private final LocationListener updates = location -> deliver(location, false);
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) { listeners.add(listener); }
	public void unRegisterLocationListener(BDLocationListener listener) { listeners.remove(listener); }
	public void setLocOption(LocationClientOption option) { this.option = option; }
	public boolean isStarted() { return started; }
	/**
	 * This stub returns a fixed string, while the SDK returns its own version.
	 */
	public String getVersion() { return "1.0"; }

	public void start() {
		started = true;
		for (String provider : providers())
			manager.requestLocationUpdates(provider, option.scanSpan, 0, updates, Looper.getMainLooper());
		requestLocation();
	}

	public void stop() {
		started = false;
		manager.removeUpdates(updates);
	}

	/** 0 when a fix is on its way, 1 when the device has none. */
	public int requestLocation() {
		return request(false);
	}

	public int requestPoi() {
		return request(true);
	}

	private int request(boolean poi) {
		Location last = null;
		for (String provider : providers()) {
			Location l = manager.getLastKnownLocation(provider);
			if (l != null && (last == null || l.getTime() > last.getTime()))
				last = l;
		}
		if (last == null)
			return 1;
		Location fix = last;
		new Handler(Looper.getMainLooper()).post(() -> deliver(fix, poi));
		return 0;
	}

	private List<String> providers() {
		List<String> providers = new ArrayList<String>();
		for (String p : manager.getProviders(true))
			if (!LocationManager.PASSIVE_PROVIDER.equals(p) && (option.openGps || !LocationManager.GPS_PROVIDER.equals(p)))
				providers.add(p);
		return providers;
	}

	private void deliver(Location location, boolean poi) {
		if (!started)
			return;
		BDLocation fix = new BDLocation(location, option.coorType);
		for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners))
			if (poi)
				l.onReceivePoi(fix);
			else
				l.onReceiveLocation(fix);
	}
}
