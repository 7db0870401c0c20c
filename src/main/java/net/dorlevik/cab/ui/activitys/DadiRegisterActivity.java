/*
 * Registers a passenger by phone number in two server round trips. A valid number enables the code
 * button, which starts a 60-second countdown thread and requests a verification code. The confirm
 * button then checks the typed code against the one returned and sends the registration. The
 * returned code lives in the static user, so confirming only works after getCode has succeeded. On
 * a well-formed reply the user is saved locally, the client id goes into Preferences, and one
 * second later the map screen replaces this one.
 */
package net.dorlevik.cab.ui.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.dorlevik.cab.R;
import net.dorlevik.cab.bean.UserInfo;
import net.dorlevik.cab.communication.RequestResult;
import net.dorlevik.cab.connurl.ConnUrl;
import net.dorlevik.cab.datebase.service.HUserInfoService;
import net.dorlevik.cab.preferences.Preferences;
import net.dorlevik.cab.util.DialogUtil;
import net.dorlevik.cab.util.FunUtils;
import net.dorlevik.cab.util.GPSUtil;
import net.dorlevik.cab.util.HttpClientUtil;
import net.dorlevik.cab.util.ToastUtil;
import net.dorlevik.core.lazy.LongOperation;
import net.dorlevik.toolkit.StringUtil;
import net.dorlevik.toolkit.ui.AnimationUtil;

