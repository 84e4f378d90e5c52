package com.raltavia.oasis.model.inbound.pojo;

/**
 * A code and its text, e.g. a reason code and the reason shown in a spinner.
 */
public class KeyValue {

    /**
     * There are no setters, so a pair stays as it was built.
     */
    private String key;
    private String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
