/*
 * Displays a list of WorkTimeBean records as table rows in a RecyclerView, inflating one row
 * layout per item and filling it with the name, date, first online and last offline time and three
 * durations. When built with isTitle set, the same adapter acts as a header: it shows the column
 * icons and makes the five time columns clickable. Each click is reported through
 * ItemClickListener with a column code and the row position, and a listener set with
 * setItemClickListener is used only by title adapters.
 */
package com.fenvolin.lib.im.ui.worktable.worktime

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenvolin.lib.im.R
import com.fenvolin.lib.im.request.http.bean.worktable.WorkTimeBean

class WorkTimeAdapter (
    private val context: Context,
    private val dataList: List<WorkTimeBean>,
    private val isTitle: Boolean = false
) : RecyclerView.Adapter<WorkTimeAdapter.TableRowViewHolder>(){
    /**
     * Stays null until setItemClickListener is called, and the safe call drops any click made
     * before then.
     */
    private var itemListener: ItemClickListener? = null
    interface ItemClickListener {
        /**
         * type is a column code, from 2 for first online time through 6 for offline duration, and
         * position is the row index captured when the row was bound.
         */
        fun onItemClick(type: Int, position: Int)
    }
    fun setItemClickListener(listener: ItemClickListener) {
        this.itemListener = listener
    }
    /**
     * Holds the row's views, looked up once per inflated row; the last offline fields use the
     * views with the LastOnlineTime ids.
     */
    inner class TableRowViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var tableRowNameTV: TextView = itemView.findViewById(R.id.tableRowNameTV)
        var tableRowDateTV: TextView = itemView.findViewById(R.id.tableRowDateTV)
        var tableRowFirstOnlineTimeTV: TextView = itemView.findViewById(R.id.tableRowFirstOnlineTimeTV)
        var tableRowLastOfflineTimeTV: TextView = itemView.findViewById(R.id.tableRowLastOnlineTimeTV)
        var tableRowOnlineDurationTV: TextView = itemView.findViewById(R.id.tableRowOnlineDurationTV)
        var tableRowBusyDurationTV: TextView = itemView.findViewById(R.id.tableRowBusyDurationTV)
        var tableRowOfflineDurationTV: TextView = itemView.findViewById(R.id.tableRowOfflineDurationTV)
        var tableRowFirstOnlineTimeIV: ImageView = itemView.findViewById(R.id.tableRowFirstOnlineTimeIV)
        var tableRowLastOfflineTimeIV: ImageView = itemView.findViewById(R.id.tableRowLastOnlineTimeIV)
        var tableRowOnlineDurationIV: ImageView = itemView.findViewById(R.id.tableRowOnlineDurationIV)
        var tableRowBusyDurationIV: ImageView = itemView.findViewById(R.id.tableRowBusyDurationIV)
        var tableRowOfflineDurationIV: ImageView = itemView.findViewById(R.id.tableRowOfflineDurationIV)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): TableRowViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return TableRowViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.lib_im_work_table_work_time_row_layout,
                viewGroup,
                false
            )
        )
    }

    override fun onBindViewHolder(viewHolder: TableRowViewHolder, position: Int) {
        // position stays within 0 until dataList.size, since getItemCount reports that size.
        val itemData: WorkTimeBean = dataList[position]
        viewHolder.tableRowNameTV.text = itemData.ccName
        viewHolder.tableRowDateTV.text = itemData.sDate
        viewHolder.tableRowFirstOnlineTimeTV.text = itemData.firstOnlineTime
        viewHolder.tableRowLastOfflineTimeTV.text = itemData.lastOfflineTime
        viewHolder.tableRowOnlineDurationTV.text = itemData.onlineDuration
        viewHolder.tableRowBusyDurationTV.text = itemData.busyDuration
        viewHolder.tableRowOfflineDurationTV.text = itemData.offlineDuration

        // Only the title row reacts to clicks on its columns
        if (isTitle) {
            // For example, tapping the offline duration cell of title row 0 calls onItemClick(6,
            // 0); rows of a non-title adapter never get these listeners.
            viewHolder.tableRowFirstOnlineTimeTV.setOnClickListener {
                itemListener?.onItemClick(2, position)
            }
            viewHolder.tableRowLastOfflineTimeTV.setOnClickListener {
                itemListener?.onItemClick(3, position)
            }

            viewHolder.tableRowOnlineDurationTV.setOnClickListener {
                itemListener?.onItemClick(4, position)
            }

            viewHolder.tableRowBusyDurationTV.setOnClickListener {
                itemListener?.onItemClick(5, position)
            }

            viewHolder.tableRowOfflineDurationTV.setOnClickListener {
                itemListener?.onItemClick(6, position)
            }
        }

        // The column icons appear only in the title row and take no space in other rows.
        viewHolder.tableRowFirstOnlineTimeIV.visibility = if (isTitle) View.VISIBLE else View.GONE
        viewHolder.tableRowLastOfflineTimeIV.visibility = if (isTitle) View.VISIBLE else View.GONE
        viewHolder.tableRowOnlineDurationIV.visibility = if (isTitle) View.VISIBLE else View.GONE
        viewHolder.tableRowBusyDurationIV.visibility = if (isTitle) View.VISIBLE else View.GONE
        viewHolder.tableRowOfflineDurationIV.visibility = if (isTitle) View.VISIBLE else View.GONE
    }

    override fun getItemViewType(position: Int): Int {
        // Returns the default type, so every row shares one view type and one layout.
        return super.getItemViewType(position)
    }

    override fun getItemCount(): Int = dataList.size
}
