/*
 * Checks whether the device can use fingerprint login, prepares a keystore-backed AES cipher for
 * it, and reports each outcome to the UI through single-event live data.
 * initFingerprintAuthentication runs the device checks in a fixed order and stops at the first
 * failure with an error dialog. It then calls generateKey and cipherInit, which share mKeyStore
 * and mCipher and so must run in that order. With a usable cipher and stored credentials, it
 * starts a FingerPrintUtil on a CryptoObject, whose callbacks into this class become
 * TouchIdResponse codes on mTouchAuthResponse; success also posts true on
 * mFingerPrintAuthenticatedLiveData.
 */
package com.raltavia.oasis.viewmodel;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.arch.lifecycle.AndroidViewModel;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;

import com.example.android.SingleLiveEvent;
import com.raltavia.oasis.R;
import com.raltavia.oasis.model.outbound.pojo.LoginScreenData;
import com.raltavia.oasis.repository.LoginRepository;
import com.raltavia.oasis.utilities.helper.FingerPrintUtil;
import com.raltavia.oasis.utilities.pojo.DialogInfo;
import com.raltavia.oasis.utilities.pojo.TouchIdResponse;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * Used for all finger print related operations
 */
public class FingerPrintVM extends AndroidViewModel implements FingerPrintUtil.Callback
{
    /**
     * Constants which will be used in FingerPrintVM
     */
    private static final int DIALOG_FINGERPRINT_NOT_SUPPORTED = 5000;
    /**
     * Each dialog code selects one branch of handleDialog; the values only need to differ from one
     * another and never leave this class.
     */
    private static final int DIALOG_LOCK_SCREEN_DISABLED = 5001;
    private static final int DIALOG_FINGERPRINT_PERMISSION_DISABLED = 5002;
    private static final int DIALOG_FINGERPRINT_NOT_ENROLLED = 5003;
    private static final int DIALOG_ASK_USER_TO_PLACE_FINGER = 5004;
    private static final int DIALOG_MSG_FOR_FRESH_USER = 5005;
    private static final int DIALOG_CREDENTIAL_DELETION = 5008;

    /**
     * KEY_NAME is the keystore alias under which the AES key is generated and later looked up;
     * ANDROID_KEY_STORE names the platform provider used for both the KeyStore and the
     * KeyGenerator.
     */
    private static final String KEY_NAME = "OASIS_NATIVE";
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    /**
     * Assigned only in initFingerprintAuthentication, on the path where credentials are available
     * and scanning is started.
     */
    private FingerPrintUtil mHelper;

    /**
     * These codes travel in TouchIdResponse.code in the same field as the platform error and help
     * ids, which onAuthenticationError and onAuthenticationHelp pass through unchanged.
     */
    public static final int CODE_SHOW_TOUCH_ID_DIALOG = 100;
    public static final int CODE_HIDE_TOUCH_ID_DIALOG = 101;
    public static final int CODE_TOUCH_ID_AUTHENTICATION_FAILED = 102;

    //Declare a Live data which notify user to
    // show something regarding fingerprint authentication
    private SingleLiveEvent<DialogInfo> mDialogInfoLiveData = new SingleLiveEvent<>();

    //Declare a Live data which notify TouchId enable checkBox if cancel tapped
    private SingleLiveEvent<Boolean> mTouchIdEnableLiveData = new SingleLiveEvent<>();

    //Live data to notify if fingerPrint is authenticated
    private SingleLiveEvent<Boolean> mFingerPrintAuthenticatedLiveData = new SingleLiveEvent<>();

    //Declare a Live data which notify user to
    // show or hide touch id dialog
    private SingleLiveEvent<TouchIdResponse> mTouchAuthResponse = new SingleLiveEvent<>();

    /**
     * mKeyStore is set in generateKey and reloaded by both cipher init methods; mCipher is created
     * in cipherInit and initialised again by initCipher, so generateKey must run first.
     */
    private KeyStore mKeyStore;
    private KeyGenerator mKeyGenerator;
    private Cipher mCipher;
    private FingerprintManager mFingerprintManager;
    private KeyguardManager mKeyguardManager;
    private FingerprintManager.CryptoObject mCryptoObject;

    /**
     * Carries show (100), hide (101) and failed (102) codes as well as the platform's error and
     * help ids, each with a message.
     */
    public SingleLiveEvent<TouchIdResponse> getTouchAuthenticationMsg()
    {
        return mTouchAuthResponse;
    }

    public FingerPrintVM(Application application)
    {
        super(application);
    }

