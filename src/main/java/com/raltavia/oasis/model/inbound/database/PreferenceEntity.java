/*
 * Realm row holding one preference string under a primary key; setValue writes key and value,
 * setKeyValue only the value.
 */
package com.raltavia.oasis.model.inbound.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class PreferenceEntity extends RealmObject {

    @PrimaryKey
    private String Key;
    private String Value;

    public String getValue() {
        return Value;
    }

    public void setValue(String key, String value) {
        Key = key;
        Value = value;
    }

    public void setKeyValue(String Value) {
        this.Value = Value;
    }

    public static final class COLUMN {
        private COLUMN() {
            throw new IllegalStateException("Utility class can not be instantiated");
        }

        /**
         * These strings equal the private field names, so renaming a field means changing them
         * too.
         */
        public static final String KEY = "Key";
        public static final String VALUE = "Value";
    }
}
