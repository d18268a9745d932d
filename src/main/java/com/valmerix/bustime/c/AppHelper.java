/*
 * Static helpers plus app-wide state held in public static fields that other classes read
 * directly; the database field must be assigned before favourites code uses it. The other methods
 * convert units, compare strings by their digits, join strings and turn an arrival time into a
 * minutes label.
 */
package com.valmerix.bustime.c;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;

import com.valmerix.bustime.datamodel.AppDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class AppHelper {

    public static AppDatabase database;
    public static Activity currentActivity;
    public static boolean playServicesAvailable;

    /**
     * The float result is truncated: 10 dp at density 2.625 is 26.25, returned as 26.
     */
    public static int dpToPx(int dp, Context context){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Compares digits only: "12A" against "2" compares 12 with 2; a string with no digits, or more
     * digits than a long holds, makes parseLong throw NumberFormatException.
     */
    public static int compareNumericStrings(String s1, String s2){
        s1=s1.replaceAll("[^0-9]+","");
        s2=s2.replaceAll("[^0-9]+","");
        return Long.compare(Long.parseLong(s1), Long.parseLong(s2));
    }

    /**
     * Minutes truncate toward zero: 59 seconds ahead gives 0, shown as "Arr" like a past time; the
     * text is read in the device's default time zone, and unparseable text gives "Err".
     */
    public static String minutesUntilArrival(String arrivalTime){
        if (arrivalTime.length()==0) {
            return "";
        } else {
            try {
                long diff = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(arrivalTime).getTime() - System.currentTimeMillis();
                long minutes = diff / 1000 / 60;
                if (minutes <= 0) {
                    return "Arr";
                } else {
                    return Long.toString(minutes);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                return "Err";
            }
        }
    }

    public static String join(List<String> list, String delim) {
        StringBuilder sb = new StringBuilder();

        boolean first = true;
        for(String s : list) {
            if (first) first=false;
            else sb.append(delim);
            sb.append(s);
        }

        return sb.toString();
    }

    // The flavour is told apart by the application id
    public static boolean isLondon() {
        return  "com.valmerix.bustime.london".endsWith("london");
    }

    public static boolean isNotLondon() {
        return !isLondon();
    }

    /**
     * Takes epoch milliseconds; truncation toward zero means 30 seconds ago still gives "0", while
     * a minute or more ago, or a non-number, gives an empty string.
     */
    public static String minutesFromEpoch(String epoch){
        if (epoch.length()==0) {
            return "";
        } else {
            try {
                long diff = Long.parseLong(epoch) - System.currentTimeMillis();
                long minutes = diff / 1000 / 60;
                if (minutes < 0) {
                    return "";
                } else {
                    return Long.toString(minutes);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return "";
            }
        }
    }
}
