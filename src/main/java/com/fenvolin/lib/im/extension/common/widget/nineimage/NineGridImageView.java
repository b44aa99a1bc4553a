/*
 * Lays out up to nine square image cells. setImagesData trims the data to nine items, picks the
 * column and row counts, reuses or creates one ImageView per item through the adapter, and asks
 * the adapter to show each item. onMeasure then splits the available width into equal squares
 * separated by the gap, and onLayout places the children row by row using those sizes. The adapter
 * must be set before the data; otherwise the view hides itself and shows nothing.
 */
package com.fenvolin.lib.im.extension.common.widget.nineimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 最多 9 张图的宫格：1 张时占满，2、4 张时两列，其余三列，格子为正方形
 */
public class NineGridImageView<T> extends ViewGroup {

	private static final int MAX_SIZE = 9;

	private int mGap = 0;
	private int mColumnCount;
	private int mRowCount;
	/**
	 * Side length of one square cell. onMeasure computes it and onLayout reuses it, so layout
	 * depends on a measure pass having run with the current data.
	 */
	private int mGridSize;
	private List<T> mImgDataList;
	private NineGridImageViewAdapter<T> mAdapter;
	/**
	 * Views cached by cell position. The list only grows, so after a shorter data list the extra
	 * views stay cached and are reused by the next longer one.
	 */
	private final List<ImageView> mImageViewList = new ArrayList<ImageView>();

	public NineGridImageView(Context context) {
		this(context, null);
	}

	public NineGridImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(NineGridImageViewAdapter<T> adapter) {
		mAdapter = adapter;
	}

	/**
	 * @param gap 格子间距，像素
	 */
	public void setGap(int gap) {
		mGap = gap;
		requestLayout();
	}

	public void setImagesData(List<T> list) {
		// Old children and data are cleared first, so an empty or rejected list leaves nothing
		// from the previous call and onMeasure reports only padding as the height.
		removeAllViews();
		mImgDataList = null;
		// Without an adapter no cell can be created or filled, so this case is hidden the same way
		// as an empty list.
		if (list == null || list.isEmpty() || mAdapter == null) {
			setVisibility(GONE);
			return;
		}
		setVisibility(VISIBLE);
		int size = Math.min(list.size(), MAX_SIZE);
		// subList is only a view, so it is copied into a new list; later changes to the caller's
		// list do not change the cells.
		mImgDataList = new ArrayList<T>(list.subList(0, size));
		// Example: 1 item gives 1 column, 2 or 4 items give 2 columns (2x2 for four), and 3, 5 or
		// 9 items give 3 columns.
		mColumnCount = size == 1 ? 1 : (size == 2 || size == 4 ? 2 : 3);
		// Ceiling division. For example, 5 items in 3 columns give (5 + 2) / 3 = 2 rows, and 4
		// items in 2 columns give 2 rows.
		mRowCount = (size + mColumnCount - 1) / mColumnCount;
		for (int i = 0; i < size; i++) {
			ImageView imageView = getImageView(i);
			addView(imageView, generateDefaultLayoutParams());
			mAdapter.onDisplayImage(getContext(), imageView, mImgDataList.get(i));
		}
		requestLayout();
	}

	private ImageView getImageView(int position) {
		if (position < mImageViewList.size()) {
			return mImageViewList.get(position);
		}
		ImageView imageView = mAdapter.generateImageView(getContext());
		mImageViewList.add(imageView);
		return imageView;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int height = 0;
		if (mImgDataList != null && mColumnCount > 0) {
			// Example: a 300 px content width, a gap of 6 and 3 columns give (300 - 12) / 3 = 96
			// px per cell. Integer division can leave a few pixels unused on the right.
			mGridSize = (width - mGap * (mColumnCount - 1)) / mColumnCount;
			// Continuing the example, 2 rows give 96 * 2 + 6 = 198 px of content height.
			height = mGridSize * mRowCount + mGap * (mRowCount - 1);
			int childSpec = MeasureSpec.makeMeasureSpec(mGridSize, MeasureSpec.EXACTLY);
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).measure(childSpec, childSpec);
			}
		}
		// The width is taken from the spec as given, even for wrap_content. With no data the
		// height is only the vertical padding.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height + getPaddingTop() + getPaddingBottom());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mImgDataList == null) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int row = i / mColumnCount;
			int column = i % mColumnCount;
			// One column step is cell plus gap. With 96 and 6, the third column (index 2) starts
			// 204 px after the left padding.
			int left = (mGridSize + mGap) * column + getPaddingLeft();
			int top = (mGridSize + mGap) * row + getPaddingTop();
			child.layout(left, top, left + mGridSize, top + mGridSize);
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
}
