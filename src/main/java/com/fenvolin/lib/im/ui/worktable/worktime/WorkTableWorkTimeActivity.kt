/*
 * Shows an attendance table for sub-accounts over a date range picked through five tabs:
 * yesterday, last 7 days, last 30 days, a month, or a custom range. Picking a tab (changeDate) or
 * a picker date (updatePickerDate) rewrites beginDate and endDate and then calls restartPaging.
 * restartPaging resets the paging flags and bumps requestId before calling loadMore. Each page is
 * loaded in two steps: the sub-account list is fetched first, and its subUserIds are sent with the
 * range, page and limit. Callbacks whose captured requestId no longer matches are ignored. A
 * scroll listener asks for the next page near the end of the list.
 */
package com.fenvolin.lib.im.ui.worktable.worktime

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvolin.lib.design.widget.picker.DateTimePickerDialog
import com.fenvolin.lib.design.widget.picker.view.TimePickerView
import com.fenvolin.lib.im.R
import com.fenvolin.lib.im.request.CommonRequestManager
import com.fenvolin.lib.im.request.NetworkCallbackFactory
import com.fenvolin.lib.im.request.http.bean.subaccount.SubAccountListBean
import com.fenvolin.lib.im.request.http.bean.worktable.WorkTimeBean
import com.fenvolin.lib.im.ui.BaseCompatHookActivity
import com.fenvolin.lib.im.ui.behavior.HeaderLayout
import com.fenvolin.lib.im.ui.costomview.CustomDialog
import com.fenvolin.lib.im.ui.file.IMFileManager
import com.fenvolin.lib.im.ui.title.IMToolbar
import com.fenvolin.lib.im.ui.worktable.WorkTableManager
import com.fenvolin.lib.im.util.TimeFormatUtils
import com.fenvolin.lib.im.util.others.DateCompareUtil
import com.fenvolin.lib.im.util.others.SystemUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * The view fields are bound in initView, so every method that touches them must run after it.
 */
class WorkTableWorkTimeActivity : BaseCompatHookActivity() {

    // 顶部
    lateinit var imWorkTableHeaderLayout: HeaderLayout

    // Tab
    lateinit var imWorkTableTabRL0: View
    lateinit var imWorkTableTabRL1: View
    lateinit var imWorkTableTabRL2: View
    lateinit var imWorkTableTabRL3: View
    lateinit var imWorkTableTabRL4: View

    lateinit var imWorkTableTabTV0: TextView
    lateinit var imWorkTableTabTV1: TextView
    lateinit var imWorkTableTabTV2: TextView
    lateinit var imWorkTableTabTV3: TextView
    lateinit var imWorkTableTabTV4: TextView

    // 可选日期
    lateinit var imWorkTableDateTV: TextView
    lateinit var imWorkTableDateChangeTV: TextView
    // 时间选择
    lateinit var imWorkTableCustomDateLL: View
    lateinit var imWorkTableCustomDateTV1: TextView
    lateinit var imWorkTableCustomDateTV2: TextView

    // 表格 头部
    lateinit var imWorkTableTopRecyclerView: RecyclerView
    // 阴影
    lateinit var imWorkTableLeftRecyclerViewShadow: View
    // 表格 内容
    lateinit var imWorkTableRecyclerView: RecyclerView
    /**
     * Set by loadMore. Cleared by refresh, by an error on the current request, and by
     * restartPaging.
     */
    private var isLoading = false
    /**
     * Set once a page comes back null, empty or shorter than limit. Only restartPaging clears it,
     * so scrolling stops asking for pages until the range changes.
     */
    private var isNotMore = false
    /**
     * Generation counter for the current date range. Each callback compares the value it captured
     * with this one and ignores itself if they differ.
     */
    private var requestId = 0
    lateinit var contentAdapter: WorkTimeScrollAdapter

    /**
     * Starts with the header row from initRecyclerView, but the first non-empty or empty page-1
     * refresh clears it. Later pages go straight to the adapter through addDataList, so this list
     * holds only the first page.
     */
    val contentDataList: MutableList<WorkTimeBean> = mutableListOf()

