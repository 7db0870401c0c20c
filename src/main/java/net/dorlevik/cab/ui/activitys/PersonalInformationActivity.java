/*
 * Shows and edits the one stored user profile as a list, and saves every change. Tapping a row
 * opens one of three things: an inline gender or age picker, a photo flow (camera or gallery, then
 * crop), or another activity started for a result. Each result is written into the static user
 * object, saved through HUserInfoService, and shown by building a new adapter. init must run from
 * onCreate before any click or result arrives, because it sets up user, the views and the adapter.
 * A missing home or company address is filled at start from a saved special address.
 */
package net.dorlevik.cab.ui.activitys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.dorlevik.cab.R;
import net.dorlevik.cab.adapter.PersonalInformationAdapter;
import net.dorlevik.cab.bean.SpecialAddress;
import net.dorlevik.cab.bean.Terminal;
import net.dorlevik.cab.bean.UserInfo;
import net.dorlevik.cab.datebase.service.HUserInfoService;
import net.dorlevik.cab.datebase.service.SpecialManager;
import net.dorlevik.cab.util.FunUtils;
import net.dorlevik.cab.util.PhotoUtil;

public class PersonalInformationActivity extends BaseActivity implements View.OnClickListener, ViewTreeObserver.OnTouchModeChangeListener {
	private static final String TAG = "PersonalInformationActivity";
	private static final boolean DEBUG = true;
	private static final int PHOTO_CHOOSE = 1;
	private static final int NAME_CHOOSE = 2;
	private static final int SEX_CHOOSE = 3;
	private static final int AGE_EDIT = 4;
	private static final int PHONE_EDIT = 5;
	private static final int SIGNATURE_EDIT = 6;
	// 行业
	private static final int INDUSTRY = 7;
	private static final int COM_AND_PRO = 8;
	// 家庭地址
	private static final int HOME_ADDRESS = 9;
	// 公司地址
	private static final int COMPANY_ADDRESS = 16;
	private static int flag;
	
	/**
	 * These request codes sit above the row-position codes, so photo results never match a
	 * row-based branch in onActivityResult.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 17;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 18;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 19;// 结果
	/**
	 * The file name is fixed once per activity instance, when the field is set up. The camera
	 * writes to this file, and the same path is later scanned and handed to the crop step.
	 */
	private File tempFile = new File(Environment.getExternalStorageDirectory(),getPhotoFileName());
	
	/**
	 * Static, so the profile is shared by every instance of this activity. init reloads it on each
	 * create, and every edit path changes this object before saving it.
	 */
	private static UserInfo user;
	private Button back;
	private RelativeLayout male, female, age_50s,age_60s,age_70s,age_80s,age_90,age_00s;
	private PersonalInformationAdapter adapter;
	/**
	 * Type 0 is read as the home address in init, and type 1 as the company address.
	 */
	private static int TYPE_DEFAULT=0;
	SpecialAddress homeAddress,companyAddress;
	
	private LinearLayout sexlayout,ageLayout;
	
	private ListView listView;
	/**
	 * Extra key with two uses. It sends the request code to the chooser activity, and the
	 * chooser's string result is read back under it. The Terminal result from the search screen is
	 * read under the same literal string.
	 */
	private static final String CODE="dorlevik";
	private static final int PHOTO_SIZE = 100;
	
	private String[] sexs = {
			"男","女"
		};
	@Override
	public void onClick(View v) {
		// The Back button closes the screen. A gender or age row sets the field, hides its
		// overlay, saves, and rebuilds the list so the new value shows.
		if(v == back){
			finish();
		}else if(v == male || v== female){
			if(v == male){
				// Male is stored as 1 and female as 0.
				user.setGender(1);
				} else if(v == female){
					user.setGender(0);
			}
			sexlayout.setVisibility(View.GONE);

			// 更新数据库
			HUserInfoService.getInstance().update(user);
			// A new adapter over the changed user takes the place of the old one; this is how the
			// list is refreshed here, rather than by notifying the old adapter.
			adapter = null;
			adapter = new PersonalInformationAdapter(this, user);
			listView.setAdapter(adapter);
		}else if(v== age_50s || v == age_60s || v == age_70s ||v ==age_80s || v ==age_90 || v ==age_00s){
			if(v== age_50s){
				user.setAge("50后");
			}else if(v== age_60s){
				user.setAge("60后");
			}else if(v== age_70s){
				user.setAge("70后");
			}else if(v== age_80s){
				user.setAge("80后");
			}else if(v== age_90){
				user.setAge("90后");
			}else if(v== age_00s){
				user.setAge("00后");
			}
			ageLayout.setVisibility(View.GONE);
			// 更新数据库
			HUserInfoService.getInstance().update(user);
			adapter =null;
			adapter = new PersonalInformationAdapter(this, user);
			listView.setAdapter(adapter);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_infomation);
		init();
	}

