/*
 * Binds file chat messages in a message list. createView picks a sent or received row layout by
 * message direction. createViewHolder caches the file subviews and the quote subviews.
 * handleMessage then fills in the icon, name and size, click listeners and the highlight
 * background each time a row is bound. When the file content carries quote data, checkQuoteMsg
 * parses it and hands the row to at most one showQuote helper. Taps become Bundles through
 * buildClickEventData or buildQuoteClickEventData, which are sent to getMsgEvent().onClick.
 */
package com.fenvolin.lib.im.extension.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.CommonMsgItemViewProxy;
import com.fenvolin.lib.im.extension.ViewRefManager;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.ui.costomview.IMChatSpannableTextView;
import com.fenvolin.lib.im.ui.file.FilePreviewActivity;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.EllipsizeUtils;
import com.fenvolin.lib.im.util.others.ToastUtils;

/**
 * 文件消息类型ItemViewProxy
 *
 * 负责文件消息类型的视图创建和数据绑定，处理文件消息的展示逻辑。
 */
public class FileMsgItemViewProxy extends CommonMsgItemViewProxy {

    /**
     * 构造函数
     *
     * @param messageAdapter 消息适配器实例
     */
    public FileMsgItemViewProxy(MessageAdapter messageAdapter) {
        super(messageAdapter);
    }

    @Override
    protected View createView(Context context, IMMessage message, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Direction 1 gets the sent layout, and every other value gets the received layout,
        // including 2, which the highlight code below treats as received.
        if (message.mMsgDirect == 1) {
            return inflater.inflate(R.layout.lib_im_row_sent_file, null);
        } else {
            return inflater.inflate(R.layout.lib_im_row_received_file, null);
        }
    }

    @Override
    protected CommonViewHolder createViewHolder(View view) {
        // Any findViewById here returns null when the inflated layout lacks that id, so the
        // binding code null-checks most holder fields before using them.
        ViewHolder holder = new ViewHolder();
        // 文件相关视图
        holder.fileIcon = (ImageView) view.findViewById(R.id.imFileIconIV);
        holder.fileName = (TextView) view.findViewById(R.id.imFileNameTV);
        holder.fileSize = (TextView) view.findViewById(R.id.imFileSizeTV);
        holder.container = view.findViewById(R.id.im_id_chat_item_view_container);
        // 初始化引用消息布局相关视图
        holder.quoteMsgLl = view.findViewById(R.id.im_id_quote_msg_ll);
        holder.rowRecvPic = view.findViewById(R.id.row_recv_pic);
        holder.rlPicture = view.findViewById(R.id.rl_picture);
        
        // Quote subviews are looked up only inside the quote block, so a layout without that block
        // leaves every quote field null, and checkQuoteMsg then returns at once.
        if (holder.quoteMsgLl != null) {
            holder.quoteName = holder.quoteMsgLl.findViewById(R.id.im_id_quote_name);
            holder.quoteMsg = holder.quoteMsgLl.findViewById(R.id.im_id_quote_msg);
            holder.quoteImage = holder.quoteMsgLl.findViewById(R.id.im_id_quote_image);
            holder.quoteImageCard = holder.quoteMsgLl.findViewById(R.id.im_id_quote_card);
            holder.quoteFile = holder.quoteMsgLl.findViewById(R.id.im_id_quote_file);
            holder.quoteFileName = holder.quoteMsgLl.findViewById(R.id.im_id_quote_file_name);
            holder.quoteFileIcon = holder.quoteMsgLl.findViewById(R.id.im_id_quote_file_icon);
            holder.quoteFileType = holder.quoteMsgLl.findViewById(R.id.im_id_quote_file_type);
            holder.quoteAudio = holder.quoteMsgLl.findViewById(R.id.im_id_quote_audio);
            holder.quoteAudioTime = holder.quoteMsgLl.findViewById(R.id.im_id_quote_audio_time);
            holder.quoteVideo = holder.quoteMsgLl.findViewById(R.id.im_id_quote_video);
            holder.quoteVideoImg = holder.quoteMsgLl.findViewById(R.id.im_id_quote_video_img);
            holder.quoteOrder = holder.quoteMsgLl.findViewById(R.id.im_id_quote_order);
        }
        return holder;
    }

