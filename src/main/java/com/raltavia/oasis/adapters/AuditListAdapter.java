/*
 * RecyclerView adapter that shows one flat list of audit rows. The row types are order headers
 * (type 0), once and visit section headers (types 6 and 7), and question rows (types 2 and 3 for
 * small notes, 4 and 5 for boolean lists). Expanding a header inserts, right after it, the
 * question items that AuditVM.prepareQuestionList builds from the AuditData returned by the
 * CallbackListener. Collapsing removes as many rows as that AuditData has questions. Answer edits
 * change the shared QuestionInB, copy to other rows with the same question id, reset dependent
 * child questions and persist through saveDataToDB, so setListener must be called before any
 * expansion or edit.
 */
package com.raltavia.oasis.adapters;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.QuestionInB;
import com.raltavia.oasis.model.outbound.pojo.workflow.AuditData;
import com.raltavia.oasis.utilities.helper.QuestionUtil;
import com.raltavia.oasis.utilities.pojo.AuditListItem;
import com.raltavia.oasis.view.custom.ExpandablePhotoDescView;
import com.raltavia.oasis.view.custom.ExpandableView;
import com.raltavia.oasis.view.custom.OrderView;
import com.raltavia.oasis.view.custom.audit.AuditBooleanListView;
import com.raltavia.oasis.view.custom.audit.AuditExpandableHeaderView;
import com.raltavia.oasis.view.custom.safety.QuesSmallNoteView;
import com.raltavia.oasis.viewmodel.AuditVM;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AuditListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private FragmentActivity mActivity;
    private List<AuditListItem> auditScreenAdapterListItems;
    private final AuditVM mAuditViewModel;
    private CallbackListener mCallbackListener;
    /**
     * Rebinds the row whose position arrives as the message's what field; handleDependentQuestion
     * posts these messages. Returning false lets the Handler's own handleMessage run too, which by
     * default does nothing.
     */
    private Handler mHandler = new Handler(msg -> {
        notifyItemChanged(msg.what);
        return false;
    });

    /**
     * The list is kept by reference, so every insert and removal below also changes the caller's
     * list.
     */
    public AuditListAdapter(FragmentActivity activity, List<AuditListItem> listItems, AuditVM auditVM) {
        mActivity = activity;
        auditScreenAdapterListItems = listItems;
        this.mAuditViewModel = auditVM;
    }

    // View types: 0 order data, 2/3 small note, 4/5 boolean list, 6 once header, 7 visit header
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only type 0 reaches the MyViewHolder construction at the end; every other listed type
        // returns its own holder early.
        RecyclerView.ViewHolder holder;
        View view = null;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_photo_data_item, parent, false);
                break;
            case 2:
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_safety_small_note, parent, false);
                return new SmallNoteViewHolder(view);
            case 4:
            case 5:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audit_boolean_list, parent, false);
                return new BooleanListViewHolder(view);
            case 6:
            case 7:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audit_once_visit, parent, false);
                return new OnceVisitViewHolder(view);
        }

        holder = new MyViewHolder(view, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AuditListItem listItem = auditScreenAdapterListItems.get(position);

        // The holder's type equals getItemViewType(position), so each cast matches the holder that
        // onCreateViewHolder built for that type.
        switch (holder.getItemViewType()) {
            case 0:
                ((MyViewHolder)holder).mView.setId(position);
                ((MyViewHolder)holder).bind(listItem, position);
                break;
            case 2:
            case 3:
                ((SmallNoteViewHolder) holder).bind(auditScreenAdapterListItems.get(position).questionData, position);
                break;
            case 4:
            case 5:
                ((BooleanListViewHolder) holder).bind(auditScreenAdapterListItems.get(position).questionData);
                break;
            case 6:
            case 7:
                ((OnceVisitViewHolder) holder).bind(auditScreenAdapterListItems.get(position), position);
                ((OnceVisitViewHolder) holder).setExpanded(auditScreenAdapterListItems.get(position).isExpand);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each item carries its own viewType, which picks both the layout and the holder class.
        return auditScreenAdapterListItems.get(position).viewType;
    }

    @Override
    public int getItemCount() {
        return auditScreenAdapterListItems.size();
    }

    /**
     * Expands or collapses every header at once, walking from the end so that rows inserted or
     * removed after index i never shift the lower indices still to visit. For example, with
     * headers at 0 and 3, expanding the one at 3 first leaves index 0 in place. A header already
     * in the requested state is skipped, so its children are never added or removed twice.
     */
    public void expandCollapseOrderData(boolean expandStatus) {
        if (expandStatus) {
            for (int i = auditScreenAdapterListItems.size() - 1; i >= 0; i--) {
                AuditListItem listItem = auditScreenAdapterListItems.get(i);
                if (listItem.viewType == 0 && !listItem.isExpand) {
                    auditScreenAdapterListItems.get(i).isExpand = expandStatus;
                    // Order rows look up their AuditData by order id, while section headers use
                    // the fixed keys "ONCE" and "VISIT".
                    AuditData auditData = mCallbackListener.getAuditData(listItem.workflowOrderInfo.orderId);
                    auditScreenAdapterListItems.addAll(i + 1, mAuditViewModel.prepareQuestionList(auditData));
                }
                if (listItem.viewType == 6 && !listItem.isExpand) {
                    auditScreenAdapterListItems.get(i).isExpand = expandStatus;
                    AuditData auditData = mCallbackListener.getAuditData("ONCE");
                    auditScreenAdapterListItems.addAll(i + 1, mAuditViewModel.prepareQuestionList(auditData));
                }
                if (listItem.viewType == 7 && !listItem.isExpand) {
                    auditScreenAdapterListItems.get(i).isExpand = expandStatus;
                    AuditData auditData = mCallbackListener.getAuditData("VISIT");
                    auditScreenAdapterListItems.addAll(i + 1, mAuditViewModel.prepareQuestionList(auditData));
                }
            }
        } else {
            for (int i = auditScreenAdapterListItems.size() - 1; i >= 0; i--) {
                AuditListItem listItem = auditScreenAdapterListItems.get(i);
                if (listItem.viewType == 0 && listItem.isExpand) {
                    auditScreenAdapterListItems.get(i).isExpand = expandStatus;
                    AuditData auditData = mCallbackListener.getAuditData(listItem.workflowOrderInfo.orderId);
                    // Clears the half-open range [i+1, i+n+1), which holds n rows, where n is the
                    // current question count. For example, a header at 4 with 3 questions removes
                    // rows 5, 6 and 7. This relies on prepareQuestionList having inserted exactly
                    // that many rows.
                    auditScreenAdapterListItems.subList(i + 1, i + auditData.getQuestionData().size() + 1).clear();
                }
                if (listItem.viewType == 6 && listItem.isExpand) {
                    auditScreenAdapterListItems.get(i).isExpand = expandStatus;
                    AuditData auditData = mCallbackListener.getAuditData("ONCE");
                    auditScreenAdapterListItems.subList(i + 1, i + auditData.getQuestionData().size() + 1).clear();
                }
                if (listItem.viewType == 7 && listItem.isExpand) {
                    auditScreenAdapterListItems.get(i).isExpand = expandStatus;
                    AuditData auditData = mCallbackListener.getAuditData("VISIT");
                    auditScreenAdapterListItems.subList(i + 1, i + auditData.getQuestionData().size() + 1).clear();
                }
            }
        }
        // A full refresh is used because several separate ranges may have changed in one pass.
        notifyDataSetChanged();
    }

    /**
     * Copies the answer of the question at position to every other row that has the same question
     * id. It also copies that row's answer key, so callers must set the key first. Each copy is
     * saved under its own order's AuditData, and a rebind of that row is scheduled one second
     * later. Rows without questionData, such as headers, are skipped.
     */
    private void handleDependentQuestion(String answer, int position) {
        for (int i = 0; i < auditScreenAdapterListItems.size(); i++) {
            if (auditScreenAdapterListItems.get(i).questionData == null)
                continue;
            if (position != i &&
                    auditScreenAdapterListItems.get(i).questionData.getId().equals(auditScreenAdapterListItems.get(position).questionData.getId())) {
                auditScreenAdapterListItems.get(i).questionData.setAnswer(answer);
                auditScreenAdapterListItems.get(i).questionData.setAnswerKey(auditScreenAdapterListItems.get(position).questionData.getAnswerKey());
                AuditListItem item = auditScreenAdapterListItems.get(i);
                AuditData auditData = mCallbackListener.getAuditData(item.getOrderId());
                mCallbackListener.saveDataToDB(item, auditData);
                // The row index travels as the message's what value, which the handler passes to
                // notifyItemChanged after 1000 ms.
                mHandler.sendEmptyMessageDelayed(i, 1000);
            }
        }
    }

    /**
     * Holder for order rows (type 0). It listens to its ExpandableView so that toggling the order
     * adds or removes that order's question rows.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements ExpandableView.OnParentStateChangeListener, ExpandablePhotoDescView.ExpandablePhotoDescListener {

        private TextView mQuestionText;
        private TextView mImageCount;
        private View mView;
        private int mViewType;
        private OrderView mOrderView;
        private ExpandableView mOrderExpandableView;

        public MyViewHolder(View v, int viewType) {
            super(v);
            mView = v;
            mViewType = viewType;
            // Child views are looked up only for type 0, and only type 0 creates this holder, so
            // bind always finds them set.
            if (mViewType == 0) {
                mOrderView = v.findViewById(R.id.order_view);
                mOrderExpandableView = v.findViewById(R.id.service_information_parent);
                mOrderExpandableView.setListener(this);
            }
        }

        public void bind(AuditListItem listItem, int position) {
            mOrderExpandableView.setId(position);
            mOrderView.resetView();
            ((ExpandableView) mView).setChildContainerLeftMargin(0);
            if (listItem.workflowOrderInfo.isDevice()) {
                ((ExpandableView) mView).setChildContainerLeftMargin((int) mActivity.getResources().getDimension(R.dimen.order_service_top_shift));
            }
            mOrderView.setOrderViewMargin((int) mActivity.getResources().getDimension(R.dimen.order_view_parent_right_margin));
            mOrderView.setOrderData(listItem.workflowOrderInfo);

            // The expand state comes from the item's isExpand flag, so a recycled view shows the
            // state of the item it now holds rather than the previous one.
            if (listItem.isExpand) {
                mOrderExpandableView.setExpandStatus(true);
                mOrderExpandableView.setChildContainerVisibility(true);
            } else {
                mOrderExpandableView.setExpandStatus(false);
                mOrderExpandableView.setChildContainerVisibility(false);
            }
        }

        @Override
        public void onExpandableViewStateChange(boolean state) {
            // getAdapterPosition gives the row's current index, which can differ from the index it
            // had when it was bound after earlier inserts.
            AuditListItem auditItem = auditScreenAdapterListItems.get(getAdapterPosition());
            if (auditItem.viewType == 0) {
                auditItem.isExpand = state;
                AuditData auditData = mCallbackListener.getAuditData(auditItem.workflowOrderInfo.orderId);
                if (state) {
                    // Question rows go directly after the header. The collapse branch removes
                    // getQuestionData().size() rows from the same spot.
                    auditScreenAdapterListItems.addAll(getAdapterPosition() + 1, mAuditViewModel.prepareQuestionList(auditData));
                } else {
                    auditScreenAdapterListItems.subList(getAdapterPosition() + 1, getAdapterPosition() + auditData.getQuestionData().size() + 1).clear();
                }
                notifyDataSetChanged();
            } else {
                // For any other type only the flag is recorded and no rows change.
                auditItem.isExpand = state;
            }
        }

        public void setQuestionData(AuditListItem listItem) {
            mQuestionText.setText(listItem.questionData.getDesc());
        }
    }

    /**
     * Holder for free-text question rows (types 2 and 3). It saves every changed text and passes
     * it on to duplicate questions when the view model marks the question as dependent.
     */
    public class SmallNoteViewHolder extends RecyclerView.ViewHolder implements QuesSmallNoteView.SafetySmallNoteTextChangeListener {
        private QuesSmallNoteView quesSmallNoteView;
        private QuestionInB mQuestionInB;

        public SmallNoteViewHolder(View v) {
            super(v);
            quesSmallNoteView = v.findViewById(R.id.safety_small_note);
            quesSmallNoteView.setSafetySmallNoteTextChangeListener(this);

        }

        @Override
        public void onTextChanged(String data, int position) {
            // An unchanged value returns early, so no save or propagation happens.
            if (data.equals(mQuestionInB.getAnswer()))
                return;
            mQuestionInB.setAnswer(data);
            // The position is the one the note view reports. bind stores the row position as that
            // view's id.
            AuditListItem item = auditScreenAdapterListItems.get(position);

            if (mAuditViewModel.isQuestionDependent(mQuestionInB.getId())) {
                handleDependentQuestion(data, position);
            }

            AuditData auditData = mCallbackListener.getAuditData(item.getOrderId());
            mCallbackListener.saveDataToDB(item, auditData);
        }

        public void bind(QuestionInB questionInB, int position) {
            quesSmallNoteView.setId(position);
            mQuestionInB = questionInB;
            // The keyboard shows Done when the next row exists and is not a small note, and Next
            // otherwise, including for the last row. In a 6-row list, position 4 followed by a
            // type 4 row gets Done. Position 4 followed by a type 2 row gets Next, and position 5
            // has no next row, so it gets Next.
            int nextPosition = position + 1;
            if (nextPosition <= auditScreenAdapterListItems.size() - 1 && auditScreenAdapterListItems.get(nextPosition).viewType != 3
                    && auditScreenAdapterListItems.get(nextPosition).viewType != 2) {
                quesSmallNoteView.setImeOptionDone();
            } else {
                quesSmallNoteView.setImeOptionNext();
            }
            // getReq must hold an integer string; Integer.parseInt throws NumberFormatException on
            // anything else.
            quesSmallNoteView.setMandatory(Integer.parseInt(mQuestionInB.getReq()));
            quesSmallNoteView.setSmallNoteDesc(mQuestionInB.getDesc());
            quesSmallNoteView.setSmallNoteTxt(mQuestionInB.getAnswer());
        }
    }

    /**
     * Holder for choice-list questions (types 4 and 5). A selection updates the answer and its
     * key, resets child questions, copies to duplicate questions, and then saves.
     */
    private class BooleanListViewHolder extends RecyclerView.ViewHolder implements AuditBooleanListView.OnItemSelectedListener {
        private com.raltavia.oasis.view.custom.audit.AuditBooleanListView mAuditBooleanListView;
        private QuestionInB mQuestionInB;

        public BooleanListViewHolder(View itemView) {
            super(itemView);
            mAuditBooleanListView = itemView.findViewById(R.id.audit_boolean_list_view);
            mAuditBooleanListView.setOnItemSelectedListener(BooleanListViewHolder.this);
        }

        public void bind(QuestionInB questionInB) {
            mQuestionInB = questionInB;
            mAuditBooleanListView.setMandatory(Integer.parseInt(questionInB.getReq()));
            mAuditBooleanListView.setDescription(questionInB.getDesc());
            mAuditBooleanListView.setValues(questionInB.getValueDisp());
            mAuditBooleanListView.setDisableStatus(questionInB.isEnabled());
            // QuestionUtil turns the stored answer key into an index into the display values, so
            // the saved selection is shown again.
            mAuditBooleanListView.setAnswers(QuestionUtil.getInstance().getIndexOfQuesDisp(questionInB.getValue(), questionInB.getValueDisp(), questionInB.getAnswerKey()));
        }

        @Override
        public void onItemSelected(String data, int position) {
            if (data.equals(mQuestionInB.getAnswer()))
                return;
            mQuestionInB.setAnswer(data);

            // The key is derived from the chosen display text. It must be set before
            // modifiedChildList and handleDependentQuestion run, because both read getAnswerKey.
            String answerKey = QuestionUtil.getInstance().getAnswerKey(mQuestionInB, data);
            mQuestionInB.setAnswerKey(answerKey);
            int adapterPosition = getAdapterPosition();
            AuditListItem item = auditScreenAdapterListItems.get(adapterPosition);

            // Child options are reset before the answer is copied to duplicates and before saving.
            modifiedChildList();

            if (mAuditViewModel.isQuestionDependent(mQuestionInB.getId())) {
                handleDependentQuestion(data, adapterPosition);
            }

            AuditData auditData = mCallbackListener.getAuditData(item.getOrderId());
            mCallbackListener.saveDataToDB(item, auditData);
        }

        /**
         * For each dependent child id, finds the first row with that question id and looks up the
         * parent's new answer key in the child's parentValueMap. The allowed values are joined
         * with "|" and the child is enabled. A missing key gives an empty value and disables the
         * child. In every case the child's answer and key are cleared. For example, with the map
         * {"Y":["a","b"]}, key "Y" gives "a|b" and enables the child, while key "N" gives "" and
         * disables it.
         */
        private void modifiedChildList() {
            boolean isModified = false;
            for (String childId : mQuestionInB.getDependentChildQuesIdList()) {
                for (int i = 0; i < auditScreenAdapterListItems.size(); i++) {
                    QuestionInB childQuesInB = auditScreenAdapterListItems.get(i).questionData;
                    if (childQuesInB == null)
                        continue;
                    if (childQuesInB.getId().equals(childId)) {
                        LinkedHashMap<String, ArrayList<String>> parentValueMap = childQuesInB.getParentValueMap();
                        String value = "";
                        if (parentValueMap.containsKey(mQuestionInB.getAnswerKey())) {
                            ArrayList<String> values = parentValueMap.get(mQuestionInB.getAnswerKey());
                            for (String str : values) {
                                if (value.equals("")) {
                                    value = str;
                                } else {
                                    value = value + "|" + str;
                                }
                            }
                            childQuesInB.setEnabled(true);
                        } else {
                            childQuesInB.setEnabled(false);
                        }
                        childQuesInB.setValue(value);
                        childQuesInB.setValueDispByKeys(value);
                        childQuesInB.setAnswer("");
                        childQuesInB.setAnswerKey("");

                        auditScreenAdapterListItems.get(i).questionData = childQuesInB;
                        // break stops at the first matching row, so only one row per child id is
                        // changed.
                        break;
                    }
                }
                // Set for each child id whether or not a matching row was found, so any non-empty
                // child list triggers a refresh.
                isModified = true;
            }
            if (isModified)
                notifyDataSetChanged();
        }
    }

    /**
     * Holder for the once and visit section headers (types 6 and 7). Toggling a header adds or
     * removes that section's question rows.
     */
    private class OnceVisitViewHolder extends RecyclerView.ViewHolder implements AuditExpandableHeaderView.AuditHeaderExpandListener {
        private AuditExpandableHeaderView auditExpandableHeaderView;

        public OnceVisitViewHolder(View view) {
            super(view);
            auditExpandableHeaderView = view.findViewById(R.id.audit_expandable_view);
            auditExpandableHeaderView.setAuditHeaderExpandListener(OnceVisitViewHolder.this);
        }

        @Override
        public void onAuditHeaderExpanded(boolean isExpanded, int position) {
            // The position comes from the header view's callback, and bind stores the row position
            // as that view's id.
            auditScreenAdapterListItems.get(position).isExpand = isExpanded;
            int itemViewType = getItemViewType();
            AuditData auditData = null;
            // Type 6 loads the "ONCE" data and type 7 loads the "VISIT" data. Any other type
            // leaves auditData null.
            switch (itemViewType) {
                case 6:
                    auditData = mCallbackListener.getAuditData("ONCE");
                    break;
                case 7:
                    auditData = mCallbackListener.getAuditData("VISIT");
                    break;
            }
            if (isExpanded) {
                auditScreenAdapterListItems.addAll(position + 1, mAuditViewModel.prepareQuestionList(auditData));
            } else {
                // Uses the same removal rule as collapsing an order: question count rows directly
                // after the header.
                auditScreenAdapterListItems.subList(position + 1, position + auditData.getQuestionData().size() + 1).clear();
            }
            notifyDataSetChanged();
        }

        /**
         * onBindViewHolder calls this after bind, so the header reflects the item's isExpand flag.
         */
        public void setExpanded(boolean expanded) {
            auditExpandableHeaderView.setExpanded(expanded);
        }

        public void bind(AuditListItem listItem, int position) {
            auditExpandableHeaderView.setId(position);
            auditExpandableHeaderView.setHeaderTxt(listItem.getDescription());
        }
    }

    /**
     * Must be called before any expand, collapse or answer change, because those paths call
     * mCallbackListener without a null check.
     */
    public void setListener(CallbackListener callbackListener) {
        mCallbackListener = callbackListener;
    }

    /**
     * Supplies AuditData either by order id or by the keys "ONCE" and "VISIT". It also persists a
     * changed item together with the AuditData it belongs to.
     */
    public interface CallbackListener {
        AuditData getAuditData(String orderId);
        void saveDataToDB(AuditListItem auditListItem, AuditData auditData);
    }

}
