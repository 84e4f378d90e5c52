/*
 * Public-field request body for forgot-password; RESET offers a reqType value.
 */
package com.raltavia.oasis.services.request;

public class ForgotPasswordRequest {
    public String userName;
    public String verPhone;
    public String verEmail;
    public String reqType;
    public static final String RESET  = "reset";
}
