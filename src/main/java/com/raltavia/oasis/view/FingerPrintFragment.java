/*
 * Shows a switch and an icon that turn fingerprint sign-in on or off, and a modal dialog while the
 * sensor is listening. onCreateView binds the views and gets FingerPrintVM scoped to this fragment
 * and LoginVM scoped to the host activity. It then subscribes to four LiveData streams from
 * FingerPrintVM. Auth messages with code 100 open the dialog and 101 closes it. Any other code
 * shows an error inside the dialog, and a Handler hides it again after 1500 ms unless the code is
 * a lockout. A successful authentication is passed to the host through
 * OnFragmentInteractionListener, which onAttach requires the host to implement.
 */
package com.raltavia.oasis.view;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltavia.oasis.R;
import com.raltavia.oasis.utilities.helper.DialogUtil;
import com.raltavia.oasis.utilities.pojo.TouchIdResponse;
import com.raltavia.oasis.viewmodel.FingerPrintVM;
import com.raltavia.oasis.viewmodel.LoginVM;

/**
 * Use the {@link FingerPrintFragment#newInstance} factory method to
 * create an instance of this fragment.
 */

public class FingerPrintFragment extends Fragment{
    /**
     * Set in onAttach and used later as the context for dialogs raised by the view model.
     */
    private Context mContext;
    private DialogUtil mDialogUtil;
    /**
     * The host activity, cast in onAttach and cleared in onDetach so the fragment does not hold it
     * after detaching.
     */
    private OnFragmentInteractionListener mListener;
    private FingerPrintVM mFingerPrintViewModel;
    /**
     * Activity-scoped, so it is shared with the host and any other fragment of the same activity
     * that asks for LoginVM; it holds whether touch ID is enabled.
     */
    private LoginVM mLoginViewModel;
    private SwitchCompat mTouchIdSwitch;
    private ImageView mTouchIdImg;
    /**
     * Rebuilt by every code 100 message and stays null until the first one arrives.
     */
    private AlertDialog mTouchAlertDialog;
    private ImageView mErrorImg;
    /**
     * mPlaceFingerTxt and mErrorTxt, together with mErrorImg, belong to the dialog layout, not to
     * the fragment view; they are rebound each time showTouchIdDialog builds a dialog, so error
     * display only works after a dialog exists.
     */
    private TextView mPlaceFingerTxt, mErrorTxt;
    public FingerPrintFragment() {

    }


    public static FingerPrintFragment newInstance() {
        FingerPrintFragment fragment = new FingerPrintFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_finger_print,container, false);
        mDialogUtil = new DialogUtil();
        initView(view);
        // Fingerprint state lives with this fragment, while the enabled flag is read from the
        // activity-wide LoginVM.
        mFingerPrintViewModel = ViewModelProviders.of(this).get(FingerPrintVM.class);
        mLoginViewModel = ViewModelProviders.of(getActivity()).get(LoginVM.class);
        // The switch is set here before its listener is attached, so this setChecked does not also
        // trigger initTouchId through the listener; authentication starts right away unless the
        // user has logged out.
        if(mLoginViewModel.isTouchIdEnabled()){
            toggleTouchIdSwitch(true);
            if(!mFingerPrintViewModel.isLoggedOut())
            initTouchId();
        }

