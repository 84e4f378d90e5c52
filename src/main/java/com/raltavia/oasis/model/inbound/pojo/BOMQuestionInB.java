/*
 * Holds one bill-of-materials question: the item's configuration (counts, lengths, required flags,
 * regexes, quantity limits) and the serial, ICCID, IMEI and MAC answers entered for it, and
 * derives drawable resource ids for its border. String setters parse counts with FormatUtil and
 * turn flags into booleans by a case-insensitive match on "yes". The answer-list setters rebuild
 * each list to the configured count, so the matching count setter has to run before them.
 * getBOMGroupBorderColor builds on isRequired and getSerialBorderColor, which scores each answer
 * list through getBorderColorByAnswerList, while isBomSerialGroupComplete applies similar blank
 * checks to give a yes/no result.
 */
package com.raltavia.oasis.model.inbound.pojo;

import com.raltavia.oasis.R;
import com.raltavia.oasis.utilities.helper.FormatUtil;

import java.util.ArrayList;

public class BOMQuestionInB {
    private String mId;
    private String mBomName;
    private String mCompBomName;
    private String mPartNumber;
    private String mPartDesc;
    private String mCompItemGroupNumber;
    private String mProdType;
    /**
     * Parsed from text by setCompMinQty; isRequired only looks at whether this is above zero.
     */
    private float mCompMinQty;
    private float mCompMaxQty;
    private String mProdQty;
    private String mProdNewUsed;
    private String mProdCategory;
    private boolean mSerialNumberForComm;
    /**
     * Expected number of serial answers; setAnswerSerialList sizes mAnswerSerialList to exactly
     * this many entries.
     */
    private int mNumSerial;
    private String mSerialLength;
    private boolean mElectronicPart;
    private String mZtpFlag,mDeviceType;
    private String isZtpEnabled;
    private String mAntennaSize;
    private String mIccidRegex;
    private String mImeiRegex;
    private String mMacRegex;
    private String mSerialRegex;
    private String mAnswerNewUsed;

    private int mNumIccid;
    private String mIccidLength;
    private boolean mIccidReq;

    private int mNumImei;
    private String mImeiLength;
    private boolean mImeiReq;

    private int mNumMac;
    private String mMacLength;
    private boolean mMacReq;

    /**
     * Starts at "1" and is stored as plain text, with no parsing or range check.
     */
    private String mAnswerQty="1";

    /**
     * The four answer lists are created once and then cleared and refilled in place by their
     * setters, so their getters always return the same live object.
     */
    private ArrayList<String> mAnswerSerialList = new ArrayList<>();
    private ArrayList<String> mAnswerMacList = new ArrayList<>();
    private ArrayList<String> mAnswerIccidList = new ArrayList<>();
    private ArrayList<String> mAnswerImeiList = new ArrayList<>();
    private String mHNSZtp;
    private int mActualQuantity;
    private String mHostByValueForSim;
    private boolean isRequiredMissing;
    private boolean isSelected;
    /**
     * Unlike the answer lists, the host lists are swapped by reference in their setters, with no
     * resizing or padding.
     */
    private ArrayList<String> mHostAnswerSerialList = new ArrayList<>();
    private ArrayList<String> mHostAnswerMacList = new ArrayList<>();
    private ArrayList<String> mHostAnswerImeiList = new ArrayList<>();
    private String mSelectedInventoryValue;
    private String mProductNewUsedValue;
    private String mHostByPartNumber;

    public String getHostByPartNumber() {
        return mHostByPartNumber;
    }

    public void setHostByPartNumber(String hostByPartNumber) {
        this.mHostByPartNumber = hostByPartNumber;
    }

    public ArrayList<String> getHostAnswerSerialList() {
        return mHostAnswerSerialList;
    }

    public void setHostAnswerSerialList(ArrayList<String> hostAnswerSerialList) {
        this.mHostAnswerSerialList = hostAnswerSerialList;
    }

    public ArrayList<String> getHostAnswerMacList() {
        return mHostAnswerMacList;
    }

    public void setHostAnswerMacList(ArrayList<String> hostAnswerMacList) {
        this.mHostAnswerMacList = hostAnswerMacList;
    }

    public ArrayList<String> getHostAnswerImeiList() {
        return mHostAnswerImeiList;
    }

    public void setHostAnswerImeiList(ArrayList<String> hostAnswerImeiList) {
        this.mHostAnswerImeiList = hostAnswerImeiList;
    }

