/*
 * Shows the safety step of a work flow for an order group: an acknowledgement page with a web view
 * loaded from bundled HTML, then a list of safety questions in a RecyclerView. initViews wires the
 * views and registers observers on SafetyVM. Later, onWorkFlowEnter calls renderUI, which loads
 * the group into the view model, builds the adapter and chooses between the acknowledgement page
 * and the list. The view model publishes list, completion, height and refresh events through
 * LiveData, and the fragment answers by refreshing adapter rows and the save-and-link button.
 * Signature capture runs in CaptureSignatureActivity, and the row that asked for it is kept in
 * adapterPosition so the returned signature lands on the same question.
 */
package com.raltavia.oasis.view;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;

import com.raltavia.oasis.R;
import com.raltavia.oasis.adapters.SafetyAdapter;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.QuestionInB;
import com.raltavia.oasis.model.outbound.pojo.workflow.ArrivalData;
import com.raltavia.oasis.model.outbound.pojo.workflow.SignatureData;
import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.utilities.helper.DateHelper;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.FileUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.GsonUtil;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.SafetyHeaderViewInfo;
import com.raltavia.oasis.utilities.pojo.SafetyListItem;
import com.raltavia.oasis.utilities.pojo.WorkFlowEntityAndOrderInB;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;
import com.raltavia.oasis.view.custom.safety.ExpandCollapseListItemView;
import com.raltavia.oasis.view.custom.safety.SafetyHeaderView;
import com.raltavia.oasis.view.custom.safety.SaveLinkEditButton;
import com.raltavia.oasis.viewmodel.BaseWorkFlowVM;
import com.raltavia.oasis.viewmodel.SafetyVM;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import timber.log.Timber;

/**
 * Acts as its own listener for adapter, header and expand/collapse callbacks, so row taps, header
 * clicks and the expand-all toggle all come back into this fragment.
 */
public class SafetyFragment extends BaseWorkFlowFragment implements SafetyAdapter.SafetyAdapterListener, SafetyHeaderView.OnSafetyHeaderClickListener, ExpandCollapseListItemView.SafetyExpandCollapseClickListener {

    private SafetyVM mSafetyVM;
    private NestedScrollView mSafetyAcknowledgeScreen;
    private RecyclerView mSafetyRecyclerView;
    private SafetyAdapter mSafetyAdapter;
    /**
     * Replaced wholesale each time the view model emits a new list; the adapter sees the new list
     * only after the posted handler message calls update.
     */
    private ArrayList<SafetyListItem> mSafetyItemList = new ArrayList<>();
    private SaveLinkEditButton mSaveLinkEditBtn;
    private CheckBox mAcceptTermsConditionCheckBox;
    private WebView mSafetySplashWebView;
    /**
     * Row of the question whose signature screen was last opened; the signature observer writes
     * into this row, so it must stay unchanged between launching CaptureSignatureActivity and the
     * result arriving.
     */
    private int adapterPosition;
    private WorkFlowEntityAndOrderInB mWorkFlowEntityInfo;
    private DialogUtil mDialogUtil;
    /**
     * Request code matched in onActivityResult to pick out results from CaptureSignatureActivity.
     */
    private static final int SIGNATURE_RESULT = 100;
    /**
     * Stays -1 until initSafety asks the view model for the starting order; onSelectOrder ignores
     * selections while it is still -1.
     */
    private int mSelectedOrderIndex = -1;
    private WorkFlowOrderGroupInfo mWorkFlowOrderGroupInfo;
    private Button mSafetySplashCancelBtn;
    /**
     * Created on the thread that constructs the fragment, so messages run on that thread's looper;
     * the callback returns false in both branches, which lets each message fall through to the
     * default handleMessage.
     */
    private Handler mSafetyAdapterRefreshHandler = new Handler(msg -> {
        if (mSafetyAdapter != null) {
            mSafetyAdapter.update(mSafetyItemList);
            // Update save and reset button state based on the conditions here
            updateSaveAndLinkButton();
            return false;
        } else {
            return false;
        }
    });

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public SafetyFragment() {
        // Required empty public constructor
    }

    public static SafetyFragment newInstance() {
        return new SafetyFragment();
    }


    @Override
    protected int getLayout() {
        return R.layout.fragment_safety;
    }

    @Override
    protected void initViewModel() {
    }

    @Override
    protected void removeObservers() {

    }

