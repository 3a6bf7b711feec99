/*
 * Handles the lock-screen service's local broadcasts: FlashlightOn and FlashlightOff switch the
 * camera torch, and closeall closes the grid, turns the torch off if it was last turned on here,
 * dismisses the dialog and hides the one-widget view. torchOn remembers the last state set, so
 * closeall only touches the torch when needed.
 */
package com.ralnerel.sws2.link.Overlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Log;

import com.ralnerel.sws2.smartwearapp.AppUtils2;

/**
 * Commands MyApp sends to the lock-screen service on the local broadcast
 * "LockScreenOverlayService": the "Flashlight" overlay activity (camera torch) and "closeall".
 */
class LockScreenServiceReceiver extends BroadcastReceiver {
    final LockScreenOverlayService service;
    Boolean torchOn = false;

    LockScreenServiceReceiver(LockScreenOverlayService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without a "Message" extra throws on the equals below.
        String message = intent.getStringExtra("Message");
        AppUtils2.logEvent(context, service.tag, "LockScreenOverlayService message", message);
        if (message.equals("FlashlightOn")) {
            setTorch(context, true);
        } else if (message.equals("FlashlightOff")) {
            setTorch(context, false);
        } else if (message.equals("closeall")) {
            // every overlay of this service: the overlay activity (grid or flashlight), the dialog
            // and the one-widget view
            service.closeGridOverlay();
            if (torchOn) {
                setTorch(context, false);
            }
            // The dismissed dialog stays in dialogOverlay; its shown flag makes a later dismiss a
            // no-op.
            if (service.dialogOverlay != null) {
                service.dialogOverlay.dismiss();
            }
            service.hideOneWidget();
        }
    }

    /** Switches the torch of the first camera that has a flash unit. */
    private void setTorch(Context context, Boolean on) {
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            // Cameras are tried in the order getCameraIdList returns; those whose
            // FLASH_INFO_AVAILABLE is null or false are skipped.
            for (String cameraId : cameraManager.getCameraIdList()) {
                Boolean hasFlash = cameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (hasFlash != null && hasFlash) {
                    cameraManager.setTorchMode(cameraId, on);
                    // Set only after setTorchMode returns; when no camera has a flash, or access
                    // fails, torchOn keeps its old value.
                    torchOn = on;
                    return;
                }
            }
        } catch (CameraAccessException e) {
            Log.e(service.tag, "torch", e);
        }
    }
}
