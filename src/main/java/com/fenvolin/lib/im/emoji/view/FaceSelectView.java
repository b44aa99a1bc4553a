/*
 * Hosts the face picker: a ViewPager of FacePageView pages built from FaceManager's group list,
 * with a point indicator and an icon strip bound to it. fillData stores which kinds of group to
 * show, builds every page on a worker thread, then posts notifyUi to hand the list to the adapter
 * and bind the indicators. Each page reports back through one shared inner listener. That listener
 * forwards inserts and deletes to the outer FaceItemClickListener and turns a finished download
 * into onNewDataChange, which splices that group's extra pages in after its placeholder.
 */
package com.fenvolin.lib.im.emoji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.emoji.FaceManager;
import com.fenvolin.lib.im.emoji.bean.FaceGroup;
import com.fenvolin.lib.im.emoji.bean.FaceItem;
import com.fenvolin.lib.im.emoji.view.indicator.FaceIconIndicator;
import com.fenvolin.lib.im.emoji.view.indicator.FaceIconIndicator.IconBean;
import com.fenvolin.lib.im.emoji.view.indicator.FacePointIndicator;
import com.fenvolin.lib.im.util.Logger2;

import java.util.ArrayList;
import java.util.List;

public class FaceSelectView extends FrameLayout {
    /**
     * Flat list of pages for all shown groups in order, where each page's mPageViewIndex is its
     * position here. The list is set on the adapter again after every rebuild.
     */
    private List<FacePageView> mPageList = new ArrayList<>();
    private List<IconBean> mIconBeanList = new ArrayList<>();


    private ViewPager mViewPager;
    private FacePointIndicator mPointIndicator;
    private FaceIconIndicator mIconIndicator;

    private FacePagerAdapter mPagerAdapter;
    /**
     * One instance is given to every page, so all pages route through the same forwarding.
     */
    private FaceInnertStateClickListener tempClickListener;
    private FaceItemClickListener itemClickListener;
    private int mCurrentIndex;

    /**
     * Item count of the first group in FaceManager's list, taken before any filtering, and used as
     * the point count of the point indicator.
     */
    private int mFirstGroupCount;
    private boolean mShowIPEmoji;
    private boolean mShowBigFace;
    private boolean mShowCustomFace;
    public FaceSelectView(Context context) {
        this(context, null);
    }

