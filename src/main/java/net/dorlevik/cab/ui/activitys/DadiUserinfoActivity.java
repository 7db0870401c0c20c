/*
 * Lets the stored user edit their display name and gender and sends the change to the server.
 * onCreate wires the views, then initData loads the single local UserInfo record; if there is no
 * record, it opens registration and closes this screen. Gender taps update the shared gen field (1
 * man, 0 woman) and the two highlight backgrounds. Confirm copies name and gen into info, then a
 * LongOperation sends the record and, on success, writes info back to the local store.
 */
package net.dorlevik.cab.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import net.dorlevik.cab.R;
import net.dorlevik.cab.bean.UserInfo;
import net.dorlevik.cab.communication.RequestResult;
import net.dorlevik.cab.connurl.ConnUrl;
import net.dorlevik.cab.custom.view.CancleButton;
import net.dorlevik.cab.datebase.service.HUserInfoService;
import net.dorlevik.cab.util.DialogUtil;
import net.dorlevik.cab.util.FunUtils;
import net.dorlevik.cab.util.HttpClientUtil;
import net.dorlevik.core.lazy.LongOperation;
import net.dorlevik.toolkit.StringUtil;
import net.dorlevik.toolkit.ui.AnimationUtil;

public class DadiUserinfoActivity extends Activity implements View.OnClickListener {
	private TextView man, woman, phone;
	private EditText name;
	private CancleButton confirm;
	private Button cancle;
	private String names;
	private UserInfo info;
	/**
	 * gen is read only when confirm runs, so it must match whichever gender button is highlighted;
	 * initData seeds it from the stored record.
	 */
	int gen = 0; // 记录性别
	/**
	 * The background step of the LongOperation writes this field and its uiUpdate step reads it,
	 * so the two steps share the request result through it.
	 */
	RequestResult<String> resopce = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		initUI();
		initData();

	}

	private void initUI() {
		try {
			cancle = (Button) this.findViewById(R.id.title_cancle);
			phone = (TextView) this.findViewById(R.id.userinfo_phone);
			man = (TextView) this.findViewById(R.id.userinfo_man);
			woman = (TextView) this.findViewById(R.id.userinfo_woman);

			name = (EditText) this.findViewById(R.id.userinfo_name);
			confirm = (CancleButton) this.findViewById(R.id.userinfo_confirm);
			confirm.setOne(getString(R.string.userinfo_confirm_one));
			confirm.setTwo(getString(R.string.userinfo_confirm_two));
			confirm.setImg(R.drawable.userinfo_confirm);

			man.setOnClickListener(this);
			woman.setOnClickListener(this);
			cancle.setOnClickListener(this);
			phone.setOnClickListener(this);
			confirm.setOnClickListener(this);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initData() {
		try {
			// queryOnly supplies the one locally stored user; finishing after starting the
			// register screen keeps this screen from showing empty fields.
			info = HUserInfoService.getInstance().queryOnly();
			if (info == null) {
				Toast.makeText(this, R.string.userinfo_confirm_nodata,
						Toast.LENGTH_SHORT).show();
				startActivity(new Intent(this, DadiRegisterActivity.class));
				this.finish();
			} else {
				// Only the selected gender's background is switched here; the other button keeps
				// its layout default until the user taps.
				if (info.getGender() == 0) {// 女
					woman.setBackgroundResource(R.drawable.userinfo_weman_change);
					gen = 0;
				} else {// 男
					man.setBackgroundResource(R.drawable.userinfo_man_change);
					gen = 1;
				}
				phone.setText(info.getTelephone());
				name.setText(info.getName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, the back key included, returns false, so the system still handles every key
		// event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DadiUserinfoActivity.this.finish();
			AnimationUtil.AnimationPushToRight(this);
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		try {
			// The soft keyboard is hidden on every tap, including gender taps, before any other
			// action.
			FunUtils.hideInputs(this);
			if (v == cancle) {
				DadiUserinfoActivity.this.finish();
				AnimationUtil.AnimationPushToRight(this);
			} else if (v == man) {
				man.setBackgroundResource(R.drawable.userinfo_man_change);
				woman.setBackgroundResource(R.drawable.userinfo_weman_default);
				gen = 1;
			} else if (v == woman) {
				woman.setBackgroundResource(R.drawable.userinfo_weman_change);
				man.setBackgroundResource(R.drawable.userinfo_man_default);
				gen = 0;
			} else if (v == confirm) {
				confirm();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void confirm() {
		if (StringUtil.isEmpty(name.getText().toString())) {
			DialogUtil.showShortToast(DadiUserinfoActivity.this,
					R.string.userinfo_confirm_noname);
		} else {
			names = name.getText().toString().trim();
			// Length counts chars after trimming. For example, "  abcdefg " trims to 7 chars and
			// is rejected, while "abcdef" at 6 passes.
			int len = names.length();
			if (len > 6) {
				DialogUtil.showShortToast(this,
						R.string.userinfo_confirm_name_long);
				return;
			} else {
				// info is changed in memory before the server answers, so it holds the new name
				// and gender even when the update fails; only the local store waits for success.
				info.setName(names);
				info.setGender(gen);

				new LongOperation(DadiUserinfoActivity.this,
						new LongOperation.Excution() {

							@Override
							public void longExcute() {
								// 提交修改后的用户信息
								try {

									Map<String, String> map = new HashMap<String, String>();
									// The whole updated record goes into the single "URL" entry
									// built by ConnUrl.
									map.put("URL", ConnUrl.msgUserInfoConnUpdate(info));
									resopce = HttpClientUtil
											.performWEBSERVICEOneRow(
													"checkAutoRegisterByMobile.action",
													map, String.class,
													DadiUserinfoActivity.this);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void uiUpdate() {
								try {
									// An empty result and "-1" both show the same failure message,
									// "-2" has its own message, and any other value counts as
									// success.
									if (!TextUtils.isEmpty(resopce.getResult())) {
										if (resopce.getResult().equals("-1")) {
											DialogUtil
													.showLongToast(
															DadiUserinfoActivity.this,
															R.string.userinfo_confirm_failed);
										} else if (resopce.getResult().equals("-2")) {
											DialogUtil
													.showLongToast(
															DadiUserinfoActivity.this,
															R.string.userinfo_confirm_faileds);
										} else {// 数据修改成功更新本地
											DialogUtil
													.showLongToast(
															DadiUserinfoActivity.this,
															R.string.userinfo_confirm_success);
											Log.i("LEO","DadiUserinfo:"+info.toString());
											// The local record is written only after the server
											// accepts, which keeps it in step with the server
											// copy.
											HUserInfoService
													.getInstance()
													.update(info);

										}
									} else {
										DialogUtil
												.showLongToast(
														DadiUserinfoActivity.this,
														R.string.userinfo_confirm_failed);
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
