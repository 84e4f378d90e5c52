/*
 * Backs a RecyclerView list where each CustomerAcceptAdapterListItem's viewType, 0 to 6, picks an
 * order summary, question, signature, installation-extra, mount/dish or enterprise-order row. For
 * enterprise rows (types 5 and 6) the item holds a current parent order in parentOrder,
 * workflowOrderInfo, questionData, latLong and arrivalCount. Other orders are linked to that
 * parent as children: each child's CustomerAcceptData gets a parentOrderId and link description,
 * and the parent's linked-child list records the child. Row views report edits, checkbox changes
 * and signature actions back to the holder, which changes the shared items and passes saving,
 * capture screens and confirmation dialogs to the CallbackListener. setListener must be called
 * before any bind or event that saves, since those calls use the listener without a null check.
 */
package com.raltavia.oasis.adapters;

import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.QuestionInB;
import com.raltavia.oasis.model.outbound.pojo.workflow.CustomerAcceptData;
import com.raltavia.oasis.model.outbound.pojo.workflow.EnterpriseOrderData;
import com.raltavia.oasis.model.outbound.pojo.workflow.InstallationExtra;
import com.raltavia.oasis.model.outbound.pojo.workflow.InstallationExtraData;
import com.raltavia.oasis.model.outbound.pojo.workflow.LinkingOrderInfo;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.FileUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.QuestionUtil;
import com.raltavia.oasis.utilities.pojo.CustomerAcceptAdapterListItem;
import com.raltavia.oasis.view.custom.OrderView;
import com.raltavia.oasis.view.custom.customerAccept.CustomerAcceptOrderView;
import com.raltavia.oasis.view.custom.customerAccept.QuestionDataView;
import com.raltavia.oasis.view.custom.presign.CustomerSignatureView;
import com.raltavia.oasis.view.custom.presign.InstallationExtraView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Keeps no copy of the items: holders read and write the same item objects, so parent and link
 * fields set while binding one row are still there when that row is bound again.
 */
