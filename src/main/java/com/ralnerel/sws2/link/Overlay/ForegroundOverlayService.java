package com.ralnerel.sws2.link.Overlay;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Extends service to include foregrounding and notification. */
public class ForegroundOverlayService extends Service {

	/** Whether we are in the foreground. */
	protected boolean foreground = false;

	/** Whether the notification was asked to stay after leaving the foreground. */
	protected boolean keepNotification = false;

	/** The ID used for our notification. */
	protected int notificationId = 0;

	/** Creates a notification to match this service. If subclasses have multiple services, |serviceId| can be used to differentiate. */
	protected Notification createNotification(int serviceId) {
		// The base returns null, so showNotification never foregrounds unless a subclass builds a
		// notification.
		return null;
	}

	/** Posts the notification created for |serviceId|. */
	public void showNotification(int serviceId, boolean keepShowing) {
		postNotification(serviceId, createNotification(serviceId), keepShowing);
	}

	/** Foregrounds the service with the notification, or only posts it when already in the foreground under another ID. */
	public void postNotification(int serviceId, Notification notification, boolean keepShowing) {
		// The first non-null notification foregrounds the service. While foregrounded, a different
		// positive ID is only re-posted through NotificationManager.
		if(!foreground && notification != null) {
			foreground = true;
			notificationId = serviceId;
			keepNotification = keepShowing;
			super.startForeground(serviceId, notification);
		} else if(notificationId != serviceId && serviceId > 0 && notification != null) {
			notificationId = serviceId;
			NotificationManager manager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
			manager.notify(serviceId, notification);
		}
	}

	/** Unforegrounds the service. */
	public void hideNotification(int serviceId, boolean removeNotification) {
		// serviceId is not consulted; any caller ends the foreground state.
		foreground = false;
		super.stopForeground(removeNotification);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
	   // Asks the system to recreate the service after it is killed.
	   return START_STICKY;
   }
}
