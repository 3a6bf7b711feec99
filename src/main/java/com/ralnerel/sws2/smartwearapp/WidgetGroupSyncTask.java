package com.ralnerel.sws2.smartwearapp;

import android.content.Context;
import android.os.AsyncTask;

import com.ralnerel.sws2.link.data.WatchTouchArea;

import java.util.List;

/**
 * Rebuilds, in the background, one string of active widget groups in the shared
 * AppUtils.activeWidgetGroups field. It starts with group 1's panels when ItemPageSet1 is stored,
 * then appends each non-empty serialized widget panel with "::widgetpanel::". The result is sent
 * to the watch prefixed "WidgetGroupList/" and saved under ActiveWidgetGroupList. Preference flags
 * mark the run as running, done and timed.
 */
final class WidgetGroupSyncTask extends AsyncTask<Void, Void, Void> {
    final Context context;

    WidgetGroupSyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return sendActiveWidgetGroups(params);
    }

    protected Void sendActiveWidgetGroups(Void... params) {
        // Cleared first because the steps below build on this shared field; other readers can see
        // a partial value until the task ends.
        AppUtils.activeWidgetGroups = "";
        AppUtils.setBooleanPref(context, "sendActiveWidgetGroupListRunning", true);
        AppUtils.setStringPref(context, "sendActiveWidgetGroupListtime", AppUtils.currentTimeString());
        if (!AppUtils.getStringPref(context, "ItemPageSet1", "").equals("")) {
            AppUtils.activeWidgetGroups = AppUtils.getWidgetGroup(context, "1").buildWidgetPanels(context, false, "");
        }
        List <WatchTouchArea> widgetPanels = AppUtils.loadWidgetPanels(context);
        for (WatchTouchArea panel : widgetPanels) {
            String panelData = panel.serializeWidgetPanels();
            // Panels that serialize to an empty string are skipped, so they add no separator.
            if (!panelData.equals("")) {
                AppUtils.activeWidgetGroups = AppUtils.appendWidgetPanel(AppUtils.activeWidgetGroups, "::widgetpanel::", panelData);
            }
        }
        AppUtils.activeWidgetGroups = AppUtils.trimLastSeparator(AppUtils.activeWidgetGroups, "::widgetpanel::");

        AppUtils.sendToWatch(context, "WidgetGroupList" + '/' + AppUtils.activeWidgetGroups);
        AppUtils.setStringPref(context, "ActiveWidgetGroupList", AppUtils.activeWidgetGroups);
        AppUtils.setBooleanPref(context, "sendActiveWidgetGroupListDone", true);
        // the first data has gone to the watch: PanelSet.saveState may store and send from now on
        AppUtils.setBooleanPref(context, "sendInitDatatoWeardone", true);
        // The running flag is cleared last, after both done flags are set.
        AppUtils.setBooleanPref(context, "sendActiveWidgetGroupListRunning", false);

        return null;
    }
}
