/*
 * Submits a finished paper to the server, then shows the returned score report: right, wrong and
 * unanswered counts, elapsed time, accuracy, average score, an animated score circle and a
 * five-column grid of question numbers. initParams reads the paper id, xl id, question number,
 * time and correct_xh from the "bean_name" bundle and sets up the circle and grid. submitAnswers
 * posts those values, and on result code 100 stores the parsed report in reportBean and passes its
 * list to showReport. The three navigation handlers open the problem resolution page with the same
 * keys, differing only in the starting xh and in which report they pass.
 */
package com.sollalix.online.ui.act.question

import android.graphics.Paint
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.ScoreReportTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.question.adapter.QuestionNumAdapter3
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.setGone
import com.sollalix.online.utils.ui.setGridManager
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.view.CircleBarTKView
import ui.adapter.BaseListAdapter
import d.e.app.AppManager
import d.e.app.annotation.ScreenLayout
import app.device.DeviceUtils
import app.device.ResourceUtils
import app.device.signString
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import lib.log.core.Logger
import java.text.DecimalFormat

@ScreenLayout(R.layout.act_score_report)
class ScoreReportTKActivity : DownloadBaseActivity() {

    /**
     * Outside code can read both ids, but only initParams writes them.
     */
    var shijuanId: String = ""
        private set
    var xlId: String = ""
        private set
    private var questionNo: String = ""
    private var submitTime: String = ""
    private var correctQuestionNo: String = ""
    /**
     * Stays null until a response with code 100 arrives. The LookError handler checks for null;
     * the other two handlers pass it on as it is.
     */
    var reportBean: ScoreReportTKBean? = null

    /**
     * Created empty; showReport fills it through fillAnswers once the report arrives.
     */
    val adapter: QuestionNumAdapter3 by lazy {
        QuestionNumAdapter3(mActivity, ArrayList<ScoreReportTKBean.ListBean.DatikaBean>())
    }

    override fun initView() {
        // The request carries shijuanId, xlId, questionNo and submitTime, so these must already
        // hold the bundle values when this runs; otherwise their empty initial strings are sent.
        submitAnswers()
    }

    override fun initData() {
        findViewById<ImageView>(ViewIds.Act_ScoreReport_Back).setOnDoubleClickListener {
            mActivity.finish()
        }

        // During the circle's animation, its text is produced by ScoreFormatter.
        findViewById<CircleBarTKView>(ViewIds.Act_ScoreReport_ScoreBar).setOnAnimationListener(ScoreFormatter())

        adapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<ScoreReportTKBean.ListBean.DatikaBean> {
            override fun onItemUpdate(bean: ScoreReportTKBean.ListBean.DatikaBean, index: Int) {
                PageNavigator.startProblemResolution(mActivity, Bundle().apply {
                    // index is zero-based and xh is one-based, so tapping the item at index 2
                    // opens the page with xh "3".
                    putString("xh", (index + 1).toString())
                    putSerializable("sjID", shijuanId)
                    putSerializable("xl_id", xlId)
                    putSerializable("bean", reportBean)
                    putString("type", "score")
                })
            }
        })

        findViewById<TextView>(ViewIds.Act_ScoreReport_LookAll).setOnDoubleClickListener {
            PageNavigator.startProblemResolution(mActivity, Bundle().apply {
                putString("xh", "1")
                putSerializable("sjID", shijuanId)
                putSerializable("xl_id", xlId)
                putSerializable("bean", reportBean)
                putString("type", "score")
            })
        }

