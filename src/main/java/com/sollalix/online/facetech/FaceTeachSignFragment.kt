/*
 * Shows the same face-to-face course list as the plain list screen, but tapping a course binds it
 * to a QR-code dialog. For a course not yet signed, the tap also starts polling the sign-state
 * endpoint once a second. When the server reports is_sign "1", the dialog and the tapped row are
 * updated and the selection is cleared. selectedPosition and courseId are shared state: the click
 * handler sets them before the first poll, and checkSign reads them on every round. A confirmed
 * sign and the dialog's dismissal both reset selectedPosition to -1, which ends the loop.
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
import com.sollalix.online.utils.dialog.FaceTeachQrCodeTKDialog
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.ViewExtensions
import com.vondear.rxtools.view.RxToast
import d.e.app.AppManager
import d.e.app.annotation.ScreenLayout
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.DeviceUtils
import app.device.ResourceUtils
import app.device.UiHelper
import lib.log.core.Logger
import ui.adapter.BaseListAdapter

@ScreenLayout(R.layout.refresh_recyclerview)
class FaceTeachSignFragment : BaseContentViewFragment() {

    val adapter by lazy { FaceTeachAdapter(mActivity, ArrayList()) }
    /**
     * Created lazily with the activity; the same dialog instance is rebound to each tapped course.
     */
    val qrDialog by lazy { FaceTeachQrCodeTKDialog(mActivity) }

    /**
     * -1 means no poll should run; any other value is the adapter index of the row that is updated
     * when the sign is confirmed.
     */
    var selectedPosition = -1
    var type = ""
    var pageNum = 1
    private var pageSize = 8
    /**
     * course_id of the tapped course, sent on every poll; only a tap on an unsigned course changes
     * it.
     */
    var courseId = ""

    override fun initView() {
        loadFaceTeach()
    }

    /**
     *  检查签到状态
     */
    private fun checkSign() {
        // This guard is what ends polling: once a confirmed sign or the dialog dismissal sets -1,
        // the next scheduled call does nothing and schedules no further call.
        if (selectedPosition != -1) {
            val parameters = AppUtils.buildUserMap()
            parameters["course_id"] = courseId
            HttpManager.getInstance().postWithSign(
                mActivity, ApiUrls.FACE_TEACH_SIGN_STATE, parameters,
                UiHelper.md5Sign(parameters), object : HttpCallback() {
                    override fun onData(data: String?) {
                        // Whatever the event code, the callback ends by scheduling the next check
                        // one second later, so an error response is retried each second until
                        // selectedPosition becomes -1.
                        val eventCode = DeviceUtils.parseEventCode(data)
                        if (eventCode == 100) {
                            val isSign = DeviceUtils.getJsonString(data, "is_sign")
                            // selectedPosition is checked again because the dialog may have been
                            // dismissed while this request was in flight; without that check,
                            // getItem would receive -1.
                            if (isSign == "1" && selectedPosition != -1) {
                                qrDialog.setSignState(isSign)
                                val bean = adapter.getItem(selectedPosition) as FaceTeachTKBean.DataBean
                                bean.is_sign = isSign
                                // Writes the signed flag into the row's bean and refreshes that
                                // row, so tapping it again only binds the dialog and starts no
                                // poll, because is_sign is now "1".
                                adapter.updateItem(selectedPosition, bean, "")
                                selectedPosition = -1
                            }
                        }
                        // poll the sign state again after one second
                        AppManager.getHandler().postDelayed({ checkSign() }, 1000)
                    }
                })
        }
    }

    /**
     *  请求面授课数据
     */
    private fun loadFaceTeach() {
        // Same request as the plain list screen: type, page and size are signed together with the
        // user map.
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
                        // Only the first page falls back to the no-face-class empty view; later
                        // pages toast the server message and keep the existing rows.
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
        adapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<FaceTeachTKBean.DataBean> {
            override fun onItemUpdate(data: FaceTeachTKBean.DataBean, position: Int) {
                qrDialog.bindBean(data)

                // Already-signed courses only get the dialog bound. For the others, position and
                // course id are stored first because checkSign reads both, beginning with its
                // first request.
                if (data.is_sign != "1") {
                    selectedPosition = position
                    courseId = data.course_id

                    checkSign()
                }
            }
        })
        // Dismissing the dialog clears the selection, which makes the pending poll stop at its
        // guard.
        qrDialog.setOnDismissListener { selectedPosition = -1 }
    }

    override fun initWidgets(view: View, savedInstanceState: Bundle?) {
        ViewExtensions.setVerticalManager(requireView().findViewById(ViewIds.RecyclerView))
        requireView().findViewById<RecyclerView>(ViewIds.RecyclerView).adapter = adapter

        // Turns on the adapter's watermark for this screen; FaceTeachListFragment does not call
        // it.
        adapter.enableWatermark()
    }
}