    /**
     * Used to initialized Fingerprint authentication
     *
     * @return true - if device is finger print supported and all pre-requisite
     *         conditions also meet with that.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean initFingerprintAuthentication()
    {
        // Both system managers are fetched again on every call, so a changed device setting is
        // seen on the next attempt.
        mKeyguardManager = (KeyguardManager) getApplication().getSystemService(Context.KEYGUARD_SERVICE);
        mFingerprintManager = (FingerprintManager) getApplication().getSystemService(Context.FINGERPRINT_SERVICE);

        /*check if device support finger print*/
        if (mFingerprintManager == null || !mFingerprintManager.isHardwareDetected())
        {
            // Each failed check posts exactly one dialog and returns false, so later checks and
            // key creation are skipped; no hardware, for example, never reaches the permission
            // check.
            handleDialog(DIALOG_FINGERPRINT_NOT_SUPPORTED);
            return false;
        }

        /*check for lock screen security enable then finger print switched ON*/
        if (mKeyguardManager == null || !mKeyguardManager.isKeyguardSecure())
        {
            handleDialog(DIALOG_LOCK_SCREEN_DISABLED);
            return false;
        }

        /*check permission not granted*/
        if (ActivityCompat.checkSelfPermission(getApplication(), Manifest.permission.USE_FINGERPRINT) !=
                PackageManager.PERMISSION_GRANTED)
        {
            // A denied permission stops here before any FingerprintManager call that needs it.
            handleDialog(DIALOG_FINGERPRINT_PERMISSION_DISABLED);
            return false;
        }

        /*It confirms that device has finger print enrolled or not*/
        if (mFingerprintManager == null || !mFingerprintManager.hasEnrolledFingerprints())
        {
            //User has not yet enrolled any fingerprint.
            handleDialog(DIALOG_FINGERPRINT_NOT_ENROLLED);
            return false;
        }

        // A key is generated under KEY_NAME only when none exists yet, so an earlier key with that
        // alias is kept.
        generateKey();

        // cipherInit returns false only when the key can no longer be used; any other keystore or
        // cipher failure is thrown as a RuntimeException.
        if (cipherInit())
        {
            // This CryptoObject is replaced by a new one further down when scanning actually
            // starts.
            mCryptoObject = new FingerprintManager.CryptoObject(mCipher);
        }
        else
        {
            // The invalidated key is dropped with the stored password, so a new key is made on
            // the next call and touch id logs in again only after a password login.
            try
            {
                mKeyStore.deleteEntry(KEY_NAME);
            }
            catch (KeyStoreException exc)
            {
                // A failed delete is rethrown unchecked, so the stored password is cleared only
                // after the key is gone.
                throw new RuntimeException(exc);
            }
            LoginScreenData loginScreenData = LoginRepository.getInstance().getLastSuccessLoginScreenData();
            if (loginScreenData != null)
            {
                loginScreenData.setPassword(null);
                LoginRepository.getInstance().saveLoginScreenData(loginScreenData);
            }
            return false;
        }

        //Cipher initialized with the generated key, touch id can be used
        boolean hasUserEnabledTouchID = initCipher(mCipher, KEY_NAME);
        if (hasUserEnabledTouchID)
        {
            // Stored credentials decide between starting the sensor and telling a first-time user
            // to log in with a password first.
            boolean isCredentialAvailable = LoginRepository.getInstance().isCredentialAvailable();
            if (isCredentialAvailable)
            {
                mCryptoObject = new FingerprintManager.CryptoObject(mCipher);
                mHelper = new FingerPrintUtil(mFingerprintManager, this);
                mHelper.startListening(mCryptoObject);
                handleDialog(DIALOG_ASK_USER_TO_PLACE_FINGER);
                return true;
            }
            else
            {
                // This branch still returns true, because hasUserEnabledTouchID is true here, so a
                // true result does not always mean the sensor is listening.
                handleDialog(DIALOG_MSG_FOR_FRESH_USER);
            }
        }

