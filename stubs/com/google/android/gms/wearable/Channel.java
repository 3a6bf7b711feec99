/* Stand-in for Google Play Services (the host program and a paired watch are not here): only the members the app calls, under their real names. */
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** A channel to a node; one that the host hands to the listener carries the file it delivers. */
public class Channel {
    private final String nodeId;
    private final String path;
    private final Uri incomingFile;

    public Channel(String nodeId, String path, Uri incomingFile) {
        this.nodeId = nodeId;
        this.path = path;
        this.incomingFile = incomingFile;
    }

    public String getPath() {
        return path;
    }

    public PendingResult<Status> sendFile(GoogleApiClient client, Uri uri) {
        synchronized (Wearable.sentFiles) {
            // Nothing is transferred; the file uri is only recorded in Wearable.sentFiles.
            Wearable.sentFiles.add(new String[] {nodeId, path, uri.toString()});
        }
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    /** Writes the incoming file to the given file uri. */
    public PendingResult<Status> receiveFile(GoogleApiClient client, Uri uri, boolean append) {
        // The copy ends before this returns; Play Services receives asynchronously and reports
        // completion through onInputClosed.
        try (InputStream in = new FileInputStream(incomingFile.getPath());
             OutputStream out = new FileOutputStream(uri.getPath(), append)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new PendingResult<>(Status.RESULT_SUCCESS);
        } catch (IOException | NullPointerException e) {
            return new PendingResult<>(new Status(8));
        }
    }
}
