/*
 * Renders one zero-touch record as caption and value rows in a vertical LinearLayout built from
 * layout_record_ztp. Construction inflates the layout and caches each row's caption and value
 * TextView. setZtpData then fills them from a ZtpDataPoJo. The device type decides which of two
 * row groups is used: SIM records show the serial plus the host-by rows, and other devices show
 * separate serial, ICCID, IMEI and MAC rows, with the unused group set GONE. Last action, note and
 * update time follow in both cases, then SAN and site type when a SAN is present.
 */
package com.raltavia.oasis.view.custom.record;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.model.outbound.pojo.workflow.ZtpDataPoJo;
import com.raltavia.oasis.utilities.helper.FormatUtil;

public class RecordZtpView extends RecordView {

    /**
     * Caption TextViews, one per row, each filled from a string resource in setZtpData.
     */
    private TextView mZtpPartNoLbl;
    private TextView mZtpDeviceTypeLbl;
    private TextView mZtpSerialIccidKeyLbl;
    private TextView mZtpHostByKeyLbl;
    private TextView mZtpHostBySerialKeyLbl;
    private TextView mZtpHostByImeiKeyLbl;
    private TextView mZtpHostByMacKeyLbl;
    private TextView mZtpSerialNoKeyLbl;
    private TextView mZtpIccidKeyLbl;
    private TextView mZtpImeiKeyLbl;
    private TextView mZtpMacKeyLbl;
    private TextView mZtpLastActionKeyLbl;
    private TextView mZtpShortNoteKeyLbl;
    private TextView mZtpLastUpdateKeyLbl;
    private TextView mZtpSanKeyLbl;
    private TextView mZtpSiteTypeKeyLbl;

    /**
     * Value TextViews, paired one-to-one with the captions above; the SIM branch puts ICCID, IMEI
     * and MAC into the host-by rows.
     */
    private TextView mZtpPartNo;
    private TextView mZtpDeviceType;
    private TextView mZtpSerialIccidKey;
    private TextView mZtpHostByKey;
    private TextView mZtpHostBySerialKey;
    private TextView mZtpHostByImeiKey;
    private TextView mZtpHostByMacKey;
    private TextView mZtpSerialNoKey;
    private TextView mZtpIccidKey;
    private TextView mZtpImeiKey;
    private TextView mZtpMacKey;
    private TextView mZtpLastActionKey;
    private TextView mZtpShortNoteKey;
    private TextView mZtpLastUpdateKey;
    private TextView mZtpSanKey;
    private TextView mZtpSiteTypeKey;

    /**
     * Every constructor funnels into init, so the view is built the same way whether created in
     * code or inflated from XML.
     */
    public RecordZtpView(Context context) {
        super(context);
        init(context);
    }

