/*
 * Builds the home screen list in a RecyclerView with three row kinds: order group rows (type 0),
 * header rows (type 1) and an offline tools entry (type 4). The hosting fragment acts as the
 * listener for sync, header, order and offline-tool clicks. Every ViewHolder casts the fragment to
 * all four interfaces, so it must implement each of them whatever the row type. Call and address
 * clicks on order rows are handled in the holder through CallUtil and MapUtil. The static
 * saveCurrentAction records the last screen action in shared preferences.
 */
package com.raltavia.oasis.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.raltavia.oasis.R;
import com.raltavia.oasis.repository.LoginRepository;
import com.raltavia.oasis.utilities.helper.CallUtil;
import com.raltavia.oasis.utilities.helper.FirebaseUtil;
import com.raltavia.oasis.utilities.helper.MapUtil;
import com.raltavia.oasis.utilities.interfaces.HeaderClickListener;
import com.raltavia.oasis.utilities.interfaces.OfflineToolListener;
import com.raltavia.oasis.utilities.interfaces.SynClickListener;
import com.raltavia.oasis.utilities.pojo.HomeListHeaderViewInfo;
import com.raltavia.oasis.utilities.pojo.HomeListItem;
import com.raltavia.oasis.view.custom.HomeListHeaderView;
import com.raltavia.oasis.view.custom.OrderGroupView;

import java.util.ArrayList;

import timber.log.Timber;

public class HomeListAdapter extends RecyclerView.Adapter<HomeListAdapter.ViewHolder> {

  /**
   * These name the preferences file and key written by saveCurrentAction, plus the action value
   * stored when offline tools are opened.
   */
  private static final String PREF_NAME = "OasisLite";
  private static final String SCREEN_ACTION_KEY = "Screen_Action";
  private static final String NATIVE_OFFLINE_TOOL_ACTION = "com.raltavia.oasis.offline_tool_action";

  private Fragment mFragment;
  private ArrayList<HomeListItem> mHomeList;
  /**
   * Taken from the fragment's activity at construction time and used to inflate every row.
   */
  Context mContext;

  public HomeListAdapter(Fragment fragment, ArrayList<HomeListItem> orderGroupViewInfos) {
    this.mFragment = fragment;
    this.mHomeList = orderGroupViewInfos;
    this.mContext = fragment.getActivity();
  }

  @Override
  public HomeListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    View view = null;

    // A type 4 row has no bind step in onBindViewHolder; its click handling is wired once in the
    // holder constructor.
    if (viewType == 0) {
      view = LayoutInflater.from(mContext).inflate(R.layout.home_list_item, parent, false);
    } else if (viewType == 1) {
      view = LayoutInflater.from(mContext).inflate(R.layout.home_list_header_item, parent, false);
    } else if (viewType == 4) {
      view = LayoutInflater.from(mContext).inflate(R.layout.tool_offline_item, parent, false);
    }

    ViewHolder viewHolder = new HomeListAdapter.ViewHolder(view, mContext, viewType, mFragment);
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(HomeListAdapter.ViewHolder holder, int position) {

    HomeListItem homeListItem = mHomeList.get(position);
    holder.mView.setId(position);
    if (holder.viewType == 0) {
      holder.setHomeListItem(homeListItem);
    } else if (holder.viewType == 1) {
      holder.setHomeListHeaderView(homeListItem.homeListHeaderViewInfo);
    }


  }

  @Override
  public int getItemViewType(int position) {
    return mHomeList.get(position).viewType;
  }

