/*
 * Simple XML model that ignores unknown elements; isSuccess is true whenever a SUCCESS element was
 * present, regardless of its content.
 */
package com.raltavia.oasis.utilities.pojo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AttachmentResponse {

    @Element(name = "SUCCESS", required = false)
    private Success mSuccess = null;

    public boolean isSuccess(){

        return mSuccess != null;
    }
}
