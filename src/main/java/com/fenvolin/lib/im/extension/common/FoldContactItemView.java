package com.fenvolin.lib.im.extension.common;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.AbsContactItemViewProxy;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.AppUtils;

/**
 * Row that stands in for folded contacts. Clicking it asks, via broadcast, for the full contact
 * list.
 */
public class FoldContactItemView extends AbsContactItemViewProxy {
	private static class ViewHolder{
		public TextView foldContactView;
	}

	@Override
	protected void handleContact(Context context, Object o, IMConversation conversation) {
		ViewHolder holder = (ViewHolder)o;
		String text = "加载全部联系人";
		if(conversation.getUnreadCount() > 0){
			// Counts above 99 are capped. For example, 150 unread shows "加载全部联系人 (99+条未读）". With
			// no unread messages, the plain label is shown.
			text = String.format("加载全部联系人 (%s条未读）", conversation.getUnreadCount() > 99 ? "99+" : conversation.getUnreadCount());
		}
		text += "";
		holder.foldContactView.setText(text);
	}

	@Override
	public View CreateView(Context context,ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		return inflater.inflate(R.layout.lib_im_contact_item_fold, null);
	}

	@Override
	protected Object bindViewHolder(Context context,View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.foldContactView = (TextView)convertView.findViewById(R.id.lib_im_text_recent_contact_fold);
		return holder;
	}

	@Override
	public void onItemClick(Context context, IMConversation conversation) {
		// With a null context, nothing is reported and no broadcast is sent.
		if(context != null){
			IMReportManager.getInstance().simpleReport(IMReportManager.getInstance().getClickEventID(),
					"a68b3f.list.show_all.1",
					IMReportManager.IMReportInnerConstantPage.RECENT_CONTACT_MAIN.getValue()
					);	
			AppUtils.sendBroadcast2(context, new Intent(IMUtils.ActionUtil.getFoldContactLoadAllBroadcastAction(context)));
		}
	}
}