  public static void saveCurrentAction(Context context, String actionName) {
    // Mode 0 is private mode. A null action removes the key instead of storing null, and commit
    // writes synchronously on the calling thread.
    SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0);
    SharedPreferences.Editor edit = pref.edit();
    if (actionName != null) {
      edit.putString(SCREEN_ACTION_KEY, actionName);
    } else {
      edit.remove(SCREEN_ACTION_KEY);
    }
    edit.commit();
  }

  @Override
  public int getItemCount() {
    return mHomeList.size();
  }

  public static class ViewHolder extends RecyclerView.ViewHolder implements OrderGroupView.CallListener, OrderGroupView.DirectionListener,
      OrderGroupView.AddressListener {
    public int viewType = 0;
    private final View mView;
    private OrderGroupView mOrderGroupView;
    private HomeListItem mHomeListItem;

    private HomeListHeaderView homeListHeaderView;
    private Fragment mFragment;
    private HeaderClickListener mHeaderClickListener;
    private SynClickListener mSynClickListener;
    private OrderGroupView.OnOrderClickListner mOnOrderClickListner;

    private RelativeLayout mOfflineToolContainerLayout;
    private OfflineToolListener mOfflineToolListener;

    public ViewHolder(View view, Context context, int viewType, Fragment fragment) {
      super(view);
      this.mFragment = fragment;
      // All four casts run for every holder, so a fragment missing any of these interfaces fails
      // when the first row of any type is created.
      this.mSynClickListener = (SynClickListener) fragment;
      this.mHeaderClickListener = (HeaderClickListener) fragment;
      this.mOnOrderClickListner = (OrderGroupView.OnOrderClickListner) fragment;
      this.mOfflineToolListener=(OfflineToolListener)fragment;
      mView = view;
      this.viewType = viewType;
      if (this.viewType == 0) {
        this.mOrderGroupView = (OrderGroupView) view.findViewById(R.id.order_group_view);
      } else if (this.viewType == 1) {
        this.homeListHeaderView = (HomeListHeaderView) view.findViewById(R.id.home_list_header_view);
      }else if(this.viewType==4){
        this.mOfflineToolContainerLayout=(RelativeLayout)view.findViewById(R.id.offline_tool_container_layout);
        // A click logs a "tools" event with the installer id, saves the offline tool action, and
        // then tells the fragment.
        this.mOfflineToolContainerLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Timber.d("Offline Tools Clicked");
            String installerId = LoginRepository.getInstance().getLastLoginUserName();
            Bundle params = new Bundle();
            params.putString("installer_id", installerId);
            FirebaseUtil.logEvent("tools", params);
            HomeListAdapter.saveCurrentAction(context, NATIVE_OFFLINE_TOOL_ACTION);
            mOfflineToolListener.onOfflineToolClicked();
          }
        });

      }


    }

    public void setHomeListItem(HomeListItem homeListItem) {
      Timber.d("setHomeListItem");
      this.mHomeListItem = homeListItem;
      // Listeners and visibility are set again on every bind, because the holder may be reused for
      // a different order group; both directions controls are always hidden here.
      this.mOrderGroupView.setEnRouteBtnVisibility(this.mHomeListItem.mEnRouteStatus);
      this.mOrderGroupView.setOrderGroup(this.mHomeListItem.orderGroupViewInfo);
      this.mOrderGroupView.setDirectionsSanVisibility(View.GONE);
      this.mOrderGroupView.setDirectionsCustVisibility(View.GONE);
      this.mOrderGroupView.setOnCallListener(this);
      this.mOrderGroupView.setOnDirectionListener(this);
      this.mOrderGroupView.setOnAddressListener(this);
      this.mOrderGroupView.setOnOrderClickListener(mOnOrderClickListner);
      this.mOrderGroupView.visibleDateHeader(this.mHomeListItem.orderGroupViewInfo.isDateHeaderVisible);
      this.mOrderGroupView.updateHeaderDate(this.mHomeListItem.orderGroupViewInfo.dateHeaderText);
    }

    public void setHomeListHeaderView(HomeListHeaderViewInfo homeListHeaderViewInfo) {
      this.homeListHeaderView.setHomeListHeaderInfo(homeListHeaderViewInfo);
      // The lambda captures this bind's header info, so a sync click reports the header type of
      // the row currently shown.
      this.homeListHeaderView.setOnSyncClickListener(() -> mSynClickListener.onSyncClicked(homeListHeaderViewInfo.headerType));
      this.homeListHeaderView.setOnHeaderClickListener(homeListHeaderInfo -> mHeaderClickListener.onHeaderClicked(homeListHeaderInfo));
    }

    @Override
    public void onCallClicked(String phNumber) {
      // The fragment is passed along so the call can be started from it.
      CallUtil.getInstance().makeCall(mFragment, phNumber);
    }

    @Override
    public void onDirectionClicked(String location) {

    }

    @Override
    public void onAddressClicked(String location) {
      // Opens the map for the clicked location, using the fragment's current activity.
      MapUtil.openMap(mFragment.getActivity(), location);
    }
  }
}
