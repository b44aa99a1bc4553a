/*
 * Renders a group VIP offer card in the chat list, with a layout for sent messages and one for
 * received ones, and looks up the holder's views once when the view is created. On each bind,
 * handleMessage chooses a style. If the payload has a positive expiry time and both prices, it
 * shows the enlarged style with an image, prices and a live countdown. Otherwise it shows the
 * default product card with a title, text, a subtitle and a nine-grid of images. While the offer
 * is running, the countdown registers the message with the adapter's stop watcher, and the
 * processing layout's tag records the message already registered. buildClickEventData adds card
 * detail fields to the click bundle and sends a click report.
 */
package com.fenvolin.lib.im.extension.common;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.CommonMsgItemViewProxy;
import com.fenvolin.lib.im.extension.common.widget.nineimage.NineGridImageView;
import com.fenvolin.lib.im.extension.common.widget.nineimage.NineGridImageViewAdapter;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.ExpiryWatcher;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;

public class GroupVIPOfferViewProxy extends CardMsgDefaultViewProxy {


	public GroupVIPOfferViewProxy(MessageAdapter adapter) {
		super(adapter);
	}
	@Override
	protected View createView(final Context context, final IMMessage message,
			ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View convertView = null;
		// A direction value of 1 counts as sent; buildClickEventData uses the same rule for
		// is_send. No parent is passed, so the root's layout params are left for the caller to
		// set.
		if (message.mMsgDirect == 1) {
			convertView = inflater.inflate(R.layout.lib_im_row_group_vip_offer_card_tip_send, null);
		} else {
			convertView = inflater.inflate(R.layout.lib_im_row_group_vip_offer_card_tip_receive, null);
		}
		return convertView;
	}

	@Override
	protected CommonMsgItemViewProxy.CommonViewHolder createViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();

		holder.cardContentTV = (TextView) convertView.findViewById(R.id.card_msg_content);

