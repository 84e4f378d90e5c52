/*
 * Declares the Retrofit endpoints the app calls on its remote back end. Retrofit builds the
 * implementation from these annotations, and each method returns a Call that sends nothing until
 * the caller executes or enqueues it. Most calls are form posts whose fields carry the shared
 * language and country keys defined at the top, and many also carry a session token. Methods that
 * take an @Url argument ignore any fixed path and send to the address the caller supplies,
 * resolved against the base URL when it is relative. Several methods share one server script and
 * differ only in the fields they send.
 */
package com.raltavia.oasis.services.api;

import com.raltavia.oasis.model.inbound.pojo.Activation.InitiateActivationInB;
import com.raltavia.oasis.model.inbound.pojo.ArrivalInB;
import com.raltavia.oasis.model.inbound.pojo.BeamInfoInB;
import com.raltavia.oasis.model.inbound.pojo.ConfigRemote;
import com.raltavia.oasis.model.inbound.pojo.EnRouteInB;
import com.raltavia.oasis.model.inbound.pojo.IvOvtDataInB;
import com.raltavia.oasis.model.inbound.pojo.IvrCheckInB;
import com.raltavia.oasis.model.inbound.pojo.ListOrderRemote;
import com.raltavia.oasis.model.inbound.pojo.PingRemote;
import com.raltavia.oasis.model.inbound.pojo.PostGpsInB;
import com.raltavia.oasis.model.inbound.pojo.SbcConfigRemote;
import com.raltavia.oasis.model.inbound.pojo.TargetSqfResponse;
import com.raltavia.oasis.model.inbound.pojo.UploadTextDataInB;
import com.raltavia.oasis.model.inbound.pojo.ZtpInB;
import com.raltavia.oasis.utilities.pojo.AddressLocationRemote;
import com.raltavia.oasis.utilities.pojo.AttachmentResponse;
import com.raltavia.oasis.utilities.pojo.ForgotResetPasswordRemote;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Class for getting Server Api info
 */
public interface ServerApi {
    /**
     * Interface fields are implicitly public static final; these hold form and query keys so every
     * endpoint below spells the device, version and locale parameters the same way.
     */
    String DEVICE_MODEL = "Devicemodel";
    String OS_VERSION = "Osversion";
    String OS_TYPE = "Ostype";
    /**
     * There are two app-version keys: the login forms post their version under this lowercase
     * spelling, while getScheduleOrderList sends it under APP_VERSION.
     */
    String APP_VERSION_LOGIN = "appversion";
    String APP_VERSION = "appVer";
    String LANG = "lang";
    String COUNTRY = "country";

    /**
     * Fetches scheduled orders. schdDays, sync, fsolist, hashlist and timestamp go as form fields
     * beside the token, followed by the locale and the device description built from the shared
     * keys. Retrofit leaves out any field whose value is null.
     */
    @FormUrlEncoded
    @POST("mobile/ajax/native/MblGetOrders.jsp")
    Call<ListOrderRemote> getScheduleOrderList(@Field("token") String token, @Field("schdDays") String schdDays,
                                               @Field("sync") String sync, @Field("fsolist") String fsolist, @Field("hashlist") String hashlist,
                                               @Field("timestamp") String timestamp, @Field(LANG) String language,
                                               @Field(COUNTRY) String country, @Field(APP_VERSION) String appVersion,
                                               @Field(OS_TYPE) String osType, @Field(OS_VERSION) String osVersion,
                                               @Field(DEVICE_MODEL) String deviceModel);

    /**
     * Posts to the same script as getConfigData but sends only the cfg field, with no token or
     * locale, so it needs no session.
     */
    @FormUrlEncoded
    @POST("mobile/ajax/native/MblGetCfg.jsp")
    Call<ConfigRemote> getPreLoginConfigData(@Field("cfg") String config);

