/*
 * Builds a SimpleDateFormat from the example text, parses that text into the pickers' starting
 * value, and formats the picked value back with the same pattern. dateTimePicKDialog must run
 * before onClick, because it creates the pickers and records the target field. The time picker
 * shows only when the text has more than three digit runs.
 */
package com.hf.market.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.hf.mkqdkt.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A date (and time) picker dialog that writes the picked value into an EditText in the form of
 * the initial text, e.g. "2016年1月1日" or "2016-01-01 08:30".
 */
public class DateTimePickDialogUtil implements DialogInterface.OnClickListener {

	/** The fields that the initial text's runs of digits stand for, in order. */
	private static final String FIELDS = "yMdHms";

	private Activity activity;

	private String initDateTime;

	private SimpleDateFormat format;

	private boolean hasTime;

	private DatePicker datePicker;

	private TimePicker timePicker;

	private EditText inputDate;

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
		// each run of digits becomes its field, as wide as written; the rest is kept literally
		StringBuilder pattern = new StringBuilder();
		// For "2016-01-01 08:30" the pattern becomes yyyy'-'MM'-'dd' 'HH':'mm, with each separator
		// quoted. hasTime is true because five digit runs were seen.
		Matcher m = Pattern.compile("(\\d+)|(\\D+)").matcher(initDateTime);
		int field = 0;
		while (m.find()) {
			// Digit runs beyond the sixth are quoted as literal text instead of becoming fields.
			if (m.group(1) != null && field < FIELDS.length()) {
				for (int i = 0; i < m.group(1).length(); i++)
					pattern.append(FIELDS.charAt(field));
				field++;
			} else {
				// A single quote in the text is doubled, so it stays a literal quote inside the
				// pattern.
				pattern.append('\'').append(m.group().replace("'", "''")).append('\'');
			}
		}
		format = new SimpleDateFormat(pattern.toString(), Locale.CHINA);
		hasTime = field > 3;
	}

	public void dateTimePicKDialog(EditText inputDate) {
		this.inputDate = inputDate;
		View view = activity.getLayoutInflater().inflate(R.layout.ui_date_time_pick, null);
		datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		timePicker = (TimePicker) view.findViewById(R.id.time_picker);

		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(initDateTime));
		} catch (ParseException e) {
			// an unreadable initial text starts from now
		}
		datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
		if (hasTime) {
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
		} else {
			timePicker.setVisibility(View.GONE);
		}

		new AlertDialog.Builder(activity).setTitle(hasTime ? "选择日期时间" : "选择日期").setView(view)
				.setPositiveButton("设置", this).setNegativeButton("取消", null).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Calendar c = Calendar.getInstance();
		// Clearing first zeroes the seconds, and for a date-only format also the hours and
		// minutes, so only picked values are written.
		c.clear();
		c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
		if (hasTime) {
			c.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
			c.set(Calendar.MINUTE, timePicker.getCurrentMinute());
		}
		inputDate.setText(format.format(c.getTime()));
	}
}
