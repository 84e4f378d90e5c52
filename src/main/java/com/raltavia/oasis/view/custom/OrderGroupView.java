/*
 * A custom layout that shows one group of orders sharing a date as a card. The card has a colored
 * date header, a status strip, a grid of service thumbnails, and text taken from the group's first
 * order. setOrderGroup binds a group and stores it in mOrderGroupInB, which every click and
 * checkbox handler later reads, so it must run before the user can interact. A plus/minus checkbox
 * expands a list of OrderView rows, and the services and devices checkboxes filter that list for
 * TYPE_NEP_ENT groups. Taps on the card are handed to listeners the host registers through the
 * setters.
 */
package com.raltavia.oasis.view.custom;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.OrderBasicInfoInB;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.repository.LoginRepository;
import com.raltavia.oasis.utilities.helper.DateHelper;
import com.raltavia.oasis.utilities.helper.EnviroUtil;
import com.raltavia.oasis.utilities.helper.FirebaseUtil;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.OrderUtil;
import com.raltavia.oasis.utilities.pojo.OrderGroupViewInfo;
import com.raltavia.oasis.utilities.pojo.ServiceGridImageItem;
import com.raltavia.oasis.utilities.pojo.WorkFlowOrderGroupInfo;
import com.raltavia.oasis.view.WebViewActivity;
import com.raltavia.oasis.view.custom.home.ServiceImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

/**
 * One onClick serves the directions, call and location views, switching on the view id. One
 * onCheckedChanged serves the plus/minus, services and devices checkboxes. The en-route button,
 * the link image and the general-data area each have their own anonymous click handler, set in
 * init.
 */
