/*
 * Holds one shared int, 2500, named as the current week position.
 */
package com.raltavia.oasis.utilities.constants;

public final class CalendarConstant {

    public static final int CURRENT_WEEK_POSITION = 2500;

    private CalendarConstant() {

    }
}
