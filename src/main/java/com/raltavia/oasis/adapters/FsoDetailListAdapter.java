/*
 * Shows a list of order sections in a RecyclerView, where each FsoAdapterListItem becomes either a
 * service row (view type 0) or a location row (view type 1). Each row hosts its own nested
 * RecyclerView driven by a ServiceOrderAdapter, and the row's holder listens to that adapter for
 * call and link clicks. Expanded or collapsed state lives in each item's isExpand flag. The
 * adapter-wide expand methods and the holder's expandable-view callback both write that flag, and
 * every bind reads it back. Call clicks are forwarded to the CallbackListener given to
 * setListener. Link clicks build a web URL from the bound order and open it in WebViewActivity.
 */
package com.raltavia.oasis.adapters;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.repository.LoginRepository;
import com.raltavia.oasis.utilities.helper.EnviroUtil;
import com.raltavia.oasis.utilities.helper.FirebaseUtil;
import com.raltavia.oasis.utilities.pojo.FsoAdapterListItem;
import com.raltavia.oasis.view.WebViewActivity;
import com.raltavia.oasis.view.custom.ExpandableView;
import com.raltavia.oasis.view.custom.OrderView;

import java.util.List;

public class FsoDetailListAdapter extends RecyclerView.Adapter<FsoDetailListAdapter.MyViewHolder> {

  /**
   * The activity supplies resources, theme attributes, layout managers and nested adapters, and it
   * is also used to start the web view.
   */
  private FragmentActivity mActivity;
  /**
   * Set only through setListener; MyViewHolder.makeCall dereferences it, so it must be set before
   * any nested row can report a call.
   */
  private CallbackListener mCallbackListener;

  // Reference of list of data for list view.
  private List<FsoAdapterListItem> mServiceOrderItemList;

  /**
   * constructor
   *
   * @param activity   hosting activity
   * @param orderItems items to display
   */
  public FsoDetailListAdapter(FragmentActivity activity, List<FsoAdapterListItem> orderItems) {
    mActivity = activity;
    mServiceOrderItemList = orderItems;
  }

  @Override
  public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // View type 0 inflates the service layout and type 1 the location layout; the holder then
    // looks up only the views that belong to its type.
    View view = null;

    if (viewType == 0) {
      int serviceLayoutId = R.layout.layout_service_data_item;
      view = LayoutInflater.from(parent.getContext()).inflate(serviceLayoutId, parent, false);
    } else if (viewType == 1) {
      int locationLayoutId = R.layout.layout_location_data_item;
      view = LayoutInflater.from(parent.getContext()).inflate(locationLayoutId, parent, false);
    }

