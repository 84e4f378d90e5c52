/*
 * Holds one row of a workflow record list: an integer view type taken from the VIEW_TYPE_
 * constants, plus whichever payload that row needs, such as text, a key-value pair, an order or
 * one of the workflow data objects. Every field is set and read through plain accessors, so
 * callers decide which payload goes with which view type. Nothing here checks that the two agree,
 * and payloads that are never set stay null. Display hints travel with the row: divider, bold
 * text, indentation, expanded state and image resource. The row also carries an upload status.
 */
package com.raltavia.oasis.utilities.pojo;

import com.raltavia.oasis.model.inbound.pojo.AssetItemInB;
import com.raltavia.oasis.model.inbound.pojo.BOMQuestionInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.outbound.pojo.workflow.CustomerAcceptData;
import com.raltavia.oasis.model.outbound.pojo.workflow.InstallationExtraData;
import com.raltavia.oasis.model.outbound.pojo.workflow.OtherBomAsset;
import com.raltavia.oasis.model.outbound.pojo.workflow.SatInfoData;
import com.raltavia.oasis.model.outbound.pojo.workflow.SbcUploadData;
import com.raltavia.oasis.model.outbound.pojo.workflow.WifiGaugeData;
import com.raltavia.oasis.model.outbound.pojo.workflow.ZtpDataPoJo;

public class RecordItem {
    /**
     * Row kinds are numbered 0 to 20 with no gaps or repeats. Rows are told apart only by this
     * integer, so a new kind needs a value that none of these already uses.
     */
    public static final int VIEW_TYPE_WORK_FLOW_HEADER = 0;
    public static final int VIEW_TYPE_EXPANDABLE_HEADER = 1;
    public static final int VIEW_TYPE_KEY_VALUE_PAIR = 2;
    public static final int VIEW_TYPE_SAFETY_HEADER = 3;
    public static final int VIEW_TYPE_ORDER_HEADER = 4;
    public static final int VIEW_TYPE_SAFETY_SUB_HEADER = 5;
    public static final int VIEW_TYPE_INFO_VIEW = 6;
    public static final int VIEW_TYPE_SIGNATURE_VIEW = 7;
    public static final int VIEW_TYPE_ATTACHMENT_HEADER_VIEW = 8;
    public static final int VIEW_TYPE_EXPAND_COLLAPSE_VIEW = 9;
    public static final int VIEW_TYPE_BOM_VIEW = 10;
    public static final int VIEW_TYPE_SAFEFTY_KEY_VALUE_PAIR = 11;
    public static final int VIEW_TYPE_ZTP_VIEW = 12;
    public static final int VIEW_TYPE_BUTTON_CONTAINER = 13;
    public static final int VIEW_TYPE_S2_VIEW = 14;
    public static final int VIEW_TYPE_UPLOAD_ORDER_VIEW = 15;
    public static final int VIEW_TYPE_SAT_INFO_VIEW = 16;
    public static final int VIEW_TYPE_WIFI_GAUGE_VIEW = 17;
    public static final int VIEW_TYPE_SBC_UPLOAD_VIEW = 18;
    public static final int VIEW_TYPE_RMA = 19;
    public static final int VIEW_TYPE_INSTALLATION_EXTRA = 20;

    /**
     * A row whose view type is never set counts as a workflow header.
     */
    private int viewType = VIEW_TYPE_WORK_FLOW_HEADER;
    /**
     * The type is CharSequence rather than String, so styled text can be stored as well as plain
     * text.
     */
    private CharSequence text;
    private KeyValuePair mKeyValuePair;
    private String mSafetyHeaderSubHeaderKey;
    private BOMQuestionInB bomQuestionInB;
    private ZtpDataPoJo ztpDataPoJo;
    private CustomerAcceptData customerAcceptData;
    private int groupType;
    /**
     * Starts at 4, the same starting value that UploadStatusData uses for its status.
     */
    private int uploadStatus = 4;
    private OrderInB orderInB;
    private SbcUploadData sbcUploadData;
    private SatInfoData satInfoData;
    private WifiGaugeData wifiGaugeData;
    private OtherBomAsset otherBomAsset;
    /**
     * This flag is kept apart from the otherBomAsset object. Setting the object does not set this
     * flag, and setting the flag does not set the object, so callers must set both when they need
     * both.
     */
    private boolean isOtherBomAsset;
    private AssetItemInB rmaAsset;
    private InstallationExtraData installationExtraData;
    private boolean mComplete;
    private String mWorkFlowId;
    private String mId;

    private String mOrderId;

    public boolean isDisplayDivider() {
        return isDisplayDivider;
    }

    public void setDisplayDivider(boolean displayDivider) {
        isDisplayDivider = displayDivider;
    }

    /**
     * Defaults to false, so a row shows no divider unless one is asked for.
     */
    private boolean isDisplayDivider;

    public boolean isTextBold() {
        return isTextBold;
    }

