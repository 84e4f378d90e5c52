/*
 * Mutable holder for login-screen state: user name, password, environment name and base URL, auth
 * system id and name, country and language codes, country name, a touch-ID flag, a token refresh
 * time and a background time. Each getter returns its field and each setter stores its argument as
 * given, with no checks.
 */
package com.raltavia.oasis.model.outbound.pojo;

public class LoginScreenData
{
    private String mUserName;
    private String mPassword;
    private String mEnvName;
    private String mAuthSystem;
    private String mAuthSystemName;
    private String mEnvBaseUrl;
    /**
     * Held as text rather than a number; nothing here parses or checks its format.
     */
    private String mLastTokenRefreshTime;
    /**
     * False until setTouchIdEnable(true) is called.
     */
    private boolean mTouchIdEnable;
    private String mCountryCode;
    private String mLanguageCode;
    private String mCountryName;
    /**
     * Starts at -1 rather than the default 0; every other field starts null or false.
     */
    private long mLastBackgroundTime = -1;

    public String getUserName()
    {
        return mUserName;
    }

    public void setUserName(String mUserName)
    {
        this.mUserName = mUserName;
    }

    public String getPassword()
    {
        return mPassword;
    }

    public void setPassword(String mPassword)
    {
        this.mPassword = mPassword;
    }

    public String getEnvName()
    {
        return mEnvName;
    }

    public void setEnvName(String mEnvName)
    {
        this.mEnvName = mEnvName;
    }

    public String getAuthSystem()
    {
        return mAuthSystem;
    }

    public void setAuthSystem(String mAuthSystem)
    {
        this.mAuthSystem = mAuthSystem;
    }

    public String getAuthSystemName()
    {
        return mAuthSystemName;
    }

    public void setAuthSystemName(String mAuthSystemName)
    {
        this.mAuthSystemName = mAuthSystemName;
    }

    public String getEnvBaseUrl() {
        return mEnvBaseUrl;
    }

    public void setEnvBaseUrl(String mEnvBaseUrl) {
        this.mEnvBaseUrl = mEnvBaseUrl;
    }

    public String getLastTokenRefreshTime()
    {
        return mLastTokenRefreshTime;
    }

    public void setLastTokenRefreshTime(String mLastTokenRefreshTime)
    {
        this.mLastTokenRefreshTime = mLastTokenRefreshTime;
    }

    public boolean isTouchIdEnable()
    {
        return mTouchIdEnable;
    }

    public void setTouchIdEnable(boolean mTouchIdEnable)
    {
        this.mTouchIdEnable = mTouchIdEnable;
    }

    public String getCountryCode()
    {
        // Returns null until set; no default country is filled in.
        return mCountryCode;
    }

    public void setCountryCode(String mCountryCode)
    {
        this.mCountryCode = mCountryCode;
    }

    public String getLanguageCode()
    {
        return mLanguageCode;
    }

    public void setLanguageCode(String mLanguageCode)
    {
        this.mLanguageCode = mLanguageCode;
    }

    public long getLastBackgroundTime()
    {
        return mLastBackgroundTime;
    }

    public void setLastBackgroundTime(long mLastBackgroundTime)
    {
        // Any long is accepted, including negatives other than the -1 start value.
        this.mLastBackgroundTime = mLastBackgroundTime;
    }

    public String getCountryName()
    {
        return mCountryName;
    }

    public void setCountryName(String mCountryName)
    {
        this.mCountryName = mCountryName;
    }
}
