// Stand-in for com.wdullaer.materialdatetimepicker.time.TimePickerDialog (3.x API, a framework DialogFragment): shows
// the framework android.app.TimePickerDialog; the chosen time is rounded down to the hour/minute intervals and kept
// between the min and max time before the listener hears it (seconds are 0).
package com.wdullaer.materialdatetimepicker.time;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.TimePicker;

public class TimePickerDialog extends DialogFragment implements android.app.TimePickerDialog.OnTimeSetListener {
    public interface OnTimeSetListener {
        void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second);
    }

    private OnTimeSetListener callBack;
    private int hour, minute;
    private boolean is24HourMode;
    private boolean dismissOnPause;
    private int hourInterval = 1, minuteInterval = 1;
    private int minTime = -1, maxTime = -1;

    public static TimePickerDialog newInstance(OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.callBack = callBack;
        dialog.hour = hourOfDay;
        dialog.minute = minute;
        dialog.is24HourMode = is24HourMode;
        return dialog;
    }

    public void dismissOnPause(boolean dismissOnPause) {
        this.dismissOnPause = dismissOnPause;
    }

    public void setTimeInterval(int hourInterval, int minuteInterval, int secondInterval) {
        // Unlike the library, this stub ignores secondInterval.
        this.hourInterval = Math.max(1, hourInterval);
        this.minuteInterval = Math.max(1, minuteInterval);
    }

    public void setMinTime(int hour, int minute, int second) {
        minTime = hour * 3600 + minute * 60 + second;
    }

    public void setMaxTime(int hour, int minute, int second) {
        maxTime = hour * 3600 + minute * 60 + second;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The framework picker accepts any time; this stub applies intervals and limits only
        // afterwards in onTimeSet, whereas the library's dial restricts the choice itself.
        return new android.app.TimePickerDialog(getActivity(), this, hour, minute, is24HourMode);
    }

    @Override
    public void onTimeSet(TimePicker view, int h, int m) {
        int t = (h - h % hourInterval) * 3600 + (m - m % minuteInterval) * 60;
        if (minTime >= 0 && t < minTime)
            t = minTime;
        if (maxTime >= 0 && t > maxTime)
            t = maxTime;
        if (callBack != null)
            callBack.onTimeSet(this, t / 3600, t / 60 % 60, t % 60);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dismissOnPause)
            dismiss();
    }
}