        // Turning the switch on starts authentication, and LoginVM is enabled only if that start
        // succeeds; turning it off disables touch ID at once.
        mTouchIdSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
           if(isChecked){
               initTouchId();
           }else{
                mLoginViewModel.disableTouchID();
           }
        });

        // Lets the user retry the scan by tapping the icon, but only while the switch is on.
        mTouchIdImg.setOnClickListener(v -> {
            if(mTouchIdSwitch.isChecked()) {
                initTouchId();
            }
        });
        // Observers are registered after the views exist, because their callbacks touch the switch
        // and the dialog.
        observeDialogInfo();
        observeTouchEnable();
        observeSuccessfulFingerprintAuthentication();
        observeTouchIdAuthMsg();
        return view;
    }

    /**
     * Delayed messages sent by handleTouchIdResponse land here and put the dialog back into its
     * place-finger state; returning false lets the Handler's own handleMessage run as well.
     */
    private Handler mTouchIdErrorHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            hideTouchIdError();
            return false;
        }
    });

    /**
     * Any pending hide is removed first, so each new error stays visible for the full delay; for
     * example, errors at 0 ms and 1000 ms are hidden at 2500 ms, not at 1500 ms.
     */
    private void handleTouchIdResponse(TouchIdResponse touchIdResponse) {
        mPlaceFingerTxt.setVisibility(View.INVISIBLE);
        mErrorImg.setVisibility(View.VISIBLE);
        mErrorTxt.setVisibility(View.VISIBLE);
        mErrorTxt.setText(touchIdResponse.message);
        mTouchIdErrorHandler.removeCallbacksAndMessages(null);
        // A lockout message is never auto-hidden, so it stays on screen until the dialog is
        // closed.
        if (touchIdResponse.code != FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
            mTouchIdErrorHandler.sendEmptyMessageDelayed(0,1500);
        }

    }

    private void hideTouchIdError(){
        mPlaceFingerTxt.setVisibility(View.VISIBLE);
        mErrorImg.setVisibility(View.INVISIBLE);
        mErrorTxt.setVisibility(View.INVISIBLE);
    }

    /**
     * A new dialog and view set are built on every call, and the three dialog view fields are
     * pointed at the new views.
     */
    private void showTouchIdDialog(Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context,
                R.style.AppCompatAlertDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The root is null because the AlertDialog supplies the parent when setView attaches the
        // layout.
        View view = inflater.inflate(R.layout.layout_alert_dialog_place_finger_new, null);
        mPlaceFingerTxt = view.findViewById(R.id.msg_place_finger_text);
        mErrorImg = view.findViewById(R.id.touch_error_img);
        mErrorTxt = view.findViewById(R.id.msg_error_txt);
        alertDialogBuilder.setView(view);

        // The button is labelled cancel; clicking it stops the sensor, and AlertDialog closes the
        // dialog after a button click.
        alertDialogBuilder.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                mFingerPrintViewModel.stopListeningFingerprint();
            }
        });

        mTouchAlertDialog = alertDialogBuilder.create();
        // Back presses and outside taps cannot close the dialog, so it cannot disappear while the
        // sensor is still listening.
        mTouchAlertDialog.setCanceledOnTouchOutside(false);
        mTouchAlertDialog.setCancelable(false);
        // Every new dialog opens in the place-finger state with the error views hidden.
        hideTouchIdError();
        mTouchAlertDialog.show();
    }


    //Listens for code for touch Id messages
    private void observeTouchIdAuthMsg(){
        // The observer is bound to the fragment's lifecycle, not its view's, so earlier observers
        // are removed first; otherwise each recreated view would stack another observer on the
        // same LiveData.
        mFingerPrintViewModel.getTouchAuthenticationMsg().removeObservers(this);
        mFingerPrintViewModel.getTouchAuthenticationMsg().observe(this, touchIdResponse -> {
            // Codes 100 and 101 are this app's start and end signals; every other code is treated
            // as an error to show in the dialog.
            switch(touchIdResponse.code){
                // authentication started
                case 100:
                    showTouchIdDialog(getActivity());
                    break;
                // authentication ended
                case 101:
                    if (mTouchAlertDialog != null && mTouchAlertDialog.isShowing()) {
                        mTouchAlertDialog.dismiss();
                    }
                    break;
                default:
                    handleTouchIdResponse(touchIdResponse);
                    break;
            }
        });
    }

    /**
     * Init touch id integration with the device
     */
    private void initTouchId() {
        // FingerprintManager needs API 23 (M), so older devices only get an unsupported-device
        // alert from the view model.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mFingerPrintViewModel.alertUnsupportedDevice();
        } else {
            // LoginVM is switched on only when the view model reports that authentication actually
            // started.
            if (mFingerPrintViewModel.initFingerprintAuthentication()) {
                mLoginViewModel.enableTouchID();
            }
        }
    }

    /**
     * MVVM;
     * set up authentication success listener
     */
    private void observeSuccessfulFingerprintAuthentication() {
        // Same remove-then-observe pattern as the other observers; each emitted value is forwarded
        // to the host as a successful sign-in.
        mFingerPrintViewModel.getFingerPrintAuthenticatedLiveData().removeObservers(this);
        mFingerPrintViewModel.getFingerPrintAuthenticatedLiveData().observe(this, fingerprintAuthenticated -> {
            mListener.onAuthenticated();
        });
    }

    /**
     * @Mark: MVVM
     * set up touch ID event observer for the Login ViewModelProviders
     */
    private void observeTouchEnable() {
        mFingerPrintViewModel.getTouchIdEnableLiveData().removeObservers(this);
        // toggleTouchIdSwitch fires the switch listener when the checked state changes, so a true
        // value on an unchecked switch also calls initTouchId, and a false value on a checked one
        // calls disableTouchID before the explicit call below.
        mFingerPrintViewModel.getTouchIdEnableLiveData().observe(this, touchIdEnable -> {
            toggleTouchIdSwitch(touchIdEnable);
            if (touchIdEnable) {
               mLoginViewModel.enableTouchID();
            } else{
               mLoginViewModel.disableTouchID();
            }
        });
    }

    /**
     * @Mark: MVVM
     * Triggered when some mMessage require to display to user for any  instance
     * mobile number not valid while login in
     */
    private void observeDialogInfo() {
        mFingerPrintViewModel.getDialogInfoLiveData().removeObservers(this);
        mFingerPrintViewModel.getDialogInfoLiveData().observe(this, dialogInfo -> {
            // Uses the context stored in onAttach rather than getActivity.
            mDialogUtil.showDialog(mContext, dialogInfo);
        });
    }

    /**
     * find view by their id's
     *
     * @param view referenced view
     */
    private void initView(View view) {
        // Only these two views come from the fragment layout; the dialog's views are bound in
        // showTouchIdDialog.
        mTouchIdSwitch = view.findViewById(R.id.touch_id_switch);
        mTouchIdImg = view.findViewById(R.id.touch_id_ic);
    }

    /**
     * @param enable toggle the switch
     */
    private void toggleTouchIdSwitch(boolean enable) {
        // Once the listener is attached, a change of state here runs that listener as if the user
        // had flipped the switch.
        mTouchIdSwitch.setChecked(enable);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Throws at attach time if the host does not implement the listener, so mListener is
        // non-null while the fragment is attached.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The dialog is built with the old configuration's context and views, so it is dismissed
        // instead of being left stale, and the sensor is stopped with it.
        if (mTouchAlertDialog != null && mTouchAlertDialog.isShowing()) {
            mFingerPrintViewModel.stopListeningFingerprint();
            mTouchAlertDialog.dismiss();
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called from the successful-authentication observer.
         */
        void onAuthenticated();
        void onAuthenticationError();
    }
}
