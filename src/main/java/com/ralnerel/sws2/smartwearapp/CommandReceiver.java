/*
 * Takes local broadcast intents carrying a "Message" command and an "id", and sends each new
 * command to the host fragment. An intent with no id is only logged. An intent whose id matches
 * host.lastId counts as a repeat and is skipped. Many update commands run the same step on both
 * host.elements and host.extraElements, then call pagerAdapter.notifyDataSetChanged. Because
 * WidgetPagerAdapter returns POSITION_NONE, that call makes the pager rebuild every page from the
 * updated items.
 */
package com.ralnerel.sws2.smartwearapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.ralnerel.sws2.link.data.PanelItem;

class CommandReceiver extends BroadcastReceiver {
    /**
     * Fragment whose fields and methods every command reads or changes.
     */
    final SmartWearFragment host;

    CommandReceiver(SmartWearFragment host) { this.host = host; }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String message = bundle.getString("Message");


        // Logging happens before the id check, so repeated and id-less intents are logged as well.
        AppUtils2.logValue(context, host.logTag, "mMessageReceiver", message);
        String id = bundle.getString("id");

        // Without an id, nothing is dispatched and lastId stays as it was.
        if (id != null) {
            // Repeat detection compares only against the most recent id. For example, ids "7","7"
            // dispatch once, while "7","8","7" dispatch all three.
            if (id.equals(host.lastId)) {
                AppUtils2.logValue(context, host.logTag, "SetPieFragment ref", "old intent");
            } else {
                if (message.equals("reset")) {
                    host.reset();
                } else if (message.equals("itemiconupdated")) {
                    host.refreshIcons();
                    // Unlike the subpanel and close commands, which call setPanelOpen(false), this
                    // command reopens the panel after refreshing.
                    host.setPanelOpen(true);
                } else if (message.equals("setIconColor")) {
                    host.handleSetIconColor();
                } else if (message.equals("itemicontodelete")) {
                    host.deleteIcon();
                } else if (message.equals("loadfile")) {
                    String fileref = bundle.getString("fileref");
                    host.loadFile(fileref);
                } else if (message.equals("olddirmoved")) {
                    // Puts the load icon back to full alpha (255); NewFileLocationClickListener
                    // dims it to 120 while the old folder still exists.
                    ImageView loadIcon = (ImageView) host.rootView.findViewById(R.id.load);
                    loadIcon.setAlpha(255);
                    AppUtils2.showToast(context, R.string.filemovedone);
                } else if (message.equals("updatesubpanel")) {
                    // Subpanel commands read their extra through intent.getStringExtra, which
                    // reads the same extras as bundle.
                    String subpanelref = intent.getStringExtra("subpanelref");
                    host.updateSubPanel(subpanelref);
                    host.setPanelOpen(false);
                } else if (message.equals("opensupbanel")) {
                    String subpanelref = intent.getStringExtra("subpanelref");
                    host.openSubPanel(subpanelref);
                    host.setPanelOpen(false);
                } else if (message.equals("closeSubPanel")) {
                    host.closeSubPanel();
                    host.setPanelOpen(false);
                } else if (message.equals("removeSubPanel")) {
                    String subpanelref = intent.getStringExtra("subpanelref");
                    host.removeSubPanel(subpanelref);
                    host.setPanelOpen(false);
                } else if (message.equals("update")) {
                    // Every item in both lists is refreshed before the single adapter
                    // notification, so all pages are rebuilt once.
                    for (PanelItem element : host.elements) {
                        element.update(context);
                    }
                    for (PanelItem element : host.extraElements) {
                        element.update(context);
                    }
                    host.pagerAdapter.notifyDataSetChanged();
                } else if (message.equals("updateIconContact")) {
                    // Each item receives the contact string and handles it itself; the same
                    // pattern repeats for app, weather, group and clock updates.
                    String contact = intent.getStringExtra("contacttoupdate");
                    for (PanelItem element : host.elements) {
                        element.updateContact(context, contact);
                    }
                    for (PanelItem element : host.extraElements) {
                        element.updateContact(context, contact);
                    }
                    host.pagerAdapter.notifyDataSetChanged();
                } else if (message.equals("updateIconApp")) {
                    String appData = intent.getStringExtra("Apptoupdate");
                    for (PanelItem element : host.elements) {
                        element.updateApp(context, appData);
                    }
                    for (PanelItem element : host.extraElements) {
                        element.updateApp(context, appData);
                    }
                    host.pagerAdapter.notifyDataSetChanged();
                } else if (message.equals("updateIconWeather")) {
                    String weather = intent.getStringExtra("data");
                    for (PanelItem element : host.elements) {
                        element.updateWeather(context, weather);
                    }
                    for (PanelItem element : host.extraElements) {
                        element.updateWeather(context, weather);
                    }
                    host.pagerAdapter.notifyDataSetChanged();
                } else if (message.equals("WidgetGroupView")) {
                    String ref = intent.getStringExtra("ref");
                    for (PanelItem element : host.elements) {
                        element.updateGroup(context, ref);
                    }
                    for (PanelItem element : host.extraElements) {
                        element.updateGroup(context, ref);
                    }
                    host.pagerAdapter.notifyDataSetChanged();
                } else if (message.equals("updateDigitalClock")) {
                    for (PanelItem element : host.elements) {
                        element.updateClock(context);
                    }
                    for (PanelItem element : host.extraElements) {
                        element.updateClock(context);
                    }
                    host.pagerAdapter.notifyDataSetChanged();
                } else if (message.equals("updatePage")) {
                    String ref = intent.getStringExtra("reftoupdate");
                    for (PanelItem element : host.elements) {
                        // Only items whose ref equals the "reftoupdate" extra are refreshed;
                        // still, notifyDataSetChanged below rebuilds every page.
                        if (element.getRef().equals(ref)) {
                            element.update(context);
                        }
                    }
                    for (PanelItem element : host.extraElements) {
                        if (element.getRef().equals(ref)) {
                            element.update(context);
                        }
                    }
                    host.pagerAdapter.notifyDataSetChanged();
                    // Clears the busy state once the targeted page has been refreshed; no other
                    // command here does this.
                    AppUtils2.setBusy(context, false);
                } else if (message.equals("updateIconLayout")) {
                    // The layout is rebuilt first, then pageCount is synced to the new element
                    // count before the pager is told to rebuild.
                    host.setLayout(host.pageSetRef);
                    host.pageCount = host.elements.size();
                    host.pagerAdapter.notifyDataSetChanged();
                } else if (message.equals("editicon")) {
                    // editRef is set and the icon settings are reloaded before the editor opens,
                    // so it edits the right item with current settings.
                    host.editRef = bundle.getString("reftoupdate");
                    host.iconSettings = AppUtils2.loadIconSettings(context);
                    host.showEditIcon();
                } else if (message.equals("closeediticon")) {
                    host.setPanelOpen(false);
                } else if (message.equals("backfromlabelcolor")) {
                    // Returning from the label color screen and from the icon color screen are
                    // handled the same way: reload the stored settings and redraw.
                    host.iconSettings = AppUtils2.loadIconSettings(context);
                    host.refreshIcons();
                } else if (message.equals("backfromiconcolor")) {
                    host.iconSettings = AppUtils2.loadIconSettings(context);
                    host.refreshIcons();
                } else if (message.equals("updateref")) {
                    String ref = bundle.getString("reftoupdate");
                    host.updateRef(ref);
                } else if (message.equals("updatebackground")) {
                    String fileName = bundle.getString("filename");
                    host.updateBackground(fileName);
                } else if (message.equals("updateface")) {
                    String ref = bundle.getString("reftoupdate");
                    // The face is refreshed only if the ref names the face currently shown; other
                    // refs are ignored.
                    if (ref.equals(host.face.getFaceRef())) {
                        host.face.update(context);
                        host.refreshFace();
                    }
                } else if (message.equals("showmess")) {
                    // The wait dialog is put in host.dialog, replacing any earlier dialog
                    // reference; waitShown records that it is showing.
                    host.dialog = new me.drakeet.materialdialog.MaterialDialog(host.activityContext)
                            .setTitle(R.string.pleasewait)
                            .setMessage(R.string.pleasewaittip);
                    host.dialog.show();
                    host.waitShown = true;
                } else if (message.equals("hidemess")) {
                    // A "hidemess" with no earlier "showmess" does nothing, because waitShown is
                    // still false.
                    if (host.waitShown) {
                        host.dialog.dismiss();
                        host.waitShown = false;
                    }
                } else if (message.equals("backkey")) {
                    // In dual-pane mode, back only closes the panel. Otherwise PhoneActivity is
                    // told to finish.
                    if (SmartWearFragment.isDualPane) {
                        host.setPanelOpen(false);
                    } else {
                        AppUtils2.sendLocalMessage(context, "PhoneActivity", "Message", "finish");
                    }
                } else if (message.equals("clickicon")) {
                    host.onIconClicked();
                }
                // The id is stored after every dispatch, unknown messages included, so the next
                // intent with the same id is skipped.
                host.lastId = id;
            }
        }
    }
}
