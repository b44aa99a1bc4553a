/*
 * Renders an official picture-and-text message as a chat row. newView inflates the layout, adds an
 * image view made by the image loader into the picture frame, and stores the row's views in a
 * ViewHolder kept as the view tag. bindView reads that holder back and fills it from the message's
 * official bean: timestamp, an optional first picture, HTML text, and clickable title spans when
 * the link and title lists line up. A shared movement method routes taps on those spans and passes
 * other taps to the text's parent as clicks. Tapping the row container opens the bean's outer URL.
 */
package com.fenvolin.jalbelor.component;

import android.content.Context;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.AbsMsgItemViewProxy;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.util.IMBusBean;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.TimeFormatUtils;
import com.fenvolin.lib.im.util.others.DensityUtils2;


import java.util.List;

/**
 * 描述：官方消息-图文原消息
 */
public class OfficialPicTextMsgItemViewProxy extends AbsMsgItemViewProxy {
    /**
     * Horizontal margin in dp taken off the screen width when sizing the picture; it is static, so
     * every instance shares it.
     */
    private static int picMarginDp = 56;


    @Override
    public View newView(Context context, IMMessage msg, ViewGroup parent, int msgType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lib_im_official_pic_text_item, null);
        ViewHolder holder = new ViewHolder();
        holder.timestamp = view.findViewById(com.fenvolin.lib.im.R.id.im_id_timestamp);
        holder.text = view.findViewById(R.id.im_id_official_text);
        holder.picFrame = view.findViewById(R.id.im_id_official_pic);
        holder.container = view.findViewById(com.fenvolin.lib.im.R.id.im_id_chat_item_view_container);

        // The image view comes from the image loader and is added to the frame at run time; FIT_XY
        // stretches the picture to the size that adjustPicSize sets.
        holder.picView = IMLoadImageUtil.getImageLoader().createImageView(context);
        holder.picView.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.picFrame.addView(holder.picView);

