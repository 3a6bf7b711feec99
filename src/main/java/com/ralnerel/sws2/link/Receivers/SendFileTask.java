package com.ralnerel.sws2.link.Receivers;

import android.net.Uri;
import android.os.AsyncTask;

import com.google.android.gms.wearable.f;
import com.google.android.gms.wearable.t;
import com.google.android.gms.wearable.v;
import com.google.android.gms.wearable.z;

import java.util.List;

/**
 * Runs on the thread pool, started by SendMessageService.sendOverChannel.
 */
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
            // connectApiClient assigns apiClient itself, so the field is set when it returns.
            if (SendMessageService.apiClient == null) {

                SendMessageService.connectApiClient();
            }
            if (SendMessageService.apiClient.d()) {
                v nodes = (v) z.d.a(SendMessageService.apiClient).a();
                List  listNodes = nodes.b();
                // nodeId is refreshed from the first listed node. When the list is empty, the
                // previous static nodeId is kept and reused.
                if (listNodes.size() > 0) {
                    t node = (t) listNodes.get(0);
                    SendMessageService.nodeId = node.a();
                }
                // If no node was ever found, the file is silently not sent.
                if (SendMessageService.nodeId != null) {
                    // open a channel to the node and send the file over it
                    final f channelResult =
                            (f) z.e.a(SendMessageService.apiClient, SendMessageService.nodeId, path).a();
                    channelResult.b().a(SendMessageService.apiClient, uri);
                }
            }
            return null;
        }
    }
