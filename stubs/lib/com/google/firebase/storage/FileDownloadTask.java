/*
 * Stand-in for Firebase Storage's FileDownloadTask (com.google.firebase.storage), which no registry
 * serves. Own code, with only the members ArrivalVM calls: the file is downloaded over HTTP on a
 * background thread; progress (bytes so far), success and failure are reported to the listeners on
 * the main thread. A cancelled download fails.
 */
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class FileDownloadTask {

    /** Progress is reported at most this often while data arrives, and once at the end. */
    private static final long PROGRESS_EVERY_NANOS = 100_000_000L;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    // Listeners and the state below are used on the main thread only.
    private final List<OnSuccessListener<? super TaskSnapshot>> mSuccessListeners = new ArrayList<>();
    private final List<OnFailureListener> mFailureListeners = new ArrayList<>();
    private final List<OnProgressListener<? super TaskSnapshot>> mProgressListeners = new ArrayList<>();
    private boolean mFinished;
    private TaskSnapshot mSnapshot = new TaskSnapshot(0);
    private Exception mFailure;

    private volatile boolean mCancelled;
    private volatile HttpURLConnection mConnection;

    /**
     * Takes a plain HTTP URL and starts downloading at once on its own daemon thread, while the
     * Firebase task fetches an object of a Firebase Storage bucket through its StorageReference.
     */
    FileDownloadTask(final String url, final File destination, final int timeoutMillis) {
        Thread worker = new Thread(() -> download(url, destination, timeoutMillis), "FileDownloadTask");
        worker.setDaemon(true);
        worker.start();
    }

    private void download(String url, File destination, int timeoutMillis) {
        long bytes = 0;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            mConnection = connection;
            // Makes a single attempt bounded by these timeouts, whereas Firebase Storage retries a
            // failed download until its retry time runs out.
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(destination)) {
                byte[] buffer = new byte[16384];
                long lastReport = System.nanoTime();
                int n;
                while (!mCancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    bytes += n;
                    if (System.nanoTime() - lastReport >= PROGRESS_EVERY_NANOS) {
                        lastReport = System.nanoTime();
                        reportProgress(bytes);
                    }
                }
            }
            if (mCancelled) {
                throw new IOException("download cancelled");
            }
            reportProgress(bytes);
            finish(null);
        } catch (Exception e) {
            // Failure listeners get the exception as thrown, such as this IOException, where
            // Firebase Storage hands them a StorageException.
            finish(mCancelled ? new IOException("download cancelled", e) : e);
        } finally {
            HttpURLConnection connection = mConnection;
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void reportProgress(long bytes) {
        final TaskSnapshot snapshot = new TaskSnapshot(bytes);
        mMain.post(() -> {
            mSnapshot = snapshot;
            for (OnProgressListener<? super TaskSnapshot> listener : new ArrayList<>(mProgressListeners)) {
                listener.onProgress(snapshot);
            }
        });
    }

    private void finish(final Exception failure) {
        mMain.post(() -> {
            mFinished = true;
            mFailure = failure;
            if (failure == null) {
                for (OnSuccessListener<? super TaskSnapshot> listener : new ArrayList<>(mSuccessListeners)) {
                    listener.onSuccess(mSnapshot);
                }
            } else {
                for (OnFailureListener listener : new ArrayList<>(mFailureListeners)) {
                    listener.onFailure(failure);
                }
            }
        });
    }

    public FileDownloadTask addOnSuccessListener(final OnSuccessListener<? super TaskSnapshot> listener) {
        mSuccessListeners.add(listener);
        if (mFinished && mFailure == null) {
            mMain.post(() -> listener.onSuccess(mSnapshot));
        }
        return this;
    }

    public FileDownloadTask addOnFailureListener(final OnFailureListener listener) {
        mFailureListeners.add(listener);
        if (mFinished && mFailure != null) {
            mMain.post(() -> listener.onFailure(mFailure));
        }
        return this;
    }

    public FileDownloadTask addOnProgressListener(final OnProgressListener<? super TaskSnapshot> listener) {
        mProgressListeners.add(listener);
        return this;
    }

    public boolean isInProgress() {
        return !mFinished && !mCancelled;
    }

    /** Stops the download; the failure listeners then hear of it. */
    public void cancel() {
        mCancelled = true;
        HttpURLConnection connection = mConnection;
        if (connection != null) {
            new Thread(connection::disconnect).start();
        }
    }

    /** The state of the download when it was reported. */
    public static class TaskSnapshot {
        private final long mBytesTransferred;

        TaskSnapshot(long bytesTransferred) {
            mBytesTransferred = bytesTransferred;
        }

        public long getBytesTransferred() {
            return mBytesTransferred;
        }
    }
}
