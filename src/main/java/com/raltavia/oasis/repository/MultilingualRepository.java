/*
 * Holds the user's current country, language and test-bed choice in memory, and answers lookups
 * over the stored IP configuration tree of countries, then languages, then test beds. Initial
 * country and language come from the last successful login in LoginRepository, and the lists come
 * from ConfigRepository's stored configuration. Each level is matched case-insensitively: country
 * by ID, language by LOCALE and test bed by LABEL. Test-bed resolution falls back from the
 * requested label to "PROD" to the first entry. updateResources applies a language and country to
 * the JVM default locale and to a context's configuration.
 */
package com.raltavia.oasis.repository;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.os.ConfigurationCompat;
import android.support.v4.os.LocaleListCompat;

import com.raltavia.oasis.model.inbound.pojo.config.ConfigURLInB;
import com.raltavia.oasis.model.outbound.pojo.LoginScreenData;
import com.raltavia.oasis.utilities.helper.FormatUtil;

import java.util.ArrayList;
import java.util.Locale;

import timber.log.Timber;

public class MultilingualRepository {

    private static MultilingualRepository ourInstance;

    /**
     * Plain in-memory selection that is not persisted here; it is seeded from the last login data
     * and replaced through the setters.
     */
    private String mCurrentlySelectedCoutryId, mCurrentlySelectedCoutryName, mCurrentlySelectedLanguageLocale;
    private ConfigURLInB.IPTestBedInB mCurrentlySelectedTestBed;

    public ConfigURLInB.IPTestBedInB getCurrentlySelectedTestBed() {
        return mCurrentlySelectedTestBed;
    }

    public void setCurrentlySelectedTestBed(ConfigURLInB.IPTestBedInB mCurrentlySelectedTestBed) {
        this.mCurrentlySelectedTestBed = mCurrentlySelectedTestBed;
    }

    public String getCurrentlySelectedCoutryId() {
        return mCurrentlySelectedCoutryId;
    }

    public void setCurrentlySelectedCoutryId(String mCurrentlySelectedCoutryId) {
        this.mCurrentlySelectedCoutryId = mCurrentlySelectedCoutryId;
    }

    public String getCurrentlySelectedCoutryName() {
        return mCurrentlySelectedCoutryName;
    }

    public void setCurrentlySelectedCoutryName(String mCurrentlySelectedCoutryName) {
        this.mCurrentlySelectedCoutryName = mCurrentlySelectedCoutryName;
    }

    public String getCurrentlySelectedLanguageLocale() {
        return mCurrentlySelectedLanguageLocale;
    }

    public void setCurrentlySelectedLanguageLocale(String mCurrentlySelectedLanguageLocale) {
        this.mCurrentlySelectedLanguageLocale = mCurrentlySelectedLanguageLocale;
    }

    /**
     * Re-reads from the last successful login, for example after a new login; the result is null
     * when no login data exists.
     */
    public void setCurrentCountryFromDb() {
        mCurrentlySelectedCoutryId = getCountry();
    }

    public void setCurrentLangFromDb() {
        mCurrentlySelectedLanguageLocale = getLanguage();
    }

    /**
     * Building the singleton reads LoginRepository, so that repository must be able to serve its
     * last login data the first time getInstance is called.
     */
    private MultilingualRepository() {
        mCurrentlySelectedCoutryId = getCountry();
        mCurrentlySelectedLanguageLocale = getLanguage();
    }

    public static MultilingualRepository getInstance() {
        if (ourInstance == null) {
            ourInstance = new MultilingualRepository();
        }
        return ourInstance;
    }

    /**
     * Returns null when there is no saved login; otherwise it returns whatever country code that
     * login stored.
     */
    public String getCountry() {
        String country = null;
        LoginScreenData loginScreenData = LoginRepository.getInstance().getLastSuccessLoginScreenData();
        if (loginScreenData != null) {
            country = loginScreenData.getCountryCode();
        }
        return country;
    }

    /**
     * Falls back to "PROD" both when there is no saved login and when the stored environment name
     * is null or empty.
     */
    public String getLastSavedTestBed() {
        LoginScreenData loginScreenData = LoginRepository.getInstance().getLastSuccessLoginScreenData();
        String testBed = "PROD";
        if (loginScreenData != null) {
            testBed = loginScreenData.getEnvName();
            if (FormatUtil.isNullOrEmpty(testBed)) {
                testBed = "PROD";
            }
        }
        return testBed;
    }

    /**
     * Defaults to "en" only when there is no saved login; with login data present, the stored
     * language code is returned as-is, even if it is null.
     */
    public String getLanguage() {
        String language = "en";
        LoginScreenData loginScreenData = LoginRepository.getInstance().getLastSuccessLoginScreenData();
        if (loginScreenData != null) {
            language = loginScreenData.getLanguageCode();
        }
        return language;
    }

