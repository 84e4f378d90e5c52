/*
 * Backs a list of beam rows with one radio button each, in one of two modes chosen by the
 * constructor: a plain BeamInfo list, or a NewBeamInfo list that pre-selects the beam stored in
 * the current FSO record. Both modes keep single selection by hand, remembering the checked
 * position and button and unchecking the old button on each click. Each choice is reported to the
 * hosting context through a listener interface it must implement. Pre-selection in the newer mode
 * also depends on the shared SatInfoActivity.checkedOne flag, so the first matching row rendered
 * wins.
 */
package com.raltavia.corelogics;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.raltavia.corelogics.DBHandlers.FsoDBHandler;
import com.raltavia.corelogics.Models.Fso;
import com.raltavia.oasislite.R;
import com.raltavia.screens.SatInfoActivity;

import java.util.ArrayList;

public class BeamOverrideAdapter extends BaseAdapter{

	private ArrayList<BeamInfo> listData;
	private ArrayList<NewBeamInfo>newListData;
	private LayoutInflater layoutInflater;
	private Context  mContext;
	private OnChangeLanguageListener mListener;
	private RadioButton mRadioButtonSelected; // Selected RadioButton.
	private RadioButton previousSelectedButton;
	/**
	 * -1 means no row is selected yet; the row-0 fallback in the newer mode depends on this.
	 */
	private int mSelectedPosition = -1;
	/**
	 * Set only by the three-argument constructor; false selects listData and mListener, true
	 * selects newListData and newListener.
	 */
	private boolean newImplementation;
	private newOnChangeLanguageListener newListener;
	private SharedPreferences sp;

	public BeamOverrideAdapter(Context context, ArrayList<BeamInfo> listData){
		this.listData = listData;
		this.mContext = context;
		layoutInflater = LayoutInflater.from(context);

		try {
			// The context must implement OnChangeLanguageListener, otherwise construction fails
			// with a ClassCastException.
			mListener = (OnChangeLanguageListener) context;
		}
		catch (ClassCastException e){
			throw new ClassCastException("Activity must implement AdapterCallback.");
		}
	}

	public BeamOverrideAdapter(Context context, ArrayList<NewBeamInfo> listData,boolean newImplementation){
		this.newListData = listData;
		this.mContext = context;
		this.newImplementation = newImplementation;
		layoutInflater = LayoutInflater.from(context);

		try {
			newListener = (newOnChangeLanguageListener) context;
		}
		catch (ClassCastException e){
			throw new ClassCastException("Activity must implement AdapterCallback.");
		}
		// Only this constructor loads the preferences, which the newer mode needs to find the FSO
		// record by its san and pin keys.
		sp = mContext.getSharedPreferences("OasisLite", Context.MODE_PRIVATE);
	}

	@Override
	public int getCount() {
		if(newImplementation){
			return newListData.size();
		}else{
			return listData.size();
		}
	}

	@Override
	public Object getItem(int selectedIndex) {
		if(newImplementation){
			return newListData.get(selectedIndex);
		}else{
			return listData.get(selectedIndex);
		}
	}

	@Override
	public long getItemId(int selectedIndex) {
		return selectedIndex;
	}