    public void setTextBold(boolean textBold) {
        isTextBold = textBold;
    }

    private boolean isTextBold = false;

    public int getIndentation() {
        return mIndentation;
    }

    public void setIndentation(int indentation) {
        this.mIndentation = indentation;
    }

    /**
     * Starts at 0. The value is stored as given with no range check, so negative values pass
     * through.
     */
    private int mIndentation = 0;
    /**
     * Stays -1 until setWorkFlowImageResoure is called, a value that no Android resource id takes.
     */
    private int mWorkFlowImageResoure = -1;

    /**
     * Rows start expanded; setIsExpand(false) is needed to show a row collapsed.
     */
    private boolean mIsExpand = true;

    public String getSafetyHeaderSubHeaderKey() {
        return mSafetyHeaderSubHeaderKey;
    }

    public void setSafetyHeaderSubHeaderKey(String safetyHeaderSubHeaderKey) {
        this.mSafetyHeaderSubHeaderKey = safetyHeaderSubHeaderKey;
    }

    public int getWorkFlowImageResoure() {
        return mWorkFlowImageResoure;
    }

    public void setWorkFlowImageResoure(int workFlowImageResoure) {
        this.mWorkFlowImageResoure = workFlowImageResoure;
    }

    public SatInfoData getSatInfoData() {
        return satInfoData;
    }

    public void setSatInfoData(SatInfoData satInfoData) {
        this.satInfoData = satInfoData;
    }

    public WifiGaugeData getWifiGaugeData() {
        return wifiGaugeData;
    }

    public void setWifiGaugeData(WifiGaugeData wifiGaugeData) {
        this.wifiGaugeData = wifiGaugeData;
    }

    public String getWorkFlowId() {
        return mWorkFlowId;
    }

    public void setWorkFlowId(String workFlowId) {
        this.mWorkFlowId = workFlowId;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public void setOrderId(String orderId) {
        this.mOrderId = orderId;
    }

    public boolean isIsExpand() {
        return mIsExpand;
    }

    public void setIsExpand(boolean mIsExpand) {
        this.mIsExpand = mIsExpand;
    }

    public boolean isComplete() {
        return mComplete;
    }

    public void setComplete(boolean mComplete) {
        this.mComplete = mComplete;
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * Any int is accepted, so values outside the VIEW_TYPE_ constants are stored as they are.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }


    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    public KeyValuePair getKeyValuePair() {
        return mKeyValuePair;
    }

    public void setKeyValuePair(KeyValuePair keyValuePair) {
        this.mKeyValuePair = keyValuePair;
    }


    public BOMQuestionInB getBomQuestionInB() {
        return bomQuestionInB;
    }

    public void setBomQuestionInB(BOMQuestionInB bomQuestionInB) {
        this.bomQuestionInB = bomQuestionInB;
    }

    public CustomerAcceptData getCustomerAcceptData() {
        return customerAcceptData;
    }

    public void setCustomerAcceptData(CustomerAcceptData customerAcceptData) {
        this.customerAcceptData = customerAcceptData;
    }

    public ZtpDataPoJo getZtpDataPoJo() {
        return ztpDataPoJo;
    }

    public void setZtpDataPoJo(ZtpDataPoJo ztpDataPoJo) {
        this.ztpDataPoJo = ztpDataPoJo;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getGroupType() {
        return groupType;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    /**
     * Stored as given. None of the transition rules in UploadStatusData.updateUploadStatus apply
     * here.
     */
    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public void setOrderInB(OrderInB orderInB) {
        this.orderInB = orderInB;
    }

    public OrderInB getOrderInB() {
        return orderInB;
    }

    public SbcUploadData getSbcUploadData() {
        return sbcUploadData;
    }

    public void setSbcUploadData(SbcUploadData sbcUploadData) {
        this.sbcUploadData = sbcUploadData;
    }

    /**
     * This overload takes the object. A literal null argument resolves here rather than to the
     * boolean overload, because a boolean parameter cannot take null.
     */
    public void setOtherBomAsset(OtherBomAsset otherBomAsset) {
        this.otherBomAsset = otherBomAsset;
    }

    public OtherBomAsset getOtherBomAsset() {
        return otherBomAsset;
    }

    public boolean isOtherBomAsset() {
        return isOtherBomAsset;
    }

    /**
     * This overload sets only the flag and leaves the otherBomAsset object untouched.
     */
    public void setOtherBomAsset(boolean otherBomAsset) {
        isOtherBomAsset = otherBomAsset;
    }

    public void setRmaAsset(AssetItemInB rmaAsset) {
        this.rmaAsset = rmaAsset;
    }

    public AssetItemInB getRmaAsset() {
        return rmaAsset;
    }

    public void setInstallationExtraData(InstallationExtraData installationExtraData) {
        this.installationExtraData = installationExtraData;
    }

    public InstallationExtraData getInstallationExtraData() {
        return installationExtraData;
    }
}
