/*
 * Receives Wearable data-layer traffic from the paired node and turns it into app state, stored
 * files and UI updates. Changed data items are routed by path, messages lose their counter suffix
 * and are dispatched by content in processMessage, and channels stream an audio or photo file to
 * external storage. onChannelOpened and onInputClosed share state: the open stores the session,
 * receivedFilePath and the title under "incomingwhatsappmessage", and the close reads them back,
 * so each close acts on the latest open. The GoogleApiClient connected in onCreate is the one
 * channel.receiveFile uses, and it is disconnected in onDestroy.
 */
package com.ralnerel.sws2.smartwearapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Channel;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.ralnerel.sws2.link.notification.MessageRecord;
import com.ralnerel.sws2.link.notification.NotificationItem;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class DataLayerListenerService extends WearableListenerService implements GoogleApiClient.ConnectionCallbacks {
	private static final String TAG = "DataLayerSample";
	public static Context appContext;
	String logTag =  "";
	Boolean isEnabled = true;
	Boolean isPaused = false;
	int retryCount = 0;
	GoogleApiClient googleApiClient;
	String sourceNodeId;
	private BroadcastReceiver testerReceiver = new BroadcastReceiver() {  
		@Override
		public void onReceive(Context context, Intent intent) {
			AppUtils2.logString(appContext, logTag, "EXTRA","");
		}
	};
	/**
	 * Last node reported by onPeerConnected; onPeerDisconnected does not clear it, so a later
	 * message reads that node's isNearby.
	 */
	Node peer;
	WearableListenerService wearableListener = this;
	/**
	 * Static session of the latest opened channel; onInputClosed uses its id to name the sound to
	 * play.
	 */
	static NotificationItem session;
	/**
	 * Target path chosen in onChannelOpened; it is reset to empty there and stays empty when the
	 * title carries neither marker, in which case nothing is received.
	 */
	String receivedFilePath;
	File outputFile;

	@Override
	public void onCreate() {
		super.onCreate();
		// connect() is asynchronous, and onConnected only logs the outcome.
		googleApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API)
		.addConnectionCallbacks(this)
		.build();
		googleApiClient.connect();
		appContext = this;
		Log.d(TAG, "onDataChanged: " + "WearableListenerService");
		AppUtils2.logString(appContext, logTag, "DataLayerListenerService","launcherwear");
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		googleApiClient.disconnect();
		AppUtils2.logString(appContext, logTag, "DataLayerListenerService","onDestroy");
	}

	@Override
	public void onDataChanged(DataEventBuffer dataEvents) {
		AppUtils2.logString(appContext, logTag, "onDataChanged","onDataChanged");
		// Only TYPE_CHANGED events are handled and deletions are ignored; paths match
		// case-insensitively, and nothing is applied until AppUtils2.isConfigured is true, so
		// earlier items are dropped rather than queued.
		for (DataEvent event : dataEvents) {
			if (event.getType() == DataEvent.TYPE_CHANGED) {
				DataMap dataMap = DataMapItem.fromDataItem(event.getDataItem()).getDataMap();
				String path = event.getDataItem().getUri().getPath();
				if (AppUtils2.isConfigured(appContext)) {
					if (path.equalsIgnoreCase("/testpic")) {
						showTestPicture(dataMap);
					} else if (path
							.equalsIgnoreCase("/newwebpage")) {
						showWebpage(dataMap);
					}
				}
			}
		}
	}
	private void showWebpage(DataMap dataMap) {
		String webpage = dataMap.getString("webpage");
		AppUtils2.logInt(appContext, logTag, "webpage.length()", webpage.length());
		AppUtils2.saveWebpage(appContext, webpage, R.string.webpage, R.string.webcache);
		AppUtils2.logString(appContext, logTag, "webpagex", webpage);
	}
	private void showTestPicture(DataMap dataMap) {
		String title = dataMap.getString("titre");
		AppUtils2.logString(appContext, logTag, "title", title);
		// The bytes under BACKGROUND_IMAGE must decode to a bitmap; every item is written to the
		// same /sws/test.jpg name.
		byte[] bitmapImageByteArray = dataMap.getByteArray("BACKGROUND_IMAGE");
		Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapImageByteArray, 0,
				bitmapImageByteArray.length);
		AppUtils2.logInt(appContext, logTag, "bitmap.getHeight()", bitmap.getHeight());

		AppUtils2.saveBitmap(bitmap, "/sws/"+"test.jpg");
	}
	@Override
	public void onMessageReceived(MessageEvent messageEvent) {
		AppUtils2.debugLog(logTag, "onMessageReceived00", "onMessageReceived");		
		// Any message counts as proof the watch is connected; the flag acts only on a
		// false-to-true change, so repeated messages do not re-run the connection update. Without
		// a known peer the watch is assumed to be nearby.
		if (!AppUtils2.readBoolean("isWatchConnected", false) ) {
			AppUtils2.writeBoolean("isWatchConnected", true);
			if (peer!= null) {
				AppUtils2.logBoolean("connectionstate", "onPeerConnected isNearby", peer.isNearby());
				AppUtils2.writeBoolean("isNearby", peer.isNearby());
				AppUtils2.updateConnectionState(peer.isNearby());
			} else {
				AppUtils2.updateConnectionState( true);
			}
		}
		
		// A second flag, kept through putBoolean and getBoolean, is raised the same way, and its
		// status update runs only while AppUtils2.isActive is true.
		if (!AppUtils2.getBoolean(appContext,"isconnected",false)) {
			AppUtils2.putBoolean(appContext, "isconnected", true); 
			if (AppUtils2.isActive(appContext)) {
				AppUtils2.updateStatus(appContext,4,0);
			}
		}
		sourceNodeId = messageEvent.getSourceNodeId();
		processMessage(messageEvent.getPath());
		// Compares the untrimmed path, whereas processMessage cuts everything from the last "$".
		if (messageEvent.getPath().equals(
				"/start-activity")) {
			AppUtils2.logString(this, 
					logTag, "onMessageReceived","onMessageReceived");				
		}
	}
	@Override
	public void onPeerConnected(Node peer) {
		super.onPeerConnected(peer);
		// Unlike onMessageReceived, the flags and status are written here unconditionally, even
		// when already set, and updateStatus is not gated on isActive.
		this.peer = peer;
		AppUtils2.debugLog(logTag, "onPeerConnected", "onPeerConnected");		
		if (AppUtils2.isDebugMode()) {
			AppUtils2.logBoolean("connectionstate", "isWifiEnabled",
					AppUtils2.isWifiEnabled(appContext));
		}
		AppUtils2.logBoolean(logTag, "onPeerConnected isNearby", peer.isNearby());
		AppUtils2.writeBoolean("isNearby", peer.isNearby());
		AppUtils2.writeBoolean("isWatchConnected", true);
		AppUtils2.updateConnectionState(peer.isNearby());
		Log.e(TAG, "onPeerConnected: ");
		String id = peer.getId();
		String name = peer.getDisplayName();
		AppUtils2.putBoolean(appContext, "isconnected", true);
		AppUtils2.updateStatus(appContext,4,0);
		AppUtils2.logString(this, logTag, "Connected peer name & ID: ", name + "|" + id);				
	}
	@Override
	public void onPeerDisconnected(Node peer) {
		super.onPeerDisconnected(peer);
		AppUtils2.debugLog(logTag, "onPeerDisconnected", "onPeerDisconnected");		
		if (AppUtils2.isDebugMode()) {
			AppUtils2.logBoolean(logTag, "isWifiEnabled", 
					AppUtils2.isWifiEnabled(appContext));
		}
		AppUtils2.writeBoolean("isWatchConnected", false);
		AppUtils2.updateConnectionState(peer.isNearby());
		String id = peer.getId();
		String name = peer.getDisplayName();
		AppUtils2.putBoolean(appContext, "isconnected", false);
		if (AppUtils2.isActive(appContext)) {
			AppUtils2.updateStatus(appContext,4,0);
		}
		AppUtils2.logString(this, logTag, "DisConnected peer name & ID: ", name + "|" + id);				
	}
	private void processMessage(String message) {
		// The sender appends "$" and a counter, so everything from the last "$" on is dropped,
		// e.g. "/start$42" becomes "/start" and "pay 5$$3" becomes "pay 5$".
		int offset = message.lastIndexOf("$");
		if (offset != -1) {
			message = message.substring(0,offset);
		}
		// Logging is capped: a message of 500 characters or more is logged as its first 499, while
		// a 499-character message is logged whole.
		if (message.length() < 500) {
			AppUtils2.logString(appContext, logTag, "received message", message);
		} else {
			AppUtils2.logString(appContext, logTag, "received message", message.substring(0, 499));
		}	
		if (AppUtils2.isActive(appContext)) {
			AppUtils2.displayMessage(appContext, message);
		}
		// The checks run in this order: "/start" and "ok" must match exactly, the next two
		// branches match on a prefix, and anything unmatched becomes a MessageRecord.
		if (message.equals("/start")) {
			// Both branches reply "ok". A configured app also runs handleStart and, once the first
			// wear run is done, sends "remoteallApp/" followed by the app data; an unconfigured
			// one opens FirstLaunch unless firstlaunchdone is set.
			if (AppUtils2.isConfigured(appContext)) {
				AppUtils2.sendMessage(appContext, "ok");
				AppUtils2.logString(appContext, logTag, "SendSMStoLinked", "ok");

				AppUtils2.handleStart(appContext);
				if (AppUtils2.getBoolean(appContext, "firstwearrundone", false)) {
					AppUtils2.sendMessage(appContext,
							"remoteall"+"App"
									+ "/" + AppUtils2.getAppData(appContext));
				}
			} else {
				AppUtils2.sendMessage(appContext,"ok");
				if (!AppUtils2.getBoolean(appContext, "firstlaunchdone", false)) {
					AppUtils2.launchComponent(appContext, "FirstLaunch","Message","init");
				}
			}
		} else if (message.equals("ok")) {
			// nothing to do
		} else if ( message.startsWith("curpref")) {
			// Drops the seven letters of curpref plus one separator, e.g. "curpref/a=1" yields
			// "a=1"; the message must be at least 8 characters long.
			AppUtils2.applyPreferences(appContext, message.substring(8));
		} else if ( message.startsWith("updatehotzone")) { 
			// "updatehotzone/<set>:<areas>": the phone's touch areas, stored before the update
			int sep = message.indexOf(':');
			// Index 14 is just past "updatehotzone/", so "updatehotzone/2:10,20" stores "10,20"
			// under ItemTouchAreas2; a ':' must appear at index 14 or later or substring throws.
			AppUtils2.putString("ItemTouchAreas" + message.substring(14, sep), message.substring(sep + 1));
			AppUtils2.launchComponent(appContext, "TouchAreasService","Message","update");
		} else {
			MessageRecord record = new MessageRecord(appContext,message);
			AppUtils2.runTask(appContext, record);
		}
	}
	public void executeInBackground(String message){
		new BackgroundTask(this, message).execute(new Void[0]);
	}
	@Override
	public void onChannelOpened(Channel channel) {
		AppUtils2.debugLog(logTag, "onChannelOpened", channel.getPath());		
		String channelName = channel.getPath();
		// The channel path is parsed into a NotificationItem whose message becomes the title; the
		// session is published to MyApp.activeSession and stored before any transfer starts.
		session = new NotificationItem(channelName);
		MyApp.activeSession = session;
		String title = session.getMessage();
		AppUtils2.storeSession(session);
		String folder;
		File folderFile = null;
		receivedFilePath = "";
		// The first marker selects an .mp3 in the folder named by R.string.soundspath, the second
		// a .jpg in the one named by R.string.picspath; the file takes the session id as its name,
		// e.g. id 17 gives .../17.mp3.
		if (title.contains("\ud83c\udfa4")) {
			folder = AppUtils2.getString(R.string.soundspath);
			folderFile = new File(Environment.getExternalStorageDirectory()+File.separator+folder+ File.separator);
			receivedFilePath = folderFile 
					+"/"+session.getId()+".mp3";	
		} else if (title.contains("\ud83d\udcf7")) {
			folder = AppUtils2.getString(R.string.picspath);
			folderFile = new File(Environment.getExternalStorageDirectory()+File.separator+folder+  File.separator);
			receivedFilePath = folderFile 
					+"/"+session.getId()+".jpg";	
		}
		// The title is saved even when no file will be received, because onInputClosed reads it
		// back to decide which list to refresh.
		AppUtils2.writeString("incomingwhatsappmessage", title);
		AppUtils2.debugLog(logTag, "onChannelOpened filename", receivedFilePath);		
		// The canonical path must lie under the chosen folder, so an id such as "../x" that
		// resolves outside it is not written.
		if (!receivedFilePath.equals("") && isInsideFolder(new File(receivedFilePath), folderFile)) {
			outputFile = new File(receivedFilePath);
			// the first file received creates its folder
			folderFile.mkdirs();
			try {
				// A failed createNewFile is ignored and receiveFile is still attempted; passing
				// false overwrites the file instead of appending to it.
				outputFile.createNewFile();
			} catch (IOException e) {
	 		} 
			channel.receiveFile(googleApiClient, Uri.fromFile(outputFile), false);

		}
	}
	private static boolean isInsideFolder(File file, File folder) {
		try {
			String base = folder.getCanonicalPath();
			// The trailing separator keeps a sibling such as /data/pics2/a.jpg from counting as
			// inside /data/pics; if either path cannot be resolved the result is false.
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	@Override
	public void onInputClosed(Channel channel, int closeReason, int appSpecificErrorCode) {
		AppUtils2.debugLog(logTag, "File received! filename", receivedFilePath);		
		// The reaction is chosen from the stored title rather than from the channel, and is the
		// same whatever closeReason is.
		String incomingwhatsappmessage = AppUtils2.readString("incomingwhatsappmessage");
		if (incomingwhatsappmessage.contains("\ud83c\udfa4")) {			
			AppUtils2.notifyComponent("SoundsListActivity", "update");
			AppUtils2.logFlag(logTag, "H.rb(\"autoplaysound\",false)", AppUtils2.readBoolean("autoplaysound",false));
			// For a sound, showing the widget takes precedence over autoplay; autoplay plays the
			// file named after the current static session's id.
			if (AppUtils2.readBoolean("showaudiwidget",false)) {
				AppUtils2.notifyComponent("WidgetsService", "showWidget");					
			} else if (AppUtils2.readBoolean("autoplaysound",false)) {
				MyApp.playAssetSound(session.getId()+".mp3",true);
			}
		} else if (incomingwhatsappmessage.contains("\ud83d\udcf7")) {			
			AppUtils2.notifyComponent("PicsListActivity", "update");
		}
	}
	@Override
	public void onConnectedNodes(List connectedNodes) {
		AppUtils2.logBoolean(logTag, "onConnectedNodes googleApiClient.isConnected()", googleApiClient.isConnected());
		if (googleApiClient.isConnected() || googleApiClient.isConnecting()) {
		}
	}
	@Override
	public void onConnected(Bundle connectionHint) {
		AppUtils2.logBoolean(logTag, "onConnected googleApiClient.isConnected()", googleApiClient.isConnected());
	}
	@Override
	public void onConnectionSuspended(int cause) {
		AppUtils2.logNumber(logTag, "onConnectionSuspended cause", cause);		
	}	
}