    lateinit var toolBar: IMToolbar

    /**
     * Both ends are "yyyy-MM-dd" strings. They are empty until initData calls changeDate(0), and
     * showDatePicker parses them.
     */
    var beginDate = ""
    var endDate = ""
    /**
     * 1-based page number. refresh increments it only when a non-empty page arrives, so a failed
     * or empty load retries the same page.
     */
    var page = 1
    /**
     * Page size. A response shorter than this marks the last page.
     */
    val limit = 20

    /**
     * Set to this in onCreate and used as the context for dialogs and pickers.
     */
    lateinit var mActivity: WorkTableWorkTimeActivity

    /**
     * initView must run before initData, because changeDate writes to the bound views and
     * restartPaging uses contentAdapter; in the other order a lateinit property would be read
     * before it is set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lib_im_work_table_common_detail_layout)

        mActivity = this
        IMFileManager.init(mActivity)
        initView()
        initData()
    }

    private fun initView() {
        toolBar = findViewById(R.id.toolBar)
        toolBar.setNavigationOnClickListener { onBackPressed() }

        imWorkTableHeaderLayout = findViewById(R.id.imWorkTableHeaderLayout)

        imWorkTableTabRL0 = findViewById(R.id.imWorkTableTabRL0)
        imWorkTableTabRL1 = findViewById(R.id.imWorkTableTabRL1)
        imWorkTableTabRL2 = findViewById(R.id.imWorkTableTabRL2)
        imWorkTableTabRL3 = findViewById(R.id.imWorkTableTabRL3)
        imWorkTableTabRL4 = findViewById(R.id.imWorkTableTabRL4)

        imWorkTableTabTV0 = findViewById(R.id.imWorkTableTabTV0)
        imWorkTableTabTV1 = findViewById(R.id.imWorkTableTabTV1)
        imWorkTableTabTV2 = findViewById(R.id.imWorkTableTabTV2)
        imWorkTableTabTV3 = findViewById(R.id.imWorkTableTabTV3)
        imWorkTableTabTV4 = findViewById(R.id.imWorkTableTabTV4)

        imWorkTableDateTV = findViewById(R.id.imWorkTableDateTV)
        imWorkTableDateChangeTV = findViewById(R.id.imWorkTableDateChangeTV)
        imWorkTableCustomDateLL = findViewById(R.id.imWorkTableCustomDateLL)
        imWorkTableCustomDateTV1 = findViewById(R.id.imWorkTableCustomDateTV1)
        imWorkTableCustomDateTV2 = findViewById(R.id.imWorkTableCustomDateTV2)

        imWorkTableTopRecyclerView = findViewById(R.id.imWorkTableTopRecyclerView)
        imWorkTableRecyclerView = findViewById(R.id.imWorkTableRecyclerView)
        imWorkTableLeftRecyclerViewShadow =
            findViewById(R.id.imWorkTableLeftRecyclerViewShadow)

        // Tabs 0 to 4 pass their own index to changeDate, which matches the positions documented
        // there.
        imWorkTableTabRL0.setOnClickListener {
            changeDate(0)
        }
        imWorkTableTabRL1.setOnClickListener {
            changeDate(1)
        }
        imWorkTableTabRL2.setOnClickListener {
            changeDate(2)
        }
        imWorkTableTabRL3.setOnClickListener {
            changeDate(3)
        }
        imWorkTableTabRL4.setOnClickListener {
            changeDate(4)
        }
        // This text view is visible only on the month tab, so picker type 0 is the month picker.
        imWorkTableDateChangeTV.setOnClickListener {
            showDatePicker(0)
        }
        // The two custom-range fields open pickers for the start (1) and the end (2).
        imWorkTableCustomDateTV1.setOnClickListener {
            showDatePicker(1)
        }
        imWorkTableCustomDateTV2.setOnClickListener {
            showDatePicker(2)
        }

        // contentAdapter is created here, and the scroll listener added next calls it.
        initRecyclerView()
        setupRecyclerViewScrollListener()
    }

    private fun initData() {
        toolBar.setTitle("考勤")
        // 初始化默认数据为昨天并设定好日期
        changeDate(0)
    }

    /**
     * 日期被改变
     * @param position  0-昨天  1-近7天  2-近30天  3-月  4-自定义
     */
    private fun changeDate(position: Int) {
        // Selection state and bold text follow the same position. For 0 to 4 exactly one tab is
        // marked; for any other value none is.
        imWorkTableTabRL0.isSelected = position == 0
        imWorkTableTabRL1.isSelected = position == 1
        imWorkTableTabRL2.isSelected = position == 2
        imWorkTableTabRL3.isSelected = position == 3
        imWorkTableTabRL4.isSelected = position == 4

        imWorkTableTabTV0.typeface = Typeface.defaultFromStyle(if (position == 0) Typeface.BOLD else Typeface.NORMAL)
        imWorkTableTabTV1.typeface = Typeface.defaultFromStyle(if (position == 1) Typeface.BOLD else Typeface.NORMAL)
        imWorkTableTabTV2.typeface = Typeface.defaultFromStyle(if (position == 2) Typeface.BOLD else Typeface.NORMAL)
        imWorkTableTabTV3.typeface = Typeface.defaultFromStyle(if (position == 3) Typeface.BOLD else Typeface.NORMAL)
        imWorkTableTabTV4.typeface = Typeface.defaultFromStyle(if (position == 4) Typeface.BOLD else Typeface.NORMAL)

        // 可选日期
        imWorkTableDateTV.visibility = if (position == 4) View.GONE else View.VISIBLE
        // 月份切换
        imWorkTableDateChangeTV.visibility = if (position == 3) View.VISIBLE else View.GONE
        // 时间选择
        imWorkTableCustomDateLL.visibility = if (position == 4) View.VISIBLE else View.GONE


        // 当前时间
        val nowTime = System.currentTimeMillis()

        when (position) {
            0 -> {
                // Begin and end are the same day: now minus 86,400,000 ms, formatted.
                endDate = TimeFormatUtils.format("yyyy-MM-dd", nowTime - 24 * 60 * 60 * 1000)
                beginDate = endDate
                imWorkTableDateTV.text = "数据统计日期: $endDate"
            }
            1 -> {
                endDate = TimeFormatUtils.format("yyyy-MM-dd", nowTime - 24 * 60 * 60 * 1000)
                // 6 * 86,400,000 = 518,400,000 still fits in an Int. The range runs from 7 days
                // before today to yesterday, inclusive.
                beginDate = TimeFormatUtils.format("yyyy-MM-dd", nowTime - 24 * 60 * 60 * 1000 - 6 * 24 * 60 * 60 * 1000)
                imWorkTableDateTV.text = "数据统计日期: $beginDate" + "至" + endDate
            }
            2 -> {
                endDate = TimeFormatUtils.format("yyyy-MM-dd", nowTime - 24 * 60 * 60 * 1000)
                // The trailing L makes this arithmetic Long. 29 * 86,400,000 = 2,505,600,000,
                // which is larger than Int.MAX_VALUE (2,147,483,647), so without the L the product
                // would overflow before it is subtracted.
                beginDate = TimeFormatUtils.format("yyyy-MM-dd", nowTime - 24 * 60 * 60 * 1000 - 29 * 24 * 60 * 60 * 1000L)
                imWorkTableDateTV.text = "数据统计日期: $beginDate" + "至" + endDate
            }
            3 -> {
                endDate = TimeFormatUtils.format("yyyy-MM-dd", nowTime - 24 * 60 * 60 * 1000)
                // If endDate is "yyyy-MM-15", the text before its last '-' is "yyyy-MM", so begin
                // becomes "yyyy-MM-01". When today is the 1st, yesterday falls in the previous
                // month, so that whole month is used.
                val last = endDate.lastIndexOf("-")
                val substring = endDate.substring(0, last)
                beginDate = "$substring-01"

                imWorkTableDateTV.text = "数据统计日期: $beginDate" + "至" + endDate
            }
            4 -> {
                endDate = TimeFormatUtils.format("yyyy-MM-dd", nowTime - 24 * 60 * 60 * 1000)
                // 7 * 86,400,000 = 604,800,000 fits in an Int. Begin is 8 days before today, so
                // the default custom range spans 8 days, yesterday included.
                beginDate = TimeFormatUtils.format("yyyy-MM-dd", nowTime - 24 * 60 * 60 * 1000 - 7 * 24 * 60 * 60 * 1000)

                imWorkTableCustomDateTV1.text = beginDate
                imWorkTableCustomDateTV2.text = endDate
            }
            else -> {
            }
        }
        imWorkTableHeaderLayout.updateChildLayout()

        // 加载数据
        restartPaging()
    }