public class CustomerAcceptListAdapter extends
        RecyclerView.Adapter<CustomerAcceptListAdapter.MyViewHolder> {

    /**
     * Used as the context for the created views, for string and dimension lookups and for Glide
     * loads.
     */
    private FragmentActivity mActivity;
    /**
     * Stores the list reference passed in, and positions from the RecyclerView index straight into
     * it.
     */
    private List<CustomerAcceptAdapterListItem> mCustomerAcceptItemList;
    /**
     * Receives saves, capture requests, dialogs and installation-extra updates; it stays null
     * until setListener is called.
     */
    private CallbackListener mCallbackListener;

    public CustomerAcceptListAdapter(FragmentActivity fragmentActivity,
                                     List<CustomerAcceptAdapterListItem> customerAcceptItemsList) {
        this.mActivity = fragmentActivity;
        this.mCustomerAcceptItemList = customerAcceptItemsList;
    }

    /**
     * Creates a view that depends only on the view type; the holder constructor then casts or
     * looks up child views by the same type.
     */
    @Override
    public CustomerAcceptListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = null;

        // Types 0 to 3 use custom view classes built in code, while types 4 to 6 inflate XML
        // layouts with attachToRoot false so the RecyclerView can attach them.
        if (viewType == 0) {
            itemView = new OrderView(mActivity);
        } else if (viewType == 2) {
            itemView = new CustomerSignatureView(mActivity);
        } else if (viewType == 3) {
            itemView = new InstallationExtraView(mActivity);
        } else if (viewType == 1) {
            itemView = new QuestionDataView(mActivity);
        } else if (viewType == 4) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_customer_accept_mount_dish_item, parent,
                            false);
        } else if (viewType == 5 || viewType == 6) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_customer_accept_nep_item, parent, false);
        }
        return new MyViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        CustomerAcceptAdapterListItem item = mCustomerAcceptItemList.get(position);
        // Each row view gets an id equal to its current adapter position, so ids change when a
        // recycled view is bound to another row.
        holder.mView.setId(position);

        // Dispatches on the holder's stored type, which matches the item's type because
        // getItemViewType reads that same field.
        if (holder.mViewType == 0) {
            holder.setOrderData(item);
        } else if (holder.mViewType == 3) {
            holder.setInstallationExtraView(item);
        } else if (holder.mViewType == 2) {
            holder.setSignatureData(item);
        } else if (holder.mViewType == 1) {
            holder.setQuestionData(item);
        } else if (holder.mViewType == 4) {
            holder.setMountDishData(item);
        } else if (holder.mViewType == 5 ||
                holder.mViewType == 6) {
            holder.setEnterpriseTypeOrderData(item);
        }
    }

    @Override
    public int getItemCount() {
        return mCustomerAcceptItemList.size();
    }

    /**
     * The viewType stored on each item drives both view creation and binding, so an item's type
     * has to stay between 0 and 6.
     */
    @Override
    public int getItemViewType(int position) {
        return mCustomerAcceptItemList.get(position).viewType;
    }

    /**
     * Unlinks every order listed as a child of the item's parent by calling
     * updateChildLinkingState for each match, which saves every child. For example, if the parent
     * lists B and C and the orders are A, B and C, both B and C get parentOrderId null and the
     * not-captured description. item.parentOrder must be non-null here.
     */
    public void updateAllChildLinkingState(boolean isRetainLinks,
                                           CustomerAcceptAdapterListItem item,
                                           String parentOrderId) {
        Timber.d("updateAllChildLinkingState");
        ArrayList<LinkingOrderInfo> linkinChildOrderList = item.parentOrder.getCustomerAcceptData().getLinkedChildList();
        List<EnterpriseOrderData> enterpriseOrderDataList = item.enterpriseOrderList;

        // Matching is by order id, so a linked entry whose id is not among the enterprise orders
        // is skipped without any change.
        if (linkinChildOrderList.size() > 0) {
            for (int i = 0; i < linkinChildOrderList.size(); i++) {
                for (int j = 0; j < enterpriseOrderDataList.size(); j++) {
                    if (enterpriseOrderDataList.get(j).getOrderInB().orderId.equals(linkinChildOrderList.get(i).getOrderId())) {
                        updateChildLinkingState(item,
                                enterpriseOrderDataList.get(j),
                                parentOrderId);
                    }
                }
            }
        }

        // The clear comes after the loop because the loop walks this same list; clearing it first
        // would leave nothing to unlink.
        if (!isRetainLinks) {
            item.parentOrder.getCustomerAcceptData().getLinkedChildList().clear();
        }
    }

    /**
     * Writes the child's side of a link and saves the child under the item's viewType. A null
     * parent id marks the child as not linked; any other id builds a description from the parent's
     * SO_ID and arrival count and records the parent's id and arrival as the child's parent link.
     */
    private void updateChildLinkingState(CustomerAcceptAdapterListItem item,
                                         EnterpriseOrderData orderData,
                                         String parrentOrderId) {
        Timber.d("updateChildLinkingState");
        CustomerAcceptData customerAcceptData = orderData.getCustomerAcceptData();
        customerAcceptData.setParentOrderId(parrentOrderId);

        // The not-captured text set here is the same string createOrderListContainerView compares
        // against to find unlinked orders, so the two must stay in step.
        if (parrentOrderId == null) {
            customerAcceptData.setLinkDesc(mActivity.getString(R.string.not_captured_txt),
                    false);
        } else {
            // The description joins link_fso_txt, the parent's SO_ID, arrival_txt and the parent's
            // arrival count; for example, SO_ID 77 and arrival count 2 give the link text, then
            // 77, then the arrival text, then 2.
            customerAcceptData.setLinkDesc(mActivity.getString(R.string.link_fso_txt)
                            + item.workflowOrderInfo.SO_ID
                            + mActivity.getString(R.string.arrival_txt)
                            + item.parentOrder.getArrivalCount(),
                    true);
            // The parent link uses item.workflowOrderInfo and item.arrivalCount, which
            // setParentOrderData fills from the same order as item.parentOrder.
            customerAcceptData
                    .setParentLink(new LinkingOrderInfo(item.workflowOrderInfo.orderId,
                            item.arrivalCount));
            customerAcceptData.setParentArrival(item.parentOrder.getArrivalCount());
        }
        // Only the child is saved here; callers update and save the parent's linked list
        // themselves through updateParentLinkingStatus.
        mCallbackListener.saveDataToDB(item.viewType, orderData);
    }

    /**
     * Caches the child views of its row type and serves as the listener for signature,
     * installation-extra, question and order-checkbox events. Event handlers find their item again
     * through getAdapterPosition instead of keeping the bound item.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
            implements CustomerSignatureView.CaptureSignatureClickListener,
            InstallationExtraView.InstallationExtraViewListener,
            QuestionDataView.QuestionDataViewListener,
            CustomerAcceptOrderView.OnStateChangeListener {

        private View mView;
        private int mViewType;
        private EditText mMountTypeEditTxt;
        private EditText mDishLocationEditTxt;
        private CustomerSignatureView mCustomerSignatureView;
        private InstallationExtraView mInstallationExtraView;
        private ImageView mSignatureDataImg;
        private ImageView mDividerViewImg;
        private TextView mSignatureDescTxt;
        private RelativeLayout mSignature_data_container;
        private OrderView mOrderView;
        private QuestionDataView mQuestionDataView;
        private LinearLayout mOrderListContainer;
        private TextView mPostSignText;
        private LinearLayout mSignatureLabelParent;
        private ImageView mSignatureCaptureImg;
        private ImageView mRemoveSignatureImg;

        private TextView mLocationIdTxt;
        private TextView mAddressTxt;
        private LinearLayout mFsoSpinnerParent;
        private Spinner mFsoSpinner;
        private FsoListAdapter mFsoListAdapter;
        private LinearLayout mSignatureViewContainer;
        private RadioGroup mRadioGrp;
        private LinearLayout mExistingSignWarnParent;
        /**
         * Set by onLinkRemoving when a signed order exists, so the next
         * createOrderListContainerView shows the existing-signature warning once.
         */
        private boolean mShowExistingSignWarn = false;
        /**
         * True right after the warning has been shown; the spinner listener leaves the warning
         * visible while it is set, and the next list rebuild clears it.
         */
        private boolean mIsExistingSignExecuted = false;
        /**
         * Index of the last signed order found by onLinkRemoving; the Yes radio handler copies it
         * into item.selectedIndex.
         */
        int selectedIndex = 0;


        /**
         * Only the fields for the given type are assigned, so each bind method may use only the
         * fields its type's branch set.
         */
        public MyViewHolder(View itemView, int viewType) {
            super(itemView);
            this.mView = itemView;
            this.mViewType = viewType;

            // Types 0, 1, 2 and 3 cast the item view directly, so the view class chosen in
            // onCreateViewHolder must match these casts.
            if (viewType == 0) {
                mOrderView = (OrderView) itemView;

            } else if (viewType == 3) {

                mInstallationExtraView = (InstallationExtraView) itemView;
                mInstallationExtraView.setListener(this);
            } else if (viewType == 2) {
                mCustomerSignatureView = (CustomerSignatureView) itemView;
                mCustomerSignatureView.setCaptureSignatureClickListener(this);
                mSignatureDataImg = mCustomerSignatureView.findViewById(R.id.signature_data);
                mSignatureDescTxt = mCustomerSignatureView.findViewById(R.id.signature_desc);
                mSignature_data_container = mCustomerSignatureView.findViewById(R.id.signature_data_container);
                mDividerViewImg = mCustomerSignatureView.findViewById(R.id.divider_view);

            } else if (viewType == 1) {
                mQuestionDataView = (QuestionDataView) itemView;
                mQuestionDataView.setListener(this);
            } else if (viewType == 4) {

                mMountTypeEditTxt = mView.findViewById(R.id.mount_type_data);
                mDishLocationEditTxt = mView.findViewById(R.id.dish_location_data);
            } else if (viewType == 5 ||
                    viewType == 6) {

                mOrderListContainer = mView.findViewById(R.id.order_list_view);
                mPostSignText = mView.findViewById(R.id.post_sign_msg);
                mSignatureDescTxt = mView.findViewById(R.id.signature_desc);
                mSignatureLabelParent = mView.findViewById(R.id.signature_label);
                mSignatureCaptureImg = mView.findViewById(R.id.signature_icon);
                mSignature_data_container = mView.findViewById(R.id.signature_data_container);
                mSignatureDataImg = mView.findViewById(R.id.signature_data);
                mRemoveSignatureImg = mView.findViewById(R.id.remove_sign_option);

                mLocationIdTxt = mView.findViewById(R.id.location_id_txt);
                mAddressTxt = mView.findViewById(R.id.address_txt);
                mFsoSpinnerParent = mView.findViewById(R.id.fso_spinner_parent);
                mFsoSpinner = mView.findViewById(R.id.fso_spinner);
                mSignatureViewContainer = mView.findViewById(R.id.signature_view_container);
                mExistingSignWarnParent = mView.findViewById(R.id.existing_signature_warn_parent);
                mRadioGrp = mView.findViewById(R.id.redo_sign_radio_grp);
            }
        }

        public void setOrderData(CustomerAcceptAdapterListItem item) {
            Timber.d("setOrderData");
            // The view is reset first because a recycled holder may still show a previous row's
            // order.
            mOrderView.resetView();
            mOrderView.setOrderViewMargin((int) mActivity.getResources().getDimension(R.dimen.order_view_parent_right_margin));
            mOrderView.setOrderData(item.workflowOrderInfo);
        }

        public void setSignatureData(CustomerAcceptAdapterListItem item) {
            Timber.d("setSignatureData");
            // Hidden first so a recycled holder does not keep a previous row's signature when this
            // row has none.
            mSignature_data_container.setVisibility(View.GONE);
            mCustomerSignatureView.setLayoutTopMargin(item.topMargin, "S2");
            String tempDesc = item.questionData.getDesc();

            // Mandatory questions are marked with a leading star
            if (item.questionData.getReq() != null &&
                    item.questionData.getReq().equals("1")) {
                tempDesc = "* " + tempDesc;
            }
            mSignatureDescTxt.setText(tempDesc);
            mDividerViewImg.setVisibility(View.VISIBLE);

            // The signature shows only when both the signature data and its image path exist.
            if (item.questionData.getSignatureData() != null &&
                    item.questionData.getSignatureData().getImagePath() != null) {
                mSignature_data_container.setVisibility(View.VISIBLE);

                File theFile = new File(item.questionData.getSignatureData().getImagePath());
                Uri imageUri = Uri.fromFile(theFile);
                RequestOptions requestOptions = new RequestOptions();
                // The target size is the image view's current size; disk and memory caching are
                // off so a signature saved again under the same path is reloaded from the file.
                requestOptions.override(mSignatureDataImg.getWidth(), mSignatureDataImg.getHeight());
                requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
                requestOptions.skipMemoryCache(true);
                Glide.with(mActivity).load(imageUri)
                        .apply(requestOptions).into(CustomerAcceptListAdapter.MyViewHolder.this.mSignatureDataImg);
            }
        }

        public void setInstallationExtraView(CustomerAcceptAdapterListItem item) {
            Timber.d("setInstallationExtraView");
            // Resetting before filling clears entries left by a previous row, and an empty or null
            // extra list leaves the view in that reset state.
            mInstallationExtraView.resetView("S2");

            if (item.installationExtraData != null &&
                    !FormatUtil.isNullOrEmpty(item.installationExtraData.getInstallationExtraList())) {
                mInstallationExtraView.showChildEntries(item.installationExtraData);
            }
        }

        public void setMountDishData(CustomerAcceptAdapterListItem item) {
            Timber.d("setMountDishData");
            // The stored values are written as-is into the editable fields; edits to these fields
            // are not read back by this adapter.
            mMountTypeEditTxt.setText(item.mountTypeData);
            mDishLocationEditTxt.setText(item.dishLocationData);
        }

        /**
         * Binds an enterprise row: spinner for type 6, post-sign text, a red required-marker
         * before the signature label, then the order list and all click handlers. onLinkRemoving
         * and the Yes radio handler call it again to rebuild the whole row.
         */
        public void setEnterpriseTypeOrderData(CustomerAcceptAdapterListItem item) {
            Timber.d("setEnterpriseTypeOrderData");
            // A new FsoListAdapter is built on every bind, and the spinner is set to the item's
            // stored selectedIndex so a rebind keeps the chosen order.
            if (item.viewType == 6) {
                mFsoSpinnerParent.setVisibility(View.VISIBLE);
                mFsoListAdapter = new FsoListAdapter(mActivity, item.inProgressWorkFlowList, item.customerAcceptEntities);
                mFsoSpinner.setAdapter(mFsoListAdapter);
                mFsoSpinner.setSelection(item.selectedIndex);
            }

            // The configured post-sign message is filled in but kept hidden here.
            mPostSignText.setText(ConfigRepository.getInstance().getConfigMessage().POSTSIGN_MSG);
            mPostSignText.setVisibility(View.GONE);
            // The asterisk is red only because the span covers the one-character string; the label
            // appended afterwards keeps the default color.
            Spannable spannable = new SpannableString("*");
            spannable.setSpan(new ForegroundColorSpan(Color.RED), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSignatureDescTxt.setText(spannable);
            mSignatureDescTxt.append(mActivity.getString(R.string.signature));
            // The order list is built before the handlers are attached; the handlers capture this
            // item, and attaching them again replaces those from an earlier bind.
            renderSlackLinkingViewUI(item);
            addClickEvents(item);
        }

        /**
         * Fills location and address and then the order list. Type 6 uses the spinner-driven
         * builder; type 5 lists signed orders first, each becoming the parent in turn, then
         * unsigned orders, linking those preselected to the current parent.
         */
        private void renderSlackLinkingViewUI(CustomerAcceptAdapterListItem item) {
            Timber.d("renderSlackLinkingViewUI");

            List<EnterpriseOrderData> enterpriseOrderDataList = item.enterpriseOrderList;

            // Location and address come from the first enterprise order, so the list must hold at
            // least one order.
            mLocationIdTxt.setText(String.format("%s%s", mActivity.getString(R.string.location_id),
                    enterpriseOrderDataList.get(0).getOrderInB().LOC_ID));
            mAddressTxt.setText(String.format("%s%s", mActivity.getString(R.string.address)
                    , enterpriseOrderDataList.get(0).getOrderInB().BASIC_INFO.CUST_FULL_ADDRESS));

            if (item.viewType == 6) {
                createOrderListContainerView(item);
            } else {
                mOrderListContainer.removeAllViews();

                // Orders that already carry a signature are listed first and become the parent
                for (int i = 0; i < enterpriseOrderDataList.size(); i++) {
                    // Each order's first question is the one that carries the signature, so every
                    // order needs at least one question.
                    QuestionInB questionInB = enterpriseOrderDataList.get(i)
                            .getCustomerAcceptData().getQuestionData().get(0);

                    if (questionInB.getSignatureData() != null &&
                            questionInB.getSignatureData().getImagePath() != null) {
                        // When several orders are signed, each call overwrites the parent, so the
                        // last signed order in the list ends up as the parent.
                        setParentOrderData(item, enterpriseOrderDataList.get(i));
                        CustomerAcceptOrderView customerAcceptOrderView = new CustomerAcceptOrderView(mActivity);
                        customerAcceptOrderView.setListener(this);
                        customerAcceptOrderView.setOrderData(enterpriseOrderDataList.get(i));
                        mOrderListContainer.addView(customerAcceptOrderView);
                        customerAcceptOrderView.changeCheckedState(true);
                    }
                }

                // The second pass handles only unsigned orders, so no order is added to the
                // container twice.
                for (int i = 0; i < enterpriseOrderDataList.size(); i++) {
                    QuestionInB questionInB = enterpriseOrderDataList.get(i)
                            .getCustomerAcceptData().getQuestionData().get(0);

                    if (questionInB.getSignatureData() == null ||
                            questionInB.getSignatureData().getImagePath() == null) {
                        CustomerAcceptOrderView customerAcceptOrderView = new CustomerAcceptOrderView(mActivity);
                        customerAcceptOrderView.setListener(this);
                        customerAcceptOrderView.setOrderData(enterpriseOrderDataList.get(i));
                        mOrderListContainer.addView(customerAcceptOrderView);

                        // An order already marked as linked is only shown checked; its link data
                        // is not touched.
                        if (enterpriseOrderDataList.get(i).getCustomerAcceptData().isLink()) {
                            customerAcceptOrderView.changeCheckedState(true);
                        } else if (enterpriseOrderDataList.get(i).getBorderColorStatus() == 0) {
                            customerAcceptOrderView.changeCheckedState(true);

                            if (item.parentOrder == null) {
                                setParentOrderData(item, enterpriseOrderDataList.get(i));
                            } else if (enterpriseOrderDataList.get(i) != item.parentOrder &&
                                    !item.workflowOrderInfo.orderId.equals(enterpriseOrderDataList.get(i).getCustomerAcceptData().getParentOrderId())) {

                                // With no signature on the parent the link is only kept in memory;
                                // with a signature the child and parent are both updated and
                                // saved.
                                if (item.questionData.getSignatureData() == null) {
                                    item.parentOrder.getCustomerAcceptData().setLinkedChildList(getLinkedOrderInfo(enterpriseOrderDataList.get(i)));
                                    enterpriseOrderDataList.get(i).getCustomerAcceptData().setParentOrderId(item.workflowOrderInfo.orderId);
                                } else {
                                    updateChildLinkingState(item, enterpriseOrderDataList.get(i),
                                            item.workflowOrderInfo.orderId);
                                    updateParentLinkingStatus(true, item, enterpriseOrderDataList.get(i));
                                }
                            }
                        }
                    }
                }
                // The signature of whichever order ended up as parent is shown, or the area is
                // left invisible.
                showCapturedSignature(item);
            }
        }

        /**
         * Attaches the row's handlers, each holding this bind's item. Removing a signature unlinks
         * every child, deletes the file and clears the parent, in that order, because both earlier
         * steps read item.parentOrder and its signature path.
         */
        private void addClickEvents(CustomerAcceptAdapterListItem item) {
            Timber.d("addClickEvents");
            mRadioGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup view, int checkedId) {
                    RadioButton radioButton = view.findViewById(R.id.radioYes);

                    // Choosing Yes detaches the current parent itself: its own link is cleared, it
                    // is removed from its linked list, the index saved by onLinkRemoving is
                    // applied and the row is bound again.
                    if (radioButton != null &&
                            radioButton.isChecked()) {
                        updateChildLinkingState(item, item.parentOrder, null);
                        updateParentLinkingStatus(false, item, item.parentOrder);
                        item.selectedIndex = selectedIndex;
                        setEnterpriseTypeOrderData(item);
                    }
                }
            });

            mSignatureLabelParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Capture starts only when a parent order is set, since the capture request is
                    // for that parent.
                    if (item.workflowOrderInfo != null) {
                        mCallbackListener.onStartCaptureActivity(item);
                    }
                }
            });

            mSignatureDataImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is read again by position, and its question must already have
                    // signature data, as the signature image is only shown in that case.
                    int position = getAdapterPosition();
                    mCallbackListener.showSignatureView(mCustomerAcceptItemList.get(position).questionData.getSignatureData().getImagePath());
                }
            });

            mRemoveSignatureImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    DialogUtil.AlertButtonClickListener positiveButtonClickListener = new DialogUtil.AlertButtonClickListener() {
                        @Override
                        public void onClick() {
                            // updateAllChildLinkingState runs before deleteSignature and
                            // resetParentOrderData because it needs item.parentOrder and
                            // deleteSignature needs the parent's signature path.
                            int position = getAdapterPosition();
                            updateAllChildLinkingState(false,
                                    mCustomerAcceptItemList.get(position), null);
                            deleteSignature();
                            resetParentOrderData(mCustomerAcceptItemList.get(position));
                        }
                    };

                    mCallbackListener.displayAlertDialog(R.string.warning,
                            R.string.delete_sign_warning, R.string.no, R.string.yes,
                            null, positiveButtonClickListener);
                }
            });

            mFsoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view,
                                           int selectedIndex, long l) {

                    // The warning stays visible when it was just shown by the list rebuild;
                    // otherwise a new selection hides it before the list is rebuilt for the new
                    // index.
                    if (!mIsExistingSignExecuted) mExistingSignWarnParent.setVisibility(View.GONE);
                    item.selectedIndex = selectedIndex;
                    createOrderListContainerView(item);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }

        private void showCapturedSignature(CustomerAcceptAdapterListItem item) {
            Timber.d("showCapturedSignature");
            // INVISIBLE keeps the signature area's space in the enterprise layout, unlike the GONE
            // used for the plain signature row.
            mSignature_data_container.setVisibility(View.INVISIBLE);

            if (item.questionData != null && item.questionData.getSignatureData() != null
                    && item.questionData.getSignatureData().getImagePath() != null) {
                mSignature_data_container.setVisibility(View.VISIBLE);

                File theFile = new File(item.questionData.getSignatureData().getImagePath());
                Uri imageUri = Uri.fromFile(theFile);
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.override(mSignatureDataImg.getWidth(), mSignatureDataImg.getHeight());
                requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
                requestOptions.skipMemoryCache(true);
                Glide.with(mActivity).load(imageUri)
                        .apply(requestOptions).into(CustomerAcceptListAdapter.MyViewHolder.this.mSignatureDataImg);
            }
        }

        /**
         * Assumes the row's question has signature data, as the click comes from the displayed
         * signature image.
         */
        @Override
        public void onClickSignatureData() {
            int position = getAdapterPosition();
            mCallbackListener.showSignatureView(mCustomerAcceptItemList.get(position).questionData.getSignatureData().getImagePath());
        }

        /**
         * Unlike the enterprise remove handler, this only deletes the signature after confirmation
         * and touches no links.
         */
        @Override
        public void removeSignature() {
            DialogUtil.AlertButtonClickListener positiveButtonClickListener = new DialogUtil.AlertButtonClickListener() {
                @Override
                public void onClick() {
                    deleteSignature();
                }
            };

            mCallbackListener.displayAlertDialog(R.string.warning, R.string.delete_sign_warning,
                    R.string.no, R.string.yes, null, positiveButtonClickListener);
        }

        /**
         * Hands the whole current item to the listener so the capture screen can write back to it.
         */
        @Override
        public void onCaptureSignature() {
            mCallbackListener.onStartCaptureActivity(mCustomerAcceptItemList.get(getAdapterPosition()));
        }

        /**
         * Deletes the signature file first; the item is cleared, rebound and saved only when the
         * delete reports success, so a failed delete leaves everything unchanged.
         */
        private void deleteSignature() {
            int position = getAdapterPosition();
            CustomerAcceptAdapterListItem item = mCustomerAcceptItemList.get(position);

            if (FileUtil.getInstance().deleteFromInternalStorage(item.questionData.getSignatureData().getImagePath())) {
                item.setSignatureData(null, mActivity.getString(R.string.not_captured_txt));
                // Rebinding this position runs the bind method again so the row shows the cleared
                // signature.
                notifyItemChanged(position);
                mCallbackListener.saveDataToDB(item);
            }
        }

        /**
         * A null input or entries with an empty description leave those extras out; for example
         * entries described "Cable", "" and null keep only "Cable".
         */
        @Override
        public void onChildListChanged(InstallationExtraData installationExtraData) {

            // Only extras with a description are kept
            InstallationExtraData tempInstallationExtraData = new InstallationExtraData();
            if (installationExtraData != null) {
                List<InstallationExtra> installationExtraList = installationExtraData.getInstallationExtraList();

                for (int i = 0; i < installationExtraList.size(); i++) {
                    InstallationExtra installationExtra = installationExtraList.get(i);

                    if (installationExtra.getDescription() != null &&
                            !installationExtra.getDescription().equals("")) {
                        tempInstallationExtraData.addInstallationExtra(installationExtra);
                    }
                }
            }
            // The filtered copy replaces the item's data before the listener is told, so both hold
            // the same object.
            mCustomerAcceptItemList.get(getAdapterPosition()).installationExtraData = tempInstallationExtraData;

            mCallbackListener.updateInstallationExtraViewData
                    (mCustomerAcceptItemList.get(getAdapterPosition()), tempInstallationExtraData);
        }

        /**
         * Confirms removing a parent link: Yes runs onLinkRemoving, while No sets the radio group
         * back to No so the Yes handler does not run.
         */
        @Override
        public void onRedoSignature(RadioGroup view, EnterpriseOrderData enterpriseOrderData) {
            DialogUtil.AlertButtonClickListener positiveButtonClickListener = new DialogUtil.AlertButtonClickListener() {
                @Override
                public void onClick() {
                    onLinkRemoving(enterpriseOrderData);
                }
            };

            DialogUtil.AlertButtonClickListener negativeButtonClickListener = new DialogUtil.AlertButtonClickListener() {
                @Override
                public void onClick() {
                    RadioButton radioYes = view.findViewById(R.id.radioYes);
                    RadioButton radioNo = view.findViewById(R.id.radioNo);
                    radioYes.setChecked(false);
                    radioNo.setChecked(true);
                }
            };

            mCallbackListener.displayAlertDialog(R.string.warning, R.string.deselect_parent_warning,
                    R.string.no, R.string.yes, negativeButtonClickListener,
                    positiveButtonClickListener);
        }

        /**
         * Unlinks the given order from the parent in both directions and rebuilds the row. If any
         * order already has a signature, the last such index is stored and the existing-signature
         * warning is armed before a full rebind; otherwise only the order list is rebuilt.
         */
        private void onLinkRemoving(EnterpriseOrderData enterpriseOrderData) {
            Timber.d("onLinkRemoving");
            CustomerAcceptAdapterListItem item = mCustomerAcceptItemList.get(getAdapterPosition());
            boolean isSigCaptured = false;

            // The scan does not stop at the first match, so with signed orders at indexes 1 and 3
            // the stored index is 3.
            for (int i = 0; i < item.enterpriseOrderList.size(); ++i) {
                QuestionInB questionInB = item.enterpriseOrderList.get(i).getCustomerAcceptData().getQuestionData().get(0);

                if (questionInB.getSignatureData() != null &&
                        questionInB.getSignatureData().getImagePath() != null) {
                    selectedIndex = i;
                    isSigCaptured = true;
                }
            }

            // Both branches unlink the same way; they differ only in the warning flag and how much
            // of the row is rebuilt.
            if (isSigCaptured) {
                mShowExistingSignWarn = true;
                updateChildLinkingState(item, enterpriseOrderData, null);
                updateParentLinkingStatus(false, item, enterpriseOrderData);
                setEnterpriseTypeOrderData(item);
            } else {
                updateChildLinkingState(item, enterpriseOrderData, null);
                updateParentLinkingStatus(false, item, enterpriseOrderData);
                createOrderListContainerView(item);
            }
        }

        /**
         * Builds the type 6 order list around the spinner's selected index. That order always
         * becomes the parent; if it is itself a linked child, only a reference to its real parent
         * is shown and the signature area is hidden, otherwise all unlinked orders and its own
         * children are listed.
         */
        public void createOrderListContainerView(CustomerAcceptAdapterListItem item) {
            Timber.d("createOrderListContainerView");
            List<EnterpriseOrderData> enterpriseOrderDataList = item.enterpriseOrderList;
            mOrderListContainer.removeAllViews();
            boolean isSEholderView = false;

            // The order selected in the spinner becomes the parent
            for (int i = 0; i < enterpriseOrderDataList.size(); ++i) {
                CustomerAcceptData customerAcceptData = enterpriseOrderDataList.get(i).getCustomerAcceptData();

                // Only the selected order is handled in this loop; the others are handled after
                // it.
                if (i == item.selectedIndex) {

                    // A linked selected order gets no row here; its reference row is added after
                    // this loop.
                    if (customerAcceptData.isLink()) {
                        isSEholderView = true;
                    } else {
                        RadioButton radioNo = mRadioGrp.findViewById(R.id.radioNo);
                        radioNo.setChecked(true);

                        // The warning shows on the first rebuild after onLinkRemoving arms it; the
                        // following rebuild clears the executed flag so the spinner can hide the
                        // warning again.
                        if (!mIsExistingSignExecuted &&
                                mShowExistingSignWarn) {
                            mIsExistingSignExecuted = true;
                            mShowExistingSignWarn = false;
                            mExistingSignWarnParent.setVisibility(View.VISIBLE);
                        } else {
                            mIsExistingSignExecuted = false;
                        }

                        // The selected order is made a root by clearing its parent id, and its row
                        // is checked and made clickable.
                        customerAcceptData.setParentOrderId(null);

                        CustomerAcceptOrderView customerAcceptOrderView = new CustomerAcceptOrderView(mActivity);
                        customerAcceptOrderView.setListener(this);
                        customerAcceptOrderView.setOrderData(enterpriseOrderDataList.get(i));
                        mOrderListContainer.addView(customerAcceptOrderView);
                        customerAcceptOrderView.changeCheckedState(true);
                        customerAcceptOrderView.changeClickState(true);
                    }
                    setParentOrderData(item, enterpriseOrderDataList.get(i));
                }
            }


            // The reference row is created without order data; setLinkReference supplies the
            // content.
            if (isSEholderView) {
                // An already linked order only shows a reference to its parent
                CustomerAcceptOrderView customerAcceptOrderView = new CustomerAcceptOrderView(mActivity);
                customerAcceptOrderView.setListener(this);
                mOrderListContainer.addView(customerAcceptOrderView);
                mSignatureViewContainer.setVisibility(View.GONE);

                for (int i = 0; i < enterpriseOrderDataList.size(); ++i) {

                    // item.parentOrder is still the selected child here, so setLinkReference gets
                    // the child and its parent's order info before setParentOrderData makes the
                    // real parent the item's parent.
                    if (enterpriseOrderDataList.get(i).getOrderInB().orderId.equals(item.parentOrder.getCustomerAcceptData().getParentOrderId())) {
                        customerAcceptOrderView.setLinkReference(item.parentOrder, enterpriseOrderDataList.get(i).getOrderInB());
                        setParentOrderData(item, enterpriseOrderDataList.get(i));
                    }
                }
            } else {
                // The parent's linked list is cleared and rebuilt from the orders listed below, so
                // stale entries from an earlier selection are dropped.
                mSignatureViewContainer.setVisibility(View.VISIBLE);
                item.parentOrder.getCustomerAcceptData().getLinkedChildList().clear();

                for (int i = 0; i < enterpriseOrderDataList.size(); ++i) {
                    CustomerAcceptData customerAcceptData = enterpriseOrderDataList.get(i).getCustomerAcceptData();

                    if (i == item.selectedIndex) {
                        continue;
                    }

                    // Listed orders are those still unlinked and those already linked to this
                    // parent; for example with A selected, B linked to A, C linked to D and E
                    // unlinked, B and E are listed and C is left out.
                    if (customerAcceptData.getLinkDesc()
                            .equals(mActivity.getString(R.string.not_captured_txt)) ||
                            item.workflowOrderInfo.orderId.equals(customerAcceptData.getParentOrderId())) {
                        CustomerAcceptOrderView customerAcceptOrderView = new CustomerAcceptOrderView(mActivity);
                        customerAcceptOrderView.setListener(this);
                        customerAcceptOrderView.setOrderData(enterpriseOrderDataList.get(i));
                        mOrderListContainer.addView(customerAcceptOrderView);

                        // Existing children are checked and re-added to the cleared list;
                        // preselected orders are linked in memory or, if the parent is signed,
                        // saved through both linking methods.
                        if (customerAcceptData.isLink()) {
                            customerAcceptOrderView.changeCheckedState(true);
                            item.parentOrder.getCustomerAcceptData().setLinkedChildList(getLinkedOrderInfo(enterpriseOrderDataList.get(i)));
                        } else if (enterpriseOrderDataList.get(i).getBorderColorStatus() == 0) {
                            customerAcceptOrderView.changeCheckedState(true);

                            if (item.questionData.getSignatureData() == null) {
                                item.parentOrder.getCustomerAcceptData().setLinkedChildList(getLinkedOrderInfo(enterpriseOrderDataList.get(i)));
                                customerAcceptData.setParentOrderId(item.workflowOrderInfo.orderId);
                            } else {
                                updateChildLinkingState(item, enterpriseOrderDataList.get(i),
                                        item.workflowOrderInfo.orderId);
                                updateParentLinkingStatus(true, item, enterpriseOrderDataList.get(i));
                            }
                        }
                    }
                }
                showCapturedSignature(item);
            }
        }

        /**
         * The question view draws itself from the item; answers come back through onDataChanged
         * and onSpinnerDataChanged.
         */
        public void setQuestionData(CustomerAcceptAdapterListItem item) {
            Timber.d("setQuestionData");
            mQuestionDataView.renderUI(item);
        }

        /**
         * Stores the typed answer on the item's question and saves the whole item.
         */
        @Override
        public void onDataChanged(String answer) {
            CustomerAcceptAdapterListItem item = mCustomerAcceptItemList.get(getAdapterPosition());
            item.questionData.setAnswer(answer);
            mCallbackListener.saveDataToDB(item);
        }

        /**
         * Stores the chosen value and its key looked up by QuestionUtil, then saves the item.
         */
        @Override
        public void onSpinnerDataChanged(String value, int position) {
            CustomerAcceptAdapterListItem item = mCustomerAcceptItemList.get(getAdapterPosition());
            item.questionData.setAnswer(value);
            String answerKey = QuestionUtil.getInstance().getAnswerKey(item.questionData, value);
            item.questionData.setAnswerKey(answerKey);
            mCallbackListener.saveDataToDB(item);
        }

        /**
         * Handles an order's checkbox. Checking makes the order the parent if none exists, else
         * links it. Unchecking the parent removes its signature after confirmation if signed, or
         * promotes the next child. Unchecking a child under a signed parent asks the same
         * confirmation, and otherwise just unlinks it.
         */
        @Override
        public void onOrderViewCheckBoxStateChange(boolean checked, EnterpriseOrderData enterpriseOrderData) {
            CustomerAcceptAdapterListItem item = mCustomerAcceptItemList.get(getAdapterPosition());

            if (checked &&
                    item.workflowOrderInfo == null) {
                setParentOrderData(item, enterpriseOrderData);
            } else if (checked && item.workflowOrderInfo != null) {

                // An unsigned parent's links are kept in memory only; a signed parent saves the
                // child and itself.
                if (item.questionData.getSignatureData() == null) {
                    item.parentOrder.getCustomerAcceptData().setLinkedChildList(getLinkedOrderInfo(enterpriseOrderData));
                    enterpriseOrderData.getCustomerAcceptData().setParentOrderId(item.workflowOrderInfo.orderId);
                } else {
                    updateChildLinkingState(item, enterpriseOrderData, item.workflowOrderInfo.orderId);
                    updateParentLinkingStatus(true, item, enterpriseOrderData);
                }
            } else if (!checked &&
                    item.workflowOrderInfo != null &&
                    item.workflowOrderInfo.orderId.equals(enterpriseOrderData.getOrderInB().orderId)) {

                // After confirmation all children are unlinked, the signature is deleted and the
                // parent is cleared, in that order, since each step reads parent data cleared by
                // the last.
                if (item.questionData.getSignatureData() != null &&
                        item.questionData.getSignatureData().getImagePath() != null) {
                    DialogUtil.AlertButtonClickListener positiveButtonClickListener = new DialogUtil.AlertButtonClickListener() {
                        @Override
                        public void onClick() {
                            updateAllChildLinkingState(false, item, null);
                            deleteSignature();
                            resetParentOrderData(item);
                        }
                    };

                    mCallbackListener.displayAlertDialog(R.string.warning,
                            R.string.deselect_parent_warning, R.string.no, R.string.yes,
                            null, positiveButtonClickListener);
                } else {
                    // Without a signature the parent can be dropped without a dialog by handing
                    // its role to its first child.
                    searchForNextParent(item);
                }
            } else if (item.questionData.getSignatureData() != null &&
                    item.questionData.getSignatureData().getImagePath() != null) {
                // Unchecking a child while the parent is signed also asks to remove the signature,
                // and on Yes unlinks every child, not just this one.
                DialogUtil.AlertButtonClickListener positiveButtonClickListener = new DialogUtil.AlertButtonClickListener() {
                    @Override
                    public void onClick() {
                        updateAllChildLinkingState(false, item, null);
                        deleteSignature();
                        resetParentOrderData(item);
                    }
                };

                mCallbackListener.displayAlertDialog(R.string.warning,
                        R.string.deselect_parent_warning, R.string.no, R.string.yes,
                        null, positiveButtonClickListener);
            } else {
                // The child is unlinked and saved, then removed from the parent's list, which is
                // saved too.
                updateChildLinkingState(item, enterpriseOrderData, null);
                updateParentLinkingStatus(false, item, enterpriseOrderData);
            }
        }

        // The first linked child becomes the new parent, the others are relinked to it
        private void searchForNextParent(CustomerAcceptAdapterListItem item) {
            // For example, parent A with children B and C makes B the parent with no children and
            // links C to B in memory; with no children, the parent fields are reset.
            Timber.d("searchForNextParent");
            List<EnterpriseOrderData> enterpriseOrderDataList = item.enterpriseOrderList;
            // The children are copied first because the parent's list is cleared and then the loop
            // reads the copy.
            ArrayList<LinkingOrderInfo> linkinChildOrderList = new ArrayList<>(item.parentOrder.getCustomerAcceptData().getLinkedChildList());

            if (linkinChildOrderList.size() > 0) {
                item.parentOrder.getCustomerAcceptData().getLinkedChildList().clear();

                for (int i = 0; i < linkinChildOrderList.size(); ++i) {

                    for (int j = 0; j < enterpriseOrderDataList.size(); ++j) {

                        // The first child is handled before the others, so by the time the later
                        // children are linked, workflowOrderInfo already holds the new parent's
                        // id.
                        if (i == 0 &&
                                linkinChildOrderList.get(i).getOrderId().equals(enterpriseOrderDataList.get(j).getOrderInB().orderId)) {
                            CustomerAcceptData customerAcceptData = enterpriseOrderDataList.get(j).getCustomerAcceptData();
                            customerAcceptData.getLinkedChildList().clear();
                            customerAcceptData.setParentOrderId(null);
                            setParentOrderData(item, enterpriseOrderDataList.get(j));
                        } else if (linkinChildOrderList.get(i).getOrderId().equals(enterpriseOrderDataList.get(j).getOrderInB().orderId)) {
                            // The later children are linked to the new parent's list and id in
                            // memory only; nothing here is saved.
                            item.parentOrder.getCustomerAcceptData().setLinkedChildList(getLinkedOrderInfo(enterpriseOrderDataList.get(j)));
                            enterpriseOrderDataList.get(j).getCustomerAcceptData().setParentOrderId(item.workflowOrderInfo.orderId);
                        }
                    }
                }
            } else {
                resetParentOrderData(item);
            }
        }

        /**
         * true adds the order to the parent's linked list; false removes the first entry with that
         * order id. Either way the parent is saved with the item's viewType, and item.parentOrder
         * must be non-null.
         */
        private void updateParentLinkingStatus(boolean isParentUpdate,
                                               CustomerAcceptAdapterListItem item,
                                               EnterpriseOrderData enterpriseOrderData) {
            Timber.d("updateParentLinkingStatus");
            CustomerAcceptData parentCustomerAcceptData = item.parentOrder.getCustomerAcceptData();

            if (!isParentUpdate) {

                for (LinkingOrderInfo l : parentCustomerAcceptData.getLinkedChildList()) {
                    if (l.getOrderId().equals(enterpriseOrderData.getOrderInB().orderId)) {
                        parentCustomerAcceptData.getLinkedChildList().remove(l);
                        // Stopping right after the removal keeps the for-each from reading the
                        // changed list again, which for an ArrayList would throw
                        // ConcurrentModificationException.
                        break;
                    }
                }
            } else {
                // Adds one link entry made from the order's id and arrival count.
                parentCustomerAcceptData.setLinkedChildList(getLinkedOrderInfo(enterpriseOrderData));
            }
            // The parent is saved even when no entry matched the order id.
            mCallbackListener.saveDataToDB(item.viewType, item.parentOrder);
        }

        /**
         * Makes the given order the item's parent; all five fields come from that one order so
         * they always describe the same parent.
         */
        private void setParentOrderData(CustomerAcceptAdapterListItem item,
                                        EnterpriseOrderData enterpriseOrderData) {
            Timber.d("setParentOrderData");
            // The parent's first question holds the signature, so signature checks on the item
            // read the parent's signature.
            item.questionData = enterpriseOrderData.getCustomerAcceptData().getQuestionData().get(0);
            item.workflowOrderInfo = enterpriseOrderData.getOrderInB();
            item.latLong = enterpriseOrderData.getLatLong();
            item.parentOrder = enterpriseOrderData;
            item.arrivalCount = enterpriseOrderData.getArrivalCount();
        }

        /**
         * Clears the parent so the next checked order or bind can set a new one; arrivalCount goes
         * back to 1 rather than 0.
         */
        private void resetParentOrderData(CustomerAcceptAdapterListItem item) {
            Timber.d("resetParentOrderData");
            item.workflowOrderInfo = null;
            item.latLong = null;
            item.questionData = null;
            item.parentOrder = null;
            item.arrivalCount = 1;
        }
    }

    /**
     * Must be called before binding or user events, since many paths call the listener directly.
     */
    public void setListener(CallbackListener callbackListener) {
        this.mCallbackListener = callbackListener;
    }

    /**
     * Builds a link entry from the order's id and its arrival count.
     */
    private LinkingOrderInfo getLinkedOrderInfo(EnterpriseOrderData enterpriseOrderData) {
        return new LinkingOrderInfo(enterpriseOrderData.getOrderInB().orderId,
                enterpriseOrderData.getArrivalCount());
    }

    /**
     * Implemented by the screen that owns the list.
     */
    public interface CallbackListener {

        void updateInstallationExtraViewData(CustomerAcceptAdapterListItem item,
                                             InstallationExtraData tempInstallationExtraData);

        void onStartCaptureActivity(CustomerAcceptAdapterListItem item);

        void showSignatureView(String s);

        /**
         * Saves a whole list item, used after answers change or a signature is removed.
         */
        void saveDataToDB(CustomerAcceptAdapterListItem item);

        /**
         * Saves one enterprise order, child or parent, after its link data changes.
         */
        void saveDataToDB(int mViewType, EnterpriseOrderData parrentOrderData);

        /**
         * The handlers run when the matching button is pressed; a null negative handler means No
         * only closes the dialog.
         */
        void displayAlertDialog(int title, int msg, int negativeButtonTitle,
                                int positiveButtonTitle, DialogUtil.AlertButtonClickListener negativeButtonClickListener,
                                DialogUtil.AlertButtonClickListener positiveButtonClickListener);
    }
}
