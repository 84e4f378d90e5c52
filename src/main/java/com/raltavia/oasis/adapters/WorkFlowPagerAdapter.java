/*
 * Supplies the pages and tab headers of a pager of workflow steps, driven by a list of WorkFlowInB
 * records whose STEP code picks the fragment for each position. updateWfSteps or setWorkFlowList
 * replaces the list and calls notifyDataSetChanged. Because getItemPosition always returns
 * POSITION_NONE, that call makes the pager discard and rebuild its pages through getItem. Each
 * fragment getItem builds is recorded in a map under its STEP code so callers can fetch it with
 * getWorkFlowFragmentById. Tab labels come from a JSON object held by the WorkFlowVM and fall back
 * to the raw STEP code.
 */
package com.raltavia.oasis.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.common.view.ISlidingTab;
import com.google.gson.JsonObject;
import com.raltavia.oasis.model.inbound.pojo.WorkFlowInB;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.WorkFlowUtil;
import com.raltavia.oasis.view.ActivationFragment;
import com.raltavia.oasis.view.ArrivalFragment;
import com.raltavia.oasis.view.ArrivalGPSFragment;
import com.raltavia.oasis.view.AuditFragment;
import com.raltavia.oasis.view.BaseWorkFlowFragment;
import com.raltavia.oasis.view.BomFragment;
import com.raltavia.oasis.view.CustomerAcceptFragment;
import com.raltavia.oasis.view.DepartureFragment;
import com.raltavia.oasis.view.DiagnosisFragment;
import com.raltavia.oasis.view.EnRouteFragment;
import com.raltavia.oasis.view.FsoDetailFragment;
import com.raltavia.oasis.view.IvOvtFragment;
import com.raltavia.oasis.view.LOSFragment;
import com.raltavia.oasis.view.PhotoFragment;
import com.raltavia.oasis.view.PreSignFragment;
import com.raltavia.oasis.view.RegistrationFragment;
import com.raltavia.oasis.view.SafetyFragment;
import com.raltavia.oasis.view.SatInfoFragment;
import com.raltavia.oasis.view.SatInstallFragment;
import com.raltavia.oasis.view.SbcUploadFragment;
import com.raltavia.oasis.view.SqfPointingFragment;
import com.raltavia.oasis.view.WifiGaugeFragment;
import com.raltavia.oasis.view.ZtpFragment;
import com.raltavia.oasis.viewmodel.WorkFlowVM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Page creation in getItem and tab decoration in setIconDrawable both index mWorkFlowNameList, so
 * a position refers to the same step in the pager and in the sliding tab strip.
 */
