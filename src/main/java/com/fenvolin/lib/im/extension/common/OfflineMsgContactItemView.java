/*
 * Renders the folder row that gathers customers' offline messages in the contact list and opens
 * the offline message screen when tapped. The host calls CreateView to inflate the row and
 * bindViewHolder to cache its views. It then calls handleContact on each bind, which forwards the
 * holder to handleViewHolder to set the background, title, red dot and avatar. A tap goes through
 * checkCustomOffline, which lets the screen open only while the service account is not offline;
 * otherwise it shows a dialog offering to switch online.
 */
package com.fenvolin.lib.im.extension.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.lib.im.IMChatManager;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.AbsContactItemViewProxy;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.ui.costomview.CustomDialog;
import com.fenvolin.lib.im.ui.subaccount.OfflineMsgActivity;
import com.fenvolin.lib.im.ui.subaccount.OfflineMsgFolderConversation;
import com.fenvolin.lib.im.util.common.ThreadUtil;
import com.fenvolin.lib.im.util.others.ToastUtils;

public class OfflineMsgContactItemView extends AbsContactItemViewProxy {
    /**
     * Resource id used as the tag key on the avatar view, holding the URL last requested so a
     * recycled row is not reloaded.
     */
    private static final int IMAGE_VIEW_KEY = R.string.image_view_key;

    @Override
    public View CreateView(Context context, ViewGroup viewParent) {
        // Inflated without a parent, so the root's XML layout params are not applied here.
        return LayoutInflater.from(context).inflate(R.layout.lib_im_subaccount_offline_msg_contact, null);
    }

    @Override
    public void handleContact(Context context, Object holder, IMConversation convesation) {
        handleViewHolder(context, (ViewHolder) holder, convesation);
    }

    @Override
    public Object bindViewHolder(Context context, View converView) {
        ViewHolder holder = new ViewHolder();
        holder.convertView = converView;
        holder.avatarContainer = (RelativeLayout)converView.findViewById(R.id.im_id_offline_msg_avatar_container);
        // The avatar view comes from the image loader rather than the layout and is added to the
        // container to fill it.
        holder.avatarIV = IMLoadImageUtil.getImageLoader().createImageObject(context);
        holder.avatarIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        holder.avatarContainer.addView(holder.avatarIV, params);

        holder.titleTV = (TextView)converView.findViewById(R.id.im_id_offline_msg_title_tv);
        holder.countTV = (TextView)converView.findViewById(R.id.im_id_offline_msg_count_tv);

        holder.unreadDotIV = (ImageView) converView.findViewById(R.id.im_id_offline_msg_unread_red_dot);
        return holder;
    }


    @Override
    public void onItemClick(Context context, IMConversation convesaion) {
        // When this returns false a dialog is already showing and nothing is opened.
        if (checkCustomOffline(context)){
            Intent i = new Intent(context, OfflineMsgActivity.class);
            context.startActivity(i);
        }
    }


