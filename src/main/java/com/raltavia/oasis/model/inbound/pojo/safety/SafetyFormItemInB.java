/*
 * Item with key, label and ORDER; sorting puts lower ORDER first.
 */
package com.raltavia.oasis.model.inbound.pojo.safety;

import android.support.annotation.NonNull;

public class SafetyFormItemInB implements Comparable<SafetyFormItemInB> {
    public String KEY;
    public String LABEL;
    public int ORDER;

    @Override
    public int compareTo(@NonNull SafetyFormItemInB o) {
        int lhs = this.ORDER;
        int rhs = o.ORDER;
        // Compares rather than subtracts, so ORDER values near the int limits cannot overflow.
        if (lhs == rhs) return 0;
        else if (lhs > rhs) return 1;
        else {
            return -1;
        }
    }
}
