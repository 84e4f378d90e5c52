/*
 * Builds the bill-of-materials screen state for an order group and keeps a map of host serial
 * entries. renderFsoDetailUI loads the in-progress workflows and builds a BomData for each order
 * through getBomData. It saves each one through saveDataToDB and posts the list rows to the UI.
 * The order group info and the in-progress list set there are later read by getAssetMap and
 * saveDataToDB, so renderFsoDetailUI must run first. The host map holds serials of device types
 * listed in SIM_HOST_BY_LIST; the update and remove methods edit it, and getSimByHostSet flattens
 * it.
 */
package com.raltavia.oasis.viewmodel;

import android.app.Application;

import com.example.android.SingleLiveEvent;
import com.raltavia.oasis.model.inbound.pojo.AssetListInB;
import com.raltavia.oasis.model.inbound.pojo.BOMQuestionInB;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.inbound.pojo.WorkFlowInB;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.model.outbound.pojo.workflow.BomData;
import com.raltavia.oasis.model.outbound.pojo.workflow.OtherBomAsset;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.repository.OrderRepository;
import com.raltavia.oasis.repository.QuestionRepository;
import com.raltavia.oasis.repository.WorkFlowRepository;
import com.raltavia.oasis.utilities.constants.Navigation;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.GsonUtil;
import com.raltavia.oasis.utilities.helper.camera.BarcodeUtil;
import com.raltavia.oasis.utilities.pojo.BomScreenListItem;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.WorkFlowEntityAndOrderInB;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;
import com.raltavia.oasis.view.custom.barcode.SimByHost;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

public class BomVM extends BaseWorkFlowVM {
    private static final String PART_NUMBER_REGEX = "([a-zA-Z0-9]{7}[-][a-zA-Z0-9]{4})";
    /**
     * Set by renderFsoDetailUI; getArrivalWorkFlowEntity searches it, so saveDataToDB depends on
     * it being loaded first.
     */
    private ArrayList<WorkFlowEntityAndOrderInB> inProgressWorkFlowList;
    private WorkFlowOrderGroupInfo mWorkFlowOrderGroupInfo;
    /**
     * Asset per order id, loaded once by getAssetMap and then reused.
     */
    private LinkedHashMap<String, AssetListInB> mAssetMap;


    private Set<SimByHost> simByHostSet = new HashSet<>();
    private List<SimByHost> simByHostList = new ArrayList<>();
    /**
     * Keyed by order id concatenated with part number; each value holds all entries for that part
     * and is replaced as a whole, so updating the same part again does not duplicate entries.
     */
    private HashMap<String, List<SimByHost>> simByHostMap = new HashMap<>();

    public BomVM(Application application) {
        super(application);
    }

    @Override
    public void handleNextBtn() {
        // Moves on unconditionally; completion is not checked here but recorded per order through
        // isComplete in saveDataToDB.
        mWorkFlowNavigation.setValue(Navigation.NEXT_WORKFLOW);
    }

    private SingleLiveEvent<ArrayList<BomScreenListItem>> mAdapterItemsLiveData = new SingleLiveEvent<>();

    public SingleLiveEvent<ArrayList<BomScreenListItem>> getUiData() {
        return mAdapterItemsLiveData;
    }

    /**
     * Function to create a dialog content with default info and detailed custom info.
     *
     * @param dialogType       : Dialog type to be displayed
     * @param resPosButtonText : Resource string text to be shown on positive button
     * @param resNegButtonText : Resource string text to be shown on negative button
     * @param resTitle         : Resource string text to be shown as title on dialog
     * @param resMessage       : Resource string text to be shown as message on dialog
     * @param posClickListener : Listener to handle positive button click.
     * @param negClickListener : Listener to handle negative button click.
     * @return : DialogInfo containing all information
     */
    public DialogInfo prepareAlertDialog(int dialogType, int resPosButtonText, int resNegButtonText, int resTitle, int resMessage, DialogUtil.AlertButtonClickListener posClickListener, DialogUtil.AlertButtonClickListener negClickListener) {
        Timber.d("prepareAlertDialog");
        // Only the resource ids and listeners are stored; nothing is resolved to text here.
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.resMessage = resMessage;
        dialogInfo.resTitle = resTitle;
        dialogInfo.dialogType = dialogType;
        dialogInfo.resPosButtonText = resPosButtonText;
        dialogInfo.posClickListener = posClickListener;
        dialogInfo.resNegButtonText = resNegButtonText;
        dialogInfo.negClickListener = negClickListener;
        return dialogInfo;
    }

