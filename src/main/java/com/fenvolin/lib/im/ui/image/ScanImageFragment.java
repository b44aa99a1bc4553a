/*
 * Shows one image page. newInstance copies an item's URLs, save flag and sizes into the arguments,
 * and onCreate rebuilds mItem from them. onCreateView sizes a centered image view with fitSize,
 * falls back to a plain view when no zoomable one is offered, and loads the big URL or else the
 * small one. Taps on the image or the black background go to onItemClick, which does nothing until
 * a subclass overrides it.
 */
package com.fenvolin.lib.im.ui.image;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;

/**
 * 图片浏览的一页：按页面尺寸等比显示大图（未加载完时先显示缩略图），点击交给 onItemClick
 */
public class ScanImageFragment extends Fragment {

    /**
     * Argument keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String KEY_SMALL_URL = "small_url";
    private static final String KEY_BIG_URL = "big_url";
    private static final String KEY_SAVE = "is_save";
    private static final String KEY_PAGER_WIDTH = "pager_width";
    private static final String KEY_PAGER_HEIGHT = "pager_height";
    private static final String KEY_BIG_WIDTH = "big_width";
    private static final String KEY_BIG_HEIGHT = "big_height";

    /**
     * Always non-null after onCreate, with innerItem always set, so fitSize can read it without
     * null checks.
     */
    protected ScanImageItem mItem;

    public static <T extends ScanImageFragment> T newInstance(Class<T> clazz, ScanImageItem item) {
        T fragment;
        try {
            // Needs a public no-argument constructor; any reflection failure is rethrown as
            // IllegalArgumentException.
            fragment = clazz.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + clazz, e);
        }
        Bundle args = new Bundle();
        args.putString(KEY_SMALL_URL, item.smallUrl);
        args.putString(KEY_BIG_URL, item.bigUrl);
        args.putBoolean(KEY_SAVE, item.isSave);
        // Without innerItem no size keys are written, so onCreate reads them as 0 and fitSize
        // falls back to MATCH_PARENT.
        if (item.innerItem != null) {
            args.putInt(KEY_PAGER_WIDTH, item.innerItem.pagerWidth);
            args.putInt(KEY_PAGER_HEIGHT, item.innerItem.pagerHeight);
            args.putInt(KEY_BIG_WIDTH, item.innerItem.bigWidth);
            args.putInt(KEY_BIG_HEIGHT, item.innerItem.bigHeight);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing bundle is treated as empty: null URLs, false flag and zero sizes.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        mItem = new ScanImageItem(args.getString(KEY_SMALL_URL), args.getString(KEY_BIG_URL), args.getBoolean(KEY_SAVE));
        mItem.innerItem = new ScanImageItem.InnerScanImageItem();
        mItem.innerItem.pagerWidth = args.getInt(KEY_PAGER_WIDTH);
        mItem.innerItem.pagerHeight = args.getInt(KEY_PAGER_HEIGHT);
        mItem.innerItem.bigWidth = args.getInt(KEY_BIG_WIDTH);
        mItem.innerItem.bigHeight = args.getInt(KEY_BIG_HEIGHT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(0xFF000000);
        ImageView imageView = IMLoadImageUtil.getImageLoader().createZoomableObject(inflater.getContext());
        if (imageView == null) {
            // 宿主的加载器（WDImageLoader）不提供可缩放的图片控件，用普通的
            imageView = IMLoadImageUtil.getImageLoader().createImageView(inflater.getContext());
        }
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // size holds either real pixels or MATCH_PARENT (-1) for both dimensions.
        int[] size = fitSize();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size[0], size[1], Gravity.CENTER);
        root.addView(imageView, lp);
        // One listener serves the root and the image, so a tap in the letterbox area counts as a
        // tap on the page as well.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v);
            }
        };
        root.setOnClickListener(clickListener);
        imageView.setOnClickListener(clickListener);

        String url = TextUtils.isEmpty(mItem.bigUrl) ? mItem.smallUrl : mItem.bigUrl;
        if (!TextUtils.isEmpty(url)) {
            // A MATCH_PARENT size is passed as 0 so the loader never gets a negative width or
            // height.
            ImageOptions options = new ImageOptions.Builder()
                    .setUrl(url)
                    .setWidth(size[0] > 0 ? size[0] : 0)
                    .setHeight(size[1] > 0 ? size[1] : 0)
                    .build();
            IMLoadImageUtil.getImageLoader().loadImage(imageView, options, null);
        }
        return root;
    }

    /**
     * 按大图尺寸等比放进页面，未知尺寸时铺满
     */
    private int[] fitSize() {
        ScanImageItem.InnerScanImageItem inner = mItem.innerItem;
        int pagerW = inner.pagerWidth;
        int pagerH = inner.pagerHeight;
        if (pagerW <= 0 || pagerH <= 0 || inner.bigWidth <= 0 || inner.bigHeight <= 0) {
            return new int[]{ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT};
        }
        int w = pagerW;
        // Fits to the pager width first; the long cast keeps the product from overflowing int.
        // Example: pager 1080x1920, image 2000x1000 gives h = 1000*1080/2000 = 540, so 1080x540.
        int h = (int) ((long) inner.bigHeight * w / inner.bigWidth);
        // Too tall at full width, so fit to the height instead. Example: image 1000x4000 in a
        // 1080x1920 pager gives h 4320 > 1920, so h = 1920 and w = 1000*1920/4000 = 480.
        if (h > pagerH) {
            h = pagerH;
            w = (int) ((long) inner.bigWidth * h / inner.bigHeight);
        }
        return new int[]{w, h};
    }

    public ScanImageItem getItem() {
        return mItem;
    }

    /**
     * Hook for subclasses; receives either the root or the image view, depending on what was
     * tapped.
     */
    protected void onItemClick(View view) {
    }
}
