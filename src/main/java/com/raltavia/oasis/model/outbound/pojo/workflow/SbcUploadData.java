package com.raltavia.oasis.model.outbound.pojo.workflow;

import com.raltavia.oasis.model.inbound.pojo.Terminal.SbcHeader;
import com.raltavia.oasis.model.inbound.pojo.Terminal.SbcUpload;
import com.raltavia.oasis.utilities.helper.FormatUtil;

/**
 * SBC values sent inside the IDU tag; only the SSID, the last upload status and time, and the file
 * version are uploaded.
 */
public class SbcUploadData
{
    public static final String SBC_KEY = "&IDU";
    private static final String SSID_NAME_KEY = "&IDU.SSIDNAME=";
    private static final String LAST_UPLOAD_STATUS_KEY = "&IDU.LASTUPLOADSTATUS=";
    private static final String LAST_UPLOAD_TIME_KEY = "&IDU.LASTUPLOADTIME=";
    private static final String LAST_SBC_UPLOAD_VERSION_KEY = "&IDU.LASTSBCUPLOADVERSION=";

    // satellite name
    public String satelliteName = "";

    // WIFI SSID
    public String wifiSSID = "";

    // country
    public String country = "";

    // region
    public String region = "";

    // SBC file version
    public String sbcFileVersion = "";

    // revision date
    public String revisionDate = "";

    // last sbc upload status
    public String lastSbcUploadStatus = "";

    // last sbc upload time
    public String lastSbcUploadTime = "";

    // terminal software
    public String terminalSoftware = "";

    // terminal model
    public String terminalModel = "";

    // sbc file name
    public String sbcFileName = "";

    // ESN status
    public String esnStatus = "";

    // header
    public SbcHeader sbcHeader;

    // upload status
    public SbcUpload sbcUploadStatus;

    /**
     * get the upload string - sbc is part of idu tag
     *
     * @return
     */
    public String getUploadString()
    {
        // Each value is formatted and appended after its key, for example
        // "&IDU.SSIDNAME=x&IDU.LASTUPLOADSTATUS=...".
        String wifiUpload = SSID_NAME_KEY + FormatUtil.formatString(wifiSSID);
        wifiUpload += LAST_UPLOAD_STATUS_KEY + FormatUtil.formatString(lastSbcUploadStatus);
        wifiUpload += LAST_UPLOAD_TIME_KEY + FormatUtil.formatString(lastSbcUploadTime);
        wifiUpload += LAST_SBC_UPLOAD_VERSION_KEY + FormatUtil.formatString(sbcFileVersion);
        return wifiUpload;
    }

    /**
     * check what data received to mark success
     *
     * @return
     */
    public boolean isPhaseCompleted()
    {
        // Throws if lastSbcUploadStatus is null; success needs the case-sensitive text
        // "Successful" somewhere in the status.
        if (!this.lastSbcUploadStatus.isEmpty())
        {
            return lastSbcUploadStatus.contains("Successful");
        }

        return false;
    }
}