    private LinkedHashMap<String, AssetListInB> getAssetMap() {
        // Lazy load that reads mWorkFlowOrderGroupInfo, which renderFsoDetailUI assigns before
        // calling this.
        if (null == mAssetMap) {
            mAssetMap = QuestionRepository.getInstance().getAssetMap(mWorkFlowOrderGroupInfo.orderGroupInB);
        }
        return mAssetMap;
    }

    public AssetListInB getAssetListInB(String orderId) {
        // Reads the map loaded by renderFsoDetailUI directly; returns null when the order has no
        // asset entry.
        AssetListInB assetListInB = mAssetMap.get(orderId);
        return assetListInB;
    }

    /**
     * Builds and saves the BOM data of every in-progress order and posts the list items to the UI
     */
    public HashMap<String, BomData> renderFsoDetailUI(WorkFlowOrderGroupInfo mWorkFlowOrderGroupInfo) {
        // Stored before anything else because getAssetMap reads this field.
        this.mWorkFlowOrderGroupInfo = mWorkFlowOrderGroupInfo;
        Timber.d("renderFsoDetailUI");
        HashMap<String, BomData> bomMap = new HashMap<>();
        LinkedHashMap<String, LinkedHashMap<String, ArrayList<BOMQuestionInB>>> orderInBomQuestionMap = QuestionRepository.getInstance().getBOMQuestionMap(mWorkFlowOrderGroupInfo.orderGroupInB);
        mAssetMap = getAssetMap();
        ArrayList<BomScreenListItem> itemList = new ArrayList<>();
        inProgressWorkFlowList = WorkFlowRepository.getInstance().getInProgressWorkFlowList(mWorkFlowOrderGroupInfo.orderGroupInB);
        // Returns null rather than an empty map when nothing is in progress, and no rows are
        // posted in that case.
        if (FormatUtil.isNullOrEmpty(inProgressWorkFlowList)) {
            return null;
        }

        // BOM records are fetched once for the whole in-progress list, then matched per order by
        // getBomWorkFlowEntity.
        RealmResults<WorkFlowEntity> sameArrivalAnotherWorkFlowList = WorkFlowRepository.getInstance().getSameArrivalAnotherWorkFlowList(inProgressWorkFlowList, "BOM");

        BomData bomData;
        for (int i = 0; i < inProgressWorkFlowList.size(); i++) {
            WorkFlowEntityAndOrderInB workFlowEntityAndOrderInB = inProgressWorkFlowList.get(i);
            OrderInB orderInB = inProgressWorkFlowList.get(i).orderInB;
            // If the order has no questions, the inner lookup yields null and that null is passed
            // on to the merge.
            bomData = getBomData(sameArrivalAnotherWorkFlowList, orderInB, orderInBomQuestionMap.get(orderInB.orderId), mAssetMap);
            bomMap.put(orderInB.orderId, bomData);

            boolean isBeforePhotoStepComplete = isBeforePhotoStepComplete(mWorkFlowOrderGroupInfo.orderGroupInB, orderInB);

            BomScreenListItem bomScreenListItem = new BomScreenListItem(orderInB);
            // Order rows use viewType 0; the spacer added below uses 5.
            bomScreenListItem.viewType = 0;
            bomScreenListItem.arrivalCount = workFlowEntityAndOrderInB.getArrivalCount();
            bomScreenListItem.isBeforePhaseCompleted = isBeforePhotoStepComplete;
            itemList.add(bomScreenListItem);
            // Saves on every render, so opening the screen rewrites each order's BOM record with
            // the merged data.
            saveDataToDB(bomScreenListItem, bomData);
            // The spacer row is added only when the before-photo step is still outstanding for
            // this order.
            if (!isBeforePhotoStepComplete) {
                BomScreenListItem spacer = new BomScreenListItem();
                spacer.viewType = 5;
                itemList.add(spacer);
            }
        }
        // Posted once after the loop, so the UI receives all rows together.
        mAdapterItemsLiveData.postValue(itemList);

        return bomMap;
    }

