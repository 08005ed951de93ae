/*
 * Schedules, detects and cancels two repeating alarms that fire AlarmReceiver: a geofence alarm
 * under Constants.GEO_REQUESTCODE with "GEO" and a location alarm under Constants.LOC_REQUESTCODE
 * with "LOC". Both GEO setters build the same PendingIntent, so calling one replaces the schedule
 * of the other. The check methods and cancelAlarm look the PendingIntent up with FLAG_NO_CREATE,
 * so they find an alarm only while its PendingIntent still exists.
 */
package com.galnoto.columbusnewsteam;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class AlarmUtil {

    private static final long MILLI_IN_SEC = 1000;
    private static final long SEC_IN_MIN = 60;

    private static final long ONE_MINUTE_INTERVAL = SEC_IN_MIN * MILLI_IN_SEC; //60000
    private static final long FIVE_MINUTE_INTERVAL = 5 * SEC_IN_MIN * MILLI_IN_SEC; //300000;
    private static final long FIFTEEN_MINUTE_INTERVAL = 15 * SEC_IN_MIN * MILLI_IN_SEC; //900000;

    // Marks compared against the minutes and seconds of a time stamp written as mmss
    private static final long FIFTEEN_MINUTE_MARK = 1500; // 15:00
    private static final long HALF_HOUR_MARK = 3000; // 30:00
    private static final long FORTY_FIVE_MINUTE_MARK = 4500; // 45:00

    protected static void setFiveMinuteTest(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        alarmIntent.putExtra("ALARM_TYPE", "GEO");
        // The GEO request code plus the "GEO" extra identify this alarm; checkIfGeoAlarmSet and
        // cancelAlarm must build the same intent to find it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Constants.GEO_REQUESTCODE,
                alarmIntent, 0);

        // Clears any alarm already held by this PendingIntent before the new schedule is set.
        alarmManager.cancel(pendingIntent);

        // The first trigger is the absolute elapsed-realtime value FIVE_MINUTE_INTERVAL, counted
        // since boot. After that the alarm repeats every five minutes and wakes the device.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, FIVE_MINUTE_INTERVAL,
                FIVE_MINUTE_INTERVAL, pendingIntent);
    }

    /*
     * Calibrates Alarm Manager's start time to the next 15 minute clock increment, looks like this:
     * :00, :15, :30, :45
     */
    protected static void calibrateFifteenMinInterval(Context context) {
        Calendar alarmStartTime = Calendar.getInstance();
        alarmStartTime.setTimeInMillis(System.currentTimeMillis());

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        // The wall-clock time written as a yyyyMMddHHmmss number, so 14:37:22 ends in ...143722.
        long timeStamp = Long.valueOf(formatter.format(alarmStartTime.getTime()));

        // Keeps the last four digits, minutes and seconds as mmss: 143722 % 10000 = 3722.
        long timeStampMinSec = timeStamp % 10000;

        // Moves only the minute; the seconds and milliseconds stay as read. Traced: 3722 is below
        // 4500, so quarter 3 maps to minute 45 and the alarm starts at 14:45:22. At 10:52 the
        // value 5200 gives quarter 4 and minute 60, which the lenient Calendar rolls over to
        // 11:00. An exact 15:00 is not below 1500, so it goes to :30.
        alarmStartTime.set(Calendar.MINUTE, AlarmUtil.closestQuarterHash().get(AlarmUtil.closestQuarter(timeStampMinSec)));

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        alarmIntent.putExtra("ALARM_TYPE", "GEO");
        PendingIntent alarm = PendingIntent.getBroadcast(context, Constants.GEO_REQUESTCODE,
                alarmIntent, 0);

        alarmManager.cancel(alarm);
        // RTC follows wall-clock time and does not wake a sleeping device; the alarm repeats every
        // 15 minutes from the calibrated start.
        alarmManager.setRepeating(AlarmManager.RTC, alarmStartTime.getTimeInMillis(),
                FIFTEEN_MINUTE_INTERVAL, alarm);
    }

    protected static void setLocationAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        alarmIntent.putExtra("ALARM_TYPE", "LOC");
        // The LOC request code with the "LOC" extra is the location alarm's identity.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Constants.LOC_REQUESTCODE,
                alarmIntent, 0);

        alarmManager.cancel(pendingIntent);

        // Inexact repeating lets the system batch this alarm, so its five-minute spacing is
        // approximate.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, FIVE_MINUTE_INTERVAL,
                FIVE_MINUTE_INTERVAL, pendingIntent);
    }

    protected static boolean checkIfGeoAlarmSet(Context context) {
        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        alarmIntent.putExtra("ALARM_TYPE", "GEO");
        // FLAG_NO_CREATE returns null instead of creating a PendingIntent when none matches. The
        // match compares the request code and the intent's target, not its extras.
        PendingIntent alarmUp = PendingIntent.getBroadcast(context, Constants.GEO_REQUESTCODE,
                alarmIntent, PendingIntent.FLAG_NO_CREATE);
        return alarmUp != null;
    }

    protected static boolean checkIfLocAlarmSet(Context context) {
        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        alarmIntent.putExtra("ALARM_TYPE", "LOC");
        PendingIntent alarmUp = PendingIntent.getBroadcast(context, Constants.LOC_REQUESTCODE,
                alarmIntent, PendingIntent.FLAG_NO_CREATE);
        return alarmUp != null;
    }

    /*
     * Expects an alarm request code. The PendingIntent is cancelled too, so the checks above
     * report the alarm as unset; an alarm that was never set is left alone.
     */
    protected static void cancelAlarm(Context context, int requestCode) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarm = getAlarmIntent(context, requestCode);
        // Null means no live PendingIntent was found, including a failed dummy lookup for an
        // unknown request code.
        if (alarm == null) {
            return;
        }
        // A request code other than the two known ones matches neither case and cancels nothing,
        // even when the dummy lookup found an intent.
        switch(requestCode) {
            case Constants.GEO_REQUESTCODE: {
                alarmManager.cancel(alarm);
                alarm.cancel();
                break;
            }
            case Constants.LOC_REQUESTCODE: {
                alarmManager.cancel(alarm);
                alarm.cancel();
                break;
            }
        }
    }

    private static PendingIntent getAlarmIntent(Context context, int requestCode) {
        Intent alarmIntent;
        PendingIntent alarmUp;
        switch(requestCode) {
            case(Constants.GEO_REQUESTCODE): {
                alarmIntent = new Intent(context, AlarmReceiver.class);
                alarmIntent.putExtra("ALARM_TYPE", "GEO");
                alarmUp = PendingIntent.getBroadcast(context, Constants.GEO_REQUESTCODE,
                        alarmIntent, PendingIntent.FLAG_NO_CREATE);
                break;
            }
            case(Constants.LOC_REQUESTCODE): {
                alarmIntent = new Intent(context, AlarmReceiver.class);
                alarmIntent.putExtra("ALARM_TYPE", "LOC");
                alarmUp = PendingIntent.getBroadcast(context, Constants.LOC_REQUESTCODE,
                        alarmIntent, PendingIntent.FLAG_NO_CREATE);
                break;
            }
            // Returns the lookup for an intent with no extra under the dummy request code, which may
            // be null.
            default: {
                alarmIntent = new Intent(context, AlarmReceiver.class);
                alarmUp = PendingIntent.getBroadcast(context, Constants.DUMMY_REQUESTCODE,
                        alarmIntent, PendingIntent.FLAG_NO_CREATE);
            }
        }
        return alarmUp;
    }

    /**
     * Buckets an mmss value into quarters 1 to 4: below 1500 is 1, below 3000 is 2, below 4500 is
     * 3, and anything else is 4.
     */
    private static int closestQuarter(long timeStampMinSec) {
        if(timeStampMinSec < FIFTEEN_MINUTE_MARK) {
            return 1;
        } else if (timeStampMinSec < HALF_HOUR_MARK) {
           return 2;
        } else if (timeStampMinSec < FORTY_FIVE_MINUTE_MARK){
           return 3;
        } else {
            return 4;
        }
    }

    /**
     * Maps each quarter to the minute the alarm starts at; the 60 for quarter 4 becomes the next
     * hour's :00 in Calendar. A new map is built on every call.
     */
    private static HashMap<Integer, Integer> closestQuarterHash() {
        HashMap<Integer, Integer> closest = new HashMap<Integer, Integer>();
        closest.put(1, 15);
        closest.put(2, 30);
        closest.put(3, 45);
        closest.put(4, 60);
        return closest;
    }

}
