/*
 * Binds workload rows that each hold their own horizontal RecyclerView, and keeps every row
 * scrolled in step with the shared RecyclerView passed in. Touches on any row are forwarded to
 * that shared view. Its scroll callback records the first visible position and that item's left
 * offset, reports them to an optional OffsetScrollListener, and scrolls every registered row to
 * the same point. Rows are registered when bound, and each bound row copies the stored scroll so
 * recycled rows line up. setDataList resets the stored scroll to the start.
 */
package com.fenvolin.lib.im.ui.worktable.workload

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvolin.lib.im.R
import com.fenvolin.lib.im.request.http.bean.worktable.WorkloadBean

/**
 *  des： 右侧可以滑动的矩阵数据
 */
class WorkloadScrollAdapter(
    private val context: Context,
    private val recyclerView: RecyclerView
): RecyclerView.Adapter<WorkloadScrollAdapter.TableScrollRowViewHolder>() {
    private val dataList = mutableListOf<WorkloadBean>()
    /**
     * Every row RecyclerView ever bound. The contains check in bindRecyclerView keeps each one
     * listed once, and entries are never removed.
     */
    private val recyclerViewList = mutableListOf<RecyclerView>()

    //第一个可见位置的下标
    private var firstPosition = 0
    //第一个可见位置的偏移量
    private var firstOffset = 0
    private var scrollListener: OffsetScrollListener? = null

    init {
        //按下时停止所有行的滑动
        recyclerView.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // A new finger down halts any fling still running in the rows, so they stop
                // together.
                if(event.actionMasked == MotionEvent.ACTION_DOWN || event.actionMasked == MotionEvent.ACTION_POINTER_DOWN){
                    for (recyclerView in recyclerViewList){
                        recyclerView.stopScroll()
                    }
                }
                // Returning false leaves the event to the shared view's normal handling.
                return false
            }
        })
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val firstLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                firstPosition = firstLayoutManager.findFirstVisibleItemPosition()

                val firstView: View? = firstLayoutManager.findViewByPosition(firstPosition)
                if(null != firstView){
                    // This is negative when the first item is partly scrolled off the left edge,
                    // for example -30 if 30 px of it are hidden.
                    firstOffset = firstLayoutManager.getDecoratedLeft(firstView)
                    scrollListener?.onOffsetChange(firstPosition, firstOffset)
                    for (rv in recyclerViewList){
                        val linearLayoutManager = rv.layoutManager as LinearLayoutManager
                        linearLayoutManager.scrollToPositionWithOffset(firstPosition, firstOffset)
                    }
                }

            }
        })
    }

    /**
     * 设置新数据
     * @param newDataList
     */
    fun setDataList(newDataList: List<WorkloadBean>) {
        //重置第一个可见位置的下标和偏移量
        this.firstPosition = 0
        this.firstOffset = 0

        dataList.clear()
        dataList.addAll(newDataList)
        notifyDataSetChanged()
        // This is deferred through the view's message queue. It reports 0,0, since both values
        // were just reset, and then moves the shared view back to the start.
        recyclerView.post {
            scrollListener?.onOffsetChange(firstPosition, firstOffset)
            val firstLayoutManager = this.recyclerView.layoutManager as LinearLayoutManager
            firstLayoutManager.scrollToPositionWithOffset(0, 0)
        }
    }

    /**
     * 追加数据
     * @param newDataList
     */
    fun addDataList(newDataList: List<WorkloadBean>) {
        dataList.addAll(newDataList)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TableScrollRowViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.lib_im_work_table_scroll_row_layout,
            parent, false)
        return TableScrollRowViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: TableScrollRowViewHolder, position: Int) {
        val bean = dataList[position]
        holder.tableRowNameTV.text = bean.ccName
        // A fresh layout manager starts at position 0, which is why bindRecyclerView re-applies
        // the stored scroll.
        holder.tableRowRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        holder.tableRowRecyclerView.adapter = WorkloadAdapter(context, arrayListOf(bean))
        // Odd positions (1, 3, ...) are marked selected and even ones are not.
        holder.itemView.isSelected = position % 2 == 1
        bindRecyclerView(holder.tableRowRecyclerView)
    }

    private fun bindRecyclerView(itemRecyclerView: RecyclerView){
        if(!recyclerViewList.contains(itemRecyclerView)){
            recyclerViewList.add(itemRecyclerView)
        }
        //设置滑动
        if (firstPosition > 0 || firstOffset < 0) {
            val linearLayoutManager = itemRecyclerView.layoutManager as LinearLayoutManager
            linearLayoutManager.scrollToPositionWithOffset(firstPosition, firstOffset)
        }
        //向外提供自己的touch事件
        itemRecyclerView.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // Row drags drive the shared view, whose onScrolled then moves every row. The
                // shared view's result is returned as this row's consumed flag.
                return recyclerView.onTouchEvent(event)
            }
        })
    }

    inner class TableScrollRowViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        var tableRowNameTV : TextView = itemView.findViewById(R.id.tableRowNameTV)
        var tableRowRecyclerView : RecyclerView = itemView.findViewById(R.id.tableRowRecyclerView)
    }

    interface OffsetScrollListener{
        fun onOffsetChange(offsetPosition: Int, positionOffset: Int)
    }

    fun setOffsetScrollListener(listener:OffsetScrollListener){
        scrollListener = listener
    }
}
