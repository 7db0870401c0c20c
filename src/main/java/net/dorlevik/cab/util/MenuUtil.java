/*
 * Adds four items to a hosting Activity's options menu and handles their selection. The order and
 * more items open BaiduMapActivity, the order item only when HttpClientUtil reports a network
 * connection. The sign-out item asks for confirmation, stops GPS scanning and returns to
 * MainActivity with a logout extra.
 */
package net.dorlevik.cab.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import net.dorlevik.cab.R;
import net.dorlevik.cab.ui.activitys.BaiduMapActivity;
import net.dorlevik.cab.ui.activitys.MainActivity;
import net.dorlevik.cab.wrapper.CustomDialog;

public class MenuUtil {
	/**
	 * Item ids; onOptionsItemSelected switches on these same values, so they must stay distinct.
	 */
	private static final int MENU_SIGNOUT = 4;
	private static final int MENU_MORE = 5;
	private static final int MENU_RIDE = 2;
	private static final int MENU_ORDER = 3;
	private static final String TAG = "MenuUtil";
	private Activity mActivity;
	public MenuUtil(Activity activity) {
		mActivity = activity;
	}

	public void addMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_RIDE, Menu.NONE, R.string.ridesifos);
		menu.add(Menu.NONE, MENU_ORDER, Menu.NONE, R.string.ridetext);
		menu.add(Menu.NONE, MENU_SIGNOUT, Menu.NONE, R.string.loginsystem);
		menu.add(Menu.NONE, MENU_MORE, Menu.NONE, R.string.loginfunc);
        }
	

	/**
	 * Returns true when the item was handled. Returns false for unknown ids, and for the order
	 * item when there is no network, so the caller can pass the item on.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = true;
		switch (item.getItemId()) {
		case MENU_RIDE:
			break;
		case MENU_ORDER:
			if (!HttpClientUtil.checkNetConn(mActivity)) {
				DialogUtil.showShortToast(mActivity,
						R.string.dadi_ordering_nointent);
				flag = false;
			}else {	
				mActivity.startActivity(new Intent(mActivity, BaiduMapActivity.class));
			}
			break;
		case MENU_SIGNOUT:
			exit();
			break;
		case MENU_MORE:
			Intent mapIntent = new Intent(mActivity,BaiduMapActivity.class);
			mActivity.startActivity(mapIntent);
			break;
		default:
			flag = false;
			break;
		}
		return flag;
	}

	public void exit() {
		Log.d(TAG, "LOGINOUT");
		DialogUtil.showYesNoDialog(mActivity,
				R.string.exit_app, new CustomDialog.DialogOperation() {

					@Override
					public void yes() {
						// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing
						// MainActivity. The extra carries logout=true to it.
						Intent exitIntent = new Intent(mActivity, MainActivity.class)
								.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						exitIntent.putExtra("logout", true);
						GPSUtil.stopScan(mActivity);
						mActivity.startActivity(exitIntent);
					}

					@Override
					public void no() {
					}
				});
	}

}
