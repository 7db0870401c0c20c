/*
 * Authorizes the app with Sina Weibo and posts a short status tagged with the current coordinates.
 * On creation a saved access token is loaded from Preferences and, if it is still valid, marks the
 * account as authorized. Otherwise, tapping the Sina button starts authorization through
 * SinaWeiboAuth, which reports back to mHandler with a SINA message. The share button checks
 * authorization, non-empty text and the 140-character limit before calling StatusesAPI.update, and
 * this activity receives the outcome as the request listener.
 */
package net.dorlevik.cab.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

import net.dorlevik.auth.SinaWeiboAuth;
import net.dorlevik.cab.R;
import net.dorlevik.cab.StaticValues;
import net.dorlevik.cab.custom.view.CancleButton;
import net.dorlevik.cab.preferences.Preferences;
import net.dorlevik.toolkit.StringUtil;
import net.dorlevik.toolkit.ui.AnimationUtil;

public class AuthActivity extends BaseActivity implements View.OnClickListener,
		RequestListener {

	// 认证Code
	public static String auth = "auth";
	/**
	 * Message code that mHandler handles; the bundle carries the outcome as a boolean under the
	 * key held in auth.
	 */
	public static final int SINA = 0;
	private Weibo mWeibo;
	// 开放平台的APP key

	private static final String CONSUMER_KEY = "YOUR_WEIBO_APP_KEY";
	private static final String REDIRECT_URL = "http://www.sina.com";

	private Button sina;
	private EditText shareinfo;
	private CancleButton sharebtn;
	private TextView showinfo;

	// AccessToken
	public static Oauth2AccessToken accessToken;

	// 是否认证
	private boolean sinaAuths = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		initUI();
		initData();
	}

	/**
	 * 初始化界面
	 */
	private void initUI() {
		showinfo = (TextView) findViewById(R.id.showinfo);
		sina = (Button) findViewById(R.id.share_sina);
		shareinfo = (EditText) findViewById(R.id.share_info);
		sharebtn = (CancleButton) findViewById(R.id.share_btn);

		sina.setOnClickListener(this);
		sharebtn.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		try {
			mWeibo = Weibo.getInstance(CONSUMER_KEY, REDIRECT_URL);

			// save AccessToken
			accessToken = Preferences.getSinaWeiboToken(this);

			// If the stored token is null, this call throws and the outer catch only prints the
			// error, leaving sinaAuths false. An expired token instead shows the re-authorize
			// toast.
			if (accessToken.isSessionValid()) {
				try {
					// Only probes whether the Weibo API class can be loaded; a missing class is
					// logged, and the token still counts as valid.
					Class.forName("com.weibo.sdk.android.api.WeiboAPI");
				} catch (ClassNotFoundException e) {
					Log.i("sina", "com.weibo.sdk.android.api.WeiboAPI not found");
				}

				sina.setBackgroundResource(R.drawable.ic_chk_sina_selected);
				sinaAuths = true;
			} else {
				Toast.makeText(this, "认证过期或者没有认证新浪，请重新认证",
						Toast.LENGTH_SHORT).show();
				sinaAuths = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Created with no looper argument during construction, so messages are handled on the UI
	 * thread, where the view and flag updates below are allowed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 接收msg传递过来的参数
			try {
				switch (msg.what) {
				case SINA:
					Bundle data = msg.getData();
					boolean authorized = data.getBoolean(auth);
					if (authorized) {
						Toast.makeText(AuthActivity.this, "新浪认证成功",
								Toast.LENGTH_SHORT).show();
						sina.setBackgroundResource(R.drawable.ic_chk_sina_selected);
						sinaAuths = true;
						// The token shown comes from the static accessToken field, while
						// expires_in comes from the message bundle.
						String expires_in = data.getString("expires_in");
						showinfo.setText("认证成功: \r\n access_token: "
								+ accessToken.getToken() + "\r\n" + "expires_in: "
								+ expires_in + "\r\n有效期：" + accessToken.getExpiresTime());
					} else {
						Toast.makeText(AuthActivity.this, "新浪认证失败",
								Toast.LENGTH_SHORT).show();
						sinaAuths = false;
						break;
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	@Override
	public void onClick(View v) {
		if (v == sina) {
			// 认证
			if (!sinaAuths) {

				SinaWeiboAuth sinaAuth = new SinaWeiboAuth();
				sinaAuth.setContext(AuthActivity.this, mHandler);
				// The handler is attached before authorize starts, so the outcome arrives here as
				// a SINA message.
				mWeibo.authorize(AuthActivity.this, sinaAuth);

			} else {
				Toast.makeText(this, "已经认证通过，无需再次认证", Toast.LENGTH_SHORT)
						.show();
			}

		} else if (v == sharebtn) {

			// 分享
			String share = shareinfo.getText().toString().trim();

			// 没有授权
			if (!sinaAuths) {
				Toast.makeText(AuthActivity.this, "你还没有新浪授权哦,亲！",
						Toast.LENGTH_LONG).show();
				return;
			}

			// 分享内容为空
			if (StringUtil.isEmpty(share)) {
				Toast.makeText(AuthActivity.this, "分享的内容为空哦，亲！",
						Toast.LENGTH_LONG).show();
				return;
			}

			// 分享内容过长
			if (share.length() > 140) {
				// The length is counted in chars of the trimmed text, so 140 passes and 141 is
				// refused.
				Toast.makeText(AuthActivity.this, "分享的内容应该少于140字哦，亲！",
						Toast.LENGTH_LONG).show();
				return;
			}

			// latitude and longitude are sent as decimal strings taken from StaticValues.
			StatusesAPI api = new StatusesAPI(accessToken);
			api.update(share, String.valueOf(StaticValues.curLatitude),
					String.valueOf(StaticValues.curLongitude), this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onComplete(String response) {
		// Each listener callback shows its toast through runOnUiThread, so it appears on the UI
		// thread whichever thread delivers the callback.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(AuthActivity.this, "发送成功", Toast.LENGTH_LONG).show();
			}
		});

		// Only a successful post closes the screen, with an upward push animation; both failure
		// callbacks leave it open.
		finish();
		AnimationUtil.AnimationPushToUp(this);
	}

	@Override
	public void onIOException(IOException e) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(AuthActivity.this, "网络错误了，亲！", Toast.LENGTH_LONG)
						.show();
			}
		});
	}

	@Override
	public void onError(final WeiboException e) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(
						AuthActivity.this,
						"发送失败" + ":" + e.getMessage(),
						Toast.LENGTH_LONG).show();
			}
		});
	}

}
