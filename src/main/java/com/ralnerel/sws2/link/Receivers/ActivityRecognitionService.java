/*
 * Receives activity recognition results from Google Play services as intents and handles them one
 * at a time on the IntentService worker thread. When the most probable activity's confidence is
 * above 65, its type is stored through AppUtils as both an int value and the user activity. Every
 * reported activity is then written to the debug log with its confidence.
 */
package com.ralnerel.sws2.link.Receivers;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.ralnerel.sws2.smartwearapp.AppUtils;

import java.util.List;

public class ActivityRecognitionService extends IntentService {
    String logTag = "ActivityRecognizedService";
    public ActivityRecognitionService() {
        super("ActivityRecognizedService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents without a recognition result, such as a plain start request, are ignored.
        if (ActivityRecognitionResult.hasResult(intent)) {
            ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
            List detectedActivities = result.getProbableActivities();
            logDetectedActivities(detectedActivities);
        }
    }

    private void logDetectedActivities(List activities) {
        // getProbableActivities lists the most probable activity first, so index 0 is the best
        // guess; an empty list would throw here.
        DetectedActivity mostProbableActivity = (DetectedActivity) activities.get(0);
        // The test is strictly greater than 65: a confidence of 66 updates the stored activity,
        // while 65 leaves the previous one in place.
        if (mostProbableActivity.getConfidence() > 65) {
            AppUtils.setIntValue("CurrentUserActivity", mostProbableActivity.getType());
            AppUtils.setUserActivity(mostProbableActivity.getType());
        }
        for (Object activity : activities) {
            DetectedActivity detectedActivity = (DetectedActivity) activity;
            // Type 6 and any other code not listed here produce no log line.
            switch (detectedActivity.getType()) {
                case 0:
                    AppUtils.logDebug(logTag, "ActivityRecogition", "In Vehicle: " + detectedActivity.getConfidence());
                    break;
                case 1:
                    AppUtils.logDebug(logTag, "ActivityRecogition", "On Bicycle: " + detectedActivity.getConfidence());
                    break;
                case 2:
                    AppUtils.logDebug(logTag, "ActivityRecogition", "On Foot: " + detectedActivity.getConfidence());
                    break;
                case 8:
                    AppUtils.logDebug(logTag, "ActivityRecogition", "Running: " + detectedActivity.getConfidence());
                    break;
                case 3:
                    AppUtils.logDebug(logTag, "ActivityRecogition", "Still: " + detectedActivity.getConfidence());
                    break;
                case 4:
                    AppUtils.logDebug(logTag, "ActivityRecogition", "Unknown: " + detectedActivity.getConfidence());
                    break;
                case 5:
                    AppUtils.logDebug(logTag, "ActivityRecogition", "Tilting: " + detectedActivity.getConfidence());
                    break;
                case 7:
                    AppUtils.logDebug(logTag, "ActivityRecogition", "Walking: " + detectedActivity.getConfidence());
                    break;
            }
        }
    }
}
