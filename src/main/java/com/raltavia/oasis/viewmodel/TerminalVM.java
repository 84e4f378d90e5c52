/*
 * Runs the terminal screens' requests through two repository singletons, queuing each request as a
 * message on one Handler and reporting progress and results to the UI as one-shot events. Public
 * methods post a progress DialogInfo and then send a message code, and the handler maps each code
 * to one repository call. Results come back through the handle methods, which pass them to update
 * methods that post into this class's events, while the Response getters expose the repositories'
 * own events. getUploadStatus judges the SBC upload result and, while parsing or configuration is
 * unfinished, polls again every 5 s up to 12 times using a static counter. A failed signature,
 * format, NSP or date check reboots the terminal.
 */
package com.raltavia.oasis.viewmodel;

import android.annotation.SuppressLint;
import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.example.android.SingleLiveEvent;
import com.raltavia.oasis.R;
import com.raltavia.oasis.model.inbound.pojo.Terminal.SbcHeader;
import com.raltavia.oasis.model.inbound.pojo.Terminal.SbcUpload;
import com.raltavia.oasis.model.outbound.pojo.workflow.SbcUploadData;
import com.raltavia.oasis.repository.LoginRepository;
import com.raltavia.oasis.repository.TerminalRepository.TerminalInformationRepository;
import com.raltavia.oasis.repository.TerminalRepository.UploadSbcRepository;
import com.raltavia.oasis.utilities.helper.FirebaseUtil;
import com.raltavia.oasis.utilities.pojo.DialogInfo;

import java.util.Date;

import timber.log.Timber;

public class TerminalVM extends AndroidViewModel
{
    /**
     * Message code handled by mPingTerminalHandler. It pings now and schedules one more
     * PING_REQUEST after DELAY_MILLI_SECONDS, so one such message gives two pings 30 s apart.
     */
    private static final int PING_REQUEST_CONT = 8;

    private static final int DELAY_MILLI_SECONDS = 30000;
    /**
     * Gap between SBC upload status polls; with the limit of 12 in getTerminalSbcUpldStatus,
     * polling lasts about 60 s before it gives up.
     */
    private static final int DELAY_MILLI_SECONDS_UPLOAD_STATUS = 5000;

    /**
     * One-shot events filled by the update methods; the UI observes them through the matching
     * getters.
     */
    private SingleLiveEvent<Boolean> mConnectedToTerminal = new SingleLiveEvent<>();
    private SingleLiveEvent<String> mTerminalAdapter = new SingleLiveEvent<>();
    private SingleLiveEvent<String> mTerminalSw = new SingleLiveEvent<>();
    private SingleLiveEvent<SbcHeader> mTerminalSbcHdr = new SingleLiveEvent<>();
    private SingleLiveEvent<SbcUpload> mTerminalSbcUploadStatus = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> sbcFileUploaded = new SingleLiveEvent<>();
    /**
     * Carries every dialog request: progress spinners, error or success messages, and
     * ACTION_DISMISS_ALL.
     */
    private SingleLiveEvent<DialogInfo> mDialogInfoLiveData = new SingleLiveEvent<>();

    /**
     * Message codes for mPingTerminalHandler; each code selects one repository call in
     * handleMessage.
     */
    private static final int PING_REQUEST = 1;
    private static final int TERMINAL_ADAPTER = 2;
    private static final int TERMINAL_SW = 3;
    private static final int Terminal_SBC_HDR = 4;
    private static final int TERMINAL_SBC_UPLOAD_STATUS = 5;
    private static final int REBOOT_TERMINAL = 6;
    private static final int UPLOAD_FILE = 7;
    /**
     * Counts status polls since the last reset. It is static, so every TerminalVM instance shares
     * one count, and each final success or failure path sets it back to 0.
     */
    private static int counter = 0;

    public TerminalVM(@NonNull Application application)
    {
        super(application);
    }

    public void connectedToTerminal()
    {
        // Shows a cancellable progress dialog while the ping runs; updateConnectedToTerminal later
        // dismisses it or replaces it with an error.
        DialogInfo dialogInfo = new DialogInfo();
        // loading dialog
        dialogInfo.dialogType = DialogInfo.DIALOG_PROGRESS;
        dialogInfo.resMessage = R.string.pinging_terminal;
        dialogInfo.resNegButtonText = R.string.cancel;

        mDialogInfoLiveData.postValue(dialogInfo);

        // Drops any pending requests first, so an earlier queued fetch or status poll cannot run
        // after this new ping.
        emptyCallBackQueue();
        mPingTerminalHandler.sendEmptyMessage(PING_REQUEST);
    }

