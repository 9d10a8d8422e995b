/*
 * A Parcelable creator that rebuilds SlidingPanel.SavedState from a parcel through its byte-taking
 * constructor, and makes typed arrays of the asked size.
 */
package com.mivorio.dev122823.app345147;

import android.os.Parcel;
import android.os.Parcelable;

final class SlidingPanelSavedStateCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        return new SlidingPanel.SavedState(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new SlidingPanel.SavedState[size];
    }
}
