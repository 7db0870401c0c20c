/*
 * Captures a ListView's scroll position as the first visible item index plus that item's top pixel
 * offset, and restores it later; an empty list gives offset 0.
 */
package net.dorlevik.toolkit.view;

import android.view.View;
import android.widget.ListView;

/**
 * 常用的View工具
 * @see ListView
 */
public class ListViewUtil {
	public static final int[] saveLastPosition(ListView listView) {
		int position = listView.getFirstVisiblePosition();
		View v = listView.getChildAt(0);
		return new int[] { position, v == null ? 0 : v.getTop() };
	}

	public static final void restoreLastPosition(ListView listView, int index, int top) {
		listView.setSelectionFromTop(index, top);
	}
}
