package com.raltavia.oasis.model.inbound.pojo;

/**
 * One page of user tips; IMAGE is an image URL, BULLET may be empty.
 */
public class UserTip {

    /**
     * All fields are text; any may be null when the page omits it.
     */
    public String TITLE;
    public String SUBTITLE;
    public String PARAGRAPH;
    public String BULLET;
    public String IMAGE;
}