    return new MyViewHolder(view, viewType);
  }

  @Override
  public void onBindViewHolder(MyViewHolder holder, int listPosition) {

    FsoAdapterListItem orderInfoItem = mServiceOrderItemList.get(listPosition);

    // Holders are recycled, so the row's id is reassigned on every bind to keep it equal to the
    // current position.
    holder.mView.setId(listPosition);

    if (holder.mViewType == 0) {
      holder.setServiceViewData(orderInfoItem);
    } else if (holder.mViewType == 1) {
      holder.setLocationViewData(orderInfoItem);
    }
  }

  @Override
  public int getItemCount() {
    return mServiceOrderItemList.size();
  }

  @Override
  public int getItemViewType(int position) {
    // The item's own viewType picks the layout, so it must be 0 or 1 to match the two layouts
    // handled in onCreateViewHolder.
    return mServiceOrderItemList.get(position).viewType;
  }

  /**
   * This method expands and collapse all order data.
   *
   * @param isExpand Expanded state of ServiceOrderInfo
   */
  public void expandCollapseOrderData(boolean isExpand) {

    // Sets the same flag on every item and then redraws the whole list; each bind reads isExpand,
    // so every visible row follows the new state.
    for (int index = 0; index < mServiceOrderItemList.size(); index++) {
      FsoAdapterListItem item = mServiceOrderItemList.get(index);
      item.isExpand = isExpand;
    }

    notifyDataSetChanged();
  }

  /**
   * This method expands the selected view and also it's service order data.
   *
   * @param position Position of selected view to expand.
   */
  public void expandSelectedView(int position) {
    // Only the item at this position is changed; other rows keep their current state, but the
    // whole list is still redrawn.
    FsoAdapterListItem item = mServiceOrderItemList.get(position);
    item.isExpand = true;
    notifyDataSetChanged();
  }

  /**
   * This method initialises the listener
   *
   * @param callbackListener listener receiving call requests
   */
  public void setListener(CallbackListener callbackListener) {
    mCallbackListener = callbackListener;
  }

  /**
   * This interface will handel contacts
   */
  public interface CallbackListener {
    void makeCall(String phoneNumber);
  }

  /**
   * Resolves a theme attribute to the drawable resource it points to; getResourceId(0, 0) yields 0
   * when the theme does not define the attribute. The TypedArray must be recycled after use.
   */
  public void changeBackground(View view, int resource) {

    int[] attrs = new int[]{resource};
    TypedArray boraderBackground = mActivity.obtainStyledAttributes(attrs);
    view.setBackgroundResource(boraderBackground.getResourceId(0, 0));
    boraderBackground.recycle();


  }

  /**
   * This class maintains view at runtime.
   */
  public class MyViewHolder extends RecyclerView.ViewHolder implements ExpandableView.OnParentStateChangeListener, ServiceOrderAdapter.LinkClickListener {

    /**
     * Only the fields for this holder's view type are looked up; for example, a location holder
     * leaves mOrderView null, which openDrupalLink relies on.
     */
    private View mView;
    private int mViewType;
    private RecyclerView mServiceData, mLocationData;
    private ExpandableView mServiceInfoExpandableView, mLocationInfoExpandableView;
    private LinearLayout mLocationInfoLevelLayout;
    private OrderView mOrderView;

    public MyViewHolder(View view, int viewType) {
      super(view);
      mView = view;
      mViewType = viewType;

      if (viewType == 1) {
        mLocationData = view.findViewById(R.id.location_information_data);
        mLocationInfoExpandableView = view.findViewById(R.id.location_information_parent);
        mLocationInfoLevelLayout = view.findViewById(R.id.location_information_layout);
        // The holder registers itself so that user toggles reach onExpandableViewStateChange and
        // are written back to the item.
        mLocationInfoExpandableView.setListener(this);

      } else if (viewType == 0) {
        mServiceData = view.findViewById(R.id.service_information_data);
        mOrderView = view.findViewById(R.id.order_view);
        mServiceInfoExpandableView = view.findViewById(R.id.service_information_parent);
        mServiceInfoExpandableView.setListener(this);
      }
    }

    /**
     * This method set data at run time for service view.
     *
     * @param orderInfoItem Bind object containing all the attributes.
     */
    public void setServiceViewData(FsoAdapterListItem orderInfoItem) {

      // The order view is reset before new data is set, because a recycled holder may still show
      // the previous row's order.
      mOrderView.resetView();

      mOrderView.setOrderViewMargin((int) mActivity.getResources().getDimension(R.dimen.order_view_parent_right_margin));

      mOrderView.setOrderData(orderInfoItem.workflowOrderInfo);

      // Nested scrolling is turned off so the inner list does not scroll on its own inside the
      // outer list.
      mServiceData.setNestedScrollingEnabled(false);
      LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
      mServiceData.setLayoutManager(layoutManager);

      // A fresh nested adapter is created on each bind, with this holder as its listener, so link
      // and call clicks resolve against the order bound now.
      ServiceOrderAdapter orderAdapter = new ServiceOrderAdapter(mActivity, orderInfoItem.serviceOrderData);
      orderAdapter.setListener(this);
      mServiceData.setAdapter(orderAdapter);

      // Check whether service order data should be expanded or not
      if (orderInfoItem.isExpand) {
        // Status and visibility are set explicitly in both branches so that a recycled holder
        // never keeps the previous row's expansion.
        mServiceInfoExpandableView.setExpandStatus(true);
        mServiceInfoExpandableView.setChildContainerVisibility(true);
      } else {
        mServiceInfoExpandableView.setExpandStatus(false);
        mServiceInfoExpandableView.setChildContainerVisibility(false);
      }
    }

    /**
     * This method set data at run time for location view.
     *
     * @param orderInfoItem Bind object containing all the attributes.
     */
    public void setLocationViewData(FsoAdapterListItem orderInfoItem) {
      mLocationData.setNestedScrollingEnabled(false);

      LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
      mLocationData.setLayoutManager(layoutManager);

      ServiceOrderAdapter orderAdapter = new ServiceOrderAdapter(mActivity, orderInfoItem.serviceOrderData);
      orderAdapter.setListener(this);
      mLocationData.setAdapter(orderAdapter);

      // Check whether service order data should be expanded or not
      if (orderInfoItem.isExpand) {
        mLocationInfoExpandableView.setExpandStatus(true);
        mLocationInfoExpandableView.setChildContainerVisibility(true);
        // The header background follows the expanded state, using the same two attributes as
        // onExpandableViewStateChange.
        changeBackground(mLocationInfoLevelLayout, R.attr.bg_location_information_expand);
      } else {
        mLocationInfoExpandableView.setExpandStatus(false);
        mLocationInfoExpandableView.setChildContainerVisibility(false);
        changeBackground(mLocationInfoLevelLayout, R.attr.bg_home_list_header);
      }
    }

    /**
     * This method handels call feature
     *
     * @param phoneNumber phone number
     */
    @Override
    public void makeCall(String phoneNumber) {
      // Call requests from the nested adapter are passed up to the adapter-level listener.
      mCallbackListener.makeCall(phoneNumber);
    }

    /**
     * This listener invoked when view status changes
     *
     * @param isExpand true means view is expanded and false means collapsed.
     */
    @Override
    public void onExpandableViewStateChange(boolean isExpand) {

      if (isExpand) {
        // Only location holders have this layout, so service rows skip the background change but
        // still record their state below.
        if (mLocationInfoLevelLayout != null) {
          changeBackground(mLocationInfoLevelLayout, R.attr.bg_location_information_expand);
        }

      } else {
        if (mLocationInfoLevelLayout != null) {
          changeBackground(mLocationInfoLevelLayout, R.attr.bg_home_list_header);
        }
      }

      // Writing the new state back to the item makes a later rebind or a full refresh restore what
      // the user chose.
      FsoAdapterListItem item = mServiceOrderItemList.get(getAdapterPosition());
      item.isExpand = isExpand;
    }

    @Override
    public void openDrupalLink(String dynamicPart) {
      // Location rows have no order view, so link clicks from them open nothing.
      if (mOrderView == null) {
        return;
      }
      String fso = mOrderView.getOrderData().SO_ID;
      String mfso = mOrderView.getOrderData().MASTER_FSOID;
      int groupType = mOrderView.getOrderData().groupType;
      String token = LoginRepository.getInstance().getToken();

      String webUrl;

      // mfso is filled in only when groupType equals OrderGroupInB.TYPE_NEP_ENT; otherwise the
      // parameter is sent empty. For example, with dynamicPart "x" and fso "F1", the else branch
      // gives the base URL followed by "x?token=T&mfso=&hnslocid=&fso=F1".
      if (groupType == OrderGroupInB.TYPE_NEP_ENT) {  //this id for GroupOrder
        webUrl = EnviroUtil.getInstance().getWebLinkBaseURL() +
            dynamicPart + "?token=" + token + "&mfso=" + mfso + "&hnslocid=&fso=" + fso;
      } else {
        webUrl = EnviroUtil.getInstance().getWebLinkBaseURL() +
            dynamicPart + "?token=" + token + "&mfso=" + "&hnslocid=&fso=" + fso;
      }

      // The click is logged before the page is opened, keyed by installer and order id.
      Bundle params = new Bundle();
      params.putString("installer_id", LoginRepository.getInstance().getLastLoginUserName());
      params.putString("id", mOrderView.getOrderData().getId());
      FirebaseUtil.logEvent("one_click", params);

      // The built URL is handed to WebViewActivity together with a flag asking it to show the
      // address bar.
      Intent intent = new Intent(mActivity, WebViewActivity.class);
      intent.putExtra("url", webUrl);
      intent.putExtra("showAddressBar", true);
      mActivity.startActivity(intent);

    }
  }
}
