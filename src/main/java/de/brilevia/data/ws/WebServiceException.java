package de.brilevia.data.ws;

/** Failure of a web request with its error code. */
public class WebServiceException extends Exception {
    public final int code;

    public WebServiceException(String message, int code) {
        super(message);
        this.code = code;
    }
}
