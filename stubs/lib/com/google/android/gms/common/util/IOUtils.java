/*
 * Stand-in for Google Play services' IOUtils (com.google.android.gms.common.util): Play services is
 * a host program on the phone that this build does without. Own code, with only the member FileUtil
 * calls.
 */
package com.google.android.gms.common.util;

import java.io.IOException;
import java.io.InputStream;

public final class IOUtils {

    private IOUtils() {
    }

    /** All the bytes left in the stream; the stream is closed afterwards. */
    public static byte[] readInputStreamFully(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }
}
