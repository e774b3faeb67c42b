/*
 * Holds either the failure of a calculation or its time and price. The exception constructor
 * leaves time null and both values 0. As a Parcelable it writes its four fields in a fixed order,
 * and the Parcel constructor reads them back in that same order.
 */
package de.brilevia.modules.basket.repairTimes;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.modules.settings.CurrencyFormatter;

import java.text.DecimalFormat;

/**
 * A calculated time (hours) and price, or the exception the calculation failed with. time is the
 * display text of the time, e.g. "1.5 h".
 */
public class TimePrice implements Parcelable {
    public Exception exception;
    public String time;
    public double timeValue;
    public double priceValue;

    public TimePrice(Exception exception) {
        this.exception = exception;
    }

    public TimePrice(double timeValue, double priceValue) {
        this.timeValue = timeValue;
        this.priceValue = priceValue;
        // The pattern keeps at most two decimals and drops trailing zeros, so 1.5 gives "1.5 h"
        // and 2.0 gives "2 h". The decimal separator follows the default locale.
        this.time = new DecimalFormat("#.## h").format(timeValue);
    }

    /**
     * The price in the default currency.
     */
    public String getPrice(CurrencyFormatter formatter) {
        return formatter.format(priceValue);
    }

    protected TimePrice(Parcel in) {
        // Must read in the same order as writeToParcel. The exception travels through Java
        // serialization.
        exception = (Exception) in.readSerializable();
        time = in.readString();
        timeValue = in.readDouble();
        priceValue = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(exception);
        dest.writeString(time);
        dest.writeDouble(timeValue);
        dest.writeDouble(priceValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TimePrice> CREATOR = new Creator<TimePrice>() {
        @Override
        public TimePrice createFromParcel(Parcel in) {
            return new TimePrice(in);
        }

        @Override
        public TimePrice[] newArray(int size) {
            return new TimePrice[size];
        }
    };
}
