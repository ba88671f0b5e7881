/*
 * Builds and shows a dialog with a date picker above a 24-hour time picker, both set from the
 * start text in the pattern yyyy年MM月dd日 HH:mm. One Calendar carries the start values into the
 * pickers and, on 确定, the picked values back out, and the field then receives them in the same
 * pattern.
 */
package com.galvitia.nanchuanfacecard.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * A date and time dialog that starts at the given text; OK writes the choice into the field.
 */
public class DateTimePickDialogUtil {
    private final Activity activity;
    private final String initDateTime;
    /**
     * The start text is parsed and the chosen time is written with this one pattern, so a value
     * written by 确定 reads back correctly when passed in as the next start.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    public AlertDialog dateTimePicKDialog(final EditText inputDate) {
        final Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(initDateTime));
        } catch (ParseException | NullPointerException e) {
            // an unreadable start leaves the dialog at now
        }
        final DatePicker datePicker = new DatePicker(activity);
        // Calendar months count from 0, and DatePicker takes the same numbering, so the month
        // passes through unchanged.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        final TimePicker timePicker = new TimePicker(activity);
        timePicker.setIs24HourView(true);
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(datePicker);
        layout.addView(timePicker);
        // The title shows the start text as given, even when it could not be parsed; show()
        // already displays the dialog, so the caller receives it open.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(initDateTime)
                .setView(layout)
                .setPositiveButton("确定", (d, which) -> {
                    calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                            timePicker.getHour(), timePicker.getMinute());
                    inputDate.setText(format.format(calendar.getTime()));
                })
                .setNegativeButton("取消", null)
                .show();
        return dialog;
    }
}
