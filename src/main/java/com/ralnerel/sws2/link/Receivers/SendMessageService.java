/*
 * Service that carries messages, files and data items from this device to paired Wearable nodes.
 * onCreate stores the application context and this instance in static fields, builds the shared
 * GoogleApiClient and registers a local receiver that turns "SendMessageService" broadcasts into
 * sends. Static entry points then start AsyncTasks: SendMessageTask for text and SendFileTask for
 * files over a channel. StartMessageTask announces "/start" to every connected node each time a
 * client is built. Because connectApiClient builds on serviceInstance, the service must be created
 * before any static send is used.
 */
package com.ralnerel.sws2.link.Receivers;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.ralnerel.sws2.smartwearapp.AppGlobals;
import com.ralnerel.sws2.smartwearapp.AppUtils;
import com.ralnerel.sws2.smartwearapp.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds static state shared with SendFileTask, StartMessageTask, NodeConnectCallback and
 * PlayServicesErrorListener. The three connection callbacks only toggle isConnected.
 */
public class SendMessageService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private final int stateDisconnected = 0;
    private final int stateConnected = 1;
    /**
     * Id of the node that files go to; SendFileTask writes it from the first connected node.
     */
    static String nodeId = null;
    /**
     * Replaced by each connectApiClient call and shared by all send tasks.
     */
    static GoogleApiClient apiClient = null;
    /**
     * Gates sendMessage: it is set true at the end of onCreate and false in onDestroy.
     */
    public static Boolean isRunning = false;
    Boolean isEnabled = true;
    /**
     * Set by NodeConnectCallback when a "/start" send completes.
     */
    static Node connectedNode = null;
    static Context appContext = null;
    static String logTag = "";

    static int messageCount = 0;
    private static Context serviceInstance;
    static String lastSentPath;
    private boolean isConnected = false;
    private Context activityContext;
    private List pendingMessages;
    Boolean isHandlingSend = false;
    Boolean isReceiverRegistered = false;

    public SendMessageService() {
    }

    /**
     * Created with this instance so that its sends reach this service's sendTestImage and
     * sendWebPage.
     */
    private BroadcastReceiver messageReceiver = new SendMessageReceiver(this);

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.logEvent(appContext, logTag, "SendMessageService", "starting");
        appContext = getApplicationContext();
        serviceInstance = this;
        activityContext = AppGlobals.context;
        pendingMessages = new ArrayList();
        // This call must follow the assignment of serviceInstance above, which it uses as the
        // builder context.
        connectApiClient();

        if (!isReceiverRegistered) {
            AppUtils.logEvent(appContext, logTag, "SendMessageService", "registerReceiver");
            // LocalBroadcastManager delivers only broadcasts sent inside this app through the same
            // manager.
            LocalBroadcastManager.getInstance(appContext).registerReceiver(
                    messageReceiver, new IntentFilter("SendMessageService"));
            isReceiverRegistered = true;
        }
        else AppUtils.logEvent(appContext, logTag, "SendMessageService", "already registerReceiver");

        AppUtils.setBooleanPref(this, "SendMessageServiceOn", true);
        isRunning = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppUtils.logEvent(appContext, logTag, "SendMessageService", "onStartCommand");
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.saveBooleanPref(appContext, "SendMessageServiceRunning", false);
        AppUtils.setBooleanPref(appContext, "SendMessageServiceOn", false);
        // later messages are dropped, and the next instance registers and connects its own
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(messageReceiver);
        isRunning = false;
        // isRunning is already false here, so sendMessage ignores requests while the client is
        // disconnected.
        apiClient.disconnect();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private static void sendStartMessages() {
        // execute() runs on AsyncTask's serial executor, unlike the thread pool used for messages
        // and files.
        new StartMessageTask().execute();
    }

    /**
     * Each call builds and connects a new client, overwrites the static reference and then starts
     * the "/start" announcement.
     */
    static void connectApiClient() {
        apiClient = new GoogleApiClient.Builder(serviceInstance)
                .addApi(Wearable.API)
                .addOnConnectionFailedListener(new PlayServicesErrorListener())
                .build();

        apiClient.connect();
        sendStartMessages();
    }

    public static void sendMessage(String incomingmessage) {
        AppUtils.logBoolean(logTag, "sendMessage mGoogleApiClient == null", apiClient == null);
        AppUtils.logBoolean(logTag, "sendMessage isrunningl", isRunning);
        // When the service is not running, the message is dropped; when no client exists yet, only
        // a connection is started and this message is not sent.
        if (isRunning) {
            if (apiClient == null) {

            connectApiClient();
            } else {
                sendMessageAsync(incomingmessage);
            }
        }
    }

    public static void sendMessageAsync(String incomingmessage) {
        try {
            // THREAD_POOL_EXECUTOR lets several sends run in parallel; an exception while starting
            // the task is logged and the message is lost.
            new SendMessageTask(incomingmessage).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        } catch (Exception e) {
            AppUtils.logDebug(logTag, "sendMessage3 Exception", e.toString());
        }
    }

    final void sendTestImage() {
        PutDataMapRequest dataMap = PutDataMapRequest.create("/testpic");
        dataMap.getDataMap().putString("titre", "here is the pic");
        // The timestamp makes each request differ from the stored item, so DataApi reports a
        // change even when the image is the same.
        dataMap.getDataMap().putString("time", AppUtils.getTimestamp());
        Bitmap bitmap = AppUtils.getBitmapByName(appContext, "whatsappicone");
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
        dataMap.getDataMap().putByteArray("BACKGROUND_IMAGE", outputStream.toByteArray());

        PutDataRequest request = dataMap.asPutDataRequest();
        Wearable.DataApi.putDataItem(apiClient, request).setResultCallback(new AskWatchCallback(this));
    }

    final void sendWebPage() {
        // Publishes the cached page string with a timestamp under "/newwebpage", for the same
        // change-detection reason as the test image.
        String webpage = AppUtils.getCachedString(appContext, R.string.webcache, R.string.webpage);
        PutDataMapRequest dataMap = PutDataMapRequest.create("/newwebpage");
        dataMap.getDataMap().putString("webpage", webpage);
        dataMap.getDataMap().putString("time", AppUtils.getTimestamp());

        PutDataRequest request = dataMap.asPutDataRequest();
        Wearable.DataApi.putDataItem(apiClient, request).setResultCallback(new SendWebPageCallback(this));
    }

    @Override
    public void onConnected(Bundle bundle) {
        isConnected = true;
    }

    @Override
    public void onConnectionSuspended(int cause) {
        isConnected = false;
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        isConnected = false;
    }

    public static void sendOverChannel(String path) {
        AppUtils.logDebug(logTag, "sendOverChannel path", path);
        // The path is used twice: it is resolved to a file Uri for the contents, and it is passed
        // as the channel path the receiving node sees.
        Uri uri = AppUtils.getFileUri(path);
        try {
            new SendFileTask(path, uri).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        } catch (Exception e) {
            AppUtils.logDebug(logTag, "sendMessage3 Exception", e.toString());
        }
    }
}
