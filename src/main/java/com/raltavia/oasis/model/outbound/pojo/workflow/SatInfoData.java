/*
 * Holds satellite pointing results and builds them into a key=value upload string tagged with
 * &SATINFO and &SATINSTALL keys. Most fields are public and filled by callers. uploadString reads
 * azimuth, elevation and tilt from mGPSAET when present and joins every value in a fixed order.
 * The beam has two sources: a real-time beam id, which getBeam prefers when non-empty, and the FSO
 * beam set by setFSOBeam.
 */
package com.raltavia.oasis.model.outbound.pojo.workflow;

import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.pojo.GpsAet;

public class SatInfoData
{
    /**
     * Public tag prefix; each private key below starts with it.
     */
    public static final String SAT_INFO_KEY = "&SATINFO";
    private static final String SAT_NAME = "&SATINFO.SATNAME=";
    private static final String SAT_LOCATION = "&SATINFO.SATLOCATION=";
    private static final String LATITUDE = "&SATINFO.LATITUDE=";
    private static final String LONGITUDE = "&SATINFO.LONGITUDE=";
    private static final String AZIMUTH = "&SATINFO.AZ=";
    private static final String ELEVATION = "&SATINFO.EL=";
    private static final String TILT = "&SATINFO.TILT=";
    private static final String POLARIZATION = "&SATINFO.POLARIZATION=";
    private static final String BEAM = "&SATINFO.BEAM=";
    private static final String OUT_ROUTE = "&SATINFO.OUTROUTE=";
    public boolean isDistanceVisisble;

    // store latitude/longitude coordinate locally
    public String mLatCoordinate = null;
    /**
     * The raw coordinates are kept apart from mLat/mLong, and only the converted pair is uploaded.
     */
    public String mLongCoordinate = null;

    // conversion of latitude/longitude coordinates
    public String mLat = null;
    public String mLong = null;

    // store GpsAZ calculation
    public GpsAet mGPSAET = null;

    // satellite name
    public String mSatName = null;

    // satellite description
    public String mSatDesc = null;

    // satellite direction - east/west
    public String mSatDir = null;

    // outroute
    public String mOutroute = null;

    // polarization
    private String mPol = null;

    //beam
    private String mBeam = null;

    // real time beams
    public static final String RT_BEAM_NUM = "&SATINSTALL.RTBEAM_NUM=";
    /**
     * Null until setRTBeam; clearRtBeamInfo sets it to an empty string instead, and getBeam treats
     * both states as absent.
     */
    private String mRTBeamId = null;

    // real time beam response
    public static final String RT_BEAM_RESPONSE = "&SATINSTALL.RTBEAM_RESPONSE=";
    /**
     * getRtBeamResponse returns this when FormatUtil.isNullOrEmpty reports the stored response, so
     * the upload string always carries a response value.
     */
    public static final String RT_BEAM_RESPOSE_DEFAULT = "Error";
    private String mRTBeamResponse = null;
    public double mDistance;

    /**
     * Example: with mRTBeamId null and mBeam "B1" it returns "B1"; after setRTBeam("7") it returns
     * "7". The fallback returns mBeam unformatted and possibly null.
     */
    public String getBeam()
    {
        if (!FormatUtil.isNullOrEmpty(mRTBeamId))
        {
            return mRTBeamId;
        }

        return getFSOBeam();
    }

    public String getPol()
    {
        return FormatUtil.formatString(mPol);
    }

    public void setRTBeam(final String rtBeamId)
    {
        this.mRTBeamId = rtBeamId;
    }

    /**
     * Clears both real-time values so getBeam falls back to the FSO beam and the response reads as
     * the default.
     */
    public void clearRtBeamInfo()
    {
        mRTBeamId = "";
        mRTBeamResponse = "";
    }

    public void setRtBeamResponse(String mRTBeamResponse)
    {
        this.mRTBeamResponse = mRTBeamResponse;
    }

    public String getRtBeamResponse()
    {
        if (FormatUtil.isNullOrEmpty(mRTBeamResponse))
        {
            return SatInfoData.RT_BEAM_RESPOSE_DEFAULT;
        }
        return FormatUtil.formatString(mRTBeamResponse);
    }

    public String getRTBeam()
    {
        return FormatUtil.formatString(mRTBeamId);
    }

    /**
     * Returns the stored beam without formatting, unlike getPol and getRTBeam.
     */
    public String getFSOBeam()
    {
        return mBeam;
    }

    public void setFSOBeam(final String fsoBeam)
    {
        this.mBeam = fsoBeam;
    }

    public void setPol(final String pol)
    {
        this.mPol = pol;
    }

    /**
     * check what data received to mark success
     *
     * @return boolean
     */
    public boolean isPhaseCompleted()
    {
        // atleast satellite name
        return !FormatUtil.isNullOrEmpty(mSatName);
    }

    /**
     * build the satinfo upload string
     */
    public String uploadString()
    {
        // Left empty when there is no GPS result, so the azimuth, elevation and tilt values are
        // blank in the output.
        String aim = "";
        String elv = "";
        String tilt = "";

        if (mGPSAET != null)
        {
            aim = String.valueOf(mGPSAET.azimuthMagDec);
            elv = String.valueOf(mGPSAET.elevation);
            tilt = String.valueOf(mGPSAET.tiltAngle);
        }

        // The order is fixed: name, location from mSatDir, latitude, longitude, azimuth,
        // elevation, tilt, polarization, beam, outroute, then the real-time beam number and
        // response. The beam uses mBeam directly, not getBeam, so a real-time beam appears only
        // under RTBEAM_NUM. Example: with only mSatName "S1" set, the output starts
        // &SATINFO.SATNAME=S1&SATINFO.SATLOCATION= and ends &SATINSTALL.RTBEAM_RESPONSE=Error.
        return SAT_NAME + getString(mSatName)
                + SAT_LOCATION + getString(mSatDir)
                + LATITUDE + getString(mLat)
                + LONGITUDE + getString(mLong)
                + AZIMUTH + getString(aim)
                + ELEVATION + getString(elv)
                + TILT + tilt
                + POLARIZATION + getString(mPol)
                + BEAM + getString(mBeam)
                + OUT_ROUTE + getString(mOutroute)
                + RT_BEAM_NUM + getRTBeam()
                + RT_BEAM_RESPONSE + getRtBeamResponse();
    }

    /**
     * Turns null or empty into the empty string, so a missing value appears as an empty value
     * instead of the literal text null that string concatenation would give.
     */
    private String getString(final String value)
    {
        return FormatUtil.isNullOrEmpty(value) ? "" : value;
    }

}
