/*
 * Custom vertical header for the safety workflow screen: it inflates a layout with two spinners
 * and several yes/no radio groups, and passes user choices to a TopSectionViewListener. The host
 * should call setHeightSelectionListener, setOrderGroupInB and setOrderIndex before setFsoList and
 * setLinkingData, because those later calls read the stored listener, group and index.
 * setLinkingData loads today's linkable safety workflows from WorkFlowRepository and fills the
 * link spinner through setTodayAvailableLink. It then shows or hides sections depending on the
 * link type. A selection in the link spinner then reparents the current order's workflow (type 2)
 * or links it to a parent (type 3).
 */
package com.raltavia.oasis.view.custom.safety;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.adapters.LinkFsoListAdapter;
import com.raltavia.oasis.adapters.SafetyFsoListAdapter;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.model.outbound.pojo.workflow.LinkingOrderInfo;
import com.raltavia.oasis.model.outbound.pojo.workflow.SafetyData;
import com.raltavia.oasis.repository.WorkFlowRepository;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.GsonUtil;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.WorkFlowEntityAndOrderInB;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SafetyTopSectionView extends LinearLayout {
    private OrderGroupInB mOrderGroupInB;
    /**
     * Position of the current order in both the FSO spinner and
     * mTotalAvailableWorkFlowEnityInfoList; it stays -1 until setOrderIndex is called.
     */
    private int mSelectedOrderIndex = -1;
    private TopSectionViewListener mTopSectionViewListener;
    private LinearLayout mWorkAtHeightLayout;
    private LinearLayout mLinkedChildMessageContainer;
    private TextView mLinkedChildMsgTxt;
    private RadioGroup mSafetyModifyRadioGroup;
    private RadioGroup mChildSafetyRadioGroup;
    private RadioGroup mAlreadyAvailableLinkQuestionRadioGroup;
    private RadioButton mWorkAtHeightRadioNo;
    private RadioButton mWorkAtHeightRadioYes;
    private RadioGroup mWorkAtHeightRadioGroup;
    /**
     * Link-spinner position of the saved parent for link type 2, or -1 when getSelectedIndex finds
     * no entry matching on both order id and arrival count.
     */
    private int mCurrentParentIndex;
    private RealmResults<WorkFlowEntity> mTodayAvailableLink;
    private Context mContext;
    private SafetyFsoListAdapter safetyFsoListAdapter;
    private RadioButton mSafetyModifyNoRadioBtn;
    RadioButton mAlreadyAvailableLinkQuestionNoRadioBtn;
    private LinearLayout mPrevSavedLinkDropDownContainer;
    private LinearLayout mLinkConfirmationForPrevSavedLinkLayout;
    private RadioButton mChildSafetyNoRadioBtn;
    /**
     * Link mode set by setLinkingData: 1 and 2 return early there, and every other value, 3
     * included, reaches the already-linked check; the link spinner acts only on 2 and 3.
     */
    private int mLinkType;
    private SafetyData mSelectedSafetyData;
    /**
     * Saved safety workflows, searched by order id to find the entity for the currently selected
     * order.
     */
    private RealmResults<WorkFlowEntity> mInProgressSafetyWorkFlowList;
    /**
     * Orders behind the FSO spinner; indexed with mSelectedOrderIndex to get the current order id.
     */
    private List<WorkFlowEntityAndOrderInB> mTotalAvailableWorkFlowEnityInfoList;
    private Spinner mFsoSpinner;
    private Spinner mLinkSpinner;

    public SafetyTopSectionView(Context context) {
        super(context);
        init(context);
    }

    public SafetyTopSectionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SafetyTopSectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SafetyTopSectionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * All four constructors call this. It inflates the header layout, caches child views, wires
     * listeners and adds the inflated tree as a child. Inflating with a null root means the
     * layout's own root params are ignored, so addView gives it LinearLayout defaults.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // inflate and link the view
        View layoutView = inflater.inflate(R.layout.layout_safety_drop_down_header_view, null);
        mFsoSpinner = (Spinner) layoutView.findViewById(R.id.fso_spinner);
        mLinkSpinner = (Spinner) layoutView.findViewById(R.id.link_spinner);
        mSafetyModifyNoRadioBtn = (RadioButton) layoutView.findViewById(R.id.safety_modify_no_radio_btn);
        mChildSafetyNoRadioBtn = (RadioButton) layoutView.findViewById(R.id.child_safety_no_radio_btn);
        mWorkAtHeightRadioGroup = (RadioGroup) layoutView.findViewById(R.id.work_at_height_radio_group);
        mWorkAtHeightRadioYes = (RadioButton) layoutView.findViewById(R.id.work_at_height_yes_radio_btn);
        mWorkAtHeightRadioNo = (RadioButton) layoutView.findViewById(R.id.work_at_height_no_radio_btn);
        mAlreadyAvailableLinkQuestionNoRadioBtn = (RadioButton) layoutView.findViewById(R.id.already_available_link_question_no_radio_btn);
        mWorkAtHeightLayout = (LinearLayout) layoutView.findViewById(R.id.work_at_height_layout);
        mLinkedChildMessageContainer = (LinearLayout) layoutView.findViewById(R.id.linked_child_msg_container);
        mLinkedChildMsgTxt = (TextView) layoutView.findViewById(R.id.linked_child_msg_txt);
        mSafetyModifyRadioGroup = (RadioGroup) layoutView.findViewById(R.id.safety_modify_radio_group);
        mChildSafetyRadioGroup = (RadioGroup) layoutView.findViewById(R.id.child_safety_radio_group);
        mAlreadyAvailableLinkQuestionRadioGroup = (RadioGroup) layoutView.findViewById(R.id.already_available_link_question_radio_group);
        mPrevSavedLinkDropDownContainer = (LinearLayout) layoutView.findViewById(R.id.prev_saved_link_container);
        mLinkConfirmationForPrevSavedLinkLayout = (LinearLayout) layoutView.findViewById(R.id.already_available_link_question_container_layout);
        //set listener
        mWorkAtHeightRadioYes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton button = (RadioButton) v;
                handleWorkAtHeight(true);
            }
        });

        mWorkAtHeightRadioNo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleWorkAtHeight(false);
            }
        });

        // Only the yes answer reaches the listener; checking no, including from
        // selectParentSafetyNo, fires this callback but does nothing.
        mSafetyModifyRadioGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            if (radioGroup.getId() == R.id.safety_modify_radio_group) {
                if (checkedId == R.id.safety_modify_yes_radio_btn) {
                    mTopSectionViewListener.modifyParentSafetyData();
                }
            }
        });

        mChildSafetyRadioGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            if (radioGroup.getId() == R.id.child_safety_radio_group) {
                if (checkedId == R.id.child_safety_yes_radio_btn) {
                    mTopSectionViewListener.modifyChildSafetyData();
                }
            }
        });

        // Yes opens a confirmation dialog. Confirming hides the question, shows the link drop-down
        // and checks the child-safety no button. Declining re-checks no so the group does not stay
        // on yes.
        mAlreadyAvailableLinkQuestionRadioGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            if (radioGroup.getId() == R.id.already_available_link_question_radio_group) {
                if (checkedId == R.id.already_available_link_question_yes_radio_btn) {
                    DialogInfo dialogInfo = new DialogInfo();
                    dialogInfo.action = 1000;
                    dialogInfo.resTitle = R.string.alert;
                    dialogInfo.resMessage = R.string.msg_relinking_to_other_safety;
                    dialogInfo.resPosButtonText = R.string.yes;
                    dialogInfo.resNegButtonText = R.string.no;
                    dialogInfo.posClickListener = new DialogUtil.AlertButtonClickListener() {
                        @Override
                        public void onClick() {
                            mLinkConfirmationForPrevSavedLinkLayout.setVisibility(GONE);
                            mPrevSavedLinkDropDownContainer.setVisibility(VISIBLE);
                            mChildSafetyNoRadioBtn.setChecked(true);
                        }
                    };
                    dialogInfo.negClickListener = new DialogUtil.AlertButtonClickListener() {
                        @Override
                        public void onClick() {
                            mAlreadyAvailableLinkQuestionNoRadioBtn.setChecked(true);
                        }
                    };
                    DialogUtil dialogUtil = new DialogUtil();
                    dialogUtil.showAlertDialog(mContext, dialogInfo);
                }
            }
        });
        addView(layoutView);
    }

    private void handleWorkAtHeight(boolean workAtHeight) {
        mTopSectionViewListener.onHeightSelected(workAtHeight);
    }

    /**
     * Stores both lists for later lookups. For TYPE_NEP_ENT groups the FSO spinner gets no
     * adapter, which matches setOrderGroupInB hiding it for that type.
     */
    public void setFsoList(List<WorkFlowEntityAndOrderInB> totalAvailableWorkFlowList, RealmResults<WorkFlowEntity> inProgressSafetyWorkFlowList, OrderGroupInB orderGroupInB) {
        this.mTotalAvailableWorkFlowEnityInfoList = totalAvailableWorkFlowList;
        mInProgressSafetyWorkFlowList = inProgressSafetyWorkFlowList;
        if (orderGroupInB.groupType != OrderGroupInB.TYPE_NEP_ENT) {
            setFsoSpinnerAdapter();
        }
    }

    /**
     * Builds a new adapter on each call and restores the selection to mSelectedOrderIndex, so
     * setOrderIndex must run first.
     */
    private void setFsoSpinnerAdapter() {
        Timber.d("setFsoSpinnerAdapter " + mSelectedOrderIndex);
        safetyFsoListAdapter = new SafetyFsoListAdapter(mContext, mTotalAvailableWorkFlowEnityInfoList, mInProgressSafetyWorkFlowList);
        mFsoSpinner.setAdapter(safetyFsoListAdapter);
        mFsoSpinner.setSelection(mSelectedOrderIndex);
        mFsoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner can report the position it already holds after the adapter and
                // selection are set; this check keeps that from counting as a new order choice.
                // Example: with mSelectedOrderIndex 2, a callback for position 2 is ignored, while
                // position 0 calls onSelectOrder(0).
                if (mSelectedOrderIndex != i) {
                    mTopSectionViewListener.onSelectOrder(i);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * The results are stored even when null or empty, but then the link spinner gets neither a new
     * adapter nor a listener.
     */
    public void setTodayAvailableLink(final RealmResults<WorkFlowEntity> todayAvailableLink) {
        mTodayAvailableLink = todayAvailableLink;
        if (FormatUtil.isNullOrEmpty(mTodayAvailableLink)) {
            return;
        }
        mLinkSpinner.setAdapter(new LinkFsoListAdapter(mContext, todayAvailableLink));
        // select the currently saved parent
        if (mLinkType == 2) {
            mCurrentParentIndex = getSelectedIndex(mSelectedSafetyData.getParentLink(), todayAvailableLink);
            mLinkSpinner.setSelection(mCurrentParentIndex);
        }
        mLinkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the current child's saved safety JSON to get its present parent, and calls
                // changeParent only when the chosen entry differs in order id or arrival count.
                // This also absorbs the callback caused by preselecting the saved parent. Example:
                // saved parent order A with arrival count 1; choosing A with count 2 counts as a
                // new parent.
                if (mLinkType == 2) {
                    // check if there is a previous parent
                    WorkFlowEntity selectedParent = todayAvailableLink.get(i);
                    String orderId = mTotalAvailableWorkFlowEnityInfoList.get(mSelectedOrderIndex).getOrderId();
                    WorkFlowEntity currentChildWorkFlowEntity = getWorkFlowByOrderId(mInProgressSafetyWorkFlowList, orderId);
                    SafetyData safetyData = GsonUtil.getInstance().gson.fromJson(currentChildWorkFlowEntity.realmGet$workFlowData(), SafetyData.class);
                    LinkingOrderInfo parentLinkingOrderInfo = safetyData.getParentLink();
                    String previousParentOrderId = parentLinkingOrderInfo.getOrderId();
                    Timber.d("existing parent order id " + previousParentOrderId + " new parent order id " + selectedParent.realmGet$orderId());
                    Timber.d("existing parent arrivalcount " + parentLinkingOrderInfo.getArrivalCount() + " new parent arrivalcount " + selectedParent.realmGet$arrivalCount());
                    if (previousParentOrderId.equals(selectedParent.realmGet$orderId()) && parentLinkingOrderInfo.getArrivalCount() == selectedParent.realmGet$arrivalCount()) {
                        Timber.d("= = = = = = = = SAME PARENT Found SO NO REPARENTING!!! = = = = = ");
                    } else {
                        // The old parent must be found in today's list by both order id and
                        // arrival count; if it is not, the change is dropped and the listener
                        // hears nothing.
                        WorkFlowEntity existingParentWorkFlowEntity = getWorkFlowByOrderId(todayAvailableLink, parentLinkingOrderInfo);
                        if (existingParentWorkFlowEntity == null) {
                            Timber.d("existing parent is not in today's link list");
                            return;
                        }
                        System.out.println("change parent oldParent orderId -->" + existingParentWorkFlowEntity.realmGet$orderId() + " newParent " + selectedParent.realmGet$orderId());
                        mTopSectionViewListener.changeParent(currentChildWorkFlowEntity, existingParentWorkFlowEntity, selectedParent);
                        // Redraws the FSO spinner rows after changeParent returns.
                        safetyFsoListAdapter.notifyDataSetChanged();
                    }
                } else if (mLinkType == 3) {
                    WorkFlowEntity selectedParent = todayAvailableLink.get(i);
                    String orderId = mTotalAvailableWorkFlowEnityInfoList.get(mSelectedOrderIndex).getOrderId();
                    WorkFlowEntity currentChild = getWorkFlowByOrderId(mInProgressSafetyWorkFlowList, orderId);
                    mTopSectionViewListener.linkToParent(currentChild, selectedParent);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    /**
     * Linear search returning the first entity whose order id equals the given id, ignoring
     * arrival count; it returns null for a null or empty list or when nothing matches.
     */
    private WorkFlowEntity getWorkFlowByOrderId(RealmResults<WorkFlowEntity> inProgressSafetyWorkFlowList, String previousParentOrderId) {
        if (FormatUtil.isNullOrEmpty(inProgressSafetyWorkFlowList)) {
            return null;
        }
        for (int i = 0; i < inProgressSafetyWorkFlowList.size(); i++) {
            WorkFlowEntity workFlowEntity = inProgressSafetyWorkFlowList.get(i);
            if (workFlowEntity.realmGet$orderId().equals(previousParentOrderId)) {
                return workFlowEntity;
            }
        }
        return null;
    }

    /**
     * Works like the overload above but also requires the arrival count to match, so entries that
     * share an order id but differ in arrival count are told apart.
     */
    private WorkFlowEntity getWorkFlowByOrderId(RealmResults<WorkFlowEntity> inProgressSafetyWorkFlowList, LinkingOrderInfo parentLinkingOrderInfo) {
        if (FormatUtil.isNullOrEmpty(inProgressSafetyWorkFlowList)) {
            return null;
        }
        for (int i = 0; i < inProgressSafetyWorkFlowList.size(); i++) {
            WorkFlowEntity workFlowEntity = inProgressSafetyWorkFlowList.get(i);
            if (workFlowEntity.realmGet$orderId().equals(parentLinkingOrderInfo.getOrderId())
                    && workFlowEntity.realmGet$arrivalCount() == parentLinkingOrderInfo.getArrivalCount()) {
                return workFlowEntity;
            }
        }
        return null;
    }

    /**
     * Returns the first position whose order id and arrival count both match parentLink, or -1
     * when none does. Entries are read from mTodayAvailableLink, which setTodayAvailableLink
     * assigns to the same results just before calling here.
     */
    private int getSelectedIndex(LinkingOrderInfo parentLink, RealmResults<WorkFlowEntity> todayAvailableLink) {
        for (int i = 0; i < todayAvailableLink.size(); i++) {
            if (parentLink.getOrderId().equals(mTodayAvailableLink.get(i).realmGet$orderId())
                    && parentLink.getArrivalCount() == mTodayAvailableLink.get(i).realmGet$arrivalCount()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Must be called before setLinkingData, which reads mOrderGroupInB.
     */
    public void setOrderGroupInB(OrderGroupInB orderGroupInB) {
        this.mOrderGroupInB = orderGroupInB;
        if (mOrderGroupInB.groupType == OrderGroupInB.TYPE_NEP_ENT) {
            mFsoSpinner.setVisibility(GONE);
        } else {
            mFsoSpinner.setVisibility(VISIBLE);
        }
    }

    /**
     * This one listener receives every TopSectionViewListener callback, not only the height
     * choice. The click and check handlers call it directly, so it must be set before the user
     * interacts.
     */
    public void setHeightSelectionListener(TopSectionViewListener topSectionViewListener) {
        mTopSectionViewListener = topSectionViewListener;
    }

    public void setOrderIndex(int index) {
        this.mSelectedOrderIndex = index;
    }

    /**
     * Returns at once for TYPE_NEP_ENT groups. Otherwise it loads today's SAFETY links for the
     * group and hides all optional sections, leaving the height section shown. Type 1 may show the
     * linked-child hint. Type 2 shows the link drop-down and hides the height section. Any other
     * type shows the already-linked question when a saved workflow exists for the current order.
     */
    public void setLinkingData(int linkType, SafetyData selectedSafetyData) {
        if (mOrderGroupInB.groupType == OrderGroupInB.TYPE_NEP_ENT) {
            return;
        }
        // Both are stored before setTodayAvailableLink, which reads them to preselect the saved
        // parent.
        this.mSelectedSafetyData = selectedSafetyData;
        this.mLinkType = linkType;
        WorkFlowRepository workFlowRepository = WorkFlowRepository.getInstance();
        RealmResults<WorkFlowEntity> todayAvailableLink = workFlowRepository.getTodayLinkWorkFlowList(mOrderGroupInB, "SAFETY");
        setTodayAvailableLink(todayAvailableLink);
        mLinkedChildMessageContainer.setVisibility(GONE);
        mPrevSavedLinkDropDownContainer.setVisibility(GONE);
        mLinkConfirmationForPrevSavedLinkLayout.setVisibility(GONE);
        mWorkAtHeightLayout.setVisibility(VISIBLE);
        if (mLinkType == 1) {
            ArrayList<LinkingOrderInfo> childList = mSelectedSafetyData.getLinkedChildList();
            // Example: two of today's links and an empty child list show the hint, while a single
            // link or any saved child keeps it hidden.
            if (todayAvailableLink != null && todayAvailableLink.size() > 1 && FormatUtil.isNullOrEmpty(childList)) {
                mLinkedChildMessageContainer.setVisibility(VISIBLE);
            }
            return;
        } else if (2 == mLinkType) {
            mPrevSavedLinkDropDownContainer.setVisibility(VISIBLE);
            mWorkAtHeightLayout.setVisibility(GONE);
            return;
        }

        if (FormatUtil.isNullOrEmpty(todayAvailableLink)) {
            mPrevSavedLinkDropDownContainer.setVisibility(GONE);
        } else {
            //check if the current safety is linked
            String orderId = mTotalAvailableWorkFlowEnityInfoList.get(mSelectedOrderIndex).getOrderId();
            // Indexes the stored order list with mSelectedOrderIndex, so setOrderIndex and
            // setFsoList must have run.
            WorkFlowEntity currentSelectedWorkFlowEntity = getWorkFlowByOrderId(mInProgressSafetyWorkFlowList, orderId);
            if (currentSelectedWorkFlowEntity != null) {
                // The question starts on no, which the group's listener ignores; only a later yes
                // tap reaches the relinking dialog.
                mAlreadyAvailableLinkQuestionNoRadioBtn.setChecked(true);
                mLinkConfirmationForPrevSavedLinkLayout.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Builds a message listing each linked child's FSO id, separated by " ,", and shows it; with
     * no children it returns without changing the view. Example: ids 11 and 12 give "...FSO# 11
     * ,12".
     */
    private void handleParentDisplay(SafetyData safetyData) {
        ArrayList<LinkingOrderInfo> childList = safetyData.getLinkedChildList();
        StringBuilder msg = new StringBuilder();
        if (FormatUtil.isNullOrEmpty(childList)) {
            return;
        }
        msg.append("Safety has been saved and linked to FSO# ");
        for (int i = 0; i < childList.size(); i++) {
            if (i == 0) {
                msg.append(childList.get(i).getFsoId());
            } else {
                msg.append(" ,");
                msg.append(childList.get(i).getFsoId());
            }
        }
        mLinkedChildMsgTxt.setText(msg);
        mLinkedChildMessageContainer.setVisibility(VISIBLE);
    }

    /**
     * Checking no from code fires the group's checked-change listener, which ignores no, so no
     * callback follows.
     */
    public void selectParentSafetyNo() {
        mSafetyModifyNoRadioBtn.setChecked(true);
    }

    /**
     * As with the parent group, checking no here fires the listener, which does nothing for no.
     */
    public void selectChildSafetyNo() {
        mChildSafetyNoRadioBtn.setChecked(true);
    }

    /**
     * RadioGroup.check does not trigger the yes/no click listeners, so onHeightSelected is not
     * called back.
     */
    public void setWorkAtHeightChecked(boolean isWorkAtHeight) {
        if (isWorkAtHeight) {
            mWorkAtHeightRadioGroup.check(R.id.work_at_height_yes_radio_btn);
        } else {
            mWorkAtHeightRadioGroup.check(R.id.work_at_height_no_radio_btn);
        }
    }

    /**
     * Host callbacks. changeParent gets the child's workflow, its current parent and the chosen
     * one. linkToParent gets the child and the chosen parent. onSelectOrder gets the FSO spinner
     * position.
     */
    public interface TopSectionViewListener {
        void onHeightSelected(boolean isWorkAtHeight);

        void modifyParentSafetyData();

        void modifyChildSafetyData();

        void changeParent(WorkFlowEntity oldChild, WorkFlowEntity oldParent, WorkFlowEntity newParent);

        void linkToParent(WorkFlowEntity safetyWorkFlowEntity, WorkFlowEntity parentWorkFlowEntity);

        void onSelectOrder(int position);
    }
}
