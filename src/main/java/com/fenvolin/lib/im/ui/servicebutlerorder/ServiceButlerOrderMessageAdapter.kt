/*
 * Shows a list of order details as rows, each with its price, order time, a status label, up to
 * four goods thumbnails and a send button. SendOrderHolderCreator gives every row view type 0 and
 * the SendOrderHolder class. The holder caches its views in onViewCreated and fills them in
 * onBindViewHolder. A tap on the send button raises SEND_KEY, and the message handler set in init
 * passes it with the row's item to the listener given to setItemControlListener.
 */
package com.fenvolin.lib.im.ui.servicebutlerorder

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenvolin.lib.im.R
import com.fenvolin.lib.im.image.IMLoadImageUtil
import com.fenvolin.lib.im.image.ImageOptions
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator
import com.fenvolin.lib.im.ui.sendorder.SendOrderMessage
import com.fenvolin.lib.im.util.others.DensityUtils2
class ServiceButlerOrderMessageAdapter(context: Context?, vhCreator: SendOrderHolderCreator,
                                       list: MutableList<SendOrderMessage.OrderDetail>?) : AbsAdapter<SendOrderMessage.OrderDetail>(context, vhCreator, list) {


    companion object {
        /**
         *  物流状态，10:未付款（待付款）40：部分发货（待收货）50：订单完成（已完成）60：订单关闭（已关闭)
         */
        const val ORDER_NON_PAYMENT = 10
        /**
         * Codes 40 and 31 are both shown with the same label "部分发货".
         */
        const val ORDER_CONFIRM_RECEIPT = 40
        const val ORDER_TRANSACTION_COMPLETE = 50
        const val ORDER_CLOSURE = 60
        /**
         * Codes 20, 21, 30 and 31 are not in the note above, but the holder still gives each of
         * them a label.
         */
        const val ALL_PAID = 20
        const val PART_PAID = 21
        const val PART_SHIP = 31
        const val ORDER_SHIPPED = 30


        /**
         * Caps how many goods thumbnails one row inflates; the "共N件" count still uses the full
         * item list.
         */
        const val GOODS_NUMBER_MAX = 4

        /**
         * Message keys that the handler in init turns into listener calls: DETAIL_KEY leads to
         * onToDetail with the orderId, and SEND_KEY leads to onSend with the whole item.
         */
        const val DETAIL_KEY = "detail_key"
        const val SEND_KEY = "send_key"
    }

    // 监听跳转事件
    private var itemSelectListener: OnItemControlListener? = null


    init {
        // Messages are dropped while no listener is set, and keys other than the two constants are
        // ignored.
        mMessageHandler = object :AbsAdapter.MessageHandler<SendOrderMessage.OrderDetail>{

            override fun handlerMessage(key: String, position: Int, item: SendOrderMessage.OrderDetail, param: Bundle?) {
                if (itemSelectListener != null)
                    when (key) {
                        DETAIL_KEY -> {
                            itemSelectListener?.onToDetail(
                                    item.orderId)
                        }
                        SEND_KEY -> {
                            itemSelectListener?.onSend(item)
                        }
                    }
            }
        }
    }

    interface OnItemControlListener {
        fun onToDetail(orderId: String?)
        fun onSend(item: SendOrderMessage.OrderDetail?)
    }


    fun setItemControlListener(listener: OnItemControlListener) {
        itemSelectListener = listener
    }

    // 单个信息预览页
    class SendOrderHolder(mContext: Context, parent: RecyclerView) : ItemViewHolder<SendOrderMessage.OrderDetail>(mContext, parent, R.layout.lib_im_service_butler_send_order_message_item) {
         var mContext = mContext
        /*
        订单显示控件
         */
        var orderTimeTv: TextView? = null
        var orderStatusTv: TextView? = null
        var orderPriceTv: TextView? = null
        var orderSendBt: Button? = null
        var goodsItemLl: LinearLayout? = null


        /**
         * A null detail skips all binding, so the views keep whatever they showed before.
         */
        override fun onBindViewHolder(position: Int, orderDetail: SendOrderMessage.OrderDetail?) {
            if (orderDetail !=null){
                //如果item为空直接不显示
            // 取价格的分位（小数部分）
            val fenPart = (orderDetail.totalPrice%100).toInt()
            // 初始化一个空的 StringBuilder
            val result = StringBuilder()
            // 检查分位是否小于 10，并添加填充字符
            if (fenPart < 10) {
                result.append("0") // 小于 10 时补 0
            }
            // 将分位转换为字符串并添加到结果中
            result.append(fenPart.toString())

            // 设置订单价格
            orderPriceTv?.text = "¥"+orderDetail.totalPrice/100+"."+result.toString()
            // 设置订单时间
            orderTimeTv?.text = orderDetail.addTime
            Log.d("butler", "ServiceButlerOrderMessageAdapter onBindViewHolder: ${orderDetail.orderId}")

            // 设置订单物流状态(10:未付款（待付款）20：全部付款（待发货）21：部分付款（待发货） 30:全部发货（待收货）31:部分发货（待收货）40：部分发货（待收货）50：订单完成（已完成）60：订单关闭（已关闭))
            orderStatusTv?.text = when (orderDetail.status) {
                ORDER_NON_PAYMENT -> {
                    "待支付"
                }
                ALL_PAID->{
                    "全部付款"
                }
                PART_PAID->{
                    "部分付款"
                }
                ORDER_SHIPPED->{
                    "全部发货"
                }
                PART_SHIP ->{
                    "部分发货"
                }
                ORDER_CONFIRM_RECEIPT -> {
                    "部分发货"
                }
                ORDER_TRANSACTION_COMPLETE -> {
                    "已完成"
                }
                ORDER_CLOSURE -> {
                    "已关闭"
                }
                else -> ""
            }

            // 设置商品展示个数
            goodsItemLl?.removeAllViews()
            val goodsNumber = orderDetail.itemList.size
            // With 6 items this keeps the first 4 thumbnails, while goodsNumber stays 6 for the
            // label.
            val goodsList = if (orderDetail.itemList.size > GOODS_NUMBER_MAX) orderDetail.itemList.take(GOODS_NUMBER_MAX) else orderDetail.itemList

            goodsList.forEachIndexed { index, item ->
                val goodsItemView = LayoutInflater.from(mContext)
                        .inflate(R.layout.lib_im_service_butler_send_order_goods_item, goodsItemLl, false)

                // 设置商品数量说明
                val goodsNumberView = goodsItemView.findViewById<TextView>(R.id.goods_number)
                // Only the first goods view carries the total-count text; the others hide it with
                // GONE so it takes no space.
                if (index == 0) {
                    goodsNumberView.visibility = View.VISIBLE
                    goodsNumberView.text = "共${goodsNumber}件"
                } else {
                    goodsNumberView.visibility = View.GONE
                }

                // 设置商品图片
                val imageIcon = goodsItemView.findViewById<ImageView>(R.id.goods_item_img)
                // 6dp converted to pixels, used as padding on all four sides in the image options.
                val cornerRadius: Int = DensityUtils2.dip2px(
                        context,
                        6.0f)
                val imageLoadOptions: ImageOptions = ImageOptions.Builder()
                        .url(item.imgHead)
                        .width(imageIcon.measuredWidth)
                        .height(imageIcon.measuredHeight)
                        .setPaddingLeft(cornerRadius)
                        .setPaddingTop(cornerRadius)
                        .setPaddingRight(cornerRadius)
                        .setPaddingBottom(cornerRadius)
                        .build()
                IMLoadImageUtil.getImageLoader().loadImage(imageIcon, imageLoadOptions, null)

                goodsItemLl?.addView(goodsItemView)

            }


            // The listener is set again on each bind, so the SEND_KEY message goes out for the
            // order bound most recently.
            orderSendBt?.setOnClickListener {
                sendMessage(SEND_KEY,null
                )
            }
            }



        }

        /**
         * Fills the nullable view fields; onBindViewHolder reaches them through safe calls, so a
         * field not yet found is simply skipped.
         */
        override fun onViewCreated(itemView: View) {
            orderTimeTv = itemView.findViewById(R.id.order_time_tv)
            orderStatusTv = itemView.findViewById(R.id.order_status_tv)
            orderPriceTv = itemView.findViewById(R.id.order_price_tv)
            orderSendBt = itemView.findViewById(R.id.order_send_bt)
            goodsItemLl = itemView.findViewById(R.id.goods_item_ll)

        }


    }
    /**
     * 用于创建 ViewHolder
     */
    class SendOrderHolderCreator : ViewHolderCreator<SendOrderMessage.OrderDetail>{
        /**
         * Every row uses one layout, so the type is always 0 whatever the position or data.
         */
        override fun getItemViewType(position: Int, data: SendOrderMessage.OrderDetail?): Int {
           return 0
        }

        /**
         * Returns the holder class, not an instance; the caller builds the holder from it.
         */
        override fun getItemViewHolder(viewType: Int): Class<out ItemViewHolder<SendOrderMessage.OrderDetail>> {
            return SendOrderHolder::class.java
        }

    }






}
