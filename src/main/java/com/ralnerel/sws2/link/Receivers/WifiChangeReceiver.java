/*
 * Turns Wi-Fi broadcasts into "WifiOn" and "WifiOff" messages for HarmonyService through
 * AppUtils.sendToService. Supplicant state changes are reported on every broadcast as they come.
 * Network state changes are compared with the stored isWifiConnected value so that only
 * transitions are sent, and a disconnect also calls AppUtils.handleWifiDisconnected.
 */
package com.ralnerel.sws2.link.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.telephony.SmsManager;

import com.ralnerel.sws2.smartwearapp.AppUtils;
import com.ralnerel.sws2.smartwearapp.RequestHandler;

public class WifiChangeReceiver extends BroadcastReceiver {

    final SmsManager smsManager = SmsManager.getDefault();
    private RequestHandler appState = null;
    private String logTag = "WifiChangeReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {

        AppUtils.logDebug(logTag, "WifiChangeReceiver", "WifiChangeReceiver");
        if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent.getAction())) {

            SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
            // COMPLETED is a finished connection, sent below as WifiOn.
            if (SupplicantState.isValidState(state)) {
                if (state == SupplicantState.COMPLETED) {
                    AppUtils.logDebug(logTag, "WifiChangeReceiver", "SupplicantState");
                }
            }
            AppUtils.logDebug(logTag, "WifiChangeReceiver", "SupplicantState2");

            // Every state other than COMPLETED, including intermediate ones such as SCANNING or
            // ASSOCIATING, sends WifiOff, and repeated broadcasts send the same message again.
            if (state == SupplicantState.COMPLETED) {

                AppUtils.logDebug(logTag, "WifiChangeReceiver", "WifiOn");
                AppUtils.sendToService("HarmonyService", "WifiOn");
                //... when supplicant connected
            } else {
                //... when supplicant disconnected
                AppUtils.logDebug(logTag, "WifiChangeReceiver", "WifiOff");
                AppUtils.sendToService("HarmonyService", "WifiOff");
            }
        } else if (intent.getAction().equals("android.net.wifi.STATE_CHANGE")) {

            NetworkInfo currentNetwork = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

            // The stored value defaults to false, so the first connected broadcast while it is
            // unset sends WifiOn; two connected broadcasts in a row send it only once.
            Boolean wasConnected = AppUtils.getBooleanValue("isWifiConnected", false);
            if (currentNetwork.isConnected()) {
                if (!wasConnected) {
                    AppUtils.logDebug(logTag, "WifiChangeReceiver", "isConnected");
                    AppUtils.logDebug(logTag, "connectionstate", "isConnected");
                    AppUtils.setBooleanValue("isWifiConnected", true);
                    AppUtils.sendToService("HarmonyService", "WifiOn");
                }
            } else {
                if (wasConnected) {
                    AppUtils.logDebug(logTag, "WifiChangeReceiver", "isnotConnected");
                    AppUtils.logDebug(logTag, "connectionstate", "isnotConnected");
                    AppUtils.setBooleanValue("isWifiConnected", false);
                    AppUtils.sendToService("HarmonyService", "WifiOff");
                    // Runs only on a connected-to-disconnected transition, after the stored flag
                    // is cleared.
                    AppUtils.handleWifiDisconnected();
                }
            }
        }
    }
}