    /**
     * Builds one header row of column labels. It is shown alone in a horizontal RecyclerView above
     * the content list.
     */
    private fun initRecyclerView() {
        // 表格头
        val title = WorkTimeBean()
        title.ccName = "客服名称"
        title.ccUserId = "1"
        title.sDate = "日期"
        title.firstOnlineTime = "最早上线时间"
        title.lastOfflineTime = "最晚离线时间"
        title.onlineDuration = "在线时长"
        title.busyDuration = "忙碌时长"
        title.offlineDuration = "离线时长"
        contentDataList.add(title)

        // 表格头
        val topTitle: MutableList<WorkTimeBean> = mutableListOf()
        topTitle.add(title)

        imWorkTableTopRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val workTimeAdapter = WorkTimeAdapter(this, topTitle, true)
        imWorkTableTopRecyclerView.adapter = workTimeAdapter
        // A tap on a header cell passes that cell's detailType to showTips.
        workTimeAdapter.setItemClickListener(object: WorkTimeAdapter.ItemClickListener{
            override fun onItemClick(detailType: Int, position: Int) {
                showTips(detailType)
            }
        })

        // 表格内容
        imWorkTableRecyclerView.layoutManager = LinearLayoutManager(this)
        // The content adapter is given the top RecyclerView. It reports the first visible item and
        // the horizontal offset back through the listener below.
        contentAdapter = WorkTimeScrollAdapter(this, imWorkTableTopRecyclerView)
        contentAdapter.setOffsetScrollListener(object: WorkTimeScrollAdapter.OffsetScrollListener{
            override fun onOffsetChange(firstVisibleItemPosition: Int, offsetX: Int) {
                // 控制左侧shadow
                if (firstVisibleItemPosition > 0 || offsetX < 0) {
                    imWorkTableLeftRecyclerViewShadow.visibility = View.VISIBLE
                } else {
                    imWorkTableLeftRecyclerViewShadow.visibility = View.GONE
                }
            }
        })
        imWorkTableRecyclerView.adapter = contentAdapter
    }

