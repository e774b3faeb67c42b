package de.brilevia.dataservice.web;

/** Error answer of a web service: its code and its message (Data, the text shown to the user). */
public class WebApplicationException extends Exception {
    public final Integer Code;
    public final String Data;

    public WebApplicationException(Integer code, String message) {
        super(message);
        Code = code;
        Data = message;
    }

    public WebApplicationException(Integer code, Exception cause) {
        super(cause == null ? null : cause.getMessage(), cause);
        Code = code;
        Data = getMessage();
    }
}
