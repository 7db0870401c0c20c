/*
 * Tells a listener once after the user lifts a finger from the map. onTouchEvent records the point
 * under the view's top-left pixel on ACTION_UP and raises isMapMoving. The next non-shadow draw()
 * clears the flag and calls the listener.
 */
package net.dorlevik.cab.map.orerlay;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class BaiduMoveOverlay extends Overlay {
	public interface OnMapMoveListener {
		void mapMovingFinishedEvent();
	}

	private OnMapMoveListener eventListener = null;

	/**
	 * Static, so shared by every instance of this overlay.
	 */
	private static GeoPoint currLatLon;

	private static GeoPoint lastLatLon = new GeoPoint(0, 0);

	protected boolean isMapMoving = false;

	public BaiduMoveOverlay(OnMapMoveListener eventLis) {
		this.eventListener = eventLis;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev, MapView mapView) {
		try {
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				// Converts screen pixel (0, 0), the view's top-left corner, into a geographic
				// point.
				lastLatLon = mapView.getProjection().fromPixels(0, 0);
				isMapMoving = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		// Returning false leaves the touch for the map to handle as well.
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The first non-shadow draw pass after a finger lift tells the listener once. Listener
		// errors are printed and the drawing goes on.
		if (!shadow && isMapMoving) {
			isMapMoving = false;
			try {
				this.eventListener.mapMovingFinishedEvent();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
