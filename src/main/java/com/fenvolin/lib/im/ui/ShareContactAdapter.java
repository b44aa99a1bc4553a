/*
 * Backs a list of conversations to share to, one row per conversation, built from a layout holding
 * a name, a temporary-contact marker and an avatar area. resetData copies a caller's list into the
 * adapter's own list and redraws; getView then inflates or reuses a row and hands it to
 * bindViewHolder. For single chats the avatar is an image view from IMLoadImageUtil, loaded by URL
 * or by a wrapped drawable id. For group chats it is a GroupHeaderView filled from the group's
 * portrait list.
 */
package com.fenvolin.lib.im.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.lib.im.IMConstants;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.group.IMChatGroupInfo;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.ui.costomview.GroupHeaderView;

import java.util.ArrayList;
import java.util.List;

public class ShareContactAdapter extends BaseAdapter {
	
	/**
	 * Tag key under which each avatar view stores the URL it last loaded, so a recycled row can
	 * tell whether a new load is needed.
	 */
	private static final int IMAGE_VIEW_KEY = R.string.image_view_key;
	private List<IMConversation> mData;
	private Context mContext;
	private LayoutInflater mInflater;
	
	public ShareContactAdapter(Context context) {
		mContext = context;
		mData = new ArrayList<IMConversation>();
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Copies the entries into the adapter's own list, so later changes to the caller's list do not
	 * reach the rows. A null argument leaves the list empty.
	 */
	public void resetData(List<IMConversation> data){
		mData.clear();
		if(data != null) {
			mData.addAll(data);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the live internal list, not a copy: edits to it show up only after
	 * notifyDataSetChanged.
	 */
	public List<IMConversation> getAllData() {
	    return mData;
	}
	
	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public IMConversation getItem(int position) {
		return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IMConversation conversation = mData.get(position);
		ViewHolder viewHolder = null;
		if(convertView == null) {
		    convertView = mInflater.inflate(R.layout.lib_im_share_item, null);
		    viewHolder = createCommonViewHolder(convertView);
		    convertView.setTag(viewHolder);
		} else {
		    viewHolder = (ViewHolder) convertView.getTag();
		}
		bindViewHolder(viewHolder, conversation, convertView);
		return convertView;
	}
	
	/**
	 * The avatar image view is created in code and added to imageRL at full size, once per row
	 * view, so reuse never stacks more than one image view in a row.
	 */
	private ViewHolder createCommonViewHolder(View convertView) {
	    ViewHolder viewHolder = new ViewHolder();
        viewHolder.imageRL = (RelativeLayout) convertView.findViewById(R.id.share_contact_img);
        viewHolder.groupHeaderIV = (GroupHeaderView) convertView.findViewById(R.id.share_group_iv);
        viewHolder.nameTV = (TextView) convertView.findViewById(R.id.share_contact_name);
        viewHolder.jumpIV = (ImageView) convertView.findViewById(R.id.share_ontact_jumpimg);

        viewHolder.imageIV = IMLoadImageUtil.getImageLoader().createImageView(mContext);
        viewHolder.imageIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        viewHolder.imageRL.addView(viewHolder.imageIV, params);
        return viewHolder;
	}
	
	private void bindViewHolder(ViewHolder holder, IMConversation conversation, View convertView) {
        // Both branches set a background, so a reused row never keeps the pinned look of the
        // conversation it showed before.
        if (conversation.mRecentContact.mTopStatus == 1) {
            convertView.setBackgroundResource(R.drawable.lib_im_recent_top_item_selector);
        } else {
            convertView.setBackgroundResource(R.drawable.lib_im_item_selector);
        }
        
        holder.nameTV.setText(conversation.mParticipant.getName());
        if (conversation.isTempConversation()) {
            holder.jumpIV.setVisibility(View.VISIBLE);
        } else {
            holder.jumpIV.setVisibility(View.GONE);
        }

        // chat type 0: single chat, 1: group chat
        if (conversation.mChatType == 0) {
            holder.imageIV.setVisibility(View.VISIBLE);
            holder.groupHeaderIV.setVisibility(View.GONE);
            ImageOptions.Builder builder = new ImageOptions.Builder();
            // Measuring imageRL with UNSPECIFIED specs gives its natural width before layout, and
            // that width becomes both sides of the square avatar request.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            holder.imageRL.measure(widthMeasureSpec, heightMeasureSpec);
            int size = holder.imageRL.getMeasuredWidth();
            builder.setWidth(size).setHeight(size);
            
            if (!TextUtils.isEmpty(conversation.mParticipant.mHeadUrl)) {
                builder.setAnimated(true).setPlaceholderColor(R.drawable.lib_im_default_contact_icon);
                if (conversation.mChatType == 1) {
                    builder.setPlaceholderColor(R.drawable.lib_im_group_head_icon);
                }
                builder.setUrl(conversation.mParticipant.mHeadUrl);
            } else {
                int iconId = R.drawable.lib_im_default_contact_icon;
                // 100 is the system notification contact
                if (IMConstants.SYSTEM_UID == conversation.mParticipant.mId) {
                    iconId = R.drawable.lib_im_system_notification_icon;
                }
                
                if (conversation.mChatType == 1) {
                    iconId = R.drawable.lib_im_group_head_icon;
                }
                
                // With no head URL, the drawable id is wrapped into a URL by the loader's scheme,
                // so local icons go through the same loading path and tag check as remote ones.
                builder.setAnimated(true).setUrl(IMLoadImageUtil.getScheme().wrap(String.valueOf(iconId), 
                        6)).setPlaceholderColor(R.drawable.lib_im_default_contact_icon);
            }
            
            ImageOptions options = builder.build();
            // Skips the load when the view already holds this URL, so scrolling back to a row does
            // not reload its avatar.
            if (!options.getUrl().equals(holder.imageIV.getTag(IMAGE_VIEW_KEY))) {
                holder.imageIV.setTag(IMAGE_VIEW_KEY, options.getUrl());
                IMLoadImageUtil.getImageLoader().loadImage(holder.imageIV, options, null);
            }
        } else {
            holder.imageIV.setVisibility(View.GONE);
            holder.groupHeaderIV.setVisibility(View.VISIBLE);
            // If the participant is not an IMChatGroupInfo, setImage is not called and the header
            // keeps whatever portraits it last showed.
            if(conversation.mParticipant instanceof IMChatGroupInfo){
                IMChatGroupInfo cg = (IMChatGroupInfo) conversation.mParticipant;
                holder.groupHeaderIV.setImage(cg.getPortraitList());
            }
        }		
	}
	
	/**
	 * Caches the row's child views; imageIV is the code-created avatar rather than one found in
	 * the layout.
	 */
	private static class ViewHolder {
	    RelativeLayout imageRL;
	    GroupHeaderView groupHeaderIV;
	    TextView nameTV;
	    ImageView imageIV;
	    ImageView jumpIV;
	}
	
}
