/*
 * Holds Wi-Fi gauge readings for an order, keyed by location in insertion order, and turns them
 * into an upload string. Callers fill mWifeGaugeDataMap and mMaxValue, call updateStrength on each
 * item to label it against mMaxValue, and then uploadString writes every entry with a running
 * index.
 */
package com.raltavia.oasis.model.outbound.pojo.workflow;

import android.content.res.Resources;

import com.raltavia.oasis.R;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.pojo.WifiGaugeStrengthItem;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.LinkedHashMap;
import java.util.Map;

public class WifiGaugeData {
    private static final String GAUGE_LOC = "&GAUGE.LOC";
    private static final String GAUGE_SIG_VAL = "&GAUGE.SIG_VAL";
    private static final String GAUGE_SIG_DESC = "&GAUGE.SIG_DESC";
    private String mOrderId;
    public LinkedHashMap<String, WifiGaugeStrengthItem> mWifeGaugeDataMap = new LinkedHashMap<>();
    public String mMaxValue = null;

    public static final String GAUGE_KEY = "&GAUGE";
    public String getOrderId() {
        return mOrderId;
    }

    /**
     * True once at least one reading has been recorded in the map.
     */
    public boolean isPhaseCompleted(){
        return mWifeGaugeDataMap != null && mWifeGaugeDataMap.size() != 0;
    }
    /**
     * Scales the signal to a percentage of mMaxValue and picks a label: 0 to 25 is poor, above 25
     * up to 50 is marginal, and anything else is excellent. For example, signal 30 with max 100
     * gives 30, which is marginal. If the signal fails to parse, mStrength stays empty.
     */
    public void updateStrength(WifiGaugeStrengthItem data, Resources res){
        NumberFormat numberFormat = NumberFormat.getInstance();
        data.mStrength = "";
        try {
            float per = ((numberFormat.parse(data.mSignalVal).floatValue() / Integer.valueOf(mMaxValue))) * 100;

            if(per >= 0 && per <= 25) data.mStrength = res.getString(R.string.wifi_gauge_poor);
            else if (per > 25 && per <= 50) data.mStrength = res.getString(R.string.wifi_gauge_marginal);
            else data.mStrength = res.getString(R.string.wifi_gauge_excellent);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public void deleteRecordByKey(String key){
        mWifeGaugeDataMap.remove(key);
    }

    public void deleteAllRecord(){
        mWifeGaugeDataMap.clear();
    }
    /**
     * Each entry adds three fields suffixed with its zero-based position in insertion order, so
     * the first location gives &GAUGE.LOC0=, &GAUGE.SIG_VAL0= and &GAUGE.SIG_DESC0=. An empty map
     * yields an empty string.
     */
    public String uploadString(){
        int i = 0;
        String data = "";
        for (Map.Entry<String, WifiGaugeStrengthItem> entry : mWifeGaugeDataMap.entrySet()) {
            String key = entry.getKey();
            WifiGaugeStrengthItem value = entry.getValue();
            String signal = value.mSignalVal;
            String level = value.mStrength;


            data += GAUGE_LOC + i + "=" + FormatUtil.formatString(key) +
                    GAUGE_SIG_VAL + i + "=" + FormatUtil.formatString(signal) +
                    GAUGE_SIG_DESC + i + "=" + FormatUtil.formatString(level);
            i++;
        }
        return data;
    }
}
