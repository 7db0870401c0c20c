/*
 * Common base for the app's screens: it hides the title bar, keeps the TaxiApplication instance in
 * app, and owns one ProgressDialog that showProgress and progressDismiss reuse. StateTask and
 * CancelTask run the order-state query and the order-cancel request off the UI thread. Each shows
 * the dialog first, dismisses it afterwards and passes a map holding orderId and result to
 * onResult, which subclasses override. getVersionNumber builds a labelled version string from the
 * package info.
 */
package net.dorlevik.cab.ui.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;

import com.baidu.mapapi.BMapManager;

import java.util.HashMap;
import java.util.Map;

import net.dorlevik.cab.R;
import net.dorlevik.cab.TaxiApplication;
import net.dorlevik.cab.bean.Order;
import net.dorlevik.cab.connurl.ConnUrl;
import net.dorlevik.cab.util.HttpClientUtil;

public class BaseActivity extends Activity{

	public TaxiApplication app;

	public BMapManager manager;
	
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//无title-bar模式
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title request stays ahead of super.onCreate, because window features must be
		// requested before any content is set, including by a subclass's setContentView.
		super.onCreate(savedInstanceState);
		app = (TaxiApplication) getApplication();
		// The dialog exists only after onCreate, so showProgress and the tasks must not run before
		// it.
		dialog = new ProgressDialog(this);
	}


	/**
	 * 显示对话框
	 */
	protected void showProgress(String text) {
		// The one dialog is reused, so a second call while it is showing just replaces the
		// message.
		dialog.setMessage(text);
		dialog.show();
	}

	/**
	 * 隐藏对话框
	 */
	protected void progressDismiss() {
		dialog.dismiss();
	}
	
	protected class StateTask extends
	AsyncTask<Order, Void, HashMap<String, String>> {

		protected void onPreExecute() {
			showProgress(getString(R.string.baidu_map_is_loading));
		}

		@Override
		protected HashMap<String, String> doInBackground(Order... params) {
			HashMap<String, String> result = new HashMap<String, String>();

			// Uses only the first Order passed to execute; executing with none throws.
			result.put("orderId", params[0].getOrderid());

			String url = null;
			try {
				url = ConnUrl.msgGetOrderState(params[0].getOrderid());
				Map<String, String> mapcan = new HashMap<String, String>();
				mapcan.put("URL", url);
				result.put("result", (String) HttpClientUtil.performWEBSERVICEOneRow(
						"OrderformByState.action", mapcan, String.class,BaseActivity.this).getResult());

			} catch (Exception e) {
				e.printStackTrace();
				// Any failure gives onResult null instead of a map, so overrides must handle null.
				return null;
			}
			return result;
		}

		protected void onPostExecute(HashMap<String, String> result) {
			progressDismiss();//隐藏一个对话框
			onResult(result);
		}

		protected void onResult(HashMap<String, String> result) {
		}

	}
	
	protected class CancelTask extends
	AsyncTask<Order, Void, HashMap<String, String>> {

		protected void onPreExecute() {
			showProgress(getString(R.string.baidu_map_is_cacelling));
		}

		@Override
		protected HashMap<String, String> doInBackground(Order... params) {
			HashMap<String, String> result = new HashMap<String, String>();

			result.put("orderId", params[0].getOrderid());

			String url = null;
			Map<String, String> mapCan = new HashMap<String, String>();
			try {
				url = ConnUrl.msgOrderCencle(params[0].getOrderid(), 1);
				mapCan.put("URL", url);
			} catch (Exception e) {
				// A failure while building the URL is only logged, and the request below still
				// runs with no URL entry in the map.
				e.printStackTrace();
			}
			result.put("result", (String) HttpClientUtil.performWEBSERVICEOneRow(
					"orderCancelPhone.action", mapCan, String.class,BaseActivity.this).getResult());
			return result;
		}

		protected void onPostExecute(HashMap<String, String> result) {
			progressDismiss();
			onResult(result);
		}
		

		/**
		 * Empty hook; subclasses override it to act on the cancel result.
		 */
		protected void onResult(HashMap<String, String> result) {
		}
		


	}

	/**
	 * get current version number
	 */
	protected String getVersionNumber() {
		String version = null;
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
			// Returns null when versionName is missing or the lookup fails, and otherwise the
			// version prefixed with the version label.
			if (null != version) {
				version = getString(R.string.baidu_map_the_app_version)
						+ version;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
}
