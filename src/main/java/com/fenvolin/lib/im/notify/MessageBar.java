/*
 * Shows an in-app notification banner across the top of the current activity and plays the
 * matching vibration and sound. A caller sets an InnerNotifyParams config and then calls show. The
 * banner layout is inflated into this FrameLayout, and its views are filled from the config. The
 * bar is then added to the activity's content view above the other children, and it is removed
 * again after three seconds. A swipe on the bar dismisses it, and a tap opens the config's intent.
 * A static timestamp shared by all bars limits vibration and sound to one alert per two seconds.
 */
package com.fenvolin.lib.im.notify;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.accessibility.AccessibilityEventCompat;

import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.others.AudioPlayer2;
import com.fenvolin.lib.im.util.others.DensityUtils2;
import com.fenvolin.lib.im.util.others.ViewUtils;

public class MessageBar extends FrameLayout implements View.OnTouchListener {

    /**
     * Static, so the two-second throttle in show applies across every MessageBar instance, not per
     * bar.
     */
    private static long lastShownTime;
    private InnerNotifyParams config;

    /**
     * Touch state kept between onTouch calls: last* hold the down or up position, move* the
     * distances measured on the latest move event.
     */
    int lastX = 0;
    int lastY = 0;
    int moveX = 0;
    int moveY = 0;

    public static MessageBar create(Context context) {
        return new MessageBar(context);
    }

    public MessageBar(Context context) {
        super(context);
    }

    public MessageBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null config is ignored and leaves any earlier one in place; show reads config without a
     * check, so a non-null config must be set before calling it.
     */
    public MessageBar setConfig(InnerNotifyParams config) {
        if (config != null) {
            this.config = config;
        }
        return this;
    }

    public void dismiss() {
        removeFromParent();
    }

    /**
     * Does nothing once detached, so the auto-dismiss timer firing after a swipe or tap dismissal
     * has no effect.
     */
    private void removeFromParent() {
        clearAnimation();
        final ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    public void show(Activity activity){
        ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
        // The banner is attached only when showInApp is set; the vibration and sound below run
        // either way.
        if(config.showInApp){
            Context context = IMHelper.getInstance().getAppContext();
            if(context == null){
                return;
            }
            //show on app.
            ViewGroup.MarginLayoutParams params = inflateInto(context, activity, decorView);
            attachTo(params, decorView);
        }

        // Within two seconds of the last alert the banner still appears but stays silent; abs also
        // covers a clock set backwards. E.g. alerts at t=0 and t=1500 ms: the second skips
        // vibration and sound and leaves lastShownTime at 0.
        if(Math.abs(System.currentTimeMillis() - lastShownTime) < 2000){
            return;
        }
        //vibrate.
        if(config.vibrate){
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(100);
        }
        //play sound.
        if(config.sound != null){
            AudioPlayer2.getInstance().playSound(config.sound, activity.getApplicationContext());
        }
        lastShownTime = System.currentTimeMillis();
    }

    private ViewGroup.MarginLayoutParams inflateInto(Context context, Activity activity, ViewGroup decorView) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot true adds the inflated layout as a child of this bar, so content is the bar
        // itself and the ids below are looked up inside it.
        View content = inflater.inflate(R.layout.lib_im_inner_notify, this, true);
        bindViews(context, activity, content);
        // Full width and content height, pinned to the top of the parent by createLayoutParams.
        return createLayoutParams(decorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void bindViews(final Context context, Activity activity, View container) {
        TextView title = container.findViewById(R.id.txt_title);
        TextView txt_content = container.findViewById(R.id.txt_content);
        TextView txt_time = container.findViewById(R.id.txt_time);
        TextView txt_at = container.findViewById(R.id.txt_at);
        RelativeLayout img_avator = container.findViewById(R.id.img_avator);

        if (!TextUtils.isEmpty(config.title)) {
            title.setText(config.title);
        } else {
            title.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(config.content)) {
            txt_content.setText(config.content);
        } else {
            txt_content.setVisibility(View.GONE);
        }
        // Only hides the time label; its text is not set here.
        if(config.time <= 0){
            txt_time.setVisibility(View.GONE);
        }
        final boolean animateAvatar;
        // A mention of the user shows the @ label and asks for an animated avatar load.
        if(config.atMe){
            animateAvatar = true;
            txt_at.setVisibility(View.VISIBLE);
        }else{
            animateAvatar = false;
            txt_at.setVisibility(View.GONE);
        }
        // The avatar view comes from the image loader and is sized by the im_inner_notify_img_size
        // dimension; without a URL the whole avatar container is hidden.
        if (!TextUtils.isEmpty(config.avatarUrl)) {
            ImageView imageLoader = IMLoadImageUtil.getImageLoader().createImageView(context);
            imageLoader.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int size = context.getResources().getDimensionPixelSize(R.dimen.im_inner_notify_img_size);
            RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(size, size);
            img_avator.addView(imageLoader, ll);
            ImageOptions options = new ImageOptions.Builder()
                    .setUrl(config.avatarUrl)
                    .setHeight(img_avator.getHeight())
                    .setCornerRadius(DensityUtils2.dipToPx(context,6))
                    .setAnimated(animateAvatar)
                    .build();
            IMLoadImageUtil.getImageLoader().loadImage(imageLoader, options, null);
        }else{
            img_avator.setVisibility(View.GONE);
        }
        View headerview = container.findViewById(R.id.ly_header);
        ViewUtils.adjustHeader(headerview);
    }

    private static ViewGroup.MarginLayoutParams createLayoutParams(ViewGroup decorView, int width, int height) {
        ViewGroup.MarginLayoutParams params;
        // Each supported parent type needs its own LayoutParams class to pin the bar to the top;
        // the rule value -1 is RelativeLayout's TRUE constant.
        if (decorView instanceof FrameLayout) {
            params = new FrameLayout.LayoutParams(width, height);
            ((FrameLayout.LayoutParams) params).gravity = Gravity.TOP;
        } else if (decorView instanceof RelativeLayout) {
            params = new RelativeLayout.LayoutParams(width, height);
            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        } else if (decorView instanceof LinearLayout) {
            params = new LinearLayout.LayoutParams(width, height);
            ((LinearLayout.LayoutParams) params).gravity = Gravity.TOP;
        } else {
            throw new IllegalStateException("Requires FrameLayout or RelativeLayout for the parent of Snackbar");
        }
        return params;
    }

    /**
     * Removes the bar from decorView before adding it, so a repeated show on the same activity
     * re-adds it instead of addView failing on a view that already has a parent. Raising the
     * elevation and calling bringToFront make it draw above the other children, and the
     * three-second auto dismiss starts last.
     */
    private void attachTo(ViewGroup.MarginLayoutParams params, ViewGroup decorView){
        //remove self from parent, if any.
        decorView.removeView(this);

        // Make sure we don't display in a lower z-index than the top item
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Work out what the highest z-index is, by looping through
            // the decor view's children
            for (int i = 0, count = decorView.getChildCount(); i < count; i++) {
                // Elevation exists from Lollipop on; after the loop the bar's elevation equals the
                // largest of its own and every child's.
                float z = decorView.getChildAt(i).getElevation();
                if (z > getElevation()) {
                    setElevation(z);
                }
            }
        }

        decorView.addView(this, params);
        setOnTouchListener(this);
        bringToFront();

        // Below KitKat, forcefully request a layout pass on the parent
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            decorView.requestLayout();
            decorView.invalidate();
        }

        // Finally, send an accessibility event
        sendAccessibilityEvent(this);

        // Now schedule auto dismiss
        scheduleAutoDismiss();
    }

