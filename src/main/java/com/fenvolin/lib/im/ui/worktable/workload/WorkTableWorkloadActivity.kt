/*
 * Shows a table of per-agent workload figures for a chosen date range and loads the rows page by
 * page. A tab or a date picker sets beginDate and endDate, then restartPaging resets the paging
 * state and bumps requestId. loadMore fetches the sub-account list, turns it into user ids and
 * requests one page of rows, which refresh merges into the table on the UI thread. Scrolling near
 * the bottom calls loadMore again, guarded by isLoading and isNotMore, and every callback drops
 * answers whose captured requestId is no longer current.
 */
package com.fenvolin.lib.im.ui.worktable.workload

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
import com.fenvolin.lib.im.request.http.bean.worktable.WorkloadBean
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
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * 办公桌-工作量
 */
class WorkTableWorkloadActivity : BaseCompatHookActivity() {
    /**
     * Set to this in onCreate before any view or adapter is built, and passed wherever a Context
     * is needed.
     */
    lateinit var mActivity: WorkTableWorkloadActivity
    lateinit var toolBar: IMToolbar
    lateinit var imWorkTableHeaderLayout: HeaderLayout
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
    lateinit var imWorkTableDateTV: TextView
    lateinit var imWorkTableDateChangeTV: TextView
    lateinit var imWorkTableCustomDateLL: View
    lateinit var imWorkTableCustomDateTV1: TextView
    lateinit var imWorkTableCustomDateTV2: TextView
    lateinit var imWorkTableTopRecyclerView: RecyclerView
    lateinit var imWorkTableRecyclerView: RecyclerView
    lateinit var imWorkTableLeftRecyclerViewShadow: View
    lateinit var contentAdapter: WorkloadScrollAdapter
    /**
     * Backs the content table. initRecyclerView seeds it with the header row, and the first
     * non-empty or empty page-1 refresh clears that row out again.
     */
    val contentDataList: MutableList<WorkloadBean> = ArrayList()
    /**
     * Both dates are "yyyy-MM-dd" strings. changeDate and updatePickerDate write them, and the
     * next request and showDatePicker read them.
     */
    var beginDate = ""
    var endDate = ""

