package com.raltavia.oasis.utilities.pojo;

import com.raltavia.oasis.model.inbound.pojo.KeyValue;

/**
 * A label and its answer on the record screen; the same pair as KeyValue.
 */
public class KeyValuePair extends KeyValue {

    /**
     * Adds no fields or behaviour to KeyValue.
     */
    public KeyValuePair(String key, String value) {
        super(key, value);
    }
}