    private void scheduleAutoDismiss() {
        // Posted through this view, so the dismiss runs on the UI thread three seconds after
        // attaching.
        postDelayed(() -> onAutoDismiss(), 3000);
    }

    private void onAutoDismiss() {
        MessageBar.this.dismiss();
    }

    private void sendAccessibilityEvent(final View child) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_FOCUSED);

        // Set the source to the given view
        AccessibilityEventCompat.asRecord(event).setSource(child);

        try {
            // The exception is swallowed so a failed accessibility event never stops the bar from
            // showing.
            child.sendAccessibilityEventUnchecked(event);
        } catch (IllegalStateException e) {
            // thrown when accessibility is turned off
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            // Returning true on down claims the gesture so that move and up events reach this
            // listener.
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getX();
                lastY = (int) event.getY();
                Logger2.info("-lz-touch down x: " + lastX + ", y: " + lastY);
                return true;
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Horizontal distance is absolute but vertical keeps its sign, so only upward
                // drags give a negative moveY.
                moveX = Math.abs(x -lastX);
                moveY = y - lastY;
                break;
            case MotionEvent.ACTION_UP:
                lastX = (int) event.getX();
                lastY = (int) event.getY();
                Logger2.info("-lz-touch up x: " + lastX + ", y: " + lastY+ ", moveX: " + moveX + ", moveY: " + moveY);
                // Swipe dismiss: more than 150 px sideways in either direction or more than 150 px
                // upward. E.g. down at y=120 and move to y=-40 give moveY -160, so the bar closes
                // without opening the intent.
                if(moveX > 150 || moveY < -150) {
                    dismiss();
                    return true;
                }
                // Event coordinates are relative to this bar, so lastY within its height means the
                // finger lifted on the bar; the intent is then started and the banner closed.
                if(lastY <= MessageBar.this.getHeight() && config.intent != null){
                    getContext().startActivity(config.intent);
                    dismiss();
                }
                return true;
        }
        // Other actions, such as cancel, are not consumed.
        return false;
    }

}
