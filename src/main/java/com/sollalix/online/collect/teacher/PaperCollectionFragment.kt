/*
 * Shows the user's collected exam papers as a paged list from ApiUrls.PAPER_COLLECTION_LIST and
 * lets a long press remove one. initView loads the first page, initWidgets attaches
 * QuestionPagesAdapter, and initData wires load-more and three row callbacks. Update opens the
 * paper through startQuestionBankCollection, a tap starts it, and a long press sends the removal.
 * Removal replies can arrive in any order. Each request therefore registers a position slot in
 * pendingRemovals, and every successful removal shifts or cancels the other slots before its row
 * leaves the adapter.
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
import com.sollalix.online.Bean.QuestionPagesQuestionTKBean
import com.sollalix.online.adapter2.QuestionPagesAdapter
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
class PaperCollectionFragment : BaseContentViewFragment() {

    /**
     * Next page to fetch. It advances only when a page returns code 100 with at least one item.
     */
    private var page = 1

    private val adapter by lazy { QuestionPagesAdapter(mActivity,ArrayList())}

    /**
     * Row positions of removals still awaiting a reply, kept current as earlier rows are dropped.
     * A value below 0 means the row is already gone.
     */
    private val pendingRemovals = ArrayList<IntArray>()

    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun initView() {
        requestPaperPage()
    }
    override fun initData() {

        requireView().findViewById<SmartRefreshLayout>(ViewIds.Refresh).setOnLoadMoreListener { refreshlayout: RefreshLayout ->
            requestPaperPage()
            // Fetches the next page. The footer closes after a fixed 2000 ms, independent of the
            // reply.
            refreshlayout.finishLoadMore(2000)
        }

        adapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<QuestionPagesQuestionTKBean.ListBean> {
            // Passes the paper's id and its sj_name title to
            // PageNavigator.startQuestionBankCollection.
            override fun onItemUpdate(bean: QuestionPagesQuestionTKBean.ListBean, position: Int) {
                val bundle = Bundle()
                bundle.putString("shijuan_id", bean.id)
                bundle.putString("shijuan_title", bean.sj_name)
                PageNavigator.startQuestionBankCollection(mActivity, bundle)
            }
            // A plain tap passes only the paper id, to PageNavigator.startQuestionStart.
            override fun onItemClick(bean: QuestionPagesQuestionTKBean.ListBean, position: Int) {
                val bundle = Bundle()
                bundle.putString("shijuan_id", bean.id)
                PageNavigator.startQuestionStart(mActivity, bundle)
            }
            override fun onItemLongClick(bean: QuestionPagesQuestionTKBean.ListBean, position: Int) {
                // The long press is the only path to removal in this list.
                requestRemovePaper(bean.id, position)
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
     * Sends the removal with sczt set to 0. The tapped position is held in a one-element array, so
     * replies to other removals can rewrite it in place before this one arrives.
     */
    private fun requestRemovePaper(id: String, position: Int) {
        val map = AppUtils.buildUserMap()
        map["shijuan_id"] = id
        map["sczt"] = "0"
        // Each slot is a fresh array, and ArrayList.remove compares arrays by identity.
        // remove(slot) below therefore drops exactly this request's entry, even when another slot
        // holds the same number.
        val slot = intArrayOf(position)
        pendingRemovals.add(slot)
        Logger.d("app", "试卷收藏使用参数：$map")
        HttpManager.getInstance().postWithSignNoContext(ApiUrls.REMOVE_PAPER_COLLECTION,
                map, UiHelper.md5Sign(map), object : HttpCallback() {
            override fun onData(result: String?) {
                Logger.d("app", "收藏试卷返回：$result")
                // The slot leaves the pending list on every reply, success or failure. From then
                // on it neither shifts nor is shifted by other removals.
                pendingRemovals.remove(slot)
                if (DeviceUtils.parseEventCode(result) == 100) {
                    val current = slot[0]
                    // -1 means another removal of the same row already succeeded. This reply must
                    // not delete a second row.
                    if (current < 0) return
                    // Example: with pending slots 3 and 5, a success for a slot at 3 turns 5 into
                    // 4, because the row above it is gone. Another slot also at 3 becomes -1.
                    for (other in pendingRemovals) {
                        if (other[0] > current) other[0]-- else if (other[0] == current) other[0] = -1
                    }
                    // When the list passed back to the lambda is empty, the no-collection
                    // placeholder covers R.id.Refresh.
                    adapter.removeItem(current) {
                        if (it.isEmpty()) {
                            UiHelper.showEmptyView(mActivity,rootView, intArrayOf(R.id.Refresh),
                                    UIUtils.getString(R.string.NoCollection), R.mipmap.no_collection)
                        }
                    }
                } else {
                    // A failure leaves the adapter untouched and shows the server's message as an
                    // error toast.
                    RxToast.error(DeviceUtils.getJsonMsg(result))
                }
            }
        })
    }

    /**
     * Only a page with items hides the placeholder, advances the counter and is appended.
     */
    private fun requestPaperPage() {

        val map = AppUtils.buildUserMap()
        map["page"] = page.toString()
        HttpManager.getInstance().postWithSignNoContext(ApiUrls.PAPER_COLLECTION_LIST,
                map, UiHelper.md5Sign(map), object : HttpCallback() {
            override fun onData(result: String?) {
                Logger.d("app", "题库试卷收藏返回：$result")
                if (DeviceUtils.parseEventCode(result) == 100) {
                    val bean = QuestionPagesQuestionTKBean.objectFromData(result)
                    if (bean.list.isNotEmpty()) {
                        UiHelper.hideEmptyView(mActivity, rootView, intArrayOf(R.id.Refresh))
                        page++
                        adapter.addAll(bean.list)
                        // Returning here keeps the success path away from the warning toast at the
                        // end.
                        return
                    } else {
                        // An empty first page means no collected papers, so the placeholder shows
                        // and no toast follows.
                        if (page == 1) {
                            UiHelper.showEmptyView(mActivity, rootView, intArrayOf(R.id.Refresh),
                                    UIUtils.getString(R.string.NoCollection), R.mipmap.no_collection)
                            return
                        }
                    }
                }
                // also reached when a later page comes back empty
                RxToast.warning(DeviceUtils.getJsonMsg(result))
            }
        })
    }

}
