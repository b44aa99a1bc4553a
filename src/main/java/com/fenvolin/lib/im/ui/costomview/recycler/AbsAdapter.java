/*
 * Builds RecyclerView rows from header holders, then the data list, then footer holders.
 * getItemViewType encodes headers and footers as negative types, and onCreateViewHolder decodes
 * them back to list indexes. Data rows are created by reflection from the class the
 * ViewHolderCreator gives for a type. Clicks, long clicks and holder messages recompute the data
 * index when they fire and drop any event whose index falls outside the list.
 */
package com.fenvolin.lib.im.ui.costomview.recycler;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.ui.costomview.recycler.holders.AttachmentViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 通用适配器：行由 ViewHolderCreator 给出的 ItemViewHolder 类创建，
 * 数据列表由调用方持有，改动后 notifyDataSetChanged 即可；可加头部与尾部
 */
public class AbsAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Header i gets TYPE_HEADER_BASE - i and footer j gets TYPE_FOOTER_BASE - j, so the creator's
	 * own types must stay above TYPE_HEADER_BASE to be read as data rows.
	 */
	private static final int TYPE_HEADER_BASE = -10000;
	private static final int TYPE_FOOTER_BASE = -20000;

	/**
	 * 行内事件（ItemViewHolder.sendMessage）的处理者
	 */
	public interface MessageHandler<T> {
		void handlerMessage(String what, int position, T data, Bundle bundle);
	}

	/**
	 * 行点击，返回是否已处理
	 */
	public interface OnItemClickListener<T> {
		boolean onItemClick(int position, T data);
	}

	/**
	 * 行长按，返回是否已处理
	 */
	public interface OnItemLongClickListener<T> {
		boolean onItemLongClick(int position, T data);
	}

	/**
	 * 以 onMessage 接收行内事件的 MessageHandler
	 */
	public abstract class OnItemMessageHandler implements MessageHandler<T> {
		@Override
		public void handlerMessage(String what, int position, T data, Bundle bundle) {
			onMessage(what, position, data, bundle);
		}

		public abstract void onMessage(String what, int position, T data, Bundle bundle);
	}

	/**
	 * 头部与尾部
	 */
	public static class Attachment {
		private final List<AttachmentViewHolder> mHeaders = new ArrayList<>();
		private final List<AttachmentViewHolder> mFooters = new ArrayList<>();
		/**
		 * Set by the owning adapter's constructor, so adding or removing a header or footer
		 * refreshes the whole list.
		 */
		private RecyclerView.Adapter<?> mAdapter;

		public void addHeader(AttachmentViewHolder holder) {
			mHeaders.add(holder);
			notifyChanged();
		}

		public void addFooter(AttachmentViewHolder holder) {
			mFooters.add(holder);
			notifyChanged();
		}

		public void removeHeader(AttachmentViewHolder holder) {
			mHeaders.remove(holder);
			notifyChanged();
		}

		public void removeFooter(AttachmentViewHolder holder) {
			mFooters.remove(holder);
			notifyChanged();
		}

		public int getHeaderCount() {
			return mHeaders.size();
		}

		public int getFooterCount() {
			return mFooters.size();
		}

		private void notifyChanged() {
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	protected Context mContext;
	protected List<T> mDataList;
	protected ViewHolderCreator<T> mViewHolderCreator;
	protected MessageHandler<T> mMessageHandler;
	protected OnItemClickListener<T> mOnItemClickListener;
	protected OnItemLongClickListener<T> mOnItemLongClickListener;
	private final Attachment mAttachment = new Attachment();

	public AbsAdapter(Context context, ViewHolderCreator<T> creator, List<T> dataList) {
		mContext = context;
		mViewHolderCreator = creator;
		// The caller's list is kept by reference, and a null list is replaced by an empty one so
		// the counts can always be read.
		mDataList = dataList != null ? dataList : new ArrayList<T>();
		mAttachment.mAdapter = this;
	}

	public Attachment getAttachment() {
		return mAttachment;
	}

	public void setOnItemClickListener(OnItemClickListener<T> listener) {
		mOnItemClickListener = listener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
		mOnItemLongClickListener = listener;
	}

	public List<T> getDataList() {
		return mDataList;
	}

	public int getDataCount() {
		return mDataList.size();
	}

	public T getData(int position) {
		if (position < 0 || position >= mDataList.size()) {
			return null;
		}
		return mDataList.get(position);
	}

	@Override
	public int getItemCount() {
		return mAttachment.getHeaderCount() + getDataCount() + mAttachment.getFooterCount();
	}

	@Override
	public int getItemViewType(int position) {
		// Example: with 2 headers, 3 data items and 1 footer there are 6 positions; position 1
		// gives -10001 (header 1), position 4 is data index 2, and position 5 gives -20000 (footer
		// 0).
		int headers = mAttachment.getHeaderCount();
		if (position < headers) {
			return TYPE_HEADER_BASE - position;
		}
		int dataPos = position - headers;
		if (dataPos >= getDataCount()) {
			return TYPE_FOOTER_BASE - (dataPos - getDataCount());
		}
		return mViewHolderCreator.getItemViewType(dataPos, mDataList.get(dataPos));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Footer types are checked first because every footer type is also below TYPE_HEADER_BASE.
		// The stored attachment holder itself is returned, not a new one.
		if (viewType <= TYPE_FOOTER_BASE) {
			return mAttachment.mFooters.get(TYPE_FOOTER_BASE - viewType);
		}
		if (viewType <= TYPE_HEADER_BASE) {
			return mAttachment.mHeaders.get(TYPE_HEADER_BASE - viewType);
		}
		Class<? extends ItemViewHolder<T>> holderClass = mViewHolderCreator.getItemViewHolder(viewType);
		try {
			// Each holder class from the creator needs a (Context, RecyclerView) constructor, and
			// setAccessible lets a non-public one be used.
			Constructor<? extends ItemViewHolder<T>> constructor = holderClass.getDeclaredConstructor(Context.class, RecyclerView.class);
			constructor.setAccessible(true);
			Context context = mContext != null ? mContext : parent.getContext();
			ItemViewHolder<T> holder = constructor.newInstance(context, (RecyclerView) parent);
			holder.setOnHolderMessageListener(new ItemViewHolder.OnHolderMessageListener() {
				@Override
				public void onHolderMessage(ItemViewHolder<?> h, String what, Bundle data) {
					// The adapter position is read when the message fires and shifted past the
					// headers. A holder no longer in the adapter gets a negative index, so its
					// message is dropped.
					int pos = h.getAdapterPosition() - mAttachment.getHeaderCount();
					if (mMessageHandler != null && pos >= 0 && pos < getDataCount()) {
						mMessageHandler.handlerMessage(what, pos, mDataList.get(pos), data);
					}
				}
			});
			// The holder gets the same list object the adapter uses, so later changes to it are
			// visible there.
			holder.setDataSet(mDataList);
			holder.performViewCreated();
			return holder;
		} catch (Exception e) {
			throw new IllegalStateException("cannot create " + holderClass, e);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		final int headers = mAttachment.getHeaderCount();
		if (holder instanceof AttachmentViewHolder) {
			final AttachmentViewHolder attachment = (AttachmentViewHolder) holder;
			// An attachment's index is its place among the headers or among the footers; with 2
			// headers and 3 data items, position 5 is footer 0.
			final int index = position < headers ? position : position - headers - getDataCount();
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					attachment.onItemClick(index);
				}
			});
			return;
		}
		final int dataPos = position - headers;
		final T data = mDataList.get(dataPos);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index is recomputed on click rather than reusing dataPos, since items may
				// have moved after binding.
				int pos = holder.getAdapterPosition() - headers;
				if (mOnItemClickListener != null && pos >= 0 && pos < getDataCount()) {
					mOnItemClickListener.onItemClick(pos, mDataList.get(pos));
				}
			}
		});
		// The long-click listener is installed only when one is registered, and its result decides
		// whether the long press is consumed.
		if (mOnItemLongClickListener != null) {
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					int pos = holder.getAdapterPosition() - headers;
					return pos >= 0 && pos < getDataCount() && mOnItemLongClickListener.onItemLongClick(pos, mDataList.get(pos));
				}
			});
		}
		((ItemViewHolder<T>) holder).performBind(dataPos, data);
	}
}
