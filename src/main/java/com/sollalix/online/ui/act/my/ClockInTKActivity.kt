/*
 * Shows a monthly check-in calendar, lets the user check in for today, and shows the running
 * total, a quote and a background image. On start it requests the current month's checked-in days
 * and the user's check-in detail. Each month is then fetched once as the user pages the calendar.
 * A successful check-in marks today on the calendar, raises the shown total, stores a preference
 * flag and opens a dialog with the solar and lunar date. The fields isClockedIn, totalDays,
 * imageUrl and quote are written by handleClockInDetail and read by the check-in and dialog code.
 */
package com.sollalix.online.ui.act.my

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.haibin.calendarview.LunarUtil
import com.vondear.rxtools.RxImageTool
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.BlockInDaysTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.dialog.ClockInTKDialog
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import d.e.app.annotation.ScreenLayout
import app.device.AppPrefs
import app.device.DeviceUtils
import app.device.UiHelper
import app.device.image.ImageLoader2
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import lib.log.core.Logger

@ScreenLayout(R.layout.act_clock_in)
class ClockInTKActivity : DownloadBaseActivity() {
    /**
     * Set only from the detail response; onClockInSuccess shows totalDays + 1 but does not write
     * the field back.
     */
    private var totalDays = 0
    /**
     * Months already loaded, keyed as year-month with an unpadded month, e.g. "2024-3". A key is
     * added only after a successful response, so a failed month is requested again on the next
     * visit.
     */
    var clockInDates = mutableListOf<String>()
    /**
     * Lunar month names indexed by month - 1, so lunar month 1 maps to "正" and month 12 maps to
     * "腊".
     */
    private val lunarMonths = listOf(
        "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"
    )
    /**
     * imageUrl and quote stay empty until the detail response arrives; showClockInDialog passes
     * both to the dialog.
     */
    private var imageUrl = ""
    private var quote = ""
    /**
     * Starts as true so the check-in button does nothing until the detail response reports that
     * the user has not checked in.
     */
    var isClockedIn = true
    /**
     * Built lazily, so the dialog is only created on the first successful check-in.
     */
    val dialog: ClockInTKDialog by lazy { ClockInTKDialog(mActivity) }

    override fun initView() {
        // curYear and curMonth are converted to unpadded strings, e.g. month "3". These match the
        // cache keys that loadClockInDays writes.
        val year: String =
            findViewById<CalendarView>(ViewIds.Act_ClockIn_Calendar).curYear.toString()
        val month: String =
            findViewById<CalendarView>(ViewIds.Act_ClockIn_Calendar).curMonth.toString()
        loadClockInDays(year, month)
        // Empty strings make setDateTitle fall back to the calendar's current year and month.
        setDateTitle("", "")
        loadClockInDetail()
    }

    override fun initData() {
        findViewById<ImageView>(ViewIds.Act_ClockIn_Back).setOnDoubleClickListener {
            mActivity.finish()
        }
        findViewById<ImageView>(ViewIds.Act_ClockIn_Next).apply {
            setOnClickListener { this@ClockInTKActivity.findViewById<CalendarView>(ViewIds.Act_ClockIn_Calendar).scrollToNext(true) }
        }
        findViewById<ImageView>(ViewIds.Act_ClockIn_Pre).apply {
            setOnClickListener {
                this@ClockInTKActivity.findViewById<CalendarView>(ViewIds.Act_ClockIn_Calendar)
                    .scrollToPre(true)
            }
        }
        // Runs when the user swipes or taps next or previous. It retitles the header and requests
        // that month, unless loadClockInDays finds it in the cache.
        findViewById<CalendarView>(
            ViewIds.Act_ClockIn_Calendar
        ).setOnMonthChangeListener { year, month ->
            setDateTitle(year.toString(), month.toString())
            loadClockInDays(year.toString(), month.toString())
        }

        // The request is sent only while isClockedIn is false; onClockInSuccess then sets it to
        // true.
        findViewById<ImageView>(ViewIds.Act_ClockIn).setOnDoubleClickListener {
            if (!isClockedIn)
                clockIn()
        }
        findViewById<ImageView>(ViewIds.Act_ClockIn_BG).setOnDoubleClickListener {
            // The full-size preview only opens when the background has a drawable, i.e. after
            // ImageLoader2 has set one.
            if (findViewById<ImageView>(ViewIds.Act_ClockIn_BG).drawable != null) {
                val bitmap = (findViewById<ImageView>(ViewIds.Act_ClockIn_BG).drawable as BitmapDrawable).bitmap
                if (bitmap != null) {
                    RxImageTool.showBigImageView(mActivity, bitmap)
                }
            }
        }
    }

    override fun initParams(bundle: Bundle?) {
        // Shows today's month with a trailing slash and today's day, both two digits from the "MM"
        // and "dd" patterns, e.g. "03/" and "07".
        findViewById<TextView>(ViewIds.Act_ClockIn_Month).apply {
            text = DeviceUtils.FormatTime(
                System.currentTimeMillis(),
                "MM",
                false
            ) + "/"
        }
        findViewById<TextView>(ViewIds.Act_ClockIn_Day).apply {
            text = DeviceUtils.FormatTime(
                System.currentTimeMillis(),
                "dd",
                false
            )
        }
    }

