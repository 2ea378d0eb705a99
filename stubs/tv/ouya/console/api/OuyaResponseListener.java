package tv.ouya.console.api;

import android.os.Bundle;

/** Stand-in for the OUYA ODK's store listener: how the store answers a request. */
public interface OuyaResponseListener<T> {
    void onSuccess(T result);
    void onFailure(int errorCode, String errorMessage, Bundle errorBundle);
    void onCancel();
}
