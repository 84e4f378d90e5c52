package com.raltavia.oasis.model.inbound.pojo;

/**
 * Answer of the ZTP (zero-touch provisioning) status request. ZTP_REPOLL_RECOMMEND is "true" when
 * the app should ask again.
 */
public class ZtpInB {

    public String ZTP_STATUS;
    /**
     * The percent stays text; FormatUtil.parseInt gives 0 when it is missing.
     */
    public String ZTP_PERCENT;
    public String ZTP_SHORTNOTE;
    public String ZTP_LONGNOTE;
    public String ZTP_PARAMNOTE;
    public String ZTP_REPOLL_RECOMMEND;
}
