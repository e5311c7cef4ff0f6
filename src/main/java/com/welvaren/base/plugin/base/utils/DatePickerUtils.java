package com.welvaren.base.plugin.base.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * A date picker for a birth date: it opens on the date given ("yyyy-MM-dd", or the latest date
 * allowed), and lets no one pick a date that makes them younger than the minimum age.
 */
public class DatePickerUtils {

    public interface DateSelectListener {
        /**
         * month is 1 to 12; text is the date as "yyyy-MM-dd".
         */
        void onDateSelected(int year, int month, int day, String text);
    }

    public static void showDatePicker(Context context, String current, int minAge, String title, final DateSelectListener listener) {
        Calendar latest = Calendar.getInstance();
        latest.add(Calendar.YEAR, -minAge);
        Calendar start = (Calendar) latest.clone();
        if (current != null) {
            String[] parts = current.trim().split("[-/]");
            if (parts.length == 3) {
                try {
                    start.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
                } catch (NumberFormatException e) {
                    start = (Calendar) latest.clone();
                }
            }
        }
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                if (listener != null) {
                    String text = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
                    listener.onDateSelected(year, month + 1, dayOfMonth, text);
                }
            }
        }, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(latest.getTimeInMillis());
        if (title != null) {
            dialog.setTitle(title);
        }
        dialog.show();
    }
}
