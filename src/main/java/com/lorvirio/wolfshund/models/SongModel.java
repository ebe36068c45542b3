/*
 * A sound's display name and path, made Parcelable so it can travel in intent extras such as the
 * chooser's "song" result.
 */
package com.lorvirio.wolfshund.models;

import android.os.Parcel;
import android.os.Parcelable;

public class SongModel implements Parcelable {

    public String nameOfFile;
    public String pathOfFile;

    public SongModel() {
    }

    protected SongModel(Parcel in) {
        // Reads in the order writeToParcel writes, name then path; the two must stay in step.
        nameOfFile = in.readString();
        pathOfFile = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nameOfFile);
        dest.writeString(pathOfFile);
    }

    /**
     * getParcelableExtra rebuilds instances through this creator.
     */
    public static final Parcelable.Creator<SongModel> CREATOR = new Parcelable.Creator<SongModel>() {
        @Override
        public SongModel createFromParcel(Parcel in) {
            return new SongModel(in);
        }

        @Override
        public SongModel[] newArray(int size) {
            return new SongModel[size];
        }
    };
}
