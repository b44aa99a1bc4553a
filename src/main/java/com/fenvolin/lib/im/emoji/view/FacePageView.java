/*
 * Renders one page of a face group inside the picker. If the group has no items yet, it shows a
 * load view and starts a download through FaceManager; otherwise it lays out the page's items in a
 * RecyclerView grid. After a successful download and local info load, the owning listener is told
 * through onNewZipCompleteNotify, and its calling updateView swaps the placeholder for the grid.
 * Taps on grid cells reach the listener as insert or delete, and groups other than emoji also get
 * a touch listener that shows a preview popup. The page index is owned by the caller and shifted
 * through updatePageIndex when pages are inserted before this one.
 */
package com.fenvolin.lib.im.emoji.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.emoji.FaceManager;
import com.fenvolin.lib.im.emoji.bean.FaceGroup;
import com.fenvolin.lib.im.emoji.bean.FaceItem;
import com.fenvolin.lib.im.emoji.listener.FacePreviewListener;
import com.fenvolin.lib.im.emoji.listener.FacePreviewTouchListener;
import com.fenvolin.lib.im.emoji.loader.FaceInfoLoadManager;
import com.fenvolin.lib.im.emoji.loader.FaceZipLoadManager;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.others.DensityUtils2;
import com.fenvolin.lib.im.util.common.ThreadUtil;

/**
 * 表情item的布局
 *
 */

public class FacePageView extends LinearLayout {
	/**
	 * Default column count for non-emoji pages; FaceSelectView passes 7 for emoji groups instead.
	 */
	private static final int GRID_ITEMS_COUNT = 4;
	
	protected FacePreviewWindow mPreviewWindow;

	protected FacePageRecyclerAdapter mRecyclerAdapter;

	protected FaceGroup mFaceGroup;
	/*记录属于表情组中的index*/
	protected int mFaceInnerIndex;

	/**
	 * Position of this page in the owner's flat page list across all groups, unlike
	 * mFaceInnerIndex, which counts only within the group; it is reported back in
	 * onNewZipCompleteNotify.
	 */
	protected int mPageViewIndex;

	/**
	 * Set only when the group had no items at construction; updateView treats a non-null value as
	 * the sign that the grid still has to be built.
	 */
	protected View emptyView;

	protected FaceSelectView.FaceInnertStateClickListener itemClickListener;
	
	protected int mGridColumnCount;
	
	protected OnItemClickCallback itemCallback;
	
	public interface OnItemClickCallback<T>{
		public void onClick(View convertView, T t);
	}
	
	/***********************
	 * 所属组索引，所属组(属于一个组)
	 */
	public FacePageView(Context context, FaceGroup faceGroup, int pageViewIndex,
			int faceInnerIndex) {
		this(context, faceGroup, pageViewIndex, faceInnerIndex, GRID_ITEMS_COUNT);
	}

	/***********************
	 * 所属组索引，所属组(属于一个组)
	 */
	public FacePageView(Context context, FaceGroup faceGroup, int pageViewIndex,
			int faceInnerIndex,int gridColumnCount) {
		super(context);
		this.mFaceGroup = faceGroup;
		this.mFaceInnerIndex = faceInnerIndex;
		this.mGridColumnCount = gridColumnCount;
		this.mPageViewIndex = pageViewIndex;
		init();
	}

