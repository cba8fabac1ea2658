/*
 * Opens the date-time dialog on a Robolectric activity, sets a date (and maybe an hour) on its
 * pickers, presses OK and reads back the EditText it fills. The test checks that the written text
 * copies the form of the text the dialog was opened with.
 */
package com.hf.market.ui;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.hf.mkqdkt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DateTimePickDialogUtilTest {

	/**
	 * An hour below 0 leaves the time picker as the dialog set it. Month 11 in updateDate is
	 * December, because DatePicker counts months from 0.
	 */
	String pick(String init, int hour) {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		EditText edit = new EditText(act);
		new DateTimePickDialogUtil(act, init).dateTimePicKDialog(edit);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) d.findViewById(R.id.date_picker)).updateDate(2020, 11, 6);
		if (hour >= 0)
			((TimePicker) d.findViewById(R.id.time_picker)).setCurrentHour(hour);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Work that the click posted to the main looper has to run before the field is read.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		return edit.getText().toString();
	}

	@Test
	public void writesInTheFormOfTheInitialText() {
		assertEquals("2020年12月6日", pick("2016年1月1日", -1));
		// The minutes, 30, come from the initial text; month and day are zero-padded as they are
		// in it.
		assertEquals("2020-12-06 17:30", pick("2016-01-01 08:30", 17));
	}
}
