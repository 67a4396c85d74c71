/*
 * Lists the user's face-to-face courses in a vertical RecyclerView, requesting one page of
 * pageSize rows from the face-teach endpoint when the view is initialized. A success code hides
 * the empty view and hands the parsed data to the adapter. A non-100 code on the first page shows
 * the no-face-class empty view; on later pages it toasts the server message instead. initData sets
 * up nothing, so rows have no click handling on this screen.
 */
package com.sollalix.online.facetech

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.sollalix.online.Bean.FaceTeachTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter2.FaceTeachAdapter
import com.sollalix.online.base.BaseContentViewFragment
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.ViewExtensions
import com.vondear.rxtools.view.RxToast
import d.e.app.annotation.ScreenLayout
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.DeviceUtils
import app.device.ResourceUtils
import app.device.UiHelper
import lib.log.core.Logger

@ScreenLayout(R.layout.refresh_recyclerview)
class FaceTeachListFragment : BaseContentViewFragment() {

    val adapter by lazy { FaceTeachAdapter(mActivity, ArrayList()) }

    /**
     * Sent as the type filter and empty by default; it must be assigned before initView runs the
     * load, because assigning it later does not change the request already sent.
     */
    var type = ""
    var pageNum = 1
    /**
     * Rows requested per page; with pageNum 1 and size 8 the request asks for the first eight
     * courses.
     */
    private var pageSize = 8

    override fun initView() {
        loadFaceTeach()
    }

    /**
     *  请求面授课数据
     */
    private fun loadFaceTeach() {
        // The signature is computed over the finished map, so type, page and size must all be in
        // place before md5Sign is called.
        val parameters = AppUtils.buildUserMap()
        parameters["type"] = type
        parameters["page"] = pageNum.toString()
        parameters["size"] = pageSize.toString()
        HttpManager.getInstance().postWithSign(mActivity, ApiUrls.MY_FACE_TEACH, parameters,
            UiHelper.md5Sign(parameters), object : HttpCallback() {
                override fun onData(data: String?) {
                    Logger.debug("yxs", "我的面授课返回：$data")
                    val eventCode = DeviceUtils.parseEventCode(data)
                    if (eventCode == 100) {
                        UiHelper.hideEmptyView(mActivity, rootView, R.id.Refresh)
                        val bean = DeviceUtils.fromJson2(data, FaceTeachTKBean::class.java) as FaceTeachTKBean
                        adapter.addAll(bean.data)
                    } else {
                        // A failure on the first page means there is nothing to show, so the empty
                        // view replaces the list; on later pages the existing rows stay and only
                        // the message is shown.
                        if (pageNum == 1) {
                            val refreshIds = intArrayOf(R.id.Refresh)
                            val noFaceTeach = ResourceUtils.getString2(R.string.NoFaceTeach)
                            UiHelper.showEmptyView(
                                mActivity, rootView, refreshIds,
                                noFaceTeach, R.mipmap.no_face_class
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
    }

    override fun initWidgets(view: View, savedInstanceState: Bundle?) {
        ViewExtensions.setVerticalManager(requireView().findViewById(ViewIds.RecyclerView))
        // The adapter is attached only after the vertical layout manager has been set on the same
        // view.
        requireView().findViewById<RecyclerView>(ViewIds.RecyclerView).adapter = adapter
    }
}