    @FormUrlEncoded
    @POST("mobile/ajax/native/MblGetCfg.jsp")
    Call<ConfigRemote> getConfigData(@Field("token") String token, @Field("cfg") String config,
                                     @Field(LANG) String language, @Field(COUNTRY) String country);

    /**
     * Both login methods post to the same auth script. This one sends the credential under md5pwd,
     * while loginDish sends a password field. The Object response type leaves the reply's shape to
     * the converter.
     */
    @FormUrlEncoded
    @POST("mobile/ajax/native/MblAuth.jsp?")
    Call<Object> loginHughes(@Field("username") String username, @Field("md5pwd") String md5pwd,
                             @Field("AuthSystem") String authSystem, @Field("appversion") String appversion,
                             @Field(LANG) String language, @Field(COUNTRY) String country);

    /**
     * suburl : mobile/ajax/native/MblAuth.jsp?
     */
    @FormUrlEncoded
    @POST("mobile/ajax/native/MblAuth.jsp?")
    Call<Object> loginDish(@Field("username") String username, @Field("password") String password,
                           @Field("AuthSystem") String AuthSystem, @Field("appversion") String appversion,
                           @Field(LANG) String language, @Field(COUNTRY) String country);

    /**
     * Returns the reply body as a String rather than a mapped object, so any parsing is left to
     * the caller.
     */
    @FormUrlEncoded
    @POST("forms/viewservice.jsp?")
    Call<String> getInstallerStatus(@Field("token") String token, @Field("id") String id,
                                    @Field(LANG) String language, @Field(COUNTRY) String country);

    /**
     * Takes no arguments and sends no token or fields; the reply is mapped to PingRemote.
     */
    @POST("mobile/ajax/native/MblPing.jsp")
    Call<PingRemote> ping();

    /**
     * Sends the nsp value with the token and locale; the reply is mapped to SbcConfigRemote.
     */
    @FormUrlEncoded
    @POST("mobile/ajax/native/MblGetSbcConfig.jsp")
    Call<SbcConfigRemote> getSbcConfigData(@Field("token") String token, @Field("nsp") String nsp,
                                           @Field(LANG) String language, @Field(COUNTRY) String country);

    @GET
    @Streaming
    Call<ResponseBody> downloadSbcConfigFile(@Url String url);

    /**
     * suburl: mobile/ajax/native/MblGetBeam.jsp
     * call type : post
     */
    @FormUrlEncoded
    @POST("mobile/ajax/native/MblGetBeam.jsp")
    Call<BeamInfoInB> getBeamId(@Field("token") String token, @Field("lat") String lat,
                                @Field("long") String longtitude,
                                @Field("satelliteID") String satelliteID, @Field("fso") String fso,
                                @Field("san") String san, @Field(LANG) String language,
                                @Field(COUNTRY) String country);

    /**
     * This API is used to get Lat and Long
     */
    @GET
    Call<AddressLocationRemote> getAddrressLatLang(@Url String Url);

    /**
     * Unlike most calls here, this path and the one for postGps sit under mobile/ajax rather than
     * mobile/ajax/native.
     */
    @FormUrlEncoded
    @POST("mobile/ajax/MblGetETA.jsp?")
    Call<EnRouteInB> getEtaUrl(@Field("token") String token, @Field("fso") String fso,
                               @Field("lat") String lat, @Field("long") String longitude,
                               @Field(LANG) String language, @Field(COUNTRY) String country);

    /**
     * Reports a position update. Besides the coordinates it carries action, note, reasoncode and
     * eta, all as strings, so the caller must format any numbers before passing them.
     */
    @FormUrlEncoded
    @POST("mobile/ajax/MblPostGps.jsp")
    Call<PostGpsInB> postGps(@Field("token") String token, @Field("locid") String locid,
                             @Field("mfsoid") String mfsoid, @Field("freq") String freq,
                             @Field("fso") String fso, @Field("san") String san,
                             @Field("lat") String lat, @Field("long") String longitude,
                             @Field("action") String action, @Field("note") String note,
                             @Field("reasoncode") String reasoncode, @Field("eta") String eta,
                             @Field(LANG) String language, @Field(COUNTRY) String country);