    /**
     * The parameters arrive as (language, country) and are handed on as (country, language) to
     * match updateLocale's signature, so "fr" and "CA" become Locale fr_CA.
     */
    public void updateResources(Context context, String language, String country) {
        updateLocale(context, country, language);
    }

    private ContextWrapper updateLocale(final Context context,
                                        final String country, final String language) {
        final Resources resources = context.getResources();
        final Configuration configuration = resources.getConfiguration();
        final Locale locale = new Locale(language, country);
        // Changes the process-wide default locale, which affects every later Locale-dependent
        // formatting call in the app, not just this context.
        Locale.setDefault(locale);
        // Configuration.setLocale is used on API 24 and above, and the older public locale field
        // is used below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        // createConfigurationContext builds a new context carrying the changed configuration, and
        // this method wraps and returns it.
        final Context updatedContext = context.createConfigurationContext(configuration);
        return new ContextWrapper(updatedContext);
    }

    /**
     * Never returns null: the result is an empty list when no config is stored or IP_BASE is
     * empty, and otherwise it is the config's own IP_BASE list rather than a copy.
     */
    public ArrayList<ConfigURLInB.IPCountryInB> getIPCountryList() {
        ArrayList<ConfigURLInB.IPCountryInB> countryList = new ArrayList<>();
        ConfigURLInB configURLInB = ConfigRepository.getInstance().getConfigUrlFromDB();
        if (configURLInB != null &&
                !FormatUtil.isNullOrEmpty(configURLInB.IP_BASE)) {
            countryList = configURLInB.IP_BASE;
        }
        return countryList;
    }

    /**
     * Finds the first country whose ID equals countryId ignoring case and has a non-empty LANG. A
     * matching country with an empty LANG is passed over and the search goes on. The result is an
     * empty list when nothing matches or countryId is empty.
     */
    public ArrayList<ConfigURLInB.IPLanguageInB> getLanguageListByCountryId(final String countryId) {
        ArrayList<ConfigURLInB.IPLanguageInB> languageList = new ArrayList<>();
        final ArrayList<ConfigURLInB.IPCountryInB> countryList = getIPCountryList();
        if (!FormatUtil.isNullOrEmpty(countryList) && !FormatUtil.isNullOrEmpty(countryId)) {
            for (int i = 0; i < countryList.size(); i++) {
                final ConfigURLInB.IPCountryInB country = countryList.get(i);
                if (country != null && !FormatUtil.isNullOrEmpty(country.ID) &&
                        country.ID.equalsIgnoreCase(countryId)) {
                    if (!FormatUtil.isNullOrEmpty(country.LANG)) {
                        languageList = country.LANG;
                        break;
                    }
                }
            }
        }
        return languageList;
    }

    /**
     * Same pattern one level down: it returns the TESTBED list of the first language whose LOCALE
     * matches languageId and has test beds, or an empty list.
     */
    public ArrayList<ConfigURLInB.IPTestBedInB> getTestBedList(final String countryId, final String languageId) {
        ArrayList<ConfigURLInB.IPTestBedInB> testBedList = new ArrayList<>();
        final ArrayList<ConfigURLInB.IPLanguageInB> languageList = getLanguageListByCountryId(countryId);
        if (!FormatUtil.isNullOrEmpty(languageList)) {
            for (int i = 0; i < languageList.size(); i++) {
                final ConfigURLInB.IPLanguageInB language = languageList.get(i);
                if (language != null &&
                        language.LOCALE.equalsIgnoreCase(languageId)) {
                    if (!FormatUtil.isNullOrEmpty(language.TESTBED)) {
                        testBedList = language.TESTBED;
                        break;
                    }
                }
            }
        }
        return testBedList;
    }

    /**
     * Prefers the English entry's test beds over the requested language's. With languages [fr, en]
     * and languageId "fr", the result is en's list; fr's list is used only when no "en" entry with
     * test beds exists.
     */
    public ArrayList<ConfigURLInB.IPTestBedInB> getDefaultTestBedList(final String countryId, final String languageId) {
        ArrayList<ConfigURLInB.IPTestBedInB> testBedList = new ArrayList<>();
        final ArrayList<ConfigURLInB.IPLanguageInB> languageList = getLanguageListByCountryId(countryId);
        if (!FormatUtil.isNullOrEmpty(languageList)) {
            boolean isTestBedFound = false;
            for (int i = 0; i < languageList.size(); i++) {
                final ConfigURLInB.IPLanguageInB language = languageList.get(i);
                if (language != null &&
                        language.LOCALE.equalsIgnoreCase("en")) {
                    if (!FormatUtil.isNullOrEmpty(language.TESTBED)) {
                        testBedList = language.TESTBED;
                        isTestBedFound = true;
                        break;
                    }
                }
            }

            // Second pass over the same list, reached only when no English entry supplied test
            // beds.
            if (!isTestBedFound) {
                for (int i = 0; i < languageList.size(); i++) {
                    final ConfigURLInB.IPLanguageInB language = languageList.get(i);
                    if (language != null &&
                            language.LOCALE.equalsIgnoreCase(languageId)) {
                        if (!FormatUtil.isNullOrEmpty(language.TESTBED)) {
                            testBedList = language.TESTBED;
                            isTestBedFound = true;
                            break;
                        }
                    }
                }
            }
        }
        return testBedList;

    }