	/**
	 * Loads the profile, then fills in a missing home or company address. Each address is built as
	 * "name:address" plus its coordinates, taken from the special address of type 0 or 1, and
	 * saved right away. If no special address exists, the field stays null. After that it binds
	 * the views, click listeners and list.
	 */
	private void init() {
		user = HUserInfoService.getInstance().queryOnly();
		if (user.getHomeAddress() == null) {
			homeAddress = SpecialManager.getInsatnce().queryByType(TYPE_DEFAULT);
			if (homeAddress != null) {
				user.setHomeAddress(homeAddress.getAddressName() + ":"
						+ homeAddress.getAddress());
				user.setHomeLat(homeAddress.getPointLat() + "");
				user.setHomeLon(homeAddress.getPointLon() + "");
				HUserInfoService.getInstance().update(user);
			}
		}
		if (user.getCompanyAddress() == null) {
			companyAddress = SpecialManager.getInsatnce().queryByType(1);
			if (companyAddress != null) {
				user.setCompanyAddress(companyAddress.getAddressName() + ":"
						+ companyAddress.getAddress());
				user.setCompanyLat(companyAddress.getPointLat() + "");
				user.setCompanyLon(companyAddress.getPointLon() + "");
				HUserInfoService.getInstance().update(user);
			}
		}
		back = (Button) findViewById(R.id.personal_info_back);
		listView = (ListView) findViewById(R.id.personal_info_list);
		sexlayout = (LinearLayout) findViewById(R.id.personal_information_sex_layout);
		ageLayout = (LinearLayout) findViewById(R.id.personal_info_age_layout);
		male = (RelativeLayout) findViewById(R.id.personal_info_sex_male);
		female = (RelativeLayout) findViewById(R.id.personal_info_sex_female);
		age_50s = (RelativeLayout) findViewById(R.id.personal_info_50s);
		age_60s = (RelativeLayout) findViewById(R.id.personal_info_60s);
		age_70s = (RelativeLayout) findViewById(R.id.personal_info_70s);
		age_80s = (RelativeLayout) findViewById(R.id.personal_info_80s);
		age_90 = (RelativeLayout) findViewById(R.id.personal_info_90s);
		age_00s = (RelativeLayout) findViewById(R.id.personal_info_00s);
		back.setOnClickListener(this);
		male.setOnClickListener(this);
		female.setOnClickListener(this);
		age_50s.setOnClickListener(this);
		age_60s.setOnClickListener(this);
		age_70s.setOnClickListener(this);
		age_80s.setOnClickListener(this);
		age_90.setOnClickListener(this);
		age_00s.setOnClickListener(this);
		
		// The adapter is built from a fresh query rather than the user field. It therefore shows
		// what the service returns after the address backfill saves above.
		adapter = new PersonalInformationAdapter(this, HUserInfoService.getInstance().queryOnly());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// While the gender or age overlay is open, a tap on any row only closes that
				// overlay and opens nothing.
				if(sexlayout.getVisibility()==View.VISIBLE){
					sexlayout.setVisibility(View.GONE);
				}else if(ageLayout.getVisibility() == View.VISIBLE){
					ageLayout.setVisibility(View.GONE);
				}else{
					// Row positions reuse the request-code constants. The request code sent is not
					// always the one named by the row. For example, position 9 (HOME_ADDRESS)
					// opens the company-and-profession chooser with code 8. Position 11 searches
					// the home address under code 4, and position 12 searches the company address
					// under code 5.
					switch (position) {
					case PHOTO_CHOOSE:
						// 上传头像
						// 自定义对话框
						final AlertDialog dialog = new AlertDialog.Builder(PersonalInformationActivity.this).create();
						dialog.show();
						// The content view is set after show(), because the dialog window only
						// exists once the dialog is shown. The buttons are then looked up in that
						// custom layout.
						dialog.getWindow().setContentView(R.layout.common_dialog);
						dialog.getWindow().findViewById(R.id.common_dialog_positive_button).setOnClickListener(new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								// 点击拍照的处理事件
								Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								// 设置图片保存地址
								cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
								startActivityForResult(cameraintent, PHOTO_REQUEST_TAKEPHOTO);
							}
						});
						// 点击从本地选择，调用本地图库
						dialog.getWindow().findViewById(R.id.common_dialog_negative_button).setOnClickListener(new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
								getAlbum.setType("image/*");
								startActivityForResult(getAlbum, PHOTO_REQUEST_GALLERY);
							}
						});
						break;

					case NAME_CHOOSE:
						Intent intent = new Intent(PersonalInformationActivity.this, ElementChooseActivity.class);
						intent.putExtra(CODE, NAME_CHOOSE);
						startActivityForResult(intent, NAME_CHOOSE);
						break;
					case SEX_CHOOSE:
						sexlayout.setVisibility(View.VISIBLE);
						break;
					case AGE_EDIT:
						ageLayout.setVisibility(View.VISIBLE);
						break;
					case SIGNATURE_EDIT:
						Intent signatureintent = new Intent(PersonalInformationActivity.this, ElementChooseActivity.class);
						signatureintent.putExtra(CODE, SIGNATURE_EDIT);
						startActivityForResult(signatureintent, SIGNATURE_EDIT);
						break;
					case COM_AND_PRO:
						// 行业
						Intent industryIntent = new Intent(PersonalInformationActivity.this,
								ElementChooseActivity.class);
						industryIntent.putExtra(CODE, INDUSTRY);
						startActivityForResult(industryIntent, INDUSTRY);
						break;
					case HOME_ADDRESS:
						// 公司与职务
						Intent companyandproIntent = new Intent(PersonalInformationActivity.this,
								ElementChooseActivity.class);
						companyandproIntent.putExtra(CODE, COM_AND_PRO);
						startActivityForResult(companyandproIntent, COM_AND_PRO);
						break;
					case 11:
						// 搜索家庭地址
						Intent homeSearchIntent = new Intent(PersonalInformationActivity.this,
								TerminalSearchActivity.class);
						homeSearchIntent.putExtra(CODE, AGE_EDIT);
						startActivityForResult(homeSearchIntent, AGE_EDIT);
						break;
					case 12:
						// 搜索公司地址
						Intent companyAddressIntent = new Intent(PersonalInformationActivity.this,
								TerminalSearchActivity.class);
						companyAddressIntent.putExtra(CODE, PHONE_EDIT);
						startActivityForResult(companyAddressIntent, PHONE_EDIT);
						break;
					default:
						break;
					}
				}
			}
		});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(DEBUG) Log.d("LEO","requestCode:" + requestCode +";resultCode:"+resultCode);
		if(DEBUG)Log.i("LEO", "111"+user.toString());
		String s = null;
		// Most branches need both codes to match: the chooser echoes the request code back as its
		// result code. The photo branches check only the request code. The address branches expect
		// result code 21 (home) or 22 (company). A request code of 5 with result code 5 matches
		// the empty branch, so nothing is changed.
		if (requestCode == NAME_CHOOSE && resultCode == NAME_CHOOSE) {
			s = data.getExtras().getString(CODE);
			if(DEBUG) Log.i("LEO", "data:" + s);
			user.setName(s);
			// 更新数据库
			HUserInfoService.getInstance().update(user);
			adapter =null;
			adapter = new PersonalInformationAdapter(this, user);
			listView.setAdapter(adapter);
			// Raises a static flag on BaiduMapActivity. This happens after name, signature and
			// photo changes, but not after industry, company or address changes.
			BaiduMapActivity.IS_LISTVIEW_CHANGED = true;
		} else if (requestCode == PHONE_EDIT && resultCode == PHONE_EDIT) {
			// 不做处理
		} else if (requestCode == SIGNATURE_EDIT && resultCode == SIGNATURE_EDIT) {
			s = data.getExtras().getString(CODE);
			if(DEBUG) Log.i("LEO", "signature:" + s);
			user.setSignature(s);
			// 更新数据库
			HUserInfoService.getInstance().update(user);
			adapter =null;
			adapter = new PersonalInformationAdapter(this, user);
			listView.setAdapter(adapter);
			BaiduMapActivity.IS_LISTVIEW_CHANGED = true;
		} else if (requestCode == COM_AND_PRO && resultCode == COM_AND_PRO) {
			// The company-and-profession chooser returns two separate extras, "company" and
			// "profession", instead of one value under CODE.
			String company = data.getExtras().getString("company");
			String profession = data.getExtras().getString("profession");
			user.setCompany(company);
			user.setProfession(profession);

			// 更新数据库
			HUserInfoService.getInstance().update(user);
			adapter =null;
			adapter = new PersonalInformationAdapter(this, user);
			listView.setAdapter(adapter);
		}else if (requestCode == INDUSTRY && resultCode == INDUSTRY) {
			String industry = data.getExtras().getString(CODE);
			user.setIndustry(industry);
			// 更新数据库
			HUserInfoService.getInstance().update(user);
			adapter =null;
			adapter = new PersonalInformationAdapter(this, user);
			listView.setAdapter(adapter);
		}
		else if (requestCode == PHOTO_REQUEST_TAKEPHOTO) {// 当选择拍照时调用
			sdScan();
			startPhotoZoom(Uri.fromFile(tempFile));
		}else if (requestCode == PHOTO_REQUEST_GALLERY) {// 当选择从本地获取图片时
			// 做非空判断，当我们觉得不满意想重新剪裁的时候便不会报异常，下同
			if (data != null)
				startPhotoZoom(data.getData());
			else{
				if(DEBUG)Log.w("LEO", "the picture is null");
			}
		}else if (requestCode == PHOTO_REQUEST_CUT) {// 返回的结果
			if (data != null) {
				// Crop was asked for return-data, so the 100x100 bitmap comes back inline under
				// "data". It is stored as a byte array on the user.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				byte[] photoByte = PhotoUtil.getByteByPhoto(bitmap);

				user.setPhoto(photoByte);
				// 更新数据库
				HUserInfoService.getInstance().update(user);
				adapter =null;
				adapter = new PersonalInformationAdapter(this, user);
				listView.setAdapter(adapter);
				BaiduMapActivity.IS_LISTVIEW_CHANGED = true;
			}
		}else if(requestCode == AGE_EDIT && resultCode == 21){
			if(data!=null){
				Terminal t = (Terminal) data.getExtras().getSerializable("dorlevik");
				// Coordinates come from the E6 getters and are stored as strings. Special
				// addresses in init use getPointLat/getPointLon instead.
				user.setHomeAddress(t.getAddressName()+":"+t.getAddress());
				user.setHomeLat(t.getPointLatE6()+"");
				user.setHomeLon(t.getPointLonE6()+"");
				HUserInfoService.getInstance().update(user);
				adapter = null;
				adapter = new PersonalInformationAdapter(this, user);
				listView.setAdapter(adapter);
			}
		}else if(requestCode == PHONE_EDIT && resultCode == 22){
			if(data!=null){
				Terminal t = (Terminal) data.getExtras().getSerializable("dorlevik");
				user.setCompanyAddress(t.getAddressName()+":"+t.getAddress());
				user.setCompanyLat(t.getPointLatE6()+"");
				user.setCompanyLon(t.getPointLonE6()+"");
				HUserInfoService.getInstance().update(user);
				adapter = null;
				adapter = new PersonalInformationAdapter(this, user);
				listView.setAdapter(adapter);
			}
		}
	}

	@Override
	protected void onResume() {
		// Hides any soft keyboard that is still open whenever the screen comes back, for example
		// after returning from a chooser.
		FunUtils.hideInputs(this);
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * 使用系统当前日期加以调整作为照片的名称
	 */
	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		// The quoted literal keeps IMG as plain text. The name comes out as IMG_, then
		// year-month-day, an underscore, hour-minute-second, then .jpg. It is only unique to the
		// second.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	private void startPhotoZoom(Uri uri) {
		// Asks a crop activity for a 1:1 square scaled to 100 by 100 pixels. The result is
		// delivered under PHOTO_REQUEST_CUT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪切
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例,这里设置正方形
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是剪切图片的宽高
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("return-data", true);
		// 去除人脸识别
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
	/**
	 * 让Gallery上能马上看到该图片
	 */
	public void sdScan() {
		// No MIME type and no callback are given, so the scan runs with no completion step.
		MediaScannerConnection.scanFile(this, new String[] { tempFile.getPath() }, null, null);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On a Back key press, an open gender or age overlay is closed first and the screen stays.
		// Returning false skips the default handling that would finish the activity.
		if(keyCode==KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN){
			if(sexlayout.getVisibility() == View.VISIBLE){
				sexlayout.setVisibility(View.GONE);
				return false;
			}
			if(ageLayout.getVisibility() == View.VISIBLE){
				ageLayout.setVisibility(View.GONE);
				return false;
			}
		}else{
			// Reached for any event that is not a Back key-down, including the Back key-up that
			// follows a press. The activity finishes before the default handling runs.
			finish();
		}
		
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onTouchModeChanged(boolean isInTouchMode) {
		Log.i("LEO", "touch.......");
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.i("LEO", "touch.......");
		int action = event.getAction();
		if( action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP){
			Log.i("LEO", "touch..touch.....");
		}
		
		// Only logs. Returning false leaves the touch to the default handling.
		return false;
	}
	

}
