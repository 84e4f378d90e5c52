/*
 * Realm record of one workflow attempt for an order, keyed by a string id built by joining the
 * order id, the workflow name and, in the three-argument constructor, an arrival count. Each
 * constructor starts the completion and parent flags at false, the upload state at 0 and the
 * digest field empty. COLUMN names the fields as strings, and getWorkFlowIdForWorkFlow rebuilds an
 * id from the stored order id and count.
 */
package com.raltavia.oasis.model.outbound.database;

import com.raltavia.oasis.model.inbound.pojo.OrderInB;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.Date;

public class WorkFlowEntity extends RealmObject {

    // Custom constructor; the order id is left as "-1" and only used to build the id
    public WorkFlowEntity(String orderId, String workFlow) {
        isComplete = false;
        uploadState = 0;
        dataMD5 = "";
        isParent = false;
        this.orderId = "-1";
        workFlowName = workFlow;
        // With orderId "42" and workFlow "Install" the id is "42Install"; arrivalCount stays 0, so
        // this id lacks the trailing count that the other constructor and getWorkFlowIdForWorkFlow
        // add.
        id = orderId + workFlow;
    }

    public WorkFlowEntity(String orderId, String workFlow, int arrivalCount)
    {
        isComplete = false;
        uploadState = 0;
        dataMD5 = "";
        isParent = false;
        this.arrivalCount = arrivalCount;
        this.orderId = orderId;
        workFlowName = workFlow;
        // With "42", "Install" and 2 the id is "42Install2", the same string
        // getWorkFlowIdForWorkFlow("Install") returns for this entity.
        id = orderId + workFlow + arrivalCount;
    }

    /**
     * No-argument constructor that Realm uses to create instances; id, orderId and workFlowName
     * stay null until set.
     */
    public WorkFlowEntity() {
        isComplete = false;
        uploadState = 0;
        dataMD5 = "";
        isParent = false;
    }

    @PrimaryKey
    @Required
    public String id;

    @Required
    public Date attemptTime;
    public String workFlowData;
    /**
     * Boxed Boolean, so it can hold null; every constructor sets it to false, as it does isParent.
     */
    public Boolean isComplete;
    public String dataMD5;

    public Boolean isParent;
    public int arrivalCount;

    /**
     * Each constant equals one field name of this class, for naming fields by string as Realm
     * queries do; renaming a field without its constant breaks that match.
     */
    public static final class COLUMN {

        public static final String WORKFLOW_NAME ="workFlowName";
        public static final String ORDER_ID ="orderId";
        public static final String IS_PARENT ="isParent";
        public static final String IS_COMPLETE ="isComplete";
        public static final String ID = "id";
        public static final String ATTEMPT_TIME ="attemptTime";
        public static final String WORKFLOW_DATA ="workFlowData";
        public static final String DATA_MD5 = "dataMD5";
        public static final String ARRIVAL_COUNT = "arrivalCount";
        public static final String UPLOAD_STATE = "uploadState";

        private COLUMN() {
            // The private constructor already blocks outside callers; this throw also stops
            // creation through reflection.
            throw new IllegalStateException("Utility class can not be instantiated");
        }
    }


    @Required
    public String workFlowName;

    public int uploadState;

    @Required
    public String orderId; // order Id

    /**
     * Set order details into WorkFlow
     *
     * @param orderEntity OrderInB
     */
    public void setOrderDetail(OrderInB orderEntity) {
        // Copies only the order id; id is not rebuilt, so it keeps the value set by the
        // constructor.
        orderId = orderEntity.orderId;
    }

    /**
     * Used to create Workflow Id
     *
     * @param workFlowName Name of WorkFlow against it workFlowID will be created
     * @return WorkFlowID
     */
    public String getWorkFlowIdForWorkFlow(String workFlowName) {
        // Uses this entity's orderId and arrivalCount, not its id: with orderId "42" and
        // arrivalCount 2, "Install" gives "42Install2".
        return this.orderId + workFlowName + arrivalCount;
    }

    /* Accessors that Realm's bytecode step adds to model classes; the app calls them. */
    public int realmGet$arrivalCount() { return arrivalCount; }
    public Date realmGet$attemptTime() { return attemptTime; }
    public void realmSet$attemptTime(Date value) { attemptTime = value; }
    public String realmGet$id() { return id; }
    public Boolean realmGet$isComplete() { return isComplete; }
    public void realmSet$isComplete(Boolean value) { isComplete = value; }
    public Boolean realmGet$isParent() { return isParent; }
    public void realmSet$isParent(Boolean value) { isParent = value; }
    public String realmGet$orderId() { return orderId; }
    public int realmGet$uploadState() { return uploadState; }
    public void realmSet$uploadState(int value) { uploadState = value; }
    public String realmGet$workFlowData() { return workFlowData; }
    public void realmSet$workFlowData(String value) { workFlowData = value; }
    public String realmGet$workFlowName() { return workFlowName; }
    public void realmSet$workFlowName(String value) { workFlowName = value; }
}