    // check if 'BeforePhoto' step is complete for this particular order
    // return true if before photo step is complete
    private boolean isBeforePhotoStepComplete(OrderGroupInB orderGroupInB, OrderInB orderInB) {
        // If no step in the group is BEFORE_PHOTO with REQ "1", the step is not required and the
        // method reports it as complete.
        ArrayList<WorkFlowInB> workFlowInBList = OrderRepository.getInstance().getWorkFlowItemList(orderGroupInB);
        boolean isBeforePhotoRequirementSet = false;
        for (int i = 0; i < workFlowInBList.size(); i++) {
            WorkFlowInB workFlowInB = workFlowInBList.get(i);
            if (workFlowInB.STEP.equalsIgnoreCase("BEFORE_PHOTO") && workFlowInB.REQ.equalsIgnoreCase("1")) {
                isBeforePhotoRequirementSet = true;
                break;
            }
        }
        if (!isBeforePhotoRequirementSet) {
            return true;
        }

        // Otherwise the step is complete only when a latest-arrival BEFORE_PHOTO record exists and
        // is marked complete; a missing record counts as incomplete.
        WorkFlowEntity workFlowEntity = WorkFlowRepository.getInstance().getWorkFlowDataForLatestArrival(orderInB.orderId, "BEFORE_PHOTO");
        boolean isBeforePhotoComplete = false;
        if (null != workFlowEntity) {
            isBeforePhotoComplete = workFlowEntity.realmGet$isComplete();
        }
        return isBeforePhotoComplete;
    }


    /**
     * Picks the saved data by a fixed order of precedence. First comes a record for this order in
     * the prefetched list, used as is. Next comes today's latest-arrival record, whose other,
     * question and RMA lists are copied. Then comes the latest arrival on any day, copied through
     * copyAllQues. Failing all these, an empty BomData is used. Whichever is chosen, the current
     * questions and the asset's RMA items are then merged in.
     */
    public BomData getBomData(RealmResults<WorkFlowEntity> sameArrivalAnotherWorkFlowList, OrderInB orderInB, LinkedHashMap<String, ArrayList<BOMQuestionInB>> orderInBomQuestionMap, LinkedHashMap<String, AssetListInB> mAssetMap) {
        WorkFlowEntity workFlowEntity = getBomWorkFlowEntity(sameArrivalAnotherWorkFlowList, orderInB.orderId);
        BomData bomData;
        if (null != workFlowEntity) {
            bomData = GsonUtil.getInstance().fromJson(workFlowEntity.realmGet$workFlowData(), BomData.class);
        } else {
            WorkFlowEntity entity = WorkFlowRepository.getInstance().getTodayWorkFlowDataForLatestArrival(orderInB.orderId, "BOM");
            if (null != entity) {
                BomData tempBomData = GsonUtil.getInstance().fromJson(entity.realmGet$workFlowData(), BomData.class);
                bomData = new BomData();
                bomData.setOtherList(tempBomData.getOtherList());
                bomData.setQuestionMap(tempBomData.getQuestionMap());
                bomData.setRmaList(tempBomData.getRmaList());
            } else {
                WorkFlowEntity workflowEntityLatestArrival = WorkFlowRepository.getInstance().getWorkFlowDataForLatestArrival(orderInB.orderId, "BOM");
                if (null != workflowEntityLatestArrival) {
                    BomData tempBomData = GsonUtil.getInstance().fromJson(workflowEntityLatestArrival.realmGet$workFlowData(), BomData.class);
                    bomData = new BomData();
                    bomData.copyAllQues(tempBomData.getQuestionMap(), tempBomData.getOtherList(), tempBomData.getRmaList());
                } else {
                    bomData = new BomData();
                }
            }
        }
        // Replaces the question map with the repository's merge of the configured questions and
        // the saved map.
        bomData.setQuestionMap(QuestionRepository.getInstance().getMergeQuestionMap(orderInBomQuestionMap, bomData.getQuestionMap()));
        // The asset stays null when the map is missing or has no entry for this order, and the RMA
        // merge then receives null.
        AssetListInB asset = null;
        if (null != mAssetMap && null != mAssetMap.get(orderInB.orderId)) {
            asset = mAssetMap.get(orderInB.orderId);
        }
        bomData.setRmaList(QuestionRepository.getInstance().getMergeRmaList(asset, bomData.getRmaList()));
        return bomData;
    }


