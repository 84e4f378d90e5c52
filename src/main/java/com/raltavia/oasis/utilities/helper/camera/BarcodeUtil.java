/*
 * Checks scanned barcode values for a BOM question (serial, ICCID, IMEI, MAC) against length rules
 * and optional patterns, and builds the matching error messages and group border drawables. There
 * are two paths. Static helpers and validate(BomPartScanView) read the limits and scan type
 * straight from a BomPartScanView. The instance methods run on one shared instance whose min, max
 * and length mode are set by setMaxLength and then read by validate(String) and
 * getErrorMsg(Context, ...), so setMaxLength must run before those two. Each
 * validate(BOMQuestionInB, ...) call overwrites those shared limits with the ones for its own scan
 * type.
 */
package com.raltavia.oasis.utilities.helper.camera;

import android.content.Context;

import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.BOMQuestionInB;
import com.raltavia.oasis.model.outbound.pojo.workflow.OtherBomAsset;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.view.custom.barcode.BomPartScanView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BarcodeUtil {

    public static final String DEFAULT_SERIAL_NO_REGEX = "([a-z0-9]{12})";
    /**
     * Seven letters or digits, a hyphen, then four more, e.g. ABC1234-X9Z0; because String.matches
     * needs the whole value to fit, only 12-character values pass.
     */
    private static final String PART_NUMBER_REGEX = "([a-zA-Z0-9]{7}[-][a-zA-Z0-9]{4})";
    public static final String DEFAULT_IMEI_REGEX = "353(.{12})";
    public static final String DEFAULT_ICCID_REGEX = ".{20}";
    public static final String DEFAULT_MAC_REGEX = "0030([a-f0-9]{8})";
    /**
     * Range form MIN:MAX used by setMaxLength when neither the question nor the general config
     * supplies a length, allowing 0 to 25 characters.
     */
    public static final String BARCODE_LENGTH_DEFAULT = "0:25";

    /**
     * Fallbacks for the range form in setMaxLength when a side fails to parse, e.g. "5:x" gives 5
     * to 10.
     */
    public static final int DEFAULT_MIN_BARCODE_LENGTH = 0;
    public static final int DEFAULT_MAX_BARCODE_LENGTH = 10;

    // validation outputs
    public static final int VALIDATION_ERROR_EMPTY_BARCODE = 1000;
    public static final int VALIDATION_ERROR_MIN_LENGTH = 1001;
    public static final int VALIDATION_ERROR_MAX_LENGTH = 1002;
    public static final int VALIDATION_ERROR_EQUAL_STRICT_MAX_LENGTH = 1003;
    public static final int VALIDATION_ERROR_REGEX = 1004;
    public static final int VALIDATION_SUCCESS = 1005;

    // regex validation outputs
    public static final int VALIDATION_REGEX_SUCCESS = 1006;
    /**
     * An empty pattern yields VALIDATION_REGEX_EMPTY rather than success, so checks that require
     * VALIDATION_REGEX_SUCCESS fail when no pattern is configured.
     */
    public static final int VALIDATION_REGEX_EMPTY = 1007;

    // length validation types
    public static final int LENGTH_VALIDATION_TYPE_STRICT = 100;
    /**
     * Stored in mLengthValidationType; validate(String) treats any value other than STRICT as a
     * range.
     */
    public static final int LENGTH_VALIDATION_TYPE_RANGE = 101;

    private static BarcodeUtil sBarcodeUtil;
    /**
     * Written only by setMaxLength and read by validate(String) and getErrorMsg(Context, ...).
     * Before the first setMaxLength the mode is 0, which is not STRICT, so validate(String) checks
     * the range 0 to 0 and rejects every non-blank value with VALIDATION_ERROR_MAX_LENGTH.
     */
    private int mMinLength = 0;
    private int mMaxLength = 0;
    private int mLengthValidationType;

    /**
     * Creates the single instance on the first call; every caller shares its length state, so one
     * caller's setMaxLength changes what the next validate(String) checks.
     */
    public static BarcodeUtil getInstance() {
        if (sBarcodeUtil == null) sBarcodeUtil = new BarcodeUtil();
        return sBarcodeUtil;
    }

    private BarcodeUtil() {
        // private constructor to avoid multiple objects of this class
    }

    // Conditional: Will produce expected result if BomPartScanView SCAN VIEW TYPE is same
    public static String getErrorMsg(BomPartScanView bomPartScanView, int validationState) {
        String barcodeFieldName = getBarcodeFieldName(bomPartScanView);
        // The min, max and strict messages read their limits from the view, not from this class's
        // fields; success, empty-barcode and unknown states fall through to an empty string.
        switch (validationState) {
            case VALIDATION_ERROR_MIN_LENGTH:
                return bomPartScanView.getResources().getString(R.string.bom_error_25) + " " + barcodeFieldName
                        + " " + bomPartScanView.getResources().getString(R.string.bom_error_26)
                        + " " + bomPartScanView.getResources().getString(R.string.bom_error_1) + bomPartScanView.getMinLength();
            case VALIDATION_ERROR_MAX_LENGTH:
                return bomPartScanView.getResources().getString(R.string.bom_error_25) + " " + barcodeFieldName
                        + " " + bomPartScanView.getResources().getString(R.string.bom_error_26)
                        + " " + bomPartScanView.getResources().getString(R.string.bom_error_29) + bomPartScanView.getMaxLength();
            case VALIDATION_ERROR_EQUAL_STRICT_MAX_LENGTH:
                return bomPartScanView.getResources().getString(R.string.bom_error_25) + " " + barcodeFieldName
                        + " " + bomPartScanView.getResources().getString(R.string.bom_error_26)
                        + " " + bomPartScanView.getMaxLength() + " " + bomPartScanView.getResources().getString(R.string.bom_error_10);
            case VALIDATION_ERROR_REGEX:
                return bomPartScanView.getResources().getString(R.string.invalid_barcode_pattern);
        }
        return "";
    }

    /**
     * Takes the current barcode and pattern from the view and passes them to the string overload.
     */
    public int validateBarcodeRegex(BomPartScanView bomPartScanView) {
        String fieldValue = bomPartScanView.getBarcode();
        String regex = bomPartScanView.getRegex();

        return validateBarcodeRegex(fieldValue, regex);
    }

    public int validateBarcodeRegex(String fieldValue, String regex) {
        // A null or empty pattern skips matching altogether.
        if (FormatUtil.isNullOrEmpty(regex)) return VALIDATION_REGEX_EMPTY;

        final String PART_NUMBER_PATTERN = convertRegexToJavaRegex(regex); // convert web regex to java regex
        final Pattern pattern = Pattern.compile(PART_NUMBER_PATTERN);
        Matcher matcher = pattern.matcher(fieldValue);

        // matches() needs the whole value to fit, so start and end anchors are implied, e.g. "353"
        // plus 12 characters passes DEFAULT_IMEI_REGEX but a 16-character value fails.
        return matcher.matches() ? VALIDATION_REGEX_SUCCESS : VALIDATION_ERROR_REGEX;
    }

    public boolean isOtherSectionBomPartValidAndDeviceSelected(OtherBomAsset otherBomAsset) {
        // formatString normalises the part number before matching; the device type must also be
        // non-empty for a true result.
        String partNumber = FormatUtil.formatString(otherBomAsset.getPartNumber());
        return partNumber.matches(PART_NUMBER_REGEX)
                && !FormatUtil.isNullOrEmpty(otherBomAsset.getDeviceType());
    }

    public boolean isOtherSectionBomPartValid(String partNumber) {
        // The emptiness check runs first, so matches() is not reached for a null value.
        return !FormatUtil.isNullOrEmpty(partNumber) && partNumber.matches(PART_NUMBER_REGEX);
    }

    private String convertRegexToJavaRegex(String webRegex) {
        // Remove / and i
        // i.e. /([a-z0-9]{12})/i
        //  Will be: ([a-z0-9]{12})
        return webRegex.replace("/", "").replace("i", "");
    }

    /**
     * Checks against the view's own limits rather than the shared fields, and unlike
     * validate(String) it does not trim the value first.
     */
    public int validate(BomPartScanView bomPartScanView) {
        final String fieldValue = bomPartScanView.getBarcode();

        if (fieldValue.isEmpty()) return VALIDATION_ERROR_EMPTY_BARCODE;

        final int fieldValueLength = fieldValue.length();

        // In strict mode the length must equal the view's max, e.g. a max of 15 passes only 15
        // characters; range mode accepts min to max inclusive.
        if (bomPartScanView.getLengthValidationType() == LENGTH_VALIDATION_TYPE_STRICT) {
            return fieldValueLength == bomPartScanView.getMaxLength() ? VALIDATION_SUCCESS : VALIDATION_ERROR_EQUAL_STRICT_MAX_LENGTH;
        } else {
            if (fieldValueLength < bomPartScanView.getMinLength()) {
                return VALIDATION_ERROR_MIN_LENGTH;

            } else if (fieldValueLength > bomPartScanView.getMaxLength()) {
                return VALIDATION_ERROR_MAX_LENGTH;

            } else {
                return VALIDATION_SUCCESS;
            }
        }
    }

    // Scan view types: 0 = serial, 1 = ICCID, 2 = IMEI, 3 = MAC
    public static boolean getRequired(BomPartScanView bomPartScanView) {
        BOMQuestionInB bomQuestionInB = bomPartScanView.getBOMQuestionInB();
        // With no question nothing is required; an unknown scan type also gives false.
        if (bomQuestionInB == null) return false;

        switch (bomPartScanView.getScanViewType()) {
            case 0:
                return bomQuestionInB.getSerialNumberForComm();
            case 1:
                return bomQuestionInB.getIccidReq();
            case 2:
                return bomQuestionInB.getImeiReq();
            case 3:
                return bomQuestionInB.getMacReq();
        }
        return false;
    }

    public static String getBarcodeFieldName(BomPartScanView bomPartScanView) {
        switch (bomPartScanView.getScanViewType()) {
            case 0:
                return bomPartScanView.getResources().getString(R.string.bom_error_21);
            case 1:
                return bomPartScanView.getResources().getString(R.string.bom_error_24);
            case 2:
                return bomPartScanView.getResources().getString(R.string.bom_error_23);
            case 3:
                return bomPartScanView.getResources().getString(R.string.bom_error_22);
        }
        return bomPartScanView.getResources().getString(R.string.bom_error_21); // default serial no
    }

    /**
     * Same mapping as getBarcodeFieldName except that serial uses its label string, and an unknown
     * type gives an empty string instead of the serial name.
     */
    public static String getBarcodeFieldLabel(BomPartScanView bomPartScanView) {
        switch (bomPartScanView.getScanViewType()) {
            case 0:
                return bomPartScanView.getResources().getString(R.string.bom_label_serial);
            case 1:
                return bomPartScanView.getResources().getString(R.string.bom_error_24);
            case 2:
                return bomPartScanView.getResources().getString(R.string.bom_error_23);
            case 3:
                return bomPartScanView.getResources().getString(R.string.bom_error_22);
        }
        return "";
    }

    /**
     * Returns the raw length spec (MAX or MIN:MAX) for the view's scan type; the empty result for
     * a missing question or unknown type makes setMaxLength fall back to its defaults.
     */
    public static String getBarcodeLength(BomPartScanView bomPartScanView) {
        BOMQuestionInB bomQuestionInB = bomPartScanView.getBOMQuestionInB();
        if (bomQuestionInB == null) return "";

        switch (bomPartScanView.getScanViewType()) {
            case 0:
                return bomQuestionInB.getSerialLength();
            case 1:
                return bomQuestionInB.getIccidLength();
            case 2:
                return bomQuestionInB.getImeiLength();
            case 3:
                return bomQuestionInB.getMacLength();
        }
        return "";
    }

    /**
     * Reads the question from the view; the two-argument overload lets a caller pass a different
     * question while still using the view's scan type.
     */
    public static String getBarcodeRegex(BomPartScanView bomPartScanView) {
        return getBarcodeRegex(bomPartScanView, bomPartScanView.getBOMQuestionInB());
    }

    public static String getBarcodeRegex(BomPartScanView bomPartScanView, BOMQuestionInB bomQuestionInB) {
        if (bomQuestionInB == null) return "";

        switch (bomPartScanView.getScanViewType()) {
            case 0:
                return bomQuestionInB.getSerialRegex();
            case 1:
                return bomQuestionInB.getIccidRegex();
            case 2:
                return bomQuestionInB.getImeiRegex();
            case 3:
                return bomQuestionInB.getMacRegex();
        }
        return "";
    }

    // Validates against the lengths set by setMaxLength
    public int validate(String val) {
        // Because of the trim, surrounding spaces do not count toward the length, and
        // whitespace-only input reports VALIDATION_ERROR_EMPTY_BARCODE.
        final String fieldValue = val.trim();

        if (fieldValue.isEmpty()) return VALIDATION_ERROR_EMPTY_BARCODE;

        final int fieldValueLength = fieldValue.length();

        // Example after setMaxLength("2:5"): "abcdef" gives VALIDATION_ERROR_MAX_LENGTH and "a"
        // gives VALIDATION_ERROR_MIN_LENGTH; after setMaxLength("4") only four-character values
        // pass.
        if (mLengthValidationType == LENGTH_VALIDATION_TYPE_STRICT) {
            return fieldValueLength == mMaxLength ? VALIDATION_SUCCESS : VALIDATION_ERROR_EQUAL_STRICT_MAX_LENGTH;
        } else {
            if (fieldValueLength < mMinLength) {
                return VALIDATION_ERROR_MIN_LENGTH;

            } else if (fieldValueLength > mMaxLength) {
                return VALIDATION_ERROR_MAX_LENGTH;

            } else {
                return VALIDATION_SUCCESS;
            }
        }
    }

    /**
     * Instance twin of the static getBarcodeLength that takes the question and scan type directly,
     * so it works without a view.
     */
    public String getBarcodeLength(BOMQuestionInB bomQuestionInB, int scanViewType) {
        if (bomQuestionInB == null) return "";

        switch (scanViewType) {
            case 0:
                return bomQuestionInB.getSerialLength();
            case 1:
                return bomQuestionInB.getIccidLength();
            case 2:
                return bomQuestionInB.getImeiLength();
            case 3:
                return bomQuestionInB.getMacLength();
        }
        return "";
    }

    /**
     * Answer lists are checked in the order serial, MAC, IMEI, ICCID; the first blank or failing
     * required answer returns false at once.
     */
    public boolean isBomGroupComplete(BOMQuestionInB bomQuestionInB) {
        // empty also returns false
        boolean success = false;

        // success keeps the value set by the last list that had entries, and a non-required list
        // with entries sets it true; if every list is empty the group counts as incomplete.
        for (int i = 0; i < bomQuestionInB.getSerialAnswerList().size(); i++) {

            if (bomQuestionInB.getSerialNumberForComm()) {
                String serial = bomQuestionInB.getSerialAnswerList().get(i);
                if (serial.equals("")) return false; //not complete
                // validate calls setMaxLength for scan type 0 and replaces the shared limits, so
                // getErrorMsg(Context, ...) afterwards reflects whichever answer was checked last.
                success = validate(bomQuestionInB, 0, serial, bomQuestionInB.getSerialRegex());
                if (!success) return success;
            } else {
                success = true;
            }
        }
        // MAC answers use scan type 3 with the same steps; the pattern only matters for CP device
        // types inside validate.
        for (int i = 0; i < bomQuestionInB.getAnswerMacList().size(); i++) {
            if (bomQuestionInB.getMacReq()) {
                String mac = bomQuestionInB.getAnswerMacList().get(i);
                if (mac.equals("")) return false;
                success = validate(bomQuestionInB, 3, mac, bomQuestionInB.getMacRegex());
                if (!success) return success;
            } else {
                success = true;
            }
        }
        for (int i = 0; i < bomQuestionInB.getAnswerImeiList().size(); i++) {
            if (bomQuestionInB.getImeiReq()) {
                String imei = bomQuestionInB.getAnswerImeiList().get(i);
                if(imei.equals("")) return false;
                success = validate(bomQuestionInB, 2, imei, bomQuestionInB.getImeiRegex());
                if (!success) return success;
            } else {
                success = true;
            }
        }
        for (int i = 0; i < bomQuestionInB.getAnswerIccidList().size(); i++) {
            if (bomQuestionInB.getIccidReq()) {
                String iccid = bomQuestionInB.getAnswerIccidList().get(i);
                if(iccid.equals("")) return false;
                success = validate(bomQuestionInB, 1, iccid, bomQuestionInB.getIccidRegex());
                if (!success) return success;
            } else {
                success = true;
            }
        }
        // Example: two valid required serials and empty MAC, IMEI and ICCID lists return true; one
        // blank serial returns false before any other list is read.
        return success;
    }

    /**
     * Sets the shared limits from the question for this scan type, then runs the length check.
     */
    public boolean validate(BOMQuestionInB bomQuestionInB, int scanViewType, String val, String regex) {
        setMaxLength(getBarcodeLength(bomQuestionInB, scanViewType));
        int validate = validate(val);
        boolean isValid = false;
        // Serial answers (type 0) and non-CP devices are judged on length alone; for CP with types
        // 1 to 3 both length and pattern must pass, so an empty pattern fails them.
        if ("CP".equals(bomQuestionInB.getDeviceType())) { // CP devices also need a regex match for MAC, IMEI and ICCID
            switch (scanViewType) {
                case 3:
                case 2:
                case 1:
                    int validateRegex = validateBarcodeRegex(val, regex);

                    isValid = (validate == VALIDATION_SUCCESS && validateRegex == VALIDATION_REGEX_SUCCESS);
                    break;
                default:
                    isValid = (validate == VALIDATION_SUCCESS);
                    break;
            }
        } else {
            isValid = (validate == VALIDATION_SUCCESS);
        }
        return isValid;
    }

    /**
     * Pattern-only counterpart of validate(BOMQuestionInB, ...). It starts true and can turn false
     * only for a CP device with scan type 1, 2 or 3, and it leaves the shared length state
     * untouched.
     */
    public boolean validateRegex(BOMQuestionInB bomQuestionInB, int scanViewType, String val, String regex) {
        boolean isValid = true;
        if ("CP".equals(bomQuestionInB.getDeviceType())) { // CP devices need a regex match for MAC, IMEI and ICCID
            switch (scanViewType) {
                case 3:
                case 2:
                case 1:
                    int validateRegex = validateBarcodeRegex(val, regex);
                    isValid = (validateRegex == VALIDATION_REGEX_SUCCESS);
                    break;
                default:
                    break;
            }
        }
        return isValid;
    }

    public void setMaxLength(String barcodeLength) {
        /*When barcode length is null, read barcode length default from the config and use for validation of the barcode.*/
        if(FormatUtil.isNullOrEmpty(barcodeLength)){
            // Tries the general config value first, then BARCODE_LENGTH_DEFAULT when that is also
            // empty.
            barcodeLength = ConfigRepository.getInstance().getGeneralConfig().BARCODE_LENGTH_DEFAULT;
            if(FormatUtil.isNullOrEmpty(barcodeLength))
                barcodeLength = BARCODE_LENGTH_DEFAULT; //hard coded default
        }
        // String.split drops trailing empty pieces, so "25:" becomes one piece and is read as
        // strict 25; ":25" keeps an empty first piece, takes the range branch and passes
        // DEFAULT_MIN_BARCODE_LENGTH as the fallback for the empty min.
        String[] splits = barcodeLength.split(":");
        if (splits.length > 1) { //MIN:MAX - RANGE
            mMinLength = FormatUtil.parseInt(splits[0], DEFAULT_MIN_BARCODE_LENGTH);
            mMaxLength = FormatUtil.parseInt(splits[1], DEFAULT_MAX_BARCODE_LENGTH);
            mLengthValidationType = BarcodeUtil.LENGTH_VALIDATION_TYPE_RANGE;
        } else { // MAX - STRICT
            mMinLength = DEFAULT_MIN_BARCODE_LENGTH;
            // A single value sets strict mode, so the barcode must be exactly this long; this
            // one-argument parseInt call passes no explicit fallback.
            mMaxLength = FormatUtil.parseInt(splits[0]);
            mLengthValidationType = BarcodeUtil.LENGTH_VALIDATION_TYPE_STRICT;
        }
    }

    /**
     * Unlike the static getErrorMsg, this reads the shared limits, so it reports the values from
     * the most recent setMaxLength call.
     */
    public String getErrorMsg(Context context, int scanViewType, int validationState) {
        String barcodeFieldName = getBarcodeFieldName(context, scanViewType);
        switch (validationState) {
            case VALIDATION_ERROR_MIN_LENGTH:
                return context.getResources().getString(R.string.bom_error_25) + " " + barcodeFieldName
                        + " " + context.getResources().getString(R.string.bom_error_26)
                        + " " + context.getResources().getString(R.string.bom_error_1) + mMinLength;
            case VALIDATION_ERROR_MAX_LENGTH:
                return context.getResources().getString(R.string.bom_error_25) + " " + barcodeFieldName
                        + " " + context.getResources().getString(R.string.bom_error_26)
                        + " " + context.getResources().getString(R.string.bom_error_29) + mMaxLength;

            case VALIDATION_ERROR_EQUAL_STRICT_MAX_LENGTH:
                return context.getResources().getString(R.string.bom_error_25) + " " + barcodeFieldName
                            + " " + context.getResources().getString(R.string.bom_error_26)
                            + " " + mMaxLength + " " + context.getResources().getString(R.string.bom_error_10);
            case VALIDATION_ERROR_REGEX:
                return context.getResources().getString(R.string.invalid_barcode_pattern);
        }
        return "";
    }

    /**
     * Unknown scan types get the serial name, like the static getBarcodeFieldName.
     */
    public String getBarcodeFieldName(Context context, int scanViewType) {
        switch (scanViewType) {
            case 0:
                return  context.getResources().getString(R.string.bom_error_21);
            case 1:
                return  context.getResources().getString(R.string.bom_error_24);
            case 2:
                return  context.getResources().getString(R.string.bom_error_23);
            case 3:
                return  context.getResources().getString(R.string.bom_error_22);
        }
        return  context.getResources().getString(R.string.bom_error_21); // default serial no
    }

    /**
     * Picks the border drawable from the required quantity range and the completion flag.
     */
    public int getBomPartGroupBorder(BOMQuestionInB bomQuestionInB, boolean isComplete) {
        float minReq = bomQuestionInB.getCompMinQty();
        float maxReq = bomQuestionInB.getCompMaxQty();
        boolean isElectronic = bomQuestionInB.getElectronicPart();

        // Fixed quantity means a positive min equal to max, e.g. 2 and 2; a range of 1 to 3, or 0
        // and 0, falls through to the black border whatever isComplete is.
        boolean isFixedQuantity = minReq > 0 && minReq == maxReq;

        if (isFixedQuantity && !isComplete) { // If total captured serial is less than required quantity
            // Electronic parts get the dotted variants of the red and green borders.
            return isElectronic  ? R.drawable.shape_bom_group_dotted_red : R.drawable.shape_bom_group_red;

        } else if (isFixedQuantity && isComplete)  { // If total captured serial is satisfied with required quantity

            return isElectronic  ? R.drawable.shape_bom_group_dotted_green : R.drawable.shape_bom_group_green;

        } else { // If quantity is not fixed
            return R.drawable.shape_bom_group_black;
        }
    }
}
