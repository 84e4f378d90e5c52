/*
 * Folds a series of upload status reports into one status, starting at 4.
 */
package com.raltavia.oasis.utilities.pojo;

public class UploadStatusData {
    private int status = 4;

    public UploadStatusData(){

    }

    /**
     * From 4, a 3 or 0 is kept as given. A 3 followed by a 0, or a 0 followed by a 3, becomes 2,
     * and a 1 or 2 always gives 2. Once the status is 2 it never changes, and other inputs such as
     * 4 are ignored.
     */
    public void updateUploadStatus(int newStatus){
        if(status == 4 &&
                (newStatus == 3 || newStatus == 0)){
            status = newStatus;
        } else if(status == 3 && newStatus == 0){
            status = 2;
        } else if(status == 0 && newStatus == 3){
                status = 2;
        } else if(newStatus == 1 || newStatus == 2){
            status = 2;
        }

    }

    public int getUploadStatus(){
        return status;
    }
}