        findViewById<TextView>(ViewIds.Act_ScoreReport_LookError).setOnDoubleClickListener {
            if (reportBean == null) {
                RxToast.error(ResourceUtils.getString(R.string.UnKnown_error))
                return@setOnDoubleClickListener
            }
            // Report copy that only holds the wrongly answered questions
            val tempReportBean = ScoreReportTKBean().apply {
                val tempReport = ScoreReportTKBean.ListBean().apply {
                    datika = mutableListOf()
                }
                list = tempReport
            }
            // The !! throws if the stored report has no list or no datika.
            tempReportBean.list?.datika?.addAll(reportBean?.list?.datika?.filter { it.dct == "错" }!!)
            if (tempReportBean.list?.datika!!.size < 1) {
                RxToast.error(ResourceUtils.getString(R.string.No_ErrorQuestion))
                return@setOnDoubleClickListener
            }
            PageNavigator.startProblemResolution(mActivity, Bundle().apply {
                // Starts at the first wrong question's own xh, because positions in the filtered
                // list no longer match question numbers.
                putString("xh", tempReportBean.list?.datika?.get(0)?.xh)
                putSerializable("sjID", shijuanId)
                putSerializable("xl_id", xlId)
                putSerializable("bean", tempReportBean)
                putString("type", "score")
            })
        }
    }

    override fun initParams(bundle: Bundle?) {
        intent.getBundleExtra("bean_name")?.let {
            // Bundle.getString gives null for a missing key, and toString turns that into the text
            // "null", not "". The fields stay "" only when the whole bundle is absent.
            shijuanId = it.getString("shijuan_id").toString()
            xlId = it.getString("xl_id").toString()
            questionNo = it.getString("xh").toString()
            submitTime = it.getString("ys").toString()
            correctQuestionNo = it.getString("correct_xh").toString()
        }

        // The circle writes its formatted value into the ScoreText view.
        findViewById<CircleBarTKView>(ViewIds.Act_ScoreReport_ScoreBar)
            .setTextView(findViewById(ViewIds.Act_ScoreReport_ScoreText))
        findViewById<RecyclerView>(ViewIds.Act_ScoreReport_Recy)
            .setGridManager(5)
        findViewById<RecyclerView>(ViewIds.Act_ScoreReport_Recy)
            .setAdapter(adapter)
    }


    private fun showReport(it: ScoreReportTKBean.ListBean) {
        // There is no return here, so the report below still renders during the 1500 ms before
        // finish.
        if (correctQuestionNo.isEmpty()) {
            RxToast.error(ResourceUtils.getString(R.string.UnKnown_error))
            AppManager.getHandler().postDelayed({
                mActivity.finish()
            }, 1500)
        }
        findViewById<TextView>(ViewIds.Act_ScoreReport_Sure).text = "${it.duinum}道"
        findViewById<TextView>(ViewIds.Act_ScoreReport_Error).text = "${it.cuonum}道"
        findViewById<TextView>(ViewIds.Act_ScoreReport_ErrorNum).text = "${it.cuonum}道"
        findViewById<TextView>(ViewIds.Act_ScoreReport_NotDoIt).text = "${it.mznum}道"
        // ys is in seconds and is scaled to milliseconds, so "75" becomes 75000 ms. toLong throws
        // if the value is not numeric.
        findViewById<TextView>(ViewIds.Act_ScoreReport_Time).text = DeviceUtils.formatDate(it.ys.toLong() * 1000, "HH:mm:ss", true)
        findViewById<TextView>(ViewIds.Act_ScoreReport_Score).text = it.zql
        findViewById<TextView>(ViewIds.Act_ScoreReport_Average).text = "${it.userpjf}"
        // The maximum is replaced only by a non-empty, nonzero total. An empty string, "0" or
        // "0.0" keeps the view's existing maximum.
        if (it.sjzf.isNotEmpty() && it.sjzf != "0.0" && it.sjzf != "0") {
            findViewById<CircleBarTKView>(ViewIds.Act_ScoreReport_ScoreBar).setMaxNum(it.sjzf.toFloat())
        }
        // Animates from the current value to df over 1000 ms. Each tick passes through
        // ScoreFormatter.
        findViewById<CircleBarTKView>(ViewIds.Act_ScoreReport_ScoreBar).animateTo(it.df.toFloat(), 1000)

        // Hides the wrong-answer section when the wrong count is empty or zero.
        if (it.cuonum.isEmpty() || it.cuonum == "0" || it.cuonum == "0.0") {
            findViewById<LinearLayout>(ViewIds.Act_ScoreReport_Lin2).setGone()
        }
        // Gives the adapter both the correct_xh value from the bundle and the server's
        // answer-sheet entries, so the grid can render each question.
        adapter.fillAnswers(correctQuestionNo, it.datika)
    }


    private fun submitAnswers() {
        loadingDialog.showDialog()
        val param = AppUtils.buildUserMap()
        param["shijuan_id"] = shijuanId
        param["xl_id"] = xlId
        param["xh"] = questionNo
        param["ys"] = submitTime
        Logger.d("yxs", "答题提交信息：" + param.toString())
        val sign = param.signString()
        // The signature is computed from the finished map, so every parameter must be added before
        // signString is called.
        HttpManager.getInstance().postWithSign(mActivity, ApiUrls.SUBMIT_PAPER, param, sign, object : HttpCallback() {
            override fun onData(result: String?) {
                Logger.d("yxs", "交卷返回：" + result)
                // Only code 100 counts as success. Any other code shows the server's message as a
                // warning. The dialog is dismissed in both branches.
                if (DeviceUtils.parseEventCode(result) == 100) {
                    // The cast throws if fromJson returns something other than a
                    // ScoreReportTKBean, and the !! on the next line assumes the parse produced a
                    // report.
                    reportBean = DeviceUtils.fromJson(result, ScoreReportTKBean::class.java) as ScoreReportTKBean
                    showReport(reportBean!!.list)
                } else {
                    RxToast.warning(DeviceUtils.getJsonMsg(result))
                }
                loadingDialog.dismiss()
            }
        })
    }


    // Formats the animated score shown in the circle bar
    class ScoreFormatter : CircleBarTKView.CircleBarListener {
        /**
         * Multiplies value by maxVal and keeps one decimal: value 0.85 with maxVal 100 gives
         * "85.0" followed by the unit suffix. When maxVal is 0, the text shows maxVal itself.
         */
        override fun formatValue(value: Float, maxVal: Float, progress: Float): String {
            return if (maxVal == 0f || maxVal == 0f) {
                "${maxVal}分"
            } else {
                DecimalFormat("0.0").format(value * maxVal) + "分"
            }
        }
        /**
         * Left empty, so the circle gets no extra painting on each tick.
         */
        override fun onPaintTick(paint: Paint?, progress: Float, maxVal: Float, canvasWidth: Float) {
        }
    }

}