    /**
     * 打卡操作
     */
    private fun clockIn() {
        // The user map is signed with md5Sign. An event code of 100 means success; any other code
        // shows the server's message as a warning toast.
        val params = AppUtils.buildUserMap()
        val sign = UiHelper.md5Sign(params)
        HttpManager.getInstance().postWithSign(mActivity, ApiUrls.CLOCK_IN, params, sign, object:
            HttpCallback() {
            override fun onData(data: String?) {
                Logger.debug("clockin", "获取的打卡返回：" + data);
                val ecode = DeviceUtils.parseEventCode(data)
                if (ecode == 100) {
                    onClockInSuccess()
                } else {
                    RxToast.warning(DeviceUtils.getJsonMsg(data))
                }
            }
        })
    }

    private fun onClockInSuccess() {
        // 更新日历上当天为打卡状态
        val currentYear = DeviceUtils.FormatTime(System.currentTimeMillis(), "yyyy", false)
        val currentMonth = DeviceUtils.FormatTime(System.currentTimeMillis(), "MM", false)
        val currentDay = DeviceUtils.FormatTime(System.currentTimeMillis(), "dd", false)
        val calendar = createScheme(currentYear, currentMonth, currentDay, 0xFFFFFF, "有任务")
        // The map key is calendar.toString(), the same key loadClockInDays uses, so today's mark
        // merges with marks from the monthly load.
        findViewById<CalendarView>(ViewIds.Act_ClockIn_Calendar).addSchemeDate(hashMapOf(calendar.toString() to calendar))

        // 更新本地状态
        isClockedIn = true
        findViewById<ImageView>(ViewIds.Act_ClockIn).setImageResource(R.mipmap.clock_in_ok)
        findViewById<TextView>(ViewIds.Act_ClockIn_DayNums).apply {
            // Adds one to the loaded total, e.g. 41 becomes "你已累计打卡42天".
            text = DeviceUtils.createColoredText("你已累计打卡${totalDays + 1}天", 6, 0, "#F06521")
        }
        AppPrefs.instance.putBoolean("user_is_sign_id", true)
        showClockInDialog()
        RxToast.success("打卡成功！")
    }

    private fun getLunarMonthName(month: Int): String {
        Logger.debug("clockin", "获取农历月份：" + month)
        // Accepts months 1 to 12 only. For example, 11 gives index 10 ("冬"), while 0 or 13 gives
        // "0".
        return if (month - 1 >= 0 && month <= lunarMonths.size) lunarMonths[month - 1] else "0"
    }

    /**
     * Each string part is parsed with toInt, so a non-numeric part throws NumberFormatException.
     */
    private fun createScheme(year: String, month: String, day: String, color: Int, text: String): Calendar {
        val calendar = Calendar()
        calendar.year = year.toInt()
        calendar.month = month.toInt()
        calendar.day = day.toInt()
        calendar.schemeColor = color
        calendar.scheme = text
        return calendar
    }

    /**
     * 加载当前月打卡天数
     */
    private fun loadClockInDays(year: String, month: String) {
        //如果已经加载过，则不用再次加载
        if (clockInDates.contains("$year-$month")) {
            return
        }
        val params = AppUtils.buildUserMap()
        params["user_id"] = AppPrefs.instance.getString3("user_ID")
        // Pads a single-digit month for the request, e.g. year "2024" and month "3" give date
        // "2024-03-01".
        val mon = if(month.length == 1) "0$month" else month
        params["date"] = "$year-$mon-01"
        Logger.debug("clockin", "获取打卡天数参数：" + params.toString())
        val sign = UiHelper.md5Sign(params)
        HttpManager.getInstance()
            .postWithSign(mActivity, ApiUrls.CLOCK_IN_DAYS, params, sign, object : HttpCallback() {
                override fun onData(data: String?) {
                    Logger.debug("clockin", "获取的打卡天数：" + data);
                    val ecode = DeviceUtils.parseEventCode(data)
                    if (ecode == 100) {
                        val bean = DeviceUtils.fromJson2(
                            data,
                            BlockInDaysTKBean::class.java
                        ) as BlockInDaysTKBean
                        val schemeMap = hashMapOf<String, Calendar>()

                        // Only entries whose sign is "已打卡" are marked. The date must have at least
                        // 8 characters and exactly three dash-separated parts, e.g. "2024-3-5".
                        for (item in bean.data.filter { it.sign == "已打卡" }) {
                            if (item.date.length >= 8 && item.date.split("-").size == 3) {
                                val calendar =
                                    createScheme(
                                        item.date.split("-")[0],
                                        item.date.split("-")[1],
                                        item.date.split("-")[2],
                                        0xFFFFFF,
                                        "有任务"
                                    )
                                // Entries with the same toString key overwrite each other, so a
                                // repeated date is marked once.
                                schemeMap[calendar.toString()] = calendar
                            }
                        }
                        findViewById<CalendarView>(ViewIds.Act_ClockIn_Calendar).addSchemeDate(schemeMap)
                        // The cache key uses the unpadded month argument, not mon, so it matches
                        // keys built from the month-change listener.
                        clockInDates.add("$year-$month")
                    } else {
                        RxToast.warning(DeviceUtils.getJsonMsg(data))
                    }
                }
            })
    }