        return hasUserEnabledTouchID;
    }

    /**
     * Used to notify user that device doesn't support fingerPrint authentication
     */
    public void alertUnsupportedDevice()
    {
        handleDialog(DIALOG_FINGERPRINT_NOT_SUPPORTED);
    }

    /**
     * create and generate secret key
     */
    @RequiresApi(Build.VERSION_CODES.M)
    protected void generateKey()
    {
        try
        {
            mKeyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            mKeyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
                    ANDROID_KEY_STORE);
        }
        catch (NoSuchAlgorithmException | NoSuchProviderException e)
        {
            throw new RuntimeException("Failed to get KeyGenerator instance", e);
        }

        try
        {
            // The Android keystore is loaded with no stream or password; loading is needed before
            // containsAlias or getKey can be used.
            mKeyStore.load(null);
            if (mKeyStore.containsAlias(KEY_NAME))
            {
                return;
            }

            // The key is AES with CBC and PKCS7 padding, matching the transformation built in
            // cipherInit; requiring user authentication ties every use of it to an authenticated
            // fingerprint operation on the CryptoObject.
            mKeyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            mKeyGenerator.generateKey();
        }
        catch (NoSuchAlgorithmException |
                InvalidAlgorithmParameterException
                | CertificateException | IOException | KeyStoreException exc)
        {
            throw new RuntimeException(exc);
        }
    }

    /**
     * Create Cipher object and init that
     *
     * @return true if everything goes fine
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean cipherInit()
    {
        try
        {
            // The transformation string joins algorithm, block mode and padding, giving
            // "AES/CBC/PKCS7Padding", and it must match the key's parameters or init fails with
            // InvalidKeyException.
            mCipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        }
        catch (NoSuchAlgorithmException |
                NoSuchPaddingException e)
        {
            throw new RuntimeException("Failed to get Cipher", e);
        }

        try
        {
            mKeyStore.load(null);
            // Keystore keys take no password, so null is passed; encrypt mode lets the provider
            // pick a fresh IV.
            SecretKey key = (SecretKey) mKeyStore.getKey(KEY_NAME,
                    null);
            mCipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        }
        catch (KeyPermanentlyInvalidatedException e)
        {
            // The invalidated key is reported as false so the caller deletes it and clears the
            // stored password.
            return false;
        }
        catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e)
        {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    /**
     * Initialized cipher
     *
     * @param cipher cipher
     * @param keyName key name
     * @return return true is cipher is successfully initialized
     *         otherwise return false or exception
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean initCipher(Cipher cipher, String keyName)
    {
        try
        {
            // Same steps as cipherInit, but on the cipher and alias passed in, and without
            // creating a new Cipher.
            mKeyStore.load(null);
            SecretKey key = (SecretKey) mKeyStore.getKey(keyName,
                    null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        }
        catch (KeyPermanentlyInvalidatedException e)
        {
            return false;
        }
        catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e)
        {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    /**
     * Notify user something regarding fingerPrint authentication
     */
    public SingleLiveEvent<DialogInfo> getDialogInfoLiveData()
    {
        return mDialogInfoLiveData;
    }

    /**
     * Will be used to notify if user cancel fingerPrint
     * then uncheck TouchId enable
     */
    public SingleLiveEvent<Boolean> getTouchIdEnableLiveData()
    {
        return mTouchIdEnableLiveData;
    }

    /**
     * @return Live data which will be used to know fingerPrint
     * is authenticated or not
     */
    public SingleLiveEvent<Boolean> getFingerPrintAuthenticatedLiveData()
    {
        return mFingerPrintAuthenticatedLiveData;
    }

    /**
     * @param dialogCode - dialog code, it determines the type of dialog
     */
    private void handleDialog(int dialogCode)
    {
        // Every code except DIALOG_ASK_USER_TO_PLACE_FINGER produces a DialogInfo on
        // mDialogInfoLiveData; the place-finger code instead posts CODE_SHOW_TOUCH_ID_DIALOG on
        // mTouchAuthResponse.
        switch (dialogCode)
        {
            case DIALOG_CREDENTIAL_DELETION:
                DialogInfo dialogCredentialDeletion = new DialogInfo();
                dialogCredentialDeletion.resTitle = R.string.warning;
                dialogCredentialDeletion.message = getApplication().getString(R.string.msg_prev_credential_deletion);
                dialogCredentialDeletion.resNegButtonText = R.string.cancel;
                // Confirming unchecks the touch id option and stops the sensor; cancelling posts
                // true to keep the option checked.
                dialogCredentialDeletion.posClickListener = () -> {
                    mTouchIdEnableLiveData.postValue(false);
                    stopListeningFingerprint();
                };
                dialogCredentialDeletion.negClickListener = () -> mTouchIdEnableLiveData.postValue(true);
                mDialogInfoLiveData.postValue(dialogCredentialDeletion);
                break;
            case DIALOG_FINGERPRINT_NOT_SUPPORTED:
                DialogInfo dialogFingerPrintNotSupported = new DialogInfo();
                dialogFingerPrintNotSupported.resTitle = R.string.error;
                dialogFingerPrintNotSupported.message = getApplication().getString(R.string.finger_print_not_supported);
                // Acknowledging any of these error dialogs posts false so the touch id option is
                // unchecked; no negative button text is set for them.
                dialogFingerPrintNotSupported.posClickListener = () -> mTouchIdEnableLiveData.postValue(false);
                mDialogInfoLiveData.postValue(dialogFingerPrintNotSupported);
                break;
            case DIALOG_LOCK_SCREEN_DISABLED:
                DialogInfo dialogLockScreenDisable = new DialogInfo();
                dialogLockScreenDisable.resTitle = R.string.error;
                dialogLockScreenDisable.message = getApplication().getString(R.string.lock_screen_security_disabled);
                dialogLockScreenDisable.posClickListener = () -> mTouchIdEnableLiveData.postValue(false);
                mDialogInfoLiveData.postValue(dialogLockScreenDisable);
                break;
            case DIALOG_FINGERPRINT_PERMISSION_DISABLED:
                DialogInfo dialogFingerPrintPermissionDisable = new DialogInfo();
                dialogFingerPrintPermissionDisable.resTitle = R.string.error;
                dialogFingerPrintPermissionDisable.message = getApplication().getString(R.string.finger_print_permission_disabled);
                dialogFingerPrintPermissionDisable.posClickListener = () -> mTouchIdEnableLiveData.postValue(false);
                mDialogInfoLiveData.postValue(dialogFingerPrintPermissionDisable);
                break;
            case DIALOG_FINGERPRINT_NOT_ENROLLED:
                DialogInfo dialogFingerPrintNotEnrolled = new DialogInfo();
                dialogFingerPrintNotEnrolled.resTitle = R.string.error;
                dialogFingerPrintNotEnrolled.message = getApplication().getString(R.string.register_finger_print);
                dialogFingerPrintNotEnrolled.posClickListener = () -> mTouchIdEnableLiveData.postValue(false);
                mDialogInfoLiveData.postValue(dialogFingerPrintNotEnrolled);
                break;
            case DIALOG_ASK_USER_TO_PLACE_FINGER:
                TouchIdResponse touchIdResponse = new TouchIdResponse();
                touchIdResponse.code = CODE_SHOW_TOUCH_ID_DIALOG;
                touchIdResponse.message = "";
                mTouchAuthResponse.postValue(touchIdResponse);
                break;
            case DIALOG_MSG_FOR_FRESH_USER:
                // No listeners are set for this dialog, so tapping it posts nothing on
                // mTouchIdEnableLiveData.
                DialogInfo dialogMsgForFreshUser = new DialogInfo();
                dialogMsgForFreshUser.resTitle = R.string.enable_touch_id;
                dialogMsgForFreshUser.message = getApplication().getString(R.string.msg_for_fresh_user_trying_login_with_finger_print);
                mDialogInfoLiveData.postValue(dialogMsgForFreshUser);
                break;
            default:

        }
    }

    /**
     * Used to stop listening for fingerPrint authentication
     */
    public void stopListeningFingerprint()
    {
        // Uses the FingerPrintUtil created when scanning was started in
        // initFingerprintAuthentication.
        mHelper.stopListening();
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString)
    {
        // The response is built before the code check so both posting branches send the platform's
        // own id and message.
        TouchIdResponse touchIdResponse = new TouchIdResponse();
        touchIdResponse.code = errMsgId;
        touchIdResponse.message = errString.toString();

        /*When authentication was canceled, nothing is reported*/
        if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_CANCELED)
        {
            // A cancelled scan, as after stopListeningFingerprint, posts nothing, so stopping the
            // sensor does not show an error.
            return;
        }
        /*When user tried so many times*/
        else if ((errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT))
        {
            // Lockout after too many attempts is posted with the platform's id and message, the
            // same as any other error.
            mTouchAuthResponse.postValue(touchIdResponse);
            return;
        }

        mTouchAuthResponse.postValue(touchIdResponse);
    }

    @Override
    public void onAuthenticationFailed()
    {
        TouchIdResponse touchIdResponse = new TouchIdResponse();
        // A fingerprint that did not match gets a fixed code and a message from app resources
        // rather than one from the platform.
        touchIdResponse.code = CODE_TOUCH_ID_AUTHENTICATION_FAILED;
        touchIdResponse.message = getApplication().getString(R.string.msg_finger_print_not_recognized);
        mTouchAuthResponse.postValue(touchIdResponse);
    }

    @Override
    public void onAuthenticationSucceeded()
    {
        TouchIdResponse touchIdResponse = new TouchIdResponse();
        touchIdResponse.code = CODE_HIDE_TOUCH_ID_DIALOG;
        touchIdResponse.message = "";

        // The hide code goes out before the authenticated flag; both use postValue, so observers
        // receive them on the main thread.
        mTouchAuthResponse.postValue(touchIdResponse);
        mFingerPrintAuthenticatedLiveData.postValue(true);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString)
    {
        TouchIdResponse touchIdResponse = new TouchIdResponse();
        touchIdResponse.code = helpMsgId;
        // Help ids and text from the platform are forwarded as they are, letting the screen show
        // guidance while scanning continues.
        touchIdResponse.message = helpString.toString();
        mTouchAuthResponse.postValue(touchIdResponse);
    }

    public boolean isLoggedOut()
    {
        // Asks LoginRepository directly; this class keeps no login state of its own.
        return LoginRepository.getInstance().isLoggedOut();
    }
}
