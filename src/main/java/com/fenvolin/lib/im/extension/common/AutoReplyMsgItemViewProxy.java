/*
 * Shows an auto-reply chat message with a welcome text, a clickable list of common questions and
 * up to two recommended products. newView inflates the row and caches its children in a ViewHolder
 * stored as the view tag. bindView reads that tag back, collapses the row unless it is the newest
 * message of show type 1001 in the adapter, then fills the timestamp, the questions and the
 * products. Tapping a question builds a type 1002 message addressed back to the original sender
 * and sends it through the adapter's ChatFragment; tapping a product opens its jump URL. Show and
 * click events are reported through IMReportManager only when the context is an IMActivity.
 */
package com.fenvolin.lib.im.extension.common;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.AbsMsgItemViewProxy;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.request.http.bean.autoreply.AutoReplyRecommend;
import com.fenvolin.lib.im.ui.ChatFragment;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.ui.costomview.IMChatSpannableTextView;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.TimeFormatUtils;
import com.fenvolin.lib.im.util.others.DateCompareUtil;
import com.fenvolin.lib.im.util.others.DensityUtils2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoReplyMsgItemViewProxy extends AbsMsgItemViewProxy {
	
	/**
	 * The adapter is kept by the base class as mAdapter and supplies the message list,
	 * neighbouring items and the ChatFragment.
	 */
	public AutoReplyMsgItemViewProxy(MessageAdapter adapter){
		super(adapter);
	}
	
	@Override
	public View newView(Context context, IMMessage message, ViewGroup parent, int position) {
		View view = LayoutInflater.from(context).inflate(R.layout.lib_im_row_auto_reply, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.timestampTV = (TextView)view.findViewById(R.id.im_id_timestamp);
		viewHolder.welcomeTV = (IMChatSpannableTextView)view.findViewById(R.id.lib_im_row_auto_reply_welcome_tv);
		viewHolder.itemViewGroup = (ViewGroup) view.findViewById(R.id.lib_im_row_auto_reply_item_layout);
		viewHolder.itemGroupHistoryMsgContainer = view.findViewById(R.id.im_id_group_chat_history_read_rly);
		viewHolder.mRecommendLL = view.findViewById(R.id.lib_im_row_auto_reply_recommend_ll);
		viewHolder.mRecommendWelcomeTV = (IMChatSpannableTextView) view.findViewById(R.id.lib_im_row_auto_reply_recommend_welcome_tv);
		viewHolder.mRecommendOneRL = view.findViewById(R.id.im_id_autoreply_recommend_one_rl);
		viewHolder.mRecommendOneContainerRL = (RelativeLayout)view.findViewById(R.id.im_id_autoreply_recommend_one_img_container);
		// Product images are created by the image loader rather than found in the layout, then
		// added to fill their containers, the same way for both slots.
		viewHolder.mRecommendOneIV = IMLoadImageUtil.getImageLoader().createImageView(context);
		viewHolder.mRecommendOneIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
		RelativeLayout.LayoutParams locationParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		viewHolder.mRecommendOneContainerRL.addView(viewHolder.mRecommendOneIV,locationParams);
		viewHolder.mRecommendOneTitleTV = (TextView)view.findViewById(R.id.im_id_autoreply_recommend_one_title_tv);
		viewHolder.mRecommendOnePriceTV = (TextView)view.findViewById(R.id.im_id_autoreply_recommend_one_price_tv);
		viewHolder.mRecommendSplite = view.findViewById(R.id.im_id_autoreply_recommend_splite_view);
		viewHolder.mRecommendTwoRL = view.findViewById(R.id.im_id_autoreply_recommend_two_rl);
		viewHolder.mRecommendTwoContainerRL = (RelativeLayout)view.findViewById(R.id.im_id_autoreply_recommend_two_img_container);
		viewHolder.mRecommendTwoIV = IMLoadImageUtil.getImageLoader().createImageView(context);
		viewHolder.mRecommendTwoIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
		locationParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		viewHolder.mRecommendTwoContainerRL.addView(viewHolder.mRecommendTwoIV,locationParams);
		viewHolder.mRecommendTwoTitleTV = (TextView)view.findViewById(R.id.im_id_autoreply_recommend_two_title_tv);
		viewHolder.mRecommendTwoPriceTV = (TextView)view.findViewById(R.id.im_id_autoreply_recommend_two_price_tv);
		
		
		// bindView and handleRecommend read the holder back from this tag, so it must be set
		// before the view is bound.
		view.setTag(viewHolder);
		return view;
	}

    /**
     * Tag key on each product image view that holds the URL it last loaded.
     */
    private final static int IMAGE_VIEW_KEY = R.string.image_view_key;

	@Override
	public void bindView(Context context, IMMessage message, View convertView, int position) {
		// Any message routed to this proxy must carry CommonQuestionsMsgContent, or the cast
		// fails.
		CommonQuestionsMsgContent.AutoReplyBean bean = ((CommonQuestionsMsgContent) message.mMsgContent).getmAutoReplyBean();
		boolean isLastAutoReplyMsg = false;
		List<IMMessage> messages = mAdapter.getAllMessage();
		// 只显示最后一条自动回复消息
		for(int i = messages.size() - 1; i >= 0; --i){
			IMMessage msg = messages.get(i);
			if(msg.getShowType() == 1001){
				if(message.equals(msg)) {
					isLastAutoReplyMsg = true;
				}
				break;
			}
		}
		// Hidden rows get 0x1 list params so they take almost no space; visible rows must restore
		// full params because a recycled view may have been collapsed earlier.
		if(bean == null || !isLastAutoReplyMsg){
			convertView.setVisibility(View.GONE);
			convertView.setLayoutParams(new AbsListView.LayoutParams(0, 1));
		}else{
			convertView.setVisibility(View.VISIBLE);
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			// The first row always shows its time; later rows hide it when DateCompareUtil finds
			// the time close to the previous item's.
			if(position == 0){
				viewHolder.timestampTV.setText(TimeFormatUtils.formatTime(context, message.mMsgTime));
				viewHolder.timestampTV.setVisibility(View.VISIBLE);
			} else if(position - 1 >= mAdapter.getCount()){
                viewHolder.timestampTV.setText(TimeFormatUtils.formatTime(context, message.mMsgTime));
                viewHolder.timestampTV.setVisibility(View.VISIBLE);
			} else if(DateCompareUtil.isCloseTime(message.mMsgTime, mAdapter.getItem(position - 1).mMsgTime)){
				viewHolder.timestampTV.setVisibility(View.GONE);
			} else {
				viewHolder.timestampTV.setText(TimeFormatUtils.formatTime(context, message.mMsgTime));
				viewHolder.timestampTV.setVisibility(View.VISIBLE);
			}

			viewHolder.welcomeTV.setText(bean.welcomeMessage);
			// LinkMovementMethod makes links inside the welcome text respond to taps.
			viewHolder.welcomeTV.setMovementMethod(LinkMovementMethod.getInstance());
			// Clears the question rows from the previous bind, then adds one row per map entry in
			// the map's iteration order, with the key used as the question id.
			viewHolder.itemViewGroup.removeAllViews();
			for(int id : bean.questions.keySet()){
				View itemView = createItemView(context, id, bean.questions.get(id), message);
				viewHolder.itemViewGroup.addView(itemView);
			}
			handleRecommend(context, message, convertView);
		}
		
	}
	
	/**
	 * A new row is inflated for each question on every bind; question rows are not recycled.
	 */
	private View createItemView(final Context context, final int id, final String question, final IMMessage msg){
		View itemView = LayoutInflater.from(context).inflate(R.layout.lib_im_row_auto_reply_item, null);
		((TextView) itemView.findViewById(R.id.lib_im_row_auto_reply_item_tv)).setText(question);
		bindEvent(context, itemView, id, question, msg);
		return itemView;
	}
	
	private void handleRecommend(final Context context, IMMessage message, View convertView){
		CommonQuestionsMsgContent msgContent = (CommonQuestionsMsgContent)message.mMsgContent;
		ViewHolder viewHolder = (ViewHolder)convertView.getTag();
		String welcome = msgContent.getAtuoReplyRecommendText();
		List<AutoReplyRecommend> productList = msgContent.getAtuoReplyRecommend();
		// The whole section hides only when both the welcome text and the product list are empty;
		// productList must be non-null because its size is read directly.
		if (TextUtils.isEmpty(welcome) && productList.size() == 0) {
			viewHolder.mRecommendLL.setVisibility(View.GONE);
		} else {
			viewHolder.mRecommendLL.setVisibility(View.VISIBLE);
		}
		
		if (TextUtils.isEmpty(welcome)) {
			viewHolder.mRecommendWelcomeTV.setVisibility(View.GONE);
		} else {
			viewHolder.mRecommendWelcomeTV.setVisibility(View.VISIBLE);
			viewHolder.mRecommendWelcomeTV.setText(welcome);
		}
		
		// Slot visibility: 0 products hides both slots and the separator, 1 shows only the first,
		// and 2 or more shows both with the separator. Products beyond the second are never bound.
		if (productList.size() == 0) {
			viewHolder.mRecommendOneRL.setVisibility(View.GONE);
			viewHolder.mRecommendSplite.setVisibility(View.GONE);
			viewHolder.mRecommendTwoRL.setVisibility(View.GONE);
		} else if (productList.size() == 1) {
			viewHolder.mRecommendOneRL.setVisibility(View.VISIBLE);
			viewHolder.mRecommendSplite.setVisibility(View.GONE);
			viewHolder.mRecommendTwoRL.setVisibility(View.GONE);
		} else {
			viewHolder.mRecommendOneRL.setVisibility(View.VISIBLE);
			viewHolder.mRecommendSplite.setVisibility(View.VISIBLE);
			viewHolder.mRecommendTwoRL.setVisibility(View.VISIBLE);
		}
		
		for(int i = 0, count = productList.size(); i < count; ++i){
			final AutoReplyRecommend recommend = productList.get(i);
			if (i == 0) {
				viewHolder.mRecommendOneTitleTV.setText(recommend.itemName);
				// The price text is the escaped prefix character followed by itemPrice as given.
				viewHolder.mRecommendOnePriceTV.setText("\uffe5" + recommend.itemPrice);
				// 64dp is converted to pixels and requested as both width and height.
				int imgWidth = DensityUtils2.dipToPx(context, 64F);
				ImageOptions imgOpts = new ImageOptions.Builder().setUrl(recommend.itemImgUrl)
						.setWidth(imgWidth).setHeight(imgWidth).build();
				// A null URL skips the load; otherwise the image loads only when the URL differs
				// from the one tagged on this view.
				if(imgOpts.getUrl() != null && !imgOpts.getUrl().equals(viewHolder.mRecommendOneIV.getTag(IMAGE_VIEW_KEY))){
	                viewHolder.mRecommendOneIV.setTag(IMAGE_VIEW_KEY, imgOpts.getUrl());
	                IMLoadImageUtil.getImageLoader().loadImage(viewHolder.mRecommendOneIV, imgOpts, null);
	            }
				// The listener is replaced on each bind so that it captures the current product's
				// jump URL.
				viewHolder.mRecommendOneRL.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						IMUtils.processUrlInMsg(context, recommend.jumpUrl);
					}
				});
			} else if (i == 1) {
				viewHolder.mRecommendTwoTitleTV.setText(recommend.itemName);
				viewHolder.mRecommendTwoPriceTV.setText("\uffe5" + recommend.itemPrice);
				int imgWidth = DensityUtils2.dipToPx(context, 64F);
				ImageOptions imgOpts = new ImageOptions.Builder().setUrl(recommend.itemImgUrl)
						.setWidth(imgWidth).setHeight(imgWidth).build();
				if(imgOpts.getUrl() != null && !imgOpts.getUrl().equals(viewHolder.mRecommendTwoIV.getTag(IMAGE_VIEW_KEY))){
	                viewHolder.mRecommendTwoIV.setTag(IMAGE_VIEW_KEY, imgOpts.getUrl());
	                IMLoadImageUtil.getImageLoader().loadImage(viewHolder.mRecommendTwoIV, imgOpts, null);
	            }
				// Unlike the first slot, a click on the second product also reports a click event
				// before opening the URL.
				viewHolder.mRecommendTwoRL.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Map<String, String> reportParam = new HashMap<String, String>();
						reportParam.put("im_type", "\u5546\u54c1");
						if (context instanceof IMActivity) {
							IMReportManager.getInstance()
								   .simpleReportClick((IMActivity)context, "a68b3f.detail.auto_rep.3", reportParam);
						}
						IMUtils.processUrlInMsg(context, recommend.jumpUrl);
					}
				});
			}
		}
	}
	
	/**
	 * Attached to each question row; id and question are captured and sent back in the reply.
	 */
	private void bindEvent(final Context context, View view, final int id, final String question, final IMMessage msg){
		view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a ChatFragment the click does nothing, not even the report.
                ChatFragment chatFragment = mAdapter.getChatFragment();
                if (chatFragment == null) {
                    return;
                }
                Map<String, String> reportParam = new HashMap<String, String>();
                reportParam.put("im_type", "\u95ee\u9898");
                if (context instanceof IMActivity) {
                    IMReportManager.getInstance()
                            .simpleReportClick((IMActivity)context, "a68b3f.detail.auto_rep.3", reportParam);
                }
                // The reply carries the question text and id as type 1002 content. The sender is
                // the child-service shop contact when in child customer-service mode, otherwise
                // the original message's recipient, and the recipient is the original sender.
                IMMessage message = IMMessage.createSendMessage(1002);
                message.mMsgContent = new AutoReplyUpMsgContent(1002, question, id);
                if(IMSessionManager.getInstance().isChildCustomService()){
                    message.mFromContact = IMSessionManager.getInstance().getChildServiceShopContact();
                }else{
                    message.mFromContact = msg.mToContact;
                }
                message.mToContact = msg.mFromContact;
                message.mChatType = msg.mChatType;
                message.mMsgSendSourceTag = IMMessage.SendSourceTag.AUTO_REPLY;
                chatFragment.sendPacket(message,true);
			}
			
		});
	}

	@Override
	public void reportMessageCPM(Context context, IMMessage message){
		// Always reports the auto_rep.0 show event, then auto_rep.2 once for questions when the
		// map is non-empty and once for products when the list is non-empty; the two are told
		// apart by the im_type value.
		CommonQuestionsMsgContent contentMsg = (CommonQuestionsMsgContent)message.mMsgContent;
		boolean isActivity = context instanceof IMActivity;
		if (isActivity) {
			IMReportManager.getInstance()
					.simpleReportShow((IMActivity)context, "a68b3f.detail.auto_rep.0");
		}

		if(contentMsg.getmAutoReplyBean().questions.size() > 0) {
			Map<String, String> reportParam = new HashMap<String, String>();
			reportParam.put("im_type", "\u95ee\u9898");
			if (isActivity) {
				IMReportManager.getInstance()
						.simpleReportShow((IMActivity)context, "a68b3f.detail.auto_rep.2", reportParam);
			}
		}
		
		List<AutoReplyRecommend> productList = contentMsg.getAtuoReplyRecommend();
		if (productList.size() > 0) {
			Map<String, String> reportParam = new HashMap<String, String>();
			reportParam.put("im_type", "\u5546\u54c1");
			if (isActivity) {
				IMReportManager.getInstance()
						.simpleReportShow((IMActivity)context, "a68b3f.detail.auto_rep.2", reportParam);
			}
		}
	}
	
	/**
	 * Instance stored as the row's tag by newView and read back in bindView and handleRecommend.
	 */
	private static class ViewHolder{
		public TextView timestampTV;
		public IMChatSpannableTextView welcomeTV;
		public ViewGroup itemViewGroup;
        public View itemGroupHistoryMsgContainer;
		private View mRecommendLL;
		private IMChatSpannableTextView mRecommendWelcomeTV;
		private View mRecommendOneRL;
		private RelativeLayout mRecommendOneContainerRL;
		private ImageView mRecommendOneIV;
		private TextView mRecommendOneTitleTV;
		private TextView mRecommendOnePriceTV;
		private View mRecommendSplite;
		private View mRecommendTwoRL;
		private RelativeLayout mRecommendTwoContainerRL;
		private ImageView mRecommendTwoIV;
		private TextView mRecommendTwoTitleTV;
		private TextView mRecommendTwoPriceTV;
	}

}
