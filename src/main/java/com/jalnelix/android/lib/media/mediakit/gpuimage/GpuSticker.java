/*
 * Holds one sticker's settings and moves them across a Parcel: type, file list, scale, alpha,
 * rotation, size, the fixed flag, the placement rect and the enabled flag. The bitmap itself never
 * goes into the parcel. writeToParcel saves it as a PNG file and writes that file's path. The
 * parcel constructor reads the path back and schedules decoding the file into the bitmap. The
 * constructor must read fields in exactly the order writeToParcel writes them, with the path read
 * by readFromParcel in the slot between fixed and targetSize.
 */
package com.jalnelix.android.lib.media.mediakit.gpuimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jalnelix.android.lib.media.mediakit.util.IoExecutor;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class GpuSticker implements Parcelable {

    private int type;

    private List<File> files;

    private float scaleX = Integer.MAX_VALUE;

    private float scaleY = Integer.MAX_VALUE;

    //透明度
    private float alpha = 1.0f;

    //旋转角度
    private float rotation = 0.0f;

    private int targetSize = 600;

    /**
     * Boxed so it can be null; writeValue and readValue carry the null across the parcel.
     */
    private Boolean fixed;

    /**
     * Parcelled through the nested Rect CREATOR with writeParcelable and readParcelable.
     */
    private volatile Rect rect = new Rect();

    private Bitmap bitmap;

    private boolean enabled = false;

    /**
     * File the bitmap was last saved to or read from; reused by writeToParcel when directory is
     * empty.
     */
    private String path = null;

    /**
     * When non-empty, each writeToParcel picks a fresh file name inside it.
     */
    private String directory = null;

    public GpuSticker() {

    }

    /**
     * Equality uses only type, files and bitmap, so two stickers differing only in alpha, scale or
     * rect are equal; hashCode hashes the same three fields to stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        GpuSticker that = (GpuSticker) o;
        return type == that.type &&
                Objects.equals(files, that.files) &&
                Objects.equals(bitmap, that.bitmap);
    }

    @Override
    public int hashCode() {
        return Objects.hash(files, bitmap, type);
    }

    /**
     * 保存bitmap到本地
     */
    private void saveBitmap(String path, Bitmap bitmap) {
        // A null or recycled bitmap writes no file, so the parcelled path may name a missing file;
        // the exists check in readFromParcel then leaves bitmap unset.
        if (null == bitmap || bitmap.isRecycled()) return;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(path));
            // PNG is lossless, so the quality argument does not reduce detail.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bufferedOutputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file handle even when compress fails; close errors
            // are ignored.
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    protected GpuSticker(Parcel in) {
        type = in.readInt();
        files = new ArrayList<>();
        in.readList(files, File.class.getClassLoader());
        scaleX = in.readFloat();
        scaleY = in.readFloat();
        alpha = in.readFloat();
        rotation = in.readFloat();
        fixed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // Reads the path string written between fixed and targetSize, keeping the remaining reads
        // aligned.
        readFromParcel(in);
        targetSize = in.readInt();
        rect = in.readParcelable(Rect.class.getClassLoader());
        enabled = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeList(files);
        dest.writeFloat(scaleX);
        dest.writeFloat(scaleY);
        dest.writeFloat(alpha);
        dest.writeFloat(rotation);
        dest.writeValue(fixed);
        if (!TextUtils.isEmpty(directory)) {
            // For example, directory "dir" yields "dir/<current millis>_GpuSticker.png", so each
            // write creates a new file rather than overwriting the last.
            path = directory + File.separator + System.currentTimeMillis() + "_GpuSticker.png";
        }
        // Saved before the path is written so a reader of the parcel can find the file.
        saveBitmap(path, bitmap);
        dest.writeString(path);
        dest.writeInt(targetSize);
        dest.writeParcelable(rect, flags);
        dest.writeByte(enabled ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private void readFromParcel(Parcel in) {
        try {
            path = in.readString();
            final String filePath = path;
            // No path means no bitmap is loaded.
            if (filePath == null) return;
            // The bitmap is assigned only when this runnable runs, and stays unset if the path is
            // not an existing regular file.
            IoExecutor.execute2(new Runnable() {
                @Override
                public void run() {
                    File file = new File(filePath);
                    if (file.exists() && file.isFile()) {
                        bitmap = BitmapFactory.decodeFile(filePath);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final Creator<GpuSticker> CREATOR = new Creator<GpuSticker>() {
        @Override
        public GpuSticker createFromParcel(Parcel in) {
            return new GpuSticker(in);
        }

        @Override
        public GpuSticker[] newArray(int size) {
            return new GpuSticker[size];
        }
    };

    /**
     * Placement and angle of the sticker; writeToParcel and the parcel constructor both use the
     * order left, top, right, bottom, angle, visible.
     */
    public static class Rect implements Parcelable {

        private boolean visible = true;
        private float left;
        private float top;
        private float right;
        private float bottom;
        private float angle;

        public Rect() {

        }

        protected Rect(Parcel in) {
            left = in.readFloat();
            top = in.readFloat();
            right = in.readFloat();
            bottom = in.readFloat();
            angle = in.readFloat();
            visible = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeFloat(left);
            dest.writeFloat(top);
            dest.writeFloat(right);
            dest.writeFloat(bottom);
            dest.writeFloat(angle);
            dest.writeByte(visible ? (byte) 1 : (byte) 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Rect> CREATOR = new Creator<Rect>() {
            @Override
            public Rect createFromParcel(Parcel in) {
                return new Rect(in);
            }

            @Override
            public Rect[] newArray(int size) {
                return new Rect[size];
            }
        };
    }
}
