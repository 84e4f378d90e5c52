/*
 * Turns every entry of the gauge data map into one line of a single multi-line string and shows it
 * in one text view. The lines follow the order that the map's entrySet returns.
 */
package com.raltavia.oasis.view.custom.record;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.model.outbound.pojo.workflow.WifiGaugeData;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.pojo.WifiGaugeStrengthItem;

import java.util.Map;

/**
 * The Wi-Fi gauge readings of one arrival: one line per location with its signal value and
 * strength.
 */
public class RecordGaugeView extends RecordView {

    private TextView mGaugeTxt;

    public RecordGaugeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_record_gauge, null);
        mGaugeTxt = (TextView) view.findViewById(R.id.record_gauge_txt);
        addView(view);
    }

    public void setWifiGaugeData(WifiGaugeData wifiGaugeData) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, WifiGaugeStrengthItem> entry : wifiGaugeData.mWifeGaugeDataMap.entrySet()) {
            // A newline goes before every line except the first, so two entries give two lines
            // with no trailing break. An empty map leaves the text empty.
            if (text.length() > 0) text.append("\n");
            // Each line is the location key, then the colon_space_key string, then the signal
            // value, a space and the strength.
            text.append(FormatUtil.formatString(entry.getKey()))
                    .append(getContext().getString(R.string.colon_space_key))
                    .append(FormatUtil.formatString(entry.getValue().mSignalVal)).append(" ")
                    .append(FormatUtil.formatString(entry.getValue().mStrength));
        }
        mGaugeTxt.setText(text);
    }
}
