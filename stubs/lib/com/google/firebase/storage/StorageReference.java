/*
 * Stand-in for Firebase Storage's StorageReference (com.google.firebase.storage), which no registry
 * serves. Own code, with only the members ArrivalVM calls: a path in the storage whose file can be
 * downloaded (see FirebaseStorage for where from).
 */
package com.google.firebase.storage;

import java.io.File;

public class StorageReference {

    private final FirebaseStorage mStorage;
    private final String mPath;

    StorageReference(FirebaseStorage storage, String path) {
        mStorage = storage;
        mPath = path;
    }

    /** The reference at pathString below this one, e.g. "a" then "b/c.zip" gives "a/b/c.zip". */
    public StorageReference child(String pathString) {
        String child = pathString.replaceAll("^/+|/+$", "");
        return new StorageReference(mStorage, mPath.isEmpty() ? child : mPath + "/" + child);
    }

    /** Starts downloading this path into destinationFile. */
    public FileDownloadTask getFile(File destinationFile) {
        return new FileDownloadTask(mStorage.getBaseUrl() + mPath, destinationFile,
                (int) Math.min(Integer.MAX_VALUE, mStorage.getMaxDownloadRetryTimeMillis()));
    }
}
