/*
 * Builds, on a background thread, one serialized list of the launcher activities of installed
 * packages and stores it in preferences. Each package is checked with a MAIN/LAUNCHER intent
 * query. Each match of a package that has a launch intent becomes an AppItem, whose serialized
 * form is appended with the "::oneapp::" separator. Its icon is saved at 128 by 128 when none is
 * stored or a reload is requested. Afterwards the list goes under the local prefix plus "AllApp",
 * the reload and update flags are cleared, and actions are sent so the applications screen
 * updates.
 */
package com.ralnerel.sws2.smartwearapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.ralnerel.sws2.link.data.AppItem;

import java.util.ArrayList;
import java.util.List;

final class AppListLoader extends AsyncTask<Void, Void, Void> {
    final Context context;

    AppListLoader(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadAppList(params);
    }

    protected Void loadAppList(Void... params) {
        String allApps = "";

        PackageManager packageManager = context.getPackageManager();
        ArrayList<ApplicationInfo> appInfoList = (ArrayList<ApplicationInfo>)
                packageManager.getInstalledApplications(0);
        String deviceKey = AppUtils.getDeviceKey(context);
        // Defaults to true, so a run with no stored flag rebuilds every icon; the flag is set to
        // false once the loop ends.
        Boolean reloadIcons = AppUtils.getBooleanPref(context, "reloadicon4b", true);

        for (int index = 0; index < appInfoList.size(); index++) {
            ApplicationInfo appInfo = appInfoList.get(index);
            Intent launchIntent = packageManager.getLaunchIntentForPackage(appInfo.packageName);
            Intent intent = new Intent();
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setAction(Intent.ACTION_MAIN);
            intent.setPackage(appInfo.packageName);

            List<ResolveInfo> matches = packageManager.queryIntentActivities(intent, 0);

            if (matches.size() > 0) {
                for (ResolveInfo match : matches) {
                    // A package with launcher matches but no launch intent from
                    // getLaunchIntentForPackage adds neither a list entry nor an icon.
                    if (launchIntent != null) {
                        AppItem appItem = new AppItem(
                                match.loadLabel(context.getPackageManager()).toString(),
                                deviceKey,
                                appInfo.packageName,
                                match.activityInfo.name);

                        // The non-short-circuit | means hasIcon is called even when reloadIcons is
                        // true; the icon is rebuilt when it is missing or a reload is requested.
                        if ((!AppUtils.hasIcon(context, appInfo.packageName, match.activityInfo.name)) | reloadIcons) {
                            Drawable logo = null;
                            // For these two activity name prefixes and the wearable app package,
                            // the icon comes from the resolved activity itself; every other
                            // package goes through AppUtils.loadAppIcon with its package name.
                            if (match.activityInfo.name.startsWith("com.motorola.omni")) {
                                logo = match.loadIcon(context.getPackageManager());
                            } else {
                                if (match.activityInfo.name.startsWith("com.google.android.gms.mdm.RingMyPhoneActivity")) {
                                    logo = match.loadIcon(context.getPackageManager());
                                } else {
                                    if (appInfo.packageName.startsWith("com.google.android.wearable.app")) {
                                        logo = match.loadIcon(context.getPackageManager());
                                    } else {
                                        logo = AppUtils.loadAppIcon(context, appInfo.packageName);
                                    }
                                }
                            }
                            if (logo != null) {
                                // Every saved icon is scaled to 128 by 128 with filtering,
                                // whatever its source size; a null drawable saves nothing.
                                Bitmap bitmap = Bitmap.createScaledBitmap(AppUtils.drawableToBitmap(logo), 128, 128, true);
                                AppUtils.saveIcon(context, appInfo.packageName, match.activityInfo.name, bitmap);
                            }
                        }
                        // If no activity qualifies, allApps stays the empty string it started as,
                        // and that empty value is what gets stored.
                        allApps = AppUtils.appendItem(allApps, "::oneapp::", appItem.toSerializedString());
                    }
                }
            }
        }
        AppUtils.setBooleanPref(context, "reloadicon4b", false);
        AppUtils.setStringPref(context, AppUtils.getLocalPrefix(context) + "AllApp", allApps);
        AppUtils.logDebug(AppUtils.logTag, "H.getLocalPrefix(context)", AppUtils.getLocalPrefix(context));

        // Only while the global AppInstalled flag is false is the activity told to go to the next
        // install step.
        if (!AppUtils.readGlobalBoolean("AppInstalled", false)) {
            AppUtils.sendAction("StartActivity", "NextInstallStep");
        }
        // These flags are reset after the new list is stored, so anything that sees them false
        // finds the list already saved.
        AppUtils.setBooleanPref(context, "updateapplistdatarunning", false);
        AppUtils.setBooleanPref(context, "applistmustbeupdated", false);
        AppUtils.setGlobalBoolean("sendappsdata", false);
        AppUtils.sendAction("ApplicationsFragment", "updateall");

        return null;
    }
}
