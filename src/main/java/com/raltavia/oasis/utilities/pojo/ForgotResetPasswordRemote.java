package com.raltavia.oasis.utilities.pojo;

/**
 * Reset password service response.
 */
public class ForgotResetPasswordRemote {
    /**
     * Field names are upper case, matching the keys of the service response.
     */
    public String STATUS;
    public String STATUS_MSG;

}
