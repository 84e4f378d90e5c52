/*
 * Response envelope with token and status strings, plus an untyped DATA payload that readers must
 * cast themselves.
 */
package com.raltavia.oasis.model.inbound.pojo;

public class ConfigRemote {

   public String TOKEN_MSG;

   public Object DATA;

   public String TOKEN_STATUS;

   public String STATUS_MSG;

   public String STATUS;

}
