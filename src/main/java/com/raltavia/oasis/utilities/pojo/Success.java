/*
 * Reads an optional XML attribute named key through Simple XML; key stays null when the attribute
 * is absent.
 */
package com.raltavia.oasis.utilities.pojo;

import org.simpleframework.xml.Attribute;

class Success {
    @Attribute(name = "key", required = false)
    private String key = null;

    public String getKey() {
        return key;
    }

}
