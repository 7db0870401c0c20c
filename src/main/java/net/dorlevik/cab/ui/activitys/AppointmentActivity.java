/*
 * Lets the user book a ride ahead, keeping every choice in the shared Appointment singleton rather
 * than in this activity. The start and end buttons open TerminalSearchActivity for a result under
 * request codes 2 and 3, and onActivityResult writes the chosen Terminal into Appointment and onto
 * the button. The time comes from DateTimePickDialogUtil. The confirm button reads Appointment
 * back, reports the first missing piece, and otherwise sets the app status to APPOINTMENT_READY
 * and finishes with result code 24.
 */
package net.dorlevik.cab.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.Calendar;

import net.dorlevik.cab.R;
import net.dorlevik.cab.StaticValues;
import net.dorlevik.cab.bean.AppStatus;
import net.dorlevik.cab.bean.Appointment;
import net.dorlevik.cab.bean.Terminal;
import net.dorlevik.cab.util.DateTimePickDialogUtil;
import net.dorlevik.cab.util.FunUtils;
import net.dorlevik.cab.util.ToastUtil;
import net.dorlevik.toolkit.ui.AnimationUtil;

public class AppointmentActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Intent extra key, used both to tell TerminalSearchActivity which field it is picking for and
	 * to read back the Terminal it returns.
	 */
	private static final String CODE = "dorlevik";

	private static final boolean DEBUG = true;

	private static final String TAG = "AppointmentActivity";

	/**
	 * onActivityResult pairs request code 2 with result code 19 and request code 3 with result
	 * code 20, and ignores any other pairing.
	 */
	private static final int REQUEST_CODE_FOR_ORIGIN = 2;
	private static final int REQUEST_CODE_FOR_TERMINAL = 3;
	/**
	 * Result code passed to setResult only once time, origin and destination are all present.
	 */
	private static final int RESULT_CODE = 24;

	public static boolean isTerminalStartBack = false;

	public static boolean isTerminalEndBack = false;

	public static boolean isAppointing = false;

	/**
	 * These are restored into the detail views in onResume, and being static they outlive any one
	 * instance of this activity.
	 */
	private static String detailDayStr = null;
	private static String detailDateStr = null;
	private static String detailTimeStr = null;


	private String cityName;

	private TextView city;

	private ImageButton back;

	private Button timeButton;
	private Button start;
	private Button end;

	private TextView detailDay;
	private TextView detailDate;
	private TextView detailTime;

	private LinearLayout time;

	private LinearLayout detailLinearlayout;

	private RelativeLayout detailRelativelayout;


	private Button sure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appointment);
		// Publishes this activity as the shared context in StaticValues before init wires up the
		// views.
		StaticValues.context = this;
		init();

	}

	@Override
	protected void onResume() {
		super.onResume();
		FunUtils.hideInputs(AppointmentActivity.this);

		// Restores the saved day, date and time only when the date text is neither null nor empty;
		// otherwise the layout's own text stays.
		if (null != detailDateStr) {
			if (!"".equals(detailDateStr)) {
				detailDate.setText(detailDateStr);
				detailDay.setText(detailDayStr);
				detailTime.setText(detailTimeStr);
			}
		}
	}

	/**
	 * 初始化
	 */
	private void init() {
		detailLinearlayout = (LinearLayout) findViewById(R.id.appointment_detail_linearlayout);
		detailRelativelayout = (RelativeLayout) findViewById(R.id.appointment_detail_relativelayout);
		back = (ImageButton) findViewById(R.id.appointment_back);
		start = (Button) findViewById(R.id.appointment_start);
		end = (Button) findViewById(R.id.appointment_end);
		time = (LinearLayout) findViewById(R.id.appointment_time);

		sure = (Button) findViewById(R.id.appointment_sure);

		detailDay = (TextView) findViewById(R.id.appointment_detail_day);
		detailDate = (TextView) findViewById(R.id.appointment_detail_date);
		detailTime = (TextView) findViewById(R.id.appointment_detail_time);
		timeButton = (Button) findViewById(R.id.appointment_time_button);

		city = (TextView) findViewById(R.id.appointment_city);
		// The city name comes from the application object, and a null or empty name falls back to
		// the unknown-city string.
		cityName = app.getCity();
		if (null != cityName && !"".equals(cityName)) {
			city.setText(cityName);
		} else {
			city.setText(getString(R.string.appointment_unknown_city));
		}
		city.setTextColor(getResources().getColor(R.color.appointment_add));
		back.setOnClickListener(this);
		start.setOnClickListener(this);
		end.setOnClickListener(this);
		time.setOnClickListener(this);
		sure.setOnClickListener(this);
		timeButton.setOnClickListener(this);

	}

	/**
	 * main distribution of triggers
	 */
	@Override
	public void onClick(View v) {
		// Back opens BaiduMapActivity explicitly and then finishes, so this screen leaves the back
		// stack.
		if (v == back) {
			Intent intent = new Intent(AppointmentActivity.this,
					BaiduMapActivity.class);
			startActivity(intent);
			AnimationUtil.AnimationPushToRight(this);
			finish();

		} else if (v == start) {
			// Flags the search screen as entered for the origin before it starts, and also sends
			// the request code as the extra so both sides agree on which field is being picked.
			TerminalSearchActivity.isAppointStartIn = true;
			Intent intent = new Intent(AppointmentActivity.this,
					TerminalSearchActivity.class);
			intent.putExtra(CODE, REQUEST_CODE_FOR_ORIGIN);
			startActivityForResult(intent, REQUEST_CODE_FOR_ORIGIN);
		} else if (v == end) {
			TerminalSearchActivity.isAppointEndIn = true;
			Intent intent = new Intent(AppointmentActivity.this,
					TerminalSearchActivity.class);
			intent.putExtra(CODE, REQUEST_CODE_FOR_TERMINAL);
			startActivityForResult(intent, REQUEST_CODE_FOR_TERMINAL);
		} else if (v == timeButton) {

			// Seeds the picker with the current moment as text. Calendar months are zero-based, so
			// month index 2 is written as 3, and hour and minute are not zero-padded, so 9:07
			// becomes 9:7.
			Calendar c = Calendar.getInstance();
			Log.d(TAG, c.getTime().toString());
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(

					AppointmentActivity.this, c.get(Calendar.YEAR)
							+ getString(R.string.appointment_year)
							+ (1 + c.get(Calendar.MONTH))
							+ getString(R.string.appointment_month)
							+ c.get(Calendar.DAY_OF_MONTH)
							+ getString(R.string.appointment_day) + " "
							+ c.get(Calendar.HOUR_OF_DAY) + ":"
							+ c.get(Calendar.MINUTE));

			dateTimePicKDialog.dateTimePicKDialog(detailLinearlayout,
					detailRelativelayout, timeButton, detailDay, detailDate,
					detailTime);

		}

		else if (v == time) {

			// Tapping the time row does exactly what tapping the time button does.
			Calendar c = Calendar.getInstance();
			Log.d(TAG, c.getTime().toString());
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(

					AppointmentActivity.this, c.get(Calendar.YEAR)
							+ getString(R.string.appointment_year)
							+ (1 + c.get(Calendar.MONTH))
							+ getString(R.string.appointment_month)
							+ c.get(Calendar.DAY_OF_MONTH)
							+ getString(R.string.appointment_day) + " "
							+ c.get(Calendar.HOUR_OF_DAY) + ":"
							+ c.get(Calendar.MINUTE));

			dateTimePicKDialog.dateTimePicKDialog(detailLinearlayout,
					detailRelativelayout, timeButton, detailDay, detailDate,
					detailTime);

		} else if (v == sure) {
			// When the time is 0 and both points are null, nothing happens, not even a toast.
			// Otherwise the checks run in the order time, origin, destination, and only the first
			// missing item is reported: with a time set but no origin, the origin toast shows even
			// if the destination is missing too.
			if (!(Appointment.getInstance().getDetailTime()==0) || !(Appointment.getInstance().getPointStart()==null) || !(Appointment.getInstance().getPointEnd()== null)) {
				if (Appointment.getInstance().getDetailTime()==0) {
					ToastUtil.showShortToast(
							getString(R.string.appointment_time_cannot_be_null),
							this);
				} else {
					if (Appointment.getInstance().getPointStart()==null) {
						ToastUtil
								.showShortToast(
										getString(R.string.appointment_origin_cannot_be_null),
										this);
					} else {
						if (Appointment.getInstance().getPointEnd() == null) {
							ToastUtil
									.showShortToast(
											getString(R.string.appointment_terminal_cannot_be_null),
											this);
						} else {

							app.status = AppStatus.APPOINTMENT_READY;

							Intent intent = new Intent(
									AppointmentActivity.this,
									BaiduMapActivity.class);
							// The intent only names BaiduMapActivity and carries no data;
							// setResult delivers it with code 24 to whichever activity started
							// this one for a result.
							setResult(RESULT_CODE, intent);

							finish();
						}
					}
				}
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		Log.i("tracelog", "AppointmentActivityrequestCode:" + requestCode
				+ "resultCode:" + resultCode);

		// Only the expected result code for each request is accepted, so any other result, such as
		// a cancelled search, leaves Appointment and the button unchanged.
		if (requestCode == REQUEST_CODE_FOR_ORIGIN
				&& resultCode == 19) {
			Terminal t = (Terminal) data.getSerializableExtra(CODE);
			Log.i("tracelog", t.toString());
			// The address is stored as name, colon, address, while the button shows only the name.
			Appointment.getInstance().setStartAdd(
					(t.getAddressName()) + ":" + t.getAddress()); // 输出地名
			// Coordinates are kept as integer microdegrees, the E6 form that GeoPoint takes.
			Appointment.getInstance().setPointStart(
					new GeoPoint(t.getPointLatE6(), t.getPointLonE6())); // 输出坐标
			start.setText(t.getAddressName());
			start.setTextColor(getResources().getColor(R.color.appointment_add));
		} else if (requestCode == REQUEST_CODE_FOR_TERMINAL
				&& resultCode == 20) {
			Terminal t = (Terminal) data.getSerializableExtra(CODE);

			Appointment.getInstance().setEndAdd(
					(t.getAddressName()) + ":" + t.getAddress()); // 输出地名
			Appointment.getInstance().setPointEnd(
					new GeoPoint(t.getPointLatE6(), t.getPointLonE6())); // 输出坐标
			end.setText(t.getAddressName());
			end.setTextColor(getResources().getColor(R.color.appointment_add));

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