    @Override
    protected void handleMessage(final Context context, final IMMessage message, CommonViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;

        // The cast throws ClassCastException for any other content type. Null content only sets a
        // placeholder name and returns, so no click listeners or highlight are applied for that
        // row.
        FileMsgContent content = (FileMsgContent) message.mMsgContent;
        if(content == null){
            holder.fileName.setText("未知文件");
            return;
        }
        // The quote layout is bound before the file fields, so the backgrounds it sets on
        // rowRecvPic can still be replaced by the highlight step at the end of this method.
        checkQuoteMsg(holder, content);
        String fileType = content.getFileType();
        String fileName = content.getFileName();
        String fileSize = content.getFileSizeStr();

        //设置文件类型
        if (fileType != null) {
            // A null type leaves whatever icon the recycled row last showed.
            holder.fileIcon.setImageResource(FilePreviewActivity.getFileIcon(fileType));
        }

        //设置文件名称
        if (fileName != null) {
            // getMeasuredWidth reflects the last measure pass, so a row that has not been laid out
            // yet reports 0 here, and that width goes straight into the ellipsize call.
            int width = holder.fileName.getMeasuredWidth();
            String txt = EllipsizeUtils.ellipsize(holder.fileName, fileName, width);
            holder.fileName.setText(txt);
        }

        //设置文件大小
        if (fileSize != null) {
            // fileSize is the display string from getFileSizeStr, not the numeric size that is put
            // into the click Bundle.
            holder.fileSize.setText(fileSize);
        }

        //设置点击事件
        View clickableView = null;
        // The click target falls back in this order: the received bubble, then the item container,
        // then the icon's parent. If none of them exists, the file part of the row gets no click
        // listener.
        if (holder.rowRecvPic != null) {
            clickableView = holder.rowRecvPic;
        } else if (holder.container != null) {
            clickableView = holder.container;
        } else if (holder.fileIcon != null && holder.fileIcon.getParent() instanceof View) {
            clickableView = (View) holder.fileIcon.getParent();
        }
        
        if (clickableView != null) {
            clickableView.setOnClickListener(view -> {
                // The event Bundle is built at tap time rather than at bind time, so it carries
                // the message's content as it is when the user taps.
                getMsgEvent().onClick(context, buildClickEventData(message));
            });
        }
        // 设置引用消息的点击事件
        if (holder.quoteMsgLl != null) {
            holder.quoteMsgLl.setOnClickListener(view -> {
                getMsgEvent().onClick(context, buildQuoteClickEventData(message));
            });
            // This listener parses the quote again on every tap. A missing quote does nothing, and
            // a recalled quote shows a toast instead of sending the locate event.
            holder.quoteMsgLl.setOnClickListener(view -> {
                QuoteMessage quoteMsg = IMUtils.parseQuoteMessage(content.getMsgDetailData());
                if(quoteMsg == null){
                    return;
                }
                if(quoteMsg.isRecalled()){
                    ToastUtils.show(context, "无法定位到原消息");
                    return;
                }
                getMsgEvent().onClick(context, buildQuoteClickEventData(message));
            });
        }
        // 处理高亮背景色
        int needHighlight = message.getUserDataIntExt("needHighlight");
        if (holder.rowRecvPic != null && message.mMsgDirect == 2) {
            if (needHighlight == 1) {
                holder.rowRecvPic.setBackgroundResource(R.drawable.lib_im_bg_gray_round_8_ff6200);
            } else if (needHighlight == 2) {
                holder.rowRecvPic.setBackgroundResource(R.drawable.lib_im_bg_white_round_8);
            }
        } else if (holder.rlPicture != null && message.mMsgDirect != 2) {
            if(needHighlight == 1){
                holder.rlPicture.setBackgroundResource(R.drawable.lib_im_bg_gray_round_8_ff6200);
            } else if (needHighlight == 2) {
                holder.rlPicture.setBackgroundResource(R.drawable.lib_im_bg_white_round_8);
            }
        }
    }


    @Override
    public Bundle buildClickEventData(IMMessage message) {
        // Without content, only the base data from super.buildClickEventData is sent.
        Bundle eventData = super.buildClickEventData(message);
        FileMsgContent files = (FileMsgContent) message.mMsgContent;
        if(files == null){
            return eventData;
        }
        // These six keys are the file payload passed to getMsgEvent().onClick. fileUrl comes from
        // getRemoteFileUrl, and fileSize is the numeric size from getFileSize.
        eventData.putString("fileId", files.getFileId());
        eventData.putString("fileKey", files.getFileKey());
        eventData.putString("fileName", files.getFileName());
        eventData.putLong("fileSize", files.getFileSize());
        eventData.putString("fileType", files.getFileType());
        eventData.putString("fileUrl", files.getRemoteFileUrl());
        return eventData;
    }
    