    /**
     * Three-step choice over the requested language's test beds: an exact LABEL match, then
     * "PROD", then the first entry. For labels [UAT, PROD], asking for "DEV" gives PROD, while
     * [UAT, SIT] gives UAT. It returns null only when the list is empty.
     */
    public ConfigURLInB.IPTestBedInB getTestBed(final String countryId, final String languageId, final String testBed) {


        ConfigURLInB.IPTestBedInB testBedInB = null;
        final ArrayList<ConfigURLInB.IPTestBedInB> TestBedList = getTestBedList(countryId, languageId);
        if (!FormatUtil.isNullOrEmpty(TestBedList)) {

            boolean isTestBedFound = false;
            //search from ALL environments
            for (int i = 0; i < TestBedList.size(); i++) {
                final ConfigURLInB.IPTestBedInB myTestBedInB = TestBedList.get(i);
                if (myTestBedInB != null &&
                        myTestBedInB.LABEL.equalsIgnoreCase(testBed)) {
                    testBedInB = myTestBedInB;
                    isTestBedFound = true;
                    break;
                }
            }


            if (!isTestBedFound) {
                //If not search for PROD environments
                for (int i = 0; i < TestBedList.size(); i++) {
                    final ConfigURLInB.IPTestBedInB myTestBedInB = TestBedList.get(i);
                    if (myTestBedInB != null &&
                            myTestBedInB.LABEL.equalsIgnoreCase("PROD")) {
                        testBedInB = myTestBedInB;
                        isTestBedFound = true;
                        break;
                    }
                }
            }

            //If not found return the first one.
            if (!isTestBedFound) {
                testBedInB = TestBedList.get(0);
            }
        }
        return testBedInB;
    }

    /**
     * Same three-step label choice as getTestBed, but it draws on getDefaultTestBedList, so an
     * English entry's test beds win over the requested language's.
     */
    public ConfigURLInB.IPTestBedInB getDefaultTestBed(final String countryId,
                                                       final String languageId, final String testBed) {


        ConfigURLInB.IPTestBedInB testBedInB = null;
        final ArrayList<ConfigURLInB.IPTestBedInB> TestBedList = getDefaultTestBedList(countryId, languageId);
        if (!FormatUtil.isNullOrEmpty(TestBedList)) {

            boolean isTestBedFound = false;
            //search from ALL environments
            for (int i = 0; i < TestBedList.size(); i++) {
                final ConfigURLInB.IPTestBedInB myTestBedInB = TestBedList.get(i);
                if (myTestBedInB != null &&
                        myTestBedInB.LABEL.equalsIgnoreCase(testBed)) {
                    testBedInB = myTestBedInB;
                    isTestBedFound = true;
                    break;
                }
            }


            if (!isTestBedFound) {
                //If not search for PROD environments
                for (int i = 0; i < TestBedList.size(); i++) {
                    final ConfigURLInB.IPTestBedInB myTestBedInB = TestBedList.get(i);
                    if (myTestBedInB != null &&
                            myTestBedInB.LABEL.equalsIgnoreCase("PROD")) {
                        testBedInB = myTestBedInB;
                        isTestBedFound = true;
                        break;
                    }
                }
            }

            //If not found return the first one.
            if (!isTestBedFound) {
                testBedInB = TestBedList.get(0);
            }
        }
        return testBedInB;
    }

    ///////////////////////////////////////////////////////
    // Get Country Code from OS
    ///////////////////////////////////////////////////////

    public String getCountryCodeFromOS(){
        // Reads Resources.getSystem(), so it reflects the device's locale rather than any locale
        // this app has applied to its own context.
        LocaleListCompat locales = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());
        if (locales!=null && !locales.isEmpty()){
            Locale locale = locales.get(0);
            if (locale!=null){
                Timber.d("getCountryCodeFromOS is "+locale.getCountry());
                // The first locale decides; its country may be an empty string when the locale
                // carries no region.
                return locale.getCountry();
            }
        }

        Timber.d("getCountryCodeFromOS is NULL");

        return null;
    }
}
