/*
 * Realm-stored string of login-screen data under a fixed primary key.
 */
package com.raltavia.oasis.model.outbound.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class LoginScreenEntity extends RealmObject
{
    @PrimaryKey
    private String ID;

    private String mScreenData;

    public LoginScreenEntity()
    {
        // Every instance gets key "1", so the table can hold at most one row.
        ID = "1";
    }

    public String getScreenData()
    {
        return mScreenData;
    }

    public void setScreenData(String screenData)
    {
        mScreenData = screenData;
    }
}
