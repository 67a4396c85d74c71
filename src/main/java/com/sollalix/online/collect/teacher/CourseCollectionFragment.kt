/*
 * Shows the user's collected courses as a paged list. Each page comes from a signed POST to
 * ApiUrls.COLLECTION_LIST and is appended to CourseCollectionAdapter, while collectionItems keeps
 * the same rows in the same order. initView requests the first page, initWidgets attaches the
 * adapter to the RecyclerView, and initData wires load-more and the row callbacks. The update
 * callback hands the course's ids to PageNavigator.startPlayWithTransition. The click callback
 * asks the server to remove the collection and, on success, drops the row whose id matches.
 */
package com.sollalix.online.collect.teacher

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.Bean.MyCollectionCourseTKBean
import com.sollalix.online.adapter2.CourseCollectionAdapter
import com.sollalix.online.base.BaseContentViewFragment
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.setVerticalManager
import d.e.app.annotation.ScreenLayout
import app.device.DeviceUtils
import app.device.ResourceUtils as UIUtils
import app.device.UiHelper
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import lib.log.core.Logger
import ui.adapter.BaseListAdapter

@ScreenLayout(R.layout.refresh_recyclerview)
class CourseCollectionFragment : BaseContentViewFragment() {

    /**
     * Next page to request, starting at 1. It advances only after a reply with code 100, so a
     * failed request is retried with the same number on the next load-more.
     */
    var page = 1

    /**
     * Built lazily, so mActivity is read only when initWidgets or initData first touches the
     * adapter. It starts empty and every page is appended to it.
     */
    private val adapter by lazy { CourseCollectionAdapter(mActivity, ArrayList()) }

    /**
     * Mirror of the rows handed to the adapter, used to find a row's current position.
     */
    private val collectionItems = ArrayList<MyCollectionCourseTKBean.ListBean>()

    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun initView() {
        requestCollectionPage()
    }
    override fun initData() {

        // Each pull-to-load fetches the next page. finishLoadMore(2000) closes the footer after a
        // fixed 2000 ms, whether or not the reply has arrived.
        requireView().findViewById<SmartRefreshLayout>(ViewIds.Refresh).setOnLoadMoreListener { refreshlayout: RefreshLayout ->
            requestCollectionPage()
            refreshlayout.finishLoadMore(2000)
        }

        adapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<MyCollectionCourseTKBean.ListBean> {
            // The bundle carries the course's vod_id as classID and its kj_id, with name set to
            // collect. The play screen is started with request code 9.
            override fun onItemUpdate(bean: MyCollectionCourseTKBean.ListBean, position: Int) {
                val bundle = Bundle()
                bundle.putString("name", "collect")
                bundle.putString("classID", bean.vod_id)
                bundle.putString("kj_id", bean.kj_id)
                PageNavigator.startPlayWithTransition(mActivity, requestCode = 9, bundle = bundle)
            }

            override fun onItemClick(bean: MyCollectionCourseTKBean.ListBean, position: Int) {
                // The server removal uses bean.id. The row dropped locally is looked up by id
                // when the reply arrives.
                requestRemoveCollection(bean.id, position)
            }
        })
    }

    override fun initWidgets(rootView: View?, savedInstanceState: Bundle?) {
        val mRecyclerView = requireView().findViewById<RecyclerView>(ViewIds.RecyclerView)
        mRecyclerView.setVerticalManager()
        val mRecyclerView1 = requireView().findViewById<RecyclerView>(ViewIds.RecyclerView)
        mRecyclerView1.adapter = adapter
    }

    /**
     * The row to drop is found by id when the reply arrives, not by the tapped position. Other
     * removals that finish first can shift positions in between.
     */
    private fun requestRemoveCollection(id: String, position: Int) {
        val map = AppUtils.buildUserMap()
        map["id"] = id
        HttpManager.getInstance().postWithSign(mActivity, ApiUrls.REMOVE_COLLECTION,
                map, UiHelper.md5Sign(map), object : HttpCallback() {
            override fun onData(result: String?) {
                Logger.d("app", "我的收藏-课程：$result")
                // Code 100 marks success. Example: with rows a, b and c, removing c gives
                // indexOfFirst 2, so both collectionItems and the adapter drop index 2 and stay
                // aligned.
                if (DeviceUtils.parseEventCode(result) == 100) {
                    val index = collectionItems.indexOfFirst { it.id == id }
                    // No match means the row is already gone, as when the same row was tapped
                    // twice and the earlier reply removed it. Nothing is removed then.
                    if (index < 0) return
                    collectionItems.removeAt(index)
                    // When the list passed back to the lambda is empty, the no-collection
                    // placeholder is shown over R.id.Refresh.
                    adapter.removeItem(index) {
                        if (it.isEmpty()) {
                            UiHelper.showEmptyView(mActivity, rootView, intArrayOf(R.id.Refresh),
                                    UIUtils.getString(R.string.NoCollection), R.mipmap.no_collection)
                        }
                    }
                } else {
                    // Any other code leaves both lists unchanged and shows the server's message as
                    // a warning.
                    RxToast.warning(DeviceUtils.getJsonMsg(result))
                }
            }
        })
    }

    private fun requestCollectionPage() {
        val map = AppUtils.buildUserMap()
        map["page"] = page.toString()
        HttpManager.getInstance().postWithSign(mActivity, ApiUrls.COLLECTION_LIST,
                map, UiHelper.md5Sign(map), object : HttpCallback() {
            override fun onData(result: String?) {
                Logger.d("app", "我的收藏-课程：$result")
                if (DeviceUtils.parseEventCode(result) == 100) {
                    // The counter moves on before parsing, so a successful page with an empty or
                    // null list still advances it.
                    page++
                    UiHelper.hideEmptyView(mActivity, rootView, intArrayOf(R.id.Refresh))
                    val bean = DeviceUtils.fromJson2(result, MyCollectionCourseTKBean::class.java) as MyCollectionCourseTKBean
                    // A null list is skipped for the mirror. The same list then goes to the
                    // adapter, so both keep one order.
                    bean.list?.let { collectionItems.addAll(it) }
                    adapter.addAll(bean.list)
                } else {
                    // A failed first page is shown as having no collections. Failures on later
                    // pages produce no message.
                    if (page == 1) {
                        UiHelper.showEmptyView(mActivity, rootView, intArrayOf(R.id.Refresh),
                                UIUtils.getString(R.string.NoCollection), R.mipmap.no_collection)
                    }
                }
            }
        })
    }

}
