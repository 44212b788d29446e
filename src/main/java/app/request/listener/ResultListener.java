/*
 * Callback pair receiving either a typed result with a Bundle, or an error code and message.
 */
package app.request.listener;

import android.os.Bundle;

public interface ResultListener<T> {

    public void onReceive(T json, Bundle widget);

    public void onReceiveFailed(int errorCode, String message);
}
