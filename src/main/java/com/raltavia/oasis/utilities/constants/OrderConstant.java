package com.raltavia.oasis.utilities.constants;

public final class OrderConstant {

    /**
     * Defines the key of Order id for Intent Extra
     */
    public static String KEY_INTENT_EXTRA_ORDER_ID = "key_order_id";

    /**
     * Defines the key of the opened workflow id for Intent Extra
     */
    public static String KEY_INTENT_EXTRA_OPEN_WORKFLOW_ID = "key_open_workflow_id";

    /**
     * These keys are public and not final, so any code can reassign them at runtime.
     */
    public static String KEY_INTENT_EXTRA_ORDER_GROUP_INB_INFO = "key_order_group_inb_info";

    /**
     * Order Color Status Helper
     */
    public interface APP_COLOR_STATUS {
        /**
         * Value 1002 is not used in this set.
         */
        int ON_SITE = 1000;
        int COMPLETED = 1001;
        int DEPARTURE_INCOMPLETE = 1003;
        int ENROUTE = 1004;
    }

    /**
     * Order schedule status values
     */
    public interface SCHD_STATUS {

        /**
         * Status strings have no spaces, so they must be matched in exactly this form.
         */
        String NOT_READY_FOR_SCHEDULING = "NOTREADYFORSCHEDULING";

        String REASSIGN = "REASSIGN";

        String ON_HOLD = "ONHOLD";

        /**
         * The constant is COMPLETE but the value is COMPLETED.
         */
        String COMPLETE = "COMPLETED";

        String DEPARTURE_COMPLETE = "DEPARTURECOMPLETE";

        String UNABLE_TO_SCHEDULE = "UNABLETOSCHEDULE";

        String CANCELED = "CANCELED";
    }

    /**
     * Order status colors
     */
    public interface COLOR {
        String WHITE_DEFAULT = "#ffffff";

        String ORANGE_ON_SITE = "#ffa500";

        String YELLOW_TENTATIVE = "#fcfd83";

        /**
         * Shares its colour with DEPARTURE_INCOMPLETE, so the colour alone cannot tell them apart.
         */
        String RED_SUSPENDED = "#ff0000";

        String GREEN_CONFIRMED = "#33cc99";

        String LIGHTGRAY_REASSIGN = "#A9A9A9";

        String GRAY_CANCELED = "#c0c0c0";

        String BLUE_COMPLETED = "#b9dcff";

        String PURPLE_ON_HOLD = "#b77cd0";

        String ENROUTE = "#fd6a02";

        String DEPARTURE_INCOMPLETE = "#ff0000";
    }

    /**
     * Helper to define the Schedule time for order schedule API
     * PM(2:00 - 5:00) AM(8:00 - 11:00)
     */
    public interface OrderScheduleTime {
        /**
         * PM times are written on a 12-hour clock, so "02:00" means 2 PM here.
         */
        String Start_Time_PM = "02:00";
        String End_Time_PM = "05:00";

        String Start_Time_AM = "08:00";
        String End_Time_AM = "11:00";
    }
}
