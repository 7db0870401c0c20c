/*
 * Serves as a menu screen whose rows each lead somewhere. Most rows open another activity with a
 * left-push animation. The share row hands plain text to a system chooser, the reception row opens
 * a store listing, and the update row starts PubOrderInfoService. Every click goes through
 * onClick, which compares the clicked view by identity against the fields bound in initUI, so
 * initUI must run in onCreate before any click. Leaving by the title button or the back key
 * finishes the activity with a right-push animation.
 */
package net.dorlevik.cab.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import net.dorlevik.cab.R;
import net.dorlevik.cab.StaticValues;
import net.dorlevik.cab.ui.services.PubOrderInfoService;
import net.dorlevik.cab.util.FunUtils;
import net.dorlevik.toolkit.ui.AnimationUtil;

public class DadiMoreActivity extends Activity implements View.OnClickListener {
	private RelativeLayout countinfo, userinfo, share, reception, about, update,
			help, scan, fb;
	private Button cancle;
	/**
	 * Public and static, so other code can read or set it; nothing in this class assigns it, so
	 * here it only decides whether the update branch shows its second toast.
	 */
	public static boolean updated = false;// 判断是否需要更新
	WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		initUI();
	}

	private void initUI() {
		countinfo = (RelativeLayout) findViewById(R.id.more_countinfo);
		userinfo = (RelativeLayout) findViewById(R.id.more_userinfo);
		share = (RelativeLayout) findViewById(R.id.more_share);
		reception = (RelativeLayout) findViewById(R.id.more_reception);
		about = (RelativeLayout) findViewById(R.id.more_about);
		update = (RelativeLayout) findViewById(R.id.more_update);
		help = (RelativeLayout) findViewById(R.id.more_help);
		scan = (RelativeLayout) findViewById(R.id.more_scan);
		fb = (RelativeLayout) findViewById(R.id.more_fb);
		cancle = (Button) findViewById(R.id.title_cancle);
		webView = (WebView) findViewById(R.id.webview);

		cancle.setOnClickListener(this);
		countinfo.setOnClickListener(this);
		userinfo.setOnClickListener(this);
		share.setOnClickListener(this);
		reception.setOnClickListener(this);
		about.setOnClickListener(this);
		update.setOnClickListener(this);
		help.setOnClickListener(this);
		scan.setOnClickListener(this);
		fb.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		try {
			FunUtils.hideInputs(this);
			// Branches compare references, not ids, so only the exact views stored by initUI
			// match; any other view falls through and nothing happens.
			if (v == cancle) {
				this.finish();
				AnimationUtil.AnimationPushToRight(DadiMoreActivity.this);
			} else if (v == countinfo) {
				Toast.makeText(DadiMoreActivity.this,
						"进入账户可以充值与查看消费记录", Toast.LENGTH_SHORT).show();
			} else if (v == userinfo) {
				startActivity(new Intent(DadiMoreActivity.this,
						DadiUserinfoActivity.class));
				AnimationUtil.AnimationPushToLeft(DadiMoreActivity.this);
			} else if (v == share) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT,
						getString(R.string.more_shares));
				intent.putExtra(Intent.EXTRA_TEXT,
						getString(R.string.more_share_info));
				startActivity(Intent.createChooser(intent, getTitle()));
			} else if (v == reception) {
				try {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://play.google.com/store/apps/details?id=net.dorlevik.taxis"));
					// Pinning the class name targets the store app directly; if that app is absent
					// or the activity cannot start, startActivity throws and this inner catch
					// shows a fallback toast rather than letting the outer catch only log it.
					browserIntent.setClassName("com.android.vending",
							"com.android.vending.AssetBrowserActivity");
					browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(browserIntent);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(DadiMoreActivity.this,
							R.string.more_share_infos, Toast.LENGTH_SHORT)
							.show();
				}
			} else if (v == about) {
				startActivity(new Intent(DadiMoreActivity.this,
						DadiAboutActivity.class));
				AnimationUtil.AnimationPushToLeft(DadiMoreActivity.this);
			} else if (v == update) {
				// The attached bundle is empty, so the service is started with no extras.
				Intent myintent = new Intent(DadiMoreActivity.this,
						PubOrderInfoService.class);
				Bundle mybundle = new Bundle();
				myintent.putExtras(mybundle);
				startService(myintent);
				Toast.makeText(DadiMoreActivity.this,
						R.string.more_update_loading, Toast.LENGTH_SHORT).show();
				// Shown whenever the static flag is still false, right after the loading toast; it
				// uses StaticValues.context rather than this activity as its context.
				if (!updated) {
					Toast.makeText(StaticValues.context,
							R.string.main_had_updated, Toast.LENGTH_SHORT)
							.show();
				}
			} else if (v == help) {
				startActivity(new Intent(DadiMoreActivity.this,
						DadiHelpActivity.class));
				AnimationUtil.AnimationPushToLeft(DadiMoreActivity.this);
			} else if (v == scan) {
				startActivity(new Intent(DadiMoreActivity.this,
						DadiScanActivity.class));
				AnimationUtil.AnimationPushToLeft(DadiMoreActivity.this);
			} else if (v == fb) {
				startActivity(new Intent(DadiMoreActivity.this,
						DadiFBActivity.class));
				AnimationUtil.AnimationPushToLeft(DadiMoreActivity.this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls see the newest launch intent
		// rather than the one delivered to onCreate.
		setIntent(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and closes the screen; every other key returns false without calling
		// super, so it gets no default activity handling here.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			AnimationUtil.AnimationPushToRight(DadiMoreActivity.this);
			result = true;
		}
		return result;
	}
}
