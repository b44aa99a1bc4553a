/*
 * Shows a table of sales performance per customer service account for a chosen date range, loaded
 * 20 rows per page. A date tab, a picker choice or a return from the report settings page sets
 * beginDate and endDate and calls restartPaging, which resets the paging flags, increments
 * requestId and starts a load. Each load first fetches the sub-account list; its callback passes
 * the sub user ids to loadData, which requests one page for the current range and hands the answer
 * to LoadDataCallback. refresh folds a result into contentDataList and the adapter, advances page
 * and sets isNotMore, while scrolling near the end asks for the next page through loadMore.
 */
package com.fenvolin.lib.im.ui.worktable.workperformance

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenvolin.lib.design.widget.picker.DateTimePickerDialog
import com.fenvolin.lib.im.R
import com.fenvolin.lib.im.request.CommonRequestManager
import com.fenvolin.lib.im.request.http.bean.worktable.WorkPerformanceBean
import com.fenvolin.lib.im.request.http.bean.worktable.WorkTableListBean
import com.fenvolin.lib.im.ui.BaseCompatHookActivity
import com.fenvolin.lib.im.ui.behavior.HeaderLayout
import com.fenvolin.lib.im.ui.costomview.CustomDialog
import com.fenvolin.lib.im.ui.file.IMFileManager
import com.fenvolin.lib.im.ui.title.IMToolbar
import com.fenvolin.lib.im.ui.worktable.WorkTableManager
import com.fenvolin.lib.im.util.IMUtils
import com.fenvolin.lib.im.util.TimeFormatUtils
import com.fenvolin.lib.im.util.others.DateCompareUtil

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap

class WorkTableWorkPerformanceActivity : BaseCompatHookActivity() {

    /**
     * Set to this in onCreate and used as the Context for dialogs, the date picker and the
     * settings page.
     */
    lateinit var mActivity: WorkTableWorkPerformanceActivity

    var isRefresh = false

    /**
     * Found lazily on first use, so these work only after setContentView; initView reads the tip
     * icon and the settings link, and refresh reads the tip icon.
     */
    private val custom_judge_rule_ll: LinearLayout by lazy { findViewById<LinearLayout>(R.id.custom_judge_rule_ll) }
    private val rule_text_tip_iv: ImageView by lazy { findViewById<ImageView>(R.id.rule_text_tip_iv) }
    private val setting_rule_tv: TextView by lazy { findViewById<TextView>(R.id.setting_rule_tv) }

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
    private lateinit var rule_text_tv: TextView
    /**
     * Assigned in initRecyclerView, which must run before any load result reaches refresh.
     */
    lateinit var contentAdapter: WorkPerformanceScrollAdapter
    /**
     * Starts with the column title row added by initRecyclerView; refresh clears and refills it
     * when page 1 arrives.
     */
    val contentDataList = mutableListOf<WorkPerformanceBean>()

    private var isLoading = false
    /**
     * Set by refresh when a page brings fewer than limit rows; cleared only by restartPaging.
     */
    private var isNotMore = false
    /**
     * Incremented on each restart; callbacks copy it when built, and LoadSubAccountListCallback
     * drops answers whose copy no longer matches.
     */
    internal var requestId = 0
    /**
     * Both bounds are yyyy-MM-dd strings and are sent as they are with each page request.
     */
    var beginDate = ""
    /**
     * ruleText of the latest result, shown in a dialog by the tip icon; refresh can set it to
     * null.
     */
    var ruleTip: String? = ""
    var endDate = ""
    /**
     * Next page to request, starting at 1; refresh increments it only when a page brings rows.
     */
    var page = 1
    /**
     * Page size sent with each request; a shorter answer means the last page.
     */
    val limit = 20


