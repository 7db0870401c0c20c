// Stand-in for the Baidu map SDK's MKMapViewListener; the stand-in MapView calls onMapMoveFinish after a drag.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public interface MKMapViewListener {
	void onMapMoveFinish();
	void onClickMapPoi(MapPoi poi);
	void onGetCurrentMap(Bitmap map);
	void onMapAnimationFinish();
}
