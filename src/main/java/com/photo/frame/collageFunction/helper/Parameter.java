/*
 * Holds two list indices for the editor and carries them between components as a Parcelable.
 * Copying, resetting and comparing always act on both fields together.
 */
package com.photo.frame.collageFunction.helper;

import android.os.Parcel;
import android.os.Parcelable;

/** The filter layers chosen in the editor: the texture and the overlay, by list index (0 = none). */
public class Parameter implements Parcelable {
    public int selectedTextureIndex;
    public int selectedOverlayIndex;

    public Parameter() {
    }

    public Parameter(Parameter other) {
        set(other);
    }

    /**
     * Must read the fields in the same order writeToParcel writes them: texture index first, then
     * overlay index.
     */
    protected Parameter(Parcel in) {
        selectedTextureIndex = in.readInt();
        selectedOverlayIndex = in.readInt();
    }

    public void set(Parameter other) {
        selectedTextureIndex = other.selectedTextureIndex;
        selectedOverlayIndex = other.selectedOverlayIndex;
    }

    public void reset() {
        selectedTextureIndex = 0;
        selectedOverlayIndex = 0;
    }

    /**
     * True when either index differs, so a copy made with set compares as unchanged.
     */
    public boolean isParameterReallyChanged(Parameter other) {
        return selectedTextureIndex != other.selectedTextureIndex
                || selectedOverlayIndex != other.selectedOverlayIndex;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(selectedTextureIndex);
        dest.writeInt(selectedOverlayIndex);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    public static final Creator<Parameter> CREATOR = new Creator<Parameter>() {
        @Override
        public Parameter createFromParcel(Parcel in) {
            return new Parameter(in);
        }

        @Override
        public Parameter[] newArray(int size) {
            return new Parameter[size];
        }
    };
}
