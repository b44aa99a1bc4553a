/*
 * Shows a full-screen, swipeable pager of message images that closes when an image is tapped. The
 * start position and item list come from saved state or, on first launch, from the intent extras.
 * The pager starts with an empty adapter. Once it has been laid out, a one-shot pre-draw listener
 * records its height and posts a message. That message's handler reads image sizes on a background
 * executor, then hands the filled list to the adapter on the UI thread. A lock on the activity
 * guards the item list shared by that background work and onDestroy, which drops the list and
 * adapter so late results are discarded.
 */
package com.fenvolin.lib.im.ui.image;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.util.others.DensityUtils2;
import com.fenvolin.lib.im.util.common.ThreadUtil;
import com.fenvolin.lib.im.util.others.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for viewing a full screen image.
 * 查看图片界面，在IM中使用
 */

public class MsgScanImageActivity extends IMActivity {

    /**
     * One-based page index: 0 or below leaves the pager on its first page, and 3 opens page index
     * 2; onPageSelected and onSaveInstanceState follow the same convention.
     */
    public final static String MSG_SCAN_ITEM_POS = "image_current_pos";
    /**
     * Holds an ArrayList of ScanImageItem parcelables; without it the activity shows a toast and
     * finishes.
     */
    public final static String MSG_SCAN_URLS = "image_urls";


    /**
     * View pager to browse viewImages.
     */
    private ViewPager mViewPager;
    private Rect mOriginRect;
    private ScanImageAdapter mAdapter;
    /**
     * Position read at startup, applied only after the async load has filled the adapter.
     */
    private int initItemIndex;
    /**
     * One-based copy of the selected page, written back under MSG_SCAN_ITEM_POS on save.
     */
    private int currentItem;