    private WorkFlowEntity getBomWorkFlowEntity(RealmResults<WorkFlowEntity> sameArrivalAnotherWorkFlowList, String orderId) {
        // A null or empty list yields null, so getBomData falls through to the date-based lookups.
        if (FormatUtil.isNullOrEmpty(sameArrivalAnotherWorkFlowList)) {
            return null;
        }
        for (int i = 0; i < sameArrivalAnotherWorkFlowList.size(); i++) {
            // The first record whose order id matches wins.
            if (sameArrivalAnotherWorkFlowList.get(i).realmGet$orderId().equals(orderId)) {
                return sameArrivalAnotherWorkFlowList.get(i);
            }
        }
        return null;
    }

    public void saveDataToDB(BomScreenListItem bomScreenListItem, BomData bomData) {
        // Returns early when the order is not in the in-progress list, so no record is written for
        // it.
        WorkFlowEntityAndOrderInB arrivalWorkFlowEntityAndOrderInB = getArrivalWorkFlowEntity(bomScreenListItem.workflowOrderInfo.orderId);
        if (null == arrivalWorkFlowEntityAndOrderInB) {
            Timber.e("Cannot save Bom data as arrivalWorkFlowEntityInfo is NULL");
            return;
        }
        ArrayList<WorkFlowEntity> workFlowEntityList = new ArrayList<>();
        // The JSON round trip produces a separate copy. Filtering the other section therefore
        // changes only the stored string, not the caller's bomData held in bomMap.
        String bomDataString = GsonUtil.getInstance().pojoToJsonString(bomData);
        BomData validatedBomData = GsonUtil.getInstance().fromJson(bomDataString, BomData.class);
        // Edits the copy in place; the return value is not needed.
        validateBomOtherSection(validatedBomData);
        bomDataString = GsonUtil.getInstance().pojoToJsonString(validatedBomData);
        // The arrival count comes from the in-progress entry, so the record is tied to the current
        // arrival of this order.
        WorkFlowEntity workFlowEntity = new WorkFlowEntity(bomScreenListItem.workflowOrderInfo.orderId, "BOM", arrivalWorkFlowEntityAndOrderInB.getArrivalCount());
        workFlowEntity.realmSet$workFlowData(bomDataString);
        workFlowEntity.setOrderDetail(bomScreenListItem.workflowOrderInfo);
        workFlowEntity.realmSet$attemptTime(new Date());
        // The completion flag is computed from the caller's bomData rather than from the filtered
        // copy.
        workFlowEntity.realmSet$isComplete(bomData.updatePhaseStatus());
        workFlowEntityList.add(workFlowEntity);
        WorkFlowRepository.getInstance().saveWorkFlow(workFlowEntityList);
    }

    private BomData validateBomOtherSection(BomData bomData) {
        // A null or empty other list is returned unchanged.
        if (FormatUtil.isNullOrEmpty(bomData.getOtherList())) {
            return bomData;
        }
        ArrayList<OtherBomAsset> otherBomAssetList = bomData.getOtherList();
        // Invalid entries are collected first and removed after the loop, because removing from
        // the ArrayList during the for-each would throw ConcurrentModificationException.
        List<OtherBomAsset> deletableList = new ArrayList<>();
        for (OtherBomAsset otherBomAsset : otherBomAssetList) {
            boolean isPartNumberValid = BarcodeUtil.getInstance().isOtherSectionBomPartValid(otherBomAsset.getPartNumber());
            if (!isPartNumberValid) {
                deletableList.add(otherBomAsset);
            }

        }
        if (!FormatUtil.isNullOrEmpty(deletableList)) {
            otherBomAssetList.removeAll(deletableList);
        }
        return bomData;
    }

