/*
 * Stand-in for Google Play services' App Indexing Action (com.google.android.gms.appindexing):
 * Play services is a host program on the phone that this build does without. Own code, with only
 * the members OvtActivity calls: an action of a schema.org type on a Thing, with its status.
 */
package com.google.android.gms.appindexing;

public final class Action {

    final String type;
    final Thing object;
    final String actionStatus;

    private Action(String type, Thing object, String actionStatus) {
        this.type = type;
        this.object = object;
        this.actionStatus = actionStatus;
    }

    public static final class Builder {
        private final String mType;
        private Thing mObject;
        private String mActionStatus;

        public Builder(String actionType) {
            mType = actionType;
        }

        public Builder setObject(Thing thing) {
            mObject = thing;
            return this;
        }

        public Builder setActionStatus(String actionStatus) {
            mActionStatus = actionStatus;
            return this;
        }

        public Action build() {
            return new Action(mType, mObject, mActionStatus);
        }
    }
}