    /**
     * 构建引用消息点击事件数据
     *
     * @param message 消息对象
     * @return 事件数据Bundle
     */
    public Bundle buildQuoteClickEventData(IMMessage message) {
        // The quote Bundle starts from the base click data only, without the file keys, and is
        // flagged with is_quote_click set to true.
        Bundle eventData = super.buildClickEventData(message);
        eventData.putBoolean("is_quote_click", true);
        // 定位原消息时 FileMsgEvent 通过这两个引用找到当前列表
        String refId = String.valueOf(System.identityHashCode(mAdapter));
        ViewRefManager.getInstance().putAdapter(refId, mAdapter);
        ViewRefManager.getInstance().putFragment(refId, mAdapter.getChatFragment());
        eventData.putString("adapter_ref", refId);
        eventData.putString("fragment_ref", refId);
        return eventData;
    }
    /**
     * 根据引用消息的类型分发展示
     */
    private void checkQuoteMsg(ViewHolder holder, FileMsgContent msgContent) {
        if (holder.quoteMsgLl == null) {
            return;
        }
        // A null parse result means there is no quote. The row then gets zero margins, the
        // container background is cleared, and the quote block is hidden. Recycled rows need this
        // reset, or a previous quote would stay visible.
        QuoteMessage quoteMessage = IMUtils.parseQuoteMessage(msgContent.getMsgDetailData());
        ViewGroup.MarginLayoutParams marginLayoutParams =
                (ViewGroup.MarginLayoutParams) holder.rowRecvPic.getLayoutParams();
        // 如果没有引用消息，就隐藏引用的区域，复原视图样式
        if (quoteMessage == null) {
            if(marginLayoutParams != null){
                marginLayoutParams.setMargins(0,0,0,0);
                holder.rowRecvPic.setLayoutParams(marginLayoutParams);
            }
            if(holder.container != null){
                holder.container.setBackground(null);
                holder.rowRecvPic.setBackgroundResource(R.drawable.lib_im_bg_white_round_8);
            }
            holder.quoteMsgLl.setVisibility(View.GONE);
            return;
        }
        // 如果有引用消息，就显示引用的区域，设置背景
        if(marginLayoutParams != null){
            // setMargins takes pixels. Here it insets the file bubble by 30 on the left, right and
            // bottom inside the container, which gets the white rounded background below.
            marginLayoutParams.setMargins(30,0,30,30);
            holder.rowRecvPic.setLayoutParams(marginLayoutParams);
        }
        if(holder.container != null){
            holder.container.setBackgroundResource(R.drawable.lib_im_bg_white_round_8);
        }
        if (holder.rowRecvPic != null) {
            holder.rowRecvPic.setBackgroundResource(R.drawable.lib_im_bg_white_round_8);
        }
        holder.quoteMsgLl.setVisibility(View.VISIBLE);
        if (holder.quoteName != null) {
            // The sender's nickname is shown followed by a colon, for example "Ann" becomes
            // "Ann:".
            holder.quoteName.setText(quoteMessage.getNickName() + ":");
        }
        // 已撤回：只显示文本提示
        if (quoteMessage.isRecalled()) {
            showQuoteText(holder, "引用消息已撤回");
            return;
        }

        // 根据媒体类型分发
        switch (quoteMessage.getMsgMediaType()) {
            case 2:
                showQuoteImage(holder, quoteMessage);
                break;
            case 13:
                showQuoteFile(holder, quoteMessage);
                break;
            case 3:
                showQuoteAudio(holder, quoteMessage);
                break;
            case 12:
                showQuoteVideo(holder, quoteMessage);
                break;
            case 7:
                showQuoteEmoji(holder, quoteMessage);
                break;
            case 8:
                showQuoteOrder(holder, quoteMessage);
                break;
            default:
                // 其他类型默认显示文本
                if (holder.quoteMsg != null && quoteMessage.getMsgData() != null) {
                    showQuoteText(holder, quoteMessage.getMsgData());
                }
                break;
        }
    }

