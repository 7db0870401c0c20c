/*
 * Shows a plain scan screen whose only control, the title button, closes it with a right-push
 * animation, just as the back key does.
 */
package net.dorlevik.cab.ui.activitys;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import net.dorlevik.cab.R;
import net.dorlevik.toolkit.ui.AnimationUtil;

public class DadiScanActivity extends BaseActivity implements View.OnClickListener {
	private Button cancle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);
		initUI();
	}

	private void initUI() {
		cancle = (Button) findViewById(R.id.title_cancle);
		cancle.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			AnimationUtil.AnimationPushToRight(DadiScanActivity.this);
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		try {
			if (v == cancle) {
				this.finish();
				AnimationUtil.AnimationPushToRight(DadiScanActivity.this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
