package com.raltavia.oasis.model.outbound.pojo.workflow;

import com.raltavia.oasis.model.inbound.pojo.AssetItemInB;
import com.raltavia.oasis.model.inbound.pojo.BOMQuestionInB;
import com.raltavia.oasis.utilities.helper.FormatUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * BOM phase data: question lists keyed by group in insertion order, RMA assets and other assets.
 */
public class BomData {

    // BOM question lists grouped by key
    private LinkedHashMap<String, ArrayList<BOMQuestionInB>> mQuestionMap;

    private List<AssetItemInB> mRmaList = new ArrayList<>();
    private ArrayList<OtherBomAsset> mOtherList = new ArrayList<>();

    public BomData() {
    }

    public LinkedHashMap<String, ArrayList<BOMQuestionInB>> getQuestionMap() {
        return mQuestionMap;
    }

    public void setQuestionMap(LinkedHashMap<String, ArrayList<BOMQuestionInB>> questions) {
        mQuestionMap = questions;
    }

    public List<AssetItemInB> getRmaList() {
        return mRmaList;
    }

    /**
     * Every item is reset before the list is stored, so any state the items carried in is lost.
     */
    public void setRmaList(List<AssetItemInB> assetList) {
        resetRmaList(assetList);
        mRmaList = assetList;
    }

    /**
     * Reset all items of the rma list.
     *
     * @param assetList - list of rma items.
     */
    private void resetRmaList(List<AssetItemInB> assetList) {
        if (FormatUtil.isNullOrEmpty(assetList))
            return;

        for (int i = 0; i < assetList.size(); i++) {
            assetList.get(i).reset();
        }
    }

    public ArrayList<OtherBomAsset> getOtherList() {
        return mOtherList;
    }

    public void setOtherList(ArrayList<OtherBomAsset> otherList) {
        mOtherList = otherList;
    }

    /**
     * Appends to the current list; after setOtherList(null) this throws.
     */
    public void setOtherListItem(OtherBomAsset otherBomAsset) {
        mOtherList.add(otherBomAsset);
    }

    /**
     * BOM questionMap, otherList and rmaList data copy
     */
    public void copyAllQues(LinkedHashMap<String, ArrayList<BOMQuestionInB>> questionMap,
                            ArrayList<OtherBomAsset> otherBomAssetList,
                            List<AssetItemInB> rmaAssetLIst) {
        // Returns without change only when all three inputs are empty; otherwise all three are
        // replaced, even by null or empty values.
        if (FormatUtil.isNullOrEmpty(otherBomAssetList) && FormatUtil.isNullOrEmpty(rmaAssetLIst)
                && questionMap == null)
            return;

        setRmaList(rmaAssetLIst);
        setQuestionMap(questionMap);
        setOtherList(otherBomAssetList);
    }

    // this method returns the selected part from the list
    public static BOMQuestionInB getSelectedPart(ArrayList<BOMQuestionInB> bomQuestionInBList) {

        if (FormatUtil.isNullOrEmpty(bomQuestionInBList)) {
            return null;
        }

        for (int i = 0; i < bomQuestionInBList.size(); i++) {
            BOMQuestionInB bomQuestionInB = bomQuestionInBList.get(i);
            if (bomQuestionInB.isSelected())
                return bomQuestionInB;
        }

        return null;
    }

    /**
     * Checks whether the bom data is filled/selected with all required details.
     *
     * @return true if complete, else false
     */
    public boolean updatePhaseStatus() {
        if (getQuestionMap() == null)
            return true;
        for (Map.Entry<String, ArrayList<BOMQuestionInB>> bomMapEntry : getQuestionMap().entrySet()) {
            ArrayList<BOMQuestionInB> bomQuesInBProductList = bomMapEntry.getValue();
            if (!FormatUtil.isNullOrEmpty(bomQuesInBProductList)) {
                boolean found = false;
                BOMQuestionInB selectedPart = null;
                //checking if at least one part of the product is selected
                for (int j = 0; j < bomQuesInBProductList.size(); j++) {
                    selectedPart = bomQuesInBProductList.get(j);
                    if (selectedPart.isSelected()) {
                        found = true;
                        break;
                    }
                }

                //if nothing is selected then validate the last part
                if (!found) {
                    // With nothing selected the last part stands in for the group. If it is
                    // required, the group fails; otherwise its details are still checked below.
                    selectedPart = bomQuesInBProductList.get(bomQuesInBProductList.size() - 1);
                    //nothing selected while the last part is required
                    if (selectedPart.isRequired())
                        return false;
                }

                //if part is not electronic & required then validate each of its details.
                if (!selectedPart.getElectronicPart() && selectedPart.isRequired()) {

                    // if comm serial number list is not empty then iterate through it
                    if (!FormatUtil.isNullOrEmpty(selectedPart.getSerialAnswerList())) {
                        for (int s = 0; s < selectedPart.getSerialAnswerList().size(); s++) {
                            String serialComNum = selectedPart.getSerialAnswerList().get(s);
                            // A blank entry fails only when that kind of identifier is required;
                            // an empty answer list is not checked at all.
                            if (FormatUtil.isNullOrEmpty(serialComNum)
                                    && selectedPart.getSerialNumberForComm()) {
                                return false;
                            }
                        }
                    }

                    // if answer iccid list is not empty then iterate through it
                    if (!FormatUtil.isNullOrEmpty(selectedPart.getAnswerIccidList())) {
                        for (int i = 0; i < selectedPart.getAnswerIccidList().size(); i++) {
                            String iccidNum = selectedPart.getAnswerIccidList().get(i);
                            if (FormatUtil.isNullOrEmpty(iccidNum) && selectedPart.getIccidReq()) {
                                return false;
                            }
                        }
                    }

                    // if answer imei list is not empty then iterate through it
                    if (!FormatUtil.isNullOrEmpty(selectedPart.getAnswerImeiList())) {
                        for (int i = 0; i < selectedPart.getAnswerImeiList().size(); i++) {
                            String imeiNum = selectedPart.getAnswerImeiList().get(i);
                            if (FormatUtil.isNullOrEmpty(imeiNum) && selectedPart.getImeiReq()) {
                                return false;
                            }
                        }
                    }

                    // if answer mac list is not empty then iterate through it
                    if (!FormatUtil.isNullOrEmpty(selectedPart.getAnswerMacList())) {
                        for (int i = 0; i < selectedPart.getAnswerMacList().size(); i++) {
                            String macNum = selectedPart.getAnswerMacList().get(i);
                            if (FormatUtil.isNullOrEmpty(macNum) && selectedPart.getMacReq()) {
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }
}