    public RecordZtpView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecordZtpView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RecordZtpView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context){
        setOrientation(VERTICAL);
        // Inflating with a null root means layout params on the root of layout_record_ztp are not
        // applied; addView then gives it default LinearLayout params.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_record_ztp,null);
        initView(view);
        addView(view);
    }

    /**
     * Runs once during construction; setZtpData relies on every field found here, so a renamed id
     * in the layout leaves a null field.
     */
    private void initView(View view){
        mZtpPartNoLbl = (TextView)view.findViewById(R.id.ztp_part_no_lbl);
        mZtpDeviceTypeLbl = (TextView)view.findViewById(R.id.ztp_device_type_lbl);
        mZtpSerialIccidKeyLbl = (TextView)view.findViewById(R.id.ztp_serial_iccid_key_lbl);
        mZtpHostByKeyLbl = (TextView)view.findViewById(R.id.ztp_host_by_key_lbl);
        mZtpHostBySerialKeyLbl = (TextView)view.findViewById(R.id.ztp_host_by_serial_key_lbl);
        mZtpHostByImeiKeyLbl = (TextView)view.findViewById(R.id.ztp_host_by_imei_key_lbl);
        mZtpHostByMacKeyLbl = (TextView)view.findViewById(R.id.ztp_host_by_mac_key_lbl);
        mZtpSerialNoKeyLbl = (TextView)view.findViewById(R.id.ztp_serial_number_key_lbl);
        mZtpIccidKeyLbl = (TextView)view.findViewById(R.id.ztp_iccid_key_lbl);
        mZtpImeiKeyLbl = (TextView)view.findViewById(R.id.ztp_imei_key_lbl);
        mZtpMacKeyLbl = (TextView)view.findViewById(R.id.ztp_mac_key_lbl);
        mZtpLastActionKeyLbl = (TextView)view.findViewById(R.id.ztp_last_action_key_lbl);
        mZtpShortNoteKeyLbl = (TextView)view.findViewById(R.id.ztp_short_note_key_lbl);
        mZtpLastUpdateKeyLbl = (TextView)view.findViewById(R.id.ztp_last_update_key_lbl);
        mZtpSanKeyLbl = (TextView)view.findViewById(R.id.ztp_san_key_lbl);
        mZtpSiteTypeKeyLbl = (TextView)view.findViewById(R.id.ztp_site_type_key_lbl);

        mZtpPartNo = (TextView)view.findViewById(R.id.ztp_part_no);
        mZtpDeviceType = (TextView)view.findViewById(R.id.ztp_device_type);
        mZtpSerialIccidKey = (TextView)view.findViewById(R.id.ztp_serial_iccid_key);
        mZtpHostByKey = (TextView)view.findViewById(R.id.ztp_host_by_key);
        mZtpHostBySerialKey = (TextView)view.findViewById(R.id.ztp_host_by_serial_key);
        mZtpHostByImeiKey = (TextView)view.findViewById(R.id.ztp_host_by_imei_key);
        mZtpHostByMacKey = (TextView)view.findViewById(R.id.ztp_host_by_mac_key);
        mZtpSerialNoKey = (TextView)view.findViewById(R.id.ztp_serial_number_key);
        mZtpIccidKey = (TextView)view.findViewById(R.id.ztp_iccid_key);
        mZtpImeiKey = (TextView)view.findViewById(R.id.ztp_imei_key);
        mZtpMacKey = (TextView)view.findViewById(R.id.ztp_mac_key);
        mZtpLastActionKey = (TextView)view.findViewById(R.id.ztp_last_action_key);
        mZtpShortNoteKey = (TextView)view.findViewById(R.id.ztp_short_note_key);
        mZtpLastUpdateKey = (TextView)view.findViewById(R.id.ztp_last_update_key);
        mZtpSanKey = (TextView)view.findViewById(R.id.ztp_san_key);
        mZtpSiteTypeKey = (TextView)view.findViewById(R.id.ztp_site_type_key);
    }

    /**
     * getDeviceType and getLastAction must be non-null because equals is called on them; getStatus
     * is passed to Html.fromHtml.
     */
    public void setZtpData(ZtpDataPoJo ztpData){
        mZtpPartNoLbl.setText(R.string.partNumber_key);
        mZtpPartNo.setText(ztpData.getPartNumber());
        mZtpDeviceTypeLbl.setText(R.string.deviceType_key);
        mZtpDeviceType.setText(ztpData.getDeviceType());
        // Exact, case-sensitive match on "SIM": the serial goes under the serial/ICCID caption,
        // getHostBy gets its own row, and ICCID, IMEI and MAC sit beside the host-by captions.
        if(ztpData.getDeviceType().equals("SIM")){
            mZtpSerialIccidKeyLbl.setText(R.string.serial_iccid_key);
            mZtpSerialIccidKey.setText(ztpData.getSerialNumber());
            mZtpHostByKeyLbl.setText(R.string.hostBy_key);
            mZtpHostByKey.setText(ztpData.getHostBy());
            mZtpHostBySerialKeyLbl.setText(R.string.hostBy_serial_key);
            mZtpHostBySerialKey.setText(ztpData.getIccid());
            mZtpHostByImeiKeyLbl.setText(R.string.hostBy_imei_key);
            mZtpHostByImeiKey.setText(ztpData.getImei());
            mZtpHostByMacKeyLbl.setText(R.string.hostBy_mac_key);
            mZtpHostByMacKey.setText(ztpData.getMac());
            // The separate serial, ICCID, IMEI and MAC rows would repeat the values placed above,
            // so the whole group is removed from layout.
            mZtpSerialNoKeyLbl.setVisibility(GONE);
            mZtpSerialNoKey.setVisibility(GONE);
            mZtpIccidKeyLbl.setVisibility(GONE);
            mZtpIccidKey.setVisibility(GONE);
            mZtpImeiKeyLbl.setVisibility(GONE);
            mZtpImeiKey.setVisibility(GONE);
            mZtpMacKeyLbl.setVisibility(GONE);
            mZtpMacKey.setVisibility(GONE);
        }else{  //other devices
            mZtpSerialNoKeyLbl.setText(R.string.serialNumber_key);
            mZtpSerialNoKey.setText(ztpData.getSerialNumber());
            mZtpIccidKeyLbl.setText(R.string.iccid_key);
            mZtpIccidKey.setText(ztpData.getIccid());
            mZtpImeiKeyLbl.setText(R.string.imei_key);
            mZtpImeiKey.setText(ztpData.getImei());
            mZtpMacKeyLbl.setText(R.string.mac_key);
            mZtpMacKey.setText(ztpData.getMac());
            mZtpSerialIccidKeyLbl.setVisibility(GONE);
            mZtpSerialIccidKey.setVisibility(GONE);
            mZtpHostByKeyLbl.setVisibility(GONE);
            mZtpHostByKey.setVisibility(GONE);
            mZtpHostBySerialKeyLbl.setVisibility(GONE);
            mZtpHostBySerialKey.setVisibility(GONE);
            mZtpHostByImeiKeyLbl.setVisibility(GONE);
            mZtpHostByImeiKey.setVisibility(GONE);
            mZtpHostByMacKeyLbl.setVisibility(GONE);
            mZtpHostByMacKey.setVisibility(GONE);
        }
        mZtpLastActionKeyLbl.setText(R.string.lastAction_key);
        // The raw last action goes through getActualEventForServer, so "bulk_deassoc" is shown as
        // "deassoc".
        mZtpLastActionKey.setText(getActualEventForServer(ztpData.getLastAction()));

        mZtpShortNoteKeyLbl.setText(R.string.shortNote_key);
        // Status is parsed as HTML markup, so tags in it are rendered rather than shown as text.
        mZtpShortNoteKey.setText(Html.fromHtml(ztpData.getStatus()));

        mZtpLastUpdateKeyLbl.setText(R.string.lastUpdate_key);
        mZtpLastUpdateKey.setText(ztpData.getLastUpdate());

        // A null or empty SAN skips both the SAN and site type rows, leaving whatever the layout
        // holds for them.
        if(!FormatUtil.isNullOrEmpty(ztpData.getProductSan())){
            mZtpSanKeyLbl.setText(R.string.san_key);
            // split cuts at every hyphen: "Retail - 4410 - B" gives "Retail ", " 4410 ", " B", so
            // the SAN is the trimmed second piece "4410" and any third piece is dropped. The SAN
            // must contain at least one hyphen, or index 1 does not exist.
            mZtpSanKey.setText(ztpData.getProductSan().split("-")[1].trim()); //san is after first hypen
            mZtpSiteTypeKeyLbl.setText(R.string.siteType_key);
            // The site type is the trimmed text before the first hyphen, "Retail" in the example
            // above.
            mZtpSiteTypeKey.setText(ztpData.getProductSan().split("-")[0].trim()); //siteType is before first hypen
        }
    }

    /**
     * Strips the bulk_ prefix from exactly three actions: bulk_checkstatus, bulk_assoc and
     * bulk_deassoc. Any other value, including other bulk_ names, is returned unchanged. event
     * must be non-null.
     */
    public String getActualEventForServer(String event) {
        if(event.equals("bulk_checkstatus")){
            event = "checkstatus";
        } else if(event.equals("bulk_assoc")){
            event = "assoc";
        } else if(event.equals("bulk_deassoc")){
            event = "deassoc";
        }
        return event;
    }
}
