/*
 * Lays out adapter items in a fixed number of columns, putting each item at the bottom of the
 * column that is currently shortest, and keeps child views attached only for cells that cross the
 * visible window of an enclosing ScrollView. onMeasure works out the column width and, when the
 * data or width has changed, rebuilds every cell's geometry with layoutColumns. onLayout then
 * calls fillViews, which for each column updates the visible index range, recycles views that left
 * the window into a ViewRecycler and binds views for cells that entered it. Adapter changes arrive
 * through a DataSetObserver that either forces a full rebuild or rebinds the visible views.
 */
package com.fenvolin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class StaggeredGridAdapterView extends AdapterView<StaggeredGridAdapter> {
	
	/**
	 * Only satisfies addViewInLayout; the real child size comes from the exact measure specs in
	 * layoutChild.
	 */
	private static final ViewGroup.LayoutParams DEFAULT_LAYOUT_PARAMS
			= new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	
	private Logger logger = LoggerFactory.getLogger("StaggeredGridAdapterView");
	private StaggeredGridAdapter adapter;
	/**
	 * Must be assigned before the first layout: onLayout reads its measured height and fillViews
	 * its scroll offset, with no null check.
	 */
	public ScrollView scrollView;
	private ViewRecycler recycleBin = new QueueViewRecycler();
	private DataSetObserver dataObserver = new AdapterDataObserver();
	private int columnCount = 3;
	private Drawable separatorDrawable;
	private int verticalSpace = 0;
	private int horizontalSpace = 0;
	/**
	 * Set when the adapter, its data or the column count changes, and cleared only in onMeasure
	 * after layoutColumns has rebuilt the geometry; while it is set, onLayout asks for another
	 * layout and refresh does nothing.
	 */
	private boolean dataChanged = false;
    /**
     * Set by onInvalidated while a rebuild is pending, so that the next fill in onLayout rebinds
     * the views of every visible cell.
     */
    private boolean invalidated = false;
	private int measuredWidth = 0;
	/**
	 * The scroll view's measured height, refreshed on each onLayout; a change triggers a refill.
	 */
	private int viewportHeight = 0;
	private int columnWidth = 0;
	/**
	 * Length always equals columnCount; readAttributes and setColumns recreate the array together
	 * with the count.
	 */
	private ColumnState[] columns;
	private ItemClickListener itemClickListener = new ItemClickListener();
	private ItemLongClickListener itemLongClickListener = new ItemLongClickListener();
	//gc
	private Handler handler = new GcHandler();
	/**
	 * Written by refresh and read by GcHandler to delay garbage collection until scrolling has
	 * paused.
	 */
	private long lastScrollTime = 0;
	private boolean gcScheduled = false;
	/**
	 * Counts views that the adapter created instead of reusing; it is reset by clearColumns and
	 * used only for logging.
	 */
	private int viewCount = 0;
	
	//位置是否已按当前数据填充
	public boolean positionsValid = false;

	private Rect tempRect = new Rect();

	public StaggeredGridAdapterView(Context context, AttributeSet attrs) {
		super(context);
		
		readAttributes(attrs);
	}

	private void readAttributes(AttributeSet attrs) {
		final TypedArray a = getContext().obtainStyledAttributes(
				attrs, R.styleable.fenvolin_StaggeredGridAdapterView);
		
		//列数
		columnCount = a.getInt(R.styleable.fenvolin_StaggeredGridAdapterView_columns, 3);
		// At least one column is kept, so the width division and the shortest-column search always
		// have a column to work with.
		if(columnCount < 1) {
			columnCount = 1;
		} 
		//分隔线
		verticalSpace = (int) a.getDimension(R.styleable.fenvolin_StaggeredGridAdapterView_verticalSpace, 0);
		horizontalSpace = (int) a.getDimension(R.styleable.fenvolin_StaggeredGridAdapterView_horizontalSpace, 0);
		if(a.hasValue(R.styleable.fenvolin_StaggeredGridAdapterView_spaceDrawable)) {
			separatorDrawable = a.getDrawable(R.styleable.fenvolin_StaggeredGridAdapterView_spaceDrawable);
		}

		//padding
		int paddingLeft = (int) a.getDimension(R.styleable.fenvolin_StaggeredGridAdapterView__paddingLeft, 0);
		int paddingTop = (int) a.getDimension(R.styleable.fenvolin_StaggeredGridAdapterView__paddingTop, 0);
		int paddingRight = (int) a.getDimension(R.styleable.fenvolin_StaggeredGridAdapterView__paddingRight, 0);
		int paddingBottom = (int) a.getDimension(R.styleable.fenvolin_StaggeredGridAdapterView__paddingBottom, 0);
		// These padding values come from this view's own styleable and replace whatever padding
		// was set before.
		setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		
		//free
		a.recycle();
		
		//columns state
		columns = new ColumnState[columnCount];
		for(int i = 0; i < columnCount; i++) {
			columns[i] = new ColumnState();
		}
	}

	@Override
	public StaggeredGridAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(StaggeredGridAdapter adapter) {
		// Setting the same adapter again returns early, which avoids registering the observer
		// twice.
		if(this.adapter == adapter) {
			return;
		}
		
		//clear
		clearColumns();
		recycleBin.clear();

		//replace and register dataObserver
		StaggeredGridAdapter oldAdapter = this.adapter;
		if(oldAdapter != null) {
			oldAdapter.unregisterDataSetObserver(dataObserver);
		}
		if(adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		
		dataChanged = true;
		positionsValid = false;
		requestLayoutInternal();
	}

	@Override
	public View getSelectedView() {
		//no selection
		return null;
	}

	@Override
	public void setSelection(int position) {
		//do nothing
	}

	public ViewRecycler getRecycleBin() {
		return recycleBin;
	}

	public void setRecycleBin(ViewRecycler recycleBin) {
		this.recycleBin = recycleBin;
	}

	@Override
	public void requestLayout() {
		invalidate();
	}

	private void requestLayoutInternal() {
		super.requestLayout();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int specMode = MeasureSpec.getMode(widthMeasureSpec);
		// Column widths are derived from the width, so only an exact width is accepted; any other
		// mode throws.
		if (specMode != MeasureSpec.EXACTLY) {
			throw new RuntimeException();
		}
		
		//宽度
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if(adapter != null && width > 0) {
			if(dataChanged || measuredWidth != width) {
				//保存宽度
				measuredWidth = width;
				//列宽度
				int paddingWidth = measuredWidth - getPaddingLeft() - getPaddingRight();
                // Example: width 1080, no padding, 3 columns and horizontalSpace 12 give
                // totalSpace 24, availableWidth 1056 and columnWidth 352.
                int totalSpace =(columnCount -1) * horizontalSpace;
                int availableWidth = paddingWidth - totalSpace;
				columnWidth = (int) (availableWidth / (float) columnCount);
				//布局所有列
				layoutColumns(columnWidth);
				//复位
				dataChanged = false;
                positionsValid = false;
			}
		} 
		
		//高度
		int height = adapter == null ? 0 : getColumnBottom();
		
		setMeasuredDimension(width, height + getPaddingBottom());
	}
	
	/**
	 * Returns 0 when every column is empty.
	 */
	private int getColumnBottom() {
		int bottom = 0;
		for(int i = 0; i < columnCount; i++) {
			List<CellItem> items = columns[i].items;
			
			int length = items.size();
			if(length > 0) {
				int columnBottom =  items.get(length - 1).bottom;
				if(columnBottom > bottom) {
					bottom = columnBottom;
				}
			}
		}
		
		return bottom;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		//如果数据已经改变，直接重新请求布局
		if(dataChanged) {
			requestLayoutInternal();
			return;
		}
		
		//视图大小已经改变，则重新填充
		int oldHeight = viewportHeight;
		viewportHeight = scrollView.getMeasuredHeight();
		
		if(adapter != null) {
			// Views are filled here only after a geometry rebuild or a viewport height change;
			// plain scrolling has to go through refresh.
			if(!positionsValid || oldHeight != viewportHeight) {
				boolean enable = adapter.isLoadEnabled();
				adapter.setLoadEnabled(false);
				fillViews(invalidated, false);
			    invalidated = false;
				adapter.setLoadEnabled(enable);
				
				positionsValid = true;
			}
		}
		
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Clears views while the old columnCount still indexes the old array, then builds empty states
	 * and forces a rebuild.
	 */
	public void setColumns(int count) {
		//clear
		clearColumns();

		columnCount = count;

		columns = new ColumnState[columnCount];
		for(int i = 0; i < columnCount; i++) {
			columns[i] = new ColumnState();
		}

		dataChanged = true;
		positionsValid = false;
		requestLayoutInternal();
	}

	public int getColumns() {
		return this.columnCount;
	}

	/**
	 * Only stores the value; it is used by the next layoutColumns and by dispatchDraw.
	 */
	public void setVerSpace(int space) {
		verticalSpace = space;
	}

	public int getVerSapce() {
		return verticalSpace;
	}

	public void setHorSpace(int space) {
		horizontalSpace = space;
	}

	public int getHorSpace() {
		return horizontalSpace;
	}

	/**
	 * Detaches and recycles every bound view, and resets each column to having no visible range.
	 */
	private void clearColumns() {
		if(adapter == null) {
			return;
		}
		
		for(int i = 0; i < columnCount; i++) {
			ColumnState column = columns[i];
			for(CellItem item : column.items) {
				if(item.view != null) {
					removeViewInLayout(item.view);
					recycleBin.recycle(item.view);
					item.view = null;
				}
			}
			column.items.clear();
			column.firstIndex = -1;
			column.lastIndex = -1;
		}
		
		viewCount = 0;
	}
	
	/**
	 * Reuses CellItem objects by their index within each column, so a cell whose position and key
	 * are unchanged keeps its bound view across rebuilds.
	 */
	private int layoutColumns(int columnWidth) {
		int[] columnTops = new int[columnCount];
		int[] columnPositions = new int[columnCount];
		int bottom = 0;
		Arrays.fill(columnTops, getPaddingTop());
		Arrays.fill(columnPositions, 0);
		
		for(int i = 0; i < adapter.getCount(); i++) {
			//measure item
			final int itemHeight = adapter.getItemHeight(i, columnWidth);
			
			//select shortest column
			int itemTop = Integer.MAX_VALUE;
			int selectedColumn = -1;
			for(int j = 0; j < columnCount; j++) {
				if(columnTops[j] < itemTop) {
					itemTop = columnTops[j];
					selectedColumn = j;
				}
			}
			//第一行之后的项加上垂直间距
			if(i >= columnCount) {
				itemTop += verticalSpace;
			}
			
			//layout item cell
			ColumnState column = columns[selectedColumn];
			int columnPosition = columnPositions[selectedColumn];
			final String key = adapter.getItemKey(i);
			if(column.items.size() > columnPosition) {
				CellItem item = column.items.get(columnPosition);
				
				//position not match,then recycle old view
				if(item.view != null && (item.position != i || !TextUtils.equals(item.key, key))) {
					removeViewInLayout(item.view);
					recycleBin.recycle(item.view);
					item.view = null;
				}
			} else {
				CellItem item = new CellItem();
				column.items.add(item);
			}
			CellItem cell = column.items.get(columnPosition);
			// Stores the index within the column's list, not the column number.
			cell.column = columnPosition;
			cell.top = itemTop;
			cell.bottom = itemTop + itemHeight;
			cell.height = itemHeight;
			cell.itemId = adapter.getItemId(i);
			cell.position = i;
			cell.key = key;

			//adjust param
			columnPositions[selectedColumn]++;
			columnTops[selectedColumn] = cell.bottom;
			if(columnTops[selectedColumn] > bottom) {
				bottom = columnTops[selectedColumn];
			}
		}
		
		//recycle other cells
		for(int i = 0; i < columnCount; i++) {
			ColumnState column = columns[i];
			// No increment is needed because remove(j) shifts the next cell into index j.
			for(int j = columnPositions[i]; column.items.size() > j; ) {
				CellItem item = column.items.get(j);
				if(item.view != null) {
					removeViewInLayout(item.view);
					recycleBin.recycle(item.view);
					item.view = null;
				}
				column.items.remove(j);
			}
			
			if(columnPositions[i] == 0) {
				column.firstIndex = -1;
				column.lastIndex = -1;
			} else if(column.lastIndex > columnPositions[i] - 1) {
				column.lastIndex = columnPositions[i] - 1;
				if(column.firstIndex > column.lastIndex) {
					column.firstIndex = column.lastIndex;
				}
			}
		}
		
		// The tallest column bottom after all items are placed.
		return bottom;
	}
	
	/**
	 * 获取可见位置.
	 */
	public List<Integer> getViewPositions() {
		List<Integer> positions = new ArrayList<Integer>();

		// Subtracting getTop turns the scroll offset into this view's own coordinates, so it can
		// be compared with cell tops and bottoms.
		final int scrollY = scrollView.getScrollY() - getTop();
		final int viewHeight = viewportHeight;
		try {
			for(int i = 0; i < columns.length; i++) {
				List<CellItem> items = columns[i].items;
				final int length = items.size();
				if(length > 0) {
					for(CellItem item : items) {
						// Results are grouped by column rather than sorted by position.
						if(item.bottom > scrollY && item.top < scrollY + viewHeight) {
							positions.add(item.position);
						}
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		
		return positions;
	}

	/**
	 * Takes the first cell in each column whose bottom lies below y and returns the position of
	 * the one with the smallest top, or -1 if none; this relies on cells within a column being
	 * ordered by top.
	 */
	public int findPositionBelow(int y) {
		int minY = Integer.MAX_VALUE;
		int minPosition = -1;
		for(int i = 0; i < columnCount; i++) {
			for(CellItem item : columns[i].items) {
				if(item.bottom <= y) {
					continue;
				}

				if(item.top < minY) {
					minY = item.top;
					minPosition = item.position;
				}

				break;
			}
		}

		return minPosition;
	}

	private void refill(boolean rebindView) {
		fillViews(false, rebindView);
	}

	/**
	 * reclaimView rebinds the views of all visible cells; when resume is true the adapter's load
	 * flag is left as it is.
	 */
	private void fillViews(boolean reclaimView, boolean resume) {
		boolean enable = adapter.isLoadEnabled();
		if(!resume) {
			adapter.setLoadEnabled(false);
		}
		//可见区域范围
		final int scrollY = scrollView.getScrollY() - getTop();
		final int viewHeight = viewportHeight;
		final int top = scrollY;
		final int bottom = scrollY + viewHeight;
		
		//循环列
		final int columnWidth = this.columnWidth;
		int itemLeft = getPaddingLeft();
		for(int i = 0; i < columnCount; i++) {
			ColumnState column = columns[i];
			
			final int firstIndex = column.firstIndex;
			final int lastIndex = column.lastIndex;

            final int viewCountBefore = viewCount;

            int newFirstIndex = -1;
            int newLastIndex = -1;

			// With no earlier range, scans from the start and stops at the first cell past the
			// visible run.
			if(firstIndex == -1 || lastIndex == -1) {
                //第一次加载
                for(int j = 0; j < column.items.size(); j++) {
                    final CellItem cell = column.items.get(j);
                    if(cell.bottom > top && cell.top < bottom) {
                        if(newFirstIndex == -1) {
                            newFirstIndex = j;
                        }
                        newLastIndex = j;
                    } else {
                        if(newLastIndex != -1) {
                            break;
                        }
                    }
                }
            } else {
                //先在原可见范围内查找仍可见的项
                for(int j = firstIndex; j <= lastIndex; j++) {
                    final CellItem cell = column.items.get(j);

                    if(cell.bottom > top && cell.top < bottom) {
                        if(newFirstIndex == -1) {
                            newFirstIndex = j;
                        }
                        newLastIndex = j;
                    }
                }

                //如果头部仍可见或无可见项，则向前查找
                if(firstIndex == newFirstIndex || newFirstIndex == -1) {
                    for(int j = firstIndex - 1; j >= 0; j--) {
                        final CellItem cell = column.items.get(j);

                        if(cell.bottom <= top) {
                            break;
                        }
                        if(cell.top >= bottom) {
                            continue;
                        }

                        newFirstIndex = j;
                        if(newLastIndex == -1) {
                            newLastIndex = newFirstIndex;
                        }
                    }
                }

                //如果尾部仍可见或无可见项，则向后查找
                if(lastIndex == newLastIndex || newLastIndex == -1) {
                    //底部View
                    for(int j = lastIndex + 1; j < column.items.size(); j++) {
                        final CellItem cell = column.items.get(j);

                        if(cell.top >= bottom) {
                            break;
                        }
                        if(cell.bottom <= top) {
                            continue;
                        }

                        if(newFirstIndex == -1) {
                            newFirstIndex = j;
                        }
                        newLastIndex = j;
                    }
                }
            }

            //remove old view
            if(firstIndex != -1 && lastIndex != -1) {
                if(newFirstIndex != -1 && newLastIndex != -1) {
                    if(firstIndex < newFirstIndex) {
                        removeViewRange(firstIndex, newFirstIndex - 1, column);
                    }
                    if(lastIndex > newLastIndex) {
                        removeViewRange(newLastIndex + 1, lastIndex, column);
                    }
                } else {
                    removeViewRange(firstIndex, lastIndex, column);
                }
            }

			//add in
			if(newFirstIndex != -1 && newLastIndex != -1) {
				for(int j = newFirstIndex; j <= newLastIndex; j++) {
					CellItem cell = column.items.get(j);
					//do add in
					if(reclaimView || cell.view == null) {
						cell.view = obtainView(cell.position, cell.view, cell);
					}
					layoutChild(cell.view, cell, columnWidth, itemLeft);
				}
			} else if(newFirstIndex != -1 || newLastIndex != -1) {
				logger.e("fill error,f:" + newFirstIndex + ",l:" + newLastIndex + ",s:" + firstIndex + ",e:" + lastIndex);
			}

            //重新赋值
            column.firstIndex = newFirstIndex;
            column.lastIndex = newLastIndex;

            if(viewCountBefore != viewCount) {
                logger.d("added new view,i:" + i + ",f:" + newFirstIndex + ",l:" + newLastIndex + ",s:" + firstIndex + ",e:" + lastIndex);
            }

			//adjust offset
			itemLeft += columnWidth + horizontalSpace;
		}

		if(!resume) {
			adapter.setLoadEnabled(enable);
		}
		invalidate();
	}

	/**
	 * Both first and last are inclusive.
	 */
	private void removeViewRange(int first, int last, ColumnState column) {
		for(int j = first; j <= last; j++) {
			CellItem cell = column.items.get(j);

			View view = cell.view;
			if(view != null) {
				removeViewInLayout(view);

				recycleBin.recycle(view);
				cell.view = null;
			}
		}
	}
	
	/**
	 * 重新布局View
	 */
	private void layoutChild(View child, CellItem cell, int itemWidth, int itemLeft) {
		
		//布局View
		child.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(cell.height, MeasureSpec.EXACTLY));
		child.layout(itemLeft, cell.top, itemLeft + itemWidth, cell.bottom);
		
	}
	
	/**
	 * Reuses the given view after detaching it, so it can be added again, or takes one from the
	 * recycler, which may be null; if the adapter returns a different view, the old one goes back
	 * to the bin and viewCount grows.
	 */
	private View obtainView(int position, View reclaimView, CellItem cell) {
		View oldView = reclaimView;
		if(oldView == null) {
			oldView = recycleBin.obtain();
		} else {
			removeViewInLayout(oldView);
		}
		
		View newView = adapter.getView(position, oldView, this);
		if(newView != oldView) {
			//回收
			if(oldView != null) {
				recycleBin.recycle(oldView);
			}
			viewCount++;
			logger.d("view count:" + viewCount);
		}
		
		//点击事件
		newView.setOnClickListener(itemClickListener);
		newView.setOnLongClickListener(itemLongClickListener);
		// The tag links the view back to its cell so the click listeners can report position and
		// id.
		newView.setTag(R.id.tag_photowall_item, cell);
		
		//addInLayout
		addViewInLayout(newView, 0, DEFAULT_LAYOUT_PARAMS);
		
		return newView;
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
		//分隔线
		if(separatorDrawable != null) {
			int length = columnCount;
			float dividerLeft = getPaddingLeft();
			for(int i = 0; i < length; i++) {
				ColumnState column = columns[i];
				int totalCount = column.items.size();
				// Clamps an empty range of -1 to index 0, and the end to the last cell.
				int firstIndex = Math.max(column.firstIndex, 0);
				int lastIndex = Math.min(column.lastIndex, totalCount - 1);
				
				//horizontal
				if(verticalSpace > 0 && totalCount > 0) {
					for(int j = firstIndex; j <= lastIndex; j++) {
						CellItem cell = column.items.get(j);
						tempRect.set((int) dividerLeft, cell.bottom, (int) (dividerLeft + columnWidth), cell.bottom + verticalSpace);
						separatorDrawable.setBounds(tempRect);
						canvas.save();
						canvas.clipRect(tempRect);
						separatorDrawable.draw(canvas);
						canvas.restore();
					}
				}
				//vertical
				if(horizontalSpace > 0 && i < length - 1) {
					tempRect.set((int) (dividerLeft + columnWidth), 0, (int) (dividerLeft + columnWidth + horizontalSpace), getHeight());
					separatorDrawable.setBounds(tempRect);
					canvas.save();
					canvas.clipRect(tempRect);
					separatorDrawable.draw(canvas);
					canvas.restore();
				}
				
				dividerLeft += columnWidth + horizontalSpace;
			}
		}
	}

	/**
	 * Updates the visible range for the current scroll position, binding only cells that newly
	 * became visible and leaving the adapter's load flag untouched; it is skipped while a rebuild
	 * is pending.
	 */
	public void refresh() {
		if(adapter != null) {
			if(!dataChanged) {
				refill(true);

				lastScrollTime = System.currentTimeMillis();
			}
		}
	}

	/**
	 * firstIndex and lastIndex mark the inclusive range of cells that have attached views, or -1
	 * when there are none.
	 */
	private static class ColumnState {
		private int firstIndex = -1;
		private int lastIndex = -1;
		private List<CellItem> items = new ArrayList<CellItem>();
	}
	
	/**
	 * Cell定义
	 */
	private static class CellItem {
		private int column;
		private int position;
		private long itemId;
		private String key;
		private int top;
		private int bottom;
		private int height;
		private View view;
	}
	
	/**
	 * 回收View
	 */
	public interface ViewRecycler {
		
		/**
		 * 回收View.
		 */
		void recycle(View view);
		
		/**
		 * 获取一个废弃的View.
		 */
		View obtain();
		
		/**
		 * 清空回收的View.
		 */
		void clear();
		
	}
	
	/**
	 * A FIFO queue; the current adapter is told about each recycled view, and obtain returns null
	 * once the queue is empty.
	 */
	private class QueueViewRecycler implements ViewRecycler {
		private Queue<View> views = new LinkedList<View>();

		@Override
		public void recycle(View view) {
			if(adapter != null) {
				adapter.onViewRecycled(view);
			}
			views.offer(view);
		}

		@Override
		public View obtain() {
            return views.poll();
		}

		@Override
		public void clear() {
			views.clear();
		}

	}
	
	private class ItemClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The tag set in obtainView supplies the cell, so this assumes the view was bound by
			// this class.
			CellItem cell = (CellItem) v.getTag(R.id.tag_photowall_item);
			performItemClick(v, cell.position, cell.itemId);
		}
		
	}

	private class ItemLongClickListener implements OnLongClickListener {

		@Override
		public boolean onLongClick(View v) {
			boolean handled = false;
			final OnItemLongClickListener listener = getOnItemLongClickListener();
			if (listener != null) {
				CellItem cell = (CellItem) v.getTag(R.id.tag_photowall_item);
				handled = listener.onItemLongClick(StaggeredGridAdapterView.this, v, cell.position, cell.itemId);
			}
			return handled;
		}
		
	}
	
	private class AdapterDataObserver extends DataSetObserver {

		@Override
		public void onChanged() {
			dataChanged = true;
			positionsValid = false;
			requestLayoutInternal();
		}

		@Override
		public void onInvalidated() {
            if(!dataChanged) {
                //直接刷新View
                fillViews(true, false);
            } else {
                //正在布局中，等待布局结束
                invalidated = true;
            }
            invalidate();
		}

	}
	
	/**
	 * Message 1 runs System.gc only after more than 100 ms have passed since lastScrollTime;
	 * otherwise it posts itself again 100 ms later.
	 */
	private class GcHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1) {
				long ago = System.currentTimeMillis() - lastScrollTime;
				if(ago > 100) {
					gcScheduled = false;
					System.gc();
				} else {
					sendEmptyMessageDelayed(1, 100);
				}
			}
		}
	}
}