    private boolean updatePhaseOld(BomData bomData) {
        boolean isUpdated = false;
        for (Map.Entry<String, ArrayList<BOMQuestionInB>> mapEntry : bomData.getQuestionMap().entrySet()) {
            ArrayList<BOMQuestionInB> questionList = mapEntry.getValue();
            if (FormatUtil.isNullOrEmpty(questionList)) {
                continue;
            }
            for (int i = 0; i < questionList.size(); i++) {
                BOMQuestionInB question = questionList.get(i);
                if (question.isSelected()) {
                    isUpdated = true;
                    if (!FormatUtil.isNullOrEmpty(question.getSerialAnswerList())) {
                        for (int j = 0; j < question.getSerialAnswerList().size(); j++) {
                            if (FormatUtil.isNullOrEmpty(question.getSerialAnswerList().get(j)) && question.getSerialNumberForComm()) {
                                return false;
                            }
                        }
                    }
                    if (!FormatUtil.isNullOrEmpty(question.getAnswerIccidList())) {
                        for (int j = 0; j < question.getAnswerIccidList().size(); j++) {
                            if (FormatUtil.isNullOrEmpty(question.getAnswerIccidList().get(j)) && question.getIccidReq()) {
                                return false;
                            }
                        }
                    }
                    if (!FormatUtil.isNullOrEmpty(question.getAnswerImeiList())) {
                        for (int j = 0; j < question.getAnswerImeiList().size(); j++) {
                            if (FormatUtil.isNullOrEmpty(question.getAnswerImeiList().get(j)) && question.getImeiReq()) {
                                return false;
                            }
                        }
                    }
                    if (!FormatUtil.isNullOrEmpty(question.getAnswerMacList())) {
                        for (int j = 0; j < question.getAnswerMacList().size(); j++) {
                            if (FormatUtil.isNullOrEmpty(question.getAnswerMacList().get(j)) && question.getMacReq()) {
                                return false;
                            }
                        }
                    }

                }
            }
            if (!isUpdated) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds the non-empty serial numbers of the question to the host-by list
     * when its device type is configured in SIM_HOST_BY_LIST
     *
     * @param deviceType
     * @param orderId
     * @param question
     */
    public void updateHostByList(String deviceType, String orderId, BOMQuestionInB question) {
        // Group id is a plain concatenation, e.g. BOM name "B1", component "C2" and group number
        // "G3" give "B1C2G3".
        String uniqueKey = question.getBomName() + question.getCompBomName() + question.getCompItemGroupNumber();
        String hostByListString = ConfigRepository.getInstance().getGeneralConfig().SIM_HOST_BY_LIST;
        if (FormatUtil.isNullOrEmpty(hostByListString)) {
            return;
        }
        // The config is split on commas without trimming, so a value like "A, B" yields " B",
        // which will not match a device type "B".
        String[] hostByListArray = hostByListString.split(",");
        List<String> hostByList = Arrays.asList(hostByListArray);
        if (hostByList.contains(deviceType)) {
            List<SimByHost> simByHosts = new ArrayList<>();
            // Blank serials are skipped, so only scanned values become entries.
            for (int i = 0; i < question.getSerialAnswerList().size(); i++) {
                if (!question.getSerialAnswerList().get(i).equals("")) {
                    SimByHost simByHost = new SimByHost();
                    String serial = question.getSerialAnswerList().get(i);
                    simByHost.setDeviceTypeSerialValue(deviceType + '-' + serial);
                    simByHost.setBomGroupId(uniqueKey);
                    simByHost.setOrderId(orderId);
                    simByHosts.add(simByHost);
                }
            }

            // Key is order id plus part number, e.g. "O1" and "P9" give "O1P9"; put replaces
            // earlier entries for that part, even with an empty list when all serials are blank.
            String uniqueSimHostKey = orderId + question.getPartNumber();
            simByHostMap.put(uniqueSimHostKey, simByHosts);
        }
    }

    /**
     * Rebuilds the shared list from all map values on each call, in HashMap order, then puts a
     * blank entry at index 0. The same list instance is returned every time, so earlier references
     * see the new contents.
     */
    public List<SimByHost> getSimByHostSet() {
        simByHostList.clear();
        for (List<SimByHost> hosts : simByHostMap.values()) {
            simByHostList.addAll(hosts);
        }
        //Insert blank at 0th index
        SimByHost simByHost = new SimByHost();
        simByHost.setDeviceTypeSerialValue("");
        simByHostList.add(0, simByHost);
        return simByHostList;
    }


    /**
     * Removes the host-by list entry of the selected part, so a de-selected item
     * is no longer kept in the list
     *
     * @param bomScreenListItem
     */
    public void removePartNumberFromHostByList(BomScreenListItem bomScreenListItem) {
        // A selected position of -1 means no part is chosen, so nothing is removed.
        if (bomScreenListItem.getBomPartSelectedPosition() != -1) {
            BOMQuestionInB question = (BOMQuestionInB) bomScreenListItem.getBomQuestionInB().get(bomScreenListItem.getBomPartSelectedPosition());
            String hostByListString = ConfigRepository.getInstance().getGeneralConfig().SIM_HOST_BY_LIST;
            if (FormatUtil.isNullOrEmpty(hostByListString)) {
                return;
            }
            String[] hostByListArray = hostByListString.split(",");
            List<String> hostByList = Arrays.asList(hostByListArray);
            if (hostByList.contains(question.getDeviceType())) {
                // Uses the same order-plus-part key as updateHostByList, so exactly that part's
                // entries are dropped.
                String uniqueSimHostKey = bomScreenListItem.workflowOrderInfo.orderId + question.getPartNumber();
                simByHostMap.remove(uniqueSimHostKey);
            }
        }
    }


    private WorkFlowEntityAndOrderInB getArrivalWorkFlowEntity(String orderId) {
        // Linear search by order id; returns the first match, or null if the order is not in
        // progress.
        for (int i = 0; i < inProgressWorkFlowList.size(); i++) {
            if (inProgressWorkFlowList.get(i).getOrderId().equals(orderId)) {
                return inProgressWorkFlowList.get(i);
            }
        }
        return null;
    }

    public void updateHostByList(String orderId, OtherBomAsset otherBomAsset) {
        String deviceType = otherBomAsset.getDeviceType();
        String hostByListString = ConfigRepository.getInstance().getGeneralConfig().SIM_HOST_BY_LIST;
        if (FormatUtil.isNullOrEmpty(hostByListString)) {
            return;
        }
        String[] hostByListArray = hostByListString.split(",");
        List<String> hostByList = Arrays.asList(hostByListArray);
        // An empty serial number adds nothing, as with the blank serials skipped for questions.
        if (hostByList.contains(deviceType) && !"".equals(otherBomAsset.getSerialNumber())) {
            SimByHost simByHost = new SimByHost();
            simByHost.setDeviceTypeSerialValue(deviceType + '-' + otherBomAsset.getSerialNumber());
            simByHost.setOrderId(orderId);
            // Entries for other assets carry the part number but no BOM group id.
            simByHost.setOtherAsset(true);
            simByHost.setOtherAssetPartNumber(otherBomAsset.getPartNumber());
            List<SimByHost> simByHosts = new ArrayList<>();
            simByHosts.add(simByHost);

            // Same key scheme as question parts, so a question part and an other asset with the
            // same order and part number overwrite each other.
            String uniqueSimHostKey = orderId + otherBomAsset.getPartNumber();
            simByHostMap.put(uniqueSimHostKey, simByHosts);
        }
    }

    public void removePartNumberFromHostByList(String orderId, OtherBomAsset otherBomAsset) {
        String deviceType = otherBomAsset.getDeviceType();
        String hostByListString = ConfigRepository.getInstance().getGeneralConfig().SIM_HOST_BY_LIST;
        if (FormatUtil.isNullOrEmpty(hostByListString)) {
            return;
        }
        String[] hostByListArray = hostByListString.split(",");
        List<String> hostByList = Arrays.asList(hostByListArray);
        // Removes only when the device type is listed, mirroring the condition under which
        // updateHostByList adds the entry.
        if (hostByList.contains(deviceType)) {
            String uniqueSimHostKey = orderId + otherBomAsset.getPartNumber();
            simByHostMap.remove(uniqueSimHostKey);
        }
    }
}
