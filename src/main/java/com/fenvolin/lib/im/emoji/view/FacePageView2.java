/*
 * Adapts the face page for the custom group. It makes sure the group has a first page even when
 * empty, and wraps any click listener so that the add cell opens FaceCustomControlActivity while
 * every other event passes through. The add cell is recognised by its resource id, a zero faceId
 * and page index 0.
 */
package com.fenvolin.lib.im.emoji.view;

import android.content.Context;
import android.content.Intent;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.emoji.bean.FaceGroup;
import com.fenvolin.lib.im.emoji.bean.FaceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏表情页：每行 5 个，第一页第一格是"添加表情"，点它进入收藏表情管理页；
 * 其余格子按大表情发送。还没有收藏时也显示只有"添加表情"的一页
 */
public class FacePageView2 extends FacePageView {

	private static final int GRID_ITEMS_CUSTOM_COUNT = 5;

	public FacePageView2(Context context, FaceGroup faceGroup, int pageViewIndex, int faceInnerIndex) {
		super(context, faceGroup, pageViewIndex, faceInnerIndex, GRID_ITEMS_CUSTOM_COUNT);
		// Calls the override below, so the add cell works before any outside listener is set. A
		// later call replaces this wrapper with one around the given listener.
		setItemClickListener(null);
	}

	@Override
	public void init() {
		// Only an empty group gets a page here; a group that already has faces is left unchanged.
		if (mFaceGroup.getItemCount() <= 0) {
			List<FaceItem> firstPage = new ArrayList<>();
			firstPage.add(createAddItem());
			// Changes the shared FaceGroup itself, so afterwards getItemCount returns 1 for every
			// user of that group.
			mFaceGroup.mFaceItems.add(firstPage);
		}
		super.init();
	}

	/**
	 * "添加表情"格子在外层拦下，其余事件交给面板
	 */
	@Override
	public void setItemClickListener(final FaceSelectView.FaceInnertStateClickListener listener) {
		super.setItemClickListener(new FaceSelectView.FaceInnertStateClickListener() {
			@Override
			public void onInsertFace(FaceGroup faceGroup, FaceItem faceItem) {
				if (isAddItem(faceItem)) {
					Intent intent = new Intent(getContext(), FaceCustomControlActivity.class);
					// Starting an activity from a non-Activity context needs
					// FLAG_ACTIVITY_NEW_TASK, or Android throws.
					if (!(getContext() instanceof android.app.Activity)) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					getContext().startActivity(intent);
				} else if (listener != null) {
					listener.onInsertFace(faceGroup, faceItem);
				}
			}

			@Override
			public void onDelCurrentFace() {
				if (listener != null) {
					listener.onDelCurrentFace();
				}
			}

			@Override
			public void onNewZipCompleteNotify(FaceGroup faceGroup, int viewIndex) {
				if (listener != null) {
					listener.onNewZipCompleteNotify(faceGroup, viewIndex);
				}
			}
		});
	}

	private boolean isAddItem(FaceItem item) {
		// All three must hold; mFaceInnerIndex 0 limits the match to the first page.
		return mFaceInnerIndex == 0 && item.faceId == 0 && item.emojiResourceId == R.drawable.lib_im_ic_custom_face_add;
	}

	/**
	 * Builds the add cell with the resource id that isAddItem looks for.
	 */
	static FaceItem createAddItem() {
		FaceItem faceItem = new FaceItem();
		faceItem.key = "添加表情";
		faceItem.isEmoji = true;
		faceItem.emojiResourceId = R.drawable.lib_im_ic_custom_face_add;
		return faceItem;
	}
}
