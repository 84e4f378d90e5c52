package com.raltavia.oasis.model.outbound.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class UserConfigEntity extends RealmObject {

    @PrimaryKey
    @Required
    private String id;

    public String data;

    public UserConfigEntity() {
        // Every instance gets key "-1", so this table holds at most one row.
        id = "-1";
    }
}
