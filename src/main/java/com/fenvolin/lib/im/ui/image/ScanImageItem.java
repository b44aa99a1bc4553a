/*
 * Describes one image to browse: thumbnail URL, full-size URL and a save flag, with innerItem
 * holding sizes. The Parcelable form writes and reads only the three base fields, in the same
 * order, so innerItem is always null after unparceling. ScanImageFragment copies the pager and big
 * sizes into its own arguments, but not the small ones.
 */
package com.fenvolin.lib.im.ui.image;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片浏览的一项：缩略图、大图地址与是否可保存；innerItem 为浏览页算出的尺寸，不随 Parcel 传递
 */
public class ScanImageItem implements Parcelable {

    public String smallUrl;
    public String bigUrl;
    public boolean isSave;
    public InnerScanImageItem innerItem;

    public ScanImageItem(String bigUrl) {
        this(null, bigUrl, false);
    }

    public ScanImageItem(String smallUrl, String bigUrl, boolean isSave) {
        this.smallUrl = smallUrl;
        this.bigUrl = bigUrl;
        this.isSave = isSave;
    }

    /**
     * Reads fields in the order writeToParcel wrote them; the boolean travels as one byte, where
     * any non-zero value means true.
     */
    protected ScanImageItem(Parcel in) {
        smallUrl = in.readString();
        bigUrl = in.readString();
        isSave = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(smallUrl);
        dest.writeString(bigUrl);
        dest.writeByte((byte) (isSave ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScanImageItem> CREATOR = new Creator<ScanImageItem>() {
        @Override
        public ScanImageItem createFromParcel(Parcel in) {
            return new ScanImageItem(in);
        }

        @Override
        public ScanImageItem[] newArray(int size) {
            return new ScanImageItem[size];
        }
    };

    /**
     * 浏览页尺寸与图片原始尺寸
     */
    public static class InnerScanImageItem {
        public int pagerWidth;
        public int pagerHeight;
        public int smallWidth;
        public int smallHeight;
        public int bigWidth;
        public int bigHeight;
    }
}
