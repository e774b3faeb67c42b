/*
 * The single ERP context id; Gson writes it as "2" and also reads the constant's name.
 */
package de.brilevia.enums.erp;

import com.google.gson.annotations.SerializedName;

import de.brilevia.object.EnumHelper;

/** Context id sent with ERP requests. */
public enum EContextId implements EnumHelper.CodeEnum {
    @SerializedName(value = "2", alternate = "ContextID_2")
    ContextID_2(2);

    private final int code;

    EContextId(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