    /**
     * setContentView comes first because initView and the lazy views use findViewById, and
     * initView comes before initData because the first load changes views and fills
     * contentAdapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lib_im_work_table_sale_common_detail_layout)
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
        imWorkTableLeftRecyclerViewShadow = findViewById(R.id.imWorkTableLeftRecyclerViewShadow)
        rule_text_tv = findViewById(R.id.rule_text_tv);
        imWorkTableTabRL0.setOnClickListener { changeDate(0) }
        imWorkTableTabRL1.setOnClickListener { changeDate(1) }
        imWorkTableTabRL2.setOnClickListener { changeDate(2) }
        imWorkTableTabRL3.setOnClickListener { changeDate(3) }
        imWorkTableTabRL4.setOnClickListener { changeDate(4) }
        // The month button opens the picker in mode 0, the custom start and end labels in modes 1
        // and 2.
        imWorkTableDateChangeTV.setOnClickListener { showDatePicker(0) }
        imWorkTableCustomDateTV1.setOnClickListener { showDatePicker(1) }
        imWorkTableCustomDateTV2.setOnClickListener { showDatePicker(2) }
        rule_text_tip_iv.setOnClickListener {
            showDialog(ruleTip)
        }
        setting_rule_tv.setOnClickListener {
            isRefresh = true
            val params = HashMap<String, Any>()
            IMUtils.openPageByAlias(mActivity, "kdim/im_work_report_settings", params)
        }
        initRecyclerView()
        setupRecyclerViewScrollListener()
    }


    /**
     * Opens on tab 0, whose changeDate call starts the first load.
     */
    private fun initData() {
        toolBar.setTitle("销售业绩")
        changeDate(0)
    }

    /**
     * isRefresh is set when the report settings page opens, so coming back reloads once from page 1,
     * as the rule may have changed.
     */
    override fun onResume() {
        super.onResume()
        if (isRefresh) {
            isRefresh = false
            restartPaging()
        }
    }

    /**
     * 型号：0-昨天；1-近7天；2-近30天；3-本月；4-自定义
     */
    private fun changeDate(type: Int) {
        imWorkTableTabRL0.isSelected = type == 0
        imWorkTableTabRL1.isSelected = type == 1
        imWorkTableTabRL2.isSelected = type == 2
        imWorkTableTabRL3.isSelected = type == 3
        imWorkTableTabRL4.isSelected = type == 4
        imWorkTableTabTV0.typeface = Typeface.defaultFromStyle(if (type == 0) Typeface.BOLD else Typeface.NORMAL)
        imWorkTableTabTV1.typeface = Typeface.defaultFromStyle(if (type == 1) Typeface.BOLD else Typeface.NORMAL)
        imWorkTableTabTV2.typeface = Typeface.defaultFromStyle(if (type == 2) Typeface.BOLD else Typeface.NORMAL)
        imWorkTableTabTV3.typeface = Typeface.defaultFromStyle(if (type == 3) Typeface.BOLD else Typeface.NORMAL)
        imWorkTableTabTV4.typeface = Typeface.defaultFromStyle(if (type == 4) Typeface.BOLD else Typeface.NORMAL)
        imWorkTableDateTV.visibility = if (type == 4) View.GONE else View.VISIBLE
        imWorkTableDateChangeTV.visibility = if (type == 3) View.VISIBLE else View.GONE
        imWorkTableCustomDateLL.visibility = if (type == 4) View.VISIBLE else View.GONE
        // Every range ends yesterday, one day before the current time; only the start differs per
        // tab.
        val currentTimeMillis = System.currentTimeMillis()
        if (type == 0) {
            endDate = TimeFormatUtils.format("yyyy-MM-dd", currentTimeMillis - (24 * 60 * 60 * 1000L))
            beginDate = endDate
            imWorkTableDateTV.text = "数据统计日期: $endDate"
        } else if (type == 1) {
            endDate = TimeFormatUtils.format("yyyy-MM-dd", currentTimeMillis - (24 * 60 * 60 * 1000L))
            // Begins 6 days before yesterday, so the range holds 7 days counting both ends.
            beginDate = TimeFormatUtils.format("yyyy-MM-dd", currentTimeMillis - (24 * 60 * 60 * 1000L) - (6 * 24 * 60 * 60 * 1000L))
            imWorkTableDateTV.text = "数据统计日期: $beginDate" + "至$endDate"
        } else if (type == 2) {
            endDate = TimeFormatUtils.format("yyyy-MM-dd", currentTimeMillis - (24 * 60 * 60 * 1000L))
            // Begins 29 days before yesterday, 30 days counting both ends.
            beginDate = TimeFormatUtils.format("yyyy-MM-dd", currentTimeMillis - (24 * 60 * 60 * 1000L) - (29 * 24 * 60 * 60 * 1000L))
            imWorkTableDateTV.text = "数据统计日期: $beginDate" + "至$endDate"
        } else if (type == 3) {
            endDate = TimeFormatUtils.format("yyyy-MM-dd", currentTimeMillis - (24 * 60 * 60 * 1000L))
            // Cuts the day from yesterday's date and uses day 01, so the range runs from the first
            // of yesterday's month; on the first of a month it covers all of the previous month.
            beginDate = endDate.substring(0, endDate.lastIndexOf("-")) + "-01"
            imWorkTableDateTV.text = "数据统计日期: $beginDate" + "至$endDate"
        } else if (type == 4) {
            endDate = TimeFormatUtils.format("yyyy-MM-dd", currentTimeMillis - (24 * 60 * 60 * 1000L))
            // The default custom start is 7 days before yesterday, 8 days counting both ends, and
            // it appears in the two custom labels instead of the date line, which is hidden for
            // this tab.
            beginDate = TimeFormatUtils.format("yyyy-MM-dd", currentTimeMillis - (24 * 60 * 60 * 1000L) - (7 * 24 * 60 * 60 * 1000L))
            imWorkTableCustomDateTV1.text = beginDate
            imWorkTableCustomDateTV2.text = endDate
        }
        imWorkTableHeaderLayout.updateChildLayout()

        // Every tab change, including a tap on the tab already chosen, reloads from page 1.
        restartPaging()
    }

