/*
 * Binds WorkloadBean items into a four-column table row for a RecyclerView. The same adapter
 * serves as a header when isTitle is true: it shows each column's icon and reports taps through
 * ItemClickListener. Data rows hide the icons and get no click handlers.
 */
package com.fenvolin.lib.im.ui.worktable.workload

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenvolin.lib.im.R
import com.fenvolin.lib.im.request.http.bean.worktable.WorkloadBean

class WorkloadAdapter(private val context: Context,
                      private val dataList: List<WorkloadBean>,
                      private val isTitle: Boolean = false): RecyclerView.Adapter<WorkloadAdapter.TableRowViewHolder>() {

    /**
     * Null until setItemClickListener is called, so taps before then are ignored by the safe call.
     * It is read at click time, so a listener set after binding still receives taps.
     */
    private var itemListener: ItemClickListener? = null

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): TableRowViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.lib_im_work_table_work_load_row_layout, viewGroup, false)
        return TableRowViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: TableRowViewHolder, position: Int) {
        val item = dataList[position]
        viewHolder.accessCountTV.text = item.accessCount
        viewHolder.accessCountV2TV.text = item.accessCountV2
        viewHolder.recvMessageCountTV.text = item.recvMessageCount
        viewHolder.sendMessageCountTV.text = item.sendMessageCount
        // Each handler captures the position given to this bind; for example, tapping the
        // received-messages column of row 0 reports (3, 0).
        if (isTitle) {
            viewHolder.accessCountTV.setOnClickListener {
                itemListener?.onItemClick(1, position)
            }
            viewHolder.accessCountV2TV.setOnClickListener {
                itemListener?.onItemClick(2, position)
            }
            viewHolder.recvMessageCountTV.setOnClickListener {
                itemListener?.onItemClick(3, position)
            }
            viewHolder.sendMessageCountTV.setOnClickListener {
                itemListener?.onItemClick(4, position)
            }
        }
        // In data mode the icons are GONE rather than INVISIBLE, so they take no space in the row.
        viewHolder.accessCountIV.visibility = if (isTitle) {
            View.VISIBLE
        } else {
            View.GONE
        }
        viewHolder.accessCountV2IV.visibility = if (isTitle) {
            View.VISIBLE
        } else {
            View.GONE
        }
        viewHolder.recvMessageCountIV.visibility = if (isTitle) {
            View.VISIBLE
        } else {
            View.GONE
        }

        viewHolder.sendMessageCountIV.visibility = if (isTitle) {
            View.VISIBLE
        }else {
            View.GONE
        }
    }

    /**
     * Returns the base adapter's default, so every row shares one view type and the single
     * inflated layout.
     */
    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    /**
     * An empty list yields no rows at all, including no header.
     */
    override fun getItemCount(): Int = dataList.size

    fun setItemClickListener(listener: ItemClickListener) {
        itemListener = listener
    }

    /**
     * columnIndex runs from 1 to 4 in the order access, access V2, received messages, sent
     * messages. rowIndex is the adapter position at bind time.
     */
    interface ItemClickListener {
        fun onItemClick(columnIndex: Int, rowIndex: Int)
    }

    /**
     * Looks up all eight views once per holder so binding needs no repeated findViewById. Because
     * the fields are non-null types, a layout lacking any of these ids makes holder construction
     * fail.
     */
    inner class TableRowViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        var accessCountTV: TextView = itemView.findViewById(R.id.accessCountTV)

        var accessCountV2TV: TextView = itemView.findViewById(R.id.accessCountV2TV)

        var recvMessageCountTV: TextView = itemView.findViewById(R.id.recvMessageCountTV)

        var sendMessageCountTV: TextView = itemView.findViewById(R.id.sendMessageCountTV)

        var accessCountIV: ImageView = itemView.findViewById(R.id.accessCountIV)

        var accessCountV2IV: ImageView = itemView.findViewById(R.id.accessCountV2IV)

        var recvMessageCountIV: ImageView = itemView.findViewById(R.id.recvMessageCountIV)

        var sendMessageCountIV: ImageView = itemView.findViewById(R.id.sendMessageCountIV)

    }

}
