package com.raltavia.oasis.worker;

import android.content.Context;
import android.support.annotation.NonNull;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.raltavia.oasis.repository.ConfigRepository;
import com.raltavia.oasis.repository.LoginRepository;
import com.raltavia.oasis.repository.OrderRepository;
import com.raltavia.oasis.utilities.AppUtility;

/**
 * One-time background job (tag "sync_order_worker") that WorkFlowVM.autoSyncPeriodically
 * schedules: it asks the server for the schedule of the stored orders as an auto sync, as
 * HomeVM.syncOnlyOrder does. The answer arrives on OrderRepository's schedule LiveData, which the
 * workflow screen observes. The output "data_key" holds the order ids that were sent.
 */
public class SyncWorker extends Worker {

    public SyncWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        String deviceToken = LoginRepository.getInstance().getToken();
        // Without a device token nothing is sent; for this one-time work a failure is final and is
        // not retried.
        if (deviceToken == null) {
            return Result.failure();
        }
        Context context = getApplicationContext();
        int scheduleDays = ConfigRepository.getInstance().getScheduleDays(context);
        // index 0 holds the order ids and index 1 their hashes
        String[] fsoIdAndHashList = OrderRepository.getInstance().getFsoIdAndHashListFromDB(false);
        // The day count goes as its decimal string, e.g. 7 becomes "7".
        OrderRepository.getInstance().syncOrderFromServer(deviceToken, "SCHED", true, scheduleDays + "",
                fsoIdAndHashList[0], fsoIdAndHashList[1], AppUtility.getAppVersion(context));
        // Success means only that the request was handed to OrderRepository; the schedule itself
        // comes back through its LiveData, not through this output.
        return Result.success(new Data.Builder().putString("data_key", fsoIdAndHashList[0]).build());
    }
}
