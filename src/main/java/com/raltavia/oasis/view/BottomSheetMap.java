/*
 * Shows one order group in a bottom sheet dialog and routes its address, call, direction and order
 * taps to map, phone, analytics and workflow helpers. newInstance packs masterId, groupType,
 * locId, soId and an open-through value into the fragment arguments. onCreateView reads them back,
 * looks the group up in the activity-scoped HomeVM and builds an OrderGroupView that reports back
 * to this fragment as its listener. The found group is kept in a static field that
 * onDirectionClicked reads later, so a group must have been loaded before that callback runs.
 */
package com.raltavia.oasis.view;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.repository.LoginRepository;
import com.raltavia.oasis.utilities.helper.CallUtil;
import com.raltavia.oasis.utilities.helper.FirebaseUtil;
import com.raltavia.oasis.utilities.helper.MapUtil;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;
import com.raltavia.oasis.view.custom.OrderGroupView;
import com.raltavia.oasis.viewmodel.HomeVM;
import com.raltavia.oasis.viewmodel.OasisActivityVM;

public class BottomSheetMap extends BottomSheetDialogFragment implements
        OrderGroupView.AddressListener, OrderGroupView.CallListener,
        OrderGroupView.DirectionListener, OrderGroupView.OnOrderClickListner {

    private static final String TAG = "BottomSheetMap";
    private HomeVM mHomeViewModel;
    private OasisActivityVM mOasisActivityVM;
    private String masterId;
    private int groupType;
    private String locId;
    /**
     * Because the field is static, it holds the group most recently loaded by any instance;
     * onDirectionClicked reads its first order.
     */
    private static OrderGroupInB mOrderGroupInB;
    private static String KEY_MASTER_ID = "masterId";
    private static String KEY_GROUP_TYPE = "groupType";
    private static String KEY_LOC_ID = "locId";
    private static String KEY_SO_ID = "soId";
    private static String KEY_OPEN_THROUGH = "through";
    /**
     * Set by newInstance instead of being stored in the arguments, so every instance shares one
     * value and the latest newInstance call wins. CalendarFragment passes 0, 1 or 2 here.
     */
    private static int mIsEnRouteActivate;
    private String soId;
    /**
     * Open-through value read from the arguments and handed to startWorkflow when an order is
     * tapped.
     */
    private int mParamValueOpenVai;

    public BottomSheetMap() {
    }

    public static BottomSheetMap newInstance(String masterId, int groupType,
                                             String locId, String soId,
                                             int openThrough, int isEnRouteActivate) {
        BottomSheetMap fragment = new BottomSheetMap();
        mIsEnRouteActivate = isEnRouteActivate;
        Bundle args = new Bundle();
        args.putString(KEY_MASTER_ID, masterId);
        args.putInt(KEY_GROUP_TYPE, groupType);
        args.putString(KEY_LOC_ID, locId);
        args.putString(KEY_SO_ID, soId);
        args.putInt(KEY_OPEN_THROUGH, openThrough);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The content is built in code as a scroll view holding a single OrderGroupView. It stays
        // empty when the arguments are absent or no group is found.
        NestedScrollView view = new NestedScrollView(getActivity());
        // Both view models are scoped to the activity, so this sheet reads the same HomeVM data as
        // the fragment that opened it.
        mHomeViewModel = ViewModelProviders.of(getActivity()).get(HomeVM.class);
        mOasisActivityVM = ViewModelProviders.of(getActivity()).get(OasisActivityVM.class);

        Log.e(TAG, "onCreateView: ");

        if (getArguments() != null) {

            Log.e(TAG, "getArguments: ");

            masterId = getArguments().getString(KEY_MASTER_ID);
            groupType = getArguments().getInt(KEY_GROUP_TYPE);
            locId = getArguments().getString(KEY_LOC_ID);
            soId = getArguments().getString(KEY_SO_ID);
            mParamValueOpenVai = getArguments().getInt(KEY_OPEN_THROUGH);

            mOrderGroupInB = mHomeViewModel.getOrderGroupInB(groupType, masterId, locId, soId);

            // When the ids no longer match a group, the sheet closes itself and still returns the
            // empty scroll view, because onCreateView must return a view.
            if (mOrderGroupInB == null) {
                dismiss();
                return view;
            }

            OrderGroupView orderGroupView = new OrderGroupView(getActivity());
            orderGroupView.setEnRouteBtnVisibility(mIsEnRouteActivate);
            orderGroupView.setOrderGroup(mOrderGroupInB);
            orderGroupView.setOnAddressListener(this);
            orderGroupView.setOnCallListener(this);
            orderGroupView.setOnDirectionListener(this);
            orderGroupView.setOnOrderClickListener(this);

            // TYPE_NEP_ENT and TYPE_NON_NEP_ENT show customer directions and hide San directions,
            // and TYPE_NON_NEP_CONSUMER does the reverse. Any other type keeps the view's default
            // visibility.
            if (mOrderGroupInB.groupType == OrderGroupInB.TYPE_NEP_ENT) {
                orderGroupView.setDirectionsSanVisibility(View.GONE);
                orderGroupView.setDirectionsCustVisibility(View.VISIBLE);

            } else if (mOrderGroupInB.groupType == OrderGroupInB.TYPE_NON_NEP_CONSUMER) {
                orderGroupView.setDirectionsSanVisibility(View.VISIBLE);
                orderGroupView.setDirectionsCustVisibility(View.GONE);

            } else if (mOrderGroupInB.groupType == OrderGroupInB.TYPE_NON_NEP_ENT) {
                orderGroupView.setDirectionsSanVisibility(View.GONE);
                orderGroupView.setDirectionsCustVisibility(View.VISIBLE);
            }

            orderGroupView.setLocImgVisibility(View.GONE);

            view.addView(orderGroupView);
        }
        return view;
    }

    @Override
    public void onAddressClicked(String addressValue) {
        MapUtil.openMap(getActivity(), addressValue);
    }

    @Override
    public void onCallClicked(String value) {
        // The fragment itself is passed so that a permission request made for the call returns to
        // onRequestPermissionsResult below.
        CallUtil.getInstance().makeCall(this, value);
    }

    @Override
    public void onDirectionClicked(String addressValue) {

        // Assumes the loaded group has at least one order. The first order's id tags the gps
        // analytics event, together with the last logged-in user name sent as installer_id.
        OrderInB orderInB = mOrderGroupInB.FSO_ARRAY.get(0);
        Bundle data = new Bundle();
        data.putString("installer_id", LoginRepository.getInstance().getLastLoginUserName());
        data.putString("id", orderInB.getId());
        FirebaseUtil.logEvent("gps", data);

        MapUtil.openNavigationMap(getActivity(), addressValue);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Retaining the instance keeps fields such as the ids across configuration changes instead
        // of rebuilding the fragment.
        setRetainInstance(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        CallUtil.getInstance().handleRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onOrderClick(WorkFlowOrderGroupInfo order) {
        // A true result from the upgrade check blocks the workflow start; the sheet is dismissed
        // in both cases.
        boolean returnVal = mHomeViewModel.checkForceUpgradeOrJustWarning(true);
        if (!returnVal) {
            mOasisActivityVM.startWorkflow(order, mParamValueOpenVai);
        }
        dismiss();
    }


}
