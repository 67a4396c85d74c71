/*
 * Shows one teacher's detail screen from a bundle passed under "bean_name": it builds the teacher
 * bean, fills the header views, and hosts three fragments in a ViewPager linked to a
 * MagicIndicator tab bar. bean is lateinit and is assigned only in initParams, so initView and
 * loadFavorStatus need initParams to have run first. After a login check, the collect button calls
 * loadFavorStatus, which updates the icon and keeps the server's is_favor in collectResult.
 * Pressing the Back key once collectResult is set returns it with result code 999, so the calling
 * list can update its row.
 */
package com.sollalix.online.ui.act.home

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.FamousTeacherTKBean
import com.sollalix.online.Bean.SeeTeacherTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.FragmentListAdapter
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.famousteacher.leavemessage.FamousTeacherCoursesFragment
import com.sollalix.online.famousteacher.leavemessage.FamousTeacherIntroFragment
import com.sollalix.online.famousteacher.leavemessage.LeaveMessageFragment
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import d.e.app.annotation.ScreenLayout
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.AppPrefs
import app.device.DeviceUtils
import app.device.UiHelper
import app.device.image.ImageLoader2 as ImageLoader
import net.lucode.hackware.magicindicator.MagicIndicator

@ScreenLayout(R.layout.act_subject_famous_teacher_details)
class SubjectFamousTeacherDetailsTKActivity : DownloadBaseActivity() {
    /**
     * Page i of the ViewPager holds fragments[i] and is labelled tabTitles[i], so both lists must
     * keep the same order and length.
     */
    private val fragments: MutableList<Fragment> = mutableListOf()
    private val tabTitles = listOf("老师简介", "主讲课程", "互动留言")

    /**
     * Reading this before initParams assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var bean: FamousTeacherTKBean.ListBean

    /**
     * Copied from the bundle's "lb_id", or empty when that key is missing.
     */
    var lbId: String = ""
        private set

    /**
     * Stays empty until a collect request returns code 100; onKeyDown sends a result only once it
     * is non-empty.
     */
    var collectResult: String = ""

    /**
     * Posts to COLLECT_TEACHER. Only code 100 changes anything: the returned is_favor picks the
     * icon ("1" is the filled one) and is kept in collectResult for the Back-key result. Any other
     * code leaves the icon and collectResult unchanged and passes the server message to RxToast.error.
     */
    private fun loadFavorStatus() {
        // The sign is computed from this finished map, so every parameter has to be added before
        // md5Sign runs.
        val params = AppUtils.buildUserMap().apply {
            put("user_id", AppPrefs.getString("user_ID"))
            put("ls_id", bean.id)
        }
        val sign = UiHelper.md5Sign(params)
        HttpManager.getInstance().postWithSign(activity, ApiUrls.COLLECT_TEACHER, params, sign, object : HttpCallback() {
            override fun onData(resp: String?) {
                if (DeviceUtils.parseEventCode(resp) == 100) {
                    val iv = findViewById<ImageView>(ViewIds.Act_FamousTeacherDetails_CollectIcon)
                    val resId = if (DeviceUtils.getMessage(resp, "is_favor") == "1")
                        R.mipmap.on_white_collection else R.mipmap.white_collection
                    iv.setImageResource(resId)
                    collectResult = DeviceUtils.getMessage(resp, "is_favor")
                } else {
                    RxToast.error(DeviceUtils.getJsonMsg(resp))
                }
            }
        })
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        findViewById<ImageView>(ViewIds.Act_FamousTeacherDetails_Pic).apply {
            // With an empty URL no load is started, and the layout's own image stays in place.
            if (bean.pic.isNotEmpty()) {
                ImageLoader.load(activity, bean.pic, this)
            }
        }

        findViewById<TextView>(ViewIds.Act_FamousTeacherDetails_Name).text = bean.teacher
        findViewById<TextView>(ViewIds.Act_FamousTeacherDetails_Subject).text = bean.lb
        findViewById<TextView>(ViewIds.Act_FamousTeacherDetails_Project).text = bean.km_name
        findViewById<TextView>(ViewIds.Act_FamousTeacherDetails_PlayNum).text = "${bean.bf_rs}次播放"
        findViewById<TextView>(ViewIds.Act_FamousTeacherDetails_Fans).text = "${bean.fs_rs}粉丝"
        // Uses the same rule as loadFavorStatus ("1" gives the filled icon), so the first icon and
        // later updates agree.
        findViewById<ImageView>(ViewIds.Act_FamousTeacherDetails_CollectIcon).setImageResource(
            if (bean.is_favor == "1") R.mipmap.on_white_collection
            else R.mipmap.white_collection
        )
    }

    override fun initData() {
        // This button calls finish() directly and does not go through onKeyDown, so tapping it
        // sets no collect result.
        findViewById<ImageView>(ViewIds.Act_FamousTeacherDetails_Back).setOnDoubleClickListener {
            activity.finish()
        }

        findViewById<LinearLayout>(ViewIds.Act_FamousTeacherDetails_Collect).setOnDoubleClickListener {
            // If the user is not logged in, no request is sent.
            if (!PageNavigator.ensureLoggedIn(activity)) return@setOnDoubleClickListener
            loadFavorStatus()
        }
    }

    override fun initParams(bundle: Bundle?) {
        // The !! throws if the Intent carries no "bean_name" bundle; the same bundle is read again
        // for type and bean.
        lbId = intent.getBundleExtra("bean_name")!!.getString("lb_id") ?: ""

        bean = run {
            // When type is "0", the serialized bean is a SeeTeacherTKBean.ListBean, copied into a
            // new FamousTeacherTKBean.ListBean through setData. Any other value, including a
            // missing key (""), casts it directly; the list screen sends "1", so its beans take
            // the direct cast.
            val type = intent.getBundleExtra("bean_name")!!.getString("type") ?: ""
            if (type == "0") {
                val seeBean = intent.getBundleExtra("bean_name")!!.getSerializable("bean") as SeeTeacherTKBean.ListBean
                FamousTeacherTKBean.ListBean().apply { setData(seeBean) }
            } else {
                intent.getBundleExtra("bean_name")!!.getSerializable("bean") as FamousTeacherTKBean.ListBean
            }
        }

        // The order of these adds sets page indexes 0 to 2, matching tabTitles.
        fragments.add(FamousTeacherIntroFragment())
        fragments.add(FamousTeacherCoursesFragment())
        fragments.add(LeaveMessageFragment())

        // 绑定 ViewPager 和适配器
        val vpParent = findViewById<ViewPager>(ViewIds.Act_FamousTeacherDetails_Page)
        vpParent.adapter = FragmentListAdapter(supportFragmentManager, this@SubjectFamousTeacherDetailsTKActivity.fragments)

        // 配置 MagicIndicator 和 ViewPager 联动
        val indicatorParent = findViewById<MagicIndicator>(ViewIds.Act_FamousTeacherDetails_Tab)
        AppUtils.setupIndicator(activity, indicatorParent, fragments, tabTitles, vpParent, isAdjust = true)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The result is set before super handles the key, so it is already in place when the
        // default Back handling finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && collectResult.isNotEmpty()) {
            val data = Intent().apply { putExtra("collect", collectResult) }
            setResult(999, data)
        }
        return super.onKeyDown(keyCode, event)
    }
}
