/*
 * Renders a card message whose detail data is a JSON string holding a title, a body text and a
 * list of picture URLs, and turns each {$n} placeholder in the title into an inline image.
 * handleMessage parses the JSON and hands the title to dealString. dealString walks the
 * placeholders recursively: the first becomes a fixed logo, and later ones get a default icon that
 * loadImage replaces with a circular downloaded bitmap. The plain title is stored as a view tag
 * under IMAGE_VIEW_KEY. That tag lets a reused row skip rebuilding an unchanged title, and keeps
 * late downloads out of a row that now shows another message. buildClickEventData passes the
 * card's jump_url on with the click.
 */
package com.fenvolin.lib.im.extension.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.CommonCardMsgItemViewProxy;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.IRequestImageCallback;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.others.SystemUtils;
import com.fenvolin.lib.im.util.others.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardMsgRelationshipLinkRedEnvelopeViewProxy extends CommonCardMsgItemViewProxy {

    /**
     * Resource id used only as a tag key; the tag on the title view holds the plain title text
     * last rendered into it.
     */
    private static int IMAGE_VIEW_KEY = R.string.image_view_key;

    public CardMsgRelationshipLinkRedEnvelopeViewProxy(MessageAdapter adapter) {
        super(adapter);
    }

    @Override
    protected View createView(Context context, IMMessage message, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Direction 2 inflates the received layout; any other value inflates the sent layout.
        return message.mMsgDirect == 2 ? inflater.inflate(R.layout.lib_im_row_received_relationshoplink_redenvelope, null)
                : inflater.inflate(R.layout.lib_im_row_sent_relationshoplink_redenvelope, null);
    }

    @Override
    public Bundle buildClickEventData(IMMessage message) {
        Bundle clickEvent = super.buildClickEventData(message);
        CardMsgContent cardMsgContent = null;
        if (message.mMsgContent instanceof CardMsgContent) {
            cardMsgContent = (CardMsgContent) message.mMsgContent;
        }
        if (cardMsgContent == null) {
            return clickEvent;
        }
        // jump_url is read from the card detail itself, not from the data JSON used for rendering.
        clickEvent.putString("jump_url", cardMsgContent.getStrAttributeFromDetail("jump_url"));
        return clickEvent;
    }

    @Override
    protected CommonViewHolder createViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.titileTV = view.findViewById(R.id.im_chat_msg_card_title);
        holder.contentTV = view.findViewById(R.id.im_chat_msg_card_content);

        return holder;
    }

    @Override
    protected void handleMessage(Context context, IMMessage message, CommonViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        CardMsgContent cardMsgContent = (CardMsgContent) message.mMsgContent;

        // Without content the holder keeps whatever the previously bound message left in it.
        if (cardMsgContent == null)
            return;

        String data = cardMsgContent.getStrAttributeFromDetail("data");

        if (!TextUtils.isEmpty(data)) {

            try {

                JSONObject jsonObject = new JSONObject(data);

                List<String> relationPicList = new ArrayList<>();
                String relationTitle = jsonObject.optString("relation_title");
                String relationText = jsonObject.optString("relation_text");
                // The picture list may come as a real JSON array or as a string holding an encoded
                // array, so the string form is parsed when the first read yields nothing. If the
                // key is absent, optString gives an empty string, the JSONArray constructor
                // throws, and the catch block below blanks the whole row.
                JSONArray arrPictures = jsonObject.optJSONArray("relation_pic_list_url");
                if (arrPictures == null || arrPictures.length() == 0) {
                    arrPictures = new JSONArray(jsonObject.optString("relation_pic_list_url"));
                }
                if (arrPictures != null && arrPictures.length() > 0) {
                    for (int i = 0; i < arrPictures.length(); i++) {
                        relationPicList.add(arrPictures.getString(i));
                    }
                }

                //titleTV 复用时防止出现闪一下的现象
                if (!TextUtils.equals(relationTitle, (String) viewHolder.titileTV.getTag(IMAGE_VIEW_KEY))) {

                    // dealString attaches spans to this same object and returns it, so the spans
                    // reach setText.
                    SpannableString spannableString = new SpannableString(relationTitle);

                    if (relationPicList.size() > 0) {
                        spannableString = dealString(context, viewHolder.titileTV, spannableString, 0, relationPicList, 0);
                    }

                    viewHolder.titileTV.setText(spannableString);
                    // The tag is written after setText, so the check in loadImage only matches
                    // once this title is actually shown.
                    viewHolder.titileTV.setTag(IMAGE_VIEW_KEY, relationTitle);
                }

                // The body text is set on every bind, outside the tag check, because it is not
                // part of the cached title.
                viewHolder.contentTV.setText(relationText);

            } catch (Exception e) {
                Logger2.error("error when parse card msg relationShipLink", e);
                viewHolder.titileTV.setText("");
                viewHolder.contentTV.setText("");
                // Resetting the tag to empty makes the next bind with a valid title rebuild it.
                viewHolder.titileTV.setTag(IMAGE_VIEW_KEY, "");
            }
        } else {
            viewHolder.titileTV.setText("");
            viewHolder.contentTV.setText("");
            viewHolder.titileTV.setTag(IMAGE_VIEW_KEY, "");
        }
    }

    /**
     * Marks the first {$digits} placeholder at or after start with an image span for picture index
     * number, then recurses from that placeholder's end with number plus one; placeholders beyond
     * the list size stay plain text. Example: for title A{$1}B{$2} with two URLs, {$1} (chars 1 to
     * 5) gets the logo at double width, and the call from 5 finds {$2} (6 to 10) and starts
     * loading the second URL. Because 10 equals the length, the walk stops there.
     */
    private SpannableString dealString(final Context context, final TextView textView, final SpannableString obj, int start, final List<String> relationPicList, int number) {

        if (relationPicList != null && number < relationPicList.size()) {
            String regex = "\\{\\$[0-9]+\\}";
            Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            // Attaching spans does not change the characters, so match offsets stay valid across
            // the recursion.
            Matcher matcher = pattern.matcher(obj);

            while (matcher.find()) {

                final String isMatcher = matcher.group();
                int position = matcher.start();
                // Matches before start were handled by an earlier level of the recursion.
                if (position < start) {
                    continue;
                }

                int imageId = 0;

                // Index 0 gets the bundled logo, and its URL is never downloaded; later indexes
                // show the default contact icon until their picture arrives.
                if (number == 0) {
                    imageId = R.drawable.lib_im_msg_card_relationshoplink_logo;
                } else {
                    imageId = R.drawable.lib_im_default_contact_icon;
                }

                if (imageId == 0) {
                    continue;
                }

                int end = matcher.start() + isMatcher.length();

                int iconWidth = context.getResources().getDimensionPixelSize(R.dimen.im_chat_msg_card_102_icon);

                // The span covers exactly the placeholder's characters, so the image is drawn in
                // their place.
                obj.setSpan(createImgSpan(context, imageId, number == 0 ? iconWidth * 2 : iconWidth), matcher.start(), end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                String url = relationPicList.get(number);
                final int finalStart = matcher.start();
                final int finalEnd = end;

                // Only later indexes are fetched; the result is laid over the same range as the
                // placeholder span set above.
                if (number > 0) {
                    int iconWidth2 = context.getResources().getDimensionPixelSize(R.dimen.im_chat_msg_card_102_icon);
                    loadImage(textView, url, obj, finalStart, finalEnd, iconWidth2, iconWidth2);
                }

                // A placeholder ending at the last character ends the walk, since no text remains
                // to search.
                if (end < obj.length()) {
                    dealString(context, textView, obj, end, relationPicList, ++number);
                }

                // Only the first qualifying match is handled at this level; the recursive call
                // covers the rest.
                break;
            }

            return obj;

        } else {

            return obj;
        }
    }

    /**
     * Fetches url, crops it to a circle and, on the UI thread, sets a new image span from start to
     * end of obj. The text view is refreshed only if its tag still equals obj's text, so a
     * recycled row now showing another title is left alone. A failed load leaves the default icon
     * in place.
     */
    private void loadImage(final TextView textView, String url, final SpannableString obj, final int start, final int end, final int width, final int height) {
        IMLoadImageUtil.getImageLoader().requestBitmapImage(textView.getContext(), url, true, new IRequestImageCallback() {
            @Override
            public void onSuccess(final Bitmap resource) {

                if (resource == null) {

                    return;
                }

                final Bitmap circleImage = ImageUtils.toCircleBitmap(resource, textView.getContext().getResources().
                        getDimensionPixelSize(R.dimen.im_chat_msg_card_102_icon_padding));

                SystemUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {

                        int iconWidth2 = textView.getContext().getResources().getDimensionPixelSize(R.dimen.im_chat_msg_card_102_icon);

                        obj.setSpan(createImgSpan(textView.getContext(), circleImage, iconWidth2), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        // obj.toString() is the plain title, which is what handleMessage stored as
                        // the tag.
                        if (TextUtils.equals(obj.toString(), (String) textView.getTag(IMAGE_VIEW_KEY))) {
                            textView.setText(obj);
                        }
                    }
                });
            }

            @Override
            public void onFail() {

            }
        });

    }

    /**
     * Decodes the resource and scales the bitmap to the given value as its width. If decoding
     * yields null, the resource-id constructor is used instead; that path skips scaling and leaves
     * padding at 0.
     */
    private ImageSpan createImgSpan(Context context, int resId, int radius) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap != null)
            return createImgSpan(context, bitmap, radius);

        return new VerticalImageSpan(context, resId);
    }

    private ImageSpan createImgSpan(Context context, Bitmap bitmap, int width) {
        bitmap = ImageUtils.scaleToWidth(bitmap, width);
        return new VerticalImageSpan(context, bitmap);
    }

    /**
     * 垂直居中的imagespan
     */
    private static class VerticalImageSpan extends ImageSpan {

        /**
         * Horizontal space reserved on each side of the image; only the bitmap constructor sets
         * it.
         */
        int padding = 0;

        public VerticalImageSpan(Context context, int resId) {
            super(context, resId);
        }

        public VerticalImageSpan(Context context, Bitmap b) {
            super(context, b);
            padding = context.getResources().getDimensionPixelSize(R.dimen.im_chat_msg_card_102_icon_padding);
        }

        /**
         * Reserves the drawable width plus padding on both sides. When metrics are requested, it
         * sets ascent and descent so the image is centred a quarter of the font height above the
         * baseline. Example: font height 40 and image height 60 give offset 10, ascent -40 and
         * descent 20.
         */
        @Override
        public int getSize(Paint paint, CharSequence text, int start,
                           int end, Paint.FontMetricsInt fm) {
            Drawable d = getDrawable();
            Rect rect = d.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;

                int offset = fontHeight / 4;
                fm.ascent = -(drHeight / 2 + offset);
                fm.top = fm.ascent;
                fm.bottom = drHeight / 2 - offset;
                fm.descent = fm.bottom;
            }
            return rect.right + 2 * padding;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text,
                         int start, int end, float x, int top,
                         int y, int bottom, Paint paint) {
            Drawable b = getDrawable();
            canvas.save();
            // Centres the drawable between the line's top and bottom, shifted right by padding to
            // match the width reported by getSize.
            int transY = (bottom - top - b.getBounds().bottom) / 2 + top;
            canvas.translate(x + padding, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }

    static private class ViewHolder extends CommonViewHolder {

        public TextView titileTV;

        public TextView contentTV;

    }
}
