package com.galnoto.columbusnewsteam;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Site dates are expected as "yyyy-MM-dd HH:mm:ss"; most helpers split or parse that shape.
 */
public class DateTimeUtil {

    protected final static String NO_TIME = "No time specified";

    private final static String am = "am",
            pm = "pm";
    private final static String charRemovalRegex = "[\\s\\-:]",
            dateSplitRegex = "[\\-\\s]", //split on whitespace and the "-" character
            timeSplitRegex = "[\\s:]";//split on whitespace and the ":" character

    private final static String EIGHT_DIGIT_DATE_FORMAT = "yyyy-MM-dd";
    private final static String FOURTEEN_DIGIT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /*
     * Returns a HashMap that converts the two digit month number to the three letter english name
     */
    private static HashMap<String, String> monthNumToThreeLetterMonthHash() {
        HashMap<String, String> monthCon = new HashMap<String, String>();
        monthCon.put("01", "Jan");
        monthCon.put("02", "Feb");
        monthCon.put("03", "Mar");
        monthCon.put("04", "Apr");
        monthCon.put("05", "May");
        monthCon.put("06", "Jun");
        monthCon.put("07", "Jul");
        monthCon.put("08", "Aug");
        monthCon.put("09", "Sep");
        monthCon.put("10", "Oct");
        monthCon.put("11", "Nov");
        monthCon.put("12", "Dec");
        return monthCon;
    }

    private static String[] breakApartForDate(String dateFromSite) {
        return dateFromSite.split(dateSplitRegex);
        // "2015-09-01 00:06:12" splits by dateSplitRegex to {"2015", "09", "01", "00:06:12"}
    }

    private static String[] breakApartForTime(String dateFromSite) {
        return dateFromSite.split(timeSplitRegex);
        // "2015-09-01 00:06:12" splits by timeSplitRegex to {"2015-09-01", "00", "06", "12"}
    }

    /*
     * Converts the split 24 hour time into "h:mm am/pm" format
     */
    private static String properTimeFormat(String[] timeArray) {
        // timeArray[1] is the hour, [2] the minutes and [3] the seconds, from breakApartForTime.
        int hour = Integer.valueOf(timeArray[1]);
        String timeOfDay;

        // Hour 0 is am, and formatHour turns it into 12.
        if(hour == 0)
            timeOfDay = am;
        else
            timeOfDay = amOrPm(hour);

        hour = formatHour(hour);

        // A seconds value of 56 marks a time that was not specified
        if(Integer.valueOf(timeArray[3]) == 56)
            return NO_TIME;

        else {
            // Minutes keep their leading zero, so 13:05 gives "1:05 pm".
            return String.valueOf(hour) + ":" + timeArray[2] + " " + timeOfDay;
        }
    }

    private static String amOrPm(int hour) {
        return hour < 12 ? am : pm;
    }

    /*
     * Simply converts a military hour to xx am/pm format
     */
    private static int formatHour(int hour) {
        if (hour > 12)
            hour -= 12;
        else if (hour == 0)
            hour = 12;

        return hour;
    }

    public static String getThreeLetterMonthDate(String dateFromSite){
        String[] dateParts = breakApartForDate(dateFromSite);
        // {"2015", "09, "01", "00:06:12"}
        String convertedMonth = monthNumToThreeLetterMonthHash().get(dateParts[1]);
        String day =  dateParts[2];
        return convertedMonth + " " + day;
        // returns "Sep 01"
    }

    public static String getTimeRange(String startDate, String endDate) {
        String[] startTime = breakApartForTime(startDate);
        String[] endTime = breakApartForTime(endDate);
        // When the start has no time the end is not shown at all.
        if(properTimeFormat(startTime).equals(NO_TIME)) {
            return properTimeFormat(startTime);
        } else {
            return properTimeFormat(startTime) + " - " + properTimeFormat(endTime);
        }
    }

    /*
    * Formats the time from the site into 12 hour time, i.e. h:mm am/pm
    */
    public static String getTimeFormatted(String dateFromSite){
        return properTimeFormat(breakApartForTime(dateFromSite));
    }

    public static Long getDateTimeLong(String timeStamp) {
        // Strips separators to a 14-digit number, so "2015-09-01 00:06:12" gives 20150901000612.
        return Long.valueOf(timeStamp.replaceAll(charRemovalRegex, ""));
    }

    public static long getCurrentTime() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        // Local time as a yyyyMMddHHmmss number, comparable with getDateTimeLong values.
        return Long.valueOf(formatter.format(cal.getTime()));
    }

    public static String getCurrentDate() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(cal.getTime());
    }

    /*
     * Get the difference in milliseconds of any two datetimes
     */
    public static long getMilliDiff(String startDateTime, String endDateTime) {
        long startMilli = 0;
        long endMilli = 0;
        try {
            // On a parse failure the unparsed side stays 0, so the result is not a true
            // difference.
            startMilli = new SimpleDateFormat(FOURTEEN_DIGIT_DATE_FORMAT).parse(startDateTime).getTime();
            endMilli = new SimpleDateFormat(FOURTEEN_DIGIT_DATE_FORMAT).parse(endDateTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return (endMilli - startMilli);
    }

    public static long downloadDateDifference(long downloadedDate) {
        // This is a difference of digit numbers, not of milliseconds; one second before midnight
        // to midnight differs by 7641.
        return (getCurrentTime() - downloadedDate);
    }

    /*
     * Checks if the current time is within a place's specified start and end date
     */
    public static boolean currentDateWithinPlaceDateRange(Place place) {
        long currentDate = getCurrentTime();
        long eventStart = DateTimeUtil.getDateTimeLong(place.getStartDate());
        long eventEnd = DateTimeUtil.getDateTimeLong(place.getEndDate());

        // Both ends are inclusive.
        if ( currentDate >= eventStart && currentDate <= eventEnd)
            return true;

        return false;
    }

    public static boolean eventIsInRange(String start, String end, int maxDateRange) {
        long eventStart = 0;
        long eventEnd = 0;
        long now = 0;
        long maxEnd = 0;

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        try {
            eventStart = new SimpleDateFormat(FOURTEEN_DIGIT_DATE_FORMAT).parse(start).getTime();
            eventEnd = new SimpleDateFormat(FOURTEEN_DIGIT_DATE_FORMAT).parse(end).getTime();
            Calendar cal = Calendar.getInstance();
            // Formatting and reparsing drops the time of day, so now is today's midnight.
            Date nowDate =  new SimpleDateFormat(EIGHT_DIGIT_DATE_FORMAT).parse(formatter.format(cal
                    .getTime()));
            // maxEnd keeps the current time of day, maxDateRange days ahead.
            cal.add(Calendar.DATE, maxDateRange);
            Date maxEndDate = cal.getTime();
            now = nowDate.getTime();
            maxEnd = maxEndDate.getTime();
        } catch (ParseException e) {
            // Dates that do not parse never count as in range.
            e.printStackTrace();
            return false;
        }

        if (eventStart > maxEnd)                             // After max end date
            return false;
        else if (eventStart >= now && eventStart <= maxEnd)  // Between today and max end date
            return true;
        else if ((eventStart < now || eventStart > maxEnd) && eventEnd >= now)  // starts before today, but continues
            return true;

        return false;
    }

}
