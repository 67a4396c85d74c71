/*
 * Shows the user's collected teachers in a vertical list, loading one page from the
 * teacher-collection endpoint when the view is initialized and showing an empty-state view when
 * the first page reports no data. Tapping a row records its position and passes 9 to the
 * detail-screen navigator, the same value onActivityResult checks as the request code. When that
 * screen returns result 999 with a collect extra of "0", the recorded row is removed, and the
 * empty view comes back if no rows remain. selectedPosition is the state shared by the click
 * handler and onActivityResult, so it is set before navigation.
 */
package com.sollalix.online.collect.teacher

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.sollalix.online.Bean.FamousTeacherTKBean
import com.sollalix.online.Bean.MyCollectionTeacherTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.home.FamousTeacherAdapter
import com.sollalix.online.base.BaseContentViewFragment
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.ViewExtensions
import com.vondear.rxtools.view.RxToast
import d.e.app.annotation.ScreenLayout
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.AppPrefs
import app.device.DeviceUtils
import app.device.ResourceUtils
import app.device.UiHelper
import lib.log.core.Logger
import ui.adapter.BaseListAdapter

@ScreenLayout(R.layout.refresh_recyclerview)
class MyCollectionTeacherFragment : BaseContentViewFragment() {

    /**
     * Created on first use with an empty list; loads, clicks and removals all go through this one
     * instance, so the index stored on a tap refers to the same rows that a later removal acts on.
     */
    val adapter by lazy { FamousTeacherAdapter(mActivity, ArrayList()) }

    /**
     * Sent as the page parameter; at 1 a failed load shows the empty view, while at any other
     * value the server message is toasted and the rows already shown stay.
     */
    var pageNum = 1
    /**
     * Row index of the last tapped teacher, -1 until a row is tapped; onActivityResult removes
     * this index, so it must still match the row when the detail screen returns.
     */
    var selectedPosition = -1

    override fun initView() {
        loadCollection()
    }

    /**
     *  我的收藏_老师数据请求
     */
    private fun loadCollection() {
        // Starts from the shared user parameter map, then adds the user id from preferences and
        // the page; the finished map is what md5Sign signs, so every key must be put in before the
        // call.
        val parameters = AppUtils.buildUserMap()
        parameters["user_id"] = AppPrefs.getString("user_ID")
        parameters["page"] = pageNum.toString()

        HttpManager.getInstance().postWithSign(
            mActivity, ApiUrls.MY_COLLECTION_TEACHER, parameters,
            UiHelper.md5Sign(parameters), object : HttpCallback() {
                override fun onData(data: String?) {
                    Logger.debug("yxs", "我的收藏-老师：$data")
                    val eventCode = DeviceUtils.parseEventCode(data)
                    // Only event code 100 takes the success branch; any other code goes to the
                    // empty-view or toast handling below.
                    if (eventCode == 100) {
                        UiHelper.hideEmptyView(mActivity, rootView, R.id.Refresh)
                        val bean = DeviceUtils.fromJson2(data, MyCollectionTeacherTKBean::class.java) as MyCollectionTeacherTKBean
                        adapter.addCollectedTeachers(bean.list)
                    } else {
                        // Only the first page gets the no-collection text and image; a failure on
                        // a later page would otherwise wipe out rows already loaded, so it only
                        // toasts.
                        if (pageNum == 1) {
                            val refreshIds = intArrayOf(R.id.Refresh)
                            val noCollection = ResourceUtils.getString2(R.string.NoCollection)
                            UiHelper.showEmptyView(
                                mActivity,
                                rootView,
                                refreshIds,
                                noCollection,
                                R.mipmap.no_collection
                            )
                        } else {
                            val message = DeviceUtils.getJsonMsg(data)
                            RxToast.warning(message)
                        }
                    }
                }
            })
    }

    override fun initData() {
        adapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<FamousTeacherTKBean.ListBean> {
            override fun onItemUpdate(data: FamousTeacherTKBean.ListBean, position: Int) {
                selectedPosition = position
                // The bundle carries the whole bean, its lb_id and a type of "1"; the 9 links the
                // returning result back to this tap.
                PageNavigator
                    .startSubjectFamousTeacherDetails(mActivity, 9, Bundle().apply {
                        putSerializable("bean", data)
                        putString("lb_id", data.lb_id)
                        putString("type", "1")
                    })
            }
        })
    }

    override fun initWidgets(view: View?, savedInstanceState: Bundle?) {
        // The layout manager is set on the RecyclerView inside refresh_recyclerview before the
        // adapter is attached.
        ViewExtensions.setVerticalManager(requireView().findViewById(ViewIds.RecyclerView))
        requireView().findViewById<RecyclerView>(ViewIds.RecyclerView).adapter = adapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request and result pair is ignored, as is a collect extra other than "0".
        if (requestCode == 9 && resultCode == 999) {
            val isCollect = data?.getStringExtra("collect")
            if (!isCollect.isNullOrEmpty() && isCollect == "0") {
                // Removes the row at selectedPosition; the callback receives the list left
                // afterwards, and an empty list brings back the same no-collection view that the
                // first load shows.
                adapter.removeItem(selectedPosition) { dataList ->
                    if (dataList.isEmpty()) {
                        val refreshIds = intArrayOf(R.id.Refresh)
                        val noCollection = ResourceUtils.getString2(R.string.NoCollection)
                        UiHelper.showEmptyView(
                            mActivity, rootView, refreshIds,
                            noCollection, R.mipmap.no_collection
                        )
                    }
                }
            }
        }
    }
}