    /** 显示文本引用样式 */
    private void showQuoteText(ViewHolder holder, String text) {
        // quoteMsg is made visible before the emptiness check. An empty string therefore shows an
        // empty text line while the other preview containers keep their old visibility.
        if (holder.quoteMsg != null) {
            holder.quoteMsg.setVisibility(View.VISIBLE);
            holder.quoteMsg.setText(text);
        }
        // 文本非空时隐藏其它预览类型
        if (!text.isEmpty()) {
            if (holder.quoteImageCard != null) holder.quoteImageCard.setVisibility(View.GONE);
            if (holder.quoteFile != null) holder.quoteFile.setVisibility(View.GONE);
            if (holder.quoteAudio != null) holder.quoteAudio.setVisibility(View.GONE);
            if (holder.quoteVideo != null) holder.quoteVideo.setVisibility(View.GONE);
            if (holder.quoteOrder != null) holder.quoteOrder.setVisibility(View.GONE);
        }
    }

    /** 显示图片预览样式 */
    private void showQuoteImage(ViewHolder holder, QuoteMessage quoteMessage) {
        // Without an image card the whole method does nothing, including hiding the other preview
        // types.
        if (holder.quoteImageCard != null) {
            // 隐藏其它预览类型
            if (holder.quoteMsg != null) holder.quoteMsg.setVisibility(View.GONE);
            if (holder.quoteAudio != null) holder.quoteAudio.setVisibility(View.GONE);
            if (holder.quoteFile != null) holder.quoteFile.setVisibility(View.GONE);
            if (holder.quoteVideo != null) holder.quoteVideo.setVisibility(View.GONE);
            if (holder.quoteOrder != null) holder.quoteOrder.setVisibility(View.GONE);
            // For image quotes msgData is used directly as the image URL. An empty value hides the
            // card too, leaving only the sender name visible.
            if (quoteMessage != null && !TextUtils.isEmpty(quoteMessage.getMsgData())) {
                holder.quoteImageCard.setVisibility(View.VISIBLE);
                ImageOptions options = new ImageOptions.Builder()
                        .setUrl(quoteMessage.getMsgData())
                        .setPlaceholderColor(R.drawable.lib_im_ic_default_chat_top_group_event_post)
                        .build();
                if (holder.quoteImage != null) {
                    // The image is loaded with a null listener, so this method does not react to
                    // the load finishing or failing.
                    IMLoadImageUtil.getImageLoader().loadImage(holder.quoteImage, options, null);
                }
            } else {
                holder.quoteImageCard.setVisibility(View.GONE);
            }
        }
    }

    /** 显示文件预览样式 */
    private void showQuoteFile(ViewHolder holder, QuoteMessage quoteMessage) {
        // Unlike the other helpers, this one hides the sibling previews even when quoteFile is
        // null.
        if (holder.quoteMsg != null) {
            holder.quoteMsg.setVisibility(View.GONE);
        }

        if (holder.quoteImageCard != null) {
            holder.quoteImageCard.setVisibility(View.GONE);
        }
        if (holder.quoteAudio != null) {
            holder.quoteAudio.setVisibility(View.GONE);
        }
        if (holder.quoteVideo != null) {
            holder.quoteVideo.setVisibility(View.GONE);
        }
        if (holder.quoteOrder != null) {
            holder.quoteOrder.setVisibility(View.GONE);
        }
        if (holder.quoteFile != null) {
            QuoteFileDetail fileDetail = quoteMessage.getFileDetail();
            holder.quoteFile.setVisibility(View.VISIBLE);
            // When detail data is missing, the file block stays visible with a placeholder name,
            // and the type and icon keep their previous values.
            if (fileDetail == null) {
                if (holder.quoteFileName != null) {
                    holder.quoteFileName.setText("暂无数据");
                }
                return;
            }
            String fileName = fileDetail.getFileName();
            // A null or empty name leaves the previous text in quoteFileName.
            if (fileName != null && !fileName.isEmpty()) {
                if (holder.quoteFileName != null) {
                    holder.quoteFileName.setText(fileName);
                }
            }

            String fileType = fileDetail.getFileType();
            if (fileType != null && !fileType.isEmpty()) {
                // The type text and the icon are updated only together; if either view is missing,
                // neither is set.
                if (holder.quoteFileType != null && holder.quoteFileIcon != null) {
                    holder.quoteFileType.setText(fileType);
                    holder.quoteFileIcon.setImageResource(FilePreviewActivity.getFileIcon(fileType));
                }
            }
        }
    }

