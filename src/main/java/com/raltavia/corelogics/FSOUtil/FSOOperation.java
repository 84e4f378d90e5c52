/*
 * Requests FSO data from the portal through Volley and copies one FSO's fields into the shared
 * FSOBean singleton. A caller checks a SAN and PIN with verifySANPIN, passes the JSON it gets back
 * to verifySuccessResponse to pull out FSO_ARRAY, asks for details with getFSODetails, then hands
 * a detail object to populateFSOObject. Both request methods pass the raw result to a
 * ServerCallback without parsing it, so the caller must chain these steps itself.
 */
package com.raltavia.corelogics.FSOUtil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltavia.corelogics.AppUtil.ApplicationController;
import com.raltavia.corelogics.Interfaces.ServerCallback;
import com.raltavia.corelogics.Models.FSOBean;
import com.raltavia.oasis.losdata.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class FSOOperation
{
    /**
     * The base URL comes from the system property oasis.url.portal, or the fallback when it is
     * unset, and is read once at class load; the trailing question mark lets verifySANPIN append
     * its query pairs directly.
     */
    private static final String VERIFY_SAN_PIN = System.getProperty("oasis.url.portal", "https://portal.example/") + "mobile/ajax/edge/MblGetFso.jsp?";
    /**
     * The URL ends in fsoList= so the value passed to getFSODetails becomes that parameter's value
     * as given.
     */
    private static final String GET_FSO_DETAILS = System.getProperty("oasis.url.portal", "https://portal.example/") + "mobile/ajax/edge/MblGetFsoDetail.jsp?fsoList=";
    /**
     * Queue tags that label each request type when it is added to the shared request queue.
     */
    public static final String TAG_VERIFY_SAN_PIN = "VERIFY_SAN_PIN";
    public static final String TAG_FSO_DETAIL = "GET_FSO_DETAIL";


    /**
     * Sends a GET with san and pin concatenated into the query string as passed, and forwards
     * either the parsed JSON object or the Volley error unchanged to the callback.
     */
    public static void verifySANPIN(String san, String pin, final ServerCallback callback){
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, VERIFY_SAN_PIN+"san="+san+"&"+"pin="+pin, null, new Response.Listener<JSONObject>() {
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
        // A 10000 ms timeout with one retry and a backoff multiplier of 1 means Volley's retry
        // waits up to 10000 + 10000 × 1 = 20000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1));
        ApplicationController.getInstance().addToRequestQueue(request, TAG_VERIFY_SAN_PIN);

    }


    /**
     * Returns FSO_ARRAY only when STATUS is exactly "SUCCESS", compared case-sensitively. It
     * returns null for any other status, and also when STATUS or FSO_ARRAY is missing or obj is
     * null, because the thrown exception is caught and logged.
     */
    public static JSONArray verifySuccessResponse(JSONObject obj){
        try{
            if(obj.getString("STATUS").equals("SUCCESS")){
                return obj.getJSONArray("FSO_ARRAY");
            }else{
                return null;
            }
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Works like verifySANPIN, but uses a separate tag so the two request types can be told apart
     * in the queue.
     */
    public static void getFSODetails(String fso, final ServerCallback callbback){
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, GET_FSO_DETAILS+fso, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callbback.successResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callbback.errorResponse(error);
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1));
        ApplicationController.getInstance().addToRequestQueue(request, TAG_FSO_DETAIL);

    }

    /**
     * Copies each key that is present into the singleton and leaves fields for absent keys as they
     * were, so values from an earlier FSO can remain. If an exception occurs partway through, the
     * fields set before it are kept and the rest are skipped.
     */
    public static void populateFSOObject(JSONObject object){
        try{
            if(object.has("FSO_SCHD_SORT")) FSOBean.getInstance().setFSO_SCHD_SORT(object.getString("FSO_SCHD_SORT"));
            if(object.has("SO_ID")) FSOBean.getInstance().setSO_ID(object.getString("SO_ID"));
            if(object.has("SAN")) FSOBean.getInstance().setSAN(object.getString("SAN"));
            if(object.has("PIN")) FSOBean.getInstance().setPIN(object.getString("PIN"));
            if(object.has("FSO_DETAIL_ENUM")) FSOBean.getInstance().setFSO_DETAIL_ENUM(object.getString("FSO_DETAIL_ENUM"));
            if(object.has("FIRST_NAME")) FSOBean.getInstance().setFIRST_NAME(object.getString("FIRST_NAME"));
            if(object.has("LAST_NAME")) FSOBean.getInstance().setLAST_NAME(object.getString("LAST_NAME"));
            if(object.has("DAY_PH_AREA")) FSOBean.getInstance().setDAY_PH_AREA(object.getString("DAY_PH_AREA"));
            if(object.has("DAY_PH_NUM")) FSOBean.getInstance().setDAY_PH_NUM(object.getString("DAY_PH_NUM"));
            if(object.has("ALT_PH_AREA")) FSOBean.getInstance().setALT_PH_AREA(object.getString("ALT_PH_AREA"));
            if(object.has("ALT_PH_NUM")) FSOBean.getInstance().setALT_PH_NUM(object.getString("ALT_PH_NUM"));
            if(object.has("EMAIL")) FSOBean.getInstance().setEMAIL(object.getString("EMAIL"));
            if(object.has("CITY")) FSOBean.getInstance().setCITY(object.getString("CITY"));
            if(object.has("STATE")) FSOBean.getInstance().setSTATE(object.getString("STATE"));
            if(object.has("ZIP")) FSOBean.getInstance().setZIP(object.getString("ZIP"));
            if(object.has("COUNTRY")) FSOBean.getInstance().setCOUNTRY(object.getString("COUNTRY"));
            if(object.has("ADD1")) FSOBean.getInstance().setADD1(object.getString("ADD1"));
            if(object.has("ADD2")) FSOBean.getInstance().setADD2(object.getString("ADD2"));
            if(object.has("DEAL_NAME")) FSOBean.getInstance().setDEAL_NAME(object.getString("DEAL_NAME"));
            if(object.has("DEAL_EMAIL")) FSOBean.getInstance().setDEAL_EMAIL(object.getString("DEAL_EMAIL"));
            if(object.has("DEAL_PH_AREA")) FSOBean.getInstance().setDEAL_PH_AREA(object.getString("DEAL_PH_AREA"));
            if(object.has("DEAL_PH_NUM")) FSOBean.getInstance().setDEAL_PH_NUM(object.getString("DEAL_PH_NUM"));
            if(object.has("SO_SITE_TYPE")) FSOBean.getInstance().setSO_SITE_TYPE(object.getString("SO_SITE_TYPE"));
            if(object.has("ORD_TYPE")) FSOBean.getInstance().setORD_TYPE(object.getString("ORD_TYPE"));
            if(object.has("ORD_SUB_TYPE")) FSOBean.getInstance().setORD_SUB_TYPE(object.getString("ORD_SUB_TYPE"));
            if(object.has("SALE_CHNL")) FSOBean.getInstance().setSALE_CHNL(object.getString("SALE_CHNL"));
            if(object.has("ADD1")) FSOBean.getInstance().setADD1(object.getString("ADD1"));
            if(object.has("NOC_LAT_DEG")) FSOBean.getInstance().setNOC_LAT_DEG(object.getString("NOC_LAT_DEG"));
            if(object.has("NOC_LONG_DEG")) FSOBean.getInstance().setNOC_LONG_DEG(object.getString("NOC_LONG_DEG"));
            if(object.has("SAT_NO")) FSOBean.getInstance().setSAT_NO(object.getString("SAT_NO"));
            if(object.has("FENCE_LAT1")) FSOBean.getInstance().setFENCE_LAT1(object.getString("FENCE_LAT1"));
            if(object.has("FENCE_LONG1")) FSOBean.getInstance().setFENCE_LONG1(object.getString("FENCE_LONG1"));
            if(object.has("FENCE_LAT2")) FSOBean.getInstance().setFENCE_LAT2(object.getString("FENCE_LAT2"));
            if(object.has("FENCE_LONG2")) FSOBean.getInstance().setFENCE_LONG2(object.getString("FENCE_LONG2"));
            if(object.has("SATELLITE")) FSOBean.getInstance().setSATELLITE(object.getString("SATELLITE"));
            if(object.has("POL")) FSOBean.getInstance().setPOL(object.getString("POL"));
            // From this line on, some keys map to setters with other names: BEAM_ID goes to BEAM,
            // TARGETSQF to ORD_TARGET_SQF, and ESRI_LAT/ESRI_LONG to ORD_LAT/ORD_LONG.
            if(object.has("BEAM_ID")) FSOBean.getInstance().setBEAM(object.getString("BEAM_ID"));
            if(object.has("TARGETSQF")) FSOBean.getInstance().setORD_TARGET_SQF(StringUtil.noNulls(object.getString("TARGETSQF")));
            if(object.has("ESRI_LAT")) FSOBean.getInstance().setORD_LAT(StringUtil.noNulls(object.getString("ESRI_LAT")));
            if(object.has("ESRI_LONG")) FSOBean.getInstance().setORD_LONG(StringUtil.noNulls(object.getString("ESRI_LONG")));
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
