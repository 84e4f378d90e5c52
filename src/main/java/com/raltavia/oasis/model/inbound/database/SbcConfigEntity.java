/*
 * Realm row that keeps a single response string under a fixed primary key.
 */
package com.raltavia.oasis.model.inbound.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class SbcConfigEntity extends RealmObject {

    @Required
    @PrimaryKey
    private String SbcInfoId;
    private String mSbcConfigResponse;

    public SbcConfigEntity() {
        // This is the only assignment of the primary key, so every instance built here uses the
        // key "-1".
        this.SbcInfoId = "-1";
    }

    public String getSbcConfigResponse() {
        return mSbcConfigResponse;
    }

    public void setSbcConfigResponse(String sbcConfigResponse) {
        mSbcConfigResponse = sbcConfigResponse;
    }
}