    public FaceSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.lib_im_face_select_view, this, true);
        mViewPager = (ViewPager) findViewById(R.id.face_viewpager);
        mPointIndicator = (FacePointIndicator) findViewById(R.id.face_point_indicator);
        mIconIndicator = (FaceIconIndicator) findViewById(R.id.face_icon_indicator);
        tempClickListener = new FaceInnertStateClickListener() {
            @Override
            public void onInsertFace(FaceGroup faceGroup, FaceItem faceItem) {
                if (itemClickListener != null) {
                    itemClickListener.onInsertFace(faceGroup, faceItem);
                }
            }

            @Override
            public void onDelCurrentFace() {
                if (itemClickListener != null) {
                    itemClickListener.onDelCurrentFace();
                }
            }

            @Override
            public void onNewZipCompleteNotify(FaceGroup group, int viewIndex) {
                onNewDataChange(group,viewIndex);
            }
        };
        buildAdapter();

    }

    /**
     * @param showIPEmoji 是否显示IP表情
     * @param showBigFace 是否显示大表情
     * @param showCustomFace 是否显示定制表情
     */
    public void fillData(final boolean showIPEmoji, final boolean showBigFace, final boolean showCustomFace) {
        mShowIPEmoji = showIPEmoji;
        mShowBigFace = showBigFace;
        mShowCustomFace = showCustomFace;
        // Pages are built off the UI thread, then notifyUi is posted to the ViewPager so adapter
        // and indicator updates run on the UI thread.
        FaceManager.getInstance().executeTaskInWorkThread((new Runnable() {
            @Override
            public void run() {
                mPageList = buildPageViewData();
                mViewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyUi();
                    }
                });
            }
        }));
    }

    private void buildAdapter() {
        // The adapter starts with the empty initial list; pages appear only after fillData or
        // refresh supplies a new one.
        mPagerAdapter = new FacePagerAdapter(mPageList);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Rebuilds all pages on the calling thread using the flags from the last fillData call; the
     * indicators are not rebound here.
     */
    public void refresh(){
        mPageList = buildPageViewData();
        mPagerAdapter.setPageDataList(mPageList);
        mPagerAdapter.notifyDataSetChanged();
    }

    private void notifyUi() {
        Logger2.info("Face:view datas has prepare , to set notify");
        mPagerAdapter.setPageDataList(mPageList);
        Logger2.info("Face:emoji view need to notify adapter,refreshInUIThread view");
        mPagerAdapter.notifyDataSetChanged();
        mPointIndicator.setViewPager(mViewPager);
        mPointIndicator.setPointCount(mFirstGroupCount);
        mIconIndicator.setFaceUrl(mIconBeanList);
        // The icon strip starts on the first group.
        mIconIndicator.setViewPager(mViewPager, 0);
    }

    private List<FacePageView> buildPageViewData() {
        List<FacePageView> result = new ArrayList<>();
        List<FaceGroup> groups = FaceManager.getInstance().getGroupList();
        // With no groups the result is empty, and mIconBeanList and mFirstGroupCount keep their
        // previous values.
        if (groups == null || groups.size() <= 0) {
            return result;
        }
        /* 创建所有的pageview*/
        List<IconBean> beanList = new ArrayList<>();
        int faceGroupIndex = 0;
        for (FaceGroup faceGroup : groups) {
            // A group is skipped when its kind is turned off: the group named hibo unless
            // showIPEmoji, every non-emoji group unless showBigFace, and custom groups unless
            // showCustomFace. A non-emoji custom group therefore needs both showBigFace and
            // showCustomFace.
            if (!mShowIPEmoji && faceGroup.faceGroupName.equals("hibo")){
                continue;
            }
            if (!mShowBigFace && !faceGroup.isEmoji){
                continue;
            }
            if (!mShowCustomFace && faceGroup.isCustomFace){
                continue;
            }
            // faceGroupIndex counts only the kept groups, so mGroupIndex and the icon index match
            // positions in the icon strip.
            faceGroup.mGroupIndex = faceGroupIndex;
            beanList.add(new IconBean(faceGroupIndex,faceGroup));
            List<List<FaceItem>> faceList = faceGroup.mFaceItems;
            // A group with no item pages yet gets one placeholder page at inner index 0; when its
            // download completes, onNewDataChange adds the rest.
            if(faceList.size() <=0) {
               if (faceGroup.faceGroupName.equals("face_custom")){
                    FacePageView2 pageView = new FacePageView2(getContext(), faceGroup, result.size(), 0);
                    result.add(pageView);
                } else {
                   FacePageView pageView = new FacePageView(getContext(), faceGroup, result.size(), 0);
                   result.add(pageView);
                   pageView.setItemClickListener(tempClickListener);
               }
            } else {
                // One page per inner item list, where result.size() before each add is the page's
                // global index. For example, after 3 emoji pages, the first big-face page gets
                // index 3.
                for (int i = 0; i < faceList.size(); i++) {
                    FacePageView pageView = null;
                    if (faceGroup.isEmoji){
                        pageView = new FacePageView(getContext(), faceGroup, result.size(), i,GRID_ITEMS_EMOJI_COUNT);
                    } else if (faceGroup.isCustomFace){
                        pageView = new FacePageView2(getContext(), faceGroup, result.size(), i);
                    } else {
                        pageView = new FacePageView(getContext(), faceGroup, result.size(), i);
                    }
                    pageView.setItemClickListener(tempClickListener);
                    result.add(pageView);
                }
            }
            faceGroupIndex++;
        }
        mIconBeanList = beanList;
        mFirstGroupCount = groups.get(0).getItemCount();
        return result;
    }



    /**
     * 当有数据刷新了
     */
    public void onNewDataChange(FaceGroup faceGroup, int index) {
        // Splices the newly downloaded group's pages in after its placeholder at index. Example:
        // with pages 0..5 and a group at index 2 that now has 3 pages, pages 3..5 are renumbered
        // 5..7. New pages for inner lists 1 and 2 are then inserted at 3 and 4, and page 2 builds
        // inner list 0 via updateView.
        int pageCount = faceGroup.mFaceItems.size();
        // With a single page nothing is inserted, and only the placeholder is rebuilt.
        if (pageCount > 1) {
            // Renumbering runs before insertion, while the later pages still sit at their old
            // positions in the list.
            for (int i = index + 1; i < mPageList.size(); i++) {
                FacePageView pageView = mPageList.get(i);
                pageView.updatePageIndex(pageView.getPageIndex() + pageCount - 1);
            }
            int curIndex = index;
            for (int j = 1; j < faceGroup.mFaceItems.size(); j++) {
                curIndex++;
                FacePageView pageView = new FacePageView(getContext(), faceGroup, curIndex, j);
                mPageList.add(curIndex, pageView);
                pageView.setItemClickListener(tempClickListener);
            }
        }
        // The placeholder page itself swaps its load view for the grid of inner list 0.
        FacePageView currentPageView = mPageList.get(index);
        currentPageView.updateView();
        mPagerAdapter.setPageDataList(mPageList);
        mPagerAdapter.notifyDataSetChanged();
    }

    public void setItemClickListener(FaceItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Contract between the pages and this view; only onInsertFace and onDelCurrentFace are passed
     * on to the outer listener.
     */
    public interface FaceInnertStateClickListener {
        void onInsertFace(FaceGroup faceGroup, FaceItem faceItem);

        void onDelCurrentFace(); //del emoji 和 删除键删除事件

        void onNewZipCompleteNotify(FaceGroup faceGroup, int viewIndex); //zip下载加载成功通知
    }

    /**
     * Column count used for emoji grids.
     */
    public static final int GRID_ITEMS_EMOJI_COUNT = 7;

}
