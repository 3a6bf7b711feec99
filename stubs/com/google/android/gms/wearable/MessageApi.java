/* Stand-in for Google Play Services (the host program and a paired watch are not here): only the members the app calls, under their real names. */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class MessageApi {
    public interface SendMessageResult extends Result {
    }

    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        synchronized (Wearable.sentMessages) {
            // The payload is not kept, and nothing reaches onMessageReceived.
            Wearable.sentMessages.add(new String[] {nodeId, path});
        }
        return new PendingResult<SendMessageResult>(() -> Status.RESULT_SUCCESS);
    }
}
