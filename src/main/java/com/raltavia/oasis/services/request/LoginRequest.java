/*
 * Public-field login request body carrying credentials, app version, locale codes and target
 * environment; viaTouchId defaults to false, and the authSystem fields identify the authentication
 * system.
 */
package com.raltavia.oasis.services.request;

import com.raltavia.oasis.model.inbound.pojo.config.ConfigURLInB;

public class LoginRequest {
    public String userName;
    public String password;
    public String md5pwd;
    public String appVersion;
    public String countryName;
    public String countryCode;
    public String languageCode;
    public ConfigURLInB.IPTestBedInB environment;


    public boolean viaTouchId = false;
    public String authSystem;
    public String authSystemName;

}
