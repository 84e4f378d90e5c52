/*
 * Holds the FirebaseAnalytics instance in a static field set by init. Every method checks that
 * field for null, so calls made before init are dropped silently instead of failing. The two
 * setFirebaseUserProperties overloads record login details and the opened order group's ids as
 * user properties under FirebaseConstant names, so events logged afterwards carry them.
 */
package com.raltavia.oasis.utilities.helper;

import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.services.request.LoginRequest;
import com.raltavia.oasis.utilities.constants.FirebaseConstant;

/**
 * Sends analytics events and user properties to Firebase Analytics; init must run first.
 */
public final class FirebaseUtil {

    private static FirebaseAnalytics sAnalytics;

    private FirebaseUtil() {
    }

    public static void init(Application application) {
        // The application is passed so the instance is not tied to an activity; calling init again
        // only replaces the reference.
        sAnalytics = FirebaseAnalytics.getInstance(application);
    }

    public static void logEvent(String eventName, Bundle bundle) {
        if (sAnalytics != null) {
            sAnalytics.logEvent(eventName, bundle);
        }
    }

    /**
     * Properties of the signed-in user, set on each online or touch ID login.
     */
    public static void setFirebaseUserProperties(LoginRequest loginRequest, boolean viaTouchId) {
        // A null request returns early and leaves the properties of an earlier login in place.
        if (sAnalytics == null || loginRequest == null) {
            return;
        }
        sAnalytics.setUserProperty(FirebaseConstant.USER_PROP_USERNAME, loginRequest.userName);
        sAnalytics.setUserProperty(FirebaseConstant.USER_PROP_COUNTRY, loginRequest.countryCode);
        sAnalytics.setUserProperty(FirebaseConstant.USER_PROP_LANGUAGE, loginRequest.languageCode);
        sAnalytics.setUserProperty(FirebaseConstant.USER_PROP_AUTH_SYSTEM, loginRequest.authSystem);
        // The environment is optional: when it is null the property keeps its previous value. When
        // set, its LABEL is sent, not its VALUE.
        if (loginRequest.environment != null) {
            sAnalytics.setUserProperty(FirebaseConstant.USER_PROP_ENVIRONMENT, loginRequest.environment.LABEL);
        }
    }

    /**
     * Properties of the order group whose workflow is opened, taken from its first order.
     */
    public static void setFirebaseUserProperties(OrderGroupInB orderGroupInB) {
        // An empty FSO_ARRAY returns early, which also keeps get(0) from throwing.
        if (sAnalytics == null || orderGroupInB == null || FormatUtil.isNullOrEmpty(orderGroupInB.FSO_ARRAY)) {
            return;
        }
        // Only the first order's ids are recorded, even when the group holds several orders.
        OrderInB order = orderGroupInB.FSO_ARRAY.get(0);
        // groupType goes through String.valueOf because user property values are strings.
        sAnalytics.setUserProperty(FirebaseConstant.USER_PROP_ORDER_TYPE, String.valueOf(orderGroupInB.groupType));
        sAnalytics.setUserProperty(FirebaseConstant.USER_PROP_LOC_ID, order.LOC_ID);
        sAnalytics.setUserProperty(FirebaseConstant.USER_PROP_SO_ID, order.SO_ID);
        sAnalytics.setUserProperty(FirebaseConstant.USER_PROP_MFSO_ID, order.MASTER_FSOID);
        sAnalytics.setUserProperty(FirebaseConstant.USER_PROP_SAN, order.SAN);
    }
}
