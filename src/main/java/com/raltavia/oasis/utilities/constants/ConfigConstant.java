/*
 * Holds configuration defaults, a -1 int marker and a workflow key, plus a nested holder of status
 * labels; both classes refuse instantiation.
 */
package com.raltavia.oasis.utilities.constants;

public final class ConfigConstant {

    public final static int DEFAULT_AUTO_LOGOUT_TIME = 120;
    public final static int INVALID_INT_DATA = -1;
    public final static String KEY_WORKFLOW_STEPS = "STEPS";

    private ConfigConstant() {
        // Throwing also blocks construction through reflection, not just ordinary calls.
        throw new IllegalStateException();
    }

    /**
     * IVR status codes
     */
    public final class IvrCodes {

        public static final String DEPARTURE_INCOMPLETE = "Departure Incomplete";
        public static final String ABORT_EN_ROUTE = "Abort - En Route";

        private IvrCodes() {
            throw new IllegalStateException("Utility class can not be instantiated");
        }
    }
}
