/*
 * Shows a photo-capture screen as one flat RecyclerView list that mixes four row kinds chosen by
 * each item's viewType: order rows (0), photo-question rows (1), an "other photos" row (2) and a
 * before-requirement-missing message row (3). Expanding an order row builds that order's question
 * rows plus one other-section row from the host's PhotoData and splices them into the list just
 * after the order. Collapsing removes the same block, so the list itself holds all expand state.
 * Each question and other-section row hosts a horizontal PhotoScreenQuestionAdapter of images
 * whose delete and select events come back to the view holder. The holder passes photo data
 * lookups, dialogs, capture and persistence to the CallbackListener, which must be set before any
 * row is bound.
 */
package com.raltavia.oasis.adapters;

import android.content.Intent;
import android.content.res.TypedArray;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.ConfigGeneralInB;
import com.raltavia.oasis.model.inbound.pojo.PhotoQuestionInB;
import com.raltavia.oasis.model.outbound.pojo.workflow.ImageData;
import com.raltavia.oasis.model.outbound.pojo.workflow.PhotoData;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.FileUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.PhotoScreenAdapterListItem;
import com.raltavia.oasis.view.ImageGalleryActivity;
import com.raltavia.oasis.view.custom.ExpandablePhotoDescView;
import com.raltavia.oasis.view.custom.ExpandableView;
import com.raltavia.oasis.view.custom.OrderView;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class PhotoScreenAdapter extends RecyclerView.Adapter<PhotoScreenAdapter.MyViewHolder> {

    /**
     * Flat backing list shared with the host; expand and collapse insert and remove items in
     * place, so positions shift whenever an order row changes state.
     */
    private List<PhotoScreenAdapterListItem> mPhotoItemList;
    private FragmentActivity mActivity;
    private CallbackListener mCallbackListener;
    private PhotoScreenQuestionAdapter mPhotoScreenQuestionAdapter;
    /**
     * Workflow key; "BEFORE_PHOTO" selects the "Before" question phase and any other value selects
     * "After".
     */
    private String mWorkflow = null;
    /**
     * Per-order photo limit, 200 unless the general config supplies PHOTO_MAX_LIMIT_ON_FSO.
     */
    private int mMaxPhotoCount = 200;
    /**
     * Offset from an order row to its first inserted question row: 1 when the before phase is
     * completed, 2 otherwise, leaving one extra row between the order and its questions.
     */
    private static int BEFORE_PHASE_COMPLETED_INDEX = 1;
    private static int BEFORE_PHASE_NOT_COMPLETED_INDEX = 2;

    public PhotoScreenAdapter(FragmentActivity activity, List<PhotoScreenAdapterListItem> itemList, String workflow) {
        mActivity = activity;
        mPhotoItemList = itemList;
        mWorkflow = workflow;
        // The config value is parsed with Integer.parseInt, so a non-numeric limit throws
        // NumberFormatException here; a null config or empty value keeps the default of 200.
        ConfigGeneralInB generalConfig = ConfigRepository.getInstance().getGeneralConfig();
        if (generalConfig != null && !FormatUtil.isNullOrEmpty(generalConfig.PHOTO_MAX_LIMIT_ON_FSO)) {
            mMaxPhotoCount = Integer.parseInt(generalConfig.PHOTO_MAX_LIMIT_ON_FSO);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Layout per view type 0–3; any other type leaves view null, which RecyclerView.ViewHolder
        // rejects.
        View view = null;
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_photo_data_item, parent, false);
        }
        else if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_photo_quetion_data_adapter, parent, false);
        }
        else if (viewType == 2) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_photo_other_section, parent, false);
        }
        else if (viewType == 3) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_photo_before_requ_missing, parent, false);
        }
        return new MyViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        PhotoScreenAdapterListItem order = mPhotoItemList.get(position);
        // The row view id is set to its adapter position.
        holder.mView.setId(position);
        if (holder.mViewType == 0) {
            holder.setViewData(order);
        }
        else if (holder.mViewType == 1) {
            holder.setQuestionData(order);
        }else if (holder.mViewType == 2) {
            holder.setOtherSection(order);
        }else if (holder.mViewType == 3) {
            holder.setBefReqMissingView();
        }
    }

    /**
     * The type comes straight from the item, so every item in the list must carry a viewType from
     * 0 to 3.
     */
    @Override
    public int getItemViewType(int position) {
        PhotoScreenAdapterListItem order = mPhotoItemList.get(position);
        return order.viewType;
    }

    @Override
    public int getItemCount() {
        return mPhotoItemList.size();
    }

    /**
     * Builds one order's child rows: the question rows for the current phase, required ones first,
     * followed by a single other-section row. For a before workflow with questions A (req 0, phase
     * Before), B (req 1, phase All) and C (req 1, phase After), the result is [B, A, other].
     */
    private ArrayList<PhotoScreenAdapterListItem> prepareQuestionData(PhotoScreenAdapterListItem item) {
        Timber.d("prepareQuestionData");
        PhotoData photoData = mCallbackListener.getPhotoData(item.workflowOrderInfo.orderId);
        ArrayList<PhotoScreenAdapterListItem> list = new ArrayList<>();
        List<PhotoScreenAdapterListItem> list2 = new ArrayList<>();
        // Each child copies the order's arrival count, location and before-phase flag, because the
        // row binders read those from the child item, not from the order.
        for (int i = 0; i < photoData.getQuestionData().size(); i++) {
            PhotoQuestionInB queObj = photoData.getQuestionData().get(i);
            String wrkflow = mWorkflow.equals("BEFORE_PHOTO") ? "Before" : "After";
            // A question matches when its phase equals the workflow phase ignoring case, is empty,
            // or is "all" in any case.
            if (queObj.getPhase().equalsIgnoreCase(wrkflow) || queObj.getPhase().equals("") || queObj.getPhase().equalsIgnoreCase("all")) {
                PhotoScreenAdapterListItem tempItem2 = new PhotoScreenAdapterListItem(item.workflowOrderInfo, photoData.getQuestionData().get(i));
                tempItem2.viewType = 1;
                tempItem2.arrivalCount = item.arrivalCount;
                tempItem2.latLong = item.latLong;
                tempItem2.isBeforePhaseCompleted = item.isBeforePhaseCompleted;
                // Required questions go to the first list and optional ones to the second; each
                // keeps its original relative order.
                if (photoData.getQuestionData().get(i).getReq().equals("1")) {
                    list.add(tempItem2);
                }
                else {
                    list2.add(tempItem2);
                }
            }

        }
        // Collapse removes questionCount + 1 rows, so questionCount on the order item has to equal
        // the number of question rows added here.
        list.addAll(list2);
        // The other-section row always comes last in the block, even when no question matched.
        list.add(prepareOtherSectionData(item,photoData));
        return list;
    }

    /**
     * Wraps the order's "other" photo group in a viewType 2 item carrying the same order context
     * as the question rows.
     */
    private PhotoScreenAdapterListItem prepareOtherSectionData(PhotoScreenAdapterListItem item,PhotoData photoData) {
        Timber.d("prepareOtherSectionData");
        PhotoScreenAdapterListItem tempItem2 = new PhotoScreenAdapterListItem(item.workflowOrderInfo, photoData.getOtherPhotoInB());
        tempItem2.viewType = 2;
        tempItem2.arrivalCount = item.arrivalCount;
        tempItem2.latLong = item.latLong;
        tempItem2.isBeforePhaseCompleted = item.isBeforePhaseCompleted;
        return tempItem2;
    }

    /**
     * Expands or collapses every order row in the list at once, then redraws everything.
     */
    public void expandCollapseOrderData(boolean isExpand) {
        Timber.d("expandCollapseOrderData");
        if (isExpand) {
            // The loop walks backwards so that inserting or removing rows after index i never
            // shifts the indices still to be visited.
            for (int i = mPhotoItemList.size() - 1; i >= 0; i--) {
                PhotoScreenAdapterListItem childItem = mPhotoItemList.get(i);
                int startIndex = getQuestionStartIndex(childItem.isBeforePhaseCompleted);
                if (childItem.viewType == 0 && !childItem.isExpand) {
                    mPhotoItemList.get(i).isExpand = isExpand;
                    // Only collapsed order rows are expanded, so a second expand call adds no
                    // duplicate question blocks.
                    mPhotoItemList.addAll(i + startIndex, prepareQuestionData(childItem));
                }
            }
            notifyDataSetChanged();
        } else {
            for (int i = mPhotoItemList.size() - 1; i >= 0; i--) {
                PhotoScreenAdapterListItem childItem = mPhotoItemList.get(i);
                int startIndex = getQuestionStartIndex(childItem.isBeforePhaseCompleted);
                if (childItem.viewType == 0 && childItem.isExpand) {
                    mPhotoItemList.get(i).isExpand = isExpand;
                    // Removes the block of questionCount question rows plus the other-section row,
                    // starting at the same offset used on insert.
                    mPhotoItemList.subList(i + startIndex, i + childItem.questionCount + 1 + startIndex).clear();
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Resolves a theme attribute to a drawable resource and applies it as the view's background.
     */
    public void changeBackground(View view, int attr) {
        Timber.d("changeBackground");
        int[] attrs = new int[]{attr};
        TypedArray ta = mActivity.obtainStyledAttributes(attrs);
        // An attribute the theme does not define resolves to 0.
        int drawableFromTheme = ta.getResourceId(0, 0);
        view.setBackgroundResource(drawableFromTheme);
        // The TypedArray is recycled only after the resource id has been read from it.
        ta.recycle();
    }

    /**
     * Host callbacks used by the rows for dialogs, photo data lookup, capture and saving.
     */
    public interface CallbackListener {

        void showAlert(int title, int iconRes, String messageText,
                       int messageTextColorRes, int buttonTitleRes,
                       DialogUtil.AlertButtonClickListener leftPosClickListener,
                       DialogUtil.AlertButtonClickListener rightPosClickListener);

        /**
         * Called with an order id; the rows read question lists, the other-photo group and the
         * order's running photo count from the result.
         */
        PhotoData getPhotoData(String valueStr);

        /**
         * Capture for the other section, carrying the user-entered description.
         */
        void captureImage(PhotoScreenAdapterListItem order, String photoDesc);

        /**
         * Capture for a question row, with no description.
         */
        void captureImage(PhotoScreenAdapterListItem order);

        void modifyRequiredResumeFlag();

        void saveDataToDB(PhotoScreenAdapterListItem order, PhotoData photoData);
    }

    public void setListener(CallbackListener listener) {
        mCallbackListener = listener;
    }

    /**
     * Maps the before-phase flag to the insert offset; the same value has to be used on expand and
     * on collapse or the wrong rows are removed.
     */
    public int getQuestionStartIndex(boolean isBeforePhaseComleted) {
        if (isBeforePhaseComleted) {
            return BEFORE_PHASE_COMPLETED_INDEX;
        }
        return BEFORE_PHASE_NOT_COMPLETED_INDEX;
    }

    /**
     * One holder class serves all four row types; the constructor fills only the fields for its
     * type, so only the matching set method may be called on it.
     */
    public class MyViewHolder
            extends RecyclerView.ViewHolder
            implements ExpandableView.OnParentStateChangeListener,
            PhotoScreenQuestionAdapter.PhotoQuestionAdapterListener,
            ExpandablePhotoDescView.ExpandablePhotoDescListener {

        private ExpandableView mOrderExpandableView;
        private OrderView mOrderView;
        private TextView mQuestionText;
        private ExpandablePhotoDescView mQuestionExpandableView;
        private RecyclerView mImageRecycleView;
        private ImageView mImageRecycleViewDivider;
        private int mViewType;
        private TextView mImageCount;
        private View mView;
        private RelativeLayout mQuestionParent;
        private EditText mPhotoDescEditTxt;

        //Other Section
        private RecyclerView mOtherSectionRecycleView;
        private ImageView mOtherSectionDivider;
        private TextView mAddOtherSectionPhotoText;

        private TextView mBefReqMissingTxt;

        /**
         * Looks up the child views for the given type and registers this holder as the order row's
         * expand listener.
         */
        public MyViewHolder(View view, int viewType) {
            super(view);
            mView = view;
            mViewType = viewType;
            if (viewType == 0) {
                mOrderView = view.findViewById(R.id.order_view);
                mOrderExpandableView = view.findViewById(R.id.service_information_parent);
                mOrderExpandableView.setListener(this);
            }
            else if (viewType == 1) {
                mQuestionText = view.findViewById(R.id.question_txt);
                mQuestionParent = view.findViewById(R.id.question_parent);
                mImageCount = view.findViewById(R.id.count_txt);
                mQuestionExpandableView = view.findViewById(R.id.service_information_parent);
                mImageRecycleView = view.findViewById(R.id.image_view_pager);
                mImageRecycleViewDivider = view.findViewById(R.id.image_view_pager_divider);
            }
            else if (viewType == 2) {
                mPhotoDescEditTxt = view.findViewById(R.id.photo_desc);
                mOtherSectionRecycleView = view.findViewById(R.id.other_section_recycle_view);
                mOtherSectionDivider = view.findViewById(R.id.other_section_divider);
                mAddOtherSectionPhotoText = view.findViewById(R.id.add_other_view);
            }
            else if (viewType == 3) {
                mBefReqMissingTxt = view.findViewById(R.id.bef_req_missing_text);
            }
        }

        /**
         * Binds an order row; holders are recycled, so the view is reset and the margin cleared
         * before the device shift is applied.
         */
        public void setViewData(PhotoScreenAdapterListItem order) {
            Timber.d("setViewData");
            mOrderView.resetView();
            ((ExpandableView) mView).setChildContainerLeftMargin(0);
            if (order.workflowOrderInfo.isDevice()) {
                ((ExpandableView) mView).setChildContainerLeftMargin((int) mActivity.getResources().getDimension(R.dimen.order_service_top_shift));
            }
            mOrderView.setOrderViewMargin((int) mActivity.getResources().getDimension(R.dimen.order_view_parent_right_margin));
            mOrderView.setOrderData(order.workflowOrderInfo);

            // The expand arrow and child container follow the item's isExpand flag, which the
            // expand handlers update.
            if (order.isExpand) {
                mOrderExpandableView.setExpandStatus(true);
                mOrderExpandableView.setChildContainerVisibility(true);
            } else {
                mOrderExpandableView.setExpandStatus(false);
                mOrderExpandableView.setChildContainerVisibility(false);
            }
        }

        /**
         * Binds one question row: image count badge, question text, nested image strip and the
         * tap-to-capture handler.
         */
        public void setQuestionData(PhotoScreenAdapterListItem order) {
            Timber.d("setQuestionData");
            // The old nested adapter is detached first, since a recycled holder may still show
            // another question's images.
            mImageRecycleView.setAdapter(null);
            mImageCount.setText(Integer.toString(order.questionData.getImageData().size()));
            // For required questions the count badge is red with no images and green once any
            // exist; optional questions use the themed badge.
            if (order.questionData.getReq().equals("1")) {
                if (order.questionData.getImageData().size() == 0)
                    mImageCount.setBackground(mActivity.getDrawable(R.drawable.shape_list_text_count_red));
                else
                    mImageCount.setBackground(mActivity.getDrawable(R.drawable.shape_list_text_count_green));
            } else {
                changeBackground(mImageCount, R.attr.shape_list_text_count);
            }
            // The label is the question id and description; required questions get a "* " prefix.
            String quesText = order.questionData.getId() + " " + order.questionData.getDesc();
            if(order.questionData.getReq()!=null && order.questionData.getReq().equals("1"))
                quesText = "* "+quesText;
            mQuestionText.setText(quesText);
            mQuestionExpandableView.setListener(this);
            mQuestionExpandableView.setExpandStatus(true);
            mQuestionExpandableView.setChildContainerVisibility(true);

            mImageRecycleView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
            // A new nested adapter is built over the question's own image list on every bind, so
            // deletions through it change the question data directly.
            mPhotoScreenQuestionAdapter = new PhotoScreenQuestionAdapter(mActivity, order.questionData.getImageData(), order.isBeforePhaseCompleted);
            mPhotoScreenQuestionAdapter.setListener(this);
            mImageRecycleView.setAdapter(mPhotoScreenQuestionAdapter);
            // The divider below the strip is shown only when there is at least one image.
            if (order.questionData.getImageData().size() > 0) {
                mImageRecycleViewDivider.setVisibility(View.VISIBLE);
            } else {
                mImageRecycleViewDivider.setVisibility(View.GONE);
            }

            // The final expand state comes from the item's isExpand flag.
            if (order.isExpand) {
                mQuestionExpandableView.setExpandStatus(true);
                mQuestionExpandableView.setChildContainerVisibility(true);
            } else {
                mQuestionExpandableView.setExpandStatus(false);
                mQuestionExpandableView.setChildContainerVisibility(false);
            }

            // Capturing is only wired when the before phase is completed. Any click listener set
            // earlier for another row is cleared first.
            mQuestionParent.setOnClickListener(null);
            if(order.isBeforePhaseCompleted)
            {
                mQuestionParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        // Photo data is fetched at click time, so the count reflects photos added
                        // since the row was bound.
                        PhotoData photoData = mCallbackListener.getPhotoData(order.workflowOrderInfo.orderId);
                        // Capture is refused with an info alert when the order's photo count
                        // equals the limit, e.g. 200 by default.
                        if(photoData.getPhotoCount() == mMaxPhotoCount)
                        {
                            String warningMsg = mActivity.getResources().getString(R.string.max_photo_count_txt_1) + mMaxPhotoCount + mActivity.getResources().getString(R.string.max_photo_count_txt_2);
                            mCallbackListener.showAlert(R.string.title_info, DialogInfo.NULL_RESOURCE, warningMsg,
                                    DialogInfo.NULL_RESOURCE, R.string.ok,
                                    null, null);
                            return;
                        }
                        mCallbackListener.captureImage(order);
                    }
                });
            }
        }

        /**
         * Handles an expand or collapse toggle from a row. Order rows insert or remove their child
         * block the same way as expandCollapseOrderData, but for this one position; other rows
         * only store the flag that setQuestionData reads on rebind.
         */
        @Override
        public void onExpandableViewStateChange(boolean isExpand) {
            Timber.d("onExpandableViewStateChange");
            PhotoScreenAdapterListItem childItem = mPhotoItemList.get(getAdapterPosition());
            int startIndex = getQuestionStartIndex(childItem.isBeforePhaseCompleted);
            if (childItem.viewType == 0) {
                childItem.isExpand = isExpand;
                if (isExpand) {
                    // Children are inserted at the order's position plus the phase offset, so
                    // later items move down by the block size.
                    mPhotoItemList.addAll(getAdapterPosition() + startIndex, prepareQuestionData(childItem));
                } else {
                    // The removed range has questionCount + 1 rows: the questions and the trailing
                    // other-section row.
                    mPhotoItemList.subList(getAdapterPosition() + startIndex, getAdapterPosition() + childItem.questionCount + 1 + startIndex).clear();
                }
                notifyDataSetChanged();
            } else {
                childItem.isExpand = isExpand;
            }
        }

        /**
         * Asks for confirmation, then deletes the image at this index within the row's image list.
         */
        @Override
        public void onImageDelete(int position) {
            Timber.d("onImageDelete");
            DialogUtil.AlertButtonClickListener listener = new DialogUtil.AlertButtonClickListener() {
                @Override
                public void onClick() {
                    // The row is looked up again when the user confirms, using the holder's
                    // position at that time.
                    PhotoScreenAdapterListItem childItem = mPhotoItemList.get(getAdapterPosition());
                    ArrayList<ImageData> iList = childItem.questionData.getImageData();
                    boolean isDeleted = FileUtil.getInstance().deleteFromInternalStorage(iList.get(position).getImagePath());
                    // The list entry, the photo count and the saved data change only when the file
                    // was actually deleted from internal storage.
                    if(isDeleted)
                    {
                        iList.remove(position);
                        PhotoData photoData = mCallbackListener.getPhotoData(childItem.workflowOrderInfo.orderId);
                        // Keeps the order-wide count that the capture limit checks in step with
                        // the removal.
                        photoData.decreasePhotoCount();
                        mCallbackListener.saveDataToDB(childItem,photoData); //For saving the data to the DB
                        notifyDataSetChanged();
                    }
                }
            };

            // The confirm listener is passed as the first button listener; the second button has
            // none and only closes the dialog.
            mCallbackListener.showAlert(R.string.warning, R.string.delete_image_warn_text, null,
                    R.string.no, R.string.yes,
                    listener, null);
        }

        /**
         * Opens the gallery at the tapped image, passing the question id, image index, order id
         * and workflow as extras.
         */
        @Override
        public void onImageSelected(int position, String quesId)
        {
            Timber.d("onImageSelected");
            PhotoScreenAdapterListItem childItem = mPhotoItemList.get(getAdapterPosition());
            // The host is told to change its resume flag before the gallery activity starts.
            mCallbackListener.modifyRequiredResumeFlag();
            Intent intent = new Intent(mActivity, ImageGalleryActivity.class);
            intent.putExtra("quesId", quesId);
            intent.putExtra("position", position);
            intent.putExtra("orderId",childItem.workflowOrderInfo.orderId);
            intent.putExtra("workflow",mWorkflow);
            mActivity.startActivity(intent);
        }

        /**
         * Binds the other-photos row: a description field, an add-photo action and a strip of
         * images from the order's other photo group.
         */
        public void setOtherSection(PhotoScreenAdapterListItem order) {
            Timber.d("setOtherSection");
            // The description field starts disabled and empty on every bind; it is enabled only
            // when the before phase is completed.
            mPhotoDescEditTxt.setEnabled(false);
            mPhotoDescEditTxt.setText("");
            mOtherSectionRecycleView.setAdapter(null);
            if(order.isBeforePhaseCompleted)
            {
                mPhotoDescEditTxt.setEnabled(true);
                mAddOtherSectionPhotoText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A description is required; an empty one shows an alert and no capture
                        // starts.
                        String photoDesc = mPhotoDescEditTxt.getText().toString();
                        if(FormatUtil.isNullOrEmpty(photoDesc))
                        {
                            mCallbackListener.showAlert(R.string.title_info, R.string.photo_desc_missing_txt, null,
                                    DialogInfo.NULL_RESOURCE, R.string.ok,
                                    null, null);
                            return;
                        }

                        PhotoData photoData = mCallbackListener.getPhotoData(order.workflowOrderInfo.orderId);
                        // Same equality check against the limit as the question rows, made with
                        // photo data fetched at click time.
                        if(photoData.getPhotoCount() == mMaxPhotoCount)
                        {
                            String warningMsg = mActivity.getResources().getString(R.string.max_photo_count_txt_1) + mMaxPhotoCount + mActivity.getResources().getString(R.string.max_photo_count_txt_2);
                            mCallbackListener.showAlert(R.string.title_info, DialogInfo.NULL_RESOURCE, warningMsg,
                                    DialogInfo.NULL_RESOURCE, R.string.ok,
                                    null, null);
                            return;
                        }
                        // Hands the row and the typed description to the host to take the photo.
                        mCallbackListener.captureImage(order,photoDesc);
                    }
                });
            }
            // Unlike the question rows, the images here come from the order's photo data fetched
            // at bind time, not from the list item.
            mOtherSectionRecycleView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
            PhotoData photoData = mCallbackListener.getPhotoData(order.workflowOrderInfo.orderId);
            mPhotoScreenQuestionAdapter = new PhotoScreenQuestionAdapter(mActivity, photoData.getOtherPhotoInB().getImageData(), order.isBeforePhaseCompleted);
            mPhotoScreenQuestionAdapter.setListener(this);
            mOtherSectionRecycleView.setAdapter(mPhotoScreenQuestionAdapter);
            // The divider is shown only when the other group already has images.
            if (photoData.getOtherPhotoInB().getImageData().size() > 0) {
                mOtherSectionDivider.setVisibility(View.VISIBLE);
            } else {
                mOtherSectionDivider.setVisibility(View.GONE);
            }
        }

        /**
         * Shows the before-requirement-missing warning text taken from the config messages.
         */
        public void setBefReqMissingView() {
            mBefReqMissingTxt.setText(ConfigRepository.getInstance().getConfigMessage().PHOTO_BFR_REQ_MISSING_WARN_MSG);
        }


    }
}
