/*
 * Shows a safety questionnaire as one RecyclerView list, where each SafetyListItem's view type
 * picks a row holder: a top section, sub-headers, an expand/collapse-all row, select-all rows, and
 * radio, checkbox, multi-checkbox, text, date, time, read-only and signature questions. Each row
 * is bound from its item's QuestionInB. Each answer edit writes the new value into that
 * QuestionInB and hands it to the fragment-scoped SafetyVM through saveSafetyData. Row positions
 * are stored as view ids at bind time, and listeners index mSafetyListItemList with them. Header,
 * expand/collapse, signature and order-selection events are forwarded to the owning fragment or to
 * SafetyAdapterListener. The adapter keeps no copy of the list and edits the items in place.
 */
package com.raltavia.oasis.adapters;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.QuestionInB;
import com.raltavia.oasis.model.outbound.database.WorkFlowEntity;
import com.raltavia.oasis.model.outbound.pojo.workflow.SafetyData;
import com.raltavia.oasis.model.outbound.pojo.workflow.SignatureData;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.FileUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.SafetyHeaderViewInfo;
import com.raltavia.oasis.utilities.pojo.SafetyListItem;
import com.raltavia.oasis.utilities.pojo.WorkFlowEntityAndOrderInB;
import com.raltavia.oasis.view.SafetyFragment;
import com.raltavia.oasis.view.SignatureDisplayActivity;
import com.raltavia.oasis.view.WebViewActivity;
import com.raltavia.oasis.view.custom.safety.ExpandCollapseListItemView;
import com.raltavia.oasis.view.custom.safety.QuesDateView;
import com.raltavia.oasis.view.custom.safety.QuesMultiCheckboxView;
import com.raltavia.oasis.view.custom.safety.QuesRadioView;
import com.raltavia.oasis.view.custom.safety.QuesReadOnlyView;
import com.raltavia.oasis.view.custom.safety.QuesSignatureView;
import com.raltavia.oasis.view.custom.safety.QuesSingleCheckboxView;
import com.raltavia.oasis.view.custom.safety.QuesSmallNoteView;
import com.raltavia.oasis.view.custom.safety.QuesTimeView;
import com.raltavia.oasis.view.custom.safety.SafetyHeaderView;
import com.raltavia.oasis.view.custom.safety.SafetyTopSectionView;
import com.raltavia.oasis.viewmodel.SafetyVM;

import io.realm.RealmResults;

import java.util.ArrayList;

import timber.log.Timber;

