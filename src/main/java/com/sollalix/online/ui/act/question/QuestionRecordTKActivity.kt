/*
 * Shows question records filtered by question type, subject and sort order, loaded page by page.
 * loadSubjects runs first from initView. It fills the type grid and the subject row, then loads
 * records for the first type and the first subject. Later type, subject, sort and load-more events
 * call loadRecords again. loadRecords stores the filters it was given in subjectId, questionType
 * and sortOrder, so the next event reuses them. page advances only when a reply brings records,
 * and every request sends the stored project id and is signed before posting.
 */
package com.sollalix.online.ui.act.question

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.HomeSubjectTKBean
import com.sollalix.online.Bean.QuestionRecordTKBean
import com.sollalix.online.Bean.QuestionSubjectTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.home.SubjectTypeAdapter
import com.sollalix.online.question.adapter.QuestionRecordAdapter
import com.sollalix.online.question.adapter.QuestionTypeAdapter
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.buildUserMap
import com.sollalix.online.utils.ui.setOnDoubleClickListener as click
import com.sollalix.online.utils.ui.isLoading
import com.sollalix.online.utils.ui.setGridManager
import com.sollalix.online.utils.ui.setHorizontalManager
import com.sollalix.online.utils.ui.setVerticalManager
import d.e.app.annotation.ScreenLayout
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.AppPrefs
import app.device.DeviceUtils
import app.device.ResourceUtils as UIUtils
import app.device.UiHelper
import lib.log.core.Logger
import ui.adapter.BaseListAdapter

@ScreenLayout(R.layout.act_question_record)
class QuestionRecordTKActivity : DownloadBaseActivity() {

    /**
     * Each adapter starts with an empty list and is filled from server replies; initParams
     * attaches the subject and record adapters, and loadSubjects attaches the type adapter.
     */
    val typeAdapter by lazy {
        QuestionTypeAdapter(mActivity, arrayListOf())
    }

    val subjectAdapter by lazy {
        SubjectTypeAdapter(mActivity, arrayListOf())
    }
    val recordAdapter by lazy {
        QuestionRecordAdapter(mActivity, arrayListOf())
    }

    /**
     * Empty until the first loadRecords call, so a click that arrives earlier sends an empty value
     * for the other filter.
     */
    private var subjectId = ""
    private var questionType = ""
    /**
     * Holds "0" or "1"; the sort click flips it only by passing the opposite value through
     * loadRecords.
     */
    var sortOrder = "0"
    /**
     * One-based page sent as "page"; every filter change resets it to 1 before reloading.
     */
    var page = 1

    private fun loadSubjects() {
        val params = buildUserMap()
        params["xmlb_id"] = AppPrefs.getString3("home_choose_project_id")

        val sign = UiHelper.md5Sign(params)
        HttpManager.getInstance().postWithSign(mActivity, ApiUrls.QUESTION_SUBJECT_TYPE, params, sign, object : HttpCallback() {
            override fun onData(s: String?) {
                Logger.d("yxs", "请求科目类别数据：$s")
                val eventCode = DeviceUtils.parseEventCode(s)
                if (eventCode == 100) {
                    val questionSubject = DeviceUtils.fromJson2(s, QuestionSubjectTKBean::class.java) as QuestionSubjectTKBean
                    // If either list is empty, the empty page is shown and no record request is
                    // made, which keeps the [0] lookups below in range.
                    if (questionSubject.sjlx.isEmpty() || questionSubject.list.isEmpty()) {
                        UiHelper.showEmptyPage(mActivity, intArrayOf(R.id.Refresh), UIUtils.getString(R.string.NoQuestionRecord),
                                R.mipmap.no_play_the_history)
                        return
                    }
                    findViewById<RecyclerView>(ViewIds.Act_Question_Record_Radio).apply {
                        // The grid is sized by the number of types.
                        setGridManager(questionSubject.sjlx.size)
                        adapter = typeAdapter
                    }.run { typeAdapter.addAll(questionSubject.sjlx) }

                    // 二级
                    subjectAdapter.addQuestionList(questionSubject.list)
                    // The first load uses the first type name and the first subject id. Both
                    // lists are non-empty here.
                    loadRecords(AppPrefs.getString3("home_choose_project_id"), questionSubject.sjlx[0].name,
                            questionSubject.list[0].id, sortOrder)
                } else {
                    // On a failed reply, any load-more in progress is ended as failed and the
                    // server message is toasted, so no records are requested.
                    if (isLoading(findViewById<SmartRefreshLayout>(ViewIds.Frag_Question_Refresh))) {
                        findViewById<SmartRefreshLayout>(ViewIds.Frag_Question_Refresh).finishLoadMore(false)
                    }
                    RxToast.error(DeviceUtils.getJsonMsg(s))
                }
            }
        })
    }

