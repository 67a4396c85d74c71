/*
 * Lists courses related to the one being played and lets the user jump to one of them. newInstance
 * stores only the course's kc_info.lb_id under "id". initView then posts a signed request to
 * ApiUrls.RELATED_CLASS. A response with event code 100 fills a lazily built RelatedClassAdapter,
 * and any other code marks the content as not loaded and shows the server message as a toast.
 * Tapping an item resets the player when the host is an ALiPlayTKActivity, then opens the play
 * screen for that course.
 */
package com.sollalix.online.fragment.play

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.sollalix.online.Bean.ClassDetailsRelatedTKBean
import com.sollalix.online.Bean.ClassDetailsTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.classdetail.RelatedClassAdapter
import com.sollalix.online.base.BaseContentViewFragment
import com.sollalix.online.ui.act.ALiPlayTKActivity
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.ViewExtensions
import app.device.DeviceUtils
import app.device.UiHelper
import d.e.app.annotation.ScreenLayout
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import lib.log.core.Logger
import ui.adapter.BaseListAdapter
import com.vondear.rxtools.view.RxToast

@ScreenLayout(R.layout.frag_play_related_class)
class RelatedClassFragment : BaseContentViewFragment() {

    /**
     * Lazy, so initData, initWidgets and the network callback all share one instance, created on
     * first access.
     */
    private val adapter: RelatedClassAdapter by lazy {
        RelatedClassAdapter(mActivity, mutableListOf())
    }

    /**
     * Stays empty when the argument is absent or null, and an empty id means no request is sent.
     */
    private var courseId: String = ""

    companion object {
        fun newInstance(bean: ClassDetailsTKBean): RelatedClassFragment {
            val fragment = RelatedClassFragment()
            val bundle = Bundle()
            // Only the id is stored, not the whole bean, and initView reads it back under the same
            // "id" key.
            bundle.putString("id", bean.kc_info.lb_id)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView() {
        arguments?.let {
            courseId = it.getString("id") ?: ""
        }
        // Without an id the list stays empty and setLoaded is never called.
        if (courseId.isNotEmpty()) {
            loadRelatedCourses()
        }
    }

    override fun initData() {
        // Each tap carries the clicked RelatedKcBean, whose id becomes the next screen's
        // "classID".
        adapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<ClassDetailsRelatedTKBean.RelatedKcBean> {
            override fun onItemUpdate(bean: ClassDetailsRelatedTKBean.RelatedKcBean, position: Int) {
                val aty = mActivity
                // Only this activity type gets resetPlayer before navigation; any other host goes
                // straight to the new screen.
                if (aty is ALiPlayTKActivity) {
                    aty.resetPlayer()
                }
                // The new screen is started with request code 9 and a bundle holding the keys
                // "name", "classID" and "Related"; the receiver must read the same keys.
                PageNavigator.startPlayWithTransition(mActivity, requestCode = 9, bundle = Bundle().apply {
                    putString("name", "data")
                    putString("classID", bean.id)
                    putString("Related", "related")
                })
            }
        })
    }

    override fun initWidgets(view: View, bundle: Bundle?) {
        val recyclerView: RecyclerView = requireView().findViewById(ViewIds.Frag_Play_AboutClass_Recy)
        ViewExtensions.setVerticalManager(recyclerView)
        val recyclerView1: RecyclerView = requireView().findViewById(ViewIds.Frag_Play_AboutClass_Recy)
        recyclerView1.adapter = adapter
    }

    /**
     * 相关课程
     */
    fun loadRelatedCourses() {
        // The request body is the user map from AppUtils.buildUserMap plus lb_id. UiHelper.md5Sign
        // is computed from the map as it stands when called, so lb_id must be put in before that
        // call to be covered by the signature.
        val map = AppUtils.buildUserMap()
        map["lb_id"] = courseId

        val hManager = HttpManager.getInstance()
        hManager.postWithSign(
            mActivity,
            ApiUrls.RELATED_CLASS,
            map,
            UiHelper.md5Sign(map),
            object : HttpCallback() {
                override fun onData(data: String) {
                    // Logs the raw response body under the tag "yxs".
                    Logger.log("yxs", "相关课程返回：" + data)
                    val eventCode = DeviceUtils.parseEventCode(data)
                    // Only event code 100 counts as success, and every other value takes the error
                    // branch.
                    if (eventCode == 100) {
                        setLoaded(true)
                        val result =
                            DeviceUtils.fromJson2(data, ClassDetailsRelatedTKBean::class.java) as ClassDetailsRelatedTKBean
                        adapter.replaceAll(result.related_kc)
                    } else {
                        // The error text comes from the same response body through
                        // DeviceUtils.getJsonMsg.
                        setLoaded(false)
                        RxToast.error(DeviceUtils.getJsonMsg(data))
                    }
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
