/*
 * Holds one row of the customer accept list. viewType picks which VIEW_TYPE_ constant the row
 * draws, and each constructor fills only the fields that kind of row needs, leaving the rest null
 * or at their defaults. Order, question and installation-extra rows carry the workflow order,
 * while enterprise rows carry the order lists, in-progress workflows and stored workflow entities.
 * setSignatureData writes a captured signature into the row's question and, when parentOrder is
 * set, also into that order's first customer-accept question, so both copies stay the same.
 */
package com.raltavia.oasis.utilities.pojo;

import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.inbound.pojo.QuestionInB;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.model.outbound.pojo.workflow.EnterpriseOrderData;
import com.raltavia.oasis.model.outbound.pojo.workflow.InstallationExtraData;
import com.raltavia.oasis.model.outbound.pojo.workflow.SignatureData;

import io.realm.RealmResults;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 * Data item for customer accept screen's list view adapter
 */
public class CustomerAcceptAdapterListItem implements Serializable {
    public int viewType;
    public OrderInB workflowOrderInfo;
    public QuestionInB questionData;/*only when view type is question*/
    public static final int VIEW_TYPE_ORDER = 0;
    public static final int VIEW_TYPE_QUESTION = 1;
    public static final int VIEW_TYPE_SIGNATURE = 2;
    public static final int VIEW_TYPE_INSTALLATION_EXTRA = 3;
    public static final int VIEW_TYPE_MOUNT_DISH = 4;
    public static final int VIEW_TYPE_NEP = 5;
    public static final int VIEW_TYPE_NON_NEP = 6;
    public static final String SIGNATURE_ID = "Signature";
    public RealmResults<WorkFlowEntity> customerAcceptEntities;
    public int arrivalCount = 1;
    /**
     * These questionType values, 7 to 9, sit above the view-type values 0 to 6, so the same number
     * never means both a question kind and a view type.
     */
    public static final int NOTE_INPUT_QUESTION = 7;
    public static final int INPUT_QUESTION = 8;
    public static final int LIST_QUESTION = 9;
    public int topMargin = 0;
    public int questionType;
    public int selectedIndex = 0;
    public String dishLocationData;
    public String mountTypeData;
    public InstallationExtraData installationExtraData;
    public EnterpriseOrderData parentOrder;
    public List<EnterpriseOrderData> enterpriseOrderList;
    public String latLong;
    public ArrayList<WorkFlowEntityAndOrderInB> inProgressWorkFlowList;


    public CustomerAcceptAdapterListItem() {
    }

    public CustomerAcceptAdapterListItem(OrderInB workflowOrderInfo) {
        this.workflowOrderInfo = workflowOrderInfo;
    }

    public CustomerAcceptAdapterListItem(OrderInB workflowOrderInfo, QuestionInB questionData) {
        this.workflowOrderInfo = workflowOrderInfo;
        this.questionData = questionData;
    }

    public CustomerAcceptAdapterListItem(OrderInB workflowOrderInfo, InstallationExtraData installationExtraData) {
        this.workflowOrderInfo = workflowOrderInfo;
        this.installationExtraData = installationExtraData;
    }

    /**
     * Leaves workflowOrderInfo and questionData null, so rows built this way must not reach code
     * that reads either of them.
     */
    public CustomerAcceptAdapterListItem(List<EnterpriseOrderData> enterpriseOrderList, ArrayList<WorkFlowEntityAndOrderInB> inProgressWorkFlowList,
                                         RealmResults<WorkFlowEntity> customerAcceptEntities) {
        this.enterpriseOrderList = enterpriseOrderList;
        this.inProgressWorkFlowList = inProgressWorkFlowList;
        this.customerAcceptEntities = customerAcceptEntities;

    }

    /**
     * Updates the parent order before this row's own question. parentOrder's customer-accept data
     * must already hold at least one question, because index 0 is written without a size check.
     * linkDesc is passed on together with false as the second argument.
     */
    public void setSignatureData(SignatureData signatureData,String linkDesc) {
        if(null != parentOrder){
            parentOrder.getCustomerAcceptData().getQuestionData().get(0).setSignatureData(signatureData);
            parentOrder.getCustomerAcceptData().setLinkDesc(linkDesc,false);
        }
        this.questionData.setSignatureData(signatureData);
    }

}
