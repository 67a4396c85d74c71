/*
 * Shows a horizontal row of subject filters above a vertical, paged list of already-bought videos,
 * both filled from the BOUGHT_COURSE_MORE endpoint. loadData attaches both adapters and sends the
 * first request; initData then wires load-more, subject taps and video taps. Every load goes
 * through requestCourses, which reads type, libraryId and courseIds from the host activity, so
 * that activity must be AlreadyBoughtCourseDetailsTKActivity. The fields page, kmzyId and
 * listGeneration are shared between requests and callbacks, and they decide what each response may
 * change.
 */
package com.sollalix.online.coursepay.list

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sollalix.online.Bean.AlreadyBoughtCourseMoreTKBean
import com.sollalix.online.Bean.AlreadyBoughtCourseTKBean
import com.sollalix.online.Bean.HomeSubjectTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.home.SubjectTypeAdapter
import com.sollalix.online.adapter2.VodAdapter
import com.sollalix.online.ui.act.my.AlreadyBoughtCourseDetailsTKActivity
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.setHorizontalManager
import com.sollalix.online.utils.ui.setVerticalManager
import d.e.app.annotation.ScreenLayout
import app.lazyfragment.LazyFragment
import app.device.DeviceUtils
import app.device.ResourceUtils as UIUtils
import app.device.UiHelper
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import lib.log.core.Logger
import ui.adapter.BaseListAdapter

@ScreenLayout(R.layout.frag_already_bought_course_more)
class AlreadyBoughtCourseMoreFragment : LazyFragment() {

    /**
     * Filled only once, from the first current response whose kmzy list is non-empty; later
     * responses never replace it.
     */
    private val subjectAdapter by lazy {
        val list = mutableListOf<HomeSubjectTKBean.KmzyListBean>()
        SubjectTypeAdapter(mActivity, list)
    }
    /**
     * Emptied whenever a page-1 request starts, and added to by each later non-empty page.
     */
    val vodsAdapter by lazy {
        val list = mutableListOf<AlreadyBoughtCourseTKBean.VodsBean>()
        VodAdapter(mActivity, list)
    }

    /**
     * Next page to ask for. It goes up only after a non-empty page arrives, so a load-more after
     * an empty page asks for the same page again.
     */
    var page: Int = 1
    /**
     * The last kmzy value that was sent. It is the default argument, so load-more keeps the
     * current subject filter.
     */
    private var kmzyId: String = ""
    // Bumped each time the list is cleared; responses from an earlier list are dropped.
    private var listGeneration = 0

    @SuppressLint("WrongConstant", "SetTextI18n")
    override fun loadData(view: View?, savedInstanceState: Bundle?) {
        // The Act_ErrorQuestion_Recy view holds the subject row here.
        requireView().findViewById<RecyclerView>(ViewIds.Act_ErrorQuestion_Recy).apply {
            setHorizontalManager()
            adapter = subjectAdapter
        }
        requireView().findViewById<RecyclerView>(ViewIds.RecyclerView).apply {
            setVerticalManager()
            adapter = vodsAdapter
        }
        // First request: page is 1 and kmzyId is "", so no subject filter is applied.
        requestCourses()
    }