    public String getSelectedInventoryValue() {
        return mSelectedInventoryValue;
    }

    public void setSelectedInventoryValue(String selectedInventoryValue) {
        this.mSelectedInventoryValue = selectedInventoryValue;
    }

    public String getProductNewUsedValue() {
        return mProductNewUsedValue;
    }

    public void setProductNewUsedValue(String productNewUsedValue) {
        this.mProductNewUsedValue = productNewUsedValue;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isRequiredMissing() {
        return isRequiredMissing;
    }

    public void setRequiredMissing(boolean requiredMissing) {
        isRequiredMissing = requiredMissing;
    }

    public String getHostByValueForSim() {
        return mHostByValueForSim;
    }

    public void setHostByValueForSim(String hostByValueForSim) {
        this.mHostByValueForSim = hostByValueForSim;
    }

    public int getActualQuantity() {
        return mActualQuantity;
    }

    public void setActualQuantity(int actualQuantity) {
        this.mActualQuantity = actualQuantity;
    }

    public String getHNSZtp() {
        return mHNSZtp;
    }

    public void setHNSZtp(String HNSZtp) {
        this.mHNSZtp = HNSZtp;
    }

    public int getNumMac() {
        return mNumMac;
    }

    /**
     * Changing the count does not resize mAnswerMacList; call setAnswerMacList again afterwards to
     * pad or trim it to the new count.
     */
    public void setNumMac(String numMac) {
        this.mNumMac = FormatUtil.parseInt(numMac);
    }

    public String getMacLength() {
        return mMacLength;
    }

    public void setMacLength(String macLength) {
        this.mMacLength = macLength;
    }

    public boolean getMacReq() {
        return mMacReq;
    }

    public void setMacReq(String macReq) {
        // True only for "yes" in any letter case, such as "YES" or "Yes"; null, empty or any other
        // text gives false, and the null check runs first so equalsIgnoreCase is never called on
        // null.
        this.mMacReq = !FormatUtil.isNullOrEmpty(macReq) && macReq.equalsIgnoreCase(REQUIRED_YES);
    }

    public int getNumImei() {
        return mNumImei;
    }

    public void setNumImei(String numImei) {
        // Like the other count setters, only stores the parsed number; the IMEI answer list keeps
        // its old size until setAnswerImeiList runs.
        this.mNumImei = FormatUtil.parseInt(numImei);
    }

    public String getImeiLength() {
        return mImeiLength;
    }

    public void setImeiLength(String imeiLength) {
        this.mImeiLength = imeiLength;
    }

    public boolean getImeiReq() {
        return mImeiReq;
    }

    public void setImeiReq(String imeiReq) {
        this.mImeiReq = !FormatUtil.isNullOrEmpty(imeiReq) && imeiReq.equalsIgnoreCase(REQUIRED_YES);
    }

    public int getNumIccid() {
        return mNumIccid;
    }

    public void setNumIccid(String numIccid) {
        this.mNumIccid = FormatUtil.parseInt(numIccid);
    }

    public String getIccidLength() {
        return mIccidLength;
    }

    public void setIccidLength(String iccidLength) {
        this.mIccidLength = iccidLength;
    }

    public boolean getIccidReq() {
        return mIccidReq;
    }

    public void setIccidReq(String iccidReq) {
        this.mIccidReq = !FormatUtil.isNullOrEmpty(iccidReq) && iccidReq.equalsIgnoreCase(REQUIRED_YES);
    }

    public String getSerialRegex() {
        return mSerialRegex;
    }

    public void setSerialRegex(String serialRegex) {
        this.mSerialRegex = serialRegex;
    }

    public String getMacRegex() {
        return mMacRegex;
    }

    public void setMacRegex(String macRegex) {
        this.mMacRegex = macRegex;
    }

    public String getImeiRegex() {
        return mImeiRegex;
    }

    public void setImeiRegex(String imeiRegex) {
        this.mImeiRegex = imeiRegex;
    }

    public String getIccidRegex() {
        return mIccidRegex;
    }

    public void setIccidRegex(String iccidRegex) {
        this.mIccidRegex = iccidRegex;
    }

    public String getAntennaSize() {
        return mAntennaSize;
    }

    public void setAntennaSize(String antennaSize) {
        this.mAntennaSize = antennaSize;
    }

    public String getAnswerQty() {
        return mAnswerQty;
    }

    /**
     * Kept as the raw string; nothing here checks it against the minimum or maximum component
     * quantity.
     */
    public void setAnswerQty(String answerQty) {
        this.mAnswerQty = answerQty;
    }

    /**
     * Returns the internal list itself, so edits made through it change what the border-color and
     * completeness checks see.
     */
    public ArrayList<String> getSerialAnswerList() {
        return mAnswerSerialList;
    }

    public ArrayList<String> getAnswerMacList() {
        return mAnswerMacList;
    }

    public ArrayList<String> getAnswerIccidList() {
        return mAnswerIccidList;
    }

    public ArrayList<String> getAnswerImeiList() {
        return mAnswerImeiList;
    }

    /**
     * Rebuilds the serial answers to exactly mNumSerial entries, copying from the input in order
     * and padding with empty strings; with mNumSerial 3, ["A"] becomes ["A","",""] and
     * ["A","B","C","D"] becomes ["A","B","C"].
     */
    public void setAnswerSerialList(ArrayList<String> answerSerialList) {
        // Passing back the list from getSerialAnswerList would otherwise be emptied by clear()
        // below before anything was copied, so a snapshot is taken first.
        if(answerSerialList == mAnswerSerialList) {
            answerSerialList = new ArrayList<>(answerSerialList);
        }
        mAnswerSerialList.clear();
        // An input that FormatUtil.isNullOrEmpty flags yields mNumSerial blank entries, and a
        // count of zero or less leaves the list empty.
        if(FormatUtil.isNullOrEmpty(answerSerialList)) {
            for(int i=0;i < mNumSerial;i++) {
                mAnswerSerialList.add("");
            }
        }
        else {
            for(int i=0;i < mNumSerial;i++) {
                if(i < answerSerialList.size()) {
                    mAnswerSerialList.add(answerSerialList.get(i));
                }
                else {
                    mAnswerSerialList.add("");
                }
            }
        }
    }

    /**
     * Same rebuild as setAnswerSerialList, sized by mNumMac; e.g. with mNumMac 2, ["M"] becomes
     * ["M",""].
     */
    public void setAnswerMacList(ArrayList<String> answerMacList) {
        if(answerMacList == mAnswerMacList) {
            answerMacList = new ArrayList<>(answerMacList);
        }
        mAnswerMacList.clear();
        if(FormatUtil.isNullOrEmpty(answerMacList)) {
            for(int i=0;i < mNumMac;i++) {
                mAnswerMacList.add("");
            }
        }
        else {
            for(int i=0;i < mNumMac;i++) {
                if(i < answerMacList.size()) {
                    mAnswerMacList.add(answerMacList.get(i));
                }
                else {
                    mAnswerMacList.add("");
                }
            }
        }
    }

    /**
     * Same rebuild as setAnswerSerialList, sized by mNumIccid, including the copy when the input
     * is the live list.
     */
    public void setAnswerIccidList(ArrayList<String> answerIccidList) {
        if(answerIccidList == mAnswerIccidList) {
            answerIccidList = new ArrayList<>(answerIccidList);
        }
        mAnswerIccidList.clear();
        if(FormatUtil.isNullOrEmpty(answerIccidList)) {
            for(int i=0;i < mNumIccid;i++) {
                mAnswerIccidList.add("");
            }
        }
        else {
            for(int i=0;i < mNumIccid;i++) {
                if(i < answerIccidList.size()) {
                    mAnswerIccidList.add(answerIccidList.get(i));
                }
                else {
                    mAnswerIccidList.add("");
                }
            }
        }
    }

    /**
     * Same rebuild as setAnswerSerialList, sized by mNumImei; extra input entries beyond the count
     * are dropped.
     */
    public void setAnswerImeiList(ArrayList<String> answerImeiList) {
        if(answerImeiList == mAnswerImeiList) {
            answerImeiList = new ArrayList<>(answerImeiList);
        }
        mAnswerImeiList.clear();
        if(FormatUtil.isNullOrEmpty(answerImeiList)) {
            for(int i=0;i < mNumImei;i++) {
                mAnswerImeiList.add("");
            }
        }
        else {
            for(int i=0;i < mNumImei;i++) {
                if(i < answerImeiList.size()) {
                    mAnswerImeiList.add(answerImeiList.get(i));
                }
                else {
                    mAnswerImeiList.add("");
                }
            }
        }
    }

    public String getAnswerNewUsed() {
        return mAnswerNewUsed;
    }

    public void setAnswerNewUsed(String answerNewUsed) {
        this.mAnswerNewUsed = answerNewUsed;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getBomName() {
        return mBomName;
    }

    public void setBomName(String bomName) {
        this.mBomName = bomName;
    }

    public String getCompBomName() {
        return mCompBomName;
    }

    public void setCompBomName(String compBomName) {
        this.mCompBomName = compBomName;
    }

    public String getPartNumber() {
        return mPartNumber;
    }

    public void setPartNumber(String partNumber) {
        this.mPartNumber = partNumber;
    }


    public String getPartDesc() {
        return mPartDesc;
    }

    public void setPartDesc(String partDesc) {
        this.mPartDesc = partDesc;
    }

    public String getCompItemGroupNumber() {
        return mCompItemGroupNumber;
    }

    public void setCompItemGroupNumber(String compItemGroupNumber) {
        this.mCompItemGroupNumber = compItemGroupNumber;
    }

    public String getProdType() {
        return mProdType;
    }

    public void setProdType(String prodType) {
        this.mProdType = prodType;
    }

    public float getCompMinQty() {
        return mCompMinQty;
    }

    /**
     * The parsed value drives isRequired, so a minimum such as "1" marks the item as required.
     */
    public void setCompMinQty(String compMinQty) {
        this.mCompMinQty = FormatUtil.parseFloat(compMinQty);
    }

    public float getCompMaxQty() {
        return mCompMaxQty;
    }

    public void setCompMaxQty(String compMaxQty) {
        this.mCompMaxQty = FormatUtil.parseFloat(compMaxQty);
    }

    public String getProdQty() {
        return mProdQty;
    }

    public void setProdQty(String prodQty) {
        this.mProdQty = prodQty;
    }

    public String getProdNewUsed() {
        return mProdNewUsed;
    }

    public void setProdNewUsed(String prodNewUsed) {
        this.mProdNewUsed = prodNewUsed;
    }

    public String getProdCategory() {
        return mProdCategory;
    }

    public void setProdCategory(String prodCategory) {
        this.mProdCategory = prodCategory;
    }

    public boolean getSerialNumberForComm() {
        return mSerialNumberForComm;
    }

    public void setSerialNumberForComm(String serialNumberForComm) {
        // Uses the same case-insensitive "yes" rule as the other flag setters; when true, blank
        // serial answers turn the border red and make isBomSerialGroupComplete return false.
        this.mSerialNumberForComm = !FormatUtil.isNullOrEmpty(serialNumberForComm) && serialNumberForComm.equalsIgnoreCase(REQUIRED_YES);
    }

    public int getNumSerial() {
        return mNumSerial;
    }

    public void setNumSerial(String numSerial) {
        this.mNumSerial = FormatUtil.parseInt(numSerial);
    }

    public String getSerialLength() {
        return mSerialLength;
    }

    public void setSerialLength(String serialLength) {
        this.mSerialLength = serialLength;
    }

    public boolean getElectronicPart() {
        return mElectronicPart;
    }

    public void setElectronicPart(String partType) {
        // When true, the red and green outcomes of the border methods switch to their dotted
        // drawable variants.
        this.mElectronicPart = !FormatUtil.isNullOrEmpty(partType) && partType.equalsIgnoreCase(ELECTRONIC_PART_YES);
    }

    public String getZtpFlag() {
        return mZtpFlag;
    }

    public void setZtpFlag(String ztpFlag) {
        this.mZtpFlag = ztpFlag;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(String deviceType) {
        this.mDeviceType = deviceType;
    }

    /**
     * Returns the stored string as is, not a boolean, despite the "is" prefix.
     */
    public String isZtpEnabled() {
        return isZtpEnabled;
    }

    public void setZtpEnabled(String ztpEnabled) {
        this.isZtpEnabled = ztpEnabled;
    }
    /**
     * Required only when the parsed minimum quantity is above zero, e.g. 1.0 gives true and 0
     * gives false; the maximum quantity does not affect the result.
     */
    public boolean isRequired() {
        float compMinQty = getCompMinQty();
        float compMaxQty = getCompMaxQty();
        if(compMinQty > 0) {
            return true;
        }
        return false;
    }

    /**
     * Scores all four answer lists, ranking red over green over black, and switches to the dotted
     * variant for electronic parts; e.g. serial flag on, two slots, answers ["X",""] gives red, or
     * dotted red if electronic.
     */
    public int getSerialBorderColor() {
        int numSerialCount = getNumIccid() + getNumImei() + getNumMac() + getNumSerial();
        // The gate passes when any one flag is on, even if the flagged kind has a zero count; that
        // kind then scores black in getBorderColorByAnswerList and only the others can change the
        // colour.
        boolean isCommEquipmentRequired = getSerialNumberForComm() || getIccidReq() ||
                getMacReq() || getImeiReq();

        boolean isSerialDataValidationRequired = numSerialCount > 0 && isCommEquipmentRequired;

        // With no slots at all, or no kind marked required, the border stays plain black without
        // inspecting any answers.
        if(!isSerialDataValidationRequired) {
            return R.drawable.shape_bom_group_black;
        }

        int serialBorderColor = R.drawable.shape_bom_group_black;
        int serialListBorderColor = getBorderColorByAnswerList(mAnswerSerialList,mSerialNumberForComm,mNumSerial);
        int iccidListBorderColor = getBorderColorByAnswerList(mAnswerIccidList,mIccidReq,mNumIccid);
        int imeiListBorderColor = getBorderColorByAnswerList(mAnswerImeiList,mImeiReq,mNumImei);
        int macListBorderColor = getBorderColorByAnswerList(mAnswerMacList,mMacReq,mNumMac);
        // A single blank required entry in any list makes the whole group red, even if other lists
        // are fully answered.
        if(serialListBorderColor == R.drawable.shape_bom_group_red || iccidListBorderColor == R.drawable.shape_bom_group_red ||
                imeiListBorderColor == R.drawable.shape_bom_group_red || macListBorderColor == R.drawable.shape_bom_group_red) {
            serialBorderColor = R.drawable.shape_bom_group_red;
            if(getElectronicPart()) {
                serialBorderColor = R.drawable.shape_bom_group_dotted_red;
            }
        }
        else if(serialListBorderColor == R.drawable.shape_bom_group_green || iccidListBorderColor == R.drawable.shape_bom_group_green ||
                imeiListBorderColor == R.drawable.shape_bom_group_green || macListBorderColor == R.drawable.shape_bom_group_green) {
            serialBorderColor = R.drawable.shape_bom_group_green;
            if(getElectronicPart()) {
                serialBorderColor = R.drawable.shape_bom_group_dotted_green;
            }
        }

        return serialBorderColor;
    }

    /**
     * Returns black when the kind is not required, has no expected entries or has no answers; red
     * if any present entry is blank; otherwise green. Only the entries actually in the list are
     * checked, so with an expected size of 2 a list holding ["a"] scores green.
     */
    private int getBorderColorByAnswerList(ArrayList<String> answerList, boolean isAnswerReq, int requiredListSize) {
        if(!isAnswerReq || requiredListSize <= 0)
            return R.drawable.shape_bom_group_black;
        if(FormatUtil.isNullOrEmpty(answerList)) {
            return R.drawable.shape_bom_group_black;
        }
        for(int i=0;i < answerList.size();i++) {
            String answer = answerList.get(i);
            if(FormatUtil.isNullOrEmpty(answer))
                return R.drawable.shape_bom_group_red;
        }
        return R.drawable.shape_bom_group_green;
    }

    /**
     * An unselected item is red only when required and black otherwise; a selected item takes its
     * serial colour, upgraded to green (dotted for electronic parts) when required but still
     * black. E.g. selected, minimum 1, no serial validation gives green.
     */
    public int getBOMGroupBorderColor() {
        if(!isSelected()) {
            if(isRequired()) {
                return R.drawable.shape_bom_group_red;
            }
            return R.drawable.shape_bom_group_black;
        }

        int bomGroupColor = getSerialBorderColor();
        if(isRequired() && bomGroupColor == R.drawable.shape_bom_group_black) {
            bomGroupColor = R.drawable.shape_bom_group_green;
            if(getElectronicPart()) {
                bomGroupColor = R.drawable.shape_bom_group_dotted_green;
            }
        }

        return bomGroupColor;
    }

    /**
     * Checks whether the serial group of this BOM item is filled in.
     * @return false if there are no serials or any required serial, ICCID, IMEI or MAC answer is blank;
     * otherwise true if at least one serial answer is filled
     */
    public boolean isBomSerialGroupComplete() {
        // Items with no serial slots are never complete, whatever their ICCID, IMEI or MAC answers
        // hold.
        if(getNumSerial() <= 0)
            return false;

        boolean isSerialFound =false;
        for(int i=0;i < mAnswerSerialList.size();i++) {
            String serial = mAnswerSerialList.get(i);
            if(FormatUtil.isNullOrEmpty(serial)) {
                // A blank serial fails the check only when the serial flag is on; otherwise blanks
                // are skipped and just don't count as found.
                if(mSerialNumberForComm)
                    return false;
            }
            else {
                isSerialFound = true;
            }
        }

        // Each loop walks the list's current size rather than the configured count, so an empty
        // list passes even when its kind is required.
        for(int i=0;i < mAnswerIccidList.size();i++) {
            String iccid = mAnswerIccidList.get(i);
            if(FormatUtil.isNullOrEmpty(iccid) && mIccidReq) {
                return false;
            }
        }

        for(int i=0;i < mAnswerImeiList.size();i++) {
            String imei = mAnswerImeiList.get(i);
            if(FormatUtil.isNullOrEmpty(imei) && mImeiReq) {
                return false;
            }
        }

        for(int i=0;i < mAnswerMacList.size();i++) {
            String mac = mAnswerMacList.get(i);
            if(FormatUtil.isNullOrEmpty(mac) && mMacReq) {
                return false;
            }
        }
        // Every required entry is filled at this point, so the result depends on a serial being
        // present; e.g. flag off with ["", "S1"] gives true, while all-blank serials give false.
        return isSerialFound;
    }

    /**
     * Compared with equalsIgnoreCase by the flag setters, so the stored casing of incoming values
     * does not matter.
     */
    public static final String REQUIRED_YES = "yes";
    public static final String ELECTRONIC_PART_YES = "yes";

    /**
     * String keys named after this item's configuration fields; the private constructor throws, so
     * the holder can't be instantiated even through reflection.
     */
    public static final class COLUMN {

        private COLUMN() {
            throw new IllegalStateException("Utility class can not be instantiated");
        }

        public static final String HNS_NUMBER_OF_SERIALS = "HNSNUMBEROFSERIALS";
        public static final String HNS_SERIAL_LENGTH = "HNSSERIALLENGTH";
        public static final String HNS_NUMBER_OF_MAC = "HNSNUMBEROFMAC";
        public static final String HNS_MAC_ADDRESS_LENGTH = "HNSMACADDRESSLENGTH";
        public static final String HNS_MAC_ADDRESS_REQ = "HNSMACADDRESSREQ";
        public static final String HNS_NUMBER_OF_ICCID = "HNSNUMBEROFICCID";
        public static final String HNS_ICCID_LENGTH = "HNSICCIDLENGTH";
        public static final String HNS_ICCID_REQ = "HNSICCIDREQ";
        public static final String HNS_NUMBER_OF_IMEI = "HNSNUMBEROFIMEI";
        public static final String HNS_IMEI_LENGTH = "HNSIMEILENGTH";
        public static final String HNS_IMEI_REQ = "HNSIMEIREQ";
        public static final String HNS_SERIAL_NUMBER_FOR_COMM = "HNSSERIALNUMBERFORCOMM";
        public static final String ELECTRONIC_PART = "ELECTRONICPART";
        public static final String HNS_ZTP = "HNSZTP";
        public static final String HNS_DEVICE_TYPE = "HNSDEVICETYPE";
        public static final String ZTP_FLAG = "ZTPFLAG";
        public static final String HNS_SERIAL_REGEX = "HNSSERIALREGEX";
        public static final String HNS_MAC_REGEX = "HNSMACREGEX";
        public static final String HNS_IMEI_REGEX = "HNSIMEIREGEX";
        public static final String HNS_ICCID_REGEX = "HNSICCIDREGEX";
        public static final String HNS_ANTENNA_SIZE = "HNSANTENNASIZE";
        public static final String HNS_BOM_NAME = "HNSBOMNAME";
        public static final String HSN_COMP_BOM_NAME = "HSNCOMPBOMNAME";
        public static final String SW_PART_NUMBER = "SWPARTNUMBER";
        public static final String HNS_PART_DESC = "HNSPARTDESC";
        public static final String HNS_COMP_ITEM_GROUP_NUMBER = "HNSCOMPITEMGROUPNUMBER";
        public static final String PROD_TYPE = "PROD_TYPE";
        public static final String HNS_COMP_MIN_QTY = "HNSCOMPMINQTY";
        public static final String HNS_COMP_MAX_QTY = "HNSCOMPMAXQTY";
        public static final String PROD_QTY = "PROD_QTY";
        public static final String PROD_NEW_USED = "PROD_NEW_USED";
        public static final String PROD_CATEGORY = "PROD_CATEGORY";
    }
}
