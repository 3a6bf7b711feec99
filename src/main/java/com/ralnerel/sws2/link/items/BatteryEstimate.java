/*
 * Extends PairList into a log of battery readings, each tagged with a numeric timestamp string,
 * and turns that log into a speed of level change and remaining-time texts. update appends a
 * reading and stores the computed speed in the "BatterySpeedM" setting. estimateMinutes chains
 * getNewChargingRecord and calculateSpeed and leaves its result in the minutesLeft and powerRate
 * fields. Each text getter calls estimateMinutes itself before formatting, so callers need no set
 * order. Both backward scans skip records whose tag does not parse as a number.
 */
package com.ralnerel.sws2.link.items;

import com.ralnerel.sws2.smartwearapp.AppUtils2;
import com.ralnerel.sws2.smartwearapp.R;

public class BatteryEstimate extends PairList{

	/**
	 * Set by calculateSpeed: true when the speed came from the time since the newest reading.
	 * getFullChargeText reads it only when minutesLeft is nonzero, which needs calculateSpeed to
	 * have run in the same call.
	 */
	Boolean notSure;
	/**
	 * Result of the last estimateMinutes. getFullChargeText shows negative values as time to full
	 * charge, and 0 means no estimate.
	 */
	float minutesLeft;
	/**
	 * Speed from the last estimateMinutes, in level units per second; getFullChargeText multiplies
	 * it by 3600 for a per-hour figure.
	 */
	float powerRate;
	String logTag = "";
	Long lastUpdate = 0L;
	/**
	 * A new estimate records the current reading at once.
	 */
	public BatteryEstimate() {
		update();
	}
	/**
	 * Restores a saved log without adding a reading.
	 */
	public BatteryEstimate(String data) {
		super(data);
	}
	public void update(){
		AppUtils2.log(logTag, "update", AppUtils2.getBatteryRecord());
		// Appending first makes this reading the newest record that the trend search and speed
		// use; put also replaces an entry with the same timestamp string.
		put(AppUtils2.nowString(), AppUtils2.getBatteryRecord());
		float val = calculateSpeed(getNewChargingRecord());
		String t = String.valueOf(val);
		AppUtils2.log(logTag, "update speedm", t);
		AppUtils2.putString("BatterySpeedM", t);
	}
	
	/**
	 * Walks back from the newest record with a numeric tag to find where the current trend began.
	 * A record qualifies if its sign differs (returned only if older than maxSignChangeDelay,
	 * otherwise null), if its level differs by more than 2 (e.g. 58 against 55), or if it differs
	 * and is older than maxBattSpeedDelay. A level of 0 counts as discharging.
	 */
	public TagPair getNewChargingRecord() {
		TagPair chargingItem = null;
		if(!isEmpty()){
			TagPair lastitem =  getLastRecord();
			if(lastitem != null){
			// The newest reading's level and sign are the reference that every older record is
			// compared with.
			int lastLevel = Integer.parseInt(lastitem.getData());
			int lastSign = lastLevel < 0 ? -1 : 1;
			Boolean found = false;
			// The newest record is visited too, but it matches its own level and sign, so it never
			// qualifies.
			for(int i = getPairs().size()-1; i>=0 & found == false;i--){
				TagPair item = getPair(i);
				if(isParsable(item)){
				int level = Integer.parseInt(item.getData());
				int sign = level < 0 ? -1 : 1;

				int levelChange = Math.abs(level - lastLevel);
				Long time = Long.parseLong(item.getTag());
				Long timeChange = AppUtils2.now() - time;
				if(lastSign != sign){
					AppUtils2.log(logTag, "getNewChargingStaterecord lastsigne != signe", "lastsigne != signe");
					if(timeChange > AppUtils2.maxSignChangeDelay){
						AppUtils2.log(logTag, "getNewChargingStaterecord delai >", "delai >");
						chargingItem = item;
						found = true;
					}else{
						AppUtils2.log(logTag, "getNewChargingStaterecord delai <", "delai <");
						// A recent sign change ends the search with no trend start, so no speed is
						// computed.
						chargingItem = null;
						found = true;
					}
				}
				else if(level != lastLevel){
					if(levelChange > 2){
					chargingItem = item;
					found = true;
					AppUtils2.log(logTag, "getNewChargingStaterecord diff > 2", "diff > 2");
					}
					else if (timeChange > AppUtils2.maxBattSpeedDelay){
					chargingItem = item;
					found = true;
					AppUtils2.log(logTag, "getNewChargingStaterecord delai > H.maxbattspeeddelai", "delai > H.maxbattspeeddelai");
					}
				}
				}
			} 
			}
		}else{
			AppUtils2.log(logTag, "getNewChargingStaterecord empty", "empty");
		}
		// Null when the list is empty, no record qualifies, or the sign changed too recently.
		return chargingItem;
	}

