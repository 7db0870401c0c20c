/*
 * Builds and shows a booking-time dialog. The pickers are seeded by parsing the given display
 * string with the same year, month and day suffix strings. OK formats the picked moment into three
 * views, swaps the time button for the detail layouts and writes epoch milliseconds into the
 * shared Appointment. Cancel changes nothing.
 */
package net.dorlevik.cab.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.dorlevik.cab.R;
import net.dorlevik.cab.bean.Appointment;

/**
 * Date and time picker for a booking. The pickers start at initDateTime ("2014年5月3日 14:7", built
 * with the appointment_year/month/day strings); OK shows the choice in the given views and stores
 * it as the booking time.
 */
public class DateTimePickDialogUtil {

	private Activity activity;
	private String initDateTime;

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public AlertDialog dateTimePicKDialog(final LinearLayout detailLinearlayout,
			final RelativeLayout detailRelativelayout, final Button timeButton,
			final TextView detailDay, final TextView detailDate, final TextView detailTime) {
		View view = activity.getLayoutInflater().inflate(R.layout.timerpicjer, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datepicker);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timepicker);
		// One pattern serves both the parse and the date label, so the two always agree on the
		// suffixes.
		final String monthDay = "M" + activity.getString(R.string.appointment_month) + "d"
				+ activity.getString(R.string.appointment_day);
		final Calendar calendar = Calendar.getInstance();
		// If the text does not match, the error is printed and the calendar keeps the current
		// time, so the pickers open at now.
		try {
			calendar.setTime(new SimpleDateFormat("yyyy" + activity.getString(R.string.appointment_year)
					+ monthDay + " H:m", Locale.CHINA).parse(initDateTime));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Calendar months are 0-based, as DatePicker expects, so they pass through unchanged.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.appointment_what_time)
				.setView(view)
				.setPositiveButton(R.string.yesbutton, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface d, int which) {
						// Seconds and milliseconds are zeroed so the stored time is a whole
						// minute: picking 14:07 stores 14:07:00.000.
						calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
						calendar.set(Calendar.MILLISECOND, 0);
						Date date = calendar.getTime();
						// EEEE with Locale.CHINA gives the weekday name in Chinese whatever the
						// device language.
						detailDay.setText(new SimpleDateFormat("EEEE", Locale.CHINA).format(date));
						detailDate.setText(new SimpleDateFormat(monthDay, Locale.CHINA).format(date));
						detailTime.setText(new SimpleDateFormat("HH:mm", Locale.CHINA).format(date));
						timeButton.setVisibility(View.GONE);
						detailLinearlayout.setVisibility(View.VISIBLE);
						detailRelativelayout.setVisibility(View.VISIBLE);
						Appointment.getInstance().setDetailTime(date.getTime());
					}
				}).setNegativeButton(R.string.cancelbutton, null).create();
		// The dialog is shown here and also returned, so the caller can dismiss it.
		dialog.show();
		return dialog;
	}
}