    /**
     * Handler built with the no-argument constructor, so it runs messages on the looper of the
     * thread that creates this view model. Calls on one handler run one at a time in queue order.
     */
    @SuppressLint("HandlerLeak")
    private Handler mPingTerminalHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Each case only starts a repository call. Results come back through the repositories'
            // events, not through this method, and unknown codes are ignored.
            switch (msg.what)
            {
                case PING_REQUEST:
                    TerminalInformationRepository.getInstance().pingTerminal();
                    break;

                case PING_REQUEST_CONT:
                    TerminalInformationRepository.getInstance().pingTerminal();
                    mPingTerminalHandler.sendEmptyMessageDelayed(PING_REQUEST, DELAY_MILLI_SECONDS);
                    break;

                case TERMINAL_ADAPTER:
                    TerminalInformationRepository.getInstance().getTerminalType();
                    break;
                case TERMINAL_SW:
                    TerminalInformationRepository.getInstance().getTerminalSw();
                    break;
                case Terminal_SBC_HDR:
                    UploadSbcRepository.getInstance().getSbcHdr();
                    break;
                case TERMINAL_SBC_UPLOAD_STATUS:
                    UploadSbcRepository.getInstance().getSbcUploadStatus();
                    break;
                case REBOOT_TERMINAL:
                    TerminalInformationRepository.getInstance().rebootTerminal();
                    break;
            }
        }
    };

    /**
     * Checks the flags in a fixed order: signature, format, NSP, date, then parse and
     * configuration status. The first of the first four that is not 1 ends the upload as a
     * failure: the counter is reset, a status-1 event is logged, the failure text and time are
     * stored in sbcUploadData, the terminal is rebooted and an error dialog is posted. Example:
     * sig_check_ok 1, format_match 1, nsp_match 0 takes the NSP-mismatch branch.
     */
    public void getUploadStatus(SbcUploadData sbcUploadData)
    {
        DialogInfo dialogInfo = new DialogInfo();

        if (sbcUploadData.sbcUploadStatus.sig_check_ok == 1)
        {
            if (sbcUploadData.sbcUploadStatus.format_match == 1)
            {
                if (sbcUploadData.sbcUploadStatus.nsp_match == 1)
                {
                    if (sbcUploadData.sbcUploadStatus.date_check == 1)
                    {
                        if (sbcUploadData.sbcUploadStatus.parse_done == 1)
                        {
                            // A configuration status of 0 counts as success only after all five
                            // earlier flags are 1. Any other value, or parse_done not 1, goes back
                            // to polling through getTerminalSbcUpldStatus.
                            if (sbcUploadData.sbcUploadStatus.sbc_cfg_upload_status == 0)
                            {
                                //send Fire base for upload success
                                mPingTerminalHandler.removeMessages(TERMINAL_SBC_UPLOAD_STATUS);
                                // Resetting the counter lets the next upload start with its full
                                // 12 polls.
                                counter = 0;
                                sendFireBaseEvent(0);

                                sbcUploadData.lastSbcUploadStatus = getApplication().getString(R.string.sbc_upload_successful);
                                sbcUploadData.lastSbcUploadTime = new Date().toString();
                                // Cancels any other queued requests so nothing stale runs after
                                // the success dialog.
                                emptyCallBackQueue();
                                dialogInfo.resTitle = R.string.success;
                                dialogInfo.message = getApplication().getString(R.string.sbc_upload_successful);
                                mDialogInfoLiveData.postValue(dialogInfo);
                            }
                            else
                            {
                                getTerminalSbcUpldStatus(sbcUploadData);
                            }
                        }
                        else
                        {
                            getTerminalSbcUpldStatus(sbcUploadData);
                        }
                    }
                    else
                    {
                        Timber.d("SBC File upload failed with Same create date issue");
                        counter = 0;
                        sendFireBaseEvent(1);

                        sbcUploadData.lastSbcUploadStatus = getApplication().getString(R.string.sbc_upload_failed_same_create_date);
                        sbcUploadData.lastSbcUploadTime = new Date().toString();

                        rebootTerminal();
                        dialogInfo.resTitle = R.string.error;
                        // The two strings are joined directly, so the dialog shows the failure
                        // reason followed by the rebooting notice.
                        dialogInfo.message = getApplication().getString(R.string.sbc_upload_failed_same_create_date) + "" + getApplication().getString(R.string.rebooting_terminal);
                        mDialogInfoLiveData.postValue(dialogInfo);
                    }
                }
                else
                {
                    Timber.d("SBC File upload failed with NSP Mismatch");
                    counter = 0;
                    rebootTerminal();
                    sendFireBaseEvent(1);

                    sbcUploadData.lastSbcUploadStatus = getApplication().getString(R.string.sbc_upload_failed_nsp_mismatch);
                    sbcUploadData.lastSbcUploadTime = new Date().toString();

                    dialogInfo.resTitle = R.string.error;
                    dialogInfo.message = getApplication().getString(R.string.sbc_upload_failed_nsp_mismatch) + "" + getApplication().getString(R.string.rebooting_terminal);
                    mDialogInfoLiveData.postValue(dialogInfo);
                }
            }
            else
            {
                Timber.d("SBC File upload failed with Format Mismatch");
                counter = 0;
                rebootTerminal();
                sendFireBaseEvent(1);

                sbcUploadData.lastSbcUploadStatus = getApplication().getString(R.string.sbc_upload_failed_format_mismatch);
                sbcUploadData.lastSbcUploadTime = new Date().toString();

                dialogInfo.resTitle = R.string.error;
                dialogInfo.message = getApplication().getString(R.string.sbc_upload_failed_format_mismatch) + "" + getApplication().getString(R.string.rebooting_terminal);
                mDialogInfoLiveData.postValue(dialogInfo);
            }
        }
        else
        {
            Timber.d("SBC File upload failed with Signature Check");
            counter = 0;
            rebootTerminal();
            sendFireBaseEvent(1);

            sbcUploadData.lastSbcUploadStatus = getApplication().getString(R.string.sbc_upload_failed_signature_check);
            sbcUploadData.lastSbcUploadTime = new Date().toString();

            dialogInfo.resTitle = R.string.error;
            dialogInfo.message = getApplication().getString(R.string.sbc_upload_failed_signature_check) + "" + getApplication().getString(R.string.rebooting_terminal);
            mDialogInfoLiveData.postValue(dialogInfo);
        }
    }

    /**
     * Logs an sbc_upload analytics event with the last logged-in user name as installer_id and the
     * result code; in this class, 0 is used for success and 1 for failure.
     */
    private void sendFireBaseEvent(int result)
    {
        Bundle bundle = new Bundle();
        bundle.putString("installer_id", LoginRepository.getInstance().getLastLoginUserName());
        bundle.putInt("status", result);
        FirebaseUtil.logEvent("sbc_upload", bundle);
    }

    /**
     * Shows progress and queues the SBC header request; the header arrives through
     * getSbcHeaderResponse.
     */
    public void getTerminalSbcHeader()
    {
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.dialogType = DialogInfo.DIALOG_PROGRESS;
        dialogInfo.resMessage = R.string.fetching_sbc_hrd;
        mDialogInfoLiveData.postValue(dialogInfo);

        mPingTerminalHandler.sendEmptyMessage(Terminal_SBC_HDR);
    }

    /**
     * Shows progress and queues the terminal adapter type request.
     */
    public void getTerminalType()
    {
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.dialogType = DialogInfo.DIALOG_PROGRESS;
        dialogInfo.resMessage = R.string.fetching_terminal_type;
        mDialogInfoLiveData.postValue(dialogInfo);

        mPingTerminalHandler.sendEmptyMessage(TERMINAL_ADAPTER);
    }

    /**
     * Shows progress and queues the terminal software version request.
     */
    public void getTerminalSwVersion()
    {
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.dialogType = DialogInfo.DIALOG_PROGRESS;
        dialogInfo.resMessage = R.string.fetching_terminal_sw;
        mDialogInfoLiveData.postValue(dialogInfo);

        mPingTerminalHandler.sendEmptyMessage(TERMINAL_SW);
    }

    /**
     * Schedules the next status poll, or ends polling. For the one model string tested here, the
     * upload is treated as successful at once without reading any status: success is logged, the
     * result is stored, and the terminal is rebooted.
     */
    public void getTerminalSbcUpldStatus(SbcUploadData sbcUploadData)
    {
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.dialogType = DialogInfo.DIALOG_PROGRESS;
        dialogInfo.resMessage = R.string.upload_sbc_status;
        mDialogInfoLiveData.postValue(dialogInfo);
        // The equals call is made on terminalModel, so a null model would throw here.
        if(sbcUploadData.terminalModel.equals("HT1100")){
            //send Fire base for upload success
            sendFireBaseEvent(0);

            sbcUploadData.lastSbcUploadStatus = getApplication().getString(R.string.sbc_upload_successful);
            sbcUploadData.lastSbcUploadTime = new Date().toString();
            DialogInfo dialogInfoHt1100 = new DialogInfo();
            dialogInfoHt1100.resTitle = R.string.success;
            dialogInfoHt1100.message = getApplication().getString(R.string.sbc_upload_successful) + "" + getApplication().getString(R.string.rebooting_terminal);
            mDialogInfoLiveData.postValue(dialogInfoHt1100);
            rebootTerminal();
        }else{
            // Counter values 0 to 11 each schedule one more poll 5 s later. The thirteenth call,
            // with counter at 12, takes the failure branch instead. Example: a status that never
            // finishes gives 12 polls, about 60 s, then the error.
            if (counter < 12)
            {
                counter++;
                mPingTerminalHandler.sendEmptyMessageDelayed(TERMINAL_SBC_UPLOAD_STATUS, DELAY_MILLI_SECONDS_UPLOAD_STATUS);
            }
            else
            {
                counter = 0;
                emptyCallBackQueue();
                DialogInfo dialogInfoSecond = new DialogInfo();
                dialogInfoSecond.resTitle = R.string.error;

                // After the polls run out, the error dialog says parsing failed when parse_done is
                // still not 1. Otherwise parsing finished but the configuration status stayed
                // nonzero, so the general failure text is used.
                if (sbcUploadData.sbcUploadStatus.parse_done != 1)
                {
                    dialogInfoSecond.resMessage = R.string.sbc_upload_failed_parse;
                }
                else
                {
                    dialogInfoSecond.resMessage = R.string.sbc_upload_failed;
                }

                mDialogInfoLiveData.postValue(dialogInfoSecond);
                sendFireBaseEvent(1);
                sbcUploadData.lastSbcUploadStatus = getApplication().getString(R.string.sbc_upload_failed);
                sbcUploadData.lastSbcUploadTime = new Date().toString();
            }
        }

    }

    /**
     * Removes queued messages for five codes only. Queued REBOOT_TERMINAL and PING_REQUEST_CONT
     * messages stay in the queue.
     */
    public void emptyCallBackQueue()
    {
        mPingTerminalHandler.removeMessages(PING_REQUEST);
        mPingTerminalHandler.removeMessages(TERMINAL_ADAPTER);
        mPingTerminalHandler.removeMessages(TERMINAL_SW);
        mPingTerminalHandler.removeMessages(Terminal_SBC_HDR);
        mPingTerminalHandler.removeMessages(TERMINAL_SBC_UPLOAD_STATUS);
    }

    /**
     * Clears pending requests and then queues the reboot. Because emptyCallBackQueue leaves reboot
     * messages alone, the new reboot message is not removed.
     */
    public void rebootTerminal()
    {
        emptyCallBackQueue();
        mPingTerminalHandler.sendEmptyMessage(REBOOT_TERMINAL);
    }

    /**
     * The handle methods below simply pass each repository result to the matching update method,
     * which posts it to this class's events.
     */
    public void handleTerminalPingResponse(boolean connectedToTerminal)
    {
        updateConnectedToTerminal(connectedToTerminal);
    }

    public void handleTerminalAdapterType(String terminalAdapterType)
    {
        updateTerminalAdapterType(terminalAdapterType);
    }

    public void handleTerminalSw(String terminalSw)
    {
        updateTerminalSw(terminalSw);
    }

    public void handleTerminalSbcHdr(SbcHeader sbcHeader)
    {
        updateTerminalSbcHeader(sbcHeader);
    }

    public void handleTerminalSbcUploadStatus(SbcUpload sbcUploadStatus)
    {
        updateTerminalSbcUploadStatus(sbcUploadStatus);
    }

    public void handleSbcFileUploaded(boolean fileUploadStatus)
    {
        updateFileUploaded(fileUploadStatus);
    }

    public void updateConnectedToTerminal(boolean connectedToTerminal)
    {
        // On success it posts true and asks the UI to dismiss all dialogs, including the ping
        // progress dialog. On failure it cancels queued requests, shows an error, then posts
        // false.
        if (connectedToTerminal)
        {
            mConnectedToTerminal.postValue(true);
            DialogInfo dialogInfo = new DialogInfo();
            // fetch terminal information
            dialogInfo.action = DialogInfo.ACTION_DISMISS_ALL;
            mDialogInfoLiveData.postValue(dialogInfo);
        }
        else
        {
            emptyCallBackQueue();
            DialogInfo dialogInfo = new DialogInfo();
            dialogInfo.resTitle = R.string.error;
            dialogInfo.resMessage = R.string.error_not_connected_terminal;
            mDialogInfoLiveData.postValue(dialogInfo);
            mConnectedToTerminal.postValue(false);
        }
    }

    /**
     * postValue can be called from any thread; observers get the value on the main thread.
     */
    public void updateTerminalAdapterType(String adapterType)
    {
        mTerminalAdapter.postValue(adapterType);
    }

    public void updateTerminalSw(String terminalSW)
    {
        mTerminalSw.postValue(terminalSW);
    }

    public void updateTerminalSbcHeader(SbcHeader sbcHeader)
    {
        mTerminalSbcHdr.postValue(sbcHeader);
    }

    public void updateTerminalSbcUploadStatus(SbcUpload sbcUploadStatus)
    {
        mTerminalSbcUploadStatus.postValue(sbcUploadStatus);
    }

    public void updateFileUploaded(boolean fileUploaded)
    {
        sbcFileUploaded.postValue(fileUploaded);
    }

    /**
     * These getters return this view model's own events, which are filled only through the handle
     * or update methods.
     */
    public SingleLiveEvent<Boolean> getConnectedToTerminal()
    {
        return mConnectedToTerminal;
    }

    public SingleLiveEvent<String> getTerminalAdapter()
    {
        return mTerminalAdapter;
    }

    public SingleLiveEvent<String> getTerminalSw()
    {
        return mTerminalSw;
    }

    public SingleLiveEvent<SbcHeader> getTerminalSbcHdr()
    {
        return mTerminalSbcHdr;
    }

    public SingleLiveEvent<SbcUpload> getTerminalSbcUploadStatus()
    {
        return mTerminalSbcUploadStatus;
    }

    public SingleLiveEvent<Boolean> getFileUploaded()
    {
        return sbcFileUploaded;
    }

    /**
     * The Response getters return the repositories' events directly, so observers see the raw
     * results before any handle method passes them on.
     */
    public SingleLiveEvent<Boolean> getPingResponse()
    {
        return TerminalInformationRepository.getInstance().getPingResponse();
    }

    public SingleLiveEvent<String> getTerminalTypeResponse()
    {
        return TerminalInformationRepository.getInstance().getTerminalAdapterType();
    }

    public SingleLiveEvent<String> getTerminalSwResponse()
    {
        return TerminalInformationRepository.getInstance().getTerminalAdapterSw();
    }

    public SingleLiveEvent<SbcHeader> getSbcHeaderResponse()
    {
        return UploadSbcRepository.getInstance().getTerminalSbcHdr();
    }

    public SingleLiveEvent<SbcUpload> getSbcUploadStatus()
    {
        return UploadSbcRepository.getInstance().getTerminalSbcUploadStatus();
    }

    public SingleLiveEvent<Boolean> getSbcFileUploaded()
    {
        return UploadSbcRepository.getInstance().getsbcFileUploaded();
    }

    /**
     * Single stream for all dialog requests posted in this class. Later posts replace earlier
     * ones, such as a result dialog replacing a progress dialog.
     */
    public SingleLiveEvent<DialogInfo> getDialogInfoLiveData()
    {
        return mDialogInfoLiveData;
    }
}
