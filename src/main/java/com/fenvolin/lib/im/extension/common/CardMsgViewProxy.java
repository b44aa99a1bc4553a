/*
 * Renders card-style chat messages and builds the data used when one is clicked. createView picks
 * one of four layouts from show type 5 and the message direction, createViewHolder binds the
 * widgets by ID, and handleMessage sends each row to the payment builder or the default card
 * builder using the same show type 5 test. Every method casts the message content to
 * CardMsgContent and reads its detail attributes by key, such as "title", "text", "data" and the
 * picture keys. getMsgSub and getProductUrls turn the JSON stored in those attributes into the
 * subtitle and the image list.
 */
package com.fenvolin.lib.im.extension.common;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.CommonMsgItemViewProxy;
import com.fenvolin.lib.im.extension.common.widget.nineimage.NineGridImageView;
import com.fenvolin.lib.im.extension.common.widget.nineimage.NineGridImageViewAdapter;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.util.IMUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardMsgViewProxy extends CommonMsgItemViewProxy {

	public CardMsgViewProxy(MessageAdapter msgAdapter) {
		super(msgAdapter);
	}

	@Override
	protected View createView(Context ctx, IMMessage msg, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(ctx);

        CardMsgContent cardMsgContent = (CardMsgContent)msg.mMsgContent;

        // show type 5: payment request tip
        if (cardMsgContent.getShowType() == 5){
			// Direction 1 selects the send-side layout; any other direction value falls through to
			// the receive-side layout.
			if (msg.mMsgDirect == 1) {
				return inflater.inflate(R.layout.lib_im_row_payment_tip_send, null);
			}
			return inflater.inflate(R.layout.lib_im_row_payment_tip_receive, null);
		}

		// The same direction rule as above, applied to the ordinary card layouts.
		if (msg.mMsgDirect == 1) {
            return inflater.inflate(R.layout.lib_im_row_card_tip_send, null);
		}
		return inflater.inflate(R.layout.lib_im_row_card_tip_receive, null);
	}

	@Override
	protected CommonViewHolder createViewHolder(View view) {
		// The same IDs are looked up whatever layout createView inflated, so each of the four
		// layouts has to provide them for handleMessage to fill the holder.
		ViewHolder holder = new ViewHolder();
		holder.msgTitle = (TextView) view.findViewById(R.id.wdb_msg_title);
		// Kept as a plain View because the default builder casts it to NineGridImageView, while
		// the payment builder only changes its visibility.
		holder.msgIcon = view.findViewById(R.id.wdb_msg_icon);
		holder.msgContent = (TextView) view.findViewById(R.id.wdb_msg_content);
		holder.msgSub = (TextView) view.findViewById(R.id.wdb_msg_sub);
		holder.msgSubTitle = (TextView) view.findViewById(R.id.wdb_msg_subtitle);
		return holder;
	}

	@Override
	protected void handleMessage(Context ctx, IMMessage msg, CommonViewHolder viewholder, int position) {
		ViewHolder holder = (ViewHolder)viewholder;

		CardMsgContent cardMsgContent = (CardMsgContent)msg.mMsgContent;
		// This must use the same show type test as createView, so the payment builder only ever
		// fills a holder bound to a payment layout.
		if (cardMsgContent.getShowType() == 5){
			buildUpPaymentUI(msg, holder);
		} else {
			buildDefaultCardUI(ctx, msg, holder);
		}
	}

	@Override
    public Bundle buildClickEventData(IMMessage msg) {
        Bundle extras = new Bundle();
        CardMsgContent content = (CardMsgContent) msg.mMsgContent;
        // With null content the Bundle comes back empty; otherwise "is_send" is true only for
        // direction 1 and the three detail attributes are copied under the same keys.
        if (content != null) {
            extras.putBoolean("is_send", msg.mMsgDirect == 1);
            extras.putString("jump_url", content.getStrAttributeFromDetail("jump_url"));
            extras.putString("order_id", content.getStrAttributeFromDetail("order_id"));
            extras.putString("extension", content.getStrAttributeFromDetail("extension"));//扩展字段
        }
        return extras;
    }

    private void buildDefaultCardUI(Context ctx, IMMessage msg, ViewHolder holder) {
		CardMsgContent cardMsgContent = (CardMsgContent)msg.mMsgContent;
		int showType = cardMsgContent.getShowType();
		// Show type 4 gets the red title colour and every other type gets blue.
		if (showType == 4) {
			holder.msgTitle.setTextColor(ctx.getResources().getColor(R.color.im_card_title_red));
		} else {
			holder.msgTitle.setTextColor(ctx.getResources().getColor(R.color.im_card_title_blue));
		}
		// Visibility is set in both branches so that a reused row never keeps the state of the
		// message it showed before; a null or empty title hides the view.
		if (TextUtils.isEmpty(cardMsgContent.getStrAttributeFromDetail("title"))) {
			holder.msgTitle.setVisibility(View.GONE);
		} else {
            holder.msgTitle.setVisibility(View.VISIBLE);
            holder.msgTitle.setText(cardMsgContent.getStrAttributeFromDetail("title"));
        }
		if (TextUtils.isEmpty(cardMsgContent.getStrAttributeFromDetail("text"))) {
            holder.msgContent.setVisibility(View.GONE);
		} else {
            holder.msgContent.setVisibility(View.VISIBLE);
            holder.msgContent.setText(cardMsgContent.getStrAttributeFromDetail("text"));
        }
		// getMsgSub returns null when "data" is missing or has no "subTitle", which leaves the
		// subtitle empty.
		holder.msgSub.setText(getMsgSub(cardMsgContent.getStrAttributeFromDetail("data")));
		ArrayList<String> urls = getProductUrls(cardMsgContent);

        // A new adapter is made on every bind; each image is requested as a square whose side is
        // im_card_msg_img_size pixels.
        NineGridImageViewAdapter<String> mAdapter = new NineGridImageViewAdapter<String>() {
            @Override
            protected void onDisplayImage(final Context context, ImageView imageView, final String url) {
                int img_size = context.getResources().getDimensionPixelOffset(R.dimen.im_card_msg_img_size);
                ImageOptions options = new ImageOptions.Builder().width(img_size).height(img_size).url(url)
                        .build();
                IMLoadImageUtil.getImageLoader().loadImage(imageView, options, null);
            }
        };
        ((NineGridImageView)holder.msgIcon).setAdapter(mAdapter);
		((NineGridImageView)holder.msgIcon).setImagesData(urls);
        // A single image gets a transparent background, and an empty list or two or more images
        // get the card image background.
        if (urls.size() == 1) {
            holder.msgIcon.setBackgroundColor(Color.TRANSPARENT);
        } else {
            holder.msgIcon.setBackgroundResource(R.drawable.lib_im_card_img_bg);
        }

        if (msg.mMsgDirect != 2 && !isTranCard(showType)) {
        }
	}

	private boolean isTranCard(int showType){
        if(showType <= 0 || showType <= 13 ){
            return true;
        }
        return false;
    }

    /**
     * pic_list_url is parsed as a JSON array and empty entries are skipped, so
     * "[\"a\",\"\",\"b\"]" gives [a, b]. On a parse error a warning is logged and entries added
     * before the error are kept. pic_url is used only when the list ends up empty, so a missing
     * list with pic_url "c" gives [c], and with both missing the list is empty.
     */
    private ArrayList<String> getProductUrls(CardMsgContent cardMsgContent) {
        ArrayList<String> urls = new ArrayList<>();
        String picListUrlStr = cardMsgContent.getStrAttributeFromDetail("pic_list_url");
        if (!TextUtils.isEmpty(picListUrlStr)){
			try {
				JSONArray array = new JSONArray(picListUrlStr);
				for (int i=0, count=array.length();i<count;i++){
                    if (!TextUtils.isEmpty(array.getString(i))) {
                        urls.add(array.getString(i));
					}
				}
			}catch (Exception e){
				IMUtils.getDefaultLogger().w(e.getMessage(), e);
			}
		}
        if (urls.isEmpty()) {
			String picListUrl = cardMsgContent.getStrAttributeFromDetail("pic_url");
            if (!TextUtils.isEmpty(picListUrl)) {
				urls.add(picListUrl);
			}
		}
        return urls;
	}
	
	private void buildUpPaymentUI(IMMessage msg, ViewHolder holder) {
		CardMsgContent cardMsgContent = (CardMsgContent)msg.mMsgContent;

        String fromContactName = "";
		// Direction 2 is a received request: the sender's contact name is shown unless the "title"
		// attribute is non-empty, in which case the title replaces it.
		if(msg.mMsgDirect == 2){
            fromContactName = IMContactManager.getContact(msg.mFromContact.mId, 0).mName;
            String title = cardMsgContent.getStrAttributeFromDetail("title");
            if (!TextUtils.isEmpty(title)) {
                fromContactName = title;
            }
            holder.msgTitle.setText(fromContactName + "向你发起收款");
            // The amount comes from the "text" attribute, with the amount label before it and the
            // currency unit after it.
            holder.msgContent.setText("你需要支付金额" + cardMsgContent.getStrAttributeFromDetail("text") + "元" );
		}else{
            // Any other direction is an outgoing request, named after the recipient contact.
            String toContactName = IMContactManager.getContact(msg.mToContact.mId, 0).mName;
            holder.msgTitle.setText("你向" + toContactName + "发起收款");
            holder.msgContent.setText("对方需要支付金额" + cardMsgContent.getStrAttributeFromDetail("text") + "元" );
		}
		
        String msgSub = getMsgSub(cardMsgContent.getStrAttributeFromDetail("data"));
        
        holder.msgSub.setText(msgSub);

        holder.msgIcon.setVisibility(View.VISIBLE);
	}

    /**
     * Any failure prints the stack trace and returns null: a null or malformed string, or a
     * missing key, because getString throws. For example "{\"subTitle\":\"x\"}" gives "x" and "{}"
     * gives null.
     */
    private String getMsgSub(String dataString) {
        String data = null;
        try {
            JSONObject jsonObject = new JSONObject(dataString);
            data = jsonObject.getString("subTitle");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    /**
     * Holds the views found by createViewHolder, so binding a reused row does not repeat the ID
     * lookups.
     */
    private static class ViewHolder extends CommonViewHolder {
        public TextView msgTitle;
        public View msgIcon;
        public TextView msgContent;
        public TextView msgSub;
        public TextView msgSubTitle;
    }
}
