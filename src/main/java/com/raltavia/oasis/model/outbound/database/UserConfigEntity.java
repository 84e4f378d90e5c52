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

    /* Accessors that Realm's bytecode step adds to model classes; the app calls them. */
    public String realmGet$data() { return data; }
    public void realmSet$data(String value) { data = value; }
}
