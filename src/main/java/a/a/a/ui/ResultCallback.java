/*
 * Reports an outcome as either an error code with a message or a success result as a JSON string.
 */
package a.a.a.ui;

public interface ResultCallback {
    void onError(int code, String message);
    void onSuccess(String resultJson);
}
