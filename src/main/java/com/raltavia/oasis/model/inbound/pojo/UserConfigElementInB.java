package com.raltavia.oasis.model.inbound.pojo;

import com.raltavia.oasis.utilities.helper.FormatUtil;

import java.util.ArrayList;

/**
 * One user setting: the server sends its choices (ITEMS) and DEFAULT, the VALUE of the default
 * choice; key and userSavedValue are set by the app.
 */
public class UserConfigElementInB {

    public String key;
    public String userSavedValue;
    public String DEFAULT;
    public ArrayList<UserConfigItemInB> ITEMS;

    /**
     * Turns DEFAULT from the server's default VALUE into that choice's position in ITEMS, the
     * form the settings spinner selects by; a VALUE not among the choices is left as it is.
     */
    public void setDefaultFromServer() {
        // ITEMS must not be null. Run once only: afterwards DEFAULT is an index, which a second
        // run would compare with the VALUEs.
        for (int i = 0; i < ITEMS.size(); i++) {
            // First match wins, e.g. VALUE "7" at position 2 sets DEFAULT to "2".
            if (ITEMS.get(i).VALUE != null && ITEMS.get(i).VALUE.equals(DEFAULT)) {
                DEFAULT = String.valueOf(i);
                return;
            }
        }
    }

    /**
     * The user's saved value, else the VALUE of the default choice ("" when there is none).
     */
    public String getValue() {
        if (!FormatUtil.isNullOrEmpty(userSavedValue))
            return userSavedValue;
        int index = FormatUtil.parseInt(DEFAULT, -1);
        if (ITEMS == null || index < 0 || index >= ITEMS.size())
            return "";
        return FormatUtil.formatString(ITEMS.get(index).VALUE);
    }
}
