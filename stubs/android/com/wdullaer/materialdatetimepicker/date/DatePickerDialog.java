// Stand-in for com.wdullaer.materialdatetimepicker.date.DatePickerDialog (3.x API, a framework DialogFragment): shows
// the framework android.app.DatePickerDialog bounded by the limiter's start and end; a day the limiter rejects is moved
// to its nearest allowed day before the listener hears it (months count from 0).
package com.wdullaer.materialdatetimepicker.date;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerDialog extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {
    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener callBack;
    private int year, month, day;
    private DateRangeLimiter limiter;
    private boolean dismissOnPause;

    public static DatePickerDialog newInstance(OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.callBack = callBack;
        dialog.year = year;
        dialog.month = monthOfYear;
        dialog.day = dayOfMonth;
        return dialog;
    }

    public void setDateRangeLimiter(DateRangeLimiter dateRangeLimiter) {
        limiter = dateRangeLimiter;
    }

    public void dismissOnPause(boolean dismissOnPause) {
        this.dismissOnPause = dismissOnPause;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The real library draws its own calendar and does not let a rejected day be picked; here
        // the framework picker is bounded only by start and end, and onDateSet moves a rejected
        // day instead.
        android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(getActivity(), this, year, month, day);
        if (limiter != null) {
            dialog.getDatePicker().setMinDate(limiter.getStartDate().getTimeInMillis());
            dialog.getDatePicker().setMaxDate(limiter.getEndDate().getTimeInMillis());
        }
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int y, int m, int d) {
        if (limiter != null && limiter.isOutOfRange(y, m, d)) {
            Calendar c = Calendar.getInstance();
            c.set(y, m, d);
            c = limiter.setToNearestDate(c);
            y = c.get(Calendar.YEAR);
            m = c.get(Calendar.MONTH);
            d = c.get(Calendar.DAY_OF_MONTH);
        }
        if (callBack != null)
            callBack.onDateSet(this, y, m, d);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dismissOnPause)
            dismiss();
    }
}
