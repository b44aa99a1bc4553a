/*
 * Feeds a list of performance rows, each with a name label and its own horizontal RecyclerView,
 * and keeps all row lists scrolled to one shared position. The given recyclerView drives that
 * position: its scroll listener records the first visible position and left offset, reports them
 * to an optional OffsetScrollListener and applies them to every row list registered in
 * bindRecyclerView. Touches on row lists are forwarded to the driving list, and a touch down on it
 * stops running row scrolls.
 */
package com.fenvolin.lib.im.ui.worktable.workperformance

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvolin.lib.im.R
import com.fenvolin.lib.im.request.http.bean.worktable.WorkPerformanceBean

/**
 * 业绩统计内容Adapter
 */
class WorkPerformanceScrollAdapter(private val context: Context, private val recyclerView: RecyclerView) :
    RecyclerView.Adapter<WorkPerformanceScrollAdapter.TableScrollRowViewHolder>() {

    private val dataList = mutableListOf<WorkPerformanceBean>()
    /**
     * Row lists seen so far; duplicates are skipped, and entries are never removed.
     */
    private val recyclerViewList = mutableListOf<RecyclerView>()
    /**
     * Shared scroll state: first visible column and its decorated left edge, which is zero or
     * negative, e.g. -40 when that column is shifted 40px left.
     */
    private var firstPosition = 0
    private var firstOffset = 0

    private var scrollListener: OffsetScrollListener? = null

    init {
        // Stopping row scrolls on a new finger keeps earlier flings from fighting the gesture;
        // returning false leaves the event to the list's own handling.
        recyclerView.setOnTouchListener { _, event ->
            if ((event.actionMasked == MotionEvent.ACTION_DOWN) ||
                (event.actionMasked == MotionEvent.ACTION_POINTER_DOWN)
            ) {
                recyclerViewList.forEach {
                    it.stopScroll()
                }
            }
            false
        }

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                (recyclerView.layoutManager as LinearLayoutManager).let { layoutManager ->
                    firstPosition = layoutManager.findFirstVisibleItemPosition()
                    val firstVisibleChildView = layoutManager.findViewByPosition(firstPosition)
                    // If no view exists for that position, the offset and the rows stay unchanged.
                    firstVisibleChildView?.let { childView ->
                        firstOffset = layoutManager.getDecoratedLeft(childView)
                        scrollListener?.onOffsetChange(firstPosition, firstOffset)
                        recyclerViewList.forEach {
                            (it.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                                firstPosition,
                                firstOffset
                            )
                        }
                    }
                }
            }
        })
    }

    fun setDataList(list: List<WorkPerformanceBean>) {
        firstPosition = 0
        firstOffset = 0
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
        // Posted so the reset runs after the layout triggered by notifyDataSetChanged; the
        // listener then receives 0, 0.
        recyclerView.post {
            scrollListener?.onOffsetChange(firstPosition, firstOffset)
            (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
        }
    }

    /**
     * The shared position is kept, so new rows bind at the current scroll.
     */
    fun addDataList(list: List<WorkPerformanceBean>){
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TableScrollRowViewHolder {
        LayoutInflater.from(context).inflate(
            R.layout.lib_im_work_table_scroll_row_layout, parent, false
        ).let {
            return TableScrollRowViewHolder(it)
        }
    }

    override fun onBindViewHolder(holder: TableScrollRowViewHolder, position: Int) {
        dataList[position].let { bean ->
            holder.tableRowNameTV.text = bean.ccName
            // Each bind builds a fresh layout manager and an adapter holding only this bean.
            holder.tableRowRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            holder.tableRowRecyclerView.adapter = WorkPerformanceAdapter(context, arrayListOf(bean))
            // Selection alternates by index: positions 1, 3, 5 are selected.
            holder.itemView.isSelected = (position % 2 == 1)
            bindRecyclerView(holder.tableRowRecyclerView)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    private fun bindRecyclerView(rv: RecyclerView) {
        if (!recyclerViewList.contains(rv)) {
            recyclerViewList.add(rv)
        }

        // At 0, 0 the new layout manager already starts there, so no scroll is applied.
        if ((firstPosition > 0) || (firstOffset < 0)) {
            (rv.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(firstPosition, firstOffset)
        }

        // Dragging any row scrolls the driving list, whose onScrolled then aligns every row.
        rv.setOnTouchListener { _, event ->
            recyclerView.onTouchEvent(event)
        }
    }

    inner class TableScrollRowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tableRowNameTV: TextView = itemView.findViewById(R.id.tableRowNameTV)
        var tableRowRecyclerView: RecyclerView = itemView.findViewById(R.id.tableRowRecyclerView)
    }

    fun setOffsetScrollListener(listener: OffsetScrollListener) {
        this.scrollListener = listener
    }

    /**
     * Receives the shared position and offset on each scroll of the driving list.
     */
    interface OffsetScrollListener {
        fun onOffsetChange(position: Int, offset: Int)
    }
}
