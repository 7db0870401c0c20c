/*
 * An account-usage info screen that uses the same view ids and tap handling as the about screen.
 * Cancel and the back key close it with a push-right animation, and the phone text starts a direct
 * call to a fixed number. Both web texts open fixed addresses with ACTION_VIEW.
 */
package net.dorlevik.cab.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.dorlevik.cab.R;
import net.dorlevik.toolkit.ui.AnimationUtil;

/**
 * @ClassName DadiCountinfoActivity
 * @Description 账户使用说明
 */
public class DadiCountinfoActivity extends Activity implements View.OnClickListener {
	private Button cancle;
	private TextView phone, web,webmore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accountinfo);
		initUI();
	}

	private void initUI() {
		cancle = (Button) findViewById(R.id.title_cancle);
		phone = (TextView) findViewById(R.id.about_phone);
		web = (TextView) findViewById(R.id.about_web);
		webmore=(TextView)findViewById(R.id.about_webmore);
		cancle.setOnClickListener(this);
		phone.setOnClickListener(this);
		webmore.setOnClickListener(this);
		web.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			AnimationUtil.AnimationPushToRight(this);
		}
		// Returns false even after finishing on back, and the superclass is never called for any
		// key.
		return false;
	}

	@Override
	public void onClick(View v) {
		try {

			if (v == cancle) {
				this.finish();
				AnimationUtil.AnimationPushToRight(this);
			} else if (v == phone) {
				// A failure to start the call, such as a refused call permission, is caught here
				// and printed, so the screen stays open.
				try {
					Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:000-00000000"));
					startActivity(phoneIntent);

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (v == web) {
				Uri uri = Uri.parse("http://www.taxi-company.example");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);

			} else if(v==webmore){
				Uri uri = Uri.parse("http://www.taxi-company.example/microblog");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
