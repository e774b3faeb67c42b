/*
 * Runs a two-step pick of a date and then a time with the material date and time picker dialogs,
 * writing both choices into the one Date held in the date field. show fixes the start date and the
 * allowed range, then opens the date dialog, whose selectable days come from
 * SimpleDateRangeLimiter plus the optional onDateValidate callback. When a day is picked,
 * onDateSet decides whether the time dialog follows; onDateTimeRange sets the time bounds, and the
 * finished date and time go to onDateTimeSet. The callbacks are read from their fields when each
 * step runs.
 */
package de.brilevia.ui.view;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.ViewGroup;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.date.DateRangeLimiter;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import de.brilevia.app.AppContext;
import de.brilevia.core.F;
import de.brilevia.teccat.core.R;
import de.brilevia.ui.view.generic.StatelessController;

import java.util.Calendar;
import java.util.Date;

public class DateTimePicker extends StatelessController{

    /**
     * Optional per-day filter: returning false disables a day, while a null result or no callback
     * leaves the range check alone to decide.
     */
    F.Function<Date, Boolean> onDateValidate;

    /**
     * Called after a day is picked; only a true result opens the time picker, and null counts as
     * false.
     */
    F.Function<Date, Boolean> onDateSet;
    F.Function<Date, Boolean> onDateTimeSet;
    /**
     * Returns the earliest and latest times for the picked day. Null, or an array whose length is
     * not 2, means no time bounds are set and the date's current time is kept.
     */
    F.Function<Date, Date[]> onDateTimeRange;

    Date date;
    Date minDate;
    Date maxDate;



    public DateTimePicker(AppContext appContext, ViewGroup container) {
        super(appContext, container);
    }

    public void setOnDateValidate(F.Function<Date, Boolean> onDateValidate) {
        this.onDateValidate = onDateValidate;
    }

    public void setOnDateTimeRange(F.Function<Date, Date[]> onDateTimeRange) {
        this.onDateTimeRange = onDateTimeRange;
    }

    public void setOnDateSet(F.Function<Date, Boolean> onDateSet) {
        this.onDateSet = onDateSet;
    }

    public void setOnDateTimeSet(F.Function<Date, Boolean> onDateTimeSet) {
        this.onDateTimeSet = onDateTimeSet;
    }

    /**
     * The tag is stored on the container view under R.id.controller_tag, not in a field of this
     * class.
     */
    public Object getTag(){
        return this.container.getTag(R.id.controller_tag);
    }

    public void setTag(Object tag){
        this.container.setTag(R.id.controller_tag, tag);
    }

    /**
     * Uses now as the lower bound. The upper bound is F.getDate called with the current year,
     * Date's zero-based month plus 3, and the current day of month.
     */
    public void show(Date date){
        Date minDate = Calendar.getInstance().getTime();
        Date maxDate = F.getDate(minDate.getYear()+1900, minDate.getMonth()+3, minDate.getDate());

        show(date, minDate,maxDate);
    }

    public void show(Date date, Date minDate, Date maxDate){
        // The given Date is kept by reference, so picking a day and a time later changes the
        // caller's object in place; null starts from now.
        this.date = date == null ? new Date() : date;

        // With no minimum, the lower bound is time 0, the epoch.
        if(minDate == null){

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(0);

            minDate = calendar.getTime();
        }

        this.minDate = minDate;

        // With no maximum, the upper bound is ten years after the start date: a start in year Y
        // allows up to the same day in year Y+10.
        if(maxDate == null){
            Calendar calendar = F.getDateCalendar(this.date);
            calendar.add(Calendar.YEAR, 10);

            maxDate = calendar.getTime();
        }

        this.maxDate = maxDate;

        showDatePicker();
    }

    @Override
    protected void onDestroy() {

    }

    /**
     * Passes onDateValidate through to the limiter and returns null when no validator is set, so
     * the limiter falls back to treating the day as valid.
     */
    F.Function<Date, Boolean> isDateValid = new F.Function<Date, Boolean>() {
        @Override
        public Boolean perform(Date date) {
            return onDateValidate != null ? onDateValidate.perform(date) : null;
        }
    };

    /**
     * Does the same for onDateTimeRange; the field is read on each call, so a callback set after
     * show is still used.
     */
    F.Function<Date, Date[]> getDateTimeRange = new F.Function<Date, Date[]>() {
        @Override
        public Date[] perform(Date date) {
            return onDateTimeRange != null ? onDateTimeRange.perform(date) : null;
        }
    };

    @Override
    public void refresh() {

    }

