/* Stand-in for Google Play Services (the host program and a paired watch are not here): only the members the app calls, under their real names. */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        // Only codes 0 and 2 get names here; the real class names every known code.
        return "ConnectionResult{statusCode=" + (errorCode == SERVICE_VERSION_UPDATE_REQUIRED
                ? "SERVICE_VERSION_UPDATE_REQUIRED" : errorCode == SUCCESS ? "SUCCESS" : "UNKNOWN_ERROR_CODE(" + errorCode + ")") + "}";
    }
}