public class SafetyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callbacks that rows cannot handle alone. The two signature methods receive the row position
     * that was stored as the view id, and onSelectOrder receives the order index chosen in the top
     * section.
     */
    public interface SafetyAdapterListener {
        void openCaptureSignatureActivity(int id);

        void removeSignature(int id);

        void onSelectOrder(int orderIndex);
    }

    /**
     * These are the row view types returned by SafetyListItem.getViewType(). onCreateViewHolder
     * turns any value not matched there, including SUB_HEADER and SUB_FOOTER, into a
     * SubHeaderViewHolder.
     */
    private static final int TYPE_SAFETY_SUB_HEADER = 0;
    private static final int TYPE_SAFETY_SUB_FOOTER = 1;
    private static final int TYPE_SAFETY_RADIO = 3;
    private static final int TYPE_SAFETY_SMALL_NOTE = 4;
    private static final int TYPE_SAFETY_CHECK_BOX = 5;
    private static final int TYPE_SAFETY_READ_ONLY = 6;
    private static final int TYPE_SAFETY_DATE = 7;
    private static final int TYPE_SAFETY_TIME = 8;
    private static final int TYPE_SAFETY_SIGNATURE = 9;
    private static final int TYPE_SAFETY_REMAINING_CHARACTER_SPAN = 10;
    private static final int TYPE_SAFETY_SELECT_ALL_ROW = 11;
    private static final int TYPE_SAFETY_TOP_HEADER_ROW = 12;
    private static final int TYPE_SAFETY_EXPAND_COLLAPSE_ALL_ROW = 13;
    private static final int TYPE_SAFETY_MULTI_CHECK_BOX = 14;
    private static final int TYPE_SAFETY_EMPTY_VIEW = 15;

    /**
     * This is the hosting fragment's activity. It inflates rows and starts the web-view and
     * signature-display activities.
     */
    private Context mContext;
    /**
     * The list of rows, held by reference and never copied. Every callback indexes into it by the
     * position captured at bind time, so the list must not change between a bind and the callbacks
     * that follow it unless the adapter is notified.
     */
    private ArrayList<SafetyListItem> mSafetyListItemList;
    private int mGroupType;
    private int mLinkType;
    private SafetyAdapterListener mSafetyAdapterListener;
    private SafetyHeaderView.OnSafetyHeaderClickListener mSafetyHeaderClickListener;
    private ExpandCollapseListItemView.SafetyExpandCollapseClickListener mSafetyExpandCollapseClickListener;

    /**
     * Taken from the view model at construction. The top section uses it as its order list, and
     * the search button reads entry 0 of it.
     */
    private ArrayList<WorkFlowEntityAndOrderInB> mTotalAvailableWorkFlowEnityInfoList;
    private RealmResults<WorkFlowEntity> mInProgressSafetyWorkFlowList;
    /**
     * Shared between the top-section holder and the work-at-height handler. setTopSectionData
     * re-reads it from the view model before each use.
     */
    private SafetyData mSafetyData;

    private SafetyVM mSafetyVM;
    /**
     * The order currently shown in the top section. It starts at the view model's parent index and
     * is replaced when the user picks another order.
     */
    private int mSelectedOrderIndex = 0;

    /**
     * Every question row passes this value to setLock. It is set to true here, in the constructor,
     * in update() and in updateSafetyLock(), and nothing sets it to anything else.
     */
    private boolean isSafetyEnabled = true;

    /**
     * Must be called before any signature or order-selection event fires, because those handlers
     * call this listener without a null check.
     */
    public void setSafetyAdapterListener(SafetyAdapterListener safetyAdapterListener) {
        mSafetyAdapterListener = safetyAdapterListener;
    }

    /**
     * The fragment doubles as the header-click and expand/collapse listener, so it must implement
     * both interfaces. ViewModelProviders.of(fragment) returns the same SafetyVM instance the
     * fragment itself gets, so the view model state is shared with it.
     */
    public SafetyAdapter(SafetyFragment safetyFragment, int groupType, ArrayList<SafetyListItem> safetyListItems) {
        mContext = safetyFragment.getActivity();
        mSafetyHeaderClickListener = safetyFragment;
        mSafetyExpandCollapseClickListener = safetyFragment;
        mSafetyListItemList = safetyListItems;
        // Get the ViewModel.
        mSafetyVM = ViewModelProviders.of(safetyFragment).get(SafetyVM.class);
        // The two work-flow lists and the SafetyData are fetched once here. Only mSafetyData is
        // refreshed later, in setTopSectionData, so the two lists stay as they were when the
        // adapter was built.
        mTotalAvailableWorkFlowEnityInfoList = mSafetyVM.getInProgressWorkFlowList();
        mInProgressSafetyWorkFlowList = mSafetyVM.getInProgressSafetyWorkFlowList();
        mSafetyData = mSafetyVM.getSafetyData();
        mGroupType = groupType;
        mLinkType = mSafetyVM.getLinkType();
        isSafetyEnabled = true;
        mSelectedOrderIndex = mSafetyVM.getParentIndexIfAny();
    }

    /**
     * Swaps in a new row list and rebinds every row. The link type is re-read first so the top
     * section binds with the view model's current value.
     */
    public void update(ArrayList<SafetyListItem> qlist) {
        mLinkType = mSafetyVM.getLinkType();
        isSafetyEnabled = true;
        mSafetyListItemList = qlist;
        notifyDataSetChanged();
    }

    /**
     * Rebinds all rows without changing the list. The top-section dialog handlers call it after
     * modifySafety so every row reflects the new state.
     */
    public void updateSafetyLock() {
        mLinkType = mSafetyVM.getLinkType();
        isSafetyEnabled = true;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Rows that share a layout also share a holder. Select-all rows reuse the radio layout,
        // and remaining-character rows reuse the small-note layout. The default branch passes the
        // adapter's header listener into the sub-header holder.
        switch (type) {
            case TYPE_SAFETY_RADIO:
            case TYPE_SAFETY_SELECT_ALL_ROW:
                return new RadioViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_safety_radio, viewGroup, false));
            case TYPE_SAFETY_SMALL_NOTE:
            case TYPE_SAFETY_REMAINING_CHARACTER_SPAN:
                return new SmallNoteViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_safety_small_note, viewGroup, false));
            case TYPE_SAFETY_CHECK_BOX:
                return new CheckboxViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_safety_check_box, viewGroup, false));
            case TYPE_SAFETY_READ_ONLY:
                return new ReadOnlyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_safety_read_only, viewGroup, false));
            case TYPE_SAFETY_DATE:
                return new DateViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_safety_date, viewGroup, false));
            case TYPE_SAFETY_TIME:
                return new TimeViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_safety_time, viewGroup, false));
            case TYPE_SAFETY_SIGNATURE:
                return new SignatureViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_safety_signature, viewGroup, false));
            case TYPE_SAFETY_TOP_HEADER_ROW:
                return new TopSectionViewViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_safety_top_section_view, viewGroup, false));
            case TYPE_SAFETY_EXPAND_COLLAPSE_ALL_ROW:
                return new ExpandCollapseAllViewViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_safety_expand_collapse_all, viewGroup, false));
            case TYPE_SAFETY_MULTI_CHECK_BOX:
                return new MultiCheckboxViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_safety_multi_check_box, viewGroup, false));
            case TYPE_SAFETY_EMPTY_VIEW:
                return new EmptyViewViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_safety_empty, viewGroup, false));
            default:
                return new SubHeaderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_safety_sub_header, viewGroup, false), mSafetyHeaderClickListener);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The branch is chosen by the holder's own view type, so it always agrees with the holder
        // created in onCreateViewHolder. Expand/collapse-all and empty rows have no per-item data
        // and are left unbound. Question rows bind the QuestionInB plus the position, and the
        // holder stores that position as its view id.
        switch (holder.getItemViewType()) {
            case TYPE_SAFETY_SUB_HEADER:
            case TYPE_SAFETY_SUB_FOOTER:
                SubHeaderViewHolder subHeaderViewHolder = (SubHeaderViewHolder) holder;
                subHeaderViewHolder.bind(mSafetyListItemList.get(position));
                break;
            case TYPE_SAFETY_TOP_HEADER_ROW:
                TopSectionViewViewHolder topSectionViewViewHolder = (TopSectionViewViewHolder) holder;
                topSectionViewViewHolder.setTopSectionData();
                break;
            case TYPE_SAFETY_EXPAND_COLLAPSE_ALL_ROW:
                break;
            case TYPE_SAFETY_RADIO:
                RadioViewHolder radioViewHolder = (RadioViewHolder) holder;
                radioViewHolder.bind(mSafetyListItemList.get(position).getSafetyQuestionViewInfo().safetyQuestionInB, position);
                break;
            case TYPE_SAFETY_SELECT_ALL_ROW:
                RadioViewHolder radioViewHolderAll = (RadioViewHolder) holder;
                // Select-all rows bind the whole SafetyListItem, because their values and answer
                // come from getSelectAllViewInfo() and not from a question.
                radioViewHolderAll.bind(mSafetyListItemList.get(position), position);
                break;
            case TYPE_SAFETY_SMALL_NOTE:
            case TYPE_SAFETY_REMAINING_CHARACTER_SPAN:
                SmallNoteViewHolder smallNoteViewHolder = (SmallNoteViewHolder) holder;
                smallNoteViewHolder.bind(mSafetyListItemList.get(position).getSafetyQuestionViewInfo().safetyQuestionInB, position);
                break;
            case TYPE_SAFETY_CHECK_BOX:
                CheckboxViewHolder checkboxViewHolder = (CheckboxViewHolder) holder;
                checkboxViewHolder.bind(mSafetyListItemList.get(position).getSafetyQuestionViewInfo().safetyQuestionInB, position);
                break;
            case TYPE_SAFETY_READ_ONLY:
                ReadOnlyViewHolder readOnlyViewHolder = (ReadOnlyViewHolder) holder;
                readOnlyViewHolder.bind(mSafetyListItemList.get(position).getSafetyQuestionViewInfo().safetyQuestionInB);
                break;
            case TYPE_SAFETY_DATE:
                DateViewHolder dateViewHolder = (DateViewHolder) holder;
                dateViewHolder.bind(mSafetyListItemList.get(position).getSafetyQuestionViewInfo().safetyQuestionInB, position);
                break;
            case TYPE_SAFETY_TIME:
                TimeViewHolder timeViewHolder = (TimeViewHolder) holder;
                timeViewHolder.bind(mSafetyListItemList.get(position).getSafetyQuestionViewInfo().safetyQuestionInB, position);
                break;
            case TYPE_SAFETY_SIGNATURE:
                SignatureViewHolder signatureViewHolder = (SignatureViewHolder) holder;
                signatureViewHolder.bind(mSafetyListItemList.get(position).getSafetyQuestionViewInfo().safetyQuestionInB, position);
                break;
            case TYPE_SAFETY_MULTI_CHECK_BOX:
                MultiCheckboxViewHolder multiCheckboxViewHolder = (MultiCheckboxViewHolder) holder;
                multiCheckboxViewHolder.bind(mSafetyListItemList.get(position).getSafetyQuestionViewInfo().safetyQuestionInB, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The count always matches the current list, because update() replaces the list and
        // notifies in the same call.
        return mSafetyListItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The value comes straight from the item. It decides both the holder class built in
        // onCreateViewHolder and the branch taken in onBindViewHolder.
        return mSafetyListItemList.get(position).getViewType();
    }

    /**
     * Binds the header block that holds order selection, parent/child linking and the
     * work-at-height switch. It carries the view's callbacks to SafetyVM, to the adapter listener,
     * or to a confirmation dialog.
     */
    public class TopSectionViewViewHolder extends RecyclerView.ViewHolder implements SafetyTopSectionView.TopSectionViewListener {
        private SafetyTopSectionView mSafetyTopSectionView;

        public TopSectionViewViewHolder(View itemView) {
            super(itemView);

            mSafetyTopSectionView = itemView.findViewById(R.id.safety_top_section_header_view);
            mSafetyTopSectionView.setHeightSelectionListener(this);
        }

        /**
         * Each bind re-reads SafetyData and the order group from the view model, so the shown link
         * state and work-at-height box match the stored data. The selected order index is applied
         * first, before the order list is set.
         */
        public void setTopSectionData() {
            mSafetyTopSectionView.setOrderIndex(mSelectedOrderIndex);
            mSafetyTopSectionView.setFsoList(mTotalAvailableWorkFlowEnityInfoList, mInProgressSafetyWorkFlowList, mSafetyVM.getOrderGroupInB());
            mSafetyData = mSafetyVM.getSafetyData();
            mSafetyTopSectionView.setOrderGroupInB(mSafetyVM.getOrderGroupInB());
            mSafetyTopSectionView.setLinkingData(mSafetyVM.getLinkType(), mSafetyData);
            mSafetyTopSectionView.setWorkAtHeightChecked(mSafetyData.isWorkAtHeight());
        }

        /**
         * Returns early when the box already matches the stored flag, which avoids a save when
         * binding echoes the same value. Otherwise it sets the flag, saves with a null argument,
         * and lets the view model adjust the rows in mSafetyListItemList for the new state before
         * notifying about work-at-height questions.
         */
        @Override
        public void onHeightSelected(boolean isChecked) {
            if (mSafetyData.isWorkAtHeight() == isChecked) {
                return;
            }
            mSafetyData.setIsWorkAtHeight(isChecked);
            mSafetyVM.saveSafetyData(null);
            mSafetyVM.handleWorkAtHeightEnable(mSafetyListItemList, isChecked);
            mSafetyVM.notifyWorkAtHeightQues();
        }

        /**
         * The index is kept here so the next setTopSectionData restores the same selection when
         * the row is rebound.
         */
        @Override
        public void onSelectOrder(int orderIndex) {
            mSelectedOrderIndex = orderIndex;
            mSafetyAdapterListener.onSelectOrder(orderIndex);
        }


        @Override
        public void changeParent(WorkFlowEntity childWorkFlowEntity, WorkFlowEntity oldParentWorkFlowEntity, WorkFlowEntity newParentWorkFlowEntity) {
            mSafetyVM.changeParent(childWorkFlowEntity, oldParentWorkFlowEntity, newParentWorkFlowEntity);
        }

        @Override
        public void linkToParent(WorkFlowEntity childWorkFlowEntity, WorkFlowEntity parentWorkFlowEntity) {
            mSafetyVM.linkToParent(childWorkFlowEntity, parentWorkFlowEntity);
        }

        /**
         * Asks for confirmation before modifying parent safety data. Yes modifies and rebinds. No
         * only resets the view's parent choice with selectParentSafetyNo.
         */
        @Override
        public void modifyParentSafetyData() {
            DialogInfo dialogInfo = new DialogInfo();
            dialogInfo.action = 1000;
            dialogInfo.resTitle = R.string.alert;
            dialogInfo.resMessage = R.string.msg_modify_safety_delete_prev_sign;
            dialogInfo.resPosButtonText = R.string.yes;
            dialogInfo.posClickListener = () -> modifyParentSafetyDataYes();
            dialogInfo.resNegButtonText = R.string.no;
            dialogInfo.negClickListener = new DialogUtil.AlertButtonClickListener() {
                @Override
                public void onClick() {
                    mSafetyTopSectionView.selectParentSafetyNo();
                }
            };
            DialogUtil dialogUtil = new DialogUtil();
            dialogUtil.showDialog(mContext, dialogInfo);
        }

        /**
         * modifySafety runs before updateSafetyLock, so the rebind reads the link type that
         * modifySafety leaves in the view model.
         */
        private void modifyParentSafetyDataYes() {
            mSafetyVM.modifySafety();
            updateSafetyLock();
            mSafetyTopSectionView.selectParentSafetyNo();
        }

        /**
         * Unlike the parent case, this runs straight away with no confirmation dialog.
         */
        @Override
        public void modifyChildSafetyData() {
            mSafetyVM.modifySafety();
            updateSafetyLock();
            mSafetyTopSectionView.selectChildSafetyNo();
        }
    }

    /**
     * Has no bound data. It only forwards expand/collapse-all clicks to the fragment passed into
     * the adapter's constructor.
     */
    public class ExpandCollapseAllViewViewHolder extends RecyclerView.ViewHolder implements ExpandCollapseListItemView.SafetyExpandCollapseClickListener {
        private ExpandCollapseListItemView expandCollapseListItemView;

        public ExpandCollapseAllViewViewHolder(View itemView) {
            super(itemView);

            expandCollapseListItemView = itemView.findViewById(R.id.safety_expand_collapse_view);
            expandCollapseListItemView.setSafetyExpandCollapseClickListener(this);
        }

        @Override
        public void onSafetyExpandCollapseClicked(boolean isExpand) {
            mSafetyExpandCollapseClickListener.onSafetyExpandCollapseClicked(isExpand);
        }
    }

    /**
     * Serves both plain radio questions and select-all rows. The holder's view type decides which
     * bind overload is used and how a checked answer spreads through the group.
     */
    public class RadioViewHolder extends RecyclerView.ViewHolder implements QuesRadioView.SafetyRadioCheckedChangeListener {
        private QuesRadioView quesRadioView;

        public RadioViewHolder(View itemView) {
            super(itemView);

            quesRadioView = itemView.findViewById(R.id.safety_radio);
            quesRadioView.setSafetyRadioCheckedChangeListener(this);
        }

        /**
         * The position becomes the view id, and the radio view passes it back in
         * onSafetyRadioChecked. getReq() must hold an integer string, because Integer.parseInt
         * throws NumberFormatException on anything else.
         */
        public void bind(QuestionInB safetyQuestionInB, int position) {
            quesRadioView.setId(position);
            quesRadioView.setSwitchItem(safetyQuestionInB.getValue());
            quesRadioView.setMandatory(Integer.parseInt(safetyQuestionInB.getReq()));
            quesRadioView.setRadioDescTxt(safetyQuestionInB.getDesc());
            quesRadioView.setSelectedItem(safetyQuestionInB.getAnswer());
            quesRadioView.setLock(isSafetyEnabled);
        }

        public void bind(SafetyListItem safetyQuestionViewInfo, int position) {
            quesRadioView.setId(position);
            quesRadioView.setSwitchItem(safetyQuestionViewInfo.getSelectAllViewInfo().getValues());
            quesRadioView.setRadioDescTxt(safetyQuestionViewInfo.getSelectAllViewInfo().getDescriptionTxt());
            quesRadioView.setSelectedItem(safetyQuestionViewInfo.getSelectAllViewInfo().getAnswer());
            quesRadioView.setLock(isSafetyEnabled);
        }

        /**
         * For a question row, it saves the answer and then recomputes the group's select-all
         * value. For a select-all row, it stores the answer on the select-all info and copies it
         * to every radio question in the group that follows.
         */
        @Override
        public void onSafetyRadioChecked(String checkedItem, int position) {
            if (getItemViewType() == TYPE_SAFETY_RADIO) {
                SafetyListItem safetyQuestionViewInfo = mSafetyListItemList.get(position);
                QuestionInB safetyQuestionInB = safetyQuestionViewInfo.getSafetyQuestionViewInfo().safetyQuestionInB;
                safetyQuestionInB.setAnswer(checkedItem);
                mSafetyVM.saveSafetyData(safetyQuestionInB, safetyQuestionViewInfo, position);
                checkAllRadioButtonAndUpdateSelectAllValue(checkedItem, position);
            } else {
                int selectAllRadioButtonPosition = position;
                Timber.e("Postion " + position + "View Type " + mSafetyListItemList.get(selectAllRadioButtonPosition).getViewType());
                mSafetyListItemList.get(selectAllRadioButtonPosition).getSelectAllViewInfo().setAnswer(checkedItem);
                updateRadioButtonValues(checkedItem, selectAllRadioButtonPosition);
            }
        }

        /**
         * Searches backward, starting at position itself, for the nearest row that has select-all
         * info, and clears that row's answer. Then it walks forward through the rows of the same
         * group, compared case-insensitively, and skips non-RADIO questions. For example, with
         * select-all at 4 and radios at 5, 6 and 7: if 5 and 6 are already Yes and 7 is set to
         * Yes, the select-all gets Yes; if 6 is No, it stays null.
         */
        private void checkAllRadioButtonAndUpdateSelectAllValue(String answer, int position) {
            int selectALLPosition = -1;
            for (int i = position; i >= 0; i--) {
                if (mSafetyListItemList.get(i).getSelectAllViewInfo() != null) {
                    selectALLPosition = i;
                    mSafetyListItemList.get(i).getSelectAllViewInfo().setAnswer(null);
                    break;
                }
            }
            boolean isAllRadioButtonSelected = true;
            // walk every question of the group that follows the select-all row
            for (int i = selectALLPosition + 1; selectALLPosition != -1 && i < mSafetyListItemList.size(); i++) {
                if (mSafetyListItemList.get(i).getSafetyQuestionViewInfo() == null || !mSafetyListItemList.get(selectALLPosition).getSelectAllViewInfo().getGroupId().equalsIgnoreCase(mSafetyListItemList.get(i).getSafetyQuestionViewInfo().safetyQuestionInB.getGroup())) {
                    break;
                }
                if ((!mSafetyListItemList.get(i).getSafetyQuestionViewInfo().safetyQuestionInB.getType().equalsIgnoreCase("RADIO")) || (answer.equals(mSafetyListItemList.get(i).getSafetyQuestionViewInfo().safetyQuestionInB.getAnswer()))) {
                    continue;
                }
                isAllRadioButtonSelected = false;
                break;
            }
            // If no select-all row was found, selectALLPosition stays at -1 and nothing is marked.
            // The walk above is then skipped.
            if (isAllRadioButtonSelected && (selectALLPosition != -1)) {
                mSafetyListItemList.get(selectALLPosition).getSelectAllViewInfo().setAnswer(answer);
            }
            // The whole list is rebound, because the select-all row and the question row can be
            // far apart.
            SafetyAdapter.this.notifyDataSetChanged();
        }

        /**
         * position is the select-all row. The walk stops at the first row that has no question
         * info or whose group differs from the select-all group id. Each RADIO question in between
         * is set to checkedItem and saved one by one.
         */
        private void updateRadioButtonValues(String checkedItem, int position) {
            for (int i = position + 1; i < mSafetyListItemList.size(); i++) {
                if (mSafetyListItemList.get(i).getSafetyQuestionViewInfo() == null || !mSafetyListItemList.get(position).getSelectAllViewInfo().getGroupId().equalsIgnoreCase(mSafetyListItemList.get(i).getSafetyQuestionViewInfo().safetyQuestionInB.getGroup())) {
                    break;
                }
                if (mSafetyListItemList.get(i).getSafetyQuestionViewInfo().safetyQuestionInB.getType().equalsIgnoreCase("RADIO")) {
                    mSafetyListItemList.get(i).getSafetyQuestionViewInfo().safetyQuestionInB.setAnswer(checkedItem);
                    mSafetyVM.saveSafetyData(mSafetyListItemList.get(i).getSafetyQuestionViewInfo().safetyQuestionInB, mSafetyListItemList.get(i), i);
                }
            }
            SafetyAdapter.this.notifyDataSetChanged();
        }
    }

    public class CheckboxViewHolder extends RecyclerView.ViewHolder {
        private QuesSingleCheckboxView quesSingleCheckboxView;

        public CheckboxViewHolder(View itemView) {
            super(itemView);

            quesSingleCheckboxView = itemView.findViewById(R.id.safety_check_box);
            // A checked box is stored as the string "true" and an unchecked one as the empty
            // string. The early return skips a save when the stored answer already matches.
            quesSingleCheckboxView.setSafetyCheckboxListener(new QuesSingleCheckboxView.SafetyCheckboxListener() {
                @Override
                public void onSafetyChecked(boolean isChecked, int position) {
                    SafetyListItem safetyQuestionViewInfo = mSafetyListItemList.get(position);
                    QuestionInB safetyQuestionInB = safetyQuestionViewInfo.getSafetyQuestionViewInfo().safetyQuestionInB;

                    String changedAnswer = isChecked ? String.valueOf(isChecked) : "";

                    if (changedAnswer.equals(safetyQuestionInB.getAnswer())) {
                        return;
                    }

                    safetyQuestionInB.setAnswer(changedAnswer);
                    mSafetyVM.saveSafetyData(safetyQuestionInB, safetyQuestionViewInfo, position);
                }
            });
        }

        public void bind(QuestionInB safetyQuestionInB, int position) {
            quesSingleCheckboxView.setId(position);
            quesSingleCheckboxView.setMandatory(Integer.parseInt(safetyQuestionInB.getReq()));
            quesSingleCheckboxView.setCheckboxDescription(safetyQuestionInB.getDesc());
            // Any non-empty stored answer shows the box as checked, not only "true".
            quesSingleCheckboxView.setSafetyCheckbox(!FormatUtil.isNullOrEmpty(safetyQuestionInB.getAnswer()));
            quesSingleCheckboxView.setLock(isSafetyEnabled);
        }
    }

    public class MultiCheckboxViewHolder extends RecyclerView.ViewHolder {
        private QuesMultiCheckboxView quesMultiCheckboxView;

        public MultiCheckboxViewHolder(View itemView) {
            super(itemView);

            quesMultiCheckboxView = itemView.findViewById(R.id.safety_multi_check_box);
            // The view reports the whole answer string for the multi-checkbox. The question is
            // saved only when that string differs from the stored answer.
            quesMultiCheckboxView.setSafetyMultiCheckboxClickListener(new QuesMultiCheckboxView.SafetyMultiCheckboxClickListener() {
                @Override
                public void onSafetyMultiCheckboxClicked(String multiCheckboxItem, int position) {
                    SafetyListItem safetyQuestionViewInfo = mSafetyListItemList.get(position);
                    QuestionInB safetyQuestionInB = safetyQuestionViewInfo.getSafetyQuestionViewInfo().safetyQuestionInB;
                    if (multiCheckboxItem.equals(safetyQuestionInB.getAnswer())) {
                        return;
                    }

                    safetyQuestionInB.setAnswer(multiCheckboxItem);
                    mSafetyVM.saveSafetyData(safetyQuestionInB, safetyQuestionViewInfo, position);
                }
            });
        }

        public void bind(QuestionInB safetyQuestionInB, int position) {
            quesMultiCheckboxView.setId(position);
            quesMultiCheckboxView.setDescriptionTxt(safetyQuestionInB.getDesc());
            quesMultiCheckboxView.setMandatory(Integer.parseInt(safetyQuestionInB.getReq()));
            quesMultiCheckboxView.setCheckBoxValues(safetyQuestionInB.getValue());
            quesMultiCheckboxView.setAnswers(safetyQuestionInB.getAnswer());
            quesMultiCheckboxView.setLock(isSafetyEnabled);
        }
    }

    /**
     * Displays only the question description. It has no listener and never writes an answer.
     */
    public static class ReadOnlyViewHolder extends RecyclerView.ViewHolder {
        private QuesReadOnlyView quesReadOnlyView;

        public ReadOnlyViewHolder(View itemView) {
            super(itemView);

            quesReadOnlyView = itemView.findViewById(R.id.safety_read_only);
        }

        public void bind(QuestionInB safetyQuestionInB) {
            quesReadOnlyView.setSafetyReadOnlyTxt(safetyQuestionInB.getDesc());
        }
    }

    /**
     * Free-text rows, also used for remaining-character rows. Text edits are saved per question,
     * and edits to inter-dependent questions are copied to their partner rows.
     */
    public class SmallNoteViewHolder extends RecyclerView.ViewHolder implements QuesSmallNoteView.SafetySmallNoteTextChangeListener, QuesSmallNoteView.GenerateValueButtonClickListener, QuesSmallNoteView.SearchButtonClickListener {
        private QuesSmallNoteView quesSmallNoteView;
        /**
         * msg.what carries a list index. Each message rebinds that single row, which shows answers
         * that updateOtherDependentQuestion wrote into other rows.
         */
        private Handler mHandler = new Handler(msg -> {
            notifyItemChanged(msg.what);
            return false;
        });

        public SmallNoteViewHolder(View itemView) {
            super(itemView);
            quesSmallNoteView = itemView.findViewById(R.id.safety_small_note);
            quesSmallNoteView.setSafetySmallNoteTextChangeListener(this);
            quesSmallNoteView.setGenerateValueButtonClickListener(this);
            quesSmallNoteView.setSearchButtonClickListener(this);
        }

        /**
         * The equality guard means setting the text to its stored value, for example during bind,
         * does not save again. Dependent rows are updated before this row is saved.
         */
        @Override
        public void onTextChanged(String newText, int id) {
            SafetyListItem safetyQuestionViewInfo = mSafetyListItemList.get(id);
            QuestionInB safetyQuestionInB = safetyQuestionViewInfo.getSafetyQuestionViewInfo().safetyQuestionInB;

            if (newText.equals(safetyQuestionInB.getAnswer())) {
                return;
            }

            safetyQuestionInB.setAnswer(newText);

            String questionId = mSafetyListItemList.get(id).getSafetyQuestionViewInfo().safetyQuestionInB.getId();

            boolean isQuesInterDependent = mSafetyVM.isQuesInterDependent(questionId);
            if (isQuesInterDependent) {
                updateOtherDependentQuestion(questionId, newText);
            }

            mSafetyVM.saveSafetyData(safetyQuestionInB, safetyQuestionViewInfo, id);
        }

        /**
         * Copies newText into other inter-dependent questions, skipping rows with no question info
         * and the source question itself. It stops after two copies. Each changed row is rebound
         * 1000 ms later through mHandler instead of straight away.
         */
        private void updateOtherDependentQuestion(String questionId, String newText) {
            int count = 0;
            for (int index = 0; (index < mSafetyListItemList.size()) && (count != 2); index++) {
                if (mSafetyListItemList.get(index).getSafetyQuestionViewInfo() == null) {
                    continue;
                }
                String questionIdToCompare = mSafetyListItemList.get(index)
                                                                .getSafetyQuestionViewInfo()
                                                                .safetyQuestionInB.getId();
                if (questionId.equals(questionIdToCompare)) {
                    continue;
                }

                boolean isInterDependentQues = mSafetyVM.isQuesInterDependent(questionIdToCompare);
                if (isInterDependentQues) {
                    mSafetyListItemList.get(index)
                                       .getSafetyQuestionViewInfo().safetyQuestionInB
                            .setAnswer(newText);
                    mHandler.sendEmptyMessageDelayed(index, 1000);
                    count++;
                }
            }
        }

        /**
         * The last row in the list fails the bounds check and so gets the next key too.
         */
        public void bind(QuestionInB safetyQuestionInB, int position) {
            quesSmallNoteView.setId(position);

            // done key when the following row is not another text field, next key otherwise
            if ((position + 1 <= (mSafetyListItemList.size() - 1)) &&
                    (mSafetyListItemList.get(position + 1).getViewType() != TYPE_SAFETY_SMALL_NOTE &&
                            mSafetyListItemList.get(position + 1).getViewType() != TYPE_SAFETY_REMAINING_CHARACTER_SPAN)) {
                quesSmallNoteView.setImeOptionDone();
            } else {
                quesSmallNoteView.setImeOptionNext();
            }

            quesSmallNoteView.setMandatory(Integer.parseInt(safetyQuestionInB.getReq()));
            quesSmallNoteView.setSmallNoteDesc(safetyQuestionInB.getDesc());
            quesSmallNoteView.setSmallNoteTxt(safetyQuestionInB.getAnswer());

            // The view model decides per question whether the search button is shown.
            boolean isSearchVisible = mSafetyVM.isSearchVisible(safetyQuestionInB);
            int searchButtonVisiblity = isSearchVisible ? View.VISIBLE : View.GONE;
            quesSmallNoteView.setSearchButtonVisibility(searchButtonVisiblity);

            quesSmallNoteView.setLock(isSafetyEnabled);
        }

        @Override
        public void onGenerateValueButtonClicked() {
        }

        /**
         * Builds a search URL from the URI-encoded CUST_FULL_ADDRESS of entry 0 in the available
         * work-flow list and opens it in WebViewActivity with the address bar shown. That list
         * must not be empty when the button is pressed.
         */
        @Override
        public void onSearchButtonClicked() {
            String text = mTotalAvailableWorkFlowEnityInfoList.get(0).orderInB.BASIC_INFO.CUST_FULL_ADDRESS;
            String url = "http://www.ushospitalfinder.com/hospitals/search?search_query=" + Uri.encode(text);
            Intent webViewIntent = new Intent(mContext, WebViewActivity.class);
            webViewIntent.putExtra("url", url);
            webViewIntent.putExtra("showAddressBar", true);
            mContext.startActivity(webViewIntent);
        }
    }

    public class DateViewHolder extends RecyclerView.ViewHolder implements QuesDateView.DateListener {
        private QuesDateView quesDateView;

        public DateViewHolder(View itemView) {
            super(itemView);

            quesDateView = itemView.findViewById(R.id.safety_date);
            quesDateView.setDateListener(this);
        }

        public void bind(QuestionInB safetyQuestionInB, int position) {
            quesDateView.setId(position);
            quesDateView.setMandatory(Integer.parseInt(safetyQuestionInB.getReq()));
            quesDateView.setDateDescTxt(safetyQuestionInB.getDesc());
            quesDateView.setDateTxt(safetyQuestionInB.getAnswer());

            quesDateView.setLock(isSafetyEnabled);
        }

        /**
         * Saves only when the picked date string differs from the stored answer. id is the list
         * position set in bind.
         */
        @Override
        public void onDateSelected(String newDate, int id) {
            SafetyListItem safetyQuestionViewInfo = mSafetyListItemList.get(id);
            QuestionInB safetyQuestionInB = safetyQuestionViewInfo.getSafetyQuestionViewInfo().safetyQuestionInB;
            if (newDate.equals(safetyQuestionInB.getAnswer())) {
                return;
            }
            safetyQuestionInB.setAnswer(newDate);
            mSafetyVM.saveSafetyData(safetyQuestionInB, safetyQuestionViewInfo, id);
        }
    }

    public class TimeViewHolder extends RecyclerView.ViewHolder implements QuesTimeView.TimeListener {
        private QuesTimeView quesTimeView;

        public TimeViewHolder(View itemView) {
            super(itemView);

            quesTimeView = itemView.findViewById(R.id.safety_time);
            quesTimeView.setTimeListener(this);
        }

        public void bind(QuestionInB safetyQuestionInB, int position) {
            quesTimeView.setId(position);
            quesTimeView.setMandatory(Integer.parseInt(safetyQuestionInB.getReq()));
            quesTimeView.setTimeDescTxt(safetyQuestionInB.getDesc());
            quesTimeView.setTimeTxt(safetyQuestionInB.getAnswer());

            quesTimeView.setLock(isSafetyEnabled);
        }

        /**
         * Same flow as the date row: skip an unchanged time, otherwise store it and save it
         * through the view model.
         */
        @Override
        public void onTimeSelected(String newTime, int id) {
            SafetyListItem safetyQuestionViewInfo = mSafetyListItemList.get(id);
            QuestionInB safetyQuestionInB = safetyQuestionViewInfo.getSafetyQuestionViewInfo().safetyQuestionInB;
            if (newTime.equals(safetyQuestionInB.getAnswer())) {
                return;
            }
            safetyQuestionInB.setAnswer(newTime);
            mSafetyVM.saveSafetyData(safetyQuestionInB, safetyQuestionViewInfo, id);
        }
    }

    public class SignatureViewHolder extends RecyclerView.ViewHolder implements QuesSignatureView.SignatureListener {
        private QuesSignatureView quesSignatureView;
        /**
         * Kept from the last bind so displaySignature can open the stored image path.
         */
        private SignatureData signatureData;

        public SignatureViewHolder(View itemView) {
            super(itemView);

            quesSignatureView = itemView.findViewById(R.id.safety_signature);
            quesSignatureView.setSignatureListener(this);
        }

        public void bind(QuestionInB safetyQuestionInB, int position) {
            quesSignatureView.setId(position);

            quesSignatureView.setMandatory(Integer.parseInt(safetyQuestionInB.getReq()));
            quesSignatureView.setSignatureDescTxt(safetyQuestionInB.getDesc());

            signatureData = safetyQuestionInB.getSignatureData();

            // An image is loaded only when signature data exists and both its description and path
            // are non-empty. Otherwise the image is cleared, so a recycled holder never shows an
            // earlier row's signature.
            if ((signatureData == null) ||
                    FormatUtil.isNullOrEmpty(signatureData.getImageDesc()) ||
                    FormatUtil.isNullOrEmpty(signatureData.getImagePath())) {
                quesSignatureView.setSignatureImage(null);
            } else {
                // Setting signature into imageview
                Bitmap mySignatureBmp = FileUtil.getInstance().loadImageFromStorage(signatureData.getImagePath());
                quesSignatureView.setSignatureImage(mySignatureBmp);
            }

            quesSignatureView.setLock(isSafetyEnabled);
        }

        /**
         * Capture and removal are handled outside the adapter. They get the row position that was
         * stored as the view id.
         */
        @Override
        public void openCaptureSignatureActivity(int id) {
            mSafetyAdapterListener.openCaptureSignatureActivity(id);
        }

        @Override
        public void removeSignature(int id) {
            mSafetyAdapterListener.removeSignature(id);
        }

        @Override
        public void displaySignature() {
            Intent intent = new Intent(mContext, SignatureDisplayActivity.class);
            intent.putExtra("imagePath", signatureData.getImagePath());
            mContext.startActivity(intent);
        }
    }

    private class EmptyViewViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Binds section headers and footers. Its click listener comes from the constructor argument,
     * which the adapter fills with the fragment passed to the adapter.
     */
    public class SubHeaderViewHolder extends RecyclerView.ViewHolder implements SafetyHeaderView.OnSafetyHeaderClickListener {
        private SafetyHeaderView headerView;
        private SafetyHeaderViewInfo mSafetyHeaderViewInfo;
        private SafetyHeaderView.OnSafetyHeaderClickListener mSafetyHeaderClickListener;

        public SubHeaderViewHolder(View itemView, SafetyHeaderView.OnSafetyHeaderClickListener safetyHeaderClickListener) {
            super(itemView);

            mSafetyHeaderClickListener = safetyHeaderClickListener;
            headerView = itemView.findViewById(R.id.safety_sub_header);
            headerView.setOnSafetyHeaderClickListener(this);
            // The header view gets the same fragment-scoped SafetyVM the adapter uses.
            headerView.setSafetyVM(mSafetyVM);
        }

        @Override
        public void onSafetyHeaderClicked(SafetyHeaderViewInfo safetyHeaderViewInfo) {
            mSafetyHeaderClickListener.onSafetyHeaderClicked(safetyHeaderViewInfo);
        }

        /**
         * The item must carry header view info, since isExpanded() is read from it without a null
         * check.
         */
        public void bind(SafetyListItem safetyListItem) {
            headerView.setSafetyHeaderViewInfo(safetyListItem.getSafetyHeaderViewInfo());
            headerView.setExpanded(safetyListItem.getSafetyHeaderViewInfo().isExpanded());
            headerView.setSafetyHeaderText(safetyListItem.getHeaderTxt(), safetyListItem.getHeaderKey());
        }
    }
}
