/*
 * Static helpers. One formats a signed decimal coordinate string as degrees and decimal minutes
 * with a hemisphere letter. Two read this package's version name and version code from the
 * PackageManager. A private one reads the saved locale from the OasisLite preferences through the
 * static baseContext, and returns null when that context is unset.
 */
package com.raltavia.oasis.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class AppUtility {
    private static Context baseContext;

    /**
     * Splits the absolute value into whole degrees and fractional minutes (remainder times 60,
     * rounded half-even to three places); the sign only picks the letter, and zero counts as
     * positive. Latitude pads degrees to two digits and longitude to three. Example: "-33.5" as
     * latitude gives "33°30.000′ S", and "120.25" as longitude gives "120°15.000′ E". A
     * non-numeric string throws NumberFormatException from parseDouble.
     */
    public static String DecimalToDMS(String strCoord, boolean blnIsLatitude) {
        double Decimal = Math.abs(Double.parseDouble(strCoord));
        double Dec_Remainder = Decimal % 1;
        int Degrees = (int) (Decimal - Dec_Remainder);
        double m = Dec_Remainder * 60;
        int Direction = 0;
        if (Double.parseDouble(strCoord) < 0) {
            Direction = 0;
        } else {
            Direction = 1;
        }
        String strDirection = null;
        if (blnIsLatitude) {
            if (Direction == 0) {
                strDirection = "S";
            } else {
                strDirection = "N";
            }
        } else {
            if (Direction == 0) {
                strDirection = "W";
            } else {
                strDirection = "E";
            }
         }

        if (blnIsLatitude) {
            return new DecimalFormat("00").format(Degrees) + "°" + new DecimalFormat("00.000").format(new BigDecimal(m).setScale(3, RoundingMode.HALF_EVEN)) + "′ " + strDirection;
        } else {
            return new DecimalFormat("000").format(Degrees) + "°" + new DecimalFormat("00.000").format(new BigDecimal(m).setScale(3, RoundingMode.HALF_EVEN)) + "′ " + strDirection;
        }
    }

    /**
     * Falls back to en_US when no locale is saved.
     */
    private static String getSharedPrefLanguage() {
        String locale = null;
        if (baseContext != null) {
            SharedPreferences prefs = baseContext.getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
            locale = prefs.getString("locale", "en_US");
        }
        return locale;
    }

    /**
     * Returns an empty string if the package lookup fails.
     */
    public static String getAppVersion(Context context) {
        PackageInfo pInfo = null;
        String version = "";
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Returns -1 if the package lookup fails; versionCode is the legacy int field.
     */
    public static int getAppVersionCode(Context context) {
        PackageInfo pInfo = null;
        int versionCode = -1;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

       return versionCode;
    }

}