	/**
	 * trendStart is the older record and lastitem the newest. Signs are stripped from the levels.
	 * Speed is the level change per second, e.g. 57 now against 60 600 s earlier gives -3/600 =
	 * -0.005.
	 */
	public float calculateSpeed(TagPair trendStart) {
		float speed = 0.0F;
		if(trendStart != null){
			TagPair lastitem =  getLastRecord();
			AppUtils2.log(logTag, "getNewChargingStaterecord item.getData()", trendStart.toJsonString());
			AppUtils2.log(logTag, "getNewChargingStaterecord lastitem.getData()", lastitem.toJsonString());
            Long time = Long.parseLong(trendStart.getTag());
			Long lasttime = Long.parseLong(lastitem.getTag());
			String timestring = AppUtils2.formatTime(time);
			AppUtils2.log(logTag, "getNewChargingStaterecord time", timestring);
			
			int lastLevel = Integer.parseInt(lastitem.getData().replace("-", ""));
			int startLevel = Integer.parseInt(trendStart.getData().replace("-", ""));
			// Timestamps are divided by 1000, so they are treated as milliseconds.
			float secondsBetween = (lasttime - time)/1000.0F;
			float secondsTillNow = (AppUtils2.now()-lasttime)/1000.0F;
			Math.max(secondsBetween, secondsTillNow);
			float speed1 = 0.0F;
			if(Math.abs(lastLevel - startLevel) > 1){
			speed1 = ((float)(lastLevel - startLevel))/secondsBetween;
			}else{
				speed1 = 1.0F/Math.max(secondsBetween, secondsTillNow);
			}
			float speed2 = 0.0F;
			speed1 = ((float)(lastLevel - startLevel))/secondsBetween;
			AppUtils2.logValue(logTag, "getNewChargingStaterecord speed1", speed1);
			// speed2 spreads the same level change over the time since the newest reading, so it
			// shrinks in magnitude the longer no new reading arrives.
			speed2 = ((float)(lastLevel - startLevel))/secondsTillNow;
			AppUtils2.logValue(logTag, "getNewChargingStaterecord speed2", speed2);
			// Example: a drop of 3 over 600 s between the records, with the last record 1200 s
			// old, gives speed1 = -0.005 and speed2 = -0.0025. Since 0.0025 < 0.006, speed2 is
			// picked and notSure is set.
			if(Math.abs(speed2) < Math.abs(1.2F*speed1)){notSure = true;
				speed=speed2;
			}else{
				notSure = false;
				speed=speed1;
			}
			AppUtils2.logValue(logTag, "getNewChargingStaterecord isnotsure", notSure);
		}
		return speed;
	}

