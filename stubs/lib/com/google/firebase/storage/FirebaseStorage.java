/*
 * Stand-in for Firebase Storage (com.google.firebase.storage), which no registry serves. Own code,
 * with only the members ArrivalVM's download speed test calls. Files are fetched over HTTP from the
 * base URL in the system property oasis.url.firebaseStorage (default
 * https://firebasestorage.example/) followed by the storage path; the start and the tests point it
 * at the backend replacement.
 */
package com.google.firebase.storage;

public class FirebaseStorage {

    private static FirebaseStorage sInstance;

    /** The longest a download waits on the network to connect or for data; ten minutes at first. */
    private long mMaxDownloadRetryTimeMillis = 600000;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseStorage();
        }
        return sInstance;
    }

    public void setMaxDownloadRetryTimeMillis(long maxDownloadRetryTimeMillis) {
        mMaxDownloadRetryTimeMillis = maxDownloadRetryTimeMillis;
    }

    long getMaxDownloadRetryTimeMillis() {
        return mMaxDownloadRetryTimeMillis;
    }

    /** The root of the storage. */
    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    String getBaseUrl() {
        String base = System.getProperty("oasis.url.firebaseStorage", "https://firebasestorage.example/");
        return base.endsWith("/") ? base : base + "/";
    }
}
