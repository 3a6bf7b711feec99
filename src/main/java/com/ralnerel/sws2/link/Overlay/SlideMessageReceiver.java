/*
 * Applies broadcasts to the panels of one SlideAppView. "close" and "open" toggle panelContainer
 * and store the panelvisible preference. Every other message carries an id, and a repeat of the
 * previous id is dropped through overlay.lastMessageId. Messages then pass through three groups
 * gated by overlay.loaded and widgetGroupLoaded. Most update handlers call one PanelItem method on
 * each main panel and sub panel, then call notifyDataSetChanged on pagerAdapter so the ViewPager
 * rebuilds its pages.
 */
package com.ralnerel.sws2.link.Overlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ralnerel.sws2.link.data.PanelItem;
import com.ralnerel.sws2.smartwearapp.AppUtils;
import com.ralnerel.sws2.smartwearapp.MyApp;

class SlideMessageReceiver extends BroadcastReceiver {
    /**
     * The single overlay whose panels, adapter and state fields every branch reads and changes.
     */
    final SlideAppView overlay;

    SlideMessageReceiver(SlideAppView overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Message must be present: it is compared with equals before any other check.
        String message = intent.getStringExtra("Message");
        AppUtils.logEvent(context, overlay.logTag, "SlideAppView message", message);
        // itemPageSet is dereferenced for logging on every broadcast, so it must be set before
        // this receiver gets messages.
        AppUtils.logEvent(context, overlay.logTag, "SlideAppView ref", overlay.itemPageSet.getReference());
        // Both close and open write the panelvisible preference alongside the container's
        // visibility.
        if (message.equals("close"))
        {
            overlay.panelContainer.setVisibility(View.GONE);
            AppUtils.putBooleanPref(context, "panelvisible",false);
        }
        // This is a separate if, not an else-if, so a close message also falls into the else
        // branch below and goes through the id check, the gated groups and the lastMessageId
        // update.
        if (message.equals("open"))
        {
            overlay.panelContainer.setVisibility(View.VISIBLE);
            AppUtils.putBooleanPref(context, "panelvisible",true);

            // With the updatebadges preference set, opening also rebuilds every panel; open never
            // reads an id or touches lastMessageId.
            boolean update = AppUtils.getBooleanPref(context,"updatebadges", false);
            if (update) {
                overlay.refreshAllPanels();
            }
        }
        else
        {
            // Every message except open, close included, must carry an id because it is compared
            // right away.
            String id = intent.getStringExtra("id");
            // A message whose id equals the last one (kept in lastMessageId) is a duplicate and is
            // dropped entirely.
            if (!id.equals(overlay.lastMessageId)) {
                // loaded is a Boolean, and this group runs while it is null or false, so clock,
                // folder and sub-panel messages are ignored once loaded is true.
                if (overlay.loaded == null || !overlay.loaded) {
                    // The icon for ref is refreshed before it becomes the shown sub panel.
                    if (message.equals("updatesubpanel")) {
                        String ref = intent.getStringExtra("subpanelref");
                        overlay.updateIconForRef(ref);
                        overlay.setSubPanel(ref);
                    } else if (message.equals("closeSubPanel")) {
                        overlay.hideSubPanel();
                    } else if (message.equals("opensupbanel")) {
                        String ref = intent.getStringExtra("subpanelref");
                        overlay.showSubPanel(ref);
                    } else if (message.equals("removeSubPanel")) {
                        String ref = intent.getStringExtra("subpanelref");
                        overlay.removeSubPanel(ref);
                    } else if (message.equals("updateFolderIcon")) {
                        String file = intent.getStringExtra("file");
                        // Only main panels get folder icon updates; subPanelList is not touched
                        // here, unlike in the clock branch below.
                        for (PanelItem item : overlay.panels) {
                            item.updateFolderIcon(context, file);
                        }
                        overlay.pagerAdapter.notifyDataSetChanged();
                    } else if (message.equals("updateDigitalClock")) {
                        // Clock updates reach both main panels and sub panels.
                        for (PanelItem item : overlay.panels) {
                            item.updateDigitalClock(context);
                        }
                        for (PanelItem item : overlay.subPanelList) {
                            item.updateDigitalClock(context);
                        }
                        overlay.pagerAdapter.notifyDataSetChanged();
                    }

                }
                // & binds tighter than | and neither short-circuits, so this reads (loaded and
                // widgetGroupLoaded) or not loaded. With loaded=true and widgetGroupLoaded=false
                // the group is skipped; with loaded=false it is entered whether widgetGroupLoaded
                // is true or false.
                if (overlay.loaded & overlay.widgetGroupLoaded | !overlay.loaded) {
                    // Most branches in this group apply one PanelItem update to every main panel
                    // and every sub panel, then notify the adapter, which rebuilds all pages
                    // because it returns POSITION_NONE.
                    if (message.equals("update")) {
                        for (PanelItem item : overlay.panels) {
                            item.update(context);
                        }
                        for (PanelItem item : overlay.subPanelList) {
                            item.update(context);
                        }
                        overlay.pagerAdapter.notifyDataSetChanged();
                    } else if (message.equals("updateref")) {
                        String ref = intent.getStringExtra("reftoupdate");

                        AppUtils.logEvent(context, overlay.logTag, "updateref reftoupdate", ref);
                        // Only the icon matching ref is refreshed; this branch itself does not
                        // call notifyDataSetChanged.
                        overlay.updateIconForRef(ref);
                    } else if (message.equals("updateSmartGroups")) {
                        AppUtils.logEvent(context, overlay.logTag, "updateSmartGroups", "updateSmartGroups");
                        // Hands the whole rebuild to recyclePanels, with no per-item loop.
                        overlay.recyclePanels();

                    } else if (message.equals("updateIconView")) {
                        String ref = intent.getStringExtra("reftoupdate");
                        AppUtils.logEvent(context, overlay.logTag, "updateIconView reftoupdate", ref);
                        overlay.updateIconPanels(ref);
                    } else if (message.equals("updateIconbyTag")) {
                        String tag = intent.getStringExtra("tag");
                        AppUtils.logEvent(context, overlay.logTag, "updateIconbyTag Tag", tag);
                        overlay.refreshIconPanels(tag);
                    } else if (message.equals("updatesos")) {

                        for (PanelItem item : overlay.panels) {
                            item.updateSos(context);
                        }
                        for (PanelItem item : overlay.subPanelList) {
                            item.updateSos(context);
                        }
                        overlay.pagerAdapter.notifyDataSetChanged();
                    } else if (message.equals("updateIconContact")) {

                        String phoneAdd = intent.getStringExtra("contacttoupdate");
                        for (PanelItem item : overlay.panels) {
                            item.updateContact(context, phoneAdd);
                        }
                        for (PanelItem item : overlay.subPanelList) {
                            item.updateContact(context, phoneAdd);
                        }
                        overlay.pagerAdapter.notifyDataSetChanged();

                    } else if (message.equals("updateIconNotifs")) {
                        // Same full refresh that open performs when updatebadges is set.
                        overlay.refreshAllPanels();
                    } else if (message.equals("updateHarmonyActivities")) {
                        for (PanelItem item : overlay.panels) {
                            item.updateHarmonyActivities(context);
                        }
                        for (PanelItem item : overlay.subPanelList) {
                            item.updateHarmonyActivities(context);
                        }
                        overlay.pagerAdapter.notifyDataSetChanged();
                    } else if (message.equals("updateIconBitmap")) {
                        String file = intent.getStringExtra("file");
                        AppUtils.logMessage(overlay.logTag, "file", file);
                        for (PanelItem item : overlay.panels) {
                            item.updateBitmap(context, file);
                        }
                        for (PanelItem item : overlay.subPanelList) {
                            item.updateBitmap(context, file);
                        }
                        overlay.pagerAdapter.notifyDataSetChanged();
                    } else if (message.equals("updateIconlastphoneapp")) {
                        for (PanelItem item : overlay.panels) {
                            item.updateLastPhoneApp(context);
                        }
                        for (PanelItem item : overlay.subPanelList) {
                            item.updateLastPhoneApp(context);
                        }
                        overlay.pagerAdapter.notifyDataSetChanged();
                    } else if (message.equals("updateIconAvatar")) {

                        String file = intent.getStringExtra("file");
                        for (PanelItem item : overlay.panels) {
                            item.updateAvatar(context, file);
                        }
                        for (PanelItem item : overlay.subPanelList) {
                            item.updateAvatar(context, file);
                        }
                        overlay.pagerAdapter.notifyDataSetChanged();

                    } else if (message.equals("updateIconAnyPng")) {
                        String file = intent.getStringExtra("file");
                        for (PanelItem item : overlay.panels) {
                            item.updateAnyPng(context);
                        }
                        for (PanelItem item : overlay.subPanelList) {
                            item.updateAnyPng(context);
                        }
                        overlay.pagerAdapter.notifyDataSetChanged();


                    } else if (message.equals("updateIconApp")) {

                        String currentapp = intent.getStringExtra("Apptoupdate");
                        AppUtils.logEvent(context, overlay.logTag, "updateIconApp", currentapp);
                        for (PanelItem item : overlay.panels) {
                            item.updateApp(context, currentapp);
                        }
                        for (PanelItem item : overlay.subPanelList) {
                            item.updateApp(context, currentapp);
                        }
                        overlay.pagerAdapter.notifyDataSetChanged();
                    } else if (message.equals("updateIconWeather")) {
                        String data = intent.getStringExtra("data");
                        for (PanelItem item : overlay.panels) {
                            item.updateWeather(context, data);
                        }
                        for (PanelItem item : overlay.subPanelList) {
                            item.updateWeather(context, data);
                        }
                        overlay.pagerAdapter.notifyDataSetChanged();
                    }
                }
                // From here on the checks run outside both gated groups, whatever loaded is;
                // updatePage applies its own loaded rule below.
                if (message.equals("updatePage")) {
                    String ref = intent.getStringExtra("reftoupdate");

                    Boolean found = false;
                    // A group ref is handled only while loaded is true, and any other ref only
                    // while it is false. For example, a group ref arriving with loaded=false does
                    // nothing, not even a save.
                    if ((!AppUtils.isGroupRef(ref) & !overlay.loaded) | (AppUtils.isGroupRef(ref) & overlay.loaded)) {
                        if (AppUtils.isMainPanelRef(ref)) {
                            // There is no break, so every panel whose ref matches is updated.
                            for (PanelItem item : overlay.panels) {
                                if (item.getRef().equals(ref)) {
                                    item.update(context);
                                    found = true;
                                }
                            }
                            // When no panel carries this ref, the main panels are reloaded from
                            // overlay.reference and pageCount is recounted; a count of 0 is
                            // reported to MyApp.onPanelsEmpty.
                            if (!found) {
                                overlay.loadPanelData(overlay.reference, false);
                                SlideAppView.pageCount = overlay.panels.size();
                                if (SlideAppView.pageCount == 0) {
                                    MyApp.onPanelsEmpty();
                                }
                            }
                        } else {
                            for (PanelItem item : overlay.subPanelList) {
                                if (item.getRef().equals(ref)) {
                                    item.update(context);
                                    found = true;
                                }
                            }
                            if (!found) {
                                overlay.loadPanelData(overlay.reference, true);
                                // After the sub panels reload, the one currently shown is reopened
                                // if it is the ref just updated; activeSubPanelKey must be
                                // non-null here.
                                if (overlay.activeSubPanelKey.equals(ref)) {
                                    overlay.showSubPanel(ref);
                                }
                            }
                        }
                        // Runs whether or not a match was found, after any reload.
                        overlay.savePanelState();
                        overlay.pagerAdapter.notifyDataSetChanged();
                    }
                } else if (message.equals("updateLocalWidgets")) {

                    // panels is null-checked but subPanelList is then iterated as is, so it must
                    // exist whenever panels does.
                    if (overlay.panels != null) {
                        for (PanelItem item : overlay.panels) {
                            item.updateLocalWidgets(context);
                        }
                        for (PanelItem item : overlay.subPanelList) {
                            item.updateLocalWidgets(context);
                        }
                        overlay.pagerAdapter.notifyDataSetChanged();
                    }

                } else if (message.equals("updatequicksettings")) {

                    String response = intent.getStringExtra("data");
                    // The raw data string is passed to every item unparsed, and only when panels
                    // exists.
                    if (overlay.panels != null) {
                        for (PanelItem item : overlay.panels) {
                            item.updateQuickSettings(context, response);
                        }
                        for (PanelItem item : overlay.subPanelList) {
                            item.updateQuickSettings(context, response);
                        }
                        overlay.pagerAdapter.notifyDataSetChanged();
                    }

                } else if (message.equals("updateIconLayout")) {
                    overlay.loadPanelData(overlay.reference, true);
                    // pageCount is kept equal to panels.size() after the reload, before the
                    // adapter rebuilds its pages.
                    SlideAppView.pageCount = overlay.panels.size();
                    overlay.pagerAdapter.notifyDataSetChanged();
                } else if (message.equals("updatePageSet")) {
                    // Unlike the other reloads, this uses the reference sent in the intent rather
                    // than overlay.reference, then refreshes the background; the adapter is not
                    // notified here.
                    String reference = intent.getStringExtra("reftoupdate");
                    overlay.loadPanelData(reference, true);
                    overlay.refreshBackground();
                }


                // Every message that reached here sets lastMessageId, whether or not any branch
                // matched it.
                overlay.lastMessageId = id;
            }
        }
    }
}
