/*
 * Parcelable bar-code row holding text and two scan view types, both -1 until set; the Parcel form
 * carries only the text and the first view type.
 */
package com.raltavia.oasis.utilities.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class BarCodeDialogListItem implements Parcelable {

    private String barCodeTxt;
    private int scanViewType = -1;
    /**
     * Never written to the Parcel, so an instance rebuilt by CREATOR has -1 here whatever the
     * original held.
     */
    private int disabledScanViewType = -1;

    public BarCodeDialogListItem(){

    }

    public String getBarCodeTxt() {
        return barCodeTxt;
    }

    public void setBarCodeTxt(String barCodeTxt) {
        this.barCodeTxt = barCodeTxt;
    }

    public int getScanViewType() {
        return scanViewType;
    }

    public void setScanViewType(int scanViewType) {
        this.scanViewType = scanViewType;
    }

    public int getDisabledScanViewType() {
        return disabledScanViewType;
    }

    public void setDisabledScanViewType(int disabledScanViewType) {
        this.disabledScanViewType = disabledScanViewType;
    }

    /**
     * Reads fields in the order writeToParcel writes them; changing one side without the other
     * misreads the data.
     */
    protected BarCodeDialogListItem(Parcel in) {
        barCodeTxt = in.readString();
        scanViewType = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(barCodeTxt);
        dest.writeInt(scanViewType);
    }

    /**
     * Android reads this static CREATOR field to unparcel instances and to allocate typed arrays.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<BarCodeDialogListItem> CREATOR = new Parcelable.Creator<BarCodeDialogListItem>() {
        @Override
        public BarCodeDialogListItem createFromParcel(Parcel in) {
            return new BarCodeDialogListItem(in);
        }

        @Override
        public BarCodeDialogListItem[] newArray(int size) {
            return new BarCodeDialogListItem[size];
        }
    };
}