public class DadiRegisterActivity extends BaseActivity implements View.OnClickListener {
	private Button login;
	private Button codebtn;
	private EditText phone;
	/**
	 * Static, so it is shared by every instance and outlives this one; getCode fills it, regLogin
	 * reads it, and only the double-back exit sets it back to null.
	 */
	private static UserInfo user;
	private CodeCountdown countdown;
	static final int ID_COUNTDOWN = 9;
	/**
	 * Static and counted down by CodeCountdown from 60; the handler and the failure branches of
	 * getCode put it back to 60.
	 */
	static int countTime = 60;
	private int timeSpace = 1000;
	Message msg;
	/**
	 * Each is written in a LongOperation background step and read back in that operation's
	 * uiUpdate step, holding the latest reply for its request.
	 */
	RequestResult<String> coderesopce = null, regresopce = null;
	String phones = "";
	private EditText code;
	private long exitTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		initUI();
	}

	private void initUI() {
		login = (Button) findViewById(R.id.register_confirm);
		codebtn = (Button) findViewById(R.id.register_code_get);
		phone = (EditText) findViewById(R.id.register_phone_edit);
		code = (EditText) findViewById(R.id.register_authcode_edit);

		codebtn.setEnabled(false);
		codebtn.setOnClickListener(this);
		login.setOnClickListener(this);
		// Re-checked on every edit: the button is enabled and restyled only while FunUtils.isPhone
		// accepts the trimmed text; an invalid number disables it but leaves the enabled styling
		// in place.
		phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {
					String number = phone.getText().toString().trim();
					boolean valid = FunUtils.isPhone(number);
					if (valid) {
						codebtn.setEnabled(true);
						codebtn.setBackgroundResource(R.drawable.register_code_can_get);
						codebtn.setTextColor(Color.WHITE);
					} else {
						codebtn.setEnabled(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		try {
			FunUtils.hideInputs(this);
			if (v == login) {
				if (!HttpClientUtil.checkNetConn(this)) {
					DialogUtil.showLongToast(this,
							R.string.dadi_ordering_nointent);
				} else {
					regLogin();
				}
			} else if (v == codebtn) {
				if (!HttpClientUtil.checkNetConn(this)) {
					DialogUtil.showLongToast(this,
							R.string.dadi_ordering_nointent);
				} else {
					// Stops any earlier countdown before starting a new one, so two threads do not
					// both decrement the shared countTime.
					if (countdown != null) {
						countdown.stop();
					}
					countdown = new CodeCountdown();
					new Thread(countdown).start();
					codebtn.setEnabled(false);
					getCode();
					DialogUtil.showShortToast(this, R.string.reg_code_codewait);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	String iden = "message";

	/**
	 * Ticks once per timeSpace (1000 ms). It decrements countTime and posts before sleeping, so
	 * the button shows 59 at once and reaches 0 after about 60 ticks. The running flag is its only
	 * exit; the handler, a failed code request or the post-registration step calls stop.
	 */
	private class CodeCountdown implements Runnable {
		boolean running = true;

		public void stop() {
			running = false;
		}

		@Override
		public void run() {
			while (running) {
				try {
					countTime -= 1;
					msg = new Message();
					msg.what = ID_COUNTDOWN;
					Bundle data = new Bundle();
					data.putString(iden, "update");
					msg.setData(data);
					mHandler.sendMessage(msg);
					Thread.sleep(timeSpace);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Created on the thread that builds the activity, so handleMessage runs there and can update
	 * codebtn, which Android views allow only from that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case ID_COUNTDOWN:
					Bundle data = msg.getData();
					if (((String) data.get(iden)).equals("update")) {
						// At zero the count resets to 60, the thread stops and the button is
						// enabled again; the button text keeps the last number written, since only
						// the else branch sets it.
						if (countTime <= 0) {
							countTime = 60;
							if (countdown != null) {
								countdown.stop();
							}
							codebtn.setEnabled(true);
						} else {
							codebtn.setText(String.valueOf(countTime));
						}
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void getCode() {
		// Captured on the UI thread before the background step, so longExcute uses the number as
		// it was when the button was tapped.
		phones = phone.getText().toString().trim();
		new LongOperation(this, new LongOperation.Excution() {

			@Override
			public void longExcute() {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("URL", ConnUrl.msgCode(phones));
					coderesopce = HttpClientUtil.performWEBSERVICEOneRow(
							"checkAutoRegisterByMobile.action", map,
							String.class, DadiRegisterActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void uiUpdate() {
				try {
					// A non-empty reply other than "-1" is taken as the code itself and stored as
					// the user's receipt with the phone number; "-1" or an empty reply shows the
					// failure toast and resets the countdown so the button can be tapped again.
					if (!TextUtils.isEmpty(coderesopce.getResult())) {
						if (!coderesopce.getResult().equals("-1")) {
							String smsCode = coderesopce.getResult();
							user = new UserInfo();
							user.setReceipt(smsCode);
							user.setTelephone(phones);
						} else {
							DialogUtil.showLongToast(
									DadiRegisterActivity.this,
									R.string.reg_code_codefeild);
							if (countdown != null) {
								countdown.stop();
							}
							countTime = 60;
							codebtn.setEnabled(true);
						}
					} else {
						DialogUtil.showLongToast(
								DadiRegisterActivity.this,
								R.string.reg_code_codefeild);
						if (countdown != null) {
							countdown.stop();
						}
						countTime = 60;
						codebtn.setEnabled(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}).setShowDialog(false).execute();
	}

	private void regLogin() {
		try {
			if (!HttpClientUtil.checkNetConn(this)) {
				DialogUtil.showLongToast(this,
						R.string.dadi_ordering_nointent);
				return;
			} else {
				String codes = code.getText().toString().trim();
				if (StringUtil.isEmpty(codes)) {
					DialogUtil.showLongToast(this, R.string.reg_code_codeget);
					return;
				}
				if (user == null) {
					DialogUtil.showLongToast(this, R.string.reg_code_codefeild);
					return;
				}
				if (StringUtil.isEmpty(user.getReceipt())) {
					DialogUtil.showLongToast(this, R.string.reg_code_codefeild);
					return;
				}
				// The entered code is compared locally with the receipt from getCode, not sent for
				// checking; on a match the user gets fixed defaults and a random UUID password
				// before the registration request.
				if (user.getReceipt().equals(codes)) {
					user.setLanguage("1");
					user.setGender(0);
					user.setName("passenger");
					user.setPassword(UUID.randomUUID().toString());
					user.setTime(String.valueOf(System.currentTimeMillis()));
					new LongOperation(this, new LongOperation.Excution() {
						@Override
						public void longExcute() {
							try {
								Map<String, String> map = new HashMap<String, String>();
								map.put("URL", ConnUrl.msgUserInfoConn(user));
								regresopce = HttpClientUtil
										.performWEBSERVICEOneRow(
												"checkAutoRegisterByMobile.action",
												map, String.class,
												DadiRegisterActivity.this);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						@Override
						public void uiUpdate() {
							try {
								if (!TextUtils.isEmpty(regresopce.getResult())) {
									if (!regresopce.getResult().equals("-1")) {
										// Expects exactly two parts split on '&': for a reply
										// "12&ab", "12" becomes the customer id and "ab" the
										// client id saved in Preferences; any other part count
										// shows the failure toast.
										String info[] = regresopce.getResult()
												.split("&");
										if (info.length == 2) {
											user.setCustomerId(info[0]);
											// A return of -1 means the local save failed, which
											// shows the data-failure toast and leaves the screen
											// where it is.
											if (HUserInfoService.getInstance()
													.add(user) != -1) {
												Preferences.setClientId(
														info[1],
														DadiRegisterActivity.this);
												ToastUtil
														.showLongToast(
																"恭喜注册成功！",
																DadiRegisterActivity.this);
												final Map<String, String> maps = new HashMap<String, String>();
												maps.put("URL",
														ConnUrl.magPhone(user
																.getTelephone()));
												// Sent on a bare thread whose reply is ignored, so
												// registration carries on whatever this request
												// returns.
												new Thread(new Runnable() {
													public void run() {
														HttpClientUtil
																.performWEBSERVICEOneRow(
																		"checkAutoRegisterByMobile.action",
																		maps,
																		String.class,
																		DadiRegisterActivity.this);
													}
												}).start();
												// Navigation waits one second after the success
												// toast; the countdown is stopped first so its
												// thread does not keep running after this activity
												// finishes.
												new Handler()
														.postDelayed(
																new Runnable() {
																	public void run() {
																		if (countdown != null) {
																			countdown.stop();
																		}
																		Intent intent = new Intent(
																				DadiRegisterActivity.this,
																				BaiduMapActivity.class);
																		startActivity(intent);
																		finish();
																		AnimationUtil
																				.AnimationPushToUp(DadiRegisterActivity.this);
																	}
																}, 1 * 1000);
											} else {
												Toast.makeText(
														DadiRegisterActivity.this,
														R.string.user_register_datafaild,
														Toast.LENGTH_LONG)
														.show();
											}
										} else {
											Toast.makeText(
													DadiRegisterActivity.this,
													R.string.user_register_faild,
													Toast.LENGTH_LONG).show();
										}
									} else {
										Toast.makeText(
												DadiRegisterActivity.this,
												R.string.user_register_faild,
												Toast.LENGTH_LONG).show();
									}
								} else {
									Toast.makeText(DadiRegisterActivity.this,
											R.string.user_register_faild,
											Toast.LENGTH_LONG).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}).execute();
				} else {
					DialogUtil.showLongToast(this, R.string.reg_code_codeerror);
				}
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
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only ACTION_DOWN counts. A first press, or one more than 2000 ms after the last, just
		// shows the exit toast and records the time. A second press within 2000 ms clears the
		// static user, stops the GPS scan and returns to MainActivity with the logout extra;
		// CLEAR_TOP removes the activities above it.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				ToastUtil.showShortToast(getString(R.string.exit_app), this);
				exitTime = System.currentTimeMillis();
			} else {
				user = null;
				Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("logout", true);
				GPSUtil.stopScan(this);
				startActivity(intent);
				finish();
				AnimationUtil.AnimationTranslateToAlphas(this);
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
