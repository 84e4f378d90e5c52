package com.raltavia.oasis.model.inbound.pojo;

import com.raltavia.oasis.utilities.helper.FormatUtil;

import java.util.List;

/**
 * USER_TIP section of the config: tip pages per workflow step and for HOME, and DEFAULT, the
 * server's mark of this tip set (a new mark shows the home tips again).
 */
public class UserTipInB {

    /**
     * Compare it through getServerDefaultValue, which turns null into "" and trims, so a missing
     * mark and an empty one are equal.
     */
    public String DEFAULT;

    /**
     * Each list holds one step's pages; a step absent from the config leaves its list null.
     */
    public List<UserTip> HOME;
    public List<UserTip> FSO_DETAIL;
    public List<UserTip> GPS;
    public List<UserTip> ARRIVAL;
    public List<UserTip> SAFETY;
    public List<UserTip> BEFORE_PHOTO;
    public List<UserTip> AFTER_PHOTO;
    public List<UserTip> PHOTO;
    public List<UserTip> SAT_INFO;
    public List<UserTip> LOS;
    public List<UserTip> S1;
    public List<UserTip> S2;
    public List<UserTip> BOM;
    public List<UserTip> SBC;
    public List<UserTip> GAUGE;
    public List<UserTip> SAT_INSTALL;
    public List<UserTip> POINTING;
    public List<UserTip> REGISTER;
    public List<UserTip> ACTIVATE;
    public List<UserTip> ZTP;
    public List<UserTip> OVT;
    public List<UserTip> IV;
    public List<UserTip> DIAG;
    public List<UserTip> AUDIT;
    public List<UserTip> DEPT;
    public List<UserTip> DEPT_COMPLETE;
    public List<UserTip> DEPT_INCOMPLETE;

    public String getServerDefaultValue() {
        return FormatUtil.formatString(DEFAULT);
    }
}
