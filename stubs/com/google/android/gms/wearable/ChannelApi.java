/* Stand-in for Google Play Services (the host program and a paired watch are not here): only the members the app calls, under their real names. */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class ChannelApi {
    public interface OpenChannelResult extends Result {
        Channel getChannel();
    }

    public PendingResult<OpenChannelResult> openChannel(GoogleApiClient client, String nodeId, String path) {
        // Any node id gives a successful channel, and no connection to that node is made.
        final Channel channel = new Channel(nodeId, path, null);
        return new PendingResult<OpenChannelResult>(new OpenChannelResult() {
            @Override
            public Channel getChannel() {
                return channel;
            }

            @Override
            public Status getStatus() {
                return Status.RESULT_SUCCESS;
            }
        });
    }
}
