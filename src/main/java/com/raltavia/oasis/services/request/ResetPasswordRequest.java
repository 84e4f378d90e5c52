/*
 * Public-field password change request body; CHANGE offers a reqType value.
 */
package com.raltavia.oasis.services.request;

public class ResetPasswordRequest {
    public String username;
    public String oldPassword;
    public String newPassword;
    public String reqType;
    public static final String CHANGE = "change";
}
