/*
 * Full-screen pager that previews images and lets the user tick which to return. onCreate takes
 * paths from IMDataTransfer, builds one ScanImageItem per path and attaches the adapter. On the
 * first pre-draw it reads the pager height and posts KEY_LOAD_DATA, and asyncLoadData then
 * measures every image off the main thread through ScanUtils before handing the items back to the
 * adapter and jumping to the start index. Page changes and check clicks share
 * mCurrentSelectPosition and mSelectedDataList. Leaving through finish returns RESULT_OK with the
 * selection, while the finish button returns RESULT_OK_PREVIEW_FINISH through onCompleted.
 */
package com.fenvolin.lib.im.ui.image;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.IMDataTransfer;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.util.others.DensityUtils2;
import com.fenvolin.lib.im.util.common.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择移动相册预览的功能页面
 */
public class SelectScanImageActivity extends IMActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /** 预览全部图片的action */
    public static final String ACTION_ALL_PREVIEW = "all_photo_preview";
    /** 预览已选择的图片的action */
    public static final String ACTION_SELECTED_PREVIEW = "selected_photo_preview";

    /** 结束掉浏览的跳转列表展示页面的result code */
    public static final int RESULT_OK_PREVIEW_FINISH = -2;

    // view pager
    private ViewPager mViewPager;
    /**
     * Pager adapter; it receives the item list before any sizes are known and receives the same
     * items again once they are measured.
     */
    private ScanImageAdapter mAdapter;
    // ui
    private TextView mTitleView;
    private ImageView mImageCheck;
    private TextView mTvFinish;
    private LinearLayout mLyLoading;
    /**
     * One item per passed path, in the same order, so a pager position indexes straight into this
     * list. It is set to null in onDestroy.
     */
    private List<ScanImageItem> mItemList;

    /**
     * Paths currently ticked, in tick order; this is the array returned to the caller.
     */
    private List<String> mSelectedDataList;
    // 记录上一个页面传递的已选择个数
    private int mHashSelectCount = 0;
    private int mCurrentSelectPosition;
    /**
     * Path returned by complete when nothing is ticked.
     */
    private String mCurrentPageUrl;
    /**
     * Defaults to the number of passed paths when the "max_count" extra is absent.
     */
    private int mMaxCount;

    private static final int KEY_LOAD_DATA = 1;
    /**
     * Pager size handed to each item. width keeps the screen value, while height is replaced by
     * the measured pager height before loading.
     */
    private int width;
    private int height;

    private Handler handle = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case KEY_LOAD_DATA:
                    asyncLoadData();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] dataList = IMDataTransfer.getData();
        int count = dataList != null ? dataList.length : 0;

        int startIndex = getIntent().getIntExtra("index", 0);
        mMaxCount = getIntent().getIntExtra("max_count", count);
        String action = getIntent().getAction();
        getToolBar().setVisibility(View.GONE);
        // In all-photo mode, the caller supplies the existing selection. Otherwise every passed
        // path starts ticked, so with 3 paths the button reads "完成(3/3)" by default.
        if (ACTION_ALL_PREVIEW.equals(action)) {
            mSelectedDataList = getIntent().getStringArrayListExtra("images_selected");
        } else {
            mSelectedDataList = new ArrayList<String>();
            if (dataList != null && dataList.length > 0) {
                for (String path : dataList) {
                    mSelectedDataList.add(path);
                }
            }
        }

        mCurrentSelectPosition = startIndex;
        mHashSelectCount = mSelectedDataList.size();

        // ui init
        mTitleView = (TextView) findViewById(R.id.title);
        mImageCheck = (ImageView) findViewById(R.id.im_preview_checked);
        mTvFinish = (TextView) findViewById(R.id.im_preview_finish);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mLyLoading = (LinearLayout) findViewById(R.id.ly_loading_container);

        // adapter
        mAdapter = new ScanImageAdapter(getSupportFragmentManager());
        // 默认边缘填满原则
        width = DensityUtils2.getScreenWidth(this);
        height = DensityUtils2.getScreenHeight(this);
        mItemList = new ArrayList<ScanImageItem>();
        mAdapter.setDataList(mItemList);
        // Items are added here with URLs only; asyncLoadData fills in their sizes later. The
        // adapter is set after they are in, since the pager needs a notify for later changes.
        if (dataList != null) {
            converLoadData(dataList);
        }
        mViewPager.setAdapter(mAdapter);

        handleTitleAndListener();
        // 布局完成后取得实际高度，再加载数据
        mViewPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                height = mViewPager.getHeight();
                // Loading is deferred to this point so that items receive the real pager height
                // rather than the screen height.
                handle.sendEmptyMessage(KEY_LOAD_DATA);
                // The listener removes itself so that the load runs once, not on every frame.
                mViewPager.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    @Override
    public void createContentView(ViewGroup layoutParent) {
        LayoutInflater.from(this).inflate(R.layout.lib_im_preview_activity, layoutParent);
    }

    private void handleTitleAndListener() {
        resetTitle();
        initFirstEnterCheck();
        updateFinishText();
        registerListener();
    }

    // 第一次进来，设置已经选择的图片
    private void initFirstEnterCheck() {
        if (mItemList != null && !mItemList.isEmpty()) {
            // The start index comes from the "index" extra and is read directly from the list.
            String url = mItemList.get(mCurrentSelectPosition).bigUrl;
            if (mSelectedDataList.contains(url)) {
                mImageCheck.setSelected(true);
            }
        }
    }

    private void resetTitle() {
        int nowIndex = mViewPager.getCurrentItem();
        // The text is one-based, so item 0 of 5 shows "1/5". Before the jump in asyncLoadData the
        // current item is still 0, and onPageSelected refreshes the title after the jump.
        mTitleView.setText(String.valueOf(nowIndex + 1) + "/" + String.valueOf(mAdapter.getCount()));
    }

    public void onBack(View view) {
        finish();
    }

    private void registerListener() {
        mViewPager.addOnPageChangeListener(this);
        mImageCheck.setOnClickListener(this);
        mTvFinish.setOnClickListener(this);
    }

    // 更新完成按钮的文字，有选中图片时显示已选个数
    private void updateFinishText() {
        StringBuilder sb = new StringBuilder();
        if (mSelectedDataList.size() > 0) {
            // The button shows ticked and maximum counts, for example "完成(2/9)".
            sb.append("完成(")
                    .append(mSelectedDataList.size()).append("/")
                    .append(mMaxCount).append(")");
            mTvFinish.setTextColor(getResources().getColor(R.color.im_standar_color));
            mTvFinish.setEnabled(true);
        } else {
            sb.append("完成");
            mTvFinish.setTextColor(getResources().getColor(R.color.im_standar_color));
            mTvFinish.setEnabled(true);
        }
        mTvFinish.setText(sb.toString());
    }

    // 切换页面的时候，看是否需要更新选择框
    private void updateCheckStatus() {
        // Reads the list at mCurrentSelectPosition, so that field must be updated before this
        // runs.
        String currentBigUrl = mItemList.get(mCurrentSelectPosition).bigUrl;
        if (mSelectedDataList != null && mSelectedDataList.contains(currentBigUrl)) {
            mImageCheck.setSelected(true);
        } else {
            mImageCheck.setSelected(false);
        }
    }

    private void converLoadData(String[] dataList) {
        for (String data : dataList) {
            mItemList.add(new ScanImageItem(data));
        }

        // Only the first page is recorded here; for other start pages, onPageSelected sets
        // mCurrentPageUrl after the jump.
        if (mCurrentSelectPosition == 0 && mItemList != null && !mItemList.isEmpty()) {
            mCurrentPageUrl = mItemList.get(mCurrentSelectPosition).bigUrl;
        }
    }

    private void asyncLoadData() {
        AppUtils.executeGeneral(() -> {
            // Measurement runs on a background thread because local paths are decoded from disk.
            List<ScanImageItem> items = fillImageDatas();
            ThreadUtil.runOnMainThread(() -> {
                // The list is null once onDestroy has run, so a result arriving after the activity
                // is gone is dropped.
                if (mItemList == null) {
                    return;
                }
                mLyLoading.setVisibility(View.GONE);
                mAdapter.setDataList(items);
                mAdapter.notifyDataSetChanged();

                // A negative start index is clamped to 0. The pager is already on page 0, so it
                // only moves for positive indexes.
                if (mCurrentSelectPosition <= 0) {
                    mCurrentSelectPosition = 0;
                }
                if (mCurrentSelectPosition > 0) {
                    // Without smooth scrolling, the change still triggers onPageSelected, which
                    // updates the title, the check mark and mCurrentPageUrl.
                    mViewPager.setCurrentItem(mCurrentSelectPosition, false);
                }
            });
        });
    }

    private List<ScanImageItem> fillImageDatas() {
        List<ScanImageItem> itemList = mItemList;
        if (itemList == null) {
            return null;
        }
        // The measured data is written into the same item objects the adapter already holds, and
        // the same list is returned.
        for (ScanImageItem item : itemList) {
            item.innerItem = new ScanImageItem.InnerScanImageItem();
            item.innerItem.pagerWidth = width;
            item.innerItem.pagerHeight = height;

            if (!TextUtils.isEmpty(item.smallUrl)) {
                // Small and big sizes are measured separately. An empty smallUrl leaves the small
                // size at its default, while the big size is always measured.
                ScanUtils.ScanImageSize smallSize = ScanUtils.getImageSize(item.smallUrl);
                item.innerItem.smallWidth = smallSize.width;
                item.innerItem.smallHeight = smallSize.height;
            }

            ScanUtils.ScanImageSize srcSize = ScanUtils.getImageSize(item.bigUrl);
            item.innerItem.bigWidth = srcSize.width;
            item.innerItem.bigHeight = srcSize.height;
        }
        return itemList;
    }

    private void complete() {
        // 已选中的图片为空的情况
        if (mSelectedDataList.isEmpty()) {
            // 支持选择一张图片, 把当前图片返回
            if (!TextUtils.isEmpty(mCurrentPageUrl)) {
                onCompleted(new String[]{mCurrentPageUrl}, false);
            } else {
                Toast.makeText(this, "请选择一张图片", Toast.LENGTH_SHORT).show();
            }
        } else {
            String[] images = new String[mSelectedDataList.size()];
            for (int i = 0; i < mSelectedDataList.size(); i++) {
                images[i] = mSelectedDataList.get(i);
            }
            onCompleted(images, false);
        }
    }

    protected void onCompleted(String[] images, boolean original) {
        Intent intent = new Intent();
        intent.putExtra("images", images);
        setResult(SelectScanImageActivity.RESULT_OK_PREVIEW_FINISH, intent);
        // This calls super.finish directly so that the overridden finish cannot replace this
        // result code with RESULT_OK.
        super.finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The position comes from the pager rather than the argument; both refer to the newly
        // selected page.
        mCurrentSelectPosition = mViewPager.getCurrentItem();
        if (mItemList != null) {
            mCurrentPageUrl = mItemList.get(mCurrentSelectPosition).bigUrl;
        }
        resetTitle();
        updateCheckStatus();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void finish() {
        String[] images = new String[mSelectedDataList.size()];
        mSelectedDataList.toArray(images);
        Intent intent = new Intent();
        intent.putExtra("images", images);

        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.im_preview_checked) {
            // The view's selected flag is the current tick state, so a click toggles it.
            boolean checked = v.isSelected();
            // The click is ignored if the position is past the items.
            if (mCurrentSelectPosition >= mItemList.size()) {
                return;
            }
            String bigUrl = mItemList.get(mCurrentSelectPosition).bigUrl;
            if (checked) {
                if (!mSelectedDataList.isEmpty()) {
                    // Removes one matching path and lowers the count to free a slot for another
                    // tick.
                    mSelectedDataList.remove(bigUrl);
                    mHashSelectCount--;
                    mImageCheck.setSelected(false);
                    updateFinishText();
                }
            } else if (mHashSelectCount < mMaxCount) {
                mSelectedDataList.add(bigUrl);
                mHashSelectCount++;
                mImageCheck.setSelected(true);
                updateFinishText();
            } else {
                Toast.makeText(this, "最多可选择" + mMaxCount + "张图片", Toast.LENGTH_SHORT).show();
            }

        } else if (v.getId() == R.id.im_preview_finish) {
            complete();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the paths shared through IMDataTransfer when the preview ends.
        IMDataTransfer.clear();

        super.onDestroy();
        // Nulling the list makes a still-pending asyncLoadData callback return without touching
        // views.
        mItemList = null;
    }

    @Override
    protected boolean isRegisterKickReceiver() {
        return true;
    }
}
