/*
 * Shows a group avatar made of up to four pictures, using one of four layouts that are inflated up
 * front and chosen by how many URLs are passed in. setImage hides every layout, shows the one for
 * the list size (1, 2, 3, or four and more), and passes each cell with its URL and a square size
 * to build. build keeps a single ImageView inside each cell frame, reuses it across calls and
 * skips reloading when the view's tag already holds the same URL. A null or empty list swaps the
 * root background for the default contact icon, and any later non-empty list restores the
 * background that was captured when the view was inflated.
 */
package com.fenvolin.lib.im.ui.costomview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;

import java.util.ArrayList;

public class GroupHeaderView extends RelativeLayout {
    /**
     * Resource id used as the key for View.setTag, so the URL stored on each image does not
     * overwrite or read the view's plain tag.
     */
    private static final int IMAGE_VIEW_KEY = R.string.image_view_key;
    private ViewGroup root;
    /**
     * Captured once in init so setImage can put it back after an empty list has replaced it with
     * the default icon.
     */
    private Drawable rootBackground;
    /**
     * group1 to group4 hold the 1-, 2-, 3- and 4-picture layouts; after a non-empty setImage
     * exactly one of them is visible.
     */
    private ViewGroup group1;
    private ViewGroup group2;
    private ViewGroup group3;
    private ViewGroup group4;
    /**
     * photoN_M is cell M of the N-picture layout; each holds at most one ImageView, which build
     * creates lazily.
     */
    private FrameLayout photo1_1;
    private FrameLayout photo2_1;
    private FrameLayout photo2_2;
    private FrameLayout photo3_1;
    private FrameLayout photo3_2;
    private FrameLayout photo3_3;
    private FrameLayout photo4_1;
    private FrameLayout photo4_2;
    private FrameLayout photo4_3;
    private FrameLayout photo4_4;


    public GroupHeaderView(Context context) {
        super(context);
        init(context);
    }

    public GroupHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Every field comes from the inflated layout, so init must finish before setImage; an id
     * missing from the layout leaves a null field that fails on first use.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.lib_im_custom_group_header_view,
                this);
        root = (ViewGroup) findViewById(R.id.group_header_root);
        rootBackground = root.getBackground();
        group1 = (ViewGroup) findViewById(R.id.group_header_group_1);
        group2 = (ViewGroup) findViewById(R.id.group_header_group_2);
        group3 = (ViewGroup) findViewById(R.id.group_header_group_3);
        group4 = (ViewGroup) findViewById(R.id.group_header_group_4);

        photo1_1 = (FrameLayout) findViewById(R.id.group_header_group_1_1);

        photo2_1 = (FrameLayout) findViewById(R.id.group_header_group_2_1);
        photo2_2 = (FrameLayout) findViewById(R.id.group_header_group_2_2);

        photo3_1 = (FrameLayout) findViewById(R.id.group_header_group_3_1);
        photo3_2 = (FrameLayout) findViewById(R.id.group_header_group_3_2);
        photo3_3 = (FrameLayout) findViewById(R.id.group_header_group_3_3);

        photo4_1 = (FrameLayout) findViewById(R.id.group_header_group_4_1);
        photo4_2 = (FrameLayout) findViewById(R.id.group_header_group_4_2);
        photo4_3 = (FrameLayout) findViewById(R.id.group_header_group_4_3);
        photo4_4 = (FrameLayout) findViewById(R.id.group_header_group_4_4);
    }

    public void setImage(ArrayList<String> pictureList) {
        // All four are hidden first so a previous layout does not stay on screen when the count
        // changes, for example 3 pictures followed by 2.
        group1.setVisibility(GONE);
        group2.setVisibility(GONE);
        group3.setVisibility(GONE);
        group4.setVisibility(GONE);
        if (null == pictureList || pictureList.isEmpty()) {
            root.setBackgroundResource(R.drawable.lib_im_default_contact_icon);
            return;
        }
        root.setBackgroundDrawable(rootBackground);

        int size = pictureList.size();

        switch (size) {
            case 1: {
                group1.setVisibility(VISIBLE);
                // Measuring with UNSPECIFIED specs lets group1 report its natural content width,
                // which build then uses as both width and height of the single image.
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                group1.measure(widthMeasureSpec, heightMeasureSpec);
                int width = group1.getMeasuredWidth();
                build(photo1_1, pictureList.get(0), width);
                break;
            }
            case 2: {
                group2.setVisibility(VISIBLE);
                // Cell sizes for 2, 3 and 4 pictures come from dimension resources in pixels and
                // are used as the side of a square.
                int width = getContext().getResources().getDimensionPixelSize(R.dimen.im_chat_group_header_2);
                build(photo2_1, pictureList.get(0), width);
                build(photo2_2, pictureList.get(1), width);
                break;
            }
            case 3: {
                group3.setVisibility(VISIBLE);
                int width = getContext().getResources().getDimensionPixelSize(R.dimen.im_chat_group_header_3);
                build(photo3_1, pictureList.get(0), width);
                build(photo3_2, pictureList.get(1), width);
                build(photo3_3, pictureList.get(2), width);
                break;
            }
            // Four or more URLs all use the 2x2 layout and only the first four are shown; with 7
            // URLs, indexes 0 to 3 are loaded and 4 to 6 are ignored.
            default: {
                group4.setVisibility(VISIBLE);
                int width = getContext().getResources().getDimensionPixelSize(R.dimen.im_chat_group_header_4);
                build(photo4_1, pictureList.get(0), width);
                build(photo4_2, pictureList.get(1), width);
                build(photo4_3, pictureList.get(2), width);
                build(photo4_4, pictureList.get(3), width);
                break;
            }
        }
        invalidate();
    }

    private void build(ViewGroup group, String url, int width) {
        // A null URL becomes "", so the tag comparison below works and the empty-URL branch loads
        // the default icon.
        if (null == url) {
            url = "";
        }
        ImageView img = null;
        if (group.getChildCount() > 0) {
            img = (ImageView) group.getChildAt(0);
            // The same URL is already requested for this view, so rebinding with an unchanged list
            // makes no new load request.
            if (url.equals(img.getTag(IMAGE_VIEW_KEY))) {
                return;
            }
        }

        // The view is created only the first time a cell is used, so the width given then fixes
        // its layout params; later calls with a different width change only the load size.
        if (null == img) {
            img = IMLoadImageUtil.getImageLoader().createImageView(getContext());
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            group.addView(img, new RelativeLayout.LayoutParams(width, width));
        }

        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.setWidth(width).setHeight(width);

        // An empty URL loads the default contact icon as a resource through the loader's scheme
        // instead of a network address.
        if (!TextUtils.isEmpty(url)) {
            builder.setPlaceholderColor(R.drawable.lib_im_default_contact_icon);
            builder.setUrl(url);
        } else {
            builder
                    .setUrl(IMLoadImageUtil.getScheme().wrap(String.valueOf(R.drawable.lib_im_default_contact_icon), 6))
                    .setPlaceholderColor(R.drawable.lib_im_default_contact_icon);
        }

        ImageOptions imageRequest = builder.build();
        // The tag is set before loading starts, so the next build call compares against this URL
        // even if the load has not finished.
        img.setTag(IMAGE_VIEW_KEY, url);
        IMLoadImageUtil.getImageLoader().loadImage(img, imageRequest, null);
    }
}
