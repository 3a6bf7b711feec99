/* Stand-in for Google Play Services (the host program and a paired watch are not here): only the members the app calls, under their real names. */
package com.google.android.gms.wearable;

import android.net.Uri;

/** A data item to put; the stand-in delivers it as is, so it is a DataItem too. */
public class PutDataRequest extends DataItem {
    PutDataRequest(Uri uri, DataMap dataMap) {
        super(uri, dataMap);
    }
}
