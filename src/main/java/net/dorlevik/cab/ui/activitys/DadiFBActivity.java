/*
 * Collects a feedback text of at most 50 characters and sends it with the stored user's telephone
 * number. A TextWatcher keeps an "n/50" counter and the confirm button's background matched to the
 * text. On confirm, the trimmed text is checked and the single stored UserInfo is read, then a
 * LongOperation sends the request in longExcute and reports the outcome in uiUpdate. Those two
 * callbacks share the reply through resopce, and a successful send clears the text.
 */
package net.dorlevik.cab.ui.activitys;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.dorlevik.cab.R;
import net.dorlevik.cab.bean.UserInfo;
import net.dorlevik.cab.communication.Parameters;
import net.dorlevik.cab.communication.RequestResult;
import net.dorlevik.cab.connurl.ConnUrl;
import net.dorlevik.cab.datebase.service.HUserInfoService;
import net.dorlevik.cab.util.DialogUtil;
import net.dorlevik.cab.util.FunUtils;
import net.dorlevik.cab.util.HttpClientUtil;
import net.dorlevik.core.lazy.LongOperation;
import net.dorlevik.toolkit.StringUtil;
import net.dorlevik.toolkit.ui.AnimationUtil;

/**
 * @ClassName DadiFBActivity
 * @Description 意见反馈
 * 
 */
public class DadiFBActivity extends BaseActivity implements View.OnClickListener {
	private final static boolean DEBUG = true;
	private static final String TAG = DadiFBActivity.class.getSimpleName();
	private Button cancle;
	private Button confirm;
	private EditText edit;
	private TextView text;
	private String content;
	/**
	 * The same limit drives both the on-screen counter and the length check before sending.
	 */
	private static final int contentLength = 50;
	/**
	 * Written in longExcute, and set to null there on any exception, then read in uiUpdate.
	 */
	RequestResult<String> resopce = null;
	UserInfo userInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("zhenlong", "oncreate(){}");
		// 1.初始化界面
		setContentView(R.layout.activity_fb);
		Log.i("zhenlong", "1111111111111");
		initUI();
	}

	/**
	 * @Title initUI
	 * @Description 初始化界面
	 * @return void 返回类型
	 */
	private void initUI() {
		cancle = (Button) findViewById(R.id.fb_cancel);
		edit = (EditText) findViewById(R.id.fb_code_edit);
		confirm = (Button) findViewById(R.id.fb_sure);
		Log.i("zhenlong", "1111111111111");
		text = (TextView) findViewById(R.id.fb_content_length);
		text.setText("0/" + contentLength);
		cancle.setOnClickListener(this);
		confirm.setOnClickListener(this);
		Log.i("zhenlong", "222222222222");
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter counts the raw text, spaces included, while the send check uses the
				// trimmed text. With 0 characters it shows "0/50" and the default background; with
				// 20 it shows "20/50" and the clicked background; with 60, remain is -10 and the
				// counter is capped at "50/50".
				int length = s.toString().length();
				if (length > 0) {
					confirm.setBackgroundResource(R.drawable.feedback_btn_clicked);
				}
				int remain = contentLength - length;
				if (length == 0) {
					text.setText("0/" + contentLength);
					confirm.setBackgroundResource(R.drawable.feedback_btn_default);
				} else if (length > 0 && remain >= 0) {
					text.setText(length + "/" + contentLength);
				} else if (length >= contentLength || remain <= 0) {
					text.setText(contentLength + "/" + contentLength);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			AnimationUtil.AnimationPushToRight(this);
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		try {
			if (v == cancle) {
				FunUtils.hideInputs(this);
				this.finish();
				AnimationUtil.AnimationPushToRight(this);
			} else if (v == confirm) {
				// content is a field because the LongOperation callbacks read it. Whitespace-only
				// input is empty after trimming, so nothing is sent and no toast appears.
				content = edit.getText().toString().trim();
				if (!StringUtil.isEmpty(content)) {
					if (content.length() > contentLength) {
						DialogUtil.showShortToast(this, R.string.fb_toolong);
					} else {
						// A null result means no user is stored; a toast is shown and nothing is
						// sent.
						userInfo = HUserInfoService.getInstance().queryOnly();
						if (userInfo == null) {
							DialogUtil.showShortToast(this, R.string.fb_nouser);
						} else {
							new LongOperation(this,
									new LongOperation.Excution() {
										@Override
										public void longExcute() {
											try {
												Map<String, String> map = new HashMap<String, String>();
												// The text and the user's telephone number go into
												// the URL built by ConnUrl.magFeedBack, and
												// "checkAutoRegisterByMobile.action" is passed as
												// the request label.
												map.put("URL",
														ConnUrl.magFeedBack(
																content,
																userInfo.getTelephone()));
												resopce = HttpClientUtil
														.performWEBSERVICEOneRow(
																"checkAutoRegisterByMobile.action",
																map, String.class,
																DadiFBActivity.this);
												if (DEBUG)
													Log.i(TAG,
															"the feedbackcontent is:"
																	+ content);

											} catch (Exception e) {
												e.printStackTrace();
												// Resetting to null makes uiUpdate report failure
												// instead of showing an earlier result.
												resopce = null;
											}
										}

										@Override
										public void uiUpdate() {
											try {
												// No reply, an empty result, "-1" or no
												// connection to the server is shown as failure.
												if (resopce != null && !TextUtils.isEmpty(resopce
														.getResult())) {
													if (resopce.getResult().equals(
															"-1") || resopce.getResult().equals(Parameters.responseType.NO_INTERNET))
														DialogUtil
																.showLongToast(
																		DadiFBActivity.this,
																		R.string.fb_filed);
													else {
														DialogUtil
																.showLongToast(
																		DadiFBActivity.this,
																		R.string.fb_success);
														content = "";
														// Clearing the field fires afterTextChanged, which
														// resets the counter to "0/50" and the button to its
														// default background.
														edit.setText("");
													}
												} else {
													DialogUtil.showLongToast(
															DadiFBActivity.this,
															R.string.fb_filed);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}).execute();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
