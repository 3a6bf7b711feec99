/* Stand-in for Google Play Services (the host program and a paired watch are not here): only the members the app calls, under their real names. */
package com.google.android.gms.common.api;

public final class Api<O> {
}