    @Override
    protected BaseWorkFlowVM getViewModel() {
        return null;
    }

    @Override
    protected String getWorkFlowId() {
        // Used as the key for the top bar status update in onWorkFlowDBChange; the same text is
        // passed literally as the signature screen's folder suffix and screen extra.
        return "SAFETY";
    }

    @Override
    protected void initViews(View view) {

        // Without order group info nothing is set up: the view model stays null, no observers are
        // registered and the button listener is never attached.
        mWorkFlowOrderGroupInfo = getWorkFlowOrderGroupInfo();
        if (mWorkFlowOrderGroupInfo == null) {
            return;
        }
        // Scoped to this fragment, so every observer registered below shares one view model that
        // lives as long as the fragment.
        mSafetyVM = ViewModelProviders.of(this).get(SafetyVM.class);

        mSafetyRecyclerView = view.findViewById(R.id.safety_recycler_view);

        mSaveLinkEditBtn = view.findViewById(R.id.save_link_edit_btn);
        // for group type 1000 the save and link button is not shown
        if (mWorkFlowOrderGroupInfo.orderGroupInB.groupType == OrderGroupInB.TYPE_NEP_ENT) {
            mSaveLinkEditBtn.setVisibility(View.GONE);
        }
        mSafetySplashWebView = view.findViewById(R.id.safety_splash_web_view);
        mAcceptTermsConditionCheckBox = view.findViewById(R.id.accept_terms_condition_check_box);
        mSafetySplashCancelBtn = view.findViewById(R.id.safety_splash_cancel_btn);
        mSafetyAcknowledgeScreen = view.findViewById(R.id.safety_splash_scroll_view);
        // Both the acknowledgement page and the list start hidden; renderUI decides which one to
        // show once the work flow is entered.
        mSafetyAcknowledgeScreen.setVisibility(View.GONE);
        mSafetyRecyclerView.setVisibility(View.GONE);

        //Load html data from asset file for splash screen.
        if (mSafetyVM.isThemeDark()) {
            mSafetySplashWebView.loadUrl("file:///android_asset/safety_dark.html");
        } else {
            mSafetySplashWebView.loadUrl("file:///android_asset/safety.html");
        }

        // Observers are registered before renderUI creates the adapter, which is why several of
        // them check mSafetyAdapter for null.
        observeCaptureSignatureImage();
        observeSafetyData();
        observeSafetyCompleted();
        observeWorkAtHeight();
        observeNotifyAdapter();

        // for group type 1000 the save and link button does not listen for any action
        if (mWorkFlowOrderGroupInfo.orderGroupInB.groupType != OrderGroupInB.TYPE_NEP_ENT) {
            mSaveLinkEditBtn.setSaveLinkEditButtonListener(new SaveLinkEditButton.SaveLinkEditButtonListener() {
                @Override
                public void onSaveLinkBtnClicked() {

                    // The adapter lock is refreshed straight after the view model change so the
                    // rows reflect it.
                    mSafetyVM.createLinkWithUnAttempted();
                    mSafetyAdapter.updateSafetyLock();
                }

                @Override
                public void modifySafety() {
                    Timber.d("Modify Safety");
                    mSafetyVM.modifySafety();
                    mSafetyAdapter.updateSafetyLock();

                }
            });
        }
    }

    private void animateOnScreen(View view) {
    }