    @SuppressLint("WrongConstant")
    private fun requestCourses(kmzy: String = kmzyId) {
        // Starting a new list clears the rows and moves to a new generation. Example: tap subject
        // A (generation 2), then B (generation 3); when A's reply arrives, 2 != 3, so it is
        // dropped.
        if (page == 1) {
            vodsAdapter.clear()
            listGeneration++
        }
        // Each callback checks against the generation captured here, not the live value.
        val generation = listGeneration
        val params = AppUtils.buildUserMap().apply {
            put("vod_lx", (mActivity as AlreadyBoughtCourseDetailsTKActivity).type)
            put("lb_id", (mActivity as AlreadyBoughtCourseDetailsTKActivity).libraryId)
            // kclx is set only when type is "1". It takes courseIds at the pager's current index,
            // for example currentItem 2 gives courseIds[2]; for any other type it is "".
            put("kclx", if ((mActivity as AlreadyBoughtCourseDetailsTKActivity).type == "1") {
                (mActivity as AlreadyBoughtCourseDetailsTKActivity).courseIds[mActivity.findViewById<ViewPager>(ViewIds.Act_MyCourseMore_Page).currentItem]
            } else {
                ""
            })
            put("kmzy", kmzy)
            put("sort", "0")
            put("page", page.toString())
        }
        Logger.debug("yxs", "更多课程参数：$params")
        // Stored before the reply arrives, so a load-more sent meanwhile uses the same filter.
        kmzyId = kmzy
        HttpManager.getInstance()
            .postWithSign(mActivity, ApiUrls.BOUGHT_COURSE_MORE, params, UiHelper.md5Sign(params), object :
                HttpCallback() {
                override fun onData(data: String?) {
                    Logger.debug("yxs", "更多课程返回：$data")
                    // A reply for a list that has since been cleared is ignored.
                    if (generation != listGeneration) return
                    val result =
                        DeviceUtils.fromJson2(data, AlreadyBoughtCourseMoreTKBean::class.java) as AlreadyBoughtCourseMoreTKBean
                    if (subjectAdapter.items.isEmpty()) {
                        if (result.kmzy != null && result.kmzy.size > 0) {
                            subjectAdapter.addBoughtCourseList(result.kmzy)
                        }
                    }
                    // Only event code 100 can add rows. Any other code shows the empty view, and
                    // only while still on page 1.
                    if (DeviceUtils.parseEventCode(data) == 100) {
                        if (result.vods_list != null && result.vods_list.size > 0) {
                            // page advances before the rows are appended, so the next load-more
                            // asks for the following page.
                            page++
                            UiHelper.hideEmptyView(
                                mActivity, rootView, intArrayOf(
                                    R.id.Act_MyCourseMore_Include
                                )
                            )
                            vodsAdapter.appendBeans(result.vods_list)
                        } else {
                            // An empty page after the first leaves the existing rows and views as
                            // they are.
                            if (page == 1) {
                                UiHelper.showEmptyView(
                                    mActivity, rootView, intArrayOf(
                                        R.id.Act_MyCourseMore_Include
                                    ), UIUtils.getString(R.string.NoClass), R.mipmap.no_class
                                )
                            }
                        }
                    } else {
                        if (page == 1) {
                            UiHelper.showEmptyView(
                                mActivity, rootView, intArrayOf(
                                    R.id.Act_MyCourseMore_Include
                                ), UIUtils.getString(R.string.NoClass), R.mipmap.no_class
                            )
                        }
                    }
                }
            })
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // Asks for the next page with the current kmzyId. finishLoadMore(2000) closes the footer
        // after a fixed delay, not when the reply arrives.
        requireView().findViewById<SmartRefreshLayout>(ViewIds.Refresh).setOnLoadMoreListener {
            requestCourses()
            it.finishLoadMore(2000)
        }
        subjectAdapter.setOnItemClickListener(object :
            BaseListAdapter.ItemClickListener<HomeSubjectTKBean.KmzyListBean> {
            override fun onItemUpdate(bean: HomeSubjectTKBean.KmzyListBean, position: Int) {
                // Resetting page makes requestCourses clear the list and start a new generation
                // before it asks with this subject's id.
                page = 1
                requestCourses(bean.id)
            }
        })
        vodsAdapter.setOnItemClickListener(object :
            BaseListAdapter.ItemClickListener<AlreadyBoughtCourseTKBean.VodsBean> {
            @SuppressLint("WrongConstant")
            override fun onItemUpdate(bean: AlreadyBoughtCourseTKBean.VodsBean, position: Int) {
                // The player gets "name"="data" and the video id under "classID", with request
                // code 9.
                val args = Bundle()
                args.putString("name", "data")
                args.putString("classID", bean.id)
                PageNavigator.startPlayWithTransition(mActivity, requestCode = 9, bundle = args)
            }
        })
    }
}
