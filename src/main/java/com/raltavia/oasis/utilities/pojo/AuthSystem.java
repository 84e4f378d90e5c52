/*
 * Label/value pair; the constants give two display labels and their matching codes, but the
 * constructor accepts any pair.
 */
package com.raltavia.oasis.utilities.pojo;

public class AuthSystem {
    public static final String LABEL_HUGHES = "Hughes";

    public static final String LABEL_DISH = "Dish Okta";

    public static final String VALUE_HUGHES = "HNS";

    public static final String VALUE_DISH = "DSNOKTA";

    public String label;
    public String value;

    public AuthSystem(String label, String value) {
        this.label = label;
        this.value = value;
    }
}