    private void renderUI() {
        Timber.d("renderUI");

        mSafetyRecyclerView.setVisibility(View.GONE);

        // The group is handed to the view model before initSafety reads the starting order index
        // and before the acknowledgement check below.
        mSafetyVM.initData(mWorkFlowOrderGroupInfo);

        initSafety();
        // When not acknowledged, the acknowledgement page is shown from its top with the box
        // cleared and the save-and-link button hidden, and the list stays hidden until the box is
        // ticked.
        if (!mSafetyVM.isCurrentSafetyAcknowledged(mWorkFlowOrderGroupInfo.orderGroupInB)) {
            // reset acknowledge check box
            mAcceptTermsConditionCheckBox.setChecked(false);
            mSafetyAcknowledgeScreen.setVisibility(View.VISIBLE);
            mSafetyAcknowledgeScreen.scrollTo(0, 0);
            mSaveLinkEditBtn.setVisibility(View.GONE);
            //dispose non-NEP safety questions if any
            mSafetyVM.resetPrevNonNepSafetyIfAny();
        } else {
            mSafetyAcknowledgeScreen.setVisibility(View.GONE);
            // if safety is acknowledged already then show the safety screen
            updateSafetyForCurrentOrderIndex();
        }
        // Cancelling the acknowledgement page leaves the step through the activity's back
        // handling.
        mSafetySplashCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        // Only ticking the box acts; unticking, including the setChecked(false) resets, changes
        // nothing.
        mAcceptTermsConditionCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mSafetyAcknowledgeScreen.setVisibility(View.GONE);
                updateSafetyForCurrentOrderIndex();
            }
        });
    }

    private void initSafety() {
        // if multiple order - first order is selected, if single order only order is selected.
        mSelectedOrderIndex = mSafetyVM.getParentIndexIfAny();
        // A new adapter is built on every render around the current list, with this fragment
        // passed both to the constructor and as adapter listener.
        mSafetyAdapter = new SafetyAdapter(this, mWorkFlowOrderGroupInfo.orderGroupInB.groupType, mSafetyItemList);
        mSafetyRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSafetyRecyclerView.setAdapter(mSafetyAdapter);
        // increase view cache size for graceful scrolling
        mSafetyRecyclerView.setItemViewCacheSize(50);
        mSafetyRecyclerView.setDrawingCacheEnabled(true);
        mSafetyAdapter.setSafetyAdapterListener(this);
    }

    private void updateSafetyForCurrentOrderIndex() {
        // update the session for selected order index
        mSafetyVM.updateSafetyForOrderIndex(mSelectedOrderIndex);
        // The list becomes visible only after the view model has been told which order to show.
        mSafetyRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onWorkFlowEnter() {
        Timber.d("onWorkFlowEnter");
        // The dialog helper is created here, so removeSignature relies on the work flow having
        // been entered first.
        mDialogUtil = new DialogUtil();
        renderUI();
    }

    @Override
    public void openCaptureSignatureActivity(final int adapterPosition) {
        this.adapterPosition = adapterPosition;
        // For TYPE_NEP_ENT groups the first in-progress entry is used; otherwise the entry at the
        // selected order index, which must not be -1 here.
        if (mWorkFlowOrderGroupInfo.orderGroupInB.groupType == OrderGroupInB.TYPE_NEP_ENT) {
            mWorkFlowEntityInfo = (WorkFlowEntityAndOrderInB) mSafetyVM.getInProgressWorkFlowList().get(0);
        } else {
            mWorkFlowEntityInfo = (WorkFlowEntityAndOrderInB) mSafetyVM.getInProgressWorkFlowList().get(mSelectedOrderIndex);
        }
        // Builds the overlay texts for the signature screen; installer id 42 gives "IN42", and the
        // date and time come from one captured instant so they agree.
        String installerId = "IN" + mWorkFlowEntityInfo.orderInB.BASIC_INFO.INSTALLER_ID;
        Date time = Calendar.getInstance().getTime();
        String date = DateHelper.getInstance().getDateString(time);
        String currentTime = DateHelper.getInstance().getSafetyTimeString(time);
        boolean isExportRequire = false;
        String photoConfig = ConfigRepository.getInstance().getUserConfigScreenValue("PHOTO_EXPORT");
        // Export is requested only when the PHOTO_EXPORT setting is present and parses to 1; a
        // missing or empty value leaves it false.
        if (!FormatUtil.isNullOrEmpty(photoConfig) && Integer.parseInt(photoConfig) == 1) {
            isExportRequire = true;
        }
        Intent intent = new Intent(getContext(), CaptureSignatureActivity.class);
        intent.putExtra("fileName", mSafetyItemList.get(adapterPosition).getSafetyQuestionViewInfo().safetyQuestionInB.getId());
        String quesDesc = mSafetyItemList.get(adapterPosition).getSafetyQuestionViewInfo().safetyQuestionInB.getDesc();
        // Required questions get a leading star: req "1" turns "Wear gloves" into "* Wear gloves",
        // while a null or any other req leaves the text unchanged.
        quesDesc = mSafetyItemList.get(adapterPosition).getSafetyQuestionViewInfo().safetyQuestionInB.getReq() != null &&
                mSafetyItemList.get(adapterPosition).getSafetyQuestionViewInfo().safetyQuestionInB.getReq()
                        .equals("1") ? "* " + quesDesc : quesDesc;
        intent.putExtra("quesDesc", quesDesc);
        // Signatures are filed per order and arrival; order id A7 on arrival 3 gives A7_3/SAFETY.
        intent.putExtra("folderName", mWorkFlowEntityInfo.getOrderId() + "_" + mWorkFlowEntityInfo.mWorkFlowEntity.realmGet$arrivalCount()
                + "/SAFETY");
        intent.putExtra("isExportRequire", isExportRequire);
        intent.putExtra("screen", "SAFETY");
        intent.putExtra("sanFsoText", mWorkFlowEntityInfo.orderInB.SAN + ", " + mWorkFlowEntityInfo.orderInB.SO_ID);
        intent.putExtra("perIdDateText", installerId + ", " + date + ", " + currentTime);
        // Location comes from the arrival data stored as JSON on the work flow entity, with
        // latitude and longitude joined by a comma.
        ArrivalData arrivalData = GsonUtil.getInstance().fromJson(mWorkFlowEntityInfo.mWorkFlowEntity.realmGet$workFlowData(), ArrivalData.class);
        intent.putExtra("locationText", arrivalData.latitude + ", " + arrivalData.longitude);
        startActivityForResult(intent, SIGNATURE_RESULT);
    }

    /**
     * get selected order index to show safety questions
     *
     * @param selectedOrderIndex
     */
    @Override
    public void onSelectOrder(int selectedOrderIndex) {

        // Acts only when an order was already selected and a different one is chosen; reselecting
        // the current order, or selecting before initSafety has run, does nothing.
        if (mSelectedOrderIndex != -1 && mSelectedOrderIndex != selectedOrderIndex) {
            mSelectedOrderIndex = selectedOrderIndex;
            if (mSafetyVM.isSafetyAcknowledged(mSelectedOrderIndex)) {
                updateSafetyForCurrentOrderIndex();
            } else {
                // if safety is not acknowledged then hide the safety screen and show the acknowledge screen
                mSafetyRecyclerView.setVisibility(View.GONE);
                mAcceptTermsConditionCheckBox.setChecked(false);
                mSafetyAcknowledgeScreen.setVisibility(View.VISIBLE);
                mSaveLinkEditBtn.setVisibility(View.GONE);
                mSafetyAcknowledgeScreen.scrollTo(0, 0);
            }
        }
    }

    /**
     * remove the captured signature image path from safety question as well as deletes it from internal file storage
     *
     * @param adapterPosition
     */
    @Override
    public void removeSignature(final int adapterPosition) {
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.resTitle = R.string.warning;
        dialogInfo.resPosButtonText = R.string.yes;
        dialogInfo.resNegButtonText = R.string.no;
        dialogInfo.message = getString(R.string.msg_warning_delete_sign);
        dialogInfo.posClickListener = new DialogUtil.AlertButtonClickListener() {
            @Override
            public void onClick() {
                // Reads the row at confirmation time, so the position passed in must still point
                // at the same question when the user answers.
                SafetyListItem safetyViewInfo = mSafetyItemList.get(adapterPosition);
                QuestionInB quesInB = safetyViewInfo.getSafetyQuestionViewInfo().safetyQuestionInB;
                // The image file is deleted before the signature reference is cleared and the
                // question saved.
                FileUtil.getInstance().deleteFromInternalStorage(quesInB.getSignatureData().getImagePath());
                quesInB.setSignatureData(null);
                mSafetyVM.saveSafetyData(quesInB, safetyViewInfo, adapterPosition);
                mSafetyRecyclerView.scrollToPosition(adapterPosition);
                mSafetyAdapter.notifyDataSetChanged();
            }
        };
        dialogInfo.negClickListener = new DialogUtil.AlertButtonClickListener() {
            @Override
            public void onClick() {
                Timber.d("User cancelled deletion of signature");
            }

        };

        mDialogUtil.showAlertDialog(getActivity(), dialogInfo);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled captures are ignored, leaving the question's existing signature in place; the
        // view model is null only when initViews returned early.
        if (requestCode == SIGNATURE_RESULT && resultCode == Activity.RESULT_OK) {
            if (mSafetyVM != null)
                mSafetyVM.handleCaptureSignatureResult(data.getExtras());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void observeCaptureSignatureImage() {
        mSafetyVM.getCaptureSignatureData().observe(this, new Observer<SignatureData>() {
            @Override
            public void onChanged(@Nullable SignatureData signatureData) {
                // Applies the signature to the row stored by openCaptureSignatureActivity, then
                // saves it and scrolls back to that row before redrawing the list.
                SafetyListItem safetyViewInfo = mSafetyItemList.get(adapterPosition);
                QuestionInB quesInB = safetyViewInfo.getSafetyQuestionViewInfo().safetyQuestionInB;
                quesInB.setSignatureData(signatureData);
                mSafetyVM.saveSafetyData(quesInB, safetyViewInfo, adapterPosition);
                mSafetyRecyclerView.scrollToPosition(adapterPosition);
                mSafetyAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onSafetyHeaderClicked(SafetyHeaderViewInfo safetyHeaderViewInfo) {
        mSafetyVM.handleSafetyHeaderClicked(safetyHeaderViewInfo);
    }

    private void observeSafetyData() {
        mSafetyVM.getSafetyList().observe(this, safetyListItems -> {
            mSafetyItemList = safetyListItems;
            // refresh the adapter through the handler, after the current observer callback has finished
            mSafetyAdapterRefreshHandler.sendEmptyMessageDelayed(0, 0);
        });
    }

    @Override
    protected void onWorkFlowDBChange() {
        super.onWorkFlowDBChange();
        // After the base handling, the top bar status for this step is rechecked using the SAFETY
        // id.
        mWorkflowVM.checkAndUpdateTopBarStatus(getWorkFlowId());
    }

    private void updateSaveAndLinkButton() {
        // for group type 1000 the save and link button is not shown
        if (mWorkFlowOrderGroupInfo.orderGroupInB.groupType != OrderGroupInB.TYPE_NEP_ENT)
            mSaveLinkEditBtn.setLinkType(mSafetyVM.getLinkType(), mSafetyVM.isSafetyCompleted());
    }

    private void observeWorkAtHeight() {
        mSafetyVM.getWorkAtHeightUpdate().observe(this,
                b -> {
                    if (mSafetyAdapter != null)
                        mSafetyAdapter.notifyItemRangeChanged(2, mSafetyItemList.size() - 2);
                    updateSaveAndLinkButton();
                });
    }

    private void observeNotifyAdapter() {
        mSafetyVM.getNotifyAdapter().observe(this,
                integer -> {
                    // The value is a row count from the top: 5 redraws rows 0 to 4, and a negative
                    // value is ignored.
                    if (mSafetyAdapter != null && integer >= 0)
                        mSafetyAdapter.notifyItemRangeChanged(0, integer);
                });
    }

    private void observeSafetyCompleted() {
        mSafetyVM.getSafetyCompleted().observe(this,
                b -> {
                    if (mSafetyAdapter != null)
                        mSafetyAdapter.notifyItemChanged(0);
                    updateSaveAndLinkButton();
                });
    }

    @Override
    public void onSafetyExpandCollapseClicked(boolean isExpanded) {
        // When collapsing, parent headers (type 1) are collapsed;
        // every other collapsed header is expanded.
        for (int i = 0; i < mSafetyItemList.size(); i++) {
            // When isExpanded is true this branch never matches, so every collapsed header of any
            // type is expanded; when collapsing, type 1 headers go through the view model even if
            // already collapsed.
            if (mSafetyItemList.get(i).getSafetyHeaderViewInfo() != null
                    && mSafetyItemList.get(i).getSafetyHeaderViewInfo().getHeaderType()
                    == 1 && !isExpanded) {
                // set expanded state to current - to simulate the user click
                mSafetyItemList.get(i).getSafetyHeaderViewInfo().setIsExpanded(false);
                // The flag is set before handing the header over, matching the path a header tap
                // takes through onSafetyHeaderClicked.
                mSafetyVM.handleSafetyHeaderClicked(mSafetyItemList.get(i).getSafetyHeaderViewInfo());
            } else if (mSafetyItemList.get(i).getSafetyHeaderViewInfo() != null && !mSafetyItemList.get(i).getSafetyHeaderViewInfo().isExpanded()) {
                mSafetyItemList.get(i).getSafetyHeaderViewInfo().setIsExpanded(true);
                mSafetyVM.handleSafetyHeaderClicked(mSafetyItemList.get(i).getSafetyHeaderViewInfo());
            }
        }
    }

}
