/* Stand-in for Google Play Services (the host program and a paired watch are not here): only the members the app calls, under their real names. */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

import java.util.ArrayList;
import java.util.List;

/**
 * The data layer as the app sees it: one paired node, always connected. What the app hands to it
 * is kept in the lists below, where a test or the start command reads it.
 */
public final class Wearable {
    public static final Api<Object> API = new Api<>();
    public static final MessageApi MessageApi = new MessageApi();
    public static final NodeApi NodeApi = new NodeApi();
    public static final DataApi DataApi = new DataApi();
    public static final ChannelApi ChannelApi = new ChannelApi();

    /** Each message sent: {node id, path}. */
    public static final List<String[]> sentMessages = new ArrayList<>();
    /** Each data item put. */
    public static final List<PutDataRequest> dataItems = new ArrayList<>();
    /** Each file sent over a channel: {node id, channel path, file uri}. */
    public static final List<String[]> sentFiles = new ArrayList<>();

    /** The paired device. */
    public static final Node NODE = new Node() {
        @Override
        public String getId() {
            return "paired-node";
        }

        @Override
        public String getDisplayName() {
            return "Paired device";
        }

        @Override
        public boolean isNearby() {
            return true;
        }
    };

    private Wearable() {
    }
}