    private List<ScanImageItem> mItemList;
    /**
     * Screen width, copied into each item as its pager width.
     */
    private int width;
    /**
     * Starts as the screen height and is replaced by the measured pager height before any item is
     * filled.
     */
    private int height;
    private static final int KEY_LOAD_DATA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features can only be requested before content is added to the window, so these
        // calls run ahead of super.onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        if (savedInstanceState == null) {
            // On first launch the intent extras stand in for saved state, so both paths read the
            // same keys.
            savedInstanceState = intent.getExtras();
        }

        initItemIndex = savedInstanceState.getInt(MSG_SCAN_ITEM_POS, 0);
        mItemList = savedInstanceState.getParcelableArrayList(MSG_SCAN_URLS);
        if (mItemList == null) {
            ToastUtils.show(this, "图片地址异常");
            finish();
            return;
        }

        this.currentItem = initItemIndex;
        // View pager to swipe between viewImages.
        mViewPager = (ViewPager) findViewById(R.id.scan_pager);
        mAdapter = new ScanImageAdapter(getSupportFragmentManager()) {
            @Override
            protected Fragment createFragment(ScanImageItem data) {
                return ScanImageFragment.newInstance(MsgScanImageFragment.class, data);
            }
        };
        width = DensityUtils2.getScreenWidth(this);
        height = DensityUtils2.getScreenHeight(this);

        // Pages stay empty until sizes are known; asyncLoadData later swaps in the real list.
        mAdapter.setDataList(new ArrayList<ScanImageItem>());
        mViewPager.setAdapter(mAdapter);

        mViewPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                Logger2.info("imageScan:caluate viewpager height");
                // Runs once the pager has a size, so items get the pager's own height rather than
                // the screen height.
                height = mViewPager.getHeight();
                handle.sendEmptyMessage(KEY_LOAD_DATA);
                // Removing the listener stops the load from being posted again on later draws;
                // returning true lets this frame draw.
                mViewPager.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stored one-based to match MSG_SCAN_ITEM_POS: selecting page 2 records 3, which a
                // restore turns back into setCurrentItem(2).
                currentItem = position + 1;

            }
        });

        // Keep one page on each side of the current one loaded.
        mViewPager.setOffscreenPageLimit(1);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putInt(MSG_SCAN_ITEM_POS, currentItem < 0 ? 0 : currentItem);
            List<ScanImageItem> tmpList = new ArrayList<ScanImageItem>();

            // Each item is rebuilt from its urls and save flag only; after a restore,
            // fillImageDatas gives every item a fresh innerItem.
            for (ScanImageItem item : mItemList) {
                tmpList.add(new ScanImageItem(item.smallUrl, item.bigUrl, item.isSave));
            }

            outState.putParcelableArrayList(MSG_SCAN_URLS, (ArrayList<? extends Parcelable>) tmpList);
        }
        super.onSaveInstanceState(outState);

    }

    @Override
    protected int getBaseContentView() {
        return R.layout.lib_im_scan_image_activity;
    }

    @Override
    public void createContentView(ViewGroup parent) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Locks against fillImageDatas, so the background copy sees either the whole list or null,
        // never a list being cleared.
        synchronized (this) {
            if (mItemList != null) {
                mItemList.clear();
                mItemList = null;
            }
        }

        if (mAdapter != null) {
            // A null adapter tells the pending UI-thread callback in asyncLoadData to drop its
            // result.
            mAdapter = null;
        }
    }


    private void asyncLoadData() {
        AppUtils.executeGeneral(new Runnable() {
            @Override
            public void run() {

                // Skips the size reads when the activity is already closing.
                if(isFinishing()){
                    return;
                }

                final List<ScanImageItem> dataList = fillImageDatas();
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have been destroyed while the sizes were read on the
                        // executor.
                        if (mAdapter == null) {
                            return;
                        }
                        mAdapter.setDataList(dataList);
                        mAdapter.notifyDataSetChanged();

                        // A non-positive index leaves the pager on page 0; otherwise the one-based
                        // index moves it without animation, so an index of 1 selects page 0.
                        if (initItemIndex <= 0) {
                            initItemIndex = 0;
                        }
                        if (initItemIndex > 0) {
                            mViewPager.setCurrentItem(initItemIndex - 1, false);
                        }

                    }
                });

            }
        });
    }

    /**
     * Fills each item in place with pager and image sizes and returns a copy of the list, or an
     * empty list once onDestroy has dropped it. The small size is only read when a small url is
     * set.
     */
    private List<ScanImageItem> fillImageDatas() {

        List<ScanImageItem> items;
        synchronized (this) {
            if (mItemList == null) {
                return new ArrayList<ScanImageItem>();
            }
            items = new ArrayList<ScanImageItem>(mItemList);
        }

        for (ScanImageItem item : items) {
            item.innerItem = new ScanImageItem.InnerScanImageItem();

            item.innerItem.pagerWidth = width;
            item.innerItem.pagerHeight = height;

            if (!TextUtils.isEmpty(item.smallUrl)) {
                ScanUtils.ScanImageSize smallImageSize = ScanUtils.getImageSize(item.smallUrl);
                item.innerItem.smallWidth = smallImageSize.width;
                item.innerItem.smallHeight = smallImageSize.height;
            }

            ScanUtils.ScanImageSize imageSize = ScanUtils.getImageSize(item.bigUrl);
            item.innerItem.bigWidth = imageSize.width;
            item.innerItem.bigHeight = imageSize.height;
        }
        return items;
    }

    /**
     * Created during construction on the main thread, so the message from onPreDraw is dispatched
     * there and asyncLoadData starts from the UI thread.
     */
    private Handler handle = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == KEY_LOAD_DATA) {
                asyncLoadData();
            }
        }
    };

    /**
     * Page fragment used for every item; tapping the image closes the activity, reversing any
     * shared-element transition through ActivityCompat.
     */
    public static class MsgScanImageFragment extends ScanImageFragment {

        @Override
        protected void onItemClick(View view) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                ActivityCompat.finishAfterTransition(activity);
            }
        }
    }

}
