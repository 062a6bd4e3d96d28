package com.rentalia.socialnet.util;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

/**
 * A time picker that does not go below a minimum time: a time earlier than the one given to
 * setMin is moved back up to it while the user picks.
 */
public class TimeLimit extends TimePickerDialog {

    private int minHour = -1;
    private int minMinute = -1;

    public TimeLimit(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        super(context, listener, hourOfDay, minute, is24HourView);
    }

    public void setMin(int hour, int minute) {
        minHour = hour;
        minMinute = minute;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        if (hourOfDay < minHour || (hourOfDay == minHour && minute < minMinute)) {
            view.setHour(minHour);
            view.setMinute(minMinute);
            return;
        }
        super.onTimeChanged(view, hourOfDay, minute);
    }
}