    /**
     * The header is a WorkPerformanceBean whose fields hold column titles instead of values.
     */
    private fun initRecyclerView() {
        val headBean = WorkPerformanceBean()
        headBean.ccName = "客服名称"
        headBean.ccUserId = "1"
        headBean.salesPayCount = "销售额"
        headBean.salesPayProportion = "销售占比"
        headBean.salesCusCount = "销售客户数"
        headBean.salesOrderCount = "销售订单数"
        headBean.salesRefund = "退款额"
        headBean.conversionRate = "咨询转化率"
        headBean.fullSilentOrderFollowCount = "全静默下单跟进数"
        headBean.fullSilentOrderFollowPrice = "全静默下单跟进销售额"   //记在该客服头上静默下单的金额
        // The same header bean goes into contentDataList and into the one-item list of the
        // horizontal top RecyclerView.
        contentDataList.add(headBean)
        val topList = mutableListOf<WorkPerformanceBean>()
        topList.add(headBean)
        imWorkTableTopRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val topAdapter = WorkPerformanceAdapter(this, topList, true)
        imWorkTableTopRecyclerView.adapter = topAdapter
        topAdapter.setItemClickListener(object : WorkPerformanceAdapter.ItemClickListener {
            // The tapped header column selects the tip text in showTips.
            override fun onItemClick(col: Int, position: Int) {
                showTips(col)
            }
        })
        imWorkTableRecyclerView.layoutManager = LinearLayoutManager(this)
        // The content adapter gets the top RecyclerView as well as this activity.
        contentAdapter = WorkPerformanceScrollAdapter(this, imWorkTableTopRecyclerView)
        contentAdapter.setOffsetScrollListener(object : WorkPerformanceScrollAdapter.OffsetScrollListener {
            override fun onOffsetChange(position: Int, offset: Int) {
                // The left shadow is hidden only at position 0 with an offset of 0 or more, and
                // shown otherwise.
                if (position > 0 || offset < 0) {
                    imWorkTableLeftRecyclerViewShadow.visibility = View.VISIBLE
                } else {
                    imWorkTableLeftRecyclerViewShadow.visibility = View.GONE
                }
            }
        })
        imWorkTableRecyclerView.adapter = contentAdapter
    }

