/*
 * Stand-in for stetho-realm's RealmInspectorModulesProvider (com.uphyca.stetho_realm), the Realm
 * database inspector for Stetho, which no registry serves. Own code, with only the members OasisApp
 * calls; like the Stetho stand-in it opens no inspector.
 */
package com.uphyca.stetho_realm;

import android.content.Context;

import com.facebook.stetho.InspectorModulesProvider;

public class RealmInspectorModulesProvider implements InspectorModulesProvider {

    private final Context mContext;

    private RealmInspectorModulesProvider(Context context) {
        mContext = context;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context mContext;

        private Builder(Context context) {
            mContext = context;
        }

        public RealmInspectorModulesProvider build() {
            return new RealmInspectorModulesProvider(mContext);
        }
    }
}
