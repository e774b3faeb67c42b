package de.brilevia.enums.erp;

import com.google.gson.annotations.SerializedName;

import de.brilevia.object.EnumHelper;

/** Kind of an ERP price: purchase (ek), sales (vk) or promotion. Read from JSON by code or name. */
public enum EPriceCode implements EnumHelper.CodeEnum {
    @SerializedName(value = "0", alternate = "unbekannt")
    unbekannt(0),
    @SerializedName(value = "1", alternate = "ek")
    ek(1),
    @SerializedName(value = "2", alternate = "vk")
    vk(2),
    @SerializedName(value = "3", alternate = "promotion")
    promotion(3);

    private final int code;

    EPriceCode(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }

    /** The constant with this code, unbekannt for an unknown code. */
    public static EPriceCode get(int code) {
        for (EPriceCode value : values()) {
            if (value.code == code)
                return value;
        }
        return unbekannt;
    }
}