	public void init() {
		// A group with zero items has not been downloaded yet, so the page shows the load
		// placeholder and starts the download at once instead of building an empty grid.
		if (mFaceGroup.getItemCount() <= 0) {
			emptyView = LayoutInflater.from(getContext()).inflate(
					R.layout.lib_im_face_needload_view, null);
			final TextView needLoadButton = (TextView) emptyView.findViewById(R.id.im_face_item_need_load_btn);
			final View loadFailView = emptyView.findViewById(R.id.im_face_new_loading_fail);
			final View loadingView = emptyView.findViewById(R.id.im_face_new_loading);
			final TextView progressValueView = (TextView) emptyView.findViewById(R.id.im_face_new_loading_progress_value);
			beginToLoadZip(loadFailView, loadingView, progressValueView);
			// Retry button: resets the fail and loading views and repeats the same download.
			needLoadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadFailView.setVisibility(View.GONE);
					loadingView.setVisibility(View.VISIBLE);
					beginToLoadZip(loadFailView, loadingView, progressValueView);
				}
			});
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
			addView(emptyView, layoutParams);
		} else {
			buildRecyclerView();
			buildPreview();
		}
	}

	/**
	 * Puts the placeholder into its loading state and asks FaceManager to download and unzip this
	 * group. Success alone is not enough: the unzipped info must also load from local storage
	 * before the owner is notified to rebuild pages. If either step fails, the fail view with its
	 * retry button is shown. Progress arrives as a whole percent, so 42 becomes the text "42%".
	 */
	private void beginToLoadZip(final View loadFailView, final View loadingView, final TextView progressValueView) {
		loadFailView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		FaceManager.getInstance().downloadAndZip(mFaceGroup, new FaceZipLoadManager.FaceZipStateListener() {
			@Override
			public void onSuccess(boolean isDownload, String... groupNames) {
				FaceInfoLoadManager manager = FaceInfoLoadManager.getInstance();
				boolean loadResult = manager.loadInfoFromLocal(mFaceGroup.faceGroupName);
				if (loadResult) {
					// Without a listener the success goes unreported and the placeholder stays in
					// its loading state.
					if (itemClickListener != null) {
						itemClickListener.onNewZipCompleteNotify(mFaceGroup, mPageViewIndex);
					}
				} else {
					Logger2.info("Face:in FacePagerView, download zip success, load fail");
					loadingView.setVisibility(View.GONE);
					loadFailView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFail(int errorCode) {
				Logger2.info("Face:in FacePagerView, download zip fail,desc:" + FaceManager.getInstance().getFailDesc(errorCode));
				loadingView.setVisibility(View.GONE);
				loadFailView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onProgress(int percent) {
				progressValueView.setText(percent + "%");
			}
		});
	}

	private void buildRecyclerView() {
		RecyclerView recyclerView = mRecyclerView = new RecyclerView(getContext());
		recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// Emoji and custom-face grids get a 4dp gap above them, converted to pixels for the screen
		// density.
		if(mFaceGroup.isEmoji || mFaceGroup.isCustomFace){
			layoutParams.topMargin = DensityUtils2.dip2px(getContext(), 4.0F);
		}
		addView(recyclerView, layoutParams);

		mRecyclerAdapter = new FacePageRecyclerAdapter(getContext(), mFaceGroup, mFaceInnerIndex,
				new FacePageView.OnItemClickCallback<FaceItem>() {
					@Override
					public void onClick(View convertView, FaceItem faceItem) {
						if (itemClickListener != null) {
							// Items flagged isDelEmojiTag act as a backspace key and are reported
							// as onDelCurrentFace rather than inserted.
							if (faceItem.isDelEmojiTag) {
								itemClickListener.onDelCurrentFace();
							} else {
								itemClickListener.onInsertFace(mFaceGroup,
										faceItem);
							}
						}
					}
				});
		recyclerView.setLayoutManager(new GridLayoutManager(getContext(), mGridColumnCount));
		recyclerView.setAdapter(mRecyclerAdapter);
	}

	/**
	 * Assigned in buildRecyclerView and read by buildPreview, so the grid must be built before the
	 * preview.
	 */
	protected RecyclerView mRecyclerView;
	/**
	 * 创建预览window，以及触摸监听
	 */
	protected void buildPreview() {
		/* 创建预览监听 */
		if (!mFaceGroup.isEmoji){
			// Emoji pages get no preview; for other groups the popup and its touch listener are
			// created on the UI thread.
			ThreadUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mPreviewWindow = new FacePreviewWindow(getContext());
					mRecyclerView.addOnItemTouchListener(new FacePreviewTouchListener(
							mRecyclerView, new FacePreviewListener() {
						@Override
						public void onPreview(View childView, int position) {
							
							// For custom faces, item 0 of the first inner page is never previewed;
							// every other cell of every group is.
							if (!mFaceGroup.isCustomFace
									|| (mFaceInnerIndex != 0 || position != 0)) {
								Logger2.debug("表情预览 " + position);
								FaceItem bean = mFaceGroup
										.getItemList(mFaceInnerIndex).get(position);
								mPreviewWindow.setFaceItem(bean);
								// Dismisses a popup still showing for an earlier cell so it can be
								// shown again at the new position.
								if (mPreviewWindow.isShowing()) {
									mPreviewWindow.dismiss();
								}
								// Centres the popup horizontally over the cell and places it just
								// above it. For example, a cell at x=300 that is 100 wide, with a
								// 200-wide popup, gives x = 300 - (200-100)/2 = 250; y is the cell
								// top minus the popup height.
								int[] locations = new int[2];
								childView.getLocationOnScreen(locations);
								int x = locations[0]
										- (mPreviewWindow.getWidth() - childView
										.getWidth()) / 2;
								int y = locations[1] - mPreviewWindow.getHeight();
								mPreviewWindow.showAtLocation(childView,
										Gravity.NO_GRAVITY, x, y);
							}
						}
						
                        @Override
                        public void onCancelPreview() {
							Logger2.debug("取消表情预览 ");
                            mPreviewWindow.dismiss();
                        }
					}));
				}
			});
		}
	}

	/**
	 * Replaces the placeholder with the grid once the group has items. It does nothing if this
	 * page was built with a grid or the group is still empty.
	 */
	public void updateView() {
		if (emptyView != null) {
			if(mFaceGroup.mFaceItems != null && mFaceGroup.mFaceItems.size() > 0){
				removeAllViews();
				buildRecyclerView();
				buildPreview();
			}
		}

	}

	/**
	 * Called by the owner when pages are inserted before this one, so later load callbacks report
	 * the right position.
	 */
	public void updatePageIndex(int index){
		mPageViewIndex = index;
	}
	
	public int getPageIndex(){
		return mPageViewIndex;
	}
	
	public int getInnerIndex(){
		return mFaceInnerIndex;
	}
	
	/**
	 * The group's position among the groups shown, assigned in FaceSelectView.buildPageViewData.
	 */
	public int getOutterIndex(){
		return mFaceGroup.mGroupIndex;
	}
	
	public void setFaceInnerIndex(int index){
		mFaceInnerIndex = index;
	}
	
	public int getFaceItemCountInGroup(){
		return mFaceGroup.getItemCount();
	}
	
	public FaceGroup getFaceGroup(){
		return mFaceGroup;
	}

	public void setItemClickListener(FaceSelectView.FaceInnertStateClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
}