    /**
     * 加载打卡数据
     */
    private fun loadClockInDetail() {
        val params = AppUtils.buildUserMap()
        params["user_id"] = AppPrefs.instance.getString3("user_ID")
        val sign = UiHelper.md5Sign(params)
        HttpManager.getInstance()
            .postWithSign(mActivity, ApiUrls.CLOCK_IN_DETAIL, params, sign, object : HttpCallback() {
                override fun onData(data: String?) {
                    Logger.debug("clockin", "获取的打卡详情：" + data);
                    val ecode = DeviceUtils.parseEventCode(data)
                    if (ecode == 100) {
                        handleClockInDetail(data)
                    } else {
                        RxToast.warning(DeviceUtils.getJsonMsg(data))
                    }
                }
            })
    }

    /**
     * 显示打卡弹窗
     */
    private fun showClockInDialog() {
        // Reads the calendar's current date (today), not the month being viewed.
        val currentYear = findViewById<CalendarView>(ViewIds.Act_ClockIn_Calendar).curYear.toString()
        val currentMonth = findViewById<CalendarView>(ViewIds.Act_ClockIn_Calendar).curMonth.toString()
        val currentDay = findViewById<CalendarView>(ViewIds.Act_ClockIn_Calendar).curDay.toString()
        val lDate = LunarUtil.solarToLunar(
            findViewById<CalendarView>(
                ViewIds.Act_ClockIn_Calendar
            ).curYear,
            findViewById<CalendarView>(
                ViewIds.Act_ClockIn_Calendar
            ).curMonth,
            findViewById<CalendarView>(
                ViewIds.Act_ClockIn_Calendar
            ).curDay
        )
        // lDate[1] is passed as the lunar month to getLunarMonthName, and lDate[2] as the day to
        // toChineseOrdinal.
        val lunarMonthStr = getLunarMonthName(lDate[1])
        val lunarMonth = lunarMonthStr + "月" + (UiHelper.toChineseOrdinal(lDate[2].toString()))
        // The title joins the year and month, e.g. "2024年3月". The day is passed separately.
        dialog.showClockIn(currentYear + "年" + currentMonth + "月", currentDay, lunarMonth, imageUrl, quote)
    }

    private fun setDateTitle(year: String, month: String) {
        findViewById<TextView>(ViewIds.Act_ClockIn_Date).apply {
            // When an argument is empty, the calendar's current value is used instead, e.g.
            // setDateTitle("", "") shows the current year and month.
            text = "${
                year.ifEmpty { this@ClockInTKActivity.findViewById<CalendarView>(ViewIds.Act_ClockIn_Calendar).curYear }
            }年${
                month.ifEmpty { this@ClockInTKActivity.findViewById<CalendarView>(ViewIds.Act_ClockIn_Calendar).curMonth }
            }月"
        }
    }

    /**
     * 显示打卡详情数据
     */
    fun handleClockInDetail(data: String?) {
        val detailData = DeviceUtils.getJsonObject(data, "data")
        val days = DeviceUtils.getMessage(detailData, "days")
        // toInt throws if days is not a numeric string.
        totalDays=days.toInt()
        findViewById<TextView>(ViewIds.Act_ClockIn_DayNums).apply {
            text = DeviceUtils.createColoredText("你已累计打卡${days}天", 6, 0, "#F06521")
        }
        // "1" marks today as already checked in. Any other value enables the check-in button and
        // shows the unchecked icon.
        if (DeviceUtils.getMessage(detailData, "is_clockIn") == "1") {
            isClockedIn = true
            findViewById<ImageView>(ViewIds.Act_ClockIn).setImageResource(R.mipmap.clock_in_ok)
        } else {
            isClockedIn = false
            findViewById<ImageView>(ViewIds.Act_ClockIn).setImageResource(R.mipmap.icon_clock_in)
        }
        findViewById<TextView>(ViewIds.Act_ClockIn_ChickenSoup).apply {
            text = DeviceUtils.getMessage(DeviceUtils.getJsonObject(detailData, "info"), "quotes")
        }
        ImageLoader2.load(
            mActivity,
            DeviceUtils.getMessage(DeviceUtils.getJsonObject(detailData, "info"), "img"),
            findViewById(ViewIds.Act_ClockIn_BG)
        )
        // Keeps the same image URL and the displayed quote so showClockInDialog can reuse them
        // later.
        imageUrl = DeviceUtils.getMessage(DeviceUtils.getJsonObject(detailData, "info"), "img")
        quote = findViewById<TextView>(ViewIds.Act_ClockIn_ChickenSoup).text.toString()
    }
}