	public float estimateMinutes() {
		TagPair trendStart = getNewChargingRecord();
			minutesLeft = 0.0F;
			if(trendStart != null){
				// Level of the trend start, sign kept, compared with the current level below to
				// tell the direction.
				int charge = Integer.parseInt(trendStart.getData());
				
				float speed = calculateSpeed(trendStart);
				// powerRate keeps the speed even when it is 0 and no minutes are produced.
				powerRate = speed;
				if(speed != 0){
				AppUtils2.logValue(logTag, "getBatteryEstimation speed", speed);
				TagPair item = getLastRecord();
				if(item != null){
				int currentlevel = Integer.parseInt(item.getData());
				int signe= currentlevel < 0 ? -1 : 1;
				AppUtils2.logValue(logTag, "getBatteryEstimation currentlevel", currentlevel);
				
				// Readings of magnitude 100 or more give no estimate.
				if(Math.abs(currentlevel)< 100 && speed !=0){
				// A start smaller in magnitude than now takes the rising branch: current 60 at
				// 0.005 per second gives -(160/0.005)/60 = -533.3. Otherwise the level is divided
				// by the speed: 57 at -0.005 gives 11400 s, which is 190 minutes.
				if(Math.abs(charge) < Math.abs(currentlevel)){
				minutesLeft = -((currentlevel+100)/speed)/60;
				}else{
					minutesLeft =  Math.abs((currentlevel/speed)/60);
				}
			}
			}
			}
			}
			AppUtils2.logValue(logTag, "getBatteryTimeEstimation", minutesLeft);
		return minutesLeft;
	}
	public String getLifeEstimatePart1() {
		String s = "";
		// Refreshes minutesLeft and notSure before formatting.
		estimateMinutes();
		if(minutesLeft != 0){
			if(minutesLeft < 0){
			// Negative minutesLeft is shown as its rounded magnitude alone.
			s = String.valueOf(Math.round(-minutesLeft));
			}else{
			AppUtils2.now();
			
			// Splits the minutes: 190 gives hour 3, minute 10, day 0; 1600 gives day 1, hour 2,
			// minute 40. Only days, else hours, else minutes are written here, with a string
			// resource appended after days or hours.
			int hour = (int)minutesLeft/60;
			int minute = (int)(minutesLeft-(hour*60));
			int day = hour/24;
			hour = hour-(day*24);
			if(day > 0){
			s += String.valueOf(day) + AppUtils2.getString(R.string.d);
			}else{

				if(hour > 0){
				s += String.valueOf(hour) + AppUtils2.getString(R.string.h);
				}else{
					  s += String.valueOf(minute);
				}
		}
		}
		}
		
		AppUtils2.log(logTag, "getBatteryLifeEstimationPart1", s);
		
		return s;

	}
	public String getLifeEstimatePart2() {
		String s = "";
		estimateMinutes();
		if(minutesLeft != 0){
			if(minutesLeft < 0){
				// Pairs with the rounded magnitude written by getLifeEstimatePart1.
				s = AppUtils2.getString(R.string.minute);
			}else{
			AppUtils2.now();
			
			// Same split as getLifeEstimatePart1, but this part writes the next smaller unit: 1600
			// minutes gives "2", 190 gives "10", and under an hour gives the minute resource.
			int hour = (int)minutesLeft/60;
			int minute = (int)(minutesLeft-(hour*60));
			int day = hour/24;
			hour = hour-(day*24);
			if(day > 0){
			s += String.valueOf(hour);
			}else{

				if(hour > 0){
					s += String.valueOf(minute);
				 }else{
					  s += AppUtils2.getString(R.string.minute);
				 }
		}
		}
		}
		
		AppUtils2.log(logTag, "getBatteryLifeEstimationPart2", s);
		return s;

	}
	public String getFullChargeText() {
		String s = "";
		estimateMinutes();
		if(minutesLeft != 0){
			if(minutesLeft < 0){
			// Negative minutesLeft yields only the rounded minute count placed between two string
			// resources.
			s = AppUtils2.getString(R.string.timetofullcharge) + " " + String.valueOf(Math.round(-minutesLeft)) + " " + AppUtils2.getString(R.string.timetofullcharge2);
			}else{
			Long now = AppUtils2.now();
			
			// minutesLeft is converted to milliseconds to get the predicted end time.
			Long future = now + (long)(minutesLeft*60*1000);
			int day1 = AppUtils2.getDay(now);
			int day2 = AppUtils2.getDay(future);
			
			int hour = (int)minutesLeft/60;
			int minute = (int)(minutesLeft-(hour*60));
			int day = hour/24;
			hour = hour-(day*24);

			s = "(";
			// Prefix used when calculateSpeed fell back to the time since the newest reading.
			if(notSure){
			s += AppUtils2.getString(R.string.atleast) + " ";
			}
			
			if(day > 0){
			s += String.valueOf(day) + AppUtils2.getString(R.string.day) + " ";
			}
			
			if(hour > 0){
			s += String.valueOf(hour) + AppUtils2.getString(R.string.h) + " ";
			}
			 if(minute > 0){
				  s += String.valueOf(minute) + AppUtils2.getString(R.string.minute) + " ";
			 }
			 // Same calendar day shows the time only; otherwise weekday and time are shown.
			 if(day1 == day2){
			s += ": " + AppUtils2.formatTime(future) + " ";
			}else{
				s += ": " + AppUtils2.formatDate(future, "EEE H:mm") + " ";
			}
			int level = AppUtils2.getBatteryLevel();
			// Per-hour rate: a powerRate of -0.005 gives -18, shown as 18.0 with one decimal.
			float conso = powerRate*3600.0F;
			s += AppUtils2.formatDecimal(Math.abs(conso),1) + AppUtils2.getString(R.string.pourcenth) + " ";
			AppUtils2.logValue(logTag, "getBatteryEstimation conso", (level*conso)/100.0F);
			
			s += ")";
		}
		}
		
		
		
		AppUtils2.log(logTag, "getBatteryLifeEstimationPart1", s);
		
		return s;

	}
	
	
	
	/**
	 * Newest record whose tag parses as a long; null when none does.
	 */
	private TagPair getLastRecord() {
		Boolean found = false;
		TagPair lastitem = null;
		for(int i = getPairs().size()-1; i>=0 & found == false;i--){
			TagPair item = getPair(i);
			if(isParsable(item)){
				found = true;
				lastitem = getPair(i);
			}
	    }
		return lastitem;
	}
	/**
	 * False when the tag does not parse as a long, and the exception is logged.
	 */
	private Boolean isParsable(TagPair item) {
		Boolean r = true;
		try{
		Long.parseLong(item.getTag());
		}catch(Exception e){
			AppUtils2.log(logTag, "Exception", e.toString());
			r = false;
		}
		return r;
	}

}
