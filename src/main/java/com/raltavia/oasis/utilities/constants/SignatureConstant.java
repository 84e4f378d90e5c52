/*
 * Holds string keys for the signature view, plus schema field names.
 */
package com.raltavia.oasis.utilities.constants;

/**
 * Static Constant for Signature View
 * Store All String Constant/Keys in Here
 */
public final class SignatureConstant {

    public static final String ENCODED_SIGN = "ENCODED_SIGN";

    /**
     * These two keys are camelCase, while ENCODED_SIGN and IS_SIGNATURE_OPENED repeat their
     * constant names.
     */
    public static final String CAPTURED_BITMAP = "capturedBitmap";

    public static final String CAPTURING_IMAGE = "capturingImage";

    public static final String IS_SIGNATURE_OPENED = "IS_SIGNATURE_OPENED";

    /**
     * Schema / Key
     */
    public static final String NAME = "name";
    public static final String DESCRIPTION = "description";
    public static final String DATA = "data";
    public static final String GESTURE = "gesture";
    /**
     * The only schema key written in title case, "Error".
     */
    public static final String ERROR = "Error";
}
