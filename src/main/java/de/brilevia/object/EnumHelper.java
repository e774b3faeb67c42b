package de.brilevia.object;

/** Enums stored by a code of their own. */
public class EnumHelper {
    public interface CodeEnum {
        int getCode();
    }

    /** The constant with that code; null for an unknown code. */
    public static <E extends CodeEnum> E fromCode(int code, Class<E> cls) {
        E[] constants = cls.getEnumConstants();
        if (constants != null)
            for (E constant : constants)
                if (constant.getCode() == code) return constant;
        return null;
    }
}