    private fun setupRecyclerViewScrollListener() {
        // RecyclerView also calls onScrolled after layout with dx and dy of 0, so this check can
        // fire without a user scroll. isLoading and isNotMore keep it from repeating requests.
        imWorkTableRecyclerView.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                // Example: with 20 items and the last visible index at 15, 15 + 5 >= 20, so the
                // next page is requested.
                if (linearLayoutManager.findLastVisibleItemPosition() + 5 >= (contentAdapter.itemCount)) {
                    loadMore()
                }
            }
        })
    }

    /**
     * A non-empty page 1 replaces the table and a later page is appended. An empty page 1 clears
     * the table, while an empty later page leaves it unchanged.
     */
    private fun refresh(dataList: List<WorkTimeBean>?) {
        if (dataList != null && dataList.isNotEmpty()) {
            if (page == 1) {
                contentDataList.clear()
                contentDataList.addAll(dataList)
                contentAdapter.setDataList(contentDataList)
            } else {
                contentAdapter.addDataList(dataList)
            }
            page++
        } else if (page == 1) {
            contentDataList.clear()
            contentAdapter.setDataList(contentDataList)
        }
        // Example with limit 20: a page of 20 rows keeps paging open, while 13 rows, an empty list
        // or null ends it.
        if (dataList == null || dataList.isEmpty() || dataList.size < limit) {
            isNotMore = true
        }
        isLoading = false
    }

    private fun loadMore() {
        // isLoading blocks repeated onScrolled calls from starting a second request while one is
        // pending. Every current response or failure path, or a date change, clears it again.
        if (!isLoading && !isNotMore) {
            isLoading = true
            loadSubAccountList()
        }
    }

    /**
     * Restarts paging at page 1 for a new date range. Answers to earlier requests are dropped, so
     * the new request is sent at once.
     */
    private fun restartPaging() {
        // isLoading is reset as well, so a request still pending for the old range cannot block
        // the new one.
        page = 1
        isNotMore = false
        isLoading = false
        // Incrementing this makes every callback still in flight from an earlier range see a
        // mismatch and drop its result.
        requestId++
        loadMore()
    }

    /**
     * Runs for every page, so the sub-account list is fetched again each time.
     */
    private fun loadSubAccountList() {
        // 先取子账号，再按子账号加载考勤数据
        val requestIdAtStart = requestId
        CommonRequestManager.getSubAccountList(object : NetworkCallbackFactory.AbsCommonCallback<List<SubAccountListBean.SubAccountBean>>() {
            override fun onSuccess(response: List<SubAccountListBean.SubAccountBean>?) {
                // Returns without touching isLoading, since restartPaging has already reset it for
                // the new range.
                if (requestIdAtStart != requestId) return
                // A null response maps to a null id list, which is still passed on to loadData.
                loadData(response?.map { it.subUserId })
            }

            override fun onError(code: Int, message: String?) {
                if (requestIdAtStart == requestId) isLoading = false
            }
        })
    }

    private fun loadData(subAccountIds: List<String>?) {
        // Captured again so the work time answer is checked on its own. beginDate, endDate and
        // page are read when the request is sent.
        val requestIdAtStart = requestId
        WorkTableManager.getWorkTableWorkTimeList(subAccountIds, beginDate, endDate, page, limit, object : NetworkCallbackFactory.AbsCommonCallback<List<WorkTimeBean>>() {
            override fun onSuccess(response: List<WorkTimeBean>?) {
                // 表格在主线程刷新
                SystemUtils.runInUIThread { if (requestIdAtStart == requestId) refresh(response) }
            }

            override fun onError(code: Int, message: String?) {
                // page is left unchanged, so the next loadMore asks for the same page again.
                if (requestIdAtStart == requestId) isLoading = false
            }
        })
    }

    /**
     * 根据位置不同弹出框展示不同文案
     */
    private fun showTips(position: Int) {
        // detailType values 2 to 6 each get their own text. Any other value, including 0 and 1,
        // gets the general message.
        when (position) {
            2 -> {
                showDialog("子账号上线最早时间点")
            }
            3 -> {
                showDialog("子账号离线最晚时间点")
            }
            4 -> {
                showDialog("子账号在线状态的累计时长")
            }
            5 -> {
                showDialog("子账号忙碌状态的累计时长")
            }
            6 -> {
                showDialog("子账号离线状态的累计时长")
            }
            else -> {
                showDialog("考勤信息")
            }
        }
    }

    private fun showDialog(message: String) {
        // A single confirm button with a null listener just closes the dialog.
        val dlg = CustomDialog(mActivity)
        dlg.setMessage(message)
        dlg.hideNegativeButton()
        dlg.setPositiveButton("知道了", null)
        dlg.show()
    }

    /**
     * @param type 0-某个日期 1-数据统计开始 2-数据统计结束
     */
    private fun showDatePicker(type: Int) {
        // The lower bound is the fixed calendar day set below, and the upper bound is yesterday.
        // The custom pickers narrow one side of this range.
        var startCalendar = Calendar.getInstance()
        var endCalendar = Calendar.getInstance()

        val nowTime = System.currentTimeMillis()
        startCalendar.set(2020, 4, 9)
        endCalendar.timeInMillis = nowTime - 24 * 60 * 60 * 1000

        // parse() leaves the parsed date in each format's own calendar
        val beginSimple = SimpleDateFormat("yyyy-MM-dd")
        beginSimple.parse(beginDate)

        val endSimple = SimpleDateFormat("yyyy-MM-dd")
        endSimple.parse(endDate)

        // The start picker cannot go past the current end, and the end picker cannot go before the
        // current begin, so the custom range cannot be inverted here.
        if (type == 1) {
            endCalendar = endSimple.calendar
        } else if (type == 2) {
            startCalendar = beginSimple.calendar
        }

        val pvTime = DateTimePickerDialog.Builder(mActivity)
        pvTime.setRange(startCalendar, endCalendar)
        pvTime.isCyclic(false)
        // The third flag is true only for the custom pickers (types 1 and 2), so the month picker
        // (type 0) passes false there.
        pvTime.setType(booleanArrayOf(true, true, type > 0, false, false, false))
        pvTime.setOnTimeSelectListener(object: TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(v: View?, date: Date) {
                updatePickerDate(type, date)
            }
        })
        // The month and start pickers open at beginDate, and the end picker opens at endDate.
        if (type == 0 || type == 1) {
            pvTime.setDate(beginSimple.calendar)
        } else {
            pvTime.setDate(endSimple.calendar)
        }
        val timePicker = pvTime.create()
        timePicker.show()
    }

    /**
     * Rewrites one or both range ends from the picked date, updates the matching label, then
     * restarts paging.
     */
    private fun updatePickerDate(type: Int, date: Date) {
        when (type) {
            0 -> {
                // 选择某天
                endDate = TimeFormatUtils.format("yyyy-MM-dd", date)
                val beginIndex = endDate.lastIndexOf("-")
                val substring = endDate.substring(0, beginIndex)
                beginDate = "$substring-01"

                // 所选月份若为本月则结束时间改为昨天
                val isSameMonth = DateCompareUtil.isSameMonth(date.time, System.currentTimeMillis())
                // If the picked month is the current one, the end is capped at yesterday. Otherwise
                // the end becomes the last day of the picked month.
                if (isSameMonth) {
                    endDate = TimeFormatUtils.format("yyyy-MM-dd", System.currentTimeMillis() - 24 * 60 * 60 * 1000)
                } else {
                    // 否则改为当月最后一天
                    val dateYear = TimeFormatUtils.format("yyyy", date)
                    // Leading zeros are dropped by toInt, so "09" becomes 9.
                    val year = dateYear.toInt()
                    val dateMonth = TimeFormatUtils.format("MM", date)
                    val month = dateMonth.toInt()
                    var dayCount = 28
                    // 31天
                    if (month in arrayListOf(1, 3, 5, 7, 8, 10, 12)) {
                        dayCount = 31
                    } else if (month in arrayListOf(4, 6, 9, 11)) {
                        // 30天
                        dayCount = 30
                    } else {
                        // 2月 (年如果能被4整除则为29天)
                        if (year % 4 == 0) {
                            dayCount = 29
                        }
                    }
                    // endDate still holds the picked date here, so slicing before its last '-'
                    // keeps the picked "yyyy-MM". For month 9, "yyyy-09-14" becomes "yyyy-09-30".
                    val last = endDate.lastIndexOf("-")
                    val substring = endDate.substring(0, last)
                    endDate = "$substring-$dayCount"
                }

                imWorkTableDateTV.text = "数据统计日期: $beginDate" + "至" + endDate
            }
            1 -> {
                // Only the start changes; the end keeps its current value.
                beginDate = TimeFormatUtils.format("yyyy-MM-dd", date)
                imWorkTableCustomDateTV1.text = beginDate
            }
            2 -> {
                // Only the end changes; the begin keeps its current value.
                endDate = TimeFormatUtils.format("yyyy-MM-dd", date)
                imWorkTableCustomDateTV2.text = endDate
            }
        }
        // Every pick, whatever its type, ends here and restarts paging from page 1 for the new
        // range.
        imWorkTableHeaderLayout.updateChildLayout()

        // 加载数据
        restartPaging()
    }
}
