/*
 * Keeps a vertical list of rows, each holding a name and its own horizontal list, scrolled in step
 * with the horizontal RecyclerView passed to the constructor. When that driving list scrolls, its
 * first visible position and the pixel offset of that item's left edge are saved. They are then
 * pushed to the registered listener and to every row list. Rows bound later reuse the saved pair.
 * Touches on a row are handed to the driving list, so only that list ever scrolls by gesture.
 */
package com.fenvolin.lib.im.ui.worktable.worktime

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvolin.lib.im.R
import com.fenvolin.lib.im.request.http.bean.worktable.WorkTimeBean

/**
 * The constructor's recyclerView must use a LinearLayoutManager, because both scroll paths cast
 * its manager to that type.
 */
class WorkTimeScrollAdapter(private val context: Context, private val recyclerView: RecyclerView) : RecyclerView.Adapter<WorkTimeScrollAdapter.TableScrollRowViewHolder>(){

    private val dataList : MutableList<WorkTimeBean> = mutableListOf()

    /**
     * Row lists registered by bindRecyclerView; the contains check keeps a recycled holder's list
     * from being added twice.
     */
    private val recyclerViewList : MutableList<RecyclerView> = mutableListOf()

    /**
     * Saved first visible position of the driving list; it is reset to 0 by setDataList.
     */
    private var firstPosition : Int = 0

    /**
     * Saved left edge of that item in pixels, zero or negative once it is partly scrolled off; for
     * example, item 3 with 40px hidden gives 3 and -40.
     */
    private var firstOffset : Int = 0

    private var scrollListener : OffsetScrollListener? = null

    init {
        // Stop every row from flinging as soon as a new touch begins on the header
        recyclerView.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if(event?.actionMasked == MotionEvent.ACTION_DOWN ||  event?.actionMasked == MotionEvent.ACTION_POINTER_DOWN){
                    recyclerViewList?.forEach {
                        it.stopScroll()
                    }
                }
                return false
            }
        })
        // Keep every row scrolled to the same horizontal position as the header
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val manager = recyclerView.layoutManager as LinearLayoutManager
                firstPosition = manager.findFirstVisibleItemPosition()
                val firstChild = manager.getChildAt(0)
                if(firstChild != null){
                    firstOffset = manager.getDecoratedLeft(firstChild)
                    // The listener gets the pair before the rows are moved to it.
                    scrollListener?.onOffsetChange(firstPosition, firstOffset)
                    recyclerViewList?.forEach {
                        val manager = it.layoutManager as LinearLayoutManager
                        manager?.scrollToPositionWithOffset(firstPosition, firstOffset)
                    }
                }
            }
        })
    }

    /**
     * Clearing the saved pair first makes rows bound after the data change start unscrolled.
     */
    fun setDataList(list : List<WorkTimeBean>){
        firstPosition = 0
        firstOffset = 0
        dataList?.clear()
        dataList?.addAll(list)
        notifyDataSetChanged()

        // The post waits for the pending layout before scrolling the driving list back to its
        // start and telling the listener.
        recyclerView.post(object : Runnable{
            override fun run() {
                scrollListener?.onOffsetChange(firstPosition, firstOffset)
                val manager = recyclerView.layoutManager as LinearLayoutManager
                manager?.scrollToPositionWithOffset(0, 0)
            }
        })
    }

    /**
     * Appending keeps the saved pair, so newly bound rows line up with the current scroll.
     */
    fun addDataList(list: List<WorkTimeBean>){
        dataList?.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TableScrollRowViewHolder {
        val rowView = LayoutInflater.from(context).inflate(R.layout.lib_im_work_table_scroll_row_layout, parent, false)
        return TableScrollRowViewHolder(rowView)
    }

    override fun onBindViewHolder(holder: TableScrollRowViewHolder, position: Int) {
        val rowBean = dataList[position]
        holder.tableRowNameTV?.text = rowBean?.ccName
        // Each bind gives the row a fresh layout manager and an adapter holding only this row's
        // bean.
        holder.tableRowRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        holder.tableRowRecyclerView.adapter = WorkTimeAdapter(context, arrayListOf(rowBean))
        // Odd positions (1, 3, ...) are marked selected, so rows alternate in their selected
        // state.
        holder.itemView.isSelected = (position % 2 == 1)
        bindRecyclerView(holder.tableRowRecyclerView)
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    inner class TableScrollRowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var tableRowNameTV : TextView = itemView.findViewById(R.id.tableRowNameTV)
        var tableRowRecyclerView : RecyclerView = itemView.findViewById(R.id.tableRowRecyclerView)
    }

    private fun bindRecyclerView(recyclerView: RecyclerView){
        if(!recyclerViewList.contains(recyclerView)){
            recyclerViewList.add(recyclerView)
        }
        // A fresh layout manager already starts at (0, 0), so scrolling is needed only otherwise;
        // position 0 with offset -40 still scrolls.
        if(firstPosition > 0 || firstOffset < 0){
            val manager = recyclerView.layoutManager as LinearLayoutManager
            manager?.scrollToPositionWithOffset(firstPosition, firstOffset)
        }
        // Touches on a row are forwarded to the header, which drives all scrolling
        recyclerView.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // The row's own touch handling runs only when the driving list returns false.
                return this@WorkTimeScrollAdapter.recyclerView.onTouchEvent(event)
            }
        })
    }

    fun setOffsetScrollListener(listener: OffsetScrollListener){
        this.scrollListener = listener
    }

    /**
     * Receives the same position and offset that are applied to the rows.
     */
    interface OffsetScrollListener{
        fun onOffsetChange(position: Int, offset: Int)
    }
}
