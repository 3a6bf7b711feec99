/*
 * Time picker callback that saves the picked minutes and seconds as a stay-on timeout for the key
 * selected on the SettingsPage. It then syncs the value, applies settings and sends a matching
 * action.
 */
package com.ralnerel.sws2.link.items;

import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import com.ralnerel.sws2.smartwearapp.AppUtils2;
import com.ralnerel.sws2.smartwearapp.MyApp;

class QuickStayOnListener implements TimePickerDialog.OnTimeSetListener {

	final SettingsPage settingsPage;
	QuickStayOnListener(SettingsPage s) {
		settingsPage = s;
	}

	@Override
	public void onTimeSet(RadialPickerLayout view, int hour, int minute, int second) {
		// An hour of -1 leaves every setting untouched.
		if(hour != -1){
		// The hour is ignored: 2 minutes 30 seconds gives 150.
		int total = (minute*60)+second;
		// Keys other than the two below do nothing.
		switch(settingsPage.getSelectedKey()){
		case "quick_stayon":
			AppUtils2.putInt("stayontimeout", total);
			AppUtils2.syncSetting(MyApp.appContext, "Int", "stayontimeout", String.valueOf(total));
			AppUtils2.applySettings();
			// Only this key also refreshes the watch battery.
			MyApp.updateWatchBattery();
			AppUtils2.sendAction("Action", "quick_stayon");
			break;
		case "quick_stayonm":
			AppUtils2.putInt("stayontimeoutm", total);
			AppUtils2.syncSetting(MyApp.appContext, "Int", "stayontimeoutm", String.valueOf(total));
			AppUtils2.applySettings();
			AppUtils2.sendAction("Action", "quick_stayonm");
			break;
		}
		}
		}
		


}
