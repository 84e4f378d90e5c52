/*
 * Small form descriptor that Android can pass between components as a Parcelable.
 */
package com.raltavia.oasis.model.inbound.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class FormInfoInB implements Parcelable{

    public String DISP_NAME;
    public String SO_KEY;
    public String GROUP;

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order of writes here must match the order of reads in the Parcel constructor;
        // swapping any two would load each value into the wrong field.
        parcel.writeString(SO_KEY);
        parcel.writeString(DISP_NAME);
        parcel.writeString(GROUP);
    }

    /**
     * Android uses this static CREATOR to rebuild single objects and arrays from a parcel.
     */
    public static final Parcelable.Creator<FormInfoInB> CREATOR = new Parcelable.Creator<FormInfoInB>() {

        @Override
        public FormInfoInB createFromParcel(Parcel parcel) {
            return new FormInfoInB(parcel);
        }

        @Override
        public FormInfoInB[] newArray(int i) {
            return new FormInfoInB[i];
        }
    };

    /**
     * No-argument constructor for creating an empty object and setting its fields one by one.
     */
    public FormInfoInB() {

    }

    protected FormInfoInB(Parcel parcel) {
        SO_KEY = parcel.readString();
        DISP_NAME = parcel.readString();
        GROUP = parcel.readString();
    }

}
