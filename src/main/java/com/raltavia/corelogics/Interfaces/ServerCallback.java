/*
 * Receives a Volley request's outcome, either the parsed JSON object or the error.
 */
package com.raltavia.corelogics.Interfaces;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface ServerCallback {
    public void successResponse(JSONObject response);
    public void errorResponse(VolleyError error);
}
