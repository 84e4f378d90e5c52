/*
 * Backs a spinner of satellite descriptions, one row per SatInfoItemInB showing its getSatDesc
 * text. The list stays null until setSatNameList supplies it, and getCount reports 0 until then.
 * The constructor also obtains the activity-scoped SatInfoVM.
 */
package com.raltavia.oasis.adapters;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.SatInfoItemInB;
import com.raltavia.oasis.viewmodel.SatInfoVM;

import java.util.List;

public class SatSpinnerAdapter extends BaseAdapter {
    private Context mContext;
    private SatInfoVM mSatInfoVM;
    private List<SatInfoItemInB> mSateliteName;

    /**
     * This Method is Constructor of Adapter class
     * @param context
     */
    public SatSpinnerAdapter(Context context) {
        mContext = context;
        // The cast throws ClassCastException unless the context is a FragmentActivity; for the
        // same activity, ViewModelProviders hands back the same SatInfoVM.
        mSatInfoVM = ViewModelProviders.of((FragmentActivity) mContext).get(SatInfoVM.class);
    }

    /**
     * This method is used to set the sat desc data List to the adapter class
     * @param satInfoItemInBList
     */
    public void setSatNameList(List<SatInfoItemInB> satInfoItemInBList){
        // The caller's list is stored as given, so later changes to it show only after another
        // notifyDataSetChanged.
        mSateliteName = satInfoItemInBList;
        notifyDataSetChanged();
    }

    public List<SatInfoItemInB> getSatNameList(){
        return mSateliteName;
    }

    @Override
    public int getCount() {
        int size = 0;
        // The null guard covers the time before setSatNameList is called.
        if (mSateliteName != null){
            size = mSateliteName.size();
        }
        return size;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView,
                        final ViewGroup parent) {
        ItemViewHolderSat holder;
        if (convertView == null) {
            holder= new ItemViewHolderSat();
            // Inflating against the parent without attaching applies the parent's layout params to
            // the row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sat_spinner_adapter_view, parent, false);
            holder.satName= convertView.findViewById(R.id.text_sat_name_spinner);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolderSat) convertView.getTag();
        }

        holder.satName.setText(mSateliteName.get(position).getSatDesc());
        return convertView;
    }


    public class ItemViewHolderSat {
        private TextView satName;
    }
}