	@Override
	public View getView(final int selectedIndex, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if(convertView == null) {
			convertView = layoutInflater.inflate(R.layout.beamitem, null);
			holder = new ViewHolder();
			holder.txtBeamName = convertView.findViewById(R.id.txtBeamInfo);
            holder.rdoButton = convertView.findViewById(R.id.radioButton);
            // The tag holds the index of the row the view was first inflated for, and it is not
            // updated when the view is recycled.
            holder.rdoButton.setTag(selectedIndex);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		if(newImplementation){
			final NewBeamInfo beamInfo = newListData.get(selectedIndex);
			holder.txtBeamName.setText(mContext.getResources().getString(R.string.beam) + " " + beamInfo.getBeamID() + "/" + mContext.getResources().getString(R.string.tx_pol) +
					" " + beamInfo.getTxPolStr() + "/" + beamInfo.getOutrouteID());

			Fso fso = new Fso();
			FsoDBHandler fsoDB = new FsoDBHandler(mContext);
			// Runs a database lookup for every row rendered, keyed by the stored san and pin
			// values.
			fso = fsoDB.getFsoObj(sp.getString("san",null),sp.getString("pin",null));

			String beamID = fso.getBEAM();
			String txPol = fso.getPOL();

			// Pre-select the beam stored in the FSO; otherwise default to the first entry.
			final RadioButton radioButton = holder.rdoButton;
			// A match needs both the beam ID and the polarisation string, and checkedOne stops a
			// second matching row from taking the selection. A match also unchecks row 0 if the
			// fallback checked it earlier.
			if((beamID.equals(beamInfo.getBeamID())) && (txPol.equals(beamInfo.getTxPolStr())) && !SatInfoActivity.checkedOne){
				radioButton.setChecked(true);
				SatInfoActivity.checkedOne = true;
                mSelectedPosition = selectedIndex;
                newListener.onBeamSelect(mSelectedPosition,beamInfo);
				if(radioButton != mRadioButtonSelected){
					mRadioButtonSelected = radioButton;
				}
                if(previousSelectedButton != null){
                    previousSelectedButton.setChecked(false);
                }
                previousSelectedButton = null;	
			}
			else{
				if(mSelectedPosition != selectedIndex){
				    // Fallback: row 0 is selected when no row has been chosen and none has matched
				    // the stored beam first, and becomes previousSelectedButton so a later match can uncheck it.
				    if(selectedIndex == 0 && mSelectedPosition == -1 && !SatInfoActivity.checkedOne){
                        radioButton.setChecked(true);
                        mSelectedPosition = selectedIndex;
                        newListener.onBeamSelect(mSelectedPosition,beamInfo);
                        if(radioButton != mRadioButtonSelected){
                            mRadioButtonSelected = radioButton;
                        }
                        previousSelectedButton = radioButton;
                    }else{
                        radioButton.setChecked(false);
                    }
				}
				else{
					// Each render reapplies the checked state, since a recycled view may carry the
					// state of another row.
					radioButton.setChecked(true);
					if(mRadioButtonSelected != null && radioButton != mRadioButtonSelected){
						mRadioButtonSelected = radioButton;
					}
				}
			}
			radioButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Unchecks the previously selected button so only one row stays checked;
					// clicking the row that is already selected leaves it as it is.
					if(selectedIndex != mSelectedPosition && mRadioButtonSelected != null){
						mRadioButtonSelected.setChecked(false);
					}

					mSelectedPosition = selectedIndex;
					mRadioButtonSelected = (RadioButton)view;
					System.out.println("mRadioButtonSelected(mSelectedPosition) :" + mSelectedPosition);
					newListener.onBeamSelect(mSelectedPosition,beamInfo);
				}
			});
		}else {
			final BeamInfo beamInfo = listData.get(selectedIndex);
			holder.txtBeamName.setText(mContext.getResources().getString(R.string.beam) + " " + beamInfo.getBeamID() + "/" + mContext.getResources().getString(R.string.beam_outroute) + " " + beamInfo.getOutrouteID());
			final RadioButton radioButton = holder.rdoButton;
			radioButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if(selectedIndex != mSelectedPosition && mRadioButtonSelected != null){
						mRadioButtonSelected.setChecked(false);
					}

					mSelectedPosition = selectedIndex;
					mRadioButtonSelected = (RadioButton)v;
					System.out.println("mRadioButtonSelected(mSelectedPosition) :" + mSelectedPosition);
					mListener.onBeamSelect(mSelectedPosition, beamInfo);
				}
			});

			// Reapplies the checked state as in the newer mode, but with no pre-selection, so
			// every row stays unchecked until a click.
			if(mSelectedPosition != selectedIndex){
				radioButton.setChecked(false);
			}
			else{
				radioButton.setChecked(true);
				if(mRadioButtonSelected != null && radioButton != mRadioButtonSelected){
					mRadioButtonSelected = radioButton;
				}
			}
		}
        return convertView;
	}
	
	static class ViewHolder {
		TextView txtBeamName;
		RadioButton rdoButton;
	}


	/**
	 * Implemented by the hosting context in the newer mode; it is called with the row index and
	 * its NewBeamInfo on pre-selection, on the row-0 fallback and on clicks.
	 */
	public interface newOnChangeLanguageListener {
		public void onBeamSelect(int mSelectedPosition, NewBeamInfo newBeamInfo);
    }
	
	/**
	 * Callback for the older mode, called only on clicks.
	 */
	public interface OnChangeLanguageListener {
		public void onBeamSelect(int mSelectedPosition, BeamInfo beamInfo);
    }
}
