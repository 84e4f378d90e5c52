/*
 * Wraps a beam status response: getBeamId reads the ID from the nested data object, returning null
 * when that object is absent, and isSuccess requires STATUS to be "success" and TOKEN_STATUS to be
 * "good", both compared case-insensitively.
 */
package com.raltavia.oasis.model.inbound.pojo;

import com.google.gson.JsonElement;
import com.raltavia.oasis.utilities.helper.FormatUtil;

public class BeamInfoInB {

    private String STATUS_MSG, STATUS, TOKEN_STATUS, TOKEN_MSG;
    private BeamDataInB DATA;

    public String getBeamId(){

        if (DATA != null) {

            return DATA.Beam_ID;

        } else {
            return null;
        }
    }

    public String getBeamStatus(){

        return FormatUtil.formatString(STATUS);
    }

    public boolean isSuccess() {
        return !FormatUtil.isNullOrEmpty(STATUS) && !FormatUtil.isNullOrEmpty(TOKEN_STATUS)
                && STATUS.equalsIgnoreCase("success")
                && TOKEN_STATUS.equalsIgnoreCase("good");
    }

    public class BeamDataInB {
        private String Beam_ID;
        private JsonElement SLVTParametersList;
    }
}