public class WorkFlowPagerAdapter extends FragmentStatePagerAdapter implements ISlidingTab {
/**
 * Keyed by STEP code, and each getItem call overwrites the entry for its key. It therefore holds
 * the most recently built fragment per step, and if two list entries share a STEP code, the later
 * build replaces the earlier. The plain Fragment returned for an unmatched code is never stored.
 */
private HashMap<String, BaseWorkFlowFragment> workFlowFragmentHashMap = new HashMap<>();
/**
 * Null until one of the setters runs; getCount reports 0 pages in that state, so getItem and
 * setIconDrawable are not reached with a null list.
 */
private List<WorkFlowInB> mWorkFlowNameList;
/**
 * Read only by initWFStepList, which filters it into mWorkFlowNameList.
 */
private List<WorkFlowInB> mWorkFlowNameListFull;
private Context mContext;
private WorkFlowVM mWorkflowVM;
/**
 * Changed only through setCurrentActiveWorkFlowFragment; the adapter does not update it when pages
 * are rebuilt, so it can still point at a fragment from before the last refresh.
 */
private BaseWorkFlowFragment mCurrentWorkFlowFragment;

public WorkFlowPagerAdapter(FragmentManager fm, Context context, WorkFlowVM workFlowVM) {
    super(fm);

    mContext = context;
    mWorkflowVM = workFlowVM;
}

/**
 * Stores the caller's list object itself rather than a copy. Later edits to that list change what
 * the pager reads, but the pager refreshes only when notifyDataSetChanged is called.
 */
public void updateWfSteps(ArrayList<WorkFlowInB> workFlowInBS){
    mWorkFlowNameList = workFlowInBS;
    notifyDataSetChanged();
}

@Override
public int getCount() {
    if (mWorkFlowNameList == null)
        return 0;

    return mWorkFlowNameList.size();
}

/**
 * Reporting every page as gone forces a full rebuild on each notifyDataSetChanged. getItem then
 * runs again for the pages being shown and puts fresh instances into the map.
 */
@Override
public int getItemPosition(Object object) {
    return POSITION_NONE;
}

@Override
public Fragment getItem(int i) {
    // Position i must lie within the list. For a list of FSO_DETAIL then GPS, i = 1 builds an
    // ArrivalGPSFragment and stores it under "GPS".
    String workflowStep = mWorkFlowNameList.get(i).STEP;
    switch (workflowStep) {
        case "FSO_DETAIL" :
            {
                FsoDetailFragment fsoDetailFragment = FsoDetailFragment.newInstance();
                workFlowFragmentHashMap.put("FSO_DETAIL", fsoDetailFragment);
                return fsoDetailFragment;
            }
            case "ENROUTE" :
                {
                EnRouteFragment enRouteFragment = EnRouteFragment.newInstance();
                workFlowFragmentHashMap.put("ENROUTE", enRouteFragment);
                return enRouteFragment;
            }
            case "GPS" :
                {
                ArrivalGPSFragment arrivalGPSFragment = ArrivalGPSFragment.newInstance();
                workFlowFragmentHashMap.put("GPS", arrivalGPSFragment);
                return arrivalGPSFragment;
            }
            case "ARRIVAL" :
            {
                ArrivalFragment arrivalFragment = ArrivalFragment.newInstance();
                workFlowFragmentHashMap.put("ARRIVAL", arrivalFragment);
                return arrivalFragment;
            }
            case "SAT_INFO" :
                {
                    SatInfoFragment satInfoFragment = SatInfoFragment.newInstance();
                    workFlowFragmentHashMap.put("SAT_INFO", satInfoFragment);
                    return satInfoFragment;
                }
            case "LOS" :
                {
                    LOSFragment losfragment = LOSFragment.newInstance();
                    workFlowFragmentHashMap.put("LOS", losfragment);
                    return losfragment;
                }
            // BEFORE_PHOTO and AFTER_PHOTO share PhotoFragment. The "workflow" argument carries
            // the step code into the instance, and each one is stored under its own key, so both
            // can exist at once.
            case "BEFORE_PHOTO" :
                {
                    PhotoFragment photoFragment = PhotoFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putString("workflow", "BEFORE_PHOTO");
                    photoFragment.setArguments(bundle);
                    workFlowFragmentHashMap.put("BEFORE_PHOTO", photoFragment);
                    return photoFragment;
                }
            case "AFTER_PHOTO" :
                {
                    PhotoFragment photoFragment = PhotoFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putString("workflow", "AFTER_PHOTO");
                    photoFragment.setArguments(bundle);
                    workFlowFragmentHashMap.put("AFTER_PHOTO", photoFragment);
                    return photoFragment;
                }
            case "DEPT" :
                {
                    DepartureFragment departureFragment = DepartureFragment.newInstance();
                    workFlowFragmentHashMap.put("DEPT", departureFragment);
                    return departureFragment;
                }

            case "ZTP":
                {
                 ZtpFragment ztpFragment = ZtpFragment.newInstance();
                 workFlowFragmentHashMap.put("ZTP", ztpFragment);
                 return ztpFragment;
            }
            case "SAFETY" :
                {
                    SafetyFragment safetyFragment = SafetyFragment.newInstance();
                    workFlowFragmentHashMap.put("SAFETY", safetyFragment);
                    return safetyFragment;
                }
                case "S1" :
                {
                PreSignFragment preSignFragment = PreSignFragment.newInstance();
                workFlowFragmentHashMap.put("S1", preSignFragment);
                return preSignFragment;
            }
            case "S2" :
                {
                    CustomerAcceptFragment customerAcceptFragment = CustomerAcceptFragment.newInstance();
                    workFlowFragmentHashMap.put("S2", customerAcceptFragment);
                    return customerAcceptFragment;
                }

        case "AUDIT" :
            {
                AuditFragment auditFragment = AuditFragment.newInstance();
                workFlowFragmentHashMap.put("AUDIT", auditFragment);
                return auditFragment;
            }
            case "BOM" :
                {
                BomFragment bomFragment = BomFragment.newInstance();
                workFlowFragmentHashMap.put("BOM", bomFragment);
                return bomFragment;
            }
            // Both codes share IvOvtFragment. The code itself is passed to newInstance and used as
            // the key, so "IV" yields newInstance("IV") stored under "IV".
            case "OVT" :
            case "IV" :
            {
                IvOvtFragment ivOvtFragment = IvOvtFragment.newInstance(workflowStep);
                workFlowFragmentHashMap.put(workflowStep, ivOvtFragment);
                return ivOvtFragment;
            }
            case "REGISTER" :
             {
                RegistrationFragment registrationFragment = RegistrationFragment.newInstance();
                workFlowFragmentHashMap.put("REGISTER", registrationFragment);
                return registrationFragment;
            }
            case "ACTIVATE" :
                {
                ActivationFragment activationFragment = ActivationFragment.newInstance();
                workFlowFragmentHashMap.put("ACTIVATE", activationFragment);
                return activationFragment;
            }
            //gauge and diag
            case "GAUGE" :
                {
                    WifiGaugeFragment wifiGaugeFragment = WifiGaugeFragment.newInstance();
                    workFlowFragmentHashMap.put("GAUGE", wifiGaugeFragment);
                    return wifiGaugeFragment;
                }
                case "DIAG":
                {
                    DiagnosisFragment diagnosisFragment = DiagnosisFragment.newInstance();
                    workFlowFragmentHashMap.put("DIAG", diagnosisFragment);
                    return diagnosisFragment;
                }
                case "SAT_INSTALL" :
                {
                SatInstallFragment satInstallFragment = SatInstallFragment.newInstance();
                workFlowFragmentHashMap.put("SAT_INSTALL", satInstallFragment);
                return satInstallFragment;
            }
            case "SBC":
                {
                    SbcUploadFragment sbcUploadFragment = SbcUploadFragment.newInstance();
                    workFlowFragmentHashMap.put("SBC", sbcUploadFragment);
                    return sbcUploadFragment;
            }
            case "POINTING" :
                {
                    SqfPointingFragment sqfPointingFragment = SqfPointingFragment.newInstance();
                    workFlowFragmentHashMap.put("POINTING", sqfPointingFragment);
                    return sqfPointingFragment;
                }
    }

    // Reached for any STEP code not listed above, so an unknown step yields an empty page and no map
    // entry.
    return new Fragment();
}

/**
 * Returns null for a code whose page has not been built since the adapter was created, or for a
 * code getItem does not recognise.
 */
public BaseWorkFlowFragment getWorkFlowFragmentById(String uniqueId) {
    return workFlowFragmentHashMap.get(uniqueId);
}

/**
 * Holds whatever the caller last passed in, not necessarily the page the pager is showing.
 */
public BaseWorkFlowFragment getCurrentActiveWorkFlowFragment() {
    return mCurrentWorkFlowFragment;
}

public void setCurrentActiveWorkFlowFragment(BaseWorkFlowFragment currentWorkFlowFragment){
    mCurrentWorkFlowFragment = currentWorkFlowFragment;
}

@Override
public int getIconDrawableId(int position) {
    return 0;
}

@Override
public void setIconDrawable(int position, ImageView imageView, TextView textView) {
    // Uses the raw STEP code as the label unless the view model's JSON object is present and has a
    // key equal to that code. For STEP "DEPT" with no "DEPT" key, the tab reads "DEPT".
    String workflowKey = mWorkFlowNameList.get(position).STEP;

    String label = workflowKey;
    JsonObject json = mWorkflowVM.getWorkFlowDisplayNameJsonObject();
    if (json != null && json.has(workflowKey))
        label = json.get(workflowKey).getAsString();
    // The icon is looked up from the STEP code as well, so a code's label and icon change together
    // when the list is replaced.
    int resId = WorkFlowUtil.getDrawableIdForWorkFlow(mContext, workflowKey);

    setImageAndText(imageView, textView, label, resId);
}

private void setImageAndText(ImageView imageView, TextView textView, String label, int resId){

    imageView.setImageResource(resId);
    textView.setText(label);
}

/**
 * Behaves like updateWfSteps but accepts any List implementation, again keeping the caller's list
 * rather than a copy.
 */
public void setWorkFlowList(List<WorkFlowInB> workFlowDetailInBS) {
    this.mWorkFlowNameList = workFlowDetailInBS;

    notifyDataSetChanged();
}

private void initWFStepList() {
    // A new empty list is assigned before the early return. When the full list is reported as null
    // or empty, the pager ends up with zero pages rather than a null list.
    mWorkFlowNameList = new ArrayList<>();

    // Neither exit path of this method calls notifyDataSetChanged, so the pager does not refresh
    // until something else triggers it.
    if(FormatUtil.isNullOrEmpty(mWorkFlowNameListFull))
        return;

    for(int i = 0; i< mWorkFlowNameListFull.size(); i++){
        WorkFlowInB wf = mWorkFlowNameListFull.get(i);

        // Keeps a step unless its IS_VSAT_STEP equals "1", ignoring case. For entries flagged "1",
        // "0" and null, only the second and third are kept, and their original order is preserved.
        if(FormatUtil.isNullOrEmpty(wf.IS_VSAT_STEP)
                || !wf.IS_VSAT_STEP.equalsIgnoreCase("1"))
            mWorkFlowNameList.add(wf);
    }
}
}
