/*
 * Keeps a history of timestamped battery levels and derives a rate and a remaining-time estimate
 * from it. Items are TagDataItem records whose tag is a millisecond time and whose data is a
 * signed level. findLastRecord picks the newest usable record, findNewChargingRecord walks back to
 * where the current trend began, computeSpeed turns that pair into level points per second, and
 * estimateBatteryTime turns the rate into minutes. Each text getter calls estimateBatteryTime
 * again, which refreshes the shared fields estimatedMinutes, consumption and atLeast before they
 * are formatted.
 */
package com.ralnerel.sws2.link.data;

import com.ralnerel.sws2.smartwearapp.AppUtils;
import com.ralnerel.sws2.smartwearapp.R;

public class BatteryEstimation extends StringBox
{
	/**
	 * estimatedMinutes holds the last estimateBatteryTime result, negative in the full-charge
	 * case; consumption holds the speed that produced it, in level points per second.
	 */
	float estimatedMinutes, consumption;
	String  logTag="";
	/**
	 * Set by computeSpeed: true when the rate measured up to the present time was chosen, which
	 * getLifeEstimationText shows with the at-least label; null until computeSpeed runs on a
	 * non-null record.
	 */
	Boolean atLeast;
	Long lastUpdate=0l;

	public BatteryEstimation(String datavalues)
	{
		super(datavalues);
	}

	
	/**
	 * Records the current reading at construction time through update.
	 */
	public BatteryEstimation()
	{
		update();
	}
	
	
	/**
	 * Passes the current battery record to setValue under the local id, then recomputes the rate
	 * from the trend start and saves it as text under BatterySpeedM; with no start record the
	 * saved text is 0.0.
	 */
	public void update()
	{
		AppUtils.logDebug(logTag, "update", AppUtils.getBatteryRecord());
		setValue(AppUtils.getLocalId(), AppUtils.getBatteryRecord());
		TagDataItem newitem=findNewChargingRecord();
		String speedm=String.valueOf(computeSpeed(newitem));
		AppUtils.logDebug(logTag, "update speedm", speedm);
   		AppUtils.setStoredValue("BatterySpeedM", speedm );
	}
	
	
  	/**
  	 * Scans from newest to oldest, comparing each timestamped record with the newest one, and
  	 * returns the record where the current trend begins, or null when the history is empty or the
  	 * scan finds no such point.
  	 */
  	public  TagDataItem findNewChargingRecord()
	{
		int i, signe, lastsigne, delta, level, lastlevel;
		Boolean stop;
		Long cdelay;
		TagDataItem result=null;
		if (!isEmpty())
		{
            TagDataItem d=findLastRecord();
            if ( d != null)
			{
				level=Integer.parseInt(d.getData());
				lastlevel=level;
				// The sign of the newest level is the reference; a record with the other sign ends
				// the scan.
				lastsigne=lastlevel < 0 ? -1 : 1;
				stop=false;
				// Starting at the last index re-reads the newest record itself, which matches on
				// sign and level and so does not stop the scan.
				i=getItems().size()-1;
				while ((i>=0) & !(stop))
				{
					d=getItem(i);
					if (isParsableRecord(d))
					{
						level=Integer.parseInt(d.getData());
						signe=level < 0 ? -1 : 1;
						delta=Math.abs(level-lastlevel);
						cdelay=AppUtils.getCurrentTime()-Long.parseLong(d.getTag());
						if (lastsigne!=signe)
						{
							AppUtils.logDebug(logTag, "getNewChargingStaterecord lastsigne != signe", "lastsigne != signe");
							// A sign change newer than chargingDelay yields null, so no estimate
							// is made until the new sign has lasted that long.
							if (cdelay>AppUtils.chargingDelay)
							{	
								AppUtils.logDebug(logTag, "getNewChargingStaterecord delai >", "delai >");
								stop=true;
								result=d;
							}
							else
							{
								AppUtils.logDebug(logTag, "getNewChargingStaterecord delai <", "delai <");
								stop=true;
								result=null;
							}
						}
						else if (level!=lastlevel)
						{
							// Records at the same level are skipped. A jump of more than 2 points
							// stops at once: scanning 50, 51, 52, 53 back from 50 returns the 53
							// record. Smaller changes stop only once the record is older than
							// batterySpeedDelay.
							if (delta>2)
							{
								stop=true;
								result=d;
								AppUtils.logDebug(logTag, "getNewChargingStaterecord diff > 2", "diff > 2");
							}
							else if (cdelay>AppUtils.batterySpeedDelay)
							{
								stop=true;
								result=d;
								AppUtils.logDebug(logTag, "getNewChargingStaterecord delai > H.maxbattspeeddelai", "delai > H.maxbattspeeddelai");
							}
						}
					}
					i--;
				}
			}
		}	
		else
		{
			AppUtils.logDebug(logTag, "getNewChargingStaterecord empty", "empty");
		}
		
		return result;
	}
  
  	
	/**
	 * Returns the signed rate in level points per second between newItem and the newest record, or
	 * 0 when newItem is null; the signs of stored levels are stripped so only magnitudes are
	 * compared.
	 */
	public float computeSpeed(TagDataItem newItem)
	{
		Long lastTime, startTime;
		int startLevel, lastLevel;
		float result, speed1, speed2, sinceLast, delay;
		if (newItem != null)
		{
			TagDataItem levelItem=findLastRecord();
			AppUtils.logDebug(logTag, "getNewChargingStaterecord item.getData()", newItem.toJsonString());
			AppUtils.logDebug(logTag, "getNewChargingStaterecord lastitem.getData()", levelItem.toJsonString());
			startTime=Long.parseLong(newItem.getTag());
			lastTime=Long.parseLong(levelItem.getTag());
			AppUtils.logDebug(logTag, "getNewChargingStaterecord time", AppUtils.formatTime(startTime));
			lastLevel=Integer.parseInt(levelItem.getData().replace("-", ""));
			startLevel=Integer.parseInt(newItem.getData().replace("-", ""));
			// delay is the span in seconds between the two records; sinceLast is the seconds from
			// the newest record to now.
			delay = (lastTime-startTime)/1000f;
			sinceLast = (AppUtils.getCurrentTime()-lastTime)/1000f;
			Math.max(delay, sinceLast);
			if (Math.abs(lastLevel-startLevel)>1)
			{
				result=(lastLevel-startLevel)/delay;
			}
			else
			{
				result=1/ Math.max(delay, sinceLast) ;
			}
			speed1=(lastLevel-startLevel)/delay;
			AppUtils.logValue(logTag, "getNewChargingStaterecord speed1", speed1);
			speed2=(lastLevel-startLevel)/sinceLast;
			AppUtils.logValue(logTag, "getNewChargingStaterecord speed2", speed2);
			// The rate over sinceLast wins when its magnitude is below 1.2 times the rate over
			// delay. With a drop of 3 points, delay 600 and sinceLast 3000, speed1 is -0.005 and
			// speed2 -0.001, so speed2 is used and atLeast is true; with sinceLast 300, speed2 is
			// -0.01 and speed1 is kept.
			if (Math.abs(speed2)<Math.abs(1.2f*speed1))
			{
				result=speed2;
				atLeast=true;
			}
			else
			{
				result=speed1;
				atLeast=false;
			}
			AppUtils.logValue(logTag, "getNewChargingStaterecord isnotsure", atLeast);
		}
		else
			result=0f;
		return result;
	}

	
	/**
	 * Returns minutes left, negative when the start level's magnitude is below the current one
	 * (the full-charge case), and 0 when there is no start record, the rate is 0 or the current
	 * magnitude is 100 or more. Level over speed gives seconds, and dividing by 60 gives minutes.
	 */
	public float estimateBatteryTime()
	{
		float result, speed;
		int currentlevel, level;
		TagDataItem startRecord, levelItem;
		result=0f;
		startRecord=findNewChargingRecord();
		if (startRecord != null )
		{
			level=Integer.parseInt(startRecord.getData());
			speed=computeSpeed(startRecord);
			consumption=speed;
			if (speed!=0)
			{
				AppUtils.logValue(logTag, "getBatteryEstimation speed", speed);
				levelItem=findLastRecord();
				if ( levelItem != null )
				{
					currentlevel=Integer.parseInt(levelItem.getData());
					int signe=currentlevel < 0 ? -1 : 1;
					AppUtils.logValue(logTag, "getBatteryEstimation currentlevel", currentlevel);
					// Example: current 50 with speed -0.005 gives |50/-0.005/60|, about 167
					// minutes; current -40 from start -35 with speed 0.00833 gives
					// -(60)/0.00833/60, about -120.
					if ( (Math.abs(currentlevel)<100) && (speed!=0) )
					{
						if (Math.abs(level)<Math.abs(currentlevel))
							result=-(currentlevel+100)/(speed)/60;  // time to full charge
						else
							result=Math.abs((currentlevel)/(speed)/60);
					}
				}
			}
		} 
		estimatedMinutes=result;
		AppUtils.logValue(logTag, "getBatteryTimeEstimation", estimatedMinutes);

		return result;
	}

	
  	/**
  	 * Returns the largest unit only: days with the day suffix, else hours with the hour suffix,
  	 * else bare minutes. For 1560 minutes this gives 1 day, and getLifeEstimationPart2 gives the
  	 * remaining 2 hours.
  	 */
  	public String getLifeEstimationPart1()
	{
		String result="";
		float time;
		int temp, hours, minutes, days;
		Long cmillis;
		// Each text getter reruns the whole scan, so it reflects items added since the last call.
		estimateBatteryTime();
		time=estimatedMinutes;
		if (time != 0)
		{
			if (time < 0)
			{
				// time to full charge
				temp=Math.round(-time);
				// Full-charge case: shows whole minutes as a positive number;
				// getLifeEstimationPart2 supplies the minute label.
				result=String.valueOf(temp) ;
			}
			else
			{
				cmillis=AppUtils.getCurrentTime();
				// The cast applies to time before the integer division: 150.7 becomes 150, giving
				// 2 hours and (int)(150.7-120)=30 minutes.
				hours=(int) time/60;
				minutes=(int) (time-hours*60);
				days=hours/24;
				hours=hours-days*24;
				if (days>0)
					result=days+AppUtils.getStringRes(R.string.d);
				else if (hours>0)
				{
						result=String.valueOf(hours)+ AppUtils.getStringRes(R.string.h) ;
				}
				else
				{
					// Under an hour only the number is returned; the unit comes from
					// getLifeEstimationPart2.
					result=String.valueOf(minutes) ;
				}
			}
		}
		AppUtils.logDebug(logTag, "getBatteryLifeEstimationPart1", result);
		return result;
	}


