/* Stand-in for Crashlytics, a crash-report service that is not here: it reports nothing. */
package com.crashlytics.android;

public class Crashlytics extends io.fabric.sdk.android.Kit {
}
