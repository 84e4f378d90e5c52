/*
 * Backs a list of beam rows, each a label plus a radio button, in one of two modes fixed by the
 * constructor: a BeamInfo list, or a NewBeamInfo list that also carries polarisation. Only one row
 * stays checked because the adapter-wide fields mSelectedPosition, mRadioButtonSelected and
 * mCheckedOne track the choice and uncheck the old button by hand. In new mode getView preselects
 * the row whose beam and polarisation match the saved SatInfoData, or else row 0, and reports that
 * row to the listener. In both modes a click updates the shared state and notifies the listener.
 */
package com.raltavia.oasis.adapters.sat_info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.model.outbound.pojo.workflow.SatInfoData;
import com.raltavia.oasis.utilities.helper.FormatUtil;

import java.util.ArrayList;

public class BeamOverrideAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private ArrayList<BeamInfo> listData;
    private ArrayList<NewBeamInfo> newListData;
    private Context mContext;
    /**
     * -1 is never a valid position, so no row counts as selected until a click, a saved match or
     * the row-0 default sets it.
     */
    private int mSelectedPosition = -1;
    private RadioButton mRadioButtonSelected;
    /**
     * Holds the row-0 button that new mode auto-checked, so a saved match found later can uncheck
     * it.
     */
    private RadioButton previousSelectedButton;
    /**
     * Once true, stops both the saved-match preselect and the row-0 default in new mode; the
     * constructor sets the starting value.
     */
    private boolean mCheckedOne;
    private OnChangeLanguageListener mListener;
    private newOnChangeLanguageListener newListener;
    private SatInfoData mSatInfoData;
    private boolean newImplementation;

    /**
     * Leaves newImplementation false, so getCount, getItem and getView read listData.
     */
    public BeamOverrideAdapter(Context aContext, ArrayList<BeamInfo> listData, boolean mCheckedOne,
                               SatInfoData mSatInfoData, OnChangeLanguageListener listener) {
        this.mSatInfoData = mSatInfoData;
        this.listData = listData;
        this.mContext = aContext;
        this.mCheckedOne = mCheckedOne;
        layoutInflater = LayoutInflater.from(aContext);
        try {
            mListener = listener;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement AdapterCallback.");
        }
    }

    /**
     * The newImplementation argument decides whether newListData or listData is read.
     */
    public BeamOverrideAdapter(Context aContext, ArrayList<NewBeamInfo> listData, boolean newImplementation, boolean mCheckedOne,
                               SatInfoData mSatInfoData, newOnChangeLanguageListener listener) {
        this.mSatInfoData = mSatInfoData;
        this.newListData = listData;
        this.mContext = aContext;
        this.newImplementation = newImplementation;
        this.mCheckedOne = mCheckedOne;
        layoutInflater = LayoutInflater.from(aContext);
        try {
            newListener = listener;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement AdapterCallback.");
        }
    }

    @Override
    public int getCount() {
        if (newImplementation) {
            return newListData.size();
        } else
            return listData.size();
    }

    @Override
    public Object getItem(int position) {
        if (newImplementation) {
            return newListData.get(position);
        } else
            return listData.get(position);
    }

    /**
     * Positions serve as ids, so an id changes when the list is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.beamitem, null);
            holder = new ViewHolder();
            holder.txtBeamName = (TextView) convertView.findViewById(R.id.txtBeamInfo);
            holder.rdoButton = (RadioButton) convertView.findViewById(R.id.radioButton);
            holder.rdoButton.setTag(position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (newImplementation) {
            final NewBeamInfo newBeamInfo = newListData.get(position);
            // For beamID "7", txPolStr "R" and outrouteID "O2" this gives "<beam> 7/<tx_pol>
            // R/O2", where the bracketed parts are the string resources.
            holder.txtBeamName.setText(mContext.getResources().getString(R.string.beam) + ' '
                    + newBeamInfo.getBeamID() + '/' + mContext.getResources().getString(R.string.tx_pol) + ' '
                    + newBeamInfo.getTxPolStr() + '/' + newBeamInfo.getOutrouteID());
            final RadioButton rdoButton = holder.rdoButton;
            String beamID = "";
            String pol = "";
            // With no saved data both values stay empty, so the match branch cannot run and the
            // row-0 default applies.
            if (mSatInfoData != null) {
                beamID = mSatInfoData.getBeam();
                pol = mSatInfoData.getPol();
            }
            // Preselect the beam matching the saved sat info, otherwise fall back to the first row
            if (!FormatUtil.isNullOrEmpty(beamID) && !FormatUtil.isNullOrEmpty(pol) && beamID.equals(newBeamInfo.getBeamID()) && pol.equals(newBeamInfo.getTxPolStr()) && !mCheckedOne) {
                rdoButton.setChecked(true);
                mRadioButtonSelected = rdoButton;
                // Because this becomes true, only the first matching row bound is selected; later
                // rows with the same beam and polarisation fall through to the else branch.
                mCheckedOne = true;
                mSelectedPosition = position;
                newListener.onBeamSelect(mSelectedPosition, (newBeamInfo));

                if (mRadioButtonSelected != null) {
                    if (rdoButton != mRadioButtonSelected) {
                        mRadioButtonSelected = rdoButton;
                    }
                }

                // The match can arrive in a later getView call than row 0, so the auto-checked
                // row-0 button is cleared here.
                if (previousSelectedButton != null) {
                    previousSelectedButton.setChecked(false);
                    previousSelectedButton = null;
                }
            } else {
                // Row 0 is auto-checked only while mCheckedOne is false. It is remembered in
                // previousSelectedButton so that a later match can uncheck it. mCheckedOne stays
                // false here, so row 0 can be reselected whenever it renders and nothing matched or
                // was clicked.
                if (mSelectedPosition != position) {
                    if (position == 0) {
                        if (!mCheckedOne) {
                            rdoButton.setChecked(true);
                            mRadioButtonSelected = rdoButton;
                            mSelectedPosition = position;
                            // Fires only once, because afterwards mSelectedPosition is 0 and later
                            // binds of row 0 take the branch that just re-checks it.
                            newListener.onBeamSelect(mSelectedPosition, (newBeamInfo));

                            if (mRadioButtonSelected != null) {
                                if (rdoButton != mRadioButtonSelected) {
                                    mRadioButtonSelected = rdoButton;
                                }
                            }
                            previousSelectedButton = rdoButton;
                        } else {
                            // A saved match or a click has already fixed the choice, so row 0 is
                            // shown unchecked.
                            rdoButton.setChecked(false);
                        }
                    } else {
                        // Recycled views can still carry a check from an earlier row, so every row
                        // that is not selected is unchecked when bound.
                        rdoButton.setChecked(false);
                    }
                } else {
                    // Rebinding the selected row restores its check and makes its current button
                    // the one a later click will uncheck.
                    rdoButton.setChecked(true);
                    if (mRadioButtonSelected != null) {
                        if (rdoButton != mRadioButtonSelected) {
                            mRadioButtonSelected = rdoButton;
                        }
                    }
                }
            }
            // A new listener is set on every bind, so it captures this bind's position and item.
            rdoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the row already selected leaves its button alone; clicking another
                    // row unchecks the previously selected button.
                    if (position != mSelectedPosition && mRadioButtonSelected != null) {
                        mRadioButtonSelected.setChecked(false);
                    }
                    mSelectedPosition = position;
                    mRadioButtonSelected = (RadioButton) v;
                    System.out.println("mRadioButtonSelected(mSelectedPosition) :" + mSelectedPosition);
                    // From now on binds show the clicked row and never fall back to the saved
                    // match or row 0.
                    mCheckedOne = true;
                    newListener.onBeamSelect(mSelectedPosition, (newBeamInfo));
                }
            });
        } else {
            // This mode has no preselection, so nothing is checked until the user clicks.
            final BeamInfo beamInfo = listData.get(position);
            holder.txtBeamName.setText(mContext.getResources().getString(R.string.beam) + ' '
                    + beamInfo.getBeamID() + '/' + mContext.getResources().getString(R.string.outroute) + ' '
                    + beamInfo.getOutrouteID());
            final RadioButton rdoButton = holder.rdoButton;
            rdoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position != mSelectedPosition && mRadioButtonSelected != null) {
                        mRadioButtonSelected.setChecked(false);
                    }
                    mSelectedPosition = position;
                    mRadioButtonSelected = (RadioButton) v;
                    System.out.println("mRadioButtonSelected(mSelectedPosition) :" + mSelectedPosition);
                    // Unlike new mode, mCheckedOne is left unchanged here.
                    mListener.onBeamSelect(mSelectedPosition, (beamInfo));
                }
            });
            if (mSelectedPosition != position) {
                rdoButton.setChecked(false);
            } else {
                rdoButton.setChecked(true);
                if (mRadioButtonSelected != null) {
                    if (rdoButton != mRadioButtonSelected) {
                        mRadioButtonSelected = rdoButton;
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Callback for the BeamInfo mode; the adapter calls only onBeamSelect.
     */
    public interface OnChangeLanguageListener {
        public abstract void onBeamSelect(int position, BeamInfo beamInfo);

        void onChangeCheckedOne(boolean flag);
    }

    /**
     * Callback for the NewBeamInfo mode, called on preselection as well as on clicks.
     */
    public interface newOnChangeLanguageListener {
        public abstract void onBeamSelect(int position, NewBeamInfo newbeamInfo);
    }

    /**
     * Stored as the row view's tag so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        TextView txtBeamName;
        RadioButton rdoButton;
    }

}