		holder.priceTV = (TextView) convertView.findViewById(R.id.card_msg_price);
		holder.originalPriceSecondLineTV = (TextView) convertView.findViewById(R.id.card_msg_price_original_secondline);
		// The strike-through flag is ORed into the existing paint flags so other flags stay set,
		// and it is applied once when the holder is created rather than on every bind.
		holder.originalPriceSecondLineTV.getPaint().setFlags(holder.originalPriceSecondLineTV.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.originalPriceSingleLineTV = (TextView) convertView.findViewById(R.id.card_msg_price_original_singleline);
		holder.originalPriceSingleLineTV.getPaint().setFlags(holder.originalPriceSingleLineTV.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		holder.bottomOverLayout = convertView.findViewById(R.id.card_msg_bottom_over);

		holder.bottomProcessingLayout = (ViewGroup) convertView.findViewById(R.id.card_msg_bottom_processing);
		holder.bottomTimeHourTV = (TextView) convertView.findViewById(R.id.card_msg_bottom_processing_hour);
		holder.bottomTimeMinuteTV = (TextView) convertView.findViewById(R.id.card_msg_bottom_processing_minute);
		holder.bottomTimeSecondTV = (TextView) convertView.findViewById(R.id.card_msg_bottom_processing_second);

		holder.cardImageLayout = (FrameLayout) convertView.findViewById(R.id.card_product_image);
		// The image view comes from the image loader and is added to the frame in code. The width
		// and height that buildNewStyle later reads come from the layout params this addView
		// assigns.
		holder.pictureIV = IMLoadImageUtil.getImageLoader().createImageObject(convertView.getContext());
		holder.pictureIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holder.cardImageLayout.addView(holder.pictureIV);
		
		holder.msgTitle = (TextView) convertView.findViewById(R.id.wdb_msg_title);
		holder.msgIcon = convertView.findViewById(R.id.wdb_msg_icon);
		holder.msgContent = (TextView) convertView.findViewById(R.id.wdb_msg_content);
		holder.msgSub = (TextView) convertView.findViewById(R.id.wdb_msg_sub);
		holder.msgSubTitle  = (TextView) convertView.findViewById(R.id.wdb_msg_subtitle);
		holder.newLayout = (RelativeLayout) convertView.findViewById(R.id.im_id_chat_item_view_container_new);
		holder.defaultLayout = (RelativeLayout) convertView.findViewById(R.id.im_id_chat_item_view_container_defult);
		return holder;
	}
	@Override
	protected void handleMessage(Context context, IMMessage message, CommonMsgItemViewProxy.CommonViewHolder commonHolder, int position) {

		GroupVIPOfferViewProxy.ViewHolder holder = (GroupVIPOfferViewProxy.ViewHolder) commonHolder;
		CardMsgContent content = (CardMsgContent) message.mMsgContent;
		// With no content the method returns before touching any view, so a recycled row keeps
		// whatever the previous bind showed.
		if (content == null) {
			return;
		}
		String expiryTimeStr = content.getAttributeFromData("expiryTime");
		String discountPriceStr = content.getAttributeFromData("discountPrice");
		String originalPriceStr = content.getAttributeFromData("originalPrice");
		long expiryTime = 0;
		// A missing or non-numeric expiry leaves expiryTime at 0, which selects the default card;
		// for example, "abc" gives 0.
		if(!TextUtils.isEmpty(expiryTimeStr)) {
			try {
				expiryTime = Long.parseLong(expiryTimeStr);
			} catch (NumberFormatException e) {
				expiryTime = 0;
			}
		} 
		// All three checks must pass. They also guarantee that buildNewStyle can parse the expiry
		// and read both price lengths without hitting an empty value.
		if(expiryTime> 0 && !TextUtils.isEmpty(discountPriceStr) && !TextUtils.isEmpty(originalPriceStr)) {
			holder.newLayout.setVisibility(View.VISIBLE);
			holder.defaultLayout.setVisibility(View.GONE);
			buildNewStyle(message, content, holder);
		}else {
			holder.newLayout.setVisibility(View.GONE);
			holder.defaultLayout.setVisibility(View.VISIBLE);
			buildDefaultCardUI(context, message, holder);
		}

	}
	
	@Override
	public Bundle buildClickEventData(IMMessage message) {
		// If the content is null, the parent's bundle is returned unchanged and no click report is
		// sent.
		Bundle bundle = super.buildClickEventData(message);
		CardMsgContent card = (CardMsgContent) message.mMsgContent;
		if (card == null) {
			return bundle;
		}
		bundle.putBoolean("is_send", message.mMsgDirect == 1);
		bundle.putString("jump_url", card.getStrAttributeFromDetail("jump_url"));
		bundle.putString("order_id", card.getStrAttributeFromDetail("order_id"));
		bundle.putString("extension", card.getStrAttributeFromDetail("extension"));
		// The report is sent only after the bundle has been filled, and only for messages with
		// content.
		IMReportManager.getInstance().simpleReportWithType(IMReportManager.getInstance().getClickEventID(),
				                                           "a68b3f.detail.message.zxyh_card", message.mChatType);
		return bundle;
	}
	
	private void buildNewStyle(IMMessage message, CardMsgContent content, GroupVIPOfferViewProxy.ViewHolder holder) {
		content.getMsgSub();
		String cardText = content.getStrAttributeFromDetail("text");
		holder.cardContentTV.setText(cardText);
		String url = content.getStrAttributeFromDetail("pic_url");
		// The image request is sized from the picture view's current layout params, not from a
		// dimension resource.
		ImageOptions options = new ImageOptions.Builder().setUrl(url)
				.setWidth(holder.pictureIV.getLayoutParams().width)
				.setHeight(holder.pictureIV.getLayoutParams().height).build();
		bindCardImage(holder.pictureIV, options);

		String expiryTimeStr = content.getAttributeFromData("expiryTime");
		String discountPriceStr = content.getAttributeFromData("discountPrice");
		String originalPriceStr = content.getAttributeFromData("originalPrice");
		// This parse cannot fail here, because handleMessage calls this method only after the same
		// string parsed to a positive value.
		long expiryTime = Long.parseLong(expiryTimeStr);
		holder.priceTV.setText(discountPriceStr);
		holder.originalPriceSingleLineTV.setText(originalPriceStr);
		holder.originalPriceSecondLineTV.setText(originalPriceStr);

		// When the two price strings together pass 15 characters, the original price moves to its
		// own line. For example, "199.00" plus "1299.00" is 13 characters and stays on one line,
		// while "12,999.00" plus "9,999.00" is 17 and wraps.
		if(originalPriceStr.length() + discountPriceStr.length() > 15) {
			holder.originalPriceSingleLineTV.setVisibility(View.GONE);
			holder.originalPriceSecondLineTV.setVisibility(View.VISIBLE);
		}else {
			holder.originalPriceSingleLineTV.setVisibility(View.VISIBLE);
			holder.originalPriceSecondLineTV.setVisibility(View.GONE);
		}
		setTimeFinished(message, holder, expiryTime);
	}
	
	/**
	 * 设置时间的文本显示
	 */
	private void setTimeFinished(IMMessage message, GroupVIPOfferViewProxy.ViewHolder holder, long endTime) {
		// Remaining time is measured against the watcher's clock, so the countdown matches
		// whatever moment the stop watcher uses.
		long nowTime = ExpiryWatcher.currentTime();

		// For example, remaining = 3,723,000 ms gives 1 h, 2 min and 3 s, shown as "01", "02", "03".
		// Leftover milliseconds below one second are dropped.
		long remaining = endTime - nowTime;
		long hour = 0;
		long minute = 0;
		long second = 0;
		if (remaining > 0)// 状态进行时
		{
			// The tag is compared by reference, so rebinding the same message, as on each
			// countdown refresh, does not register it again. A recycled row bound to a different
			// message registers that message.
			if (message != holder.bottomProcessingLayout.getTag()) {
				mAdapter.getStopWatcher().watch(message, endTime);
				holder.bottomProcessingLayout.setTag(message);
			}
			holder.bottomOverLayout.setVisibility(View.GONE);
			holder.bottomProcessingLayout.setVisibility(View.VISIBLE);
			// Hours are not wrapped at 24, so two days left shows as 48.
			hour = remaining / ONE_HOUR;
			remaining = remaining % ONE_HOUR;
			minute = remaining / ONE_MINUTE;
			remaining = remaining % ONE_MINUTE;
			second = remaining / ONE_SECOND;
			holder.bottomTimeHourTV.setText(formatTime(hour));
			holder.bottomTimeMinuteTV.setText(formatTime(minute));
			holder.bottomTimeSecondTV.setText(formatTime(second));
		} else {
			holder.bottomOverLayout.setVisibility(View.VISIBLE);
			holder.bottomProcessingLayout.setVisibility(View.GONE);
		}

	}
	/**
	 * Durations in milliseconds, used to split the remaining time into hours, minutes and seconds.
	 */
	private static final long ONE_HOUR = 60L * 60L * 1000L;
	private static final long ONE_MINUTE = 60L * 1000L;
	private static final long ONE_SECOND = 1000L;

	private String formatTime(long time) {
		// Values from 0 to 9 are zero-padded to two digits, so 5 becomes "05". Larger values are
		// printed as they are, so 123 becomes "123".
		return time > 9 ? String.valueOf(time) :(String.valueOf(new DecimalFormat("00").format(time)));
	}
	/*
	 *----------------------------------- 默认的商品卡片--------------------------------------------
	 */
	private void buildDefaultCardUI(Context context, final IMMessage message,
			GroupVIPOfferViewProxy.ViewHolder holder) {
		CardMsgContent card = (CardMsgContent) message.mMsgContent;

		// Show type 4 gets a red title, and every other show type gets a blue one.
		if (card.getShowType() == 4) {
			holder.msgTitle.setTextColor(context.getResources().getColor(R.color.im_card_title_red));
		} else {
			holder.msgTitle.setTextColor(context.getResources().getColor(R.color.im_card_title_blue));
		}

		if (TextUtils.isEmpty(card.getStrAttributeFromDetail("title"))) {
			holder.msgTitle.setVisibility(View.GONE);
		} else {
			holder.msgTitle.setVisibility(View.VISIBLE);
			holder.msgTitle.setText(card.getStrAttributeFromDetail("title"));
		}

		if (TextUtils.isEmpty(card.getStrAttributeFromDetail("text"))) {
			holder.msgContent.setVisibility(View.GONE);
		} else {
			holder.msgContent.setVisibility(View.VISIBLE);
			holder.msgContent.setText(card.getStrAttributeFromDetail("text"));
		}

		String subTitle = card.getMsgSub();
		if (TextUtils.isEmpty(subTitle)) {
			holder.msgSub.setVisibility(View.GONE);
			// Without a subtitle, the content text may use three lines; with a subtitle it is held
			// to two.
			holder.msgContent.setMaxLines(3);
		} else {
			holder.msgSub.setVisibility(View.VISIBLE);
			holder.msgSub.setText(subTitle);
			holder.msgContent.setMaxLines(2);
		}
		ArrayList<String> productImageUrls = getProductUrls(card);
		// A new adapter is made on every bind, and each grid cell loads its URL as a square sized
		// from im_card_msg_img_size.
		NineGridImageViewAdapter<String> nineImageAdapter = new NineGridImageViewAdapter<String>() {
			@Override
			protected void onDisplayImage(Context context, ImageView imageView,
					String imageUrl) {
				int imgsize = context.getResources().getDimensionPixelOffset(R.dimen.im_card_msg_img_size);
				ImageOptions option = new ImageOptions.Builder()
				.setWidth(imgsize)
				.setHeight(imgsize)
				.setUrl(imageUrl)
				.build();
				IMLoadImageUtil.getImageLoader().loadImage(imageView, option, null);
			}

		};
		((NineGridImageView)holder.msgIcon).setAdapter(nineImageAdapter);
		((NineGridImageView)holder.msgIcon).setImagesData(productImageUrls);
		// Only a single image drops the background. An empty list and any list of two or more
		// images both get the card image background.
		if (productImageUrls.size() == 1) {
			holder.msgIcon.setBackgroundColor(0);
		} else {
			holder.msgIcon.setBackgroundResource(R.drawable.lib_im_card_img_bg);
		}

	}

	/**
	 * Builds the grid's URL list from the JSON array in pic_list_url and skips empty entries. If
	 * parsing throws, the error is logged and entries added before the failure are kept. pic_url
	 * is used only when the list ends up empty. For example, ["", "u1"] gives [u1], and malformed
	 * JSON falls back to pic_url.
	 */
	private ArrayList<String> getProductUrls(CardMsgContent card) {
		ArrayList<String> list = new ArrayList<String>();

		String urls = card.getStrAttributeFromDetail("pic_list_url");
		if (!TextUtils.isEmpty(urls)) {
			try {
				JSONArray jsonArray = new JSONArray(urls);
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					if (!TextUtils.isEmpty(jsonArray.getString(i))) {
						list.add(jsonArray.getString(i));
					}
				}
			} catch (Exception e) {
				Logger2.log(e.getMessage(),e);
			}
		}

		if (list.isEmpty()) {
			String url = card.getStrAttributeFromDetail("pic_url");
			if (!TextUtils.isEmpty(url)) {
				list.add(url);
			}

		}

		return list;
	}

	/**
	 * Holds the views of both styles in one holder; handleMessage shows newLayout or defaultLayout
	 * and hides the other on each bind.
	 */
	private static class ViewHolder extends CommonMsgItemViewProxy.CommonViewHolder {
		public TextView cardContentTV;
		
		public TextView bottomTimeHourTV;
		public TextView bottomTimeMinuteTV;
		public TextView bottomTimeSecondTV;

		public FrameLayout cardImageLayout;
		public ImageView pictureIV;
		public TextView originalPriceSingleLineTV;
		public TextView originalPriceSecondLineTV;
		public TextView priceTV;
		/**
		 * The tag of this layout stores the message most recently registered with the stop watcher
		 * for this row.
		 */
		public ViewGroup bottomProcessingLayout;

		public View bottomOverLayout;
		
		public TextView msgTitle;
		public View msgIcon;
		public TextView msgContent;
		public TextView msgSub;
		public TextView msgSubTitle;
		//新放大版
		public RelativeLayout newLayout;
		//默认
		public RelativeLayout defaultLayout;
	}
	

}
