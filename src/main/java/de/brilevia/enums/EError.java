package de.brilevia.enums;

/** Error codes reported by background tasks. */
public enum EError {
    HttpError(1);

    final int code;

    EError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