    /** 显示音频预览样式 */
    private void showQuoteAudio(ViewHolder holder, QuoteMessage quoteMessage) {
        if (holder.quoteAudio != null) {
            // 隐藏其它预览类型
            if (holder.quoteMsg != null) holder.quoteMsg.setVisibility(View.GONE);
            if (holder.quoteImageCard != null) holder.quoteImageCard.setVisibility(View.GONE);
            if (holder.quoteFile != null) holder.quoteFile.setVisibility(View.GONE);
            if (holder.quoteVideo != null) holder.quoteVideo.setVisibility(View.GONE);
            if (holder.quoteOrder != null) holder.quoteOrder.setVisibility(View.GONE);
            QuoteAudioDetail audioDetail = quoteMessage.getAudioDetail();
            // Only a positive duration shows the audio block. For example, a duration of 0 hides
            // it, so only the name row remains.
            if (audioDetail != null && audioDetail.getDuration() > 0) {
                holder.quoteAudio.setVisibility(View.VISIBLE);
                if (holder.quoteAudioTime != null) {
                    holder.quoteAudioTime.setText(audioDetail.getFormattedDuration());
                }
            } else {
                holder.quoteAudio.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示视频引用详情
     */
    private void showQuoteVideo(ViewHolder holder, QuoteMessage quoteMessage) {
        if (holder.quoteVideo != null) {
            // 隐藏其它预览类型
            if (holder.quoteMsg != null) holder.quoteMsg.setVisibility(View.GONE);
            if (holder.quoteImageCard != null) holder.quoteImageCard.setVisibility(View.GONE);
            if (holder.quoteAudio != null) holder.quoteAudio.setVisibility(View.GONE);
            if (holder.quoteFile != null) holder.quoteFile.setVisibility(View.GONE);
            if (holder.quoteOrder != null) holder.quoteOrder.setVisibility(View.GONE);
            QuoteVideoDetail videoDetail = quoteMessage.getVideoDetail();
            // The video block needs a non-empty cover URL. Without one the block is hidden, even
            // if other video data exists.
            if (videoDetail != null && !TextUtils.isEmpty(videoDetail.getVideoCoverUrl())) {
                holder.quoteVideo.setVisibility(View.VISIBLE);
                ImageOptions options = new ImageOptions.Builder()
                        .setUrl(videoDetail.getVideoCoverUrl())
                        .setPlaceholderColor(R.drawable.lib_im_ic_default_chat_top_group_event_post)
                        .build();
                if (holder.quoteVideoImg != null) {
                    IMLoadImageUtil.getImageLoader().loadImage(holder.quoteVideoImg, options, null);
                }
            } else {
                holder.quoteVideo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示自定义表情引用详情
     */
    private void showQuoteEmoji(ViewHolder holder, QuoteMessage quoteMessage) {
        // Emoji quotes reuse the image card and quoteImage. The URL comes from getDisplayUrl, and
        // the card is shown only when isValid returns true.
        if (holder.quoteImageCard != null) {
            if (holder.quoteMsg != null) holder.quoteMsg.setVisibility(View.GONE);
            if (holder.quoteAudio != null) holder.quoteAudio.setVisibility(View.GONE);
            if (holder.quoteFile != null) holder.quoteFile.setVisibility(View.GONE);
            if (holder.quoteVideo != null) holder.quoteVideo.setVisibility(View.GONE);
            if (holder.quoteOrder != null) holder.quoteOrder.setVisibility(View.GONE);
            QuoteEmojiDetail emojiDetail = quoteMessage.getEmojiDetail();
            if (emojiDetail != null && emojiDetail.isValid()) {
                holder.quoteImageCard.setVisibility(View.VISIBLE);
                ImageOptions options = new ImageOptions.Builder()
                        .setUrl(emojiDetail.getDisplayUrl())
                        .setPlaceholderColor(R.drawable.lib_im_ic_default_chat_top_group_event_post)
                        .build();
                if (holder.quoteImage != null) {
                    IMLoadImageUtil.getImageLoader().loadImage(holder.quoteImage, options, null);
                }
            } else {
                holder.quoteImageCard.setVisibility(View.GONE);
            }
        }
    }

    /** 显示订单引用样式 */
    private void showQuoteOrder(ViewHolder holder, QuoteMessage quoteMessage) {
        if (holder.quoteOrder != null) {
            // 订单类型：显示自定义布局
            if (holder.quoteMsg != null) {
                holder.quoteMsg.setVisibility(View.GONE);
            }

            if (holder.quoteImageCard != null) {
                holder.quoteImageCard.setVisibility(View.GONE);
            }
            if(holder.quoteAudio != null){
                holder.quoteAudio.setVisibility(View.GONE);
            }
            if(holder.quoteFile != null){
                holder.quoteFile.setVisibility(View.GONE);
            }
            if(holder.quoteVideo != null){
                holder.quoteVideo.setVisibility(View.GONE);
            }
            // 统一处理订单详情
            QuoteOrderDetail orderDetail = quoteMessage.getOrderDetail();
            // The order block is shown only for a non-null detail whose isValid returns true.
            // Otherwise it is hidden along with the other previews.
            if (orderDetail != null && orderDetail.isValid()) {
                holder.quoteOrder.setVisibility(View.VISIBLE);
                // 设置标题
                TextView titleTv = holder.quoteOrder.findViewById(R.id.im_id_quote_order_title);
                if (titleTv != null && !TextUtils.isEmpty(orderDetail.getTitle())) {
                    titleTv.setText(orderDetail.getTitle());
                }
                // 设置内容
                TextView contentTv = holder.quoteOrder.findViewById(R.id.im_id_quote_order_content);
                if (contentTv != null && !TextUtils.isEmpty(orderDetail.getText())) {
                    contentTv.setText(orderDetail.getText());
                }
                // 设置订单编号
                TextView orderNumTv = holder.quoteOrder.findViewById(R.id.im_id_quote_order_number);
                if (orderNumTv != null && !TextUtils.isEmpty(orderDetail.getOrderId())) {
                    orderNumTv.setText("订单编号：" + orderDetail.getOrderId());
                }
                // 设置商品数量
                TextView goodsNumTv = holder.quoteOrder.findViewById(R.id.im_id_quote_order_goods_number);
                // A positive count shows text such as "共3件" for 3 items. A count of 0 or less
                // hides the view.
                if (goodsNumTv != null && orderDetail.getItemCount() > 0) {
                    goodsNumTv.setText("共" + orderDetail.getItemCount() + "件");
                    goodsNumTv.setVisibility(View.VISIBLE);
                } else if (goodsNumTv != null) {
                    goodsNumTv.setVisibility(View.GONE);
                }
                // 处理图标：有图片地址时显示订单图片，隐藏原图标
                ImageView orderIconV2 = holder.quoteOrder.findViewById(R.id.im_id_quote_order_icon_v2);
                // Without a pic URL, neither icon's visibility is changed here, so whatever a
                // recycled row last showed stays as it is.
                if (orderIconV2 != null && !TextUtils.isEmpty(orderDetail.getPicUrl())) {
                    ImageOptions options = new ImageOptions.Builder()
                            .setUrl(orderDetail.getPicUrl())
                            .setPlaceholderColor(R.drawable.lib_im_ic_default_chat_top_group_event_post)
                            .build();
                    IMLoadImageUtil.getImageLoader().loadImage(orderIconV2, options, null);
                    orderIconV2.setVisibility(View.VISIBLE);
                    // 隐藏原图标
                    View originalIcon = holder.quoteOrder.findViewById(R.id.im_id_quote_order_icon);
                    if (originalIcon != null) {
                        originalIcon.setVisibility(View.GONE);
                    }
                }

            } else {
                holder.quoteOrder.setVisibility(View.GONE);
            }
        }
    }


    /**
     * ViewHolder for file message item.
     */
    private static class ViewHolder extends CommonViewHolder {
        public ImageView fileIcon;        // 文件图标
        public TextView fileName;         // 文件名
        public TextView fileSize;         // 文件大小
        public View rowRecvPic;           // 接收消息高亮视图
        public View rlPicture;            // 非接收消息高亮视图
        /**
         * container is the second click-target choice. checkQuoteMsg gives it the white background
         * when a quote is shown and clears it when there is none.
         */
        public View container;

        // 引用消息相关View
        public View quoteMsgLl;           // 引用消息布局
        public TextView quoteName;        // 引用消息发送者名称
        public IMChatSpannableTextView quoteMsg;   // 引用消息内容
        public ImageView quoteImage;      // 引用图片
        public View quoteImageCard;       // 引用图片容器
        public View quoteFile;            // 引用文件容器
        public TextView quoteFileName;    // 引用文件名称
        public ImageView quoteFileIcon;   // 引用文件图标
        public TextView quoteFileType;    // 引用文件类型
        public View quoteAudio;           // 引用音频容器
        public TextView quoteAudioTime;   // 引用音频时长
        public View quoteVideo;           // 引用视频容器
        public ImageView quoteVideoImg;   // 引用视频封面
        public View quoteOrder;           // 引用订单容器
    }
}
