/*
 * Shows a list of GroupGoods items, each with an image, name, price range and send button, through
 * the AbsAdapter and ViewHolderCreator framework. GroupGoodsHolderCreator gives a single view type
 * backed by GroupGoodsHolder, which finds its views in onViewCreated and fills them in
 * onBindViewHolder. A tap on send calls sendMessage with SEND_KEY, and the MessageHandler set in
 * the adapter's constructor turns that into OnItemControlListener.onSend with the item index. The
 * image view's tag under IMAGE_VIEW_KEY holds the last requested URL, so rebinding the same URL
 * skips a reload.
 */
package com.fenvolin.lib.im.ui.groupActions

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenvolin.lib.im.R
import com.fenvolin.lib.im.image.IMLoadImageUtil
import com.fenvolin.lib.im.image.ImageOptions
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator
import com.fenvolin.lib.im.util.others.DensityUtils2

class GroupGoodsAdapter : AbsAdapter<GroupGoods> {
    /**
     * While this is null, send taps are ignored by the handler below.
     */
    private var itemSelectListener: OnItemControlListener? = null

    interface OnItemControlListener {
        fun onSend(position: Int)
    }

    /**
     * 构造器
     */
    constructor(ctx: Context?, vhCreator: ViewHolderCreator<GroupGoods>, dataset: List<GroupGoods>) :
            super(ctx, vhCreator, dataset) {
        // Only messages with SEND_KEY are forwarded; other keys are dropped.
        mMessageHandler = object : MessageHandler<GroupGoods> {
            override fun handlerMessage(key: String, index: Int, message: GroupGoods?, arg: Bundle?) {
                if (SEND_KEY == key && itemSelectListener != null) {
                    itemSelectListener!!.onSend(index)
                }
            }
        }
    }

    /**
     * Passing null stops forwarding of send taps.
     */
    fun setItemControlListener(listener: OnItemControlListener?) {
        itemSelectListener = listener
    }

    companion object {
        const val SEND_KEY = "send_key"
        /**
         * A resource id is used as the tag key so it cannot clash with other view tags.
         */
        private val IMAGE_VIEW_KEY = R.string.image_view_key
    }

    /**
     * The parent is force-unwrapped, so a null parent throws here.
     */
    class GroupGoodsHolder(context: Context, parent: RecyclerView?) :
        ItemViewHolder<GroupGoods>(context, parent!!, R.layout.lib_im_group_goods_item) {
        var img: ImageView? = null
        var goodsDetail: TextView? = null
        var goodsPrice: TextView? = null
        var send: TextView? = null

        override fun onViewCreated(itemView: View) {
            img =
                itemView.findViewById(R.id.im_id_group_goods_img_container)
            goodsDetail =
                itemView.findViewById(R.id.im_id_group_goods_tv)
            goodsPrice =
                itemView.findViewById(R.id.im_id_group_goods_price_tv)
            send =
                itemView.findViewById(R.id.im_id_group_goods_send_tv)
        }

        override fun onBindViewHolder(position: Int, groupGoods: GroupGoods) {
            // Example: min "10", max "20" gives "￥10—20"; equal values give "￥10"; an empty min
            // shows only the max.
            var price: String
            price = if (TextUtils.isEmpty(groupGoods.minPrice)) {
                "￥" + groupGoods.maxPrice
            } else if (TextUtils.isEmpty(groupGoods.maxPrice)) {
                "￥" + groupGoods.minPrice
            } else if (groupGoods.minPrice == groupGoods.maxPrice) {
                "￥" + groupGoods.minPrice
            } else {
                "￥" + groupGoods.minPrice + "—" +
                        groupGoods.maxPrice
            }
            val spanString = SpannableString(price)
            //前面几个参数表示要改变字体大小的文字的起始位置，由于用的字体大小一样所以放同一个span
            spanString.setSpan(RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            goodsPrice!!.text = spanString
            goodsDetail!!.text = groupGoods.groupName
            // The first entry of imgData wins, then the poster; otherwise the view is cleared.
            if (groupGoods.imgData.size > 0 && !TextUtils.isEmpty(groupGoods.imgData[0].img)) {
                loadImage(groupGoods.imgData[0].img, img)
            } else if (!TextUtils.isEmpty(groupGoods.poster)) {
                loadImage(groupGoods.poster, img)
            } else {
                // Clearing the tag and drawable stops a recycled view from showing the previous
                // item's image and lets a later bind of that URL load again.
                img!!.setTag(IMAGE_VIEW_KEY, null)
                img!!.setImageDrawable(null)
            }
            send!!.text = "发送"
            // The listener is reset on every bind; the adapter's handler maps this message to
            // onSend.
            send!!.setOnClickListener {
                sendMessage(SEND_KEY, null)
            }
        }

        /**
         * Requests a square image sized to the view's current width, with 2dp padding on every
         * side.
         */
        protected fun loadImage(url: String?, imageView: ImageView?) {
            val width = imageView!!.width
            val padding =
                DensityUtils2.dp2px(context, 2f)
            val options: ImageOptions = ImageOptions.Builder()
                .setUrl(url)
                .setWidth(width)
                .setHeight(width)
                .setPaddingRight(padding)
                .setPaddingBottom(padding)
                .setPaddingLeft(padding)
                .setPaddingTop(padding)
                .build()
            // Loads only when the URL is non-null and differs from the one already tagged on this
            // view.
            if (null != options.url && options.url != imageView.getTag(
                    IMAGE_VIEW_KEY
                )
            ) {
                // The tag is set before loading so a quick rebind with the same URL does not issue
                // a second request.
                imageView.setTag(IMAGE_VIEW_KEY, options.url)
                IMLoadImageUtil.getImageLoader().loadImage(imageView, options, null)
            }
        }
    }

    class GroupGoodsHolderCreator : ViewHolderCreator<GroupGoods> {

        override fun getItemViewType(position: Int, data: GroupGoods): Int {
            // Every item uses view type 0, so all rows share one holder class.
            return 0
        }

        override fun getItemViewHolder(viewType: Int): Class<out ItemViewHolder<GroupGoods>> {
            return GroupGoodsHolder::class.java
        }
    }
}
