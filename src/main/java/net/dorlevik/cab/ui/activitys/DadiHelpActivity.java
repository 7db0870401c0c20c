/*
 * Shows a help page from the raw resource R.raw.help in a WebView. The WebView is set to a wide
 * viewport, overview mode, single-column layout and largest text, with JavaScript and zoom
 * controls on. initUI applies these settings before localHtmlBlankSpace loads the page. The cancel
 * button and the back key close the screen with a push-right animation.
 */
package net.dorlevik.cab.ui.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import net.dorlevik.cab.R;
import net.dorlevik.toolkit.ui.AnimationUtil;

/**
 * @ClassName DadiHelpActivity
 * @Description 使用帮助的界面
 */
public class DadiHelpActivity extends Activity {

	private Button cancle;
	private WebView info;
	/**
	 * Used both as the WebView's default text encoding and as the charset passed to loadData.
	 */
	String encoding = "UTF-8";
	String mimeType = "text/html";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		initUI();
	}

	private void initUI() {
		try {

			info = (WebView) findViewById(R.id.help_info);
			info.getSettings().setDefaultTextEncodingName(encoding);
			info.getSettings().setBuiltInZoomControls(true);
			info.getSettings().setUseWideViewPort(true);
			info.getSettings().setJavaScriptEnabled(true);

			info.getSettings().setUseWideViewPort(true);
			info.getSettings().setLoadWithOverviewMode(true);
			// 设置字体缩放显示
			info.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			info.getSettings().setTextSize(WebSettings.TextSize.LARGEST);

			localHtmlBlankSpace();

			cancle = (Button) findViewById(R.id.title_cancle);
			cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					AnimationUtil.AnimationPushToRight(DadiHelpActivity.this);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 读取帮助页并加载到WebView中
	private void localHtmlBlankSpace() {
		try {

			// 读取html文件
			String data = "";
			try {
				InputStream is = getResources().openRawResource(R.raw.help);
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String line;
				// readLine drops the line breaks, so the lines are joined with nothing between
				// them; the reader decodes with the platform default charset.
				while ((line = br.readLine()) != null) {
					data += line;
				}
				br.close();
				is.close();
			} catch (Exception e) {
				// A read failure is only printed, and whatever was read before it, possibly
				// nothing, is still loaded.
				e.printStackTrace();
			}
			// The content is URL-encoded with the same UTF-8 encoding declared to loadData. A data URL
			// keeps '+' as it is, so URLEncoder's '+' for a blank space goes as %20.
			info.loadData(URLEncoder.encode(data, encoding).replace("+", "%20"), mimeType, encoding);

		} catch (Exception e) {
			e.printStackTrace();
		}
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

}
