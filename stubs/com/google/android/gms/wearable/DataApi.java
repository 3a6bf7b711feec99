/* Stand-in for Google Play Services (the host program and a paired watch are not here): only the members the app calls, under their real names. */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class DataApi {
    public interface DataItemResult extends Result {
    }

    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        synchronized (Wearable.dataItems) {
            // Kept only in Wearable.dataItems; no onDataChanged reaches any listener.
            Wearable.dataItems.add(request);
        }
        return new PendingResult<DataItemResult>(() -> Status.RESULT_SUCCESS);
    }
}
