/*
 * Drives the pre-sign screen: a RecyclerView that mixes an order header, question rows, signature
 * rows and installation extra rows, with each row's type taken from the item's viewType. Each
 * holder casts its root view to the matching custom view and registers itself as that view's
 * listener, so user edits come back to the holder. The holder updates the shared item list and
 * hands persistence, dialogs and navigation to the CallbackListener set through setListener.
 * Answer changes cascade to dependent child questions, whose choices, enabled state and answers
 * are reset before every row is rebound.
 */
package com.raltavia.oasis.adapters;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.QuestionInB;
import com.raltavia.oasis.model.outbound.pojo.workflow.InstallationExtra;
import com.raltavia.oasis.model.outbound.pojo.workflow.InstallationExtraData;
import com.raltavia.oasis.model.outbound.pojo.workflow.PreSignData;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.helper.FileUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.QuestionUtil;
import com.raltavia.oasis.utilities.pojo.PreSignAdapterListItem;
import com.raltavia.oasis.view.custom.OrderView;
import com.raltavia.oasis.view.custom.presign.CustomerSignatureView;
import com.raltavia.oasis.view.custom.presign.InstallationExtraView;
import com.raltavia.oasis.view.custom.presign.QuestionDataView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PreSignListAdapter extends RecyclerView.Adapter<PreSignListAdapter.MyViewHolder> {
    private FragmentActivity mActivity;
    /**
     * Held by reference and changed in place by the holders, so the host sees the same item
     * objects it passed in.
     */
    private List<PreSignAdapterListItem> mPreSignItemList;
    /**
     * Must be set before any row callback fires, since every handler below calls it directly.
     */
    private CallbackListener mCallbackListener;

    public PreSignListAdapter(FragmentActivity activity, List<PreSignAdapterListItem> list) {
        this.mActivity = activity;
        this.mPreSignItemList = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types: 0 order, 1 question data, 2 signature, 3 installation extra
        RelativeLayout view = null;
        if (viewType == 0) {
            view = new OrderView(mActivity);
        } else if (viewType == 2) {
            view = new CustomerSignatureView(mActivity);
        } else if (viewType == 3) {
            view = new InstallationExtraView(mActivity);
        } else if (viewType == 1) {
            view = new QuestionDataView(mActivity);
        }

        return new MyViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        PreSignAdapterListItem item = mPreSignItemList.get(position);
        // The root view's id is set to the adapter position, so the id changes whenever the holder
        // is rebound to another row.
        holder.mView.setId(position);


        if (holder.mViewType == 0) {
            holder.setOrderData(item);
        } else if (holder.mViewType == 3) {
			holder.setInstallationExtraView(item);
        } else if (holder.mViewType == 2) {
			holder.setSignatureData(item);
        } else if (holder.mViewType == 1) {
            holder.setQuestionData(item);
        }
    }

    @Override
    public int getItemCount() {
        return mPreSignItemList.size();
    }


    @Override
    public int getItemViewType(int position) {
        return mPreSignItemList.get(position).viewType;
    }

    public void setListener(CallbackListener listener) {
        this.mCallbackListener = listener;
    }

    /**
     * One holder class serves all four row types; only the fields for its own viewType are set,
     * and the rest stay null.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements CustomerSignatureView.CaptureSignatureClickListener, InstallationExtraView.InstallationExtraViewListener, QuestionDataView.QuestionDataViewListener {
        private View mView;
        private int mViewType;
		private OrderView mOrderView;
		private InstallationExtraView mInstallationExtraView;
		private CustomerSignatureView mCustomerSignatureView;
		private ImageView mSignatureDataImg;
		private TextView mSignatureDescTxt;
		private RelativeLayout mSignature_data_container;
		private ImageView mDividerViewImg;
        private QuestionDataView mQuestionDataView;

        public MyViewHolder(View view, int viewType) {
            super(view);
            this.mView = view;
            this.mViewType = viewType;

            // Each cast must match the view that onCreateViewHolder built for the same viewType;
            // the holder then registers itself so that view's events come back here.
            if (viewType == 0) {
                mOrderView = (OrderView) view;
            } else if (viewType == 3) {
                mInstallationExtraView = (InstallationExtraView) view;
                mInstallationExtraView.setListener(this);
            } else if (viewType == 2) {
				mCustomerSignatureView = (CustomerSignatureView) view;
				mCustomerSignatureView.setCaptureSignatureClickListener(this);
				mSignatureDataImg = view.findViewById(R.id.signature_data);
				mSignatureDescTxt = view.findViewById(R.id.signature_desc);
				mSignature_data_container = view.findViewById(R.id.signature_data_container);
				mDividerViewImg = view.findViewById(R.id.divider_view);
            } else if (viewType == 1) {
                mQuestionDataView = (QuestionDataView) view;
                mQuestionDataView.setListener(this);
            }
        }

        public void setOrderData(PreSignAdapterListItem item) {
            // Reset comes first because RecyclerView reuses the holder for other order rows.
            mOrderView.resetView();
            mOrderView.setOrderViewMargin((int) mActivity.getResources().getDimension(R.dimen.order_view_parent_right_margin));
            mOrderView.setOrderData(item.workflowOrderInfo);
        }


		public void setSignatureData(PreSignAdapterListItem item){
			// The saved-signature container starts hidden and is shown only when the question has
			// a signature image path.
			mSignature_data_container.setVisibility(View.GONE);
			mCustomerSignatureView.setLayoutTopMargin(item.topMargin, "S1");
			String signatureDesc = item.questionData.getDesc();
            // A required question, marked by req equal to "1", gets a leading "* " on its
            // description; for example "Customer signature" becomes "* Customer signature".
            if (item.questionData.getReq() != null && item.questionData.getReq().equals("1")) {
                signatureDesc = "* " + signatureDesc;
            }
			mSignatureDescTxt.setText(signatureDesc);
			mDividerViewImg.setVisibility(View.VISIBLE);
			if (item.questionData.getSignatureData() != null && item.questionData.getSignatureData().getImagePath() != null) {
				mSignature_data_container.setVisibility(View.VISIBLE);
				// The bitmap is scaled to a square of pre_sign_bitmap_size on each side; when
				// loading returns null, nothing is set on the image view.
				Bitmap bitmap = FileUtil.getInstance().loadImageFromStorage(item.questionData.getSignatureData().getImagePath());
				if (bitmap != null) {
					mSignatureDataImg.setImageBitmap(FileUtil.getInstance().resize(bitmap, (int) mActivity.getResources().getDimension(R.dimen.pre_sign_bitmap_size), (int) mActivity.getResources().getDimension(R.dimen.pre_sign_bitmap_size)));
				}
			}
		}

        public void setInstallationExtraView(PreSignAdapterListItem item) {
            mInstallationExtraView.resetView("S1");
            // Entries are shown only when extra data exists and its list is non-empty; otherwise
            // the view stays in its reset state.
            if (item.installationExtraData != null && !FormatUtil.isNullOrEmpty(item.installationExtraData.getInstallationExtraList())) {
                mInstallationExtraView.showChildEntries(item.installationExtraData);
            }
        }

        @Override
        public void onClickSignatureData() {
            // Reads the path of the signature saved for this row and asks the host to display it.
            String signaturePath  = mPreSignItemList.get(getAdapterPosition()).questionData.getSignatureData().getImagePath();
		    mCallbackListener.showSignatureView(signaturePath);
        }

        @Override
        public void removeSignature() {
            // Deletion runs only when the user confirms the alert; the negative button gets a null
            // listener, so declining does nothing here.
            DialogUtil.AlertButtonClickListener positiveButtonListener = new DialogUtil.AlertButtonClickListener() {
                @Override
                public void onClick() {
                    PreSignAdapterListItem item = mPreSignItemList.get(getAdapterPosition());
                    // Signature data is cleared, the row refreshed and the DB updated only if the
                    // file was actually deleted; on failure the item is left unchanged.
                    if (FileUtil.getInstance().deleteFromInternalStorage(mPreSignItemList.get(getAdapterPosition()).questionData.getSignatureData().getImagePath())) {
                        mPreSignItemList.get(getAdapterPosition()).questionData.setSignatureData(null);
                        notifyItemChanged(getAdapterPosition());
                        // Update DB
                        PreSignData preSignData = mCallbackListener.getPreSignData(item.workflowOrderInfo.orderId);
						mCallbackListener.saveDataToDB(item, preSignData);
                    }
                }
            };

            mCallbackListener.displayAlertDialog(R.string.warning, R.string.delete_sign_warning, R.string.no, R.string.yes, null, positiveButtonListener);
        }

        @Override
        public void onCaptureSignature() {
		    mCallbackListener.onStartCaptureActivity(mPreSignItemList.get(getAdapterPosition()));
        }

        @Override
        public void onChildListChanged(InstallationExtraData installationExtraData) {
            // A fresh InstallationExtraData is built each time, keeping only entries with a
            // non-null, non-empty description; for example, descriptions "Cable", "" and null
            // leave just the "Cable" entry, and null input gives an empty object.
            InstallationExtraData data = new InstallationExtraData();
            if(installationExtraData != null) {
                List<InstallationExtra> list = installationExtraData.getInstallationExtraList();
                for (int i = 0; i < list.size(); i++) {
                    InstallationExtra entry = list.get(i);
                    if (entry.getDescription() != null && !entry.getDescription().equals("")) {
                        data.addInstallationExtra(entry);
                    }
                }
            }
            // The filtered copy replaces the item's data before the host is told, so a later
            // rebind shows the same entries the host receives.
            mPreSignItemList.get(getAdapterPosition()).installationExtraData = data;
            mCallbackListener.updateInstallationExtraViewData(mPreSignItemList.get(getAdapterPosition()), data);
        }



        public void setQuestionData(PreSignAdapterListItem item) {
            mQuestionDataView.renderUI(item);
            // The enabled flag is set by modifiedChildList, so a child question whose parent
            // answer has no mapping is shown disabled.
            mQuestionDataView.setDisableStatus(item.questionData.isEnabled());
        }

        @Override
        public void onDataChanged(String data) {
            PreSignAdapterListItem item = mPreSignItemList.get(getAdapterPosition());
            // An unchanged answer returns early, which skips both the child cascade and the save.
            if (data.equals(item.questionData.getAnswer())) {
                return;
            }
            item.questionData.setAnswer(data);
            modifiedChildList(item.questionData);

            // Question types 7 and 8 go to updateMountDishData instead of the direct DB save used
            // for every other type.
            if (item.questionType == 7) {
                mCallbackListener.updateMountDishData(item);
            } else if (item.questionType == 8) {
                mCallbackListener.updateMountDishData(item);
            } else {
                PreSignData preSignData = mCallbackListener.getPreSignData(item.workflowOrderInfo.orderId);
                mCallbackListener.saveDataToDB(item, preSignData);
            }
        }

        @Override
        public void onSpinnerDataChanged(String data) {
            PreSignAdapterListItem item = mPreSignItemList.get(getAdapterPosition());

            // Besides an unchanged answer, a value that isKeyMatchForData reports as matching the
            // stored answer key is ignored too.
            if (data.equals(item.questionData.getAnswer()) || item.questionData.isKeyMatchForData(data)) {
                return;
            }

            item.questionData.setAnswer(data);
            // The answer key is looked up from the chosen value, so that modifiedChildList can
            // match it against each child's parentValueMap.
            item.questionData.setAnswerKey(QuestionUtil.getInstance().getAnswerKey(item.questionData, data));
            modifiedChildList(item.questionData);

            if (item.questionType == 7) {
                mCallbackListener.updateMountDishData(item);
            } else if (item.questionType == 8) {
                mCallbackListener.updateMountDishData(item);
            } else {
                PreSignData preSignData = mCallbackListener.getPreSignData(item.workflowOrderInfo.orderId);
                mCallbackListener.saveDataToDB(item, preSignData);
            }
        }

        /**
         * For each dependent child id, finds the first row whose question has that id and rebuilds
         * that child's choices from the parent's current answer key. If the child's parentValueMap
         * has the key, its values are joined with "|" and the child is enabled; for example, key
         * "A" mapped to ["x", "y"] gives value "x|y". Otherwise the child gets an empty value and
         * is disabled. In both cases its answer and answer key are cleared, so an earlier choice
         * never survives a parent change.
         */
        private void modifiedChildList(QuestionInB question) {
            List<String> childIdList = question.getDependentChildQuesIdList();
            boolean updateList = false;
            for (String childId : childIdList) {
                for (int i = 0; i < mPreSignItemList.size(); i++) {
                    QuestionInB tempQuestion = mPreSignItemList.get(i).questionData;
                    if (tempQuestion != null && tempQuestion.getId().equals(childId)) {
                        String key = question.getAnswerKey();
                        LinkedHashMap<String, ArrayList<String>> map = tempQuestion.getParentValueMap();
                        String data = "";
                        if (map.containsKey(key)) {
                            ArrayList<String> childList = map.get(key);
                            for (String value : childList) {
                                if (data.equals("")) {
                                    data = value;
                                } else {
                                    data = data + "|" + value;
                                }
                            }
                            tempQuestion.setEnabled(true);
                        } else {
                            data = "";
                            tempQuestion.setEnabled(false);
                        }
                        tempQuestion.setValue(data);
                        tempQuestion.setValueDispByKeys(data);
                        tempQuestion.setAnswer("");
                        tempQuestion.setAnswerKey("");

                        mPreSignItemList.get(i).questionData = tempQuestion;
                        break;
                    }
                }
                // Set for every child id, whether or not a matching row was found, so any
                // non-empty child list rebinds the whole list.
                updateList = true;
            }

            if (updateList) {
                // A full rebind is used because the children can sit at any position; each
                // QuestionDataView then re-renders with its new values and enabled state.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Implemented by the host to save data, show dialogs and open screens; every call comes from a
     * holder in response to a user action.
     */
    public interface CallbackListener {
        void onStartCaptureActivity(PreSignAdapterListItem item);
		void displayAlertDialog(int resTitleId, int resMessageId, int resNegBtnTxtId, int resPosBtnTxtId, DialogUtil.AlertButtonClickListener negClickListener, DialogUtil.AlertButtonClickListener posClickListener);
		void saveDataToDB(PreSignAdapterListItem item, PreSignData preSignData);
		PreSignData getPreSignData(String orderId);
        void showSignatureView(String signatureImagePath);
        void updateInstallationExtraViewData(PreSignAdapterListItem item, InstallationExtraData installationExtraData);
        void updateMountDishData(PreSignAdapterListItem item);
    }
}
