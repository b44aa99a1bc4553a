/*
 * Renders an official-account picture-and-text message in the chat list. newView inflates the
 * layout once and stores its views in a MsgViewHolder set as the view's tag, and bindView reads
 * them back and fills them from the message's OfficialMessageBean. The first image URL becomes the
 * picture and the body text is parsed as HTML. A tap on the container goes to BeanClickListener's
 * openOutUrl, and each non-empty title adds a link row. Because item views are reused, bindView
 * resets the link rows, picture visibility and container listener on every call.
 */
package com.fenvolin.jalbelor.component;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.fenvolin.lib.im.util.TimeFormatUtils;

/**
 * 描述：官方消息-图文页：首图、正文，每个标题一行链接；点击整条打开 outUrl
 */
public class OfficialPagerMsgViewProxy extends AbsMsgItemViewProxy {

    public OfficialPagerMsgViewProxy(MessageAdapter adapter) {
        super(adapter);
    }

    @Override
    public View newView(Context context, IMMessage msg, ViewGroup parent, int msgType) {
        // With a null root, the layout's root LayoutParams are not applied here.
        View view = LayoutInflater.from(context).inflate(R.layout.lib_im_official_pager_item, null);
        MsgViewHolder holder = new MsgViewHolder();
        holder.timestamp = view.findViewById(R.id.im_id_timestamp);
        holder.container = view.findViewById(R.id.im_id_chat_item_view_container);
        holder.picContainer = view.findViewById(R.id.im_id_official_pic);
        holder.picture = view.findViewById(R.id.im_id_official_picture);
        holder.text = view.findViewById(R.id.im_id_official_text);
        holder.links = view.findViewById(R.id.im_id_official_content);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(Context context, IMMessage msg, View view, int position) {
        MsgViewHolder holder = (MsgViewHolder) view.getTag();
        // The cast requires the message content to be an OfficialMsgContent; any other content
        // type throws ClassCastException.
        IMBusBean.OfficialMessageBean bean = ((OfficialMsgContent) msg.mMsgContent).getOfficialBean();
        holder.timestamp.setText(TimeFormatUtils.formatTime(context, msg.mMsgTime));
        // Rows from the previous bind are cleared before either branch, so the null-bean path also
        // leaves no stale links.
        holder.links.removeAllViews();
        // Without a bean there is no picture and no click target; the summary text stands in for
        // the body.
        if (bean == null) {
            holder.picContainer.setVisibility(View.GONE);
            holder.text.setText(msg.mMsgContent.getSummary());
            holder.container.setOnClickListener(null);
            return;
        }
        // The picture is hidden when imgs is null, empty, or its first entry is an empty string.
        String imgUrl = bean.imgs == null || bean.imgs.isEmpty() ? null : bean.imgs.get(0);
        if (TextUtils.isEmpty(imgUrl)) {
            holder.picContainer.setVisibility(View.GONE);
        } else {
            holder.picContainer.setVisibility(View.VISIBLE);
            ImageOptions options = new ImageOptions.Builder().setUrl(imgUrl).build();
            IMLoadImageUtil.getImageLoader().loadImage(holder.picture, options, null);
        }
        holder.text.setText(TextUtils.isEmpty(bean.text) ? "" : Html.fromHtml(bean.text));
        // A new listener is built on every bind and replaces the one left from the item's previous
        // message.
        holder.container.setOnClickListener(new BeanClickListener(this, bean, context)::openOutUrl);

        // 标题与链接一一对应时才显示链接行
        if (bean.links != null && bean.titles != null && bean.links.size() == bean.titles.size()) {
            // Empty titles are skipped but the index still advances, so each link stays paired
            // with its own title; titles ["A","","C"] with links [l0,l1,l2] give rows A→l0 and
            // C→l2.
            for (int i = 0; i < bean.links.size(); i++) {
                String title = bean.titles.get(i);
                if (TextUtils.isEmpty(title)) {
                    continue;
                }
                TextView row = new TextView(context);
                row.setText(title);
                row.setTextColor(context.getResources().getColor(R.color.im_link_blue));
                row.setOnClickListener(new UrlClickListener(this, bean.links.get(i), context)::openUrl);
                holder.links.addView(row);
            }
        }
    }
}