    /**
     * Records are appended to recordAdapter, so callers that change a filter must clear the
     * adapter and reset page first.
     */
    private fun loadRecords(xmlbId: String, questionType: String, subjectId: String, sortOrder: String) {
        val params = buildUserMap()
        params["xmlb_id"] = xmlbId
        params["sj_lx"] = questionType
        params["kmlb"] = subjectId
        params["px"] = sortOrder
        params["page"] = page.toString()
        // The filters are saved before the reply arrives, so even a failed request changes what
        // later clicks and load-more reuse.
        this.subjectId = subjectId
        this.questionType = questionType
        this.sortOrder = sortOrder

        // 做题记录
        val sign = UiHelper.md5Sign(params)
        HttpManager.getInstance().postWithSign(mActivity, ApiUrls.QUESTION_RECORD, params, sign, object : HttpCallback() {
            override fun onData(s: String?) {
                Logger.d("yxs", "做题记录返回：$s")
                val eventCode = DeviceUtils.parseEventCode(s)
                if (eventCode == 100) {
                    val questionRecord = DeviceUtils.fromJson2(s, QuestionRecordTKBean::class.java) as QuestionRecordTKBean
                    // With page 1 and a non-empty reply, the items are added and page becomes 2,
                    // so the next load-more asks for page 2. If page 2 comes back empty, the
                    // server message is shown and page stays 2. An empty page 1 shows the empty
                    // page instead.
                    if (questionRecord.list.isNotEmpty()) {
                        UiHelper.hideEmptyPage(mActivity, intArrayOf(R.id.Refresh))
                        recordAdapter.addAll(questionRecord.list)
                        page++
                    } else if (page == 1) {
                        UiHelper.showEmptyPage(mActivity, intArrayOf(R.id.Refresh), UIUtils.getString(R.string.NoQuestionRecord),
                                R.mipmap.no_play_the_history)
                    } else {
                        RxToast.warning(DeviceUtils.getJsonMsg(s))
                    }
                } else {
                    RxToast.warning(DeviceUtils.getJsonMsg(s))
                }
            }
        })
    }

    override fun initView() {
        loadSubjects()
    }

    override fun initData() {
        typeAdapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<QuestionSubjectTKBean.SjlxBean> {
            override fun onItemUpdate(bean: QuestionSubjectTKBean.SjlxBean, position: Int) {
                // Clearing and resetting before the call keeps the new type's results from landing
                // after the old list; the current subject and order are kept.
                page = 1
                recordAdapter.clear()
                loadRecords(AppPrefs.getString3("home_choose_project_id"), bean.name, subjectId, sortOrder)
            }
        })

        subjectAdapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<HomeSubjectTKBean.KmzyListBean> {
            override fun onItemUpdate(bean: HomeSubjectTKBean.KmzyListBean, position: Int) {
                // Same reset as a type click, but it swaps the subject and keeps the current type.
                page = 1
                recordAdapter.clear()
                loadRecords(AppPrefs.getString3("home_choose_project_id"), questionType, bean.id, sortOrder)
            }
        })

        // 排序
        findViewById<LinearLayout>(ViewIds.Act_Question_Record__Lin).click {
            // The icon is chosen from the order before the flip. With "0", the descending icon is
            // shown and "1" is requested; with "1", the ascending icon is shown and "0" is
            // requested.
            if (sortOrder == "0") {
                findViewById<ImageView>(ViewIds.sortIcon).setImageResource(R.mipmap.descending_order)
            } else {
                findViewById<ImageView>(ViewIds.sortIcon).setImageResource(R.mipmap.ascending)
            }
            recordAdapter.clear()
            page = 1
            loadRecords(AppPrefs.getString3("home_choose_project_id"), questionType, subjectId, if (sortOrder == "0") "1" else "0") // 切换法则
        }

        // Reuses the stored filters and the current page. finishLoadMore(1500) ends the loading
        // indicator after 1500 ms whatever the reply.
        findViewById<SmartRefreshLayout>(ViewIds.recordRefresh).setOnLoadMoreListener { refreshLayout ->
            loadRecords(AppPrefs.getString3("home_choose_project_id"), questionType, subjectId, sortOrder)
            refreshLayout.finishLoadMore(1500)
        }

        recordAdapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<QuestionRecordTKBean.ListBean> {
            override fun onItemUpdate(bean: QuestionRecordTKBean.ListBean, position: Int) {
                // 查看每一科目的记录详情
                PageNavigator.startQuestionStudy(mActivity, Bundle().apply {
                    putString("xh", bean.dyxh)
                    putSerializable("sjID", bean.sj_id)
                    putSerializable("xl_id", bean.id)
                    putString("type", "record")
                })
            }
        })
    }

    override fun initParams(bundle: Bundle?) {
        AppHelper.setTitleWithBackDefault(mActivity, UIUtils.getString(R.string.t_griditem5))
        findViewById<RecyclerView>(ViewIds.Act_Question_Record_ClassType).apply {
            setHorizontalManager()
            adapter = subjectAdapter
        }

        findViewById<RecyclerView>(ViewIds.RecyclerView).apply {
            setVerticalManager()
            adapter = recordAdapter
        }

        // Pull-to-refresh is off, so only load-more and the filter clicks trigger record loads.
        findViewById<SmartRefreshLayout>(ViewIds.recordRefresh).setEnableRefresh(false)
    }
}
