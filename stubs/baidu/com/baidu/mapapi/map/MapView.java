// Stand-in for the Baidu map SDK's MapView: a plain flat map (no tiles) that keeps its overlays, centre and zoom,
// places child views at points (MapView.LayoutParams), follows drags and hands taps to its overlays. A drag moves
// the centre and ends in the MKMapViewListener's onMapMoveFinish; every touch first goes to each overlay's
// onTouchEvent; a touch that does not move past the touch slop is a tap, given to each overlay's onTap(point, map).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private MKMapViewListener listener;
	volatile GeoPoint center = new GeoPoint(39915000, 116404000);
	volatile int zoom = 12;
	private float lastX, lastY;
	private boolean dragging;
	private final Runnable relayout = new Runnable() {
		public void run() {
			requestLayout();
			invalidate();
		}
	};

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapController getController() { return controller; }
	public Projection getProjection() { return projection; }
	public List<Overlay> getOverlays() { return overlays; }

	public GeoPoint getMapCenter() {
		return new GeoPoint(center.getLatitudeE6(), center.getLongitudeE6());
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		this.listener = listener;
	}

	/** The stand-in map shows no zoom buttons and zooms only through its controller. */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void setDoubleClickZooming(boolean on) {
	}

	public void refresh() {
		postInvalidate();
	}

	/**
	 * These lifecycle calls do nothing in this stub, unlike the SDK's MapView, which pauses,
	 * resumes and releases its map rendering through them.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void destroy() {
	}

	public void onSaveInstanceState(Bundle out) {
		out.putInt("mapview.lat", center.getLatitudeE6());
		out.putInt("mapview.lon", center.getLongitudeE6());
		out.putInt("mapview.zoom", zoom);
	}

	public void onRestoreInstanceState(Bundle in) {
		center = new GeoPoint(in.getInt("mapview.lat", center.getLatitudeE6()), in.getInt("mapview.lon", center.getLongitudeE6()));
		zoom = in.getInt("mapview.zoom", zoom);
	}

	/** Centre or zoom changed (from any thread): children and overlays follow. */
	void moved() {
		post(relayout);
	}

	/** Degrees of longitude per pixel at the current zoom (256-pixel world at zoom 0). */
	private double degreesPerPixel() {
		return 360 / (256 * Math.pow(2, zoom));
	}

	GeoPoint point(float x, float y) {
		double d = degreesPerPixel() * 1e6, cos = Math.cos(Math.toRadians(center.getLatitudeE6() / 1e6));
		return new GeoPoint((int) Math.round(center.getLatitudeE6() - (y - getHeight() / 2f) * d * cos),
				(int) Math.round(center.getLongitudeE6() + (x - getWidth() / 2f) * d));
	}

	Point pixels(GeoPoint p) {
		double d = degreesPerPixel() * 1e6, cos = Math.cos(Math.toRadians(center.getLatitudeE6() / 1e6));
		return new Point((int) Math.round(getWidth() / 2f + (p.getLongitudeE6() - center.getLongitudeE6()) / d),
				(int) Math.round(getHeight() / 2f - (p.getLatitudeE6() - center.getLatitudeE6()) / (d * cos)));
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		for (Overlay o : overlays)
			if (o.onTouchEvent(e, this))
				return true;
		float x = e.getX(), y = e.getY();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = x;
			lastY = y;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.hypot(x - lastX, y - lastY) < ViewConfiguration.get(getContext()).getScaledTouchSlop())
				break;
			dragging = true;
			center = point(getWidth() / 2f + lastX - x, getHeight() / 2f + lastY - y);
			lastX = x;
			lastY = y;
			moved();
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				if (listener != null)
					listener.onMapMoveFinish();
			} else {
				GeoPoint p = point(x, y);
				for (Overlay o : overlays)
					if (o.onTap(p, this))
						break;
			}
			break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
		measureChildren(widthSpec, heightSpec);
	}

	/** Each child sits at its point (or the top left corner), the point being where its alignment says. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			LayoutParams lp = params instanceof LayoutParams ? (LayoutParams) params : null;
			Point at = lp != null && lp.point != null ? pixels(lp.point) : new Point();
			Rect out = new Rect();
			Gravity.apply(lp != null ? lp.alignment : LayoutParams.TOP_LEFT, child.getMeasuredWidth(), child.getMeasuredHeight(),
					new Rect(at.x, at.y, at.x, at.y), out);
			child.layout(out.left, out.top, out.right, out.bottom);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFEFEBE2);
		for (Overlay o : overlays)
			o.paint(canvas, this);
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int TOP_LEFT = Gravity.TOP | Gravity.LEFT;
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		final GeoPoint point;
		final int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
