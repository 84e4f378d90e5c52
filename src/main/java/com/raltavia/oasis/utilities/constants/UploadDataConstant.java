/*
 * Holds the fixed string pieces from which upload payloads, attachment XML and export names are
 * built by concatenation. Most entries are either "&NAME" or "&NAME=" fragments, or ".NAME" or
 * ".NAME=" suffixes, and callers are expected to append values or indexes to them. The attachment
 * entries are matched open and close tags for an XML document. The class has no state beyond these
 * constants, so no call order applies.
 */
package com.raltavia.oasis.utilities.constants;

/**
 * Final so it cannot be subclassed; every member is a static String read directly as
 * UploadDataConstant.NAME.
 */
public final class UploadDataConstant {
    /**
     * Each "&name=" fragment yields a key=value pair when a value is appended right after it. For
     * example, TZ_KEY + "X" gives "&tz=X". The leading '&' separates it from whatever precedes it.
     */
    public static final String APP_VERSION_KEY = "&appVer=";
    public static final String TZ_KEY = "&tz=";
    public static final String FSO_KEY = "&fso=";
    public static final String SAN_KEY = "&san=";
    public static final String DT_KEY = "&dt=";
    /**
     * Unlike its neighbours, this fragment has no leading '&', so it can open a query-style
     * string.
     */
    public static final String TOKEN_KEY = "token=";
    /**
     * A complete pair with its value already fixed. It also lacks a leading '&', so it reads
     * correctly only at the start of a string or after a separator added by the caller.
     */
    public static final String OS_KEY = "GEN.OSNAME=Android";
    public static final String OS_VERSION_KEY = "&GEN.OSVERSION=";
    public static final String VERSION_KEY = "&GEN.APPVERSION=";
    public static final String DEVICE_MODEL_KEY = "&GEN.DEVICEMODEL=";
    public static final String INSTALLER_ID_KEY = "&GEN.INSTALLERID=";
    public static final String NETWORK_PROVIDER = "&GEN.NTWPROVIDER=";
    public static final String NETWORK_TYPE = "&GEN.NTWTYPE=";
    public static final String FREQ_BAND = "&GEN.FREQBAND=";
    public static final String SIGNAL_STRENGTH = "&GEN.SIGNALSTRENGTH=";
    public static final String DOWNLOAD_SPEED = "&GEN.DOWNSPEED=";
    /**
     * These section markers carry neither '=' nor a value. They take suffixes such as QUES_KEY:
     * PRESN_KEY + SIGNATURE_QUES_KEY gives "&PRESN.QUS1=Signature".
     */
    public static final String PREACPT_KEY = "&PREACPT";
    public static final String PRESN_KEY = "&PRESN";
    public static final String SAT_INSTALL_KEY = "&SATINSTALL";
    public static final String REGISTER_KEY = "&REG";
    public static final String DIAGNOSIS_KEY = "&DIAG";
    public static final String PHOTO_KEY = "&TKPHOT";
    public static final String POST_SIGN_KEY = "&POSTSIGN";
    public static final String SAFETY_KEY = "&SFTY";
    public static final String ACPT_KEY = "&ACPT";
    public static final String ENROUTE_KEY = "&ENROUTE";
    public static final String BARCODE_KEY = "&BARCODE";
    public static final String ARRIVAL_KEY = "&ARVL";
    public static final String DEPARTURE_KEY = "&DEP";
    public static final String ACTIVATION_KEY = "&TERMACT";
    public static final String ZTP_KEY = "&ZTP";
    public static final String ENR_ABORT_KEY = "&ENR_ABORT";
    /**
     * No index and no '=' are included here, so the caller must add both. The signature variants
     * below fix the index at 1, as in ".QUS1=".
     */
    public static final String QUES_KEY = ".QUS";
    public static final String QUES_ID_KEY = ".QID";
    public static final String ANS_KEY = ".ANS";
    /**
     * Fixed ".QUS1" suffixes whose endings are ":*Signature" and ".jpg", rather than '=' followed
     * by a value.
     */
    public static final String QUES_SIGNATURE_TAG = ".QUS1:*Signature";
    public static final String QUES_TAG = ".QUS1.jpg";
    public static final String JPG_KEY = ".jpg";
    public static final String SIGNATURE_QUES_KEY = ".QUS1=Signature";
    /**
     * Ends with ':' so that a value can follow CAPTURED. The not-captured form is a complete pair
     * with nothing to append.
     */
    public static final String SIGNATURE_ANS_CAPTURED_KEY = ".ANS1=CAPTURED:";
    public static final String SIGNATURE_ANS_NOT_CAPTURED_KEY = ".ANS1=NOT CAPTURED";
    public static final String CNT_KEY = ".CNT=";
    public static final String NM_KEY = ".NM=";
    public static final String SAN_DATA_KEY = ".SAN";
    public static final String ESN_KEY = ".ESN=";
    public static final String DOWN_LINK_ESN_KEY = ".DOWNLINKESNO=";
    public static final String SCANNEDPARTCNT_KEY = ".SCANNEDPARTCNT=";
    public static final String TOTALGRPS_KEY = ".TOTALGRPS=";
    public static final String PARTSTOTAL_KEY = ".PARTSTOTAL=";
    public static final String EL_KEY = ".EL=";
    public static final String AZ_KEY = ".AZ=";
    public static final String TILT_KEY = ".TILT=";
    public static final String DEVICE_LAT_KEY = ".DEVICELAT=";
    public static final String DEVICE_LONG_KEY = ".DEVICELONG=";
    public static final String DIAG_PING_DT_KEY = ".DIAG_PING_DT=";
    public static final String PINGSTATUS_KEY = ".PINGSTATUS=";
    public static final String PING_TERMINAL_KEY = ".PINGTERMINAL=";
    public static final String PING_INSTALL_PORT_KEY = ".PINGINSTALLPORT=";
    public static final String IP_RESPONSE_KEY = ".IPRESPONSE=";
    public static final String IVR_STATUS_KEY = ".IVRSTATUS=";
    public static final String IVR_RCD_KEY = ".IVRCD=";
    public static final String ARRIVAL_DATE_KEY = ".ARRIVAL_DT=";
    public static final String DEPARTURE_DATE_KEY = ".DEPARTURE_DT=";
    /**
     * Has no leading dot; it matches the "_DT=" ending that the arrival and departure date keys
     * share.
     */
    public static final String DT = "_DT=";
    public static final String ARR_STATE_CODE_KEY = ".ARRSTATECODE=";
    public static final String ARR_STATE_CODE_DESC_KEY = ".ARRSTATECODEDESC=";
    public static final String AFTER_ARR_STATE_CODE_KEY = ".AFTERARRSTATECODE=";
    public static final String LATITUDE_KEY = ".LATITUDE=";
    public static final String LONGITUDE_KEY = ".LONGITUDE=";
    public static final String ETA_KEY = ".ETA=";
    public static final String NOTES_KEY = ".NOTES=";
    public static final String FAR_REASON_KEY = ".VERIFYRSTXT=";
    public static final String POLARIZATION_KEY = ".POLARIZATION=";
    public static final String MOUNT_TYPE_KEY = ".MOUNTTYPE=";
    public static final String DISH_LOCATION_KEY = ".DISHLOCATION=";
    public static final String SAT_NAME_KEY = ".SATNAME=";
    public static final String INSTALLATION_EXTRA_KEY = ".INSTALLATIONEXTRA";
    public static final String SAT_LOC_KEY = ".SATLOCATION=";
    public static final String REASON_CODE_KEY = ".REASONCD=";
    public static final String OUTROUTE_KEY = ".OUTROUTE=";
    public static final String TERMINAL_CD_KEY = ".TERMINALCD=";
    public static final String TERMINAL_DEC_KEY = ".TERMINALDESC=";
    public static final String STATUS_CD_KEY = ".STATUSCD=";
    public static final String STATUS_DEC_KEY = ".STATUSDESC=";
    /**
     * The value YES is built in, so appending it alone emits the whole pair.
     */
    public static final String ACKNOWLEDGEMENT_KEY = ".ACKNOWLEDGEMENT=YES";
    public static final String ITEMCD_KEY = ".ITEMCD=";
    public static final String ITEMAMOUNT_KEY = ".ITEMAMOUNT=";
    public static final String ITEMTAX_KEY = ".ITEMTAX=";
    public static final String ITEMTOTAL_KEY = ".ITEMTOTAL=";
    /**
     * These suffixes omit '=', leaving room for an index or a further suffix before the value.
     */
    public static final String QTY_KEY = ".QTY";
    public static final String ACCURACY_KEY = ".ACCURACY=";
    public static final String MIN_KEY = ".MIN";
    public static final String MAX_KEY = ".MAX";
    public static final String INVENTORY_KEY = ".INVENTORY";
    public static final String ENROUTE_DT_KEY = ".ENROUTE_DT=";
    public static final String ENR_ABORT_DT_KEY = ".ENR_ABORT_DT=";
    public static final String BEAM_KEY = ".BEAM=";
    public static final String BEAMSUBMITDATE_KEY = ".BEAMSUBMITDATE=";
    public static final String PART_KEY = ".PART";
    public static final String PARTDESC_KEY = ".PARTDESC";
    /**
     * Equal to SAFETY_KEY and POST_SIGN_KEY with the leading '&' removed, which suits comparisons
     * against bare section names.
     */
    public static final String SAFETY_TAG = "SFTY";
    public static final String POST_SIGN_TAG = "POSTSIGN";
    public static final String GPS_REASON_CODE_KEY = ".GPSREASNCD=";
    public static final String SERIALNUMBER_KEY = ".SERIALNUMBER";
    public static final String PARTNUM_KEY = ".PARTNUM";
    public static final String PRODUCTTYPE_KEY = ".PRODUCTTYPE";
    public static final String MACADDRESS_KEY = ".MACADDRESS";
    public static final String HEIGHTSREQ_KEY = ".HEIGHTSREQ";
    public static final String DEVICETYPE_KEY = ".DEVICETYPE";
    public static final String HOSTBY_KEY = ".HOSTBY";
    public static final String NEWUSED_KEY = ".NEWUSED";
    public static final String ICCIDNUM_KEY = ".ICCIDNUM";
    public static final String IMEINUM_KEY = ".IMEINUM";
    public static final String HOSTBYPARTNUM_KEY = ".HOSTBYPARTNUM";
    public static final String SERIALNUM_KEY = ".SERIALNUM";
    public static final String SITETYPE_KEY = ".SITETYPE";
    public static final String SHORTNOTE_KEY = ".SHORTNOTE";
    public static final String LASTCOMMAND_KEY = ".LASTCOMMAND";
    public static final String LASTUPDATE_DT_KEY = ".LASTUPDATE_DT";
    public static final String TOTAL_ARRIVAL_COUNT_KEY = ".TOTALARVLCNT=";
    public static final String PARENT_LINK_KEY = ".PARENTLINK=";
    public static final String PARENT_ARRIVAL_INDEX_KEY = ".PARENTARRIVALINDEX=";
    public static final String ONCE_COUNT_KEY = ".TOTALONCEQUESTCNT=";
    public static final String ALWAYS_COUNT_KEY = ".TOTALALWAYSQUESTCNT=";
    public static final String VISIT_COUNT_KEY = ".TOTALVISITQUESTCNT=";
    /**
     * The VISIT variants put ".VISIT" ahead of the same QUS, QID and ANS suffixes. Like those
     * suffixes, they still need an index and '='.
     */
    public static final String VISIT_QUES_KEY = ".VISIT.QUS";
    public static final String VISIT_QUES_ID_KEY = ".VISIT.QID";
    public static final String VISIT_ANS_KEY = ".VISIT.ANS";
    public static final String PHASE_COMPLETION_KEY = ".PHASECOMPLETIONFLAG=";
    /**
     * A complete pair with the value yes fixed in lowercase, unlike the uppercase YES used by
     * ACKNOWLEDGEMENT_KEY.
     */
    public static final String PARENT_DELETED_KEY = ".PARENTDELETED=yes";
    public static final String ACK_STATUS_KEY = ".ACKSTATUS=";
    /**
     * Begins with an XML declaration that names UTF-8 encoding. The HNS_Input root it opens stays
     * unclosed until ATTACHMENT_ROOT_END is appended after the child elements.
     */
    public static final String ATTACHMENT_ROOT_START = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><HNS_Input xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"https://installs.example/xml/MSG_ATTACHMENT.xsd\">";
    public static final String ATTACHMENT_ROOT_END = "</HNS_Input>";
    public static final String YES = "YES";
    public static final String NO = "NO";

