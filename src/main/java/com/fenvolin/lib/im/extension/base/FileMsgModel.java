/*
 * Holds one file attachment as strings for name, size text, type, local path, remote URL and key,
 * plus an int type. It is Parcelable, so it can be passed through Android's Parcel-based APIs.
 */
package com.fenvolin.lib.im.extension.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类说明：消息中的文件类型body封装
 */
public class FileMsgModel implements Parcelable {
    public String fileName;
    public String fileSize;
    public String fileType;
    public String filePath;
    public String fileUrl;
    public String fileKey;
    /**
     * type stays 0 unless it is set or read from a parcel.
     */
    public int type = 0;

    public FileMsgModel() {
    }

    /**
     * The read order must match writeToParcel field by field, with six strings and then the int.
     * Any reordering shifts every value.
     */
    protected FileMsgModel(Parcel in) {
        this.fileName = in.readString();
        this.fileSize = in.readString();
        this.fileType = in.readString();
        this.filePath = in.readString();
        this.fileUrl = in.readString();
        this.fileKey = in.readString();
        this.type = in.readInt();
    }

    public static final Creator<FileMsgModel> CREATOR = new Creator<FileMsgModel>() {
        @Override
        public FileMsgModel createFromParcel(Parcel source) {
            return new FileMsgModel(source);
        }

        @Override
        public FileMsgModel[] newArray(int size) {
            return new FileMsgModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fileName);
        dest.writeString(this.fileSize);
        dest.writeString(this.fileType);
        dest.writeString(this.filePath);
        dest.writeString(this.fileUrl);
        dest.writeString(this.fileKey);
        dest.writeInt(this.type);
    }

    /**
     * This repeats the constructor's read sequence so an existing instance can be refilled from a
     * parcel, and it must keep the same order.
     */
    public void readFromParcel(Parcel source) {
        this.fileName = source.readString();
        this.fileSize = source.readString();
        this.fileType = source.readString();
        this.filePath = source.readString();
        this.fileUrl = source.readString();
        this.fileKey = source.readString();
        this.type = source.readInt();
    }
}
