package de.brilevia.data.task;

/** Result of a background task: success, or an error code (EError). */
public interface MethodCallback {
    void onResponse();

    void onError(int errorCode);
}
