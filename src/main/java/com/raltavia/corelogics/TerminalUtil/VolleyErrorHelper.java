package com.raltavia.corelogics.TerminalUtil;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.raltavia.oasislite.R;

public class VolleyErrorHelper {

    /**
     * Returns appropriate message which is to be displayed to the user
     */
    public static String getMessage(Context context,
                                    Object error) {
        // Checks run in order: timeout, then server or auth, then network. Any other error,
        // including null, gets the generic message.
        if (isTimeoutError(error)) {
            return context.getResources().getString(R.string.terminal_unavailable_message);
        } else if(isServerProblem(error)) {
            return context.getResources().getString(R.string.incorrect_parameters);
        } else if (isNetworkProblem(error)) {
            // The choice depends on the context's class name. Any class whose name contains
            // "Registration" shows the terminal-unavailable text instead of the no-internet text.
            if (context.getClass().getName().contains("Registration")){
                return context.getResources().getString(R.string.terminal_unavailable_message);
            }
            return context.getResources().getString(R.string.ovt_warning_no_internet);
        }
        return context.getResources().getString(R.string.general_something_went_wrong);
    }

    /**
     * Determines whether the error is related to network
     */
    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError);
    }

    /**
     * Determines whether the error is related to server
     */
    private static boolean isServerProblem(Object error) {
        // AuthFailureError is grouped with ServerError, so both show the incorrect-parameters
        // message.
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }

    /**
     * Determines whether the error is related to timeout
     */
    private static boolean isTimeoutError(Object error) {
        return (error instanceof TimeoutError);
    }
}
