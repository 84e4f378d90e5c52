/*
 * Serializable row model whose viewType holds one of seven VIEW_TYPE constants and whose fields
 * carry an order, BOM questions, BOM and other-asset data, an RMA asset with three key/value
 * option lists, and UI state such as expansion, quantity and the selected part. setBomQuestionInB
 * keeps the selected position in step with the question list it stores, and the three
 * getSelectedPositionOf methods map the RMA asset's stored keys to 1-based positions in their
 * option lists, with 0 for no match.
 */
package com.raltavia.oasis.utilities.pojo;

import com.raltavia.oasis.model.inbound.pojo.AssetItemInB;
import com.raltavia.oasis.model.inbound.pojo.BOMQuestionInB;
import com.raltavia.oasis.model.inbound.pojo.KeyValue;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.outbound.pojo.workflow.BomData;
import com.raltavia.oasis.model.outbound.pojo.workflow.OtherBomAsset;
import com.raltavia.oasis.utilities.helper.FormatUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BomScreenListItem implements Serializable {

    public static final int VIEW_TYPE_ORDER = 0;

    public static final int VIEW_TYPE_QUESTION = 1;

    public static final int VIEW_TYPE_OTHER_SECTION_BTN = 2;

    public static final int VIEW_TYPE_OTHER_SECTION = 3;

    public static final int VIEW_TYPE_RMA_SECTION =4;

    public static final int VIEW_TYPE_BEF_REQ_MISSING =5;

    public static final int VIEW_TYPE_RMA_HEADER =6;


    /**
     * Defaults to 0, which equals VIEW_TYPE_ORDER; any int is accepted.
     */
    public int viewType;

    public boolean isExpand =false;

    public OrderInB workflowOrderInfo;

    /**
     * Separate from bomQuestionInB: the constructors fill this list, setBomQuestionInB fills the
     * other, and neither updates the other.
     */
    public ArrayList<BOMQuestionInB> mQuestionList;

    /**
     * Starts at 1, not 0, for rows built without setting it.
     */
    public int arrivalCount = 1;

    public String latLong;

    public boolean isBomGroupComplete;

    public boolean isBeforePhaseCompleted;

    /**
     * Starts at 1 and only ever grows through increaseLastPhotoIndex; nothing here resets it.
     */
    private int mLastPhotoIndex =1;

    /**
     * -1 means no selection has been recorded; set directly or by setBomQuestionInB.
     */
    private int mBomPartSelectedPosition = -1;

    private int focusedEditextPosition = -1;

    private BomData bomData;

    /**
     * Must be non-null before any getSelectedPositionOf call whose option list is non-empty, or
     * that call throws NullPointerException.
     */
    private AssetItemInB rmaAsset;

    private ArrayList<BOMQuestionInB> bomQuestionInB;

    private OtherBomAsset otherBomAssets;

    private String description;

    private boolean isBomGroupExpanded;

    private boolean isQuantityEnable;

    private boolean isSimByHostVisibile;

    /**
     * Each option list is matched by key against the RMA asset; a null or empty list makes its
     * lookup return 0.
     */
    private List<KeyValue> assetRecoveryStatusOptionList;

    private List<KeyValue> assetReasonOptionList;

    private List<KeyValue> assetReturnTypeOptionList;

    private int quantity;

    private int otherListItemPosition;

    public BomScreenListItem(){

    }

    /**
     * Leaves both question lists null; the other two constructors set mQuestionList, with or
     * without the order.
     */
    public BomScreenListItem(OrderInB workflowOrderInfo){
        this.workflowOrderInfo = workflowOrderInfo;
    }

    public BomScreenListItem(OrderInB workflowOrderInfo , ArrayList<BOMQuestionInB> questionList){
        this.mQuestionList = questionList;
        this.workflowOrderInfo = workflowOrderInfo;
    }

    public BomScreenListItem(ArrayList<BOMQuestionInB> questionList){
        this.mQuestionList = questionList;
    }

    public int getLastPhotoIndex() {
        return mLastPhotoIndex;
    }

    public void increaseLastPhotoIndex() {
        this.mLastPhotoIndex++;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getBomPartSelectedPosition() {
        return mBomPartSelectedPosition;
    }

    public void setBomPartSelectedPosition(int mBomPartSelectedPosition) {
        this.mBomPartSelectedPosition = mBomPartSelectedPosition;
    }

    public BomData getBomData() {
        return bomData;
    }

    public void setBomData(BomData bomData) {
        this.bomData = bomData;
    }

    public OtherBomAsset getOtherBomAssets() {
        return otherBomAssets;
    }

    public void setOtherBomAssets(OtherBomAsset otherBomAssets) {
        this.otherBomAssets = otherBomAssets;
    }

    public AssetItemInB getRmaAsset() {
        return rmaAsset;
    }

    public void setRmaAsset(AssetItemInB rmaAsset) {
        this.rmaAsset = rmaAsset;
    }

    public boolean isBomGroupExpanded() {
        return isBomGroupExpanded;
    }

    public void setBomGroupExpanded(boolean bomGroupExpanded) {
        isBomGroupExpanded = bomGroupExpanded;
    }

    public ArrayList<BOMQuestionInB> getBomQuestionInB() {
        return bomQuestionInB;
    }

    /**
     * The list must not be null, since its size is read right away.
     */
    public void setBomQuestionInB(ArrayList<BOMQuestionInB> bomQuestionInB) {
        this.bomQuestionInB = bomQuestionInB;
        // Records the first selected question's index, so [unselected, selected, selected] gives
        // 1; with none selected the previous position is kept, not reset to -1.
        for(int i = 0; i< bomQuestionInB.size(); i++) {
            if (bomQuestionInB.get(i).isSelected()) {
                setBomPartSelectedPosition(i);
                break;
            }
        }
    }

    public void setQuantityEnable(boolean quantityEnable) {
        isQuantityEnable = quantityEnable;
    }

    public boolean isQuantityEnable() {
        return isQuantityEnable;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * Stored as given; isQuantityEnable is tracked separately and not consulted here.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setSimByHostVisibility(boolean isSimByHostVisibile) {
        this.isSimByHostVisibile = isSimByHostVisibile;
    }

    public boolean isSimByHostVisible() {
        return isSimByHostVisibile;
    }

    public void setOtherListItemPosition(int otherListItemPosition) {
        this.otherListItemPosition = otherListItemPosition;
    }

    public int getOtherListItemPosition() {
        return otherListItemPosition;
    }

    public void setAssetReasonOptionList(List<KeyValue> assetReasonOptionList) {
        this.assetReasonOptionList = assetReasonOptionList;
    }

    public List<KeyValue> getAssetReasonOptionList() {
        return assetReasonOptionList;
    }

    public void setAssetReturnTypeOptionList(List<KeyValue> assetReturnTypeOptionList) {
        this.assetReturnTypeOptionList = assetReturnTypeOptionList;
    }

    public List<KeyValue> getAssetReturnTypeOptionList() {
        return assetReturnTypeOptionList;
    }

    public List<KeyValue> getAssetRecoveryStatusOptionList() {
        return assetRecoveryStatusOptionList;
    }

    public void setAssetRecoveryStatusOptionList(List<KeyValue> assetRecoveryStatusOptionList) {
        this.assetRecoveryStatusOptionList = assetRecoveryStatusOptionList;
    }

    /**
     * Returns 0 for a null or empty list or when no key matches; otherwise the matching index plus
     * one, so keys ["A","B"] with a stored key "b" give 2.
     */
    public int getSelectedPositionOfRecoveryStatus() {

        if (FormatUtil.isNullOrEmpty(assetRecoveryStatusOptionList)) {
            return 0;
        }

        for (int position = 0; position < assetRecoveryStatusOptionList.size(); position++) {
            // Comparison ignores case and the first match wins; option keys must be non-null, and
            // a null stored key matches nothing.
            if (assetRecoveryStatusOptionList.get(position).getKey().equalsIgnoreCase(rmaAsset.getRmaRecoveryStatusKey())) {
                return position + 1;
            }
        }
        return 0;
    }

    /**
     * Same lookup as the recovery-status one, against the RMA asset's reason key.
     */
    public int getSelectedPositionOfReason() {

        if (FormatUtil.isNullOrEmpty(assetReasonOptionList)) {
            return 0;
        }

        for (int position = 0; position < assetReasonOptionList.size(); position++) {
            if (assetReasonOptionList.get(position).getKey().equalsIgnoreCase(rmaAsset.getRmaReasonKey())) {
                return position + 1;
            }
        }
        return 0;
    }

    /**
     * Same lookup again, against the RMA asset's return-type key; 0 also covers a missing match.
     */
    public int getSelectedPositionOfReturnType() {

        if (FormatUtil.isNullOrEmpty(assetReturnTypeOptionList)) {
            return 0;
        }

        for (int position = 0; position < assetReturnTypeOptionList.size(); position++) {
            if (assetReturnTypeOptionList.get(position).getKey().equalsIgnoreCase(rmaAsset.getRmaReturnTypeKey())) {
                return position + 1;
            }
        }
        return 0;
    }
}