    /**
     * A null or empty dataList leaves page unchanged and clears the rows on page 1. Page 1 replaces
     * the rows and later pages append.
     */
    internal fun refresh(result: WorkTableListBean<WorkPerformanceBean>?) {
        // A null result behaves like an empty list and also clears ruleTip and the rule text.
        val dataList = result?.dataList
        if (!dataList.isNullOrEmpty()) {
            if (page == 1) {
                contentDataList.clear()
                contentDataList.addAll(dataList)
                contentAdapter.setDataList(contentDataList)
            } else {
                contentAdapter.addDataList(dataList)
            }
            // page moves on only when rows arrived; an empty answer leaves it as is and sets
            // isNotMore below.
            page++
        } else if (page == 1) {
            contentDataList.clear()
            contentAdapter.setDataList(contentDataList)
        }
        ruleTip = result?.ruleText
        // With saleRule present its text follows the label and the tip icon shows; without it the
        // label stays bare and the icon hides.
        result?.saleRule?.let {
            rule_text_tv.setText("当前判定规则： ${it}")
            rule_text_tip_iv.visibility = View.VISIBLE
        } ?: run {
            rule_text_tip_iv.visibility = View.GONE
            rule_text_tv.setText("当前判定规则： ")
        }
        imWorkTableHeaderLayout.updateChildLayout()
        // Elvis binds tighter than <, so a missing list counts as size 0. Example with limit 20:
        // 20 rows leave more to load, while 13 rows or none set isNotMore.
        if (result?.dataList.isNullOrEmpty() || (result?.dataList?.size ?: 0 < limit)) {
            isNotMore = true
        }
        // isLoading is cleared last, after the rows, page and flags are in place, so the next
        // loadMore sees the updated page.
        isLoading = false
    }

    /**
     * Allows only one request at a time and none after the last page. isLoading stays true until
     * refresh runs or the date range changes.
     */
    private fun loadMore() {
        if (isLoading) {
            return
        }
        if (isNotMore) {
            return
        }
        isLoading = true
        // Each page load starts again with the sub-account list.
        loadSubAccountList()
    }

    /**
     * Restarts paging at page 1 for a new date range or a changed rule. Answers to earlier requests
     * are dropped, so the new request is sent at once.
     */
    private fun restartPaging() {
        page = 1
        isNotMore = false
        isLoading = false
        requestId++
        loadMore()
    }

    /**
     * The callback copies requestId now, so a restart before the answer arrives makes that answer
     * be dropped.
     */
    private fun loadSubAccountList() {
        CommonRequestManager.getSubAccountList(LoadSubAccountListCallback(this@WorkTableWorkPerformanceActivity))
    }

    /**
     * Called from LoadSubAccountListCallback with the sub user ids. beginDate, endDate and page
     * are read now, not when the sub-account request was sent, and the new LoadDataCallback copies
     * requestId at this point.
     */
    internal fun loadData(idList: List<String>) {

        WorkTableManager.getWorkTableWorkPerformanceList(
            idList,
            beginDate,
            endDate,
            page,
            limit,
            LoadDataCallback(this@WorkTableWorkPerformanceActivity)
        )
    }

    private fun showTips(i: Int) {
        // Tips 1 to 8 follow the order of the header fields set in initRecyclerView, from sales
        // amount to silent-order amount; column 0 and any other value get the else text.
        val tip = when (i) {
            3 -> "计在该客服头上的销售业绩对应的客户人数，去重"
            1 -> "计在该客服头上的销售业绩对应的订单金额"
            2 -> "该客服销售额/店铺总订单金额"
            4 -> "计在该客服头上的销售业绩对应的订单数"
            5 -> "该客服销售业绩中，发生退款的订单金额"
            6 -> "由该客服接待的主动咨询客户中付款的人数/由该客服接待的进行主动咨询的客户数，数据延迟2天产出，今天可查看前天的数据。"
            7 -> "买家在下单和付款之前均未咨询客服，但是在付款后规定时间内与客服产生了有效会话对应的订单数，记在付款当天，第一个跟进的客服头上，该数据需要开启设置后统计。"
            8 -> "买家在下单和付款之前均未咨询客服，但是在付款后规定时间内与客服产生了有效会话对应的订单金额，记在付款当天，第一个跟进的客服头上，该数据需要开启设置后统计。"
            else -> "考勤信息"
        }
        showDialog(tip)
    }

    private fun showDialog(content: String?) {
        // One button that only closes the dialog; content can be null when it comes from ruleTip.
        val MDialog = CustomDialog(mActivity)
        MDialog.setMessage(content)
        MDialog.hideNegativeButton()
        MDialog.setPositiveButton("知道了", null)
        MDialog.show()
    }