    public static final String EXPORT_FOLDER_NAME = "Oasis";
    public static final String EXPORT_SIGNATURE_KEY = "SIGNATURE";
    public static final String EXPORT_QUEST_KEY = "QUEST";
    public static final String EXPORT_PHOTO_OTHER_KEY = "Other";
    public static final String SUCCESS = "SUCCESS";
    public static final String CAPTURED = "CAPTURED";
    /**
     * Spelled without a space, while ".ANS1=NOT CAPTURED" and NOT_RECORDED both contain one, so
     * these strings do not compare equal to each other.
     */
    public static final String NOT_CAPTURED = "NOTCAPTURED";
    public static final String RECORDED = "RECORDED";
    public static final String NOT_RECORDED = "NOT RECORDED";
    public static final String COMPLETED = "COMPLETED";
    public static final String NOT_COMPLETED = "NOT COMPLETED";
    /**
     * The checked state is encoded as the strings "1" and "0", not as YES and NO.
     */
    public static final String ACK_CHECKED = "1";
    public static final String ACK_NOT_CHECKED = "0";
    public static final String SAFETY_DESC = "Safety:";

    /**
     * Standard XML entity references for <, >, &, " and '. Replacing '&' with AMP before the
     * others avoids re-escaping the '&' in entities already inserted.
     */
    public static final String LT = "&lt;";
    public static final String GT = "&gt;";
    public static final String AMP = "&amp;";
    public static final String QUOT = "&quot;";
    public static final String POS = "&apos;";

