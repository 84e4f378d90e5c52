/*
 * Wraps each terminal and activation endpoint in a one-shot Volley GET request and hands the
 * outcome back to the caller's callback. Every public method builds its request from one fixed URL
 * constant. It passes the parsed JSON object (or, for getTerminalInfo, the raw response text) to
 * successResponse and any VolleyError to errorResponse, then adds the request to the shared queue
 * from ApplicationController under a tag string. The class holds no state of its own, so the
 * methods can be called in any order on any instance, and each returns before its response
 * arrives.
 */
package com.raltavia.corelogics.TerminalUtil;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.raltavia.corelogics.AppUtil.ApplicationController;
import com.raltavia.corelogics.Constants;
import com.raltavia.corelogics.Interfaces.ServerCallback;
import com.raltavia.corelogics.Interfaces.StringServerCallback;

import org.json.JSONObject;

public class TerminalOperation {

    /**
     * Most endpoints are different Command values on one script, relative to the terminal base
     * URL; activation alone is an absolute address.
     */
    private static final String CMD_TERMINAL_INFO = Constants.TERMINAL_BASE_URL + "cgi-bin/witcmd.cgi?Command=GetTerminalInfo";
    private static final String GET_TERMINAL_INFO = Constants.TERMINAL_BASE_URL + "getdeviceinfo/info.bin";
    private static final String GET_TERMINAL_VERSION = Constants.TERMINAL_BASE_URL + "/api/system/terminal_info";
    private static final String INITIATE_TERMINAL_REGISTRATION = Constants.TERMINAL_BASE_URL + "cgi-bin/witcmd.cgi?Command=StartTerminalRegistration";
    private static final String GET_REGISTRATION_STATUS = Constants.TERMINAL_BASE_URL + "cgi-bin/witcmd.cgi?Command=GetTerminalRegistrationStatus";
    /**
     * The trailing '?' lets initiateTerminalActivation append its query parameters directly, with
     * no separator of its own.
     */
    private static final String INITIATE_TERMINAL_ACTIVATION = "https://installs.example/mobile/ajax/edge/MblJupActivate.jsp?";
    private static final String TERMINAL_QPS = Constants.TERMINAL_BASE_URL + "cgi-bin/witcmd.cgi?Command=QueryPointingStatistics";
    private static final String PING_TERMINAL = Constants.TERMINAL_BASE_URL + "cgi-bin/witcmd.cgi?Command=PingTerminal";

    /**
     * Tag strings handed to addToRequestQueue with each request; they are public so callers can
     * refer to the same values.
     */
    public static final String TAG_INITIATE_TERMINAL_REGISTRATION = "TERMINAL_REGISTRATION";
    public static final String TAG_GET_REGISTRATION_STATUS = "GET_REGISTRATION_STATUS";
    public static final String TAG_CMD_TERMINAL_INFO = "CMD_TERMINAL_INFO";
    public static final String TAG_GET_TERMINAL_INFO = "GET_TERMINAL_INFO";
    public static final String TAG_GET_TERMINAL_VERSION = "TERMINAL_VERSION";
    public static final String TAG_INITIATE_TERMINAL_ACTIVATION = "TERMINAL_ACTIVATION";
    public static final String TAG_QPS = "QPS";
    public static final String TAG_PING_TERMINAL = "PING_TERMINAL";

    /**
     * GET with a null body; if the reply does not parse as a JSON object, Volley reports a parse
     * failure through errorResponse instead of successResponse.
     */
    public void pingTerminal(final ServerCallback callback) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, PING_TERMINAL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.successResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.errorResponse(error);
            }
        });
        // Queuing is the only step that starts the request; nothing is sent until this line runs.
        ApplicationController.getInstance().addToRequestQueue(request, TAG_PING_TERMINAL);
    }

    public void getCmdTerminalInfo(final ServerCallback callback) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, CMD_TERMINAL_INFO, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.successResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.errorResponse(error);
            }
        });
        ApplicationController.getInstance().addToRequestQueue(request, TAG_CMD_TERMINAL_INFO);
    }

    public void getQPS(final ServerCallback callback) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, TERMINAL_QPS, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.successResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.errorResponse(error);
            }
        });
        ApplicationController.getInstance().addToRequestQueue(request, TAG_QPS);
    }

    /**
     * Each of the four values is percent-encoded with Uri.encode before being appended, so
     * reserved characters cannot break the query. For example, a pin of "12 3&4" is sent as
     * pin=12%203%264. The parameters always go out in the order fso, san, pin, iduesn.
     */
    public void initiateTerminalActivation(final ServerCallback callback, String fso, String san, String pin, String iduesn) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, INITIATE_TERMINAL_ACTIVATION + "fso=" + Uri.encode(fso) + "&san=" + Uri.encode(san) + "&pin=" + Uri.encode(pin) + "&iduesn=" + Uri.encode(iduesn), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.successResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.errorResponse(error);
            }
        });
        ApplicationController.getInstance().addToRequestQueue(request, TAG_INITIATE_TERMINAL_ACTIVATION);
    }

    /**
     * Uses the same command script as initiateTerminalRegistration and differs from it only in the
     * Command value.
     */
    public void getRegistrationStatus(final ServerCallback callback) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, GET_REGISTRATION_STATUS, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.successResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.errorResponse(error);
            }
        });
        ApplicationController.getInstance().addToRequestQueue(request, TAG_GET_REGISTRATION_STATUS);
    }

    public void initiateTerminalRegistration(final ServerCallback callback) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, INITIATE_TERMINAL_REGISTRATION, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.successResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.errorResponse(error);
            }
        });
        ApplicationController.getInstance().addToRequestQueue(request, TAG_INITIATE_TERMINAL_REGISTRATION);
    }

    /**
     * Unlike the other terminal URLs, this one uses an api path rather than the command script,
     * but it is still read as a JSON object.
     */
    public void getTerminalSwVersion(final ServerCallback callback) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, GET_TERMINAL_VERSION, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.successResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.errorResponse(error);
            }
        });
        ApplicationController.getInstance().addToRequestQueue(request, TAG_GET_TERMINAL_VERSION);
    }

    /**
     * Uses a StringRequest, so the body reaches the StringServerCallback as plain text without any
     * JSON parsing, unlike every other method here.
     */
    public void getTerminalInfo(final StringServerCallback callback) {
        StringRequest request = new StringRequest(Request.Method.GET, GET_TERMINAL_INFO, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.successResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.errorResponse(error);
            }
        });
        // Queued under the same tag as getCmdTerminalInfo.
        ApplicationController.getInstance().addToRequestQueue(request, TAG_CMD_TERMINAL_INFO);
    }

}
