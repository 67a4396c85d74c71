/*
 * Shows the courses of one purchased library, either as four tabbed pages or as a single page
 * without tabs, depending on the type passed in. initParams reads the launch bundle, builds the
 * fragments and the pager, and then runs the first-visit prompt. initView and initData do nothing.
 * A PlayServiceBinder is attached in initParams, receives every activity result, and is unbound
 * when the activity is destroyed.
 */
package com.sollalix.online.ui.act.my

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.sollalix.online.R
import com.sollalix.online.adapter.FragmentListAdapter
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.coursepay.list.AlreadyBoughtCourseMoreFragment
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.dialog.AlreadyBoughtCourseTKDialog
import com.sollalix.online.utils.floatplayer.PlayServiceBinder
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.setGone
import kotlinx.android.synthetic.main.act_already_bought_course_more.*
import d.e.app.annotation.ScreenLayout
import app.device.AppPrefs
import app.device.ResourceUtils

@ScreenLayout(R.layout.act_already_bought_course_more)
class AlreadyBoughtCourseDetailsTKActivity : DownloadBaseActivity() {
    private val fragments: MutableList<Fragment> = ArrayList()
    /**
     * Four titles, one per fragment when type is "1". The same list is passed to the adapter even
     * when only one fragment exists.
     */
    private val tabTitles = listOf("备考导学", "基础精讲", "冲刺预测", "真题解析")
    val courseIds  = listOf("174","175","176","177")
    var libraryId = ""
        private set
    lateinit var type: String
    /**
     * Created on first use, so the dialog is built only when the prompt or the title-bar button
     * shows it.
     */
    val dialog: AlreadyBoughtCourseTKDialog by lazy {
        AlreadyBoughtCourseTKDialog(activity)
    }
    /**
     * Lazy, so it is created by the attach call in initParams.
     */
    private val presenter: PlayServiceBinder by lazy {
        PlayServiceBinder()
    }

    private fun showFirstEnterPrompt() {
        AppPrefs.run {
            // On the first visit the dialog opens by itself, and the prompt button is added only
            // after the dialog is dismissed. The flag is then cleared, so later visits add the
            // button at once without showing the dialog.
            if (getBoolean2("first_enter_my_course")) {
                dialog.show()
                dialog.setOnDismissListener(DialogInterface.OnDismissListener {
                    AppHelper.setRightImageWithClick(activity, R.mipmap.prompt) {
                        dialog.show()
                    }
                })
                putBoolean2("first_enter_my_course", false)
            } else {
                AppHelper.setRightImageWithClick(activity, R.mipmap.prompt) {
                    dialog.show()
                }

            }
        }
    }

    override fun initView() {
    }

    override fun initData() {
    }

    override fun initParams(bundle: Bundle?) {
        presenter.attach(this)
        // All three extras are read with !!, so launching without the bean_name bundle, or without
        // any one of type, lb or lb_id, throws a NullPointerException.
        type = intent.getBundleExtra("bean_name")!!.getString("type")!!
        val title = intent.getBundleExtra("bean_name")!!.getString("lb")!!
        libraryId = intent.getBundleExtra("bean_name")!!.getString("lb_id")!!
        // A type of "1" gets four pages with visible tabs. Any other type gets one page, and the
        // tab bar is hidden.
        if (type != "1") {
            Act_MyCourseMore_Tab.setGone()
            fragments.add(AlreadyBoughtCourseMoreFragment())
        } else {
            fragments.add(AlreadyBoughtCourseMoreFragment())
            fragments.add(AlreadyBoughtCourseMoreFragment())
            fragments.add(AlreadyBoughtCourseMoreFragment())
            fragments.add(AlreadyBoughtCourseMoreFragment())
        }
        AppHelper.setTitleWithBackDefault(activity, title)
        Act_MyCourseMore_Page.run {
            val adapter = FragmentListAdapter(supportFragmentManager, fragments, tabTitles)
            setAdapter(adapter)
            // With four pages, a limit of 3 keeps all of them alive while any one is shown.
            offscreenPageLimit = 3
        }
        val indicator = Act_MyCourseMore_Tab
        val pager = Act_MyCourseMore_Page
        AppUtils.setupIndicator(activity, indicator, fragments, tabTitles, pager, true)
        showFirstEnterPrompt()
    }


    override fun initExtra() {
        ResourceUtils.setStatusBar(activity, 3, R.color.white)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are also passed to the binder after the base class has handled them.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // The binder is released before the base class tears the activity down.
        presenter.unbind()
        super.onDestroy()
    }
}