    /**
     * Next page to request. refresh only advances it after a non-empty page, so a failed or empty
     * page is asked for again on the next loadMore.
     */
    var page = 1
    /**
     * Page size. refresh also uses it to detect the last page: any page shorter than 20 rows ends
     * paging.
     */
    val limit = 20
    /**
     * Once true, loadMore sends nothing until restartPaging clears it.
     */
    private var isNotMore = false
    /**
     * Keeps one request chain in flight. loadMore sets it and refresh clears it.
     */
    private var isLoading = false
    /**
     * Increases on every range change. Callbacks capture it at send time and ignore their result
     * if it has moved on.
     */
    private var requestId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lib_im_work_table_common_detail_layout)
        mActivity = this

        // IMFileManager is initialised before any view is inflated.
        IMFileManager.init(mActivity)
        // initView must run before initData, because changeDate(0) leads to restartPaging and
        // refresh, which use the lateinit views and contentAdapter.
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
        imWorkTableLeftRecyclerViewShadow = findViewById(R.id.imWorkTableLeftRecyclerViewShadow)

        // Tab indexes 0 to 4 pick the range presets handled in changeDate.
        imWorkTableTabRL0.setOnClickListener { changeDate(0) }
        imWorkTableTabRL1.setOnClickListener { changeDate(1) }
        imWorkTableTabRL2.setOnClickListener { changeDate(2) }
        imWorkTableTabRL3.setOnClickListener { changeDate(3) }
        imWorkTableTabRL4.setOnClickListener { changeDate(4) }


        // Picker type 0 chooses a month (tab 3), 1 the custom start date and 2 the custom end date
        // (tab 4).
        imWorkTableDateChangeTV.setOnClickListener {
            showDatePicker(0)
        }
        imWorkTableCustomDateTV1.setOnClickListener {
            showDatePicker(1)
        }
        imWorkTableCustomDateTV2.setOnClickListener {
            showDatePicker(2)
        }

        // contentAdapter is created here, so the scroll listener added next can safely read its
        // itemCount.
        initRecyclerView()
        setupRecyclerViewScrollListener()

    }

    private fun initData() {
        toolBar.setTitle("工作量")
        // Tab 0 is the default, so the first load covers yesterday only.
        changeDate(0)
    }

    /**
     * 切换日期
     * @param tab 类型
     */
    private fun changeDate(tab: Int) {
        // Marks only the chosen tab as selected and bold. Any value outside 0 to 4 leaves every
        // tab unselected and sets no dates.
        imWorkTableTabRL0.isSelected = tab == 0
        imWorkTableTabRL1.isSelected = tab == 1
        imWorkTableTabRL2.isSelected = tab == 2
        imWorkTableTabRL3.isSelected = tab == 3
        imWorkTableTabRL4.isSelected = tab == 4

        imWorkTableTabTV0.typeface = Typeface.defaultFromStyle(if (tab == 0) Typeface.BOLD else Typeface.NORMAL)
        imWorkTableTabTV1.typeface = Typeface.defaultFromStyle(if (tab == 1) Typeface.BOLD else Typeface.NORMAL)
        imWorkTableTabTV2.typeface = Typeface.defaultFromStyle(if (tab == 2) Typeface.BOLD else Typeface.NORMAL)
        imWorkTableTabTV3.typeface = Typeface.defaultFromStyle(if (tab == 3) Typeface.BOLD else Typeface.NORMAL)
        imWorkTableTabTV4.typeface = Typeface.defaultFromStyle(if (tab == 4) Typeface.BOLD else Typeface.NORMAL)

        // The summary line is hidden only for the custom tab. The month changer shows only for tab
        // 3 and the two custom date fields only for tab 4.
        imWorkTableDateTV.visibility = if (tab == 4) View.GONE else View.VISIBLE
        imWorkTableDateChangeTV.visibility = if (tab == 3) View.VISIBLE else View.GONE
        imWorkTableCustomDateLL.visibility = if (tab == 4) View.VISIBLE else View.GONE

        // Every preset ends at yesterday, which is now minus 86,400,000 ms.
        val millis = System.currentTimeMillis()
        when (tab) {
            0 -> {
                // Yesterday alone: begin and end are the same day.
                endDate = TimeFormatUtils.format("yyyy-MM-dd", millis - (24 * 60 * 60 * 1000))
                beginDate = endDate
                imWorkTableDateTV.text = "数据统计日期: $endDate"
            }
            1 -> {
                val endDateLong = millis - (24 * 60 * 60 * 1000)
                endDate = TimeFormatUtils.format("yyyy-MM-dd", endDateLong)
                // 6 days is 518,400,000 ms, which still fits in Int. beginDate is exactly 6 days
                // before endDate, so the range holds 7 days.
                beginDate = TimeFormatUtils.format("yyyy-MM-dd", endDateLong - (24 * 60 * 60 * 1000 * 6))
                // The label reads "begin至end".
                imWorkTableDateTV.text = "数据统计日期: $beginDate" + "至$endDate"
            }
            2 -> {
                val endDateLong = millis - (24 * 60 * 60 * 1000)
                endDate = TimeFormatUtils.format("yyyy-MM-dd", endDateLong)
                // 29 days is 2,505,600,000 ms, which exceeds Int.MAX_VALUE (2,147,483,647). The
                // 24L makes the product Long.
                beginDate = TimeFormatUtils.format("yyyy-MM-dd", endDateLong - (24L * 60 * 60 * 1000 * 29))
                imWorkTableDateTV.text = "数据统计日期: $beginDate" + "至$endDate"
            }
            3 -> {
                endDate = TimeFormatUtils.format("yyyy-MM-dd", millis - (24 * 60 * 60 * 1000))
                // Keeps the "yyyy-MM" part of yesterday and adds "-01", so an end ending in "-17"
                // gives a begin in the same month ending in "-01". On the first of a month,
                // yesterday falls in the previous month, so that whole previous month is used.
                beginDate = endDate.substring(0, endDate.lastIndexOf("-")) + "-01"
                imWorkTableDateTV.text = "数据统计日期: $beginDate" + "至$endDate"
            }
            4 -> {
                val endDateLong = millis - (24 * 60 * 60 * 1000)
                endDate = TimeFormatUtils.format("yyyy-MM-dd", endDateLong)
                // 7 days is 604,800,000 ms, which fits in Int. The begin date is 7 days before
                // yesterday, so the default custom range spans 8 days.
                beginDate = TimeFormatUtils.format("yyyy-MM-dd", endDateLong - (24 * 60 * 60 * 1000 * 7))
                imWorkTableCustomDateTV1.text = beginDate
                imWorkTableCustomDateTV2.text = endDate
            }
        }

        //重新计算头部布局大小
        imWorkTableHeaderLayout.updateChildLayout()

        // Every range change restarts at page 1 and re-enables paging.
        restartPaging()
    }

    private fun initRecyclerView() {
        // Header row: its text fields hold column labels instead of figures. The same object goes
        // into both the content list and the fixed top list.
        val title = WorkloadBean().apply {
            ccName = "客服名称"
            ccUserId = "1"
            accessCount = "接入人数"
            accessCountV2 = "接入人数(不去重)"
            recvMessageCount = "咨询消息数"
            sendMessageCount = "发出消息数"
        }
        contentDataList.add(title)

        val topDataList = mutableListOf<WorkloadBean>()
        topDataList.add(title)

        //初始化头部
        imWorkTableTopRecyclerView.layoutManager = LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false)
        // The fixed top table scrolls horizontally and holds only the header row. A click on one
        // of its cells passes the column index positionX to showTips.
        val topAdapter = WorkloadAdapter(mActivity, topDataList, true)
        imWorkTableTopRecyclerView.adapter = topAdapter
        topAdapter.setItemClickListener(object : WorkloadAdapter.ItemClickListener {
            override fun onItemClick(positionX: Int, positionY: Int) {
                showTips(positionX)
            }
        })

        //初始化数据
        imWorkTableRecyclerView.layoutManager = LinearLayoutManager(this)
        // The content adapter gets the header RecyclerView. Its offset callback drives the
        // left-column shadow.
        contentAdapter = WorkloadScrollAdapter(mActivity, imWorkTableTopRecyclerView)
        contentAdapter.setOffsetScrollListener(object : WorkloadScrollAdapter.OffsetScrollListener {
            override fun onOffsetChange(offsetX: Int, offsetY: Int) {
                // The shadow is hidden only when there is no horizontal offset (offsetX <= 0) and
                // offsetY >= 0. Any other offset shows it.
                if (offsetX <= 0 && offsetY >= 0) {
                    imWorkTableLeftRecyclerViewShadow.visibility = View.GONE
                } else {
                    imWorkTableLeftRecyclerViewShadow.visibility = View.VISIBLE
                }
            }
        })
        imWorkTableRecyclerView.adapter = contentAdapter
    }

    /**
     * 刷新列表数据
     */
    private fun refresh(subList: List<WorkloadBean>?) {
        if (subList != null && !subList.isNullOrEmpty()) {
            // Page 1 replaces the whole list, which also drops the seeded header row. Later pages
            // are appended through the adapter.
            if (page == 1) {
                contentDataList.clear()
                contentDataList.addAll(subList)
                contentAdapter.setDataList(contentDataList)
            } else {
                contentAdapter.addDataList(subList)
            }
            page++
        } else if (page == 1) {
            contentDataList.clear()
            contentAdapter.setDataList(contentDataList)
        }
        // A null or empty result, or one with fewer than 20 rows, ends paging. A page of exactly
        // 20 rows leaves paging open, so one more request is made, and that request may come back
        // empty.
        if (subList == null || subList.isNullOrEmpty() || subList.size < limit) {
            isNotMore = true
        }
        // This is reset on success, empty and failure alike. Every current request path ends in
        // refresh, so loading cannot stay stuck.
        isLoading = false
    }

    private fun loadMore() {
        // Skips the call while a request chain is running or after the last page. Repeated scroll
        // events therefore send only one request.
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
        // isLoading is cleared here rather than by the old callback, because that callback may now
        // return early without reaching refresh.
        page = 1
        isNotMore = false
        isLoading = false
        // Any callback still pending from the previous range now fails its requestId check.
        requestId++
        loadMore()
    }

    /**
     * 查询子账号列表
     */
    private fun loadSubAccountList() {
        // Captured before sending and compared in both callbacks. Since those return early when
        // stale, only the current chain reaches loadData.
        val requestIdAtStart = requestId
        CommonRequestManager.getSubAccountList(object : NetworkCallbackFactory.AbsCommonCallback<List<SubAccountListBean.SubAccountBean>>() {
            override fun onSuccess(data: List<SubAccountListBean.SubAccountBean>?) {
                if (requestIdAtStart != requestId) return
                // Stays null when the account list is null or empty. Otherwise it holds each
                // account's subUserId in the order given.
                var ccUserIdList: MutableList<String>? = null
                data?.let {
                    val subList = it
                    if (!subList.isNullOrEmpty()) {
                        ccUserIdList = ArrayList()
                        for (ccInfoBean in subList) {
                            ccUserIdList!!.add(ccInfoBean.subUserId)
                        }
                    }
                }
                loadData(ccUserIdList)
            }

            override fun onError(code: Int, desc: String?) {
                super.onError(code, desc)
                if (requestIdAtStart != requestId) return
                // A failed account lookup still requests workload data, passing null for the id
                // list.
                loadData(null)
            }
        })
    }

    /**
     * 加载服务数据
     */
    private fun loadData(ccUserIdList: MutableList<String>?) {
        // Captured again because a range change can happen between the account lookup and this
        // request.
        val requestIdAtStart = requestId
        WorkTableManager.getWorkTableWorkloadList(ccUserIdList, beginDate, endDate, page, limit, object : NetworkCallbackFactory.AbsCommonCallback<List<WorkloadBean>>() {
            override fun onSuccess(data: List<WorkloadBean>?) {
                val list = data
                // 表格在主线程刷新
                SystemUtils.runInUIThread { if (requestIdAtStart == requestId) refresh(list) }
            }

            override fun onError(code: Int, desc: String?) {
                super.onError(code, desc)
                // A failure refreshes with null. On page 1 that empties the table, on any page it
                // ends paging, and either way it clears isLoading.
                SystemUtils.runInUIThread { if (requestIdAtStart == requestId) refresh(null) }
            }
        })
    }

    /**
     * 根据第一行的id，显示提示信息
     */
    private fun showTips(clickId: Int) {
        //1：与该客服建立过联系的客户数，不包括微店员工。跨天去重，若某客户2天联系同一客服，计数为1。
        //2：与该客服建立过联系的客户数，不包括微店员工。跨天不去重，若某客户2天联系同一客服，计数为2。
        //3：客户向该客服发出的消息数（不包括在离线消息池发出的消息）
        //4：该客服发出的消息数，不包括系统自动发送的消息（比如自动回复）
        //5：主动咨询的客户中（不包括微店员工），该客服5分钟内回复了的客户人数。
        //6：5分钟回复数/主动咨询的客户数
        val id = when (clickId) {
            // Column indexes 1 to 6 each get their metric explanation. Column 0 and any other
            // index fall back to the generic title.
            0 -> "工作量信息"
            1 -> "与该客服建立过联系的客户数，不包括微店员工。跨天去重，若某客户2天联系同一客服，计数为1。"
            2 -> "与该客服建立过联系的客户数，不包括微店员工。跨天不去重，若某客户2天联系同一客服，计数为2。"
            3 -> "客户向该客服发出的消息数（不包括在离线消息池发出的消息）"
            4 -> "该客服发出的消息数，不包括系统自动发送的消息（比如自动回复）"
            5 -> "主动咨询的客户中（不包括微店员工），该客服5分钟内回复了的客户人数。"
            6 -> "5分钟回复数/主动咨询的客户数"
            else -> "工作量信息"
        }
        showDialog(id)
    }

    /**
     * 弹框
     */
    private fun showDialog(content: String) {
        val dialog = CustomDialog(mActivity)
        dialog.setMessage(content)
        // Gives a single-button dialog whose positive button only dismisses it.
        dialog.hideNegativeButton()
        dialog.setPositiveButton("知道了", null)
        dialog.show()
    }

    /**
     * 注意时间的限制范围
     *
     * type:0、1、2
     */
    private fun showDatePicker(type: Int) {
        //初始化一下，防止报错
        var startDate = Calendar.getInstance()
        // Defaults: the upper bound is yesterday and the lower bound is the fixed earliest date
        // set below. Types 1 and 2 then narrow one bound.
        var endDate = Calendar.getInstance()
        //结束时间为系统时间的前一天
        endDate.timeInMillis = System.currentTimeMillis() - (24 * 60 * 60 * 1000)
        //最早可选日期
        startDate.set(2021, 2, 24)
        //点击的是第1个选择：不能大于当前时间、不能小于开始时间
        if (type == 1) {
            val currentDateFormat = SimpleDateFormat("yyyy-MM-dd")
            // After parse, the format's own calendar holds the parsed date. A new format is made
            // each time, so the returned calendars are not shared.
            currentDateFormat.parse(this.endDate)
            // The custom start cannot be later than the current end date.
            endDate = currentDateFormat.calendar
        }
        //点击的是第2个选择：不能大于当前时间、不能小于开始时间
        else if (type == 2) {
            val currentDateFormat = SimpleDateFormat("yyyy-MM-dd")
            currentDateFormat.parse(beginDate)
            // The custom end cannot be earlier than the current start date.
            startDate = currentDateFormat.calendar
        }

        val builder = DateTimePickerDialog.Builder(mActivity)
        builder.setRange(startDate, endDate)
        builder.isCyclic(false)
        builder.setType(
            booleanArrayOf(true, true, type > 0, false, false, false)
        ) //是否显示、年、月、日、时、分、秒
        builder.setOnTimeSelectListener(object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(v: View?, date: Date) {
                // Runs on each confirmed selection and then restarts paging with the new range.
                updatePickerDate(type, date)
            }
        })

        //设置默认时间
        if (type == 0 || type == 1) {
            val currentDateFormat = SimpleDateFormat("yyyy-MM-dd")
            currentDateFormat.parse(beginDate)
            builder.setDate(currentDateFormat.calendar)
        } else {
            val currentDateFormat = SimpleDateFormat("yyyy-MM-dd")
            currentDateFormat.parse(this.endDate)
            builder.setDate(currentDateFormat.calendar)
        }
        val dialog = builder.create()
        dialog.show()

    }

    /**
     * 用户修改时间时，更新界面
     *
     * type:0、1、2
     * date:选择的时间
     */
    private fun updatePickerDate(type: Int, date: Date) {
        //type:0、1、2
        if (type == 0) {
            // The end date is formatted first so that its "yyyy-MM" prefix can derive both the
            // first day here and the last day below.
            endDate = TimeFormatUtils.format("yyyy-MM-dd", date)
            beginDate = endDate.substring(0, endDate.lastIndexOf("-")) + "-01"

            //如果是本月，则结束时间为昨天
            if (DateCompareUtil.isSameMonth(date.time, System.currentTimeMillis())) {
                // For the current month the range ends at yesterday, matching the tab 3 preset.
                endDate = TimeFormatUtils.format("yyyy-MM-dd", System.currentTimeMillis() - (24 * 60 * 60 * 1000))
            }
            //如果不是本月，则结束时间为这个月的最后一天
            else {
                // Year and month come from the picked date. In this branch it is not the current
                // month, so the range covers the whole month.
                val year = TimeFormatUtils.format("yyyy", date).toInt()
                val month = TimeFormatUtils.format("MM", date).toInt()
                //其中平年(不能被4整除)2月为28天，闰年（能被4整除）2月为29天）。
                //第年的大月是1、3、5、7、8、10、12，小月为4、6、9、11月,平年2月为28天，闰年2月29天
                var dayCount: Int = when (month) {
                    1, 3, 5, 7, 8, 10, 12 -> 31
                    4, 6, 9, 11 -> 30
                    else -> {
                        //2
                        if (0 == year % 4) 29 else 28
                    }
                }
                endDate = "${endDate.substring(0, endDate.lastIndexOf("-"))}-${dayCount}"
            }
            imWorkTableDateTV.text = "数据统计日期: $beginDate" + "至$endDate"
        } else if (type == 1) {
            // The custom start and end are stored independently. Each picker's range stops the
            // start from going past the end.
            beginDate = TimeFormatUtils.format("yyyy-MM-dd", date)
            imWorkTableCustomDateTV1.text = beginDate
        } else if (type == 2) {
            endDate = TimeFormatUtils.format("yyyy-MM-dd", date)
            imWorkTableCustomDateTV2.text = endDate
        }

        //重新计算头部布局大小
        imWorkTableHeaderLayout.updateChildLayout()

        // Each picked date restarts paging from page 1 with the new range.
        restartPaging()
    }

    private fun setupRecyclerViewScrollListener() {
        imWorkTableRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // 判断是否接近底部
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                // Loads more when the last visible row is within 5 of the end. With 20 items,
                // reaching position 15 gives 15 + 5 >= 20 and triggers the call.
                if (lastVisibleItemPosition + 5 >= contentAdapter.itemCount) {
                    loadMore()
                }
            }
        })
    }
}
