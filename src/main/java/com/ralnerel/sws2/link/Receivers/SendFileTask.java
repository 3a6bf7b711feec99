/*
 * Background task that sends one file to a paired node over a Wearable channel opened with the
 * given path. It reads and updates SendMessageService's static client and nodeId, so the service
 * must have been created first.
 */
package com.ralnerel.sws2.link.Receivers;

import android.net.Uri;
import android.os.AsyncTask;

import com.google.android.gms.wearable.ChannelApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.List;

final class SendFileTask extends AsyncTask<Void, Void, Void> {

        final String path;
        final Uri uri;
        SendFileTask(String path, Uri uri)
        {
            super();
            this.path = path;
            this.uri = uri;
        }

        @Override
        protected Void doInBackground(Void... ignored){
            if (SendMessageService.apiClient == null) {

                SendMessageService.connectApiClient();
            }
            // connect() returns before the connection is made, so right after a new client is
            // built this check can fail and nothing is sent.
            if (SendMessageService.apiClient.isConnected()) {
                // await() blocks until the node list arrives, which is why this runs off the main
                // thread.
                NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(SendMessageService.apiClient).await();
                List  listNodes = nodes.getNodes();
                if (listNodes.size() > 0) {
                    Node node = (Node) listNodes.get(0);
                    SendMessageService.nodeId = node.getId();
                }
                // With no connected nodes, the nodeId left by an earlier call is still used.
                if (SendMessageService.nodeId != null) {
                    // open a channel to the node and send the file over it
                    final ChannelApi.OpenChannelResult channelResult =
                            Wearable.ChannelApi.openChannel(SendMessageService.apiClient, SendMessageService.nodeId, path).await();
                    channelResult.getChannel().sendFile(SendMessageService.apiClient, uri);
                }
            }
            return null;
        }
    }
