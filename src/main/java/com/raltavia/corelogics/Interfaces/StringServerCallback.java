/*
 * Like ServerCallback, but the success result is a plain String.
 */
package com.raltavia.corelogics.Interfaces;

import com.android.volley.VolleyError;

public interface StringServerCallback {
    public void successResponse(String response);
    public void errorResponse(VolleyError error);
}
