package de.brilevia.modules.basket.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import de.brilevia.modules.erp.repository.ws.data.Address_V1;

/**
 * What the user chose for an order: memo text and the values of shipping mode, stock location and
 * payment mode, the delivery address, and an order id where one is given.
 */
public class OrderOptions implements Parcelable {
    public String Info;
    public String ShippingMode;
    public String StockLocation;
    public String PaymentMode;
    public String OrderId;
    public Address_V1 DeliveryAddress;

    public OrderOptions() {
    }

    protected OrderOptions(Parcel in) {
        Info = in.readString();
        ShippingMode = in.readString();
        StockLocation = in.readString();
        PaymentMode = in.readString();
        OrderId = in.readString();
        DeliveryAddress = (Address_V1) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Info);
        dest.writeString(ShippingMode);
        dest.writeString(StockLocation);
        dest.writeString(PaymentMode);
        dest.writeString(OrderId);
        dest.writeSerializable(DeliveryAddress);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderOptions> CREATOR = new Creator<OrderOptions>() {
        @Override
        public OrderOptions createFromParcel(Parcel in) {
            return new OrderOptions(in);
        }

        @Override
        public OrderOptions[] newArray(int size) {
            return new OrderOptions[size];
        }
    };
}
