/*
 * Stand-in for Google Play services' App Indexing Thing (com.google.android.gms.appindexing): Play
 * services is a host program on the phone that this build does without. Own code, with only the
 * members OvtActivity calls: the named page an indexing action is about.
 */
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Thing {

    final String name;
    final Uri url;

    private Thing(String name, Uri url) {
        this.name = name;
        this.url = url;
    }

    public static final class Builder {
        private String mName;
        private Uri mUrl;

        public Builder setName(String name) {
            mName = name;
            return this;
        }

        public Builder setUrl(Uri url) {
            mUrl = url;
            return this;
        }

        public Thing build() {
            return new Thing(mName, mUrl);
        }
    }
}