    /**
     * These POST calls carry no body or fields. The whole request, including any query string, is
     * in the URL the caller builds.
     */
    @POST
    Call<IvrCheckInB> getIvrCheckStatus(@Url String url);

    @POST
    Call<ArrivalInB> getIvrStatus(@Url String url);

    /**
     * Posts a caller-built RequestBody to a caller-supplied URL, so whoever builds the body sets
     * its content type and encoding.
     */
    @POST
    Call<UploadTextDataInB> uploadTextData(@Url String url, @Body RequestBody requestBody);

    /**
     * This call is not form-encoded: msg, token and the locale keys go in the query string, and
     * the attachment travels as the raw request body.
     */
    @POST("xml/Msg.jsp")
    Call<AttachmentResponse> uploadAttachment(@Query("msg") String params,
                                              @Query("token") String token,
                                              @Body RequestBody userInfoData,
                                              @Query(LANG) String language,
                                              @Query(COUNTRY) String country);

    /**
     * Like getIvrCheckStatus, getZtpResponse and initiateActivation take only a URL and differ
     * just in the type their reply is mapped to.
     */
    @POST
    Call<ZtpInB> getZtpResponse(@Url String url);

    @POST
    Call<InitiateActivationInB> initiateActivation(@Url String url);

    /**
     * Sends the current order and SAN lists as single strings in currFsoList and currSanList; the
     * caller decides how list items are joined.
     */
    @FormUrlEncoded
    @POST("mobile/ajax/native/MblOvtSignOff.jsp?")
    Call<IvOvtDataInB> retrieveOvtSignOff(@Field("token") String token, @Field("currFsoList") String fsoList,
                                          @Field("currSanList") String sanList, @Field(LANG) String language,
                                          @Field(COUNTRY) String country);

    /**
     * Returns raw text. The launch flag and the replacement ESN fields repIduEsn and repOduEsn are
     * passed through exactly as given.
     */
    @FormUrlEncoded
    @POST("ovt.jsp?")
    Call<String> openOVT(@Field("token") String token, @Field("fso") String fso,
                         @Field("san") String san, @Field("antPn") String antPn,
                         @Field("mntType") String mntType, @Field("esn") String esn,
                         @Field("repIduEsn") String repIduEsn, @Field("repOduEsn") String repOduEsn,
                         @Field("launch") String launch, @Field(LANG) String language,
                         @Field(COUNTRY) String country);

    /**
     * Sends the order id in fso together with lat and long; the reply is mapped to
     * TargetSqfResponse.
     */
    @FormUrlEncoded
    @POST("mobile/ajax/native/MblGetTargetSqf.jsp")
    Call<TargetSqfResponse> getTargetSqf(@Field("token") String token,
                                         @Field("fso") String fso, @Field("lat") String lat,
                                         @Field("long") String longtitude, @Field(LANG) String language,
                                         @Field(COUNTRY) String country);

    /**
     * forgotPassword and resetPassword post to the same script, which can tell them apart only by
     * ReqType and by which fields arrive, so each caller must pass the matching ReqType value.
     */
    @FormUrlEncoded
    @POST("mobile/ajax/native/MblForgotPassword.jsp")
    Call<ForgotResetPasswordRemote> forgotPassword(@Field("UserName") String userName, @Field("VerEmail") String email,
                                                   @Field("VerPhone") String phone, @Field("ReqType") String reqType,
                                                   @Field(LANG) String language, @Field(COUNTRY) String country);

    @FormUrlEncoded
    @POST("mobile/ajax/native/MblForgotPassword.jsp")
    Call<ForgotResetPasswordRemote> resetPassword(@Field("UserName") String username, @Field("OldPassword") String oldPassword,
                                                  @Field("NewPassword") String newPassword, @Field("ReqType") String reqType,
                                                  @Field(LANG) String language, @Field(COUNTRY) String country);
}