public class OrderGroupView extends RelativeLayout implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * While this is null, taps on the en-route button, the general-data area and the order rows do
     * nothing.
     */
    private OnOrderClickListner mOnOrderClickListener;

    /**
     * Each constructor stores the context and the inflater before calling init, because init
     * inflates the layout through mInflater and later code starts activities through mContext.
     */
    public OrderGroupView(Context context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    public OrderGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    public OrderGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    private CallListener mCallListener;
    private AddressListener mAddressListener;
    private DirectionListener mDirectionListener;
    private RelativeLayout mServiceFsoLayout;
    private LinearLayout mDirectionsCustLayout, mDirectionsSanLayout, mServiceDeviceLayout,
            mDateLayout;
    private LayoutInflater mInflater;
    private ImageView mEnRouteBtn, mLocationImg, mCallImg, mDrupalImg;
    private Context mContext;
    private TextView mStripTxt, mDateTxt, mSanFsoTxt, mSaleChannelOrderTypeTxt, mOrderTypeTxt,
            mFsoIdTxt, mCustomerIdTxt, mAddressTxt, mDealNameTxt, mCustLocIdTxt, mMasterFsoIdTxt,
            mServiceFsoLbl, mLocIdTxt;
    private ConstraintLayout mBasicInfoContainer, mAddressContainer;
    private String mPhoneNumber;
    private LinearLayout mOrderContainer, mThumbContainer;
    private LatLng mLatLng;
    private CheckBox mPlusMinusIcon, mServicesCheckbox, mDevicesCheckbox;
    private ImageView mUploadStatusImg;
    private OrderGroupInB mOrderGroupInB;
    /**
     * Filter state for the expanded list: services are shown and devices are hidden by default.
     * onCheckedChanged updates these fields, and setOrderGroup writes them back onto the
     * checkboxes when a group is bound.
     */
    private Boolean mServiceCheckBoxClicked = true;
    private Boolean mDeviceCheckBoxClicked = false;

    private void init() {
        // Passing this with attachToRoot true adds the inflated layout as a child of this view, so
        // every findViewById below searches this card.
        View view = mInflater.inflate(R.layout.view_order_group, this, true);
        mEnRouteBtn = view.findViewById(R.id.en_route_button);
        mDrupalImg = view.findViewById(R.id.drupal_img);
        mEnRouteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group info has a null order id because the whole group is targeted, and
                // openWorkFlowId tells the receiver which workflow to open.
                if (mOnOrderClickListener != null) {
                    WorkFlowOrderGroupInfo workFlowOrderGroupInfo =
                            new WorkFlowOrderGroupInfo(mOrderGroupInB, null);
                    workFlowOrderGroupInfo.openWorkFlowId = "ENROUTE";
                    mOnOrderClickListener.onOrderClick(workFlowOrderGroupInfo);
                }
            }
        });
        mDrupalImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The link always comes from the group's first order. The handler returns without
                // logging or opening anything when that order has no BASIC_INFO, because
                // DRUPAL_LINK lives there.
                OrderInB order = mOrderGroupInB.FSO_ARRAY.get(0);
                if (order.BASIC_INFO == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("installer_id",
                        LoginRepository.getInstance().getLastLoginUserName());
                bundle.putString("id", order.getId());
                FirebaseUtil.logEvent("one_click_home", bundle);

                // Only one identifier is sent, chosen by group type: MASTER_FSOID for
                // TYPE_NEP_ENT, LOC_ID for TYPE_NON_NEP_ENT, and SO_ID for any other type. The
                // other two are passed as empty strings.
                if (mOrderGroupInB.groupType == OrderGroupInB.TYPE_NEP_ENT) {
                    openDrupalLinkInWebView(order.MASTER_FSOID, "", "", order.BASIC_INFO.DRUPAL_LINK);
                } else if (mOrderGroupInB.groupType == OrderGroupInB.TYPE_NON_NEP_ENT) {
                    openDrupalLinkInWebView("", order.LOC_ID, "", order.BASIC_INFO.DRUPAL_LINK);
                } else {
                    openDrupalLinkInWebView("", "", order.SO_ID, order.BASIC_INFO.DRUPAL_LINK);
                }
            }
        });
        mDateTxt = view.findViewById(R.id.date_txt);
        mSanFsoTxt = view.findViewById(R.id.san_fso_txt);
        mStripTxt = view.findViewById(R.id.strip_txt);
        mOrderContainer = view.findViewById(R.id.order_container);
        mSaleChannelOrderTypeTxt = view.findViewById(R.id.sale_channel_order_type_txt);
        mOrderTypeTxt = view.findViewById(R.id.order_type_txt);
        mFsoIdTxt = view.findViewById(R.id.fso_id_txt);
        mCustomerIdTxt = view.findViewById(R.id.customer_id_txt);
        mAddressTxt = view.findViewById(R.id.address_txt);
        mLocationImg = view.findViewById(R.id.location_img);
        mDealNameTxt = view.findViewById(R.id.deal_name_txt);
        mCallImg = view.findViewById(R.id.call_img);
        mCustLocIdTxt = view.findViewById(R.id.cust_loc_id_txt);
        mLocIdTxt = view.findViewById(R.id.loc_id_txt);
        mMasterFsoIdTxt = view.findViewById(R.id.master_fso_id_txt);
        mThumbContainer = view.findViewById(R.id.thumbnail_container);
        mServiceFsoLayout = view.findViewById(R.id.service_fso_layout);
        mServiceDeviceLayout = view.findViewById(R.id.service_device_layout);
        mPlusMinusIcon = view.findViewById(R.id.plus_minus_icon);
        mServiceFsoLbl = view.findViewById(R.id.service_fso_lbl);
        mServicesCheckbox = view.findViewById(R.id.services_check_box);
        mDevicesCheckbox = view.findViewById(R.id.devices_check_box);
        mDateLayout = view.findViewById(R.id.date_layout);
        mDirectionsSanLayout = view.findViewById(R.id.directions_layout_san);
        mDirectionsCustLayout = view.findViewById(R.id.directions_layout_cust);
        mUploadStatusImg = view.findViewById(R.id.upload_status_img);
        mBasicInfoContainer = view.findViewById(R.id.basic_info_container);
        mAddressContainer = view.findViewById(R.id.address_container);
        mDirectionsSanLayout.setOnClickListener(this);
        mDirectionsCustLayout.setOnClickListener(this);
        mCallImg.setOnClickListener(this);
        mLocationImg.setOnClickListener(this);
        RelativeLayout rlGeneralData = view.findViewById(R.id.general_data);
        rlGeneralData.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the en-route handler, this sets no openWorkFlowId, so the receiver gets
                // the group with a null order id and no workflow.
                if (mOnOrderClickListener != null) {
                    WorkFlowOrderGroupInfo workFlowOrderGroupInfo =
                            new WorkFlowOrderGroupInfo(mOrderGroupInB, null);
                    mOnOrderClickListener.onOrderClick(workFlowOrderGroupInfo);
                }
            }
        });

        // The checkboxes are wired last, so they only fire once every view they touch has been
        // looked up.
        mPlusMinusIcon.setOnCheckedChangeListener(this);

        mServicesCheckbox.setOnCheckedChangeListener(this);

        mDevicesCheckbox.setOnCheckedChangeListener(this);
    }

    /**
     * The URL is the environment base plus the link, followed by all three query parameters, even
     * when their values are empty. For example, a token T, mfso M1 and empty location and fso give
     * base+link+"?token=T&mfso=M1&hnslocid=&fso=". The values are appended without encoding.
     */
    private void openDrupalLinkInWebView(String MASTER_FSOID, String LOC_ID, String WO_ID, String
            link) {

        String userToken = LoginRepository.getInstance().getToken();
        String baseUrl = EnviroUtil.getInstance().getWebLinkBaseURL() + link;
        String urlMFSOID = "?token=" + userToken + "&mfso=";
        String urlHHSLoc = "&hnslocid=";
        String urlFso = "&fso=";

        String finalUrl = baseUrl + urlMFSOID + MASTER_FSOID + urlHHSLoc + LOC_ID + urlFso + WO_ID;
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("url", finalUrl);
        intent.putExtra("showAddressBar", true);
        mContext.startActivity(intent);
    }

    public void visibleDateHeader(boolean visible) {
        if (visible) {
            mDateLayout.setVisibility(View.VISIBLE);
        } else {
            mDateLayout.setVisibility(View.GONE);
        }
    }

    public void updateHeaderDate(String date) {
        mDateTxt.setText(date);
    }

    /**
     * This reads mOrderGroupInB.groupDate, so it only works after setOrderGroup has bound a group.
     * It replaces the header with the formatted date followed by the "or later" string.
     */
    public void showSchdDayOrLater() {
        String presentDay = DateHelper.getInstance().formatServiceOrderDate(mOrderGroupInB
                .groupDate);
        mDateTxt.setText(String.format("%s %s", presentDay, mContext.getString(R.string
                .or_later)));
    }

    public void showLastDayOrLater(Date lastDay) {
        String lastDayStr = DateHelper.getInstance().formatServiceOrderDate(lastDay);
        mDateTxt.setText(String.format("%s %s", lastDayStr, mContext.getString(R.string
                .or_later)));
    }

    /**
     * The group is bound first. resetToDefault then runs, so the card ends up collapsed with
     * services checked and devices unchecked, whatever the previous group left behind.
     */
    public void setOrderGroup(OrderGroupViewInfo orderGroupInfo) {
        setOrderGroup(orderGroupInfo.orderGroupInB);
        resetToDefault();
    }

    /**
     * A setChecked that changes state fires onCheckedChanged, which also updates the stored filter
     * flags. Collapsing the plus/minus box hides the list, and the two GONE calls make sure both
     * areas are hidden even if the box was already unchecked.
     */
    private void resetToDefault() {
        mServicesCheckbox.setChecked(true);
        mDevicesCheckbox.setChecked(false);
        mPlusMinusIcon.setChecked(false);
        mOrderContainer.setVisibility(GONE);
        mServiceDeviceLayout.setVisibility(GONE);
    }

    /**
     * Binding runs in this order: header date and color, visibility by group type, status strip,
     * thumbnail grid, checkbox state, first-order text, upload icon, and finally the link image.
     */
    public void setOrderGroup(OrderGroupInB orderGroup) {
        int date_color = R.color
                .bg_date_strip_blue; //if same day display green else blue
        // DateUtils.isToday compares the group's date with the current day in the device's time
        // zone.
        if (DateUtils.isToday(orderGroup.groupDate.getTime())) {
            date_color = R.color.bg_date_strip_green;
        }
        mDateLayout.setBackgroundColor(ContextCompat.getColor(mContext, date_color));
        String mDate = DateHelper.getInstance().formatServiceOrderDate(orderGroup.groupDate);
        // The group is stored here, before updateGroupColorNStatus and the first-order text,
        // because both read the field rather than the argument.
        mOrderGroupInB = orderGroup;
        mDateTxt.setText(mDate);

        // Each known group type sets the visibility of every section it uses. An unknown type
        // leaves the visibility from the previously bound group unchanged.
        switch (orderGroup.groupType) {
            case OrderGroupInB.TYPE_NEP_ENT:
                mBasicInfoContainer.setVisibility(GONE);
                mAddressContainer.setVisibility(VISIBLE);
                mCustLocIdTxt.setVisibility(VISIBLE);
                mLocIdTxt.setVisibility(VISIBLE);
                mMasterFsoIdTxt.setVisibility(VISIBLE);
                mServiceFsoLayout.setVisibility(VISIBLE);
                mServiceFsoLbl.setVisibility(VISIBLE);
                mPlusMinusIcon.setVisibility(VISIBLE);
                mServiceFsoLbl.setText(R.string.services_with_colon);
                break;

            case OrderGroupInB.TYPE_NON_NEP_ENT:
                mBasicInfoContainer.setVisibility(GONE);
                mAddressContainer.setVisibility(VISIBLE);
                mCustLocIdTxt.setVisibility(VISIBLE);
                mLocIdTxt.setVisibility(VISIBLE);
                mMasterFsoIdTxt.setVisibility(GONE);
                mServiceFsoLayout.setVisibility(VISIBLE);
                mServiceFsoLbl.setVisibility(VISIBLE);
                mPlusMinusIcon.setVisibility(VISIBLE);
                mServiceFsoLbl.setText(R.string.fso);
                mServiceDeviceLayout.setVisibility(GONE);
                // For TYPE_NON_NEP_ENT, devices are checked and services unchecked. These
                // setChecked calls fire onCheckedChanged, which copies the values into the stored
                // flags, so the setChecked calls after the switch keep this state. The filter
                // itself only applies to TYPE_NEP_ENT.
                mDevicesCheckbox.setChecked(true);
                mServicesCheckbox.setChecked(false);
                break;

            // For TYPE_NON_NEP_CONSUMER, the plus/minus icon is hidden, so the order list cannot
            // be expanded from the card. The basic-info block is shown instead of the location
            // ids.
            case OrderGroupInB.TYPE_NON_NEP_CONSUMER:
                mBasicInfoContainer.setVisibility(VISIBLE);
                mAddressContainer.setVisibility(VISIBLE);
                mCustLocIdTxt.setVisibility(GONE);
                mLocIdTxt.setVisibility(GONE);
                mMasterFsoIdTxt.setVisibility(GONE);
                mServiceFsoLayout.setVisibility(VISIBLE);
                mServiceFsoLbl.setVisibility(GONE);
                mPlusMinusIcon.setVisibility(GONE);
                mServiceDeviceLayout.setVisibility(GONE);
                break;

            default:
                break;
        }

        mDateTxt.setText(mDate);
        updateGroupColorNStatus();
        createImageGrid(orderGroup);
        // This reapplies the stored filter flags to the checkboxes. Because a recycled card keeps
        // its flags, the filter carries over between groups unless resetToDefault runs afterward.
        mServicesCheckbox.setChecked(mServiceCheckBoxClicked);
        mDevicesCheckbox.setChecked(mDeviceCheckBoxClicked);


        OrderInB firstOrder = null;
        // Only the first order feeds the header texts. When FSO_ARRAY is null or empty, these
        // texts keep whatever the previous bind set.
        if (mOrderGroupInB.FSO_ARRAY != null && mOrderGroupInB.FSO_ARRAY.size() > 0) {
            firstOrder = mOrderGroupInB.FSO_ARRAY.get(0);
            setSanFsoTxt(FormatUtil.formatString(firstOrder.SAN)
                    + " " + FormatUtil.formatString(firstOrder.SO_ID));
            setMasterFsoIdTxt(String.format("%s %s",
                    mContext.getString(R.string.mfso),
                    FormatUtil.formatString(firstOrder.MASTER_FSOID)));

        }


        // The site type, address, contact, location ids and full name all come from the first
        // order's BASIC_INFO. FormatUtil.formatString is applied to each value before it is
        // prefixed with an upper-cased label.
        if (firstOrder != null && firstOrder.BASIC_INFO != null) {
            //set sales channel + Order Type
            setSaleChannelOrderTypeTxt(firstOrder.BASIC_INFO.getSiteTypeText() + " " +
                    FormatUtil.formatString(firstOrder.BASIC_INFO.ORD_TYPE));
            //set address
            String address = firstOrder.BASIC_INFO.CUST_FULL_ADDRESS;
            setAddressTxt(String.format("%s %s",
                    mContext.getString(R.string.addr).toUpperCase(),
                    FormatUtil.formatString(address)));
            //set deal name
            setDealNameTxt(String.format("%s %s",
                    mContext.getString(R.string.poc).toUpperCase(),
                    FormatUtil.formatString(firstOrder.BASIC_INFO.DEAL_NAME)));
            //set Cust Loc Id
            setCustLocIdTxt(String.format("%s %s",
                    mContext.getString(R.string.cust_loc).toUpperCase(),
                    FormatUtil.formatString(firstOrder.BASIC_INFO.LOC_CUST_ID)));
            //set Hns Loc
            setLocIdTxt(String.format("%s %s",
                    mContext.getString(R.string.hns_loc).toUpperCase(),
                    FormatUtil.formatString(firstOrder.BASIC_INFO.LOC_ID)));
            //set Cust Full Name
            setCustomerIdTxt(String.format("%s %s",
                    mContext.getString(R.string.cust_full_name).toUpperCase(),
                    FormatUtil.formatString(firstOrder.BASIC_INFO.FULL_NAME)));
        }

        // For every upload status other than 3, the icon is tinted from the bottom_navigation_text
        // theme attribute, and status 3 clears the tint. Separately, when the helper returns 4 the
        // background is cleared; otherwise that resource is set as the background.
        int resourceId = OrderUtil.getInstance().getUploadStatusIcon(orderGroup.getUploadStatus());
        if (orderGroup.getUploadStatus() != 3) {
            changeBackground(mUploadStatusImg, R.attr.bottom_navigation_text);
        } else {
            mUploadStatusImg.setBackgroundTintList(null);
        }
        if (resourceId == 4) {
            mUploadStatusImg.setBackground(null);
        } else {
            mUploadStatusImg.setBackgroundResource(resourceId);
        }
        setDrupalImgVisibility();
    }

    /**
     * The link image is only visible for TYPE_NEP_ENT groups, even though its click handler has
     * branches for the other types.
     */
    private void setDrupalImgVisibility() {
        if(mOrderGroupInB.groupType == OrderGroupInB.TYPE_NEP_ENT){
            mDrupalImg.setVisibility(VISIBLE);
        }else {
            mDrupalImg.setVisibility(GONE);
        }
    }

    /**
     * The argument is a theme attribute, not a color. It is resolved through
     * obtainStyledAttributes to a resource id, which is loaded as a ColorStateList and applied as
     * the view's background tint. The TypedArray is recycled after its value has been read.
     */
    public void changeBackground(View view, int color) {
        int[] attrs = new int[]{color};
        TypedArray ta = getContext().obtainStyledAttributes(attrs);
        int statusBackgroundColor = ta.getResourceId(0, 0);
        view.setBackgroundTintList(getResources().getColorStateList(statusBackgroundColor));
        ta.recycle();
    }

    /**
     * The strip color and label come from OrderUtil, based on the status colors of the orders
     * scheduled on the group's own date.
     */
    private void updateGroupColorNStatus() {
        ArrayList<String> schdOrderStatus = getSchdOrderColorArr();
        String[] colorNStatus = OrderUtil.getInstance().getGroupOrderStatusColor(schdOrderStatus,
                getContext());
        setColorNStatus(colorNStatus);
    }

    /**
     * An order counts only when its CAL_SCHD_DD equals the group date and its status color is
     * non-empty. For example, in a group dated Monday holding a Monday order and a Tuesday order,
     * only the Monday order's color is collected.
     */
    private ArrayList<String> getSchdOrderColorArr() {
        ArrayList<String> schdOrderStatuses = new ArrayList<>();

        for (int i = 0; i < mOrderGroupInB.FSO_ARRAY.size(); i++) {
            OrderInB orderInB = mOrderGroupInB.FSO_ARRAY.get(i);
            String status;
            if (mOrderGroupInB.groupDate.equals(orderInB.CAL_SCHD_DD)) {
                status = orderInB.getOrderStatusColor();
                if (!FormatUtil.isNullOrEmpty(status)) {
                    schdOrderStatuses.add(status);
                }
            }
        }
        return schdOrderStatuses;
    }

    /**
     * The list is rebuilt from scratch on every call. Old rows are removed first, so toggling a
     * checkbox never leaves duplicate rows.
     */
    private void updateServiceDeviceList() {
        Timber.d("updateServiceDeviceList called");
        int deviceMargin = (int) getResources().getDimension(R.dimen.order_device_left_shift);
        int serviceMargin = (int) getResources().getDimension(R.dimen.order_service_top_shift);
        mOrderContainer.removeAllViews();
        for (int i = 0; i < mOrderGroupInB.FSO_ARRAY.size(); i++) {
            OrderInB order = mOrderGroupInB.FSO_ARRAY.get(i);
            // The services/devices filter only applies to TYPE_NEP_ENT. With services checked and
            // devices unchecked, every order for which isDevice is true is skipped; with both
            // unchecked, only orders that are neither device nor service remain.
            if (mOrderGroupInB.groupType == OrderGroupInB.TYPE_NEP_ENT) {
                if ((order.isDevice() && !mDeviceCheckBoxClicked)
                        || (order.isService() && !mServiceCheckBoxClicked)) {
                    continue;
                }
            }
            OrderView orderView = new OrderView(getContext());
            orderView.setOrderData(order, true, mOrderGroupInB.groupDate);
            orderView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnOrderClickListener != null) {
                        OrderView orderView = (OrderView) v;
                        OrderInB orderInB = orderView.getOrderData();
                        WorkFlowOrderGroupInfo workFlowOrderGroupInfo =
                                new WorkFlowOrderGroupInfo(mOrderGroupInB, orderInB.orderId);
                        mOnOrderClickListener.onOrderClick(workFlowOrderGroupInfo);
                    }
                }
            });
            mOrderContainer.addView(orderView);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mOrderGroupInB != null) {
            createImageGrid(mOrderGroupInB);
        }
    }

    /**
     * The thumbnails are laid out in rows of cellNumber cells inside mThumbContainer. A new
     * horizontal LinearLayout starts each row, and mPCContainer always points at the current row.
     */
    private void createImageGrid(OrderGroupInB orderGroup) {
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        int screenWidth = displaymetrics.widthPixels;
        int orientation = getResources().getConfiguration().orientation;
        Timber.d("createImageGrid");
        mThumbContainer.removeAllViews();
        int size = (int) getResources().getDimension(R.dimen
                .product_code_thumbnail_image_container_size);
        int width = 0;
        // In portrait the grid may use 45% of the screen width, and in landscape 60%. For example,
        // a 1080 px portrait screen gives a width of 486, and with a 120 px cell size cellNumber
        // becomes 4.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = (int) (screenWidth * 0.45F);
        } else {
            width = (int) (screenWidth * 0.6F);
        }
        int margin = (int) getResources().getDimension(R.dimen.product_code_thumbnail_image_margin);
        int cellNumber = width / size;


        LinearLayout mPCContainer = null;
        int cellIndex = 0;
        Map<String, ServiceGridImageItem> uniqueGroupOrderImgs =
                OrderUtil.getInstance().getUniqueGroupOrdersImgs(orderGroup.groupType, orderGroup
                        .FSO_ARRAY);
        Set<Map.Entry<String, ServiceGridImageItem>> entries =
                uniqueGroupOrderImgs.entrySet();
        for (Map.Entry<String, ServiceGridImageItem> item : entries) {
            String key = item.getKey();
            ServiceGridImageItem value = item.getValue();
            // modCellIndex is the cell's position within its row. With cellNumber 4, cells 0, 4
            // and 8 start new rows, and every row after the first gets a top margin. Cells 1 to 3
            // of a row get a left margin instead.
            int modCellIndex = cellIndex % cellNumber;
            if (modCellIndex == 0) {
                mPCContainer = new LinearLayout(getContext());
                LinearLayout.LayoutParams llayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (cellIndex > 0) {
                    llayoutParams.topMargin = margin;
                }
                mThumbContainer.addView(mPCContainer, llayoutParams);
            }
            final ServiceImageView serviceImageView = new ServiceImageView(getContext());
            serviceImageView.setCount(value.imageCount);
            // Each unique image gets a count badge from imageCount and is masked when isMasked is
            // set. When no bitmap is found for imageName, the pc_na drawable is shown.
            if (value.isMasked) {
                serviceImageView.maskImage();
            }
            Bitmap bitmap = OrderUtil.getInstance().getServiceImageByName(getContext(), value
                    .imageName);
            FrameLayout.LayoutParams nLayoutParams = new FrameLayout.LayoutParams(size, size);
            if (modCellIndex >= 1) {
                nLayoutParams.leftMargin = margin;
            }
            if (bitmap != null) {
                serviceImageView.setImageBitmap(bitmap);
            } else {
                serviceImageView.setImageResource(R.drawable.pc_na);
            }
            mPCContainer.addView(serviceImageView, nLayoutParams);
            cellIndex++;
        }
        // Consumer groups can get extra VoIP and Wi-Fi icons after the service thumbnails, based
        // on the first order's flags. A flag counts only when it equals "yes", ignoring case.
        if(orderGroup.groupType == OrderGroupInB.TYPE_NON_NEP_CONSUMER
                && orderGroup.FSO_ARRAY.size() > 0){
            OrderInB orderInB = orderGroup.FSO_ARRAY.get(0);
            if(orderInB.BASIC_INFO != null
                    && !FormatUtil.isNullOrEmpty(orderInB.BASIC_INFO.VOIP_FLG)
                    && orderInB.BASIC_INFO.VOIP_FLG.equalsIgnoreCase("yes")){
                addWifiVoipIcon(cellIndex, cellNumber, mPCContainer, OrderUtil.ICON_VOIP);
            }
            if(orderInB.BASIC_INFO != null
                    && !FormatUtil.isNullOrEmpty(orderInB.BASIC_INFO.WIFI_FLG)
                    && orderInB.BASIC_INFO.WIFI_FLG.equalsIgnoreCase("yes")){
                addWifiVoipIcon(cellIndex, cellNumber, mPCContainer, OrderUtil.ICON_WIFI);
            }
        }
    }

    /**
     * This places one icon at position cellIndex. It starts its own new row when that position
     * falls on a row boundary; otherwise it appends to the row passed in, with a left margin. The
     * icon is sized by the thumbnail image-size dimension, not the container size used for the
     * service cells.
     */
    private void addWifiVoipIcon(int cellIndex, int cellNumber, LinearLayout mPCContainer, String iconType) {
        int margin = (int) getResources().getDimension(R.dimen.product_code_thumbnail_image_margin);
        int size = (int) getResources().getDimension(R.dimen.product_code_thumbnail_image_size);
        int modCellIndex = cellIndex % cellNumber;
        if (modCellIndex == 0) {
            mPCContainer = new LinearLayout(getContext());
            LinearLayout.LayoutParams llayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (cellIndex > 0) {
                llayoutParams.topMargin = margin;
            }
            mThumbContainer.addView(mPCContainer, llayoutParams);
        }
        ImageView imageView = new ImageView(getContext());
        Bitmap bitmap = OrderUtil.getInstance().getOrderVoipWiFiBitmap(getContext(), iconType);
        FrameLayout.LayoutParams nLayoutParams = new FrameLayout.LayoutParams(size, size);
        if (modCellIndex >= 1) {
            nLayoutParams.leftMargin = margin;
        }
        imageView.setImageBitmap(bitmap);
        mPCContainer.addView(imageView, nLayoutParams);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * The array holds a color string at index 0, parsed with Color.parseColor, and the strip label
     * at index 1. The text is black only when the color string equals "#fcfd83", ignoring case,
     * and white for every other color.
     */
    private void setColorNStatus(String[] colorNStatus) {
        int backgroundColor = Color.parseColor(colorNStatus[0]);
        mStripTxt.setBackgroundColor(backgroundColor);
        mStripTxt.setText(colorNStatus[1]);
        if (colorNStatus[0].equalsIgnoreCase("#fcfd83")) {
            mStripTxt.setTextColor(getResources().getColor(R.color.black));
        } else {
            mStripTxt.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private void setSaleChannelOrderTypeTxt(String saleChannelOrderTypeTxt) {
        mSaleChannelOrderTypeTxt.setText(saleChannelOrderTypeTxt);
    }

    public void setOrderTypeTxt(String orderTypeTxt) {
        mOrderTypeTxt.setText(orderTypeTxt);
    }

    private void setSanFsoTxt(String sanFsoTxt) {
        mSanFsoTxt.setText(sanFsoTxt);
    }

    public void setFsoIdTxt(String fsoTxt) {
        mFsoIdTxt.setText(fsoTxt);
    }

    public void setCustomerIdTxt(String customerId) {
        mCustomerIdTxt.setText(customerId);
    }

    private void setAddressTxt(String address) {
        mAddressTxt.setText(address);
    }

    private void setDealNameTxt(String dealName) {
        mDealNameTxt.setText(dealName);
    }

    private void setCustLocIdTxt(String custLocIdTxt) {
        mCustLocIdTxt.setText(custLocIdTxt);
    }

    private void setLocIdTxt(String locIdTxt) {
        mLocIdTxt.setText(locIdTxt);
    }

    private void setMasterFsoIdTxt(String masterFsoId) {
        mMasterFsoIdTxt.setText(masterFsoId);
    }

    public void setPhoneNumber(String showNumber) {
        this.mPhoneNumber = showNumber;
    }

    public void setLatLng(LatLng siteLatLng) {
        this.mLatLng = siteLatLng;
    }

    /**
     * Nothing happens unless the group's first order has BASIC_INFO. Every action uses that
     * order's basic info.
     */
    @Override
    public void onClick(View v) {

        if (mOrderGroupInB.FSO_ARRAY != null && mOrderGroupInB.FSO_ARRAY.size() > 0
                && mOrderGroupInB.FSO_ARRAY.get(0).BASIC_INFO != null) {
            OrderBasicInfoInB orderBasicInfo = mOrderGroupInB.FSO_ARRAY.get(0).BASIC_INFO;
            switch (v.getId()) {
                // Both directions layouts pass the customer's full address to the same listener.
                case R.id.directions_layout_san:
                    if (mDirectionListener != null) {
                        mDirectionListener.onDirectionClicked(orderBasicInfo.CUST_FULL_ADDRESS);
                    }
                    break;

                case R.id.directions_layout_cust:
                    if (mDirectionListener != null) {
                        mDirectionListener.onDirectionClicked(orderBasicInfo.CUST_FULL_ADDRESS);
                    }
                    break;

                case R.id.call_img:
                    if (mCallListener != null) {
                        // The call is only forwarded when the first order has a non-empty phone
                        // number. An empty number returns early.
                        if (FormatUtil.isNullOrEmpty(orderBasicInfo.getPhoneNumber())) {
                            return;
                        }
                        mCallListener.onCallClicked(orderBasicInfo.getPhoneNumber());
                    }
                    break;
                case R.id.location_img:
                    if (mAddressListener != null) {
                        // Before handing the customer address to the address listener, a "gps"
                        // analytics event is logged with the last logged-in user name and the
                        // first order's id.
                        OrderInB order = mOrderGroupInB.FSO_ARRAY.get(0);
                        Bundle bundle = new Bundle();
                        bundle.putString("installer_id",
                                LoginRepository.getInstance().getLastLoginUserName());
                        bundle.putString("id", order.getId());
                        FirebaseUtil.logEvent("gps", bundle);
                        mAddressListener.onAddressClicked(orderBasicInfo.CUST_FULL_ADDRESS);
                    }
                    break;
            }
        }
    }

    /**
     * Expanding the order list shows it and rebuilds its rows. The services/devices toggle row is
     * shown for every group type except TYPE_NON_NEP_ENT. Collapsing hides both the list and the
     * toggle row.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.plus_minus_icon:
                Timber.d("onCheckedChanged " + isChecked);
                if (isChecked) {
                    mOrderContainer.setVisibility(View.VISIBLE);
                    updateServiceDeviceList();
                    if (mOrderGroupInB.groupType != OrderGroupInB.TYPE_NON_NEP_ENT) {
                        mServiceDeviceLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    mOrderContainer.setVisibility(View.GONE);
                    mServiceDeviceLayout.setVisibility(GONE);
                }
                break;
            case R.id.services_check_box:
                Timber.d("onCheckedChanged services_check_box" + isChecked);
                mServiceCheckBoxClicked = isChecked;
                // The filter flag is always stored, but the list is rebuilt only while it is
                // visible. When it is collapsed, the next expand rebuilds it with the stored
                // flags.
                if (mOrderContainer.getVisibility() == View.VISIBLE) {
                    updateServiceDeviceList();
                }
                break;
            case R.id.devices_check_box:
                mDeviceCheckBoxClicked = isChecked;
                if (mOrderContainer.getVisibility() == View.VISIBLE) {
                    updateServiceDeviceList();
                }
                break;
        }
    }

    public void setOnAddressListener(AddressListener addressListener) {
        this.mAddressListener = addressListener;
    }

    public void setDirectionsVisibility(int visibility) {
    }

    public void setOnCallListener(CallListener callListener) {
        this.mCallListener = callListener;
    }

    public void setOnDirectionListener(DirectionListener directionListener) {
        this.mDirectionListener = directionListener;
    }

    /**
     * A state of 1 shows an enabled button at full opacity, and 0 hides it. Any other value shows
     * the button disabled at half opacity.
     */
    public void setEnRouteBtnVisibility(int enrouteBtnState) {
        if (enrouteBtnState == 1) {
            mEnRouteBtn.setVisibility(View.VISIBLE);
            mEnRouteBtn.setEnabled(true);
            mEnRouteBtn.setAlpha(1f);
        } else if (enrouteBtnState == 0) {
            mEnRouteBtn.setVisibility(View.GONE);
        } else {
            mEnRouteBtn.setVisibility(View.VISIBLE);
            mEnRouteBtn.setEnabled(false);
            mEnRouteBtn.setAlpha(0.5f);
        }
    }

    public void setDirectionsCustVisibility(int visibility) {
        mDirectionsCustLayout.setVisibility(visibility);
    }

    public void setDirectionsSanVisibility(int visibility) {
        mDirectionsSanLayout.setVisibility(visibility);
    }

    /**
     * Receives the first order's customer full address when either directions layout is tapped.
     */
    public interface DirectionListener {
        void onDirectionClicked(String address);
    }

    public interface CallListener {
        void onCallClicked(String phoneNumber);
    }

    public interface AddressListener {
        void onAddressClicked(String address);
    }

    public void setLocImgVisibility(int visibility) {
        mLocationImg.setVisibility(visibility);
    }

    public void setOnOrderClickListener(OnOrderClickListner onOrderClickListener) {
        this.mOnOrderClickListener = onOrderClickListener;
    }

    public interface GroupViewInfoChangeListener{

        public static final int INFO_TYPE_SERVICE_CHECKED = 1000;
        public static final int INFO_TYPE_DEVICE_CHECKED = 1001;
        public static final int INFO_TYPE_SERVICE_ORDER_VISIBLE = 1002;
        public static final int INFO_TYPE_ORDER_LIST_VISIBLE = 1003;

        public void onChanged(int type, boolean checked);
    }

    /**
     * Receives the bound group with either a chosen order id or null. For en-route taps it also
     * carries openWorkFlowId "ENROUTE".
     */
    public interface OnOrderClickListner{
        public void onOrderClick(WorkFlowOrderGroupInfo workFlowOrderGroupInfo);
    }
}
