package de.brilevia.data;

/**
 * A value that is loading, failed with an exception, or holds its data.
 */
public class AsyncData<T> {
    public boolean isLoading;
    public Exception exception;
    public T data;

    public AsyncData(T data) {
        this.data = data;
    }

    public AsyncData(boolean loading) {
        this.isLoading = loading;
    }

    public AsyncData(Exception exception) {
        this.exception = exception;
    }

    /**
     * True when loading has finished without an error and data is present.
     */
    public boolean isValidData() {
        return !isLoading && exception == null && data != null;
    }
}