    void showDatePicker(){

        DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                // Date stores years as an offset from 1900, so the picker's full year is converted
                // back; monthOfYear is zero-based like Date's month.
                date.setYear(year - 1900);
                date.setMonth(monthOfYear);
                date.setDate(dayOfMonth);

                if(onDateSet != null && F.defaultIfNull(onDateSet.perform(date), false))
                    showTimePicker();
            }
        };


        DatePickerDialog dpd = DatePickerDialog.newInstance(callBack, date.getYear()+ 1900, date.getMonth(), date.getDate());

        // The limiter gets the range captured in show and the isDateValid wrapper, so the
        // validator is asked about each day the dialog checks.
        dpd.setDateRangeLimiter(new SimpleDateRangeLimiter(date,minDate,maxDate,isDateValid));
        dpd.dismissOnPause(true);
        dpd.show(getActivity().getFragmentManager(),DatePickerDialog.class.getName());
    }

    void showTimePicker(){

        Date[] dateTimeRange = getDateTimeRange != null ? getDateTimeRange.perform(date) : null;

        if(dateTimeRange != null && dateTimeRange.length == 2){

            Date min = dateTimeRange[0];

            // When F.equalsDate reports the date unequal to now, the start time becomes the range
            // minimum. Otherwise the time rounds up to a half-hour mark: 14:00 and 14:10 become
            // 14:30, 14:30 stays, and 14:45 becomes 15:00.
            if(!F.equalsDate(date,new Date())){

                date.setHours(min.getHours());
                date.setMinutes(min.getMinutes());

            }
            else if(date.getMinutes() <= 30){

                date.setMinutes(30);

            } else {
                date.setHours(date.getHours()+1);
                date.setMinutes(0);
            }

        }

        TimePickerDialog.OnTimeSetListener callBack = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {

                // Hour and minute are written only when a listener exists, and the seconds from
                // the dialog are ignored.
                if(onDateTimeSet != null){

                    date.setHours(hourOfDay);
                    date.setMinutes(minute);

                    if(onDateTimeSet != null)
                        onDateTimeSet.perform(date);
                }
            }
        };

        TimePickerDialog tpd = TimePickerDialog.newInstance(callBack, date.getHours(), date.getMinutes(), true);

        tpd.dismissOnPause(true);
        // The steps are 1 hour, 30 minutes and 60 seconds, so the selectable minutes are 0 and 30.
        tpd.setTimeInterval(1,30,60);



        if(dateTimeRange != null && dateTimeRange.length == 2){

            Date minTime = dateTimeRange[0];
            Date maxTime = dateTimeRange[1];

            tpd.setMinTime(minTime.getHours(), minTime.getMinutes(), 0);

            // The upper bound is the range end minus 30 minutes, so an end of 18:00 gives a last
            // selectable time of 17:30.
            Date lastStart = new Date(maxTime.getTime() - 1000L * 60 * 30);

            tpd.setMaxTime(lastStart.getHours(),lastStart.getMinutes(), 0);

        }

        tpd.show(getActivity().getFragmentManager(),TimePickerDialog.class.getName());
    }

    /**
     * Limits the date dialog to the span from min to max, including both end days, then defers to
     * the optional validity function.
     */
    static class SimpleDateRangeLimiter implements DateRangeLimiter {

        Date date;
        Calendar start;
        Calendar end;
        F.Function<Date,Boolean> isDateValid;

        SimpleDateRangeLimiter(Date date, Date min, Date max, F.Function<Date, Boolean> isDateValid){

            this.date = date;

            this.start = F.getDateCalendar(min);
            this.end = F.getDateCalendar(max);

            this.isDateValid = isDateValid;
        }

        @Override
        public int getMinYear() {
            return getStartDate().get(Calendar.YEAR);
        }

        @Override
        public int getMaxYear() {
            return getEndDate().get(Calendar.YEAR);
        }

        @Override
        public Calendar getStartDate() {
            return start;
        }

        @Override
        public Calendar getEndDate() {
            return end;
        }

        @Override
        public boolean isOutOfRange(int year, int month, int day) {
            // A day is in range when it lies strictly between the bounds or when F.equalsDate
            // matches it to either bound, so both end days pass even though before and after
            // exclude them. Only in-range days are passed to isDateValid, whose null answer counts
            // as valid.
            Date date = F.getDate(year,month,day);

            boolean valid = date.before(getEndDate().getTime()) && date.after(getStartDate().getTime());

            if(!valid)
                valid = F.equalsDate(date,getStartDate().getTime()) || F.equalsDate(date,getEndDate().getTime());

            if(valid){
                Boolean dateValid = isDateValid != null ? isDateValid.perform(date) : null;

                valid = F.defaultIfNull(dateValid, true);
            }

            return !valid;
        }

        /**
         * Tries the given day and up to seven following days, advancing the passed Calendar in
         * place, and returns the first in-range day. If all eight fail, it returns the day after
         * the last one tried.
         */
        public Calendar setToNearestDate(Calendar day) {
            for (int i = 0; i <= 7; i++) {
                if (!isOutOfRange(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))) {
                    return day;
                }
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            return day;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {

        }

        public static final Parcelable.Creator<SimpleDateRangeLimiter> CREATOR = new Parcelable.Creator<SimpleDateRangeLimiter>() {
            @Override
            public SimpleDateRangeLimiter createFromParcel(Parcel parcel) {
                return new SimpleDateRangeLimiter(parcel);
            }

            @Override
            public SimpleDateRangeLimiter[] newArray(int size) {
                return new SimpleDateRangeLimiter[size];
            }
        };

        protected SimpleDateRangeLimiter(Parcel in) {

        }
    }
}