    private fun showDatePicker(type: Int) { //0-选择月份；1-查看自定义详情-选择开始时间；2-查看自定义详情-选择结束时间

        var startCalendar = Calendar.getInstance()
        var endCalendar = Calendar.getInstance()
        val currentTimeMillis = System.currentTimeMillis()
        // The lower bound is a fixed day and the upper bound is yesterday, the defaults used for
        // mode 0.
        startCalendar.set(2021, 2, 24)
        endCalendar.setTimeInMillis(currentTimeMillis - (24 * 60 * 60 * 1000L))
        // each format keeps the parsed date in its own calendar
        val startFormat = SimpleDateFormat("yyyy-MM-dd")
        // beginDate and endDate must be in yyyy-MM-dd form here, or parse throws.
        startFormat.parse(beginDate)
        val endFormat = SimpleDateFormat("yyyy-MM-dd")
        endFormat.parse(endDate)
        // The custom start can go no later than the current end, and the custom end no earlier
        // than the current start.
        if (type == 1) {
            endCalendar = endFormat.calendar
        } else if (type == 2) {
            startCalendar = startFormat.calendar
        }

        val builder = DateTimePickerDialog.Builder(mActivity)
        builder.setRange(startCalendar, endCalendar)
        builder.isCyclic(false)
        // The third flag is on only in modes 1 and 2; the month mode leaves it off.
        builder.setType(booleanArrayOf(true, true, type > 0, false, false, false))
        builder.setOnTimeSelectListener { v, date ->
            updatePickerDate(type, date)
        }
        // The picker opens on beginDate in modes 0 and 1 and on endDate in mode 2.
        if (type == 0 || type == 1) {
            builder.setDate(startFormat.calendar)
        } else {
            builder.setDate(endFormat.calendar)
        }
        val dialog = builder.create()
        dialog.show()
    }

    private fun updatePickerDate(type: Int, date: Date) {
        // Mode 0 keeps only the picked month: beginDate becomes its first day, whatever day the
        // date carries.
        if (type == 0) {
            endDate = TimeFormatUtils.format("yyyy-MM-dd", date)
            beginDate = endDate.substring(0, endDate.lastIndexOf("-")) + "-01"
            // When the picked month is the current one, the end is capped at yesterday. Otherwise
            // it is the last day of the picked month.
            if (DateCompareUtil.isSameMonth(date.time, System.currentTimeMillis())) {
                endDate = TimeFormatUtils.format("yyyy-MM-dd", System.currentTimeMillis() - (24 * 60 * 60 * 1000L))
            } else {
                // For past months the day count comes from the month number, and February gets 29
                // when the year divides by 4. Example: month 4 gives 30, so the end becomes day 30
                // of that month.
                val year = Integer.parseInt(TimeFormatUtils.format("yyyy", date))
                val month = Integer.parseInt(TimeFormatUtils.format("MM", date))
                val days = if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) 31
                else if (month == 4 || month == 6 || month == 9 || month == 11) 30
                else if (year % 4 == 0) 29 else 28
                endDate = endDate.substring(0, endDate.lastIndexOf("-")) + "-$days"
            }
            imWorkTableDateTV.text = "数据统计日期: $beginDate" + "至$endDate"
        } else if (type == 1) {
            // Custom picks change one bound and its label; the other bound stays.
            beginDate = TimeFormatUtils.format("yyyy-MM-dd", date)
            imWorkTableCustomDateTV1.text = beginDate
        } else if (type == 2) {
            endDate = TimeFormatUtils.format("yyyy-MM-dd", date)
            imWorkTableCustomDateTV2.text = endDate
        }
        imWorkTableHeaderLayout.updateChildLayout()
        // Any pick, even an unchanged one, reloads from page 1.
        restartPaging()
    }

    /**
     * Attached once from initView; it only calls loadMore, which decides whether a request goes
     * out.
     */
    private fun setupRecyclerViewScrollListener() {
        imWorkTableRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val linearLayoutManager = recyclerView.getLayoutManager() as LinearLayoutManager
                // Example: with 20 items, last visible index 15 gives 20 >= 20 and loads, while
                // index 14 does not. RecyclerView also calls onScrolled after a layout pass, so a
                // page that fits on screen can ask for the next one without a scroll.
                val lastItem: Int = linearLayoutManager.findLastVisibleItemPosition()
                // 判断滚动条是否到最底部
                if (lastItem + 5 >= contentAdapter.getItemCount()) {
                    // 这里加载更多数据
                    loadMore()
                }
            }
        })
    }

}
