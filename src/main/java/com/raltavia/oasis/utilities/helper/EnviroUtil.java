/*
 * Lazily created singleton that resolves server base URLs from the last successful login's country
 * code, language code and environment name. The web-link URL is looked up again on every call
 * through MultilingualRepository.getTestBed. The API URL comes from a default test bed fetched
 * through getDefaultTestBed, cached, and replaceable with changeEnvironment. The class also
 * supplies a fixed two-entry list of auth systems, and a pre-login config URL read from a system
 * property with a built-in fallback.
 */
package com.raltavia.oasis.utilities.helper;

import com.raltavia.oasis.model.inbound.pojo.config.ConfigURLInB;
import com.raltavia.oasis.model.outbound.pojo.LoginScreenData;
import com.raltavia.oasis.repository.LoginRepository;
import com.raltavia.oasis.repository.MultilingualRepository;
import com.raltavia.oasis.utilities.pojo.AuthSystem;

import java.util.ArrayList;

public class EnviroUtil {

    public static final String DEFAULT_TESTBED_KEY = "PROD";
    public static final String DEFAULT_LANG_LOCALE = "en";

    private static final String US_EN_KEY = "US_en";
    private static final String MX_EN_KEY = "MX_en";
    private static final String MX_ES_KEY = "MX_es";

    private static EnviroUtil sInstance;

    private ArrayList<AuthSystem> mAuthSystemList;

    // config url
    private static final String PQTEST_INSTALLS_URL = System.getProperty("oasis.url.preLoginConfig", "https://installs-config.example/");

    /**
     * Cached environment for API calls. It stays null when construction found no usable login
     * data, and the getters retry the lookup while it is null.
     */
    private ConfigURLInB.IPTestBedInB mApiOnlyCurrentEnvironment;

    private EnviroUtil() {
        initAuthSystemList();
        // Reads LoginRepository on first getInstance, so login data saved later is picked up only
        // through the null retries in the getters.
        mApiOnlyCurrentEnvironment = getDefaultCurrentEnvironmentFromDB();
    }

    private void initAuthSystemList() {
        mAuthSystemList = new ArrayList<>();
        mAuthSystemList.add(new AuthSystem("Primary Provider", "HNS"));
        mAuthSystemList.add(new AuthSystem("Partner Okta", "DSNOKTA"));
    }

    public ArrayList<AuthSystem> getAuthSystemList() {
        return mAuthSystemList;
    }

    public static EnviroUtil getInstance() {
        if (sInstance == null) {
            sInstance = new EnviroUtil();
        }
        return sInstance;
    }

    public String getWebLinkBaseURL() {
        // Requires a stored successful login with all three fields set. Otherwise the lookup gives
        // null and reading URL throws NullPointerException.
        return getCurrentEnvironmentFromDB().URL;
    }

    public String getApiOnlyBaseURL() {
        // Re-resolves only while the cache is null. A value set by changeEnvironment is kept and
        // never refreshed from the repository.
        if (mApiOnlyCurrentEnvironment == null)
            mApiOnlyCurrentEnvironment = getDefaultCurrentEnvironmentFromDB();
        return mApiOnlyCurrentEnvironment.URL;
    }

    /**
     * Not cached: each call reads the repository again. A missing login, or a null or empty
     * country, language or environment name, gives null.
     */
    private ConfigURLInB.IPTestBedInB getCurrentEnvironmentFromDB() {
        String locale;
        String langLocale;
        String key;

        LoginScreenData loginScreenData = LoginRepository.getInstance().getLastSuccessLoginScreenData();
        if (loginScreenData != null) {
            locale = loginScreenData.getCountryCode();
            langLocale = loginScreenData.getLanguageCode();
            key = loginScreenData.getEnvName();
            if (!FormatUtil.isNullOrEmpty(locale) && !FormatUtil.isNullOrEmpty(langLocale) && !FormatUtil.isNullOrEmpty(key)) {
                return MultilingualRepository.getInstance().getTestBed(locale, langLocale, key);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Same checks as getCurrentEnvironmentFromDB, but resolves through getDefaultTestBed.
     */
    private ConfigURLInB.IPTestBedInB getDefaultCurrentEnvironmentFromDB() {
        String locale;
        String langLocale;
        String key;

        LoginScreenData loginScreenData = LoginRepository.getInstance().getLastSuccessLoginScreenData();
        if (loginScreenData != null) {
            locale = loginScreenData.getCountryCode();
            langLocale = loginScreenData.getLanguageCode();
            key = loginScreenData.getEnvName();
            if (!FormatUtil.isNullOrEmpty(locale) && !FormatUtil.isNullOrEmpty(langLocale) && !FormatUtil.isNullOrEmpty(key)) {
                return MultilingualRepository.getInstance().getDefaultTestBed(locale, langLocale, key);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public ConfigURLInB.IPTestBedInB getCurrentEnvironment() {
        return getCurrentEnvironmentFromDB();
    }

    public ConfigURLInB.IPTestBedInB getDefaultCurrentEnvironment() {
        if (mApiOnlyCurrentEnvironment == null)
            mApiOnlyCurrentEnvironment = getDefaultCurrentEnvironmentFromDB();
        return mApiOnlyCurrentEnvironment;
    }

    /**
     * Affects only the API URL and getDefaultCurrentEnvironment; getWebLinkBaseURL still reads the
     * repository. Passing null makes the next getter resolve the default again.
     */
    public void changeEnvironment(ConfigURLInB.IPTestBedInB testBedInB) {
        mApiOnlyCurrentEnvironment = testBedInB;
    }

    /**
     * The property is read once, when the class loads; the built-in URL is used when the property
     * is unset.
     */
    public String getPreLoginConfigBaseURL() {
        return PQTEST_INSTALLS_URL;
    }

}
