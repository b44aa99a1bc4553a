/*
 * Binds a list of WorkPerformanceBean entries into a table-like RecyclerView, with one inflated
 * row per entry holding a name cell and eight metric cells. The same adapter serves as header or
 * body depending on isTitle. When isTitle is true, each metric cell reports its column number (1
 * to 8) and the row position to the registered ItemClickListener, and every metric icon is shown.
 * When it is false, the icons are hidden and no click listeners are attached. A conversionRate of
 * "-1" is shown as the in-progress text instead of the raw value.
 */
package com.fenvolin.lib.im.ui.worktable.workperformance

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenvolin.lib.im.R
import com.fenvolin.lib.im.request.http.bean.worktable.WorkPerformanceBean

class WorkPerformanceAdapter(private val context: Context,
                             private val dataList: List<WorkPerformanceBean>,
                             private val isTitle: Boolean = false)
    : RecyclerView.Adapter<WorkPerformanceAdapter.TableRowViewHolder>(){
    /**
     * Null until setItemClickListener is called. The click lambdas read this field when clicked,
     * so a listener set after binding still receives clicks, and clicks before that are ignored by
     * the safe call.
     */
    private var itemListener: ItemClickListener? = null

    /**
     * Holds the nine text cells and eight icon cells of one row, so binding does not search the
     * view tree again. The name cell has no icon.
     */
    inner class TableRowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tableRowNameTV: TextView
        var salesPayCountTV: TextView
        var salesPayProportionTV: TextView
        var salesCusCountTV: TextView
        var salesOrderCountTV: TextView
        var salesRefundTV: TextView
        var conversionRateTV: TextView
        var fullSilentOrderFollowCountTV: TextView
        var fullSilentOrderFollowPriceTV: TextView

        var salesPayCountIV: ImageView
        var salesPayProportionIV: ImageView
        var salesCusCountIV: ImageView
        var salesOrderCountIV: ImageView
        var salesRefundIV: ImageView
        var conversionRateIV: ImageView
        var fullSilentOrderFollowCountIV: ImageView
        var fullSilentOrderFollowPriceIV: ImageView

        init {
            tableRowNameTV = itemView.findViewById(R.id.tableRowNameTV)
            salesPayCountTV = itemView.findViewById(R.id.salesPayCountTV)
            salesPayProportionTV = itemView.findViewById(R.id.salesPayProportionTV)
            salesCusCountTV = itemView.findViewById(R.id.salesCusCountTV)
            salesOrderCountTV = itemView.findViewById(R.id.salesOrderCountTV)
            salesRefundTV = itemView.findViewById(R.id.salesRefundTV)
            conversionRateTV = itemView.findViewById(R.id.conversionRateTV)
            fullSilentOrderFollowCountTV = itemView.findViewById(R.id.fullSilentOrderFollowCountTV)
            fullSilentOrderFollowPriceTV = itemView.findViewById(R.id.fullSilentOrderFollowPriceTV)


            salesPayCountIV = itemView.findViewById(R.id.salesPayCountIV)
            salesPayProportionIV = itemView.findViewById(R.id.salesPayProportionIV)
            salesCusCountIV = itemView.findViewById(R.id.salesCusCountIV)
            salesOrderCountIV = itemView.findViewById(R.id.salesOrderCountIV)
            salesRefundIV = itemView.findViewById(R.id.salesRefundIV)
            conversionRateIV = itemView.findViewById(R.id.conversionRateIV)
            fullSilentOrderFollowCountIV = itemView.findViewById(R.id.fullSilentOrderFollowCountIV)
            fullSilentOrderFollowPriceIV = itemView.findViewById(R.id.fullSilentOrderFollowPriceIV)
        }
    }


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): TableRowViewHolder {
        // Inflates with attachToRoot false so that RecyclerView attaches the row itself. Every row
        // uses this layout whatever isTitle is.
        val view : View = LayoutInflater.from(context).inflate(R.layout.lib_im_work_table_work_performance_row_layout, viewGroup, false)
        return TableRowViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: TableRowViewHolder, position: Int) {
        // The position comes from RecyclerView and stays below getItemCount, so it indexes
        // dataList directly.
        val workPerformanceBean = dataList[position]
        viewHolder.tableRowNameTV.text = workPerformanceBean.ccName
        viewHolder.salesPayCountTV.text = workPerformanceBean.salesPayCount
        viewHolder.salesPayProportionTV.text = workPerformanceBean.salesPayProportion
        viewHolder.salesCusCountTV.text = workPerformanceBean.salesCusCount
        viewHolder.salesOrderCountTV.text = workPerformanceBean.salesOrderCount
        viewHolder.salesRefundTV.text = workPerformanceBean.salesRefund
        // -1为产出中
        viewHolder.conversionRateTV.text = if (workPerformanceBean.conversionRate.equals("-1")) "产出中" else workPerformanceBean.conversionRate
        viewHolder.fullSilentOrderFollowCountTV.text = workPerformanceBean.fullSilentOrderFollowCount
        viewHolder.fullSilentOrderFollowPriceTV.text = workPerformanceBean.fullSilentOrderFollowPrice

        // isTitle is fixed per adapter, so a body adapter never attaches these listeners. Each
        // lambda captures the position value from this bind call.
        if(isTitle){
            viewHolder.salesPayCountTV.setOnClickListener {
                // The column numbers follow the order in the ItemClickListener doc. For example,
                // tapping the conversionRate cell sends 6 and tapping fullSilentOrderFollowPrice
                // sends 8.
                itemListener?.onItemClick(1, position)
            }
            viewHolder.salesPayProportionTV.setOnClickListener {
                itemListener?.onItemClick(2, position)
            }
            viewHolder.salesCusCountTV.setOnClickListener {
                itemListener?.onItemClick(3, position)
            }
            viewHolder.salesOrderCountTV.setOnClickListener {
                itemListener?.onItemClick(4, position)
            }
            viewHolder.salesRefundTV.setOnClickListener {
                itemListener?.onItemClick(5, position)
            }
            viewHolder.conversionRateTV.setOnClickListener {
                itemListener?.onItemClick(6, position)
            }
            viewHolder.fullSilentOrderFollowCountTV.setOnClickListener {
                itemListener?.onItemClick(7, position)
            }
            viewHolder.fullSilentOrderFollowPriceTV.setOnClickListener {
                itemListener?.onItemClick(8, position)
            }
        }

        // The icon visibility is set both ways on every bind, so a recycled holder always matches
        // this adapter's mode.
        viewHolder.salesPayCountIV.visibility = if(isTitle) View.VISIBLE else View.GONE
        viewHolder.salesPayProportionIV.visibility = if(isTitle) View.VISIBLE else View.GONE
        viewHolder.salesCusCountIV.visibility = if(isTitle) View.VISIBLE else View.GONE
        viewHolder.salesOrderCountIV.visibility = if(isTitle) View.VISIBLE else View.GONE
        viewHolder.salesRefundIV.visibility = if(isTitle) View.VISIBLE else View.GONE
        viewHolder.conversionRateIV.visibility = if(isTitle) View.VISIBLE else View.GONE
        viewHolder.fullSilentOrderFollowCountIV.visibility = if(isTitle) View.VISIBLE else View.GONE
        viewHolder.fullSilentOrderFollowPriceIV.visibility = if(isTitle) View.VISIBLE else View.GONE

    }


    override fun getItemViewType(position: Int): Int {
        // This returns the default value, so every row shares one view type and onCreateViewHolder
        // ignores viewType.
        return super.getItemViewType(position)
    }

    override fun getItemCount(): Int {
        // The adapter only reads dataList and never changes it. An empty list shows no rows.
        return dataList.size
    }


    interface ItemClickListener{
        /**
         * 标题列点击监听
         * @param col  列序号，1~8 依次对应：销售付款、销售付款占比、销售客户数、销售订单数、
         *             销售退款、转化率、全静默订单跟进数、全静默订单跟进金额
         * @param position  被点击的行位置
         */
        fun onItemClick(col:Int, position:Int)
    }

    fun setItemClickListener(listener: ItemClickListener){
        // This replaces any earlier listener, since only one is held at a time.
        this.itemListener = listener
    }

}
