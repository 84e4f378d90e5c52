package com.raltavia.oasis.utilities.constants;

/**
 * Static Constant for Terminal View
 * Store All String Constant/Keys in Here
 * use private constructor to prevent instantiation
 */
public final class TerminalConstant {

    /**
     * Relative path, added after the terminal's base address.
     */
    public static final String WIT_COMMAND = "cgi-bin/witcmd.cgi";

    /**
     * Private constructor so this holder is never instantiated.
     */
    private TerminalConstant() {
    }
}