	/**
	 * Returns the next smaller unit after the one getLifeEstimationPart1 shows: hours after days,
	 * minutes after hours, else the minute label.
	 */
	public  String getLifeEstimationPart2()
	{
		String result="";
		float time;
		int hours, minutes, days;
		Long cmillis;
		estimateBatteryTime();
		time=estimatedMinutes;
		if (time != 0)
		{
			if (time < 0)
			{
				// time to full charge
				result=AppUtils.getStringRes(R.string.minute);
			}
			else
			{
				cmillis=AppUtils.getCurrentTime();
				hours=(int) time/60;
				minutes=(int) (time-hours*60);
				days=hours/24;
				hours=hours-days*24;
				if (days>0)
					result=String.valueOf(hours) ;
				else if (hours>0)
				{
					result=String.valueOf(minutes);
				}
				else	
				{
					result=AppUtils.getStringRes(R.string.minute);
				}
			}
		}
		AppUtils.logDebug(logTag, "getBatteryLifeEstimationPart2", result);
		return result;
	}


	/**
	 * Builds a bracketed line with an optional at-least label, the nonzero days, hours and
	 * minutes, the clock time when the estimate ends and the rate in points per hour. The
	 * full-charge case returns only the two label strings around the rounded minutes, and a zero
	 * estimate returns an empty string.
	 */
	public String getLifeEstimationText()
    {
        int batteryLevel;
        Long cmillis, dmillis;
        int hours, minutes, days, nowDayOfYear, endDayOfYear;
        float temp, time;
        String result = "";
        estimateBatteryTime();
        time = estimatedMinutes;
        if (time != 0) {
            if (time < 0) {
                // time to full charge
                result = AppUtils.getStringRes(R.string.timetofullcharge) + " " + String.valueOf(Math.round(-time)) + " " + AppUtils.getStringRes(R.string.timetofullcharge2);
            } else {
                cmillis = AppUtils.getCurrentTime();
                // End time is now plus the estimate converted from minutes to milliseconds.
                dmillis = cmillis + (long) (time * 60 * 1000);
                nowDayOfYear = AppUtils.getDayOfYear(cmillis);
                endDayOfYear = AppUtils.getDayOfYear(dmillis);
                hours = (int) time / 60;
                minutes = (int) (time - hours * 60);
                days = hours / 24;
                hours = hours - days * 24;
                result = "(";
                // atLeast is set whenever this branch runs, since a nonzero estimate needs
                // computeSpeed to have run on a non-null record.
                if (atLeast) {
                    result = result + AppUtils.getStringRes(R.string.atleast) + " ";
                }
                if (days > 0) {
                    result = result + String.valueOf(days) + AppUtils.getStringRes(R.string.day) + " ";
                }
                if (hours > 0) {
                    result = result + String.valueOf(hours) + AppUtils.getStringRes(R.string.h) + " ";
                }
                if (minutes > 0) {
                    result = result + String.valueOf(minutes) + AppUtils.getStringRes(R.string.minute) + " ";
                }
                // A weekday is added to the time only when the end falls on a different day of the
                // year than now.
                if (nowDayOfYear == endDayOfYear) {
                    result = result + ": " + AppUtils.formatTime(dmillis) + " ";
                } else {
                    result = result + ": " + AppUtils.formatTime(dmillis, "EEE H:mm") + " ";
                }
                batteryLevel = AppUtils.getBatteryLevel();

                // Converts points per second to points per hour: -0.005 becomes -18, shown as 18.0
                // with one decimal.
                temp = (consumption * 3600) / 1f;
                result = result + AppUtils.formatNumber(Math.abs(temp), 1) + AppUtils.getStringRes(R.string.pourcenth) + " ";
                AppUtils.logValue(logTag, "getBatteryEstimation conso", batteryLevel * temp / 100f);
                result = result + ")";
            }
        }
        AppUtils.logDebug(logTag, "getBatteryLifeEstimationPart1", result);
        return result;
    }


  	/**
  	 * Returns the newest item whose tag parses as a long, or null when none does, including an
  	 * empty list.
  	 */
  	private TagDataItem findLastRecord()
	{
		int i;
		Boolean stop;
		TagDataItem result=null;
		i=getItems().size()-1;
		stop=false;
		while ((i>=0) & !(stop))
		{
			if (isParsableRecord(getItem(i)))
			{
				stop=true;
				result=getItem(i);
			}
			i--;
		}
		return result;
	}

	
	/**
	 * Checks only that the tag parses as a long; any exception counts as unusable and is logged.
	 */
	private Boolean isParsableRecord(TagDataItem item)
	{
		Boolean result;
		try
		{
			Long.parseLong(item.getTag());
			result=true;
		}
		catch (Exception e)
		{
			AppUtils.logDebug(logTag, "Exception", e.toString());
			result=false;
		}
		return result;
	}

	
}
