/*
 * Realm object that keeps a single login response string under the fixed key "1", so every
 * instance refers to the same stored row.
 */
package com.raltavia.oasis.model.inbound.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

/**
 * @存放本地登录配置信息
 *
 */

public class LoginEntity extends RealmObject {

    @PrimaryKey
    @Required
    private String LoginInfoId;

    private String mLoginResponse;

    public LoginEntity() {
        LoginInfoId = "1";
    }

    public String getLoginResponse() {
        return mLoginResponse;
    }

    public void setLoginResponse(String loginResponse) {
        mLoginResponse = loginResponse;
    }
}
