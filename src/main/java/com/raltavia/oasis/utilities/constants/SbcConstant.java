/*
 * Three nested string codes, each value identical to its name.
 */
package com.raltavia.oasis.utilities.constants;

public class SbcConstant {

    public interface NSP {
        String HDM = "HDM";
        String NAD = "NAD";
        String ALL = "ALL";
    }
}
