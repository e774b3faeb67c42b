package de.brilevia.dataservice.web;

/**
 * The answer of a web service call: its data and message, or the exception it failed with, and
 * how long the request took.
 */
public class WebResponse<T> {
    private final long duration;
    private final T data;
    private final String message;
    private final Exception exception;

    public WebResponse(long duration, T data, String message) {
        this.duration = duration;
        this.data = data;
        this.message = message;
        this.exception = null;
    }

    public WebResponse(Exception exception, long duration) {
        this.duration = duration;
        this.data = null;
        this.message = null;
        this.exception = exception;
    }

    public long getDuration() {
        return duration;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public Exception getException() {
        return exception;
    }
}
