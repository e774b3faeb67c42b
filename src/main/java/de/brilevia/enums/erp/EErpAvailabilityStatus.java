package de.brilevia.enums.erp;

import com.google.gson.annotations.SerializedName;

import de.brilevia.object.EnumHelper;

/** Availability of an article in the ERP; code 1 means available. Read from JSON by code or name. */
public enum EErpAvailabilityStatus implements EnumHelper.CodeEnum {
    @SerializedName(value = "0", alternate = "unbekannt")
    unbekannt(0),
    @SerializedName(value = "1", alternate = "verfuegbar")
    verfuegbar(1),
    @SerializedName(value = "2", alternate = "teilweiseVerfuegbar")
    teilweiseVerfuegbar(2),
    @SerializedName(value = "3", alternate = "nichtVerfuegbar")
    nichtVerfuegbar(3);

    private final int code;

    EErpAvailabilityStatus(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
