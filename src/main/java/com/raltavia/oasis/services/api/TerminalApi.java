/*
 * Declares the Retrofit endpoints for talking to the terminal, separate from the remote server
 * calls. Most calls are GETs to a few CGI scripts, where the Command query value picks the
 * operation and the declared return type decides how the reply is parsed. The api/ paths take no
 * parameters. SBC configuration files are pushed as multipart posts through one of three upload
 * paths.
 */
package com.raltavia.oasis.services.api;

import com.raltavia.oasis.model.inbound.pojo.Activation.EsnInB;
import com.raltavia.oasis.model.inbound.pojo.PingTerminalResponse;
import com.raltavia.oasis.model.inbound.pojo.Registration.QpsInB;
import com.raltavia.oasis.model.inbound.pojo.Registration.TerminalInB;
import com.raltavia.oasis.model.inbound.pojo.Sat_Install.InstallInfo;
import com.raltavia.oasis.model.inbound.pojo.Sat_Install.PolarizationStringData;
import com.raltavia.oasis.model.inbound.pojo.Sat_Install.TerminalIndexInB;
import com.raltavia.oasis.model.inbound.pojo.Terminal.PingTerminal;
import com.raltavia.oasis.model.inbound.pojo.Terminal.SbcHeader;
import com.raltavia.oasis.model.inbound.pojo.Terminal.SbcUpload;
import com.raltavia.oasis.utilities.pojo.DownloadTerminal;
import com.raltavia.oasis.utilities.pojo.DownloadUrl;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface TerminalApi {
    /**
     * url:http://192.168.0.1/
     * suburl: cgi-bin/command.cgi?CommandStr=_COM_LAN_SPEED_DOWNLOAD_TEST_HDLR?=
     */
    @GET("cgi-bin/command.cgi?CommandStr=_COM_LAN_SPEED_DOWNLOAD_TEST_HDLR?=")
    Call<DownloadUrl> getDownloadUrl();

    /**
     * url:http://192.168.0.1/
     * sub url: cgi-bin/witcmd.cgi?Command=PingTerminal
     */
    @GET("cgi-bin/witcmd.cgi?Command=PingTerminal")
    Call<DownloadTerminal> getDownloadResult();

    /**
     * witcmd.cgi serves many operations. The same path appears in the next several calls, and only
     * the Command string the caller passes, plus the return type, tells them apart, so a Command
     * that does not match the method gives a reply the converter may fail to map.
     */
    @GET("cgi-bin/witcmd.cgi")
    Call<PingTerminalResponse> getPointingResult(@Query("Command") String Command);

    @GET("cgi-bin/witcmd.cgi")
    Call<PingTerminal> pingTerminal(@Query("Command") String Command);

    @GET("cgi-bin/witcmd.cgi")
    Call<EsnInB> getEsnResponse(@Query("Command") String Command);

    @GET("cgi-bin/witcmd.cgi")
    Call<QpsInB> getQpsResponse(@Query("Command") String Command);

    @GET("cgi-bin/witcmd.cgi")
    Call<TerminalInB> getTerminalResponse(@Query("Command") String Command);

    /**
     * Coordinates are split into degrees, minutes and hemisphere letters, each sent as a string.
     * The minute keys here are latMinutes and longMinutes, while getBeamList uses latMin and
     * longMin.
     */
    @GET("cgi-bin/witcmd.cgi")
    Call<InstallInfo> getInstallInfo(@Query("Command") String Command, @Query("latDegrees") String latDegrees,
                                     @Query("latMinutes") String latMinutes, @Query("dirNS") String dirNS,
                                     @Query("longDegrees") String longDegrees, @Query("longMinutes") String longMinutes,
                                     @Query("dirEW") String dirEW, @Query("satelliteName") String satelliteName,
                                     @Query("userBeam") String userBeam, @Query("userOutroute") String userOutroute,
                                     @Query("skipAntennaPoint") String skipAntennaPoint,
                                     @Query("beamOverride") String beamOverride);

    /**
     * Returns the raw body instead of a mapped type, so the caller parses the beam list and must
     * close the ResponseBody.
     */
    @GET("cgi-bin/witcmd.cgi")
    Call<ResponseBody> getBeamList(@Query("Command") String Command, @Query("latDegrees") String latDegrees,
                                   @Query("latMin") String latMin, @Query("dirNS") String dirNS,
                                   @Query("longDegrees") String longDegrees,
                                   @Query("longMin") String longMin, @Query("dirEW") String dirEW,
                                   @Query("satelliteName") String satelliteName);

    @GET
    Call<PolarizationStringData> getPolarizationString(@Url String url);

    /**
     * Goes to install.cgi rather than witcmd.cgi and returns the reply as plain text.
     */
    @GET("cgi-bin/install.cgi?")
    Call<String> getSatInfoFourResponse(@Query("Command") String Command);


    /**
     * The command is an int, which Retrofit writes into the query as its decimal string.
     */
    @GET("cgi-bin/command.cgi")
    Call<ResponseBody> rebootTerminal(@Query("Command") int command);

    /**
     * These api/ paths take no query, so each request is fixed and the calls differ only in the
     * type their reply is mapped to.
     */
    @GET("api/install/sbccfghdr")
    Call<SbcHeader> getSbcHdr();

    @GET("api/install/sbccfg_upload")
    Call<SbcUpload> getSbcUploadStatus();

    /**
     * Returns the info.bin content unparsed; the caller must read and close the body.
     */
    @GET("getdeviceinfo/info.bin")
    Call<ResponseBody> getTerminalModel();

    @GET("api/system/terminal_info")
    Call<ResponseBody> getTerminalSw();

    @GET("api/install/user_input/1")
    Call<TerminalIndexInB> getTerminalIndex();

    /**
     * Three upload paths exist: sbc.bin and sbc.cfg under api/install, and install.cgi with
     * Command=19 fixed in the path. Each takes one multipart file part and returns the raw reply,
     * and the caller chooses which one to use.
     */
    @Multipart
    @POST("api/install/sbc_bin/sbc.bin")
    Call<ResponseBody> uploadSbcFileBin(@Part MultipartBody.Part file);

    @Multipart
    @POST("api/install/sbc_bin/sbc.cfg")
    Call<ResponseBody> uploadSbcFileNewSw(@Part MultipartBody.Part file);

    @Multipart
    @POST("cgi-bin/install.cgi?Command=19")
    Call<ResponseBody> uploadSbcFileOldSw(@Part MultipartBody.Part file);
}
