/*
 * Static helpers for bill-of-materials screens. They split pipe-separated strings, format quantity
 * labels, build group keys and check the part-number format. They also test whether a scanned
 * serial, IMEI, MAC, ICCID or part number already appears elsewhere. That can be within one
 * BomData's "other" asset list, or across a map of BomData keyed by answer key, looking in
 * question answers and other-asset rows. Each duplicate check skips the entry being edited,
 * identified by its position and key, so re-entering a value in its own slot is not flagged.
 */
package com.raltavia.oasis.utilities.helper;

import com.raltavia.oasis.model.inbound.pojo.BOMQuestionInB;
import com.raltavia.oasis.model.outbound.pojo.workflow.BomData;
import com.raltavia.oasis.model.outbound.pojo.workflow.OtherBomAsset;
import com.raltavia.oasis.utilities.pojo.BomScreenListItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public final class BomUtil {
    // serial type codes passed in by callers
    private static final int SERIAL_TYPE_SERIAL = 0;
    /**
     * Any serialType other than these three matches none of the typed branches below, so only the
     * untyped checks can apply to it.
     */
    private static final int SERIAL_TYPE_IMEI = 2;
    private static final int SERIAL_TYPE_MAC = 3;

    private BomUtil() {
    }

    public static List<String> getList(String serialNoListStr) {
        // split takes a regex, so the pipe must be escaped. Trailing empty pieces are dropped:
        // "A|B|" gives [A, B]. The list returned by Arrays.asList has a fixed size, so add and
        // remove throw.
        String[] strArr = serialNoListStr.split("\\|");
        return Arrays.asList(strArr);
    }

    public static String getMinMax(int min, int max) {
        String minMaxStr = "";
        // && binds tighter than ||. Worked cases: (2,2) gives "2", (0,1) gives "1", (0,0) gives
        // "1", and (1,3) gives the empty string.
        if (min > 0 && min == max || (min == 0 && max == 1)) {
            minMaxStr = String.valueOf(max);
        } else if (min == 0 && max == 0) {
            minMaxStr = String.valueOf(1);
        }

        return minMaxStr;
    }

    public static String getConditionTxt(String conditionStr, String partNumber) {
        // Keeps only the text before the first pipe: "New|Box" gives "New" and "|Box" gives "".
        // Input without a pipe is returned unchanged.
        if (conditionStr.contains("|")) {
            String[] parts = conditionStr.split("\\|");
            return parts[0];
        }

        return conditionStr;
    }

    public static String getBomGroupId(BOMQuestionInB bomQuestionInB) {
        // The three parts are joined with no separator. A null part is written as the text "null".
        return bomQuestionInB.getBomName() + bomQuestionInB.getCompBomName() + bomQuestionInB.getCompItemGroupNumber();
    }

    /**
     * Checks the value against this item's other-asset rows. Any row other than the one being
     * edited (getOtherListItemPosition) counts as a duplicate if its serial, IMEI or MAC equals
     * the value. For the edited row itself, the outcome depends on which field holds the value.
     */
    public static boolean isDuplicateSerial(BomScreenListItem bomScreenListItem, String serialNumber, int serialType) {
        if (FormatUtil.isNullOrEmpty(serialNumber)) {
            return false;
        }

        BomData bomData = bomScreenListItem.getBomData();

        for (int j = 0; j < bomData.getOtherList().size(); j++) {
            OtherBomAsset otherBomAsset = bomData.getOtherList().get(j);
            if (bomScreenListItem.getOtherListItemPosition() != j) {
                if ((serialNumber.equals(otherBomAsset.getSerialNumber()))
                        || (serialNumber.equals(otherBomAsset.getImeiNumber()))
                        || (serialNumber.equals(otherBomAsset.getMacNumber()))) {
                    return true;
                }
            } else {
                // The edited row already holds the value in the field of its own type, so the
                // method returns false at once. Rows after it are not examined. Example: editing
                // row 1 as serial with row 1 serial "X" and row 2 IMEI "X" gives false.
                if ((serialType == SERIAL_TYPE_SERIAL) && (serialNumber.equals(otherBomAsset.getSerialNumber()))
                        || ((serialType == SERIAL_TYPE_MAC) && (serialNumber.equals(otherBomAsset.getMacNumber())))
                        || ((serialType == SERIAL_TYPE_IMEI) && (serialNumber.equals(otherBomAsset.getImeiNumber())))) {
                    return false;
                }
                // The edited row holds the value in a different field. For example, a serial typed
                // in equals the same row's IMEI. That counts as a duplicate.
                if (((serialType == SERIAL_TYPE_SERIAL) && ((serialNumber.equals(otherBomAsset.getImeiNumber())) || (serialNumber.equals(otherBomAsset.getMacNumber()))))
                        || ((serialType == SERIAL_TYPE_MAC) && ((serialNumber.equals(otherBomAsset.getImeiNumber())) || (serialNumber.equals(otherBomAsset.getSerialNumber()))))
                        || ((serialType == SERIAL_TYPE_IMEI) && ((serialNumber.equals(otherBomAsset.getSerialNumber())) || (serialNumber.equals(otherBomAsset.getMacNumber()))))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Every question in this BomData is searched, selected or not. In the other list, only the
     * edited row is skipped.
     */
    public static boolean isDuplicatePartNumber(BomScreenListItem bomScreenListItem, String partNumber) {
        BomData bomData = bomScreenListItem.getBomData();
        for (Map.Entry<String, ArrayList<BOMQuestionInB>> questionItr : bomData.getQuestionMap().entrySet()) {
            ArrayList<BOMQuestionInB> bomQuestionListInB = questionItr.getValue();
            for (int i = 0; i < bomQuestionListInB.size(); i++) {
                BOMQuestionInB bomQuestionInB = bomQuestionListInB.get(i);
                if (bomQuestionInB.getPartNumber().equals(partNumber)) {
                    return true;
                }
            }
        }
        for (int j = 0; j < bomData.getOtherList().size(); j++) {
            OtherBomAsset otherBomAsset = bomData.getOtherList().get(j);
            if (bomScreenListItem.getOtherListItemPosition() != j && (partNumber.equals(otherBomAsset.getPartNumber()))) {
                return true;
            }
        }
        return false;
    }

    private final static String PART_NUMBER_REGEX = "([a-zA-Z0-9]{7}[-][a-zA-Z0-9]{4})";

    /**
     * matches needs the whole string to fit the pattern: 7 letters or digits, a hyphen, then 4
     * letters or digits. "ABC1234-X9Z0" passes; "ABC123-X9Z0" and "ABC1234-X9Z0Q" fail.
     */
    public static boolean isPartNumberValid(String partNumber) {
        if (partNumber.matches(PART_NUMBER_REGEX)) {
            return true;
        }

        return false;
    }

    /**
     * Searches every BomData in the map. In questions, only selected ones are searched, across
     * their IMEI, ICCID, MAC and serial answer lists. In other-asset rows, serial, MAC and IMEI
     * are checked. The slot being edited is found by answer key, question key, question position
     * and barcodePos, and skipped. Any other occurrence returns true.
     */
    public static boolean isBarcodeDuplicate(Map<String, BomData> bomDataMap, String barcode,
                                             String answerMapKey, String questionMapKey, int questionPosition,
                                             int serialType, int barcodePos) {
        Timber.e("DBG Inside of isBarcodeDuplicate");
        if (FormatUtil.isNullOrEmpty(barcode)) {
            return false;
        }
        for (Map.Entry<String, BomData> bomDataEntry : bomDataMap.entrySet()) {
            BomData bomData = bomDataEntry.getValue();
            for (Map.Entry<String, ArrayList<BOMQuestionInB>> questionItr : bomData.getQuestionMap().entrySet()) {
                ArrayList<BOMQuestionInB> bomQuestionInBList = questionItr.getValue();
                for (int i = 0; i < bomQuestionInBList.size(); i++) {
                    BOMQuestionInB bomQuestionInB = bomQuestionInBList.get(i);
                    if (bomQuestionInB.isSelected()) {
                        String selectedAnswerMapKey = bomDataEntry.getKey();
                        String selectedQuestionMapKey = questionItr.getKey();
                        // indexOf gives the first index, so the bypass holds only when the first
                        // occurrence in one of the four lists sits at barcodePos. Example: barcode
                        // at serial indexes 0 and 2 with barcodePos 2 is not bypassed, and the
                        // next check returns true.
                        if (selectedAnswerMapKey.equals(answerMapKey) &&
                                selectedQuestionMapKey.equals(questionMapKey) &&
                                questionPosition == i &&
                                (
                                        bomQuestionInBList.get(i).getAnswerImeiList().indexOf(barcode) == barcodePos ||
                                                bomQuestionInBList.get(i).getAnswerMacList().indexOf(barcode) == barcodePos ||
                                                bomQuestionInBList.get(i).getSerialAnswerList().indexOf(barcode) == barcodePos ||
                                                bomQuestionInBList.get(i).getAnswerIccidList().indexOf(barcode) == barcodePos)
                        ) {
                            //This is the right combo to bypass
                            continue;
                        }
                        //note this serialType not used at all.
                        if (bomQuestionInB.getAnswerImeiList().contains(barcode)
                                || bomQuestionInB.getAnswerIccidList().contains(barcode)
                                || bomQuestionInB.getAnswerMacList().contains(barcode)
                                || bomQuestionInB.getSerialAnswerList().contains(barcode)) {
                            return true;
                        }
                    }
                }
            }
            // Other-asset rows are compared for every entry with no position skip, because the
            // edited slot here is a question answer.
            for (OtherBomAsset otherBomAsset : bomData.getOtherList()) {
                if (barcode.equals(otherBomAsset.getSerialNumber()) || barcode.equals(otherBomAsset.getMacNumber()) ||
                        barcode.equals(otherBomAsset.getImeiNumber())) {
                    return true;
                }

            }

        }

        return false;
    }

    /**
     * Variant for a barcode typed into an other-asset row. Any selected question answer anywhere
     * holding the barcode counts as a duplicate. Rows of the entry keyed answerMapKey, other than
     * row questionPosition, count if any of their three fields match. The else branch handles both
     * the edited row and every row of the other entries.
     */
    public static boolean isOtherSectionBarcodeDuplicate(Map<String, BomData> bomDataMap, String barcode,
                                                         String answerMapKey, int questionPosition,
                                                         int serialType) {
        Timber.e("DBG Inside of isBarcodeDuplicate");
        if (FormatUtil.isNullOrEmpty(barcode)) {
            return false;
        }
        for (Map.Entry<String, BomData> bomDataEntry : bomDataMap.entrySet()) {
            BomData bomData = bomDataEntry.getValue();
            for (Map.Entry<String, ArrayList<BOMQuestionInB>> questionItr : bomData.getQuestionMap().entrySet()) {
                ArrayList<BOMQuestionInB> bomQuestionInBList = questionItr.getValue();
                for (int i = 0; i < bomQuestionInBList.size(); i++) {
                    BOMQuestionInB bomQuestionInB = bomQuestionInBList.get(i);
                    if (bomQuestionInB.isSelected()) {
                        if (bomQuestionInB.getAnswerImeiList().contains(barcode)
                                || bomQuestionInB.getAnswerIccidList().contains(barcode)
                                || bomQuestionInB.getAnswerMacList().contains(barcode)
                                || bomQuestionInB.getSerialAnswerList().contains(barcode)) {
                            return true;
                        }
                    }
                }
            }
            String selectedAnswerMapKey = bomDataEntry.getKey();

            for (int j = 0; j < bomData.getOtherList().size(); j++) {
                OtherBomAsset otherBomAsset = bomData.getOtherList().get(j);
                if (selectedAnswerMapKey.equals(answerMapKey) && questionPosition != j) {
                    if ((barcode.equals(otherBomAsset.getSerialNumber())) || (barcode.equals(otherBomAsset.getImeiNumber()))
                            || (barcode.equals(otherBomAsset.getMacNumber()))) {
                        return true;
                    }
                } else {
                    // For serialType 0, 2 or 3, every path in this branch returns. The first row
                    // reaching it therefore decides the whole result, and later rows and entries
                    // are never examined. Example: with a matching field of its own type, the
                    // result is false.
                    if ((serialType == SERIAL_TYPE_SERIAL) && barcode.equals(otherBomAsset.getSerialNumber()) ||
                            ((serialType == SERIAL_TYPE_MAC) && barcode.equals(otherBomAsset.getMacNumber())) ||
                            ((serialType == SERIAL_TYPE_IMEI) && (barcode.equals(otherBomAsset.getImeiNumber())) ) )
                        {
                        return false;
                    } else {
                        // The barcode is not in the row's own-type field, so the result depends
                        // only on whether it sits in one of the row's other two fields.
                        if (serialType == SERIAL_TYPE_SERIAL) {
                            if (barcode.equals(otherBomAsset.getImeiNumber()) || barcode.equals(otherBomAsset.getMacNumber())) {
                                return true;
                            } else {
                                return false;
                            }

                        } else if (serialType == SERIAL_TYPE_MAC) {
                            if (barcode.equals(otherBomAsset.getImeiNumber()) || barcode.equals(otherBomAsset.getSerialNumber())) {
                                return true;
                            } else {
                                return false;
                            }
                        } else if (serialType == SERIAL_TYPE_IMEI) {
                            if (barcode.equals(otherBomAsset.getSerialNumber()) || barcode.equals(otherBomAsset.getMacNumber())) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    }
                }
            }

        }

        return false;
    }

    /**
     * Any question in any entry with the same part number counts, selected or not. Only one
     * other-asset row is exempt.
     */
    public static boolean isPartNumberDuplicate(Map<String, BomData> bomDataMap, String partNumber,
                                                String answerMapKey, int questionPosition) {
        for (Map.Entry<String, BomData> bomDataEntry : bomDataMap.entrySet()) {
            BomData bomData = bomDataEntry.getValue();

            for (Map.Entry<String, ArrayList<BOMQuestionInB>> questionItr : bomData.getQuestionMap().entrySet()) {
                ArrayList<BOMQuestionInB> bomQuestionInBList = questionItr.getValue();
                for (int i = 0; i < bomQuestionInBList.size(); i++) {
                    BOMQuestionInB bomQuestionInB = bomQuestionInBList.get(i);
                    if (partNumber.equals(bomQuestionInB.getPartNumber())) {
                        return true;
                    }
                }
            }

            String selectedAnswerMapKey = bomDataEntry.getKey();

            for (int j = 0; j < bomData.getOtherList().size(); j++) {
                OtherBomAsset otherBomAsset = bomData.getOtherList().get(j);

                // A row counts unless it is both in the entry keyed answerMapKey and at
                // questionPosition. With key "A" and position 1, row 1 of "A" is skipped, but row
                // 1 of "B" is compared.
                if ((!selectedAnswerMapKey.equals(answerMapKey) || questionPosition != j) && (partNumber.equals(otherBomAsset.getPartNumber()))) {
                    return true;

                }
            }
        }

        return false;
    }

}