        // bindView casts this tag back to ViewHolder, so any view passed to bindView must have
        // been created by newView.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(Context context, IMMessage msg, View view, int position) {
        // The row is recycled, so bindContent must reset every field it touches, or data from an
        // earlier message stays visible.
        ViewHolder holder = (ViewHolder) view.getTag();
        bindContent(context, msg, holder);

    }

    /**
     * Assumes mMsgContent is an OfficialMsgContent. A null bean clears the row's content and click listener.
     */
    private void bindContent(final Context context, IMMessage msg, ViewHolder holder) {
        // The cast throws ClassCastException if the message carries another content type; the
        // timestamp is set whether or not the bean is null.
        final IMBusBean.OfficialMessageBean bean = ((OfficialMsgContent) msg.mMsgContent).getOfficialBean();
        // bind timestamp
        holder.timestamp.setText(TimeFormatUtils.formatTime(context, msg.mMsgTime));
        if (bean != null) {
            // bind img
            String imgUrl = firstImageUrl(bean.imgs);
            if (!TextUtils.isEmpty(imgUrl)) {
                holder.picFrame.setVisibility(View.VISIBLE);

                // Runs before the options are built because the options read width and height from
                // the layout params; e.g. screen 1080 px at density 3 minus 56 dp (168 px) gives
                // 912 x 620.
                adjustPicSize(context, holder); // adjust size
                ImageOptions options = new ImageOptions.Builder()
                        .setUrl(imgUrl)
                        .setWidth(holder.picView.getLayoutParams().width)
                        .setHeight(holder.picView.getLayoutParams().height)
                        .build();
                // The tag under image_view_key holds the last URL requested for this view, so
                // rebinding a recycled row with the same URL skips the reload, and a different URL
                // replaces the tag and loads again.
                if (options.getUrl() != null && !options.getUrl().equals(holder.picView.getTag(com.fenvolin.lib.im.R.string.image_view_key))) {
                    holder.picView.setTag(com.fenvolin.lib.im.R.string.image_view_key, options.getUrl());
                    IMLoadImageUtil.getImageLoader().loadImage(holder.picView, options, null);
                }
            } else {
                holder.picFrame.setVisibility(View.GONE);
            }

            // bind text
            bindText(holder.text, context, bean.text, bean);

            // The listener captures this bean and replaces any listener from an earlier bind; an
            // empty outUrl makes the tap do nothing.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(bean.outUrl)) {
                        IMUtils.processUrlInMsg(context, bean.outUrl);
                    }
                }
            });
        } else {
            // With no bean the picture is hidden and the text and listener are cleared, so a
            // recycled row keeps nothing from its previous message.
            holder.picFrame.setVisibility(View.GONE);
            holder.text.setText("");
            holder.container.setOnClickListener(null);
        }
    }

    private void bindText(TextView textView, Context context, String text, IMBusBean.OfficialMessageBean bean) {
        // setHtmlText and the span loop only append, so the text must be emptied first or
        // rebinding would stack earlier messages' text.
        textView.setText("");
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // consume the long press
                return true;
            }
        });

        // Index i pairs link i with title i, so title spans are added only when both lists are
        // non-empty and equal in size; otherwise only the HTML text is shown.
        if (bean.links == null || bean.links.isEmpty() || bean.titles == null || bean.titles.isEmpty() || (bean.links.size() != bean.titles.size())) {
            setHtmlText(textView, text);
            return;
        }
        Logger2.log("official pic beging to set text span ");
        setHtmlText(textView, text);
        for (int i = 0; i < bean.links.size(); i++) {
            String link = bean.links.get(i);
            String title = bean.titles.get(i);
            // A link whose title is empty is dropped and gets no span.
            if (TextUtils.isEmpty(title)) {
                continue;
            }
            // The leading space separates each title from what precedes it; the span starts at 1
            // so the space is not clickable, e.g. title "More" gives " More" with the span over 1
            // to 5.
            String appendSpace = " " + title;
            SpannableString ss = new SpannableString(appendSpace);
            UrlClickSpan span = new UrlClickSpan(context, title, link);
            ss.setSpan(span, 1, appendSpace.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.append(ss);
        }
    }

    private void setHtmlText(TextView textView, String text) {
        // The movement method is what makes the spans react to taps; each TextView gets the same
        // shared instance.
        textView.setMovementMethod(ClickableLinkMovement.getSharedInstance());
        // Null text becomes empty; Html.fromHtml turns anchor tags into URLSpans, which the
        // movement method handles below.
        SpannableString ss = new SpannableString(Html.fromHtml(text == null ? "" : text));
        textView.append(ss);
    }

    private void adjustPicSize(Context context, ViewHolder holder) {
        int maxWidth = DensityUtils2.getScreenWidth(context) - (int) DensityUtils2.dip2px(context, picMarginDp);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.picView.getLayoutParams();
        lp.width = maxWidth;
        // Height is 0.68 of the width, so the picture keeps a fixed aspect ratio at any screen
        // width.
        lp.height = (int) (lp.width * 0.68f);
        holder.picView.setLayoutParams(lp);
    }

    private String firstImageUrl(List<String> imgs) {
        // A null or empty list returns null, which makes bindContent hide the picture frame.
        if (imgs == null || imgs.isEmpty()) return null;
        return imgs.get(0);
    }

    /**
     * Handles taps on link spans: http links go through IMUtils, taps outside
     * any link are forwarded to the parent view as a click.
     */
    public static class ClickableLinkMovement extends LinkMovementMethod {
        /**
         * Created lazily and shared by all text views; it keeps no per-view state, since the
         * selection lives in each view's own Spannable buffer.
         */
        private static ClickableLinkMovement instance;

        public static MovementMethod getSharedInstance() {
            if (instance == null) {
                instance = new ClickableLinkMovement();
            }
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

            int action = event.getAction();

            // Only down and up are examined here; every other action goes straight to
            // Touch.onTouchEvent.
            if (action == MotionEvent.ACTION_UP ||
                    action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts the touch point from view coordinates to layout coordinates by removing
                // padding and adding scroll, e.g. x 100 with padding 20 and scroll 0 gives 80.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // Collects the clickable spans at the touched character offset; only the first is
                // used.
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        // UrlClickSpan is checked first because its getURL returns the title, not
                        // the link. Other URLSpans, such as those from HTML anchors, go to IMUtils
                        // when the URL starts with http (https included); otherwise their own
                        // onClick runs.
                        if (link[0] instanceof URLSpan) {
                            if (link[0] instanceof UrlClickSpan) {
                                link[0].onClick(widget);
                            } else {
                                String url = ((URLSpan) link[0]).getURL();
                                if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                                    IMUtils.processUrlInMsg(widget.getContext(), url);
                                } else {
                                    link[0].onClick(widget);
                                }
                            }
                        } else {
                            link[0].onClick(widget);
                        }
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        // On down the touched span's range is selected so it shows as pressed;
                        // returning true consumes both down and up on a link.
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]));
                    }
                    return true;
                } else {
                    // A touch outside any link clears the selection, and on up it clicks the text
                    // view's parent, so tapping plain text acts like tapping the row; Touch then
                    // handles scrolling.
                    Selection.removeSelection(buffer);
                    if (action == MotionEvent.ACTION_UP) {
                        ((View) widget.getParent()).performClick();
                    }
                }
            }
            return Touch.onTouchEvent(widget, buffer, event);
        }
    }

    /**
     * Caches the row's views so bindView does not search for them again.
     */
    private static class ViewHolder {
        public TextView timestamp;
        public TextView text;
        public FrameLayout picFrame;
        public ImageView picView;
        public LinearLayout container;
    }

    protected OfficialPicTextMsgItemViewProxy() {
        // This constructor passes a null adapter to the base class.
        super(null);


    }

    public OfficialPicTextMsgItemViewProxy(MessageAdapter adapter) {
        super(adapter);
    }

    /**
     * Clickable title span: the URLSpan base holds the title, and the real target is kept in url,
     * which onClick uses.
     */
    public static class UrlClickSpan extends URLSpan {
        public Context context;
        public String title;
        public String url;

        public UrlClickSpan(Context context, String title, String url) {
            super(title);
            this.context = context;
            this.title = title;
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Colors the title with the link color and removes the underline that URLSpan draws by
            // default.
            ds.setColor(context.getResources().getColor(R.color.im_link_blue));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            if (!TextUtils.isEmpty(url)) {
                IMUtils.processUrlInMsg(context, url);
            }
        }
    }

}
