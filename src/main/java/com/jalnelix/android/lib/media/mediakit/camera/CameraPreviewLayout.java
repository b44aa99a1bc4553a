/*
 * Places a camera preview, centred inside a RelativeLayout, in this FrameLayout, with an overlay
 * drawable painted over it as the foreground. In debuggable builds, a fixed text label is also
 * added at the left edge and pushed down by 200 dp of top padding. Aspect ratio and surface
 * listener calls are passed straight to the preview.
 */
package com.jalnelix.android.lib.media.mediakit.camera;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CameraPreviewLayout extends FrameLayout {

    private float aspectRatio = 0;
    private CameraPreview preview;
    private CameraOverlayDrawable overlayDrawable;

    public CameraPreviewLayout(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }


    public CameraPreviewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        overlayDrawable = new CameraOverlayDrawable();

        RelativeLayout relativeLayout = new RelativeLayout(context);
        preview = new CameraPreview(context);
        setForeground(overlayDrawable);

        relativeLayout.addView(preview);
        relativeLayout.setGravity(Gravity.CENTER);
        addView(relativeLayout);
        // Any failure while reading the debug flag or building the label is swallowed, so the
        // preview is still shown.
        try {
            int flags = context.getApplicationInfo().flags;
            boolean debug = (flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            if(debug){
                TextView hello = new TextView(context);
                hello.setText("示例相机");
                hello.setTextColor(Color.WHITE);
                hello.setPadding(0, dpToPx(context, 200), 0, 0);
                LayoutParams layoutParams = new LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                hello.setGravity(Gravity.CENTER);
                addView(hello, layoutParams);
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px. If the resources
     * can't be read, the dp value is returned unchanged.
     */
    public static int dpToPx(Context context, int dp) {
        float density = 0;
        try {
            density = context.getResources().getDisplayMetrics().density;
        }catch(Exception e){
            e.printStackTrace();
            return dp;
        }
        return (int) (dp * density + 0.5f);
    }

    /**
     * Zero is accepted. Only a negative ratio throws, and it throws before anything is stored or
     * passed to the preview.
     */
    public void setAspectRatio(float ratio){
        if (ratio < 0) {
            throw new IllegalArgumentException("aspectRatio can not be negative.");
        }
        aspectRatio = ratio;
        preview.setAspectRatio(ratio);
    }

    public void setSurfaceTextureListener(TextureView.SurfaceTextureListener listener){
        preview.setSurfaceTextureListener(listener);
    }
}
