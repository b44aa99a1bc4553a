/*
 * Drives a recent-contact list view through a BaseAdapter. mData holds the message conversations
 * from mMessageData followed by the footer conversations from mFooterData, and each reset method
 * rebuilds it on the main thread. Calls to the reset methods and to notifyDataSetChanged from
 * other threads repost themselves there. Each row's view type and view come from the contact proxy
 * that ExtensionConfigManager returns for the participant's contact type.
 */
package com.fenvolin.lib.im.ui;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMGUFConversation;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.AbsContactItemViewProxy;
import com.fenvolin.lib.im.extension.ExtensionConfigManager;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.common.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

class RecentContactAdapterOld extends BaseAdapter {

    private List<IMConversation> mData = new ArrayList<>();
    private List<IMConversation> mMessageData = new ArrayList<>();
    private List<IMGUFConversation> mFooterData = new ArrayList<>();
    private Context mContext;
    private int maxAddTypeCount = 100;

    public RecentContactAdapterOld(Context context, List<IMConversation> mData) {
        this.mContext = context;
        // Keeps the caller's list itself, so the resets clear and refill that list object.
        this.mMessageData = mData;
        if (null != mMessageData) {
            this.mData.addAll(mMessageData);
        }
    }

    public void resetData(final List<IMConversation> data) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ThreadUtil.runOnUiThread(() -> resetData(data));
            return;
        }
        mData.clear();
        mMessageData.clear();
        if (null != data && !data.isEmpty()) {
            mMessageData.addAll(data);
            mData.addAll(mMessageData);
        }
        // Footer entries, if any, always follow the messages.
        if (mFooterData != null && !mFooterData.isEmpty()) {
            mData.addAll(mFooterData);
        }
        notifyDataSetChanged();
    }

    public void resetFoldData(final List<IMConversation> data) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ThreadUtil.runOnUiThread(() -> resetFoldData(data));
            return;
        }
        mData.clear();
        // Emptying the footer first means only the given messages remain after this reset.
        mFooterData.clear();
        mMessageData.clear();
        if (null != data && !data.isEmpty()) {
            mMessageData.addAll(data);
            mData.addAll(mMessageData);
        }
        if (mFooterData != null && !mFooterData.isEmpty()) {
            mData.addAll(mFooterData);
        }
        notifyDataSetChanged();
    }

    public void resetFooterData(final List<IMGUFConversation> footerData) {
        // A null list is ignored, while an empty one clears the footer.
        if (null == footerData) return;
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ThreadUtil.runOnUiThread(() -> resetFooterData(footerData));
            return;
        }
        mData.clear();
        mFooterData.clear();
        if (mMessageData != null && !mMessageData.isEmpty()) {
            mData.addAll(mMessageData);
        }
        if (null != footerData && !footerData.isEmpty()) {
            mFooterData.addAll(footerData);
            mData.addAll(mFooterData);
        }
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Reposts calls made off the main thread so the list is only told to refresh on the main
        // thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ThreadUtil.runOnUiThread(() -> notifyDataSetChanged());
            return;
        }
        super.notifyDataSetChanged();
    }

    public void clearFooterData() {
        if(mFooterData != null){
            mFooterData.clear();
            // A copy is passed because resetData clears mMessageData before it copies from its
            // argument.
            resetData(new ArrayList<>(mMessageData));
        }
    }

    public List<IMConversation> getAllMessageData() {
        return mMessageData;
    }

    @Override
    public int getCount() {
        return null == mData ? 0 : mData.size();
    }

    @Override
    public IMConversation getItem(int position) {
        // Returns null past the end instead of throwing.
        return (null == mData || mData.size() <= position) ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        int contactViewTypeCount = ExtensionConfigManager.getInstance().getContactViewTypeCount();
        // With no registered contact view types, 100 is used instead; then 2 is added, so 0
        // registered types gives 102 and 7 gives 9.
        if (contactViewTypeCount == 0) {
            contactViewTypeCount = maxAddTypeCount;
        }
        return contactViewTypeCount + 2;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        IMConversation conversation = mData.get(position);
        int contactType = conversation.mParticipant.getContactType();
        // A NullPointerException during the lookup is logged, and the row falls back to view type
        // 0.
        try {
            type = ExtensionConfigManager.getInstance().getContactItemViewType(contactType);
        } catch (NullPointerException e) {
            Logger2.error("getItemViewType null", e);
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IMConversation conversation = mData.get(position);
        IMContact participant = conversation.mParticipant;
        AbsContactItemViewProxy contactShow = ExtensionConfigManager.getInstance().getContactShow(
                participant.getContactType());
        if (convertView == null) {
            convertView = contactShow.newView(mContext, parent);
        }
        // A recycled view from another proxy can make bind throw ClassCastException; the row is
        // then rebuilt and bound again, and both paths tag the view with the proxy.
        try {
            contactShow.bindView(mContext, conversation, convertView);
            convertView.setTag(R.id.im_id_contact_view, contactShow);
        } catch (ClassCastException e) {
            convertView = contactShow.newView(mContext, parent);
            contactShow.bindView(mContext, conversation, convertView);
            convertView.setTag(R.id.im_id_contact_view, contactShow);
        }
        return convertView;
    }

}