    private void handleViewHolder(Context context, ViewHolder holder, IMConversation convesation) {
        // This class always returns a non-zero drawable, so the top-status branch is only reached
        // when a subclass overrides getBackgroundResource to return 0.
        if (this.getBackgroundResource() != 0) {
            holder.convertView.setBackgroundResource(this.getBackgroundResource());
        } else {
            if (convesation.mRecentContact.mTopStatus == 1) {
                holder.convertView.setBackgroundResource(R.drawable.lib_im_recent_top_item_selector);
            } else {
                holder.convertView.setBackgroundResource(R.drawable.lib_im_item_selector);
            }
        }

        int offlineMsgCnt = 0;

        // The conversation must be an OfflineMsgFolderConversation, or this cast throws
        // ClassCastException.
        offlineMsgCnt = ((OfflineMsgFolderConversation) convesation).getContactCount();
        // A count of 3 shows the title as "Name(3)" with the red dot; zero or less shows the bare
        // name and hides the dot.
        if (offlineMsgCnt > 0) {//顾客有离线过来
            String title = convesation.mParticipant.getName();
            holder.titleTV.setText(title + "(" + offlineMsgCnt + ")");
            holder.unreadDotIV.setVisibility(View.VISIBLE);
        } else {
            holder.titleTV.setText(convesation.mParticipant.getName());
            holder.unreadDotIV.setVisibility(View.GONE);
        }

        holder.countTV.setVisibility(View.GONE);

        ImageOptions request;
        ImageOptions.Builder builder = new ImageOptions.Builder();

        // Measuring with UNSPECIFIED yields the container's natural size before layout, so the
        // width is known on first bind.
        int measure = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        holder.avatarContainer.measure(measure,measure);
        int avatarWidth = holder.avatarContainer.getMeasuredWidth();

        // The request is square, using the measured width for both sides.
        builder.width(avatarWidth).height(avatarWidth);
        if (!TextUtils.isEmpty(convesation.mParticipant.mHeadUrl)) {
            int defaultIconResId = R.drawable.lib_im_offline_msg_avatar;
            builder.placeholder(defaultIconResId);
            request = builder.url(convesation.mParticipant.mHeadUrl).build();
        } else {
            int defaultIconResId = R.drawable.lib_im_offline_msg_avatar;
            // With no head URL, the default drawable's id is wrapped as a loader URL, so the
            // request still has a URL for the tag check below.
            builder.url(IMLoadImageUtil.getScheme().wrap(String.valueOf(defaultIconResId), 6)).placeholder(defaultIconResId);
            request = builder.build();
        }
        // Reloads only when the URL differs from the one last set on this recycled view.
        if (!(request.getUrl()).equals(holder.avatarIV.getTag(IMAGE_VIEW_KEY))) {
            holder.avatarIV.setTag(IMAGE_VIEW_KEY, request.getUrl());
            IMLoadImageUtil.getImageLoader().loadImage(holder.avatarIV, request, null);
        }

    }


    protected int getBackgroundResource() {
        return R.drawable.lib_im_recent_top_item_selector;
    }

    protected static String processCount(int count) {
        if (count > 99) {
            return "99+";
        } else {
            return Integer.toString(count);
        }
    }

    /**
     * Returns true at once unless the service account is offline. Otherwise it shows the dialog
     * and returns false. Confirming asks the server for status 1. Success shows a toast and closes
     * the dialog on the UI thread; failure only shows a toast and leaves the dialog open.
     */
    protected boolean checkCustomOffline(Context context) {
        if (!IMSessionManager.getInstance().isChildCustomServiceOffline()) {
            return true;
        }
        final CustomDialog dialog = new CustomDialog(context);
        dialog.setMessage("目前是离线状态，无法操作，请切换在线状态后重试");
        dialog.setPositiveButton("切换到在线", (dialog1, which) -> IMChatManager.getInstance().setCustomerServiceStatus(1, new NetworkCallbackFactory.AbsRespDefaultCallback() {
            @Override
            public void onSuccess(Object data) {
                ThreadUtil.runOnUiThread(() -> {
                    ToastUtils.show(IMHelper.getInstance().getAppContext(), "操作成功");
                    dialog1.dismiss();
                });
            }

            @Override
            public void onError(int err, String desc) {
                ThreadUtil.runOnUiThread(() -> ToastUtils.show(IMHelper.getInstance().getAppContext(), "操作失败"));
            }
        }));
        dialog.setNegativeButton("取消", (dialog12, which) -> dialog12.dismiss());
        dialog.show();
        return false;
    }


    /**
     * Views found or created once in bindViewHolder and reused on every later bind of the same
     * row.
     */
    private static class ViewHolder {
        public View convertView;
        public RelativeLayout avatarContainer;
        public ImageView avatarIV;
        public TextView titleTV;
        public TextView countTV;
        public ImageView unreadDotIV;
    }
}
