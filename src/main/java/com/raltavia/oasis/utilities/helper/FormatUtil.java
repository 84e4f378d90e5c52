package com.raltavia.oasis.utilities.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Null-safe text and number helpers shared by the models, upload strings and screens.
 */
public final class FormatUtil {

    private FormatUtil() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Covers lists, array lists and Realm results alike.
     */
    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNullOrEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Null becomes "", anything else is trimmed, so upload strings and labels never show "null".
     */
    public static String formatString(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * Formats the value and then removes every match of the regex, e.g. "DEPARTURE COMPLETE" with
     * "\\s+" gives "DEPARTURECOMPLETE".
     */
    public static String formatString(String value, String regex) {
        // The second argument is a regex, so "." or "|" must be escaped to match literally.
        return formatString(value).replaceAll(regex, "");
    }

    /**
     * Splits a '|' separated value list, e.g. "Yes|No" gives [Yes, No]; null or empty gives an
     * empty list.
     */
    public static List<String> getList(String value) {
        if (isNullOrEmpty(value))
            return new ArrayList<>();
        // Trailing empty parts are dropped: "Yes|No|" gives [Yes, No]; the copy can be resized.
        return new ArrayList<>(Arrays.asList(value.split("\\|")));
    }

    /**
     * Null, empty or non-numeric text gives 0.
     */
    public static int parseInt(String value) {
        return parseInt(value, 0);
    }

    public static int parseInt(String value, int defaultValue) {
        try {
            // Trimmed first, so " 12 " gives 12; "12.5" gives the default.
            return Integer.parseInt(formatString(value));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Null, empty or non-numeric text gives 0.
     */
    public static float parseFloat(String value) {
        try {
            // Float.parseFloat also accepts "NaN", "Infinity" and a trailing f or d.
            return Float.parseFloat(formatString(value));
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * Rounds half up to the given number of decimals, e.g. 12.3456f with 3 gives 12.346.
     */
    public static double round(float value, int places) {
        // BigDecimal cannot hold NaN or infinity, so they pass through unchanged.
        if (Float.isNaN(value) || Float.isInfinite(value))
            return value;
        // Float.toString gives the shortest decimal form, so 0.1f rounds as 0.1 and not as its
        // binary value.
        return new BigDecimal(Float.toString(value)).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }
}
