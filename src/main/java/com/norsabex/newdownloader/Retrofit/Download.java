/*
 * Holds one download's progress snapshot: an int progress value, the bytes received so far and the
 * total byte count, each filled in through setters after the empty constructor. It implements
 * Parcelable so the snapshot can travel inside an Android Parcel. writeToParcel and the Parcel
 * constructor must use the same field order: the int first, then the two longs.
 */
package com.norsabex.newdownloader.Retrofit;

import android.os.Parcel;
import android.os.Parcelable;

public class Download implements Parcelable {

    private int progress;
    private long currentFileSize;
    private long totalFileSize;

    public Download() {

    }


    /**
     * Reads the fields in exactly the order writeToParcel writes them. If either side is
     * reordered, the values come back scrambled.
     */
    protected Download(Parcel in) {
        progress = in.readInt();
        currentFileSize = in.readLong();
        totalFileSize = in.readLong();
    }

    /**
     * Parcelable requires this so the framework can rebuild single instances and typed arrays from
     * a Parcel.
     */
    public static final Creator<Download> CREATOR = new Creator<Download>() {
        @Override
        public Download createFromParcel(Parcel in) {
            return new Download(in);
        }

        @Override
        public Download[] newArray(int size) {
            return new Download[size];
        }
    };

    public long getCurrentFileSize() {
        return currentFileSize;
    }

    public int getProgress() {
        return progress;
    }

    public long getTotalFileSize() {
        return totalFileSize;
    }

    public void setCurrentFileSize(long currentFileSize) {
        this.currentFileSize = currentFileSize;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTotalFileSize(long totalFileSize) {
        this.totalFileSize = totalFileSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(progress);
        dest.writeLong(currentFileSize);
        dest.writeLong(totalFileSize);
    }
}