    /**
     * Each START and END pair wraps a single element value, for example ATTACHMENT_SAN_START + v +
     * ATTACHMENT_SAN_END.
     */
    public static final String ATTACHMENT_SAN_START = "<SAN>";
    public static final String ATTACHMENT_SAN_END = "</SAN>";
    public static final String ATTACHMENT_SO_ID_START = "<SO_ID>";
    public static final String ATTACHMENT_SO_ID_END = "</SO_ID>";
    public static final String ATTACHMENT_DESC_START = "<ATT_DESC>";
    public static final String ATTACHMENT_DESC_END = "</ATT_DESC>";
    public static final String ATTACHMENT_ATT_NAME_START = "<ATT_NAME>";
    public static final String ATTACHMENT_ATT_NAME_END = "</ATT_NAME>";
    /**
     * The content between these two tags is a Base64 text string, and Base64 text contains no
     * characters that need the entity escapes above.
     */
    public static final String ATTACHMENT_BASE64_START = "<ATT_BASE64>";
    public static final String ATTACHMENT_BASE64_END = "</ATT_BASE64>";
    /**
     * Emits two sibling elements in one piece, setting the attachment type and the version NEXT
     * together.
     */
    public static final String ATTACHMENT_PHOTO_ELEMENT = "<ATT_TYPE>Photo</ATT_TYPE><ATT_VERSION>NEXT</ATT_VERSION>";
    public static final String ATTACHMENT_SIGNATURE_ELEMENT = "<ATT_TYPE>Signature</ATT_TYPE><ATT_VERSION>NEXT</ATT_VERSION>";
    /**
     * Complete ATT_NAME elements with fixed file names. Each equals ATTACHMENT_ATT_NAME_START +
     * name + ATTACHMENT_ATT_NAME_END, so using one of these together with that pair for the same
     * attachment would produce two ATT_NAME elements.
     */
    public static final String ATTACHMENT_CAPTURED_PHOTO_ELEMENT = "<ATT_NAME>capturedImages.jpg</ATT_NAME>";
    public static final String ATTACHMENT_S1_SIGNATURE_ELEMENT = "<ATT_NAME>presignsig.jpg</ATT_NAME>";
    public static final String ATTACHMENT_S2_SIGNATURE_ELEMENT = "<ATT_NAME>acceptsig.jpg</ATT_NAME>";
    /**
     * A regular expression that matches exactly one ASCII letter and captures it as group 1.
     * Applied with find() it returns letters one at a time, and matches() succeeds only on a
     * single-letter input.
     */
    public static String TIMEZONE_PATTERN = "([a-zA-Z])";

    /**
     * Begins with '=', so it supplies both the separator and the value READONLY when appended to a
     * bare key such as ".PART".
     */
    public static final String READ_ONLY = "=READONLY";
}
