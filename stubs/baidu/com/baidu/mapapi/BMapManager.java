// Stand-in for the Baidu map SDK's BMapManager: the stand-in map and search need no engine or key check, so it only accepts them.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context context) {
	}

	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}
}
