/*
 * Shows subjects in two lists fed by one fetch. One is a first-level list; the other starts with
 * all items and, after a first-level click, holds only the clicked item. Clicking in that second
 * list opens the subject chooser. It then either opens the main page or finishes with result code
 * 9, depending on the "type" extra read in initView.
 */
package com.sollalix.online.ui.act.home

import android.os.Bundle
import com.sollalix.online.Bean.AllSubjectTKBean
import com.sollalix.online.R
import com.sollalix.online.adapter.home.ChooseFirstLevelAdapter
import com.sollalix.online.adapter.home.ChooseSubjectAdapter
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.api.AppApi
import com.sollalix.online.utils.ui.setVerticalManager
import d.e.app.annotation.ScreenLayout
import app.device.ResourceUtils as UIUtils
import ui.adapter.BaseListAdapter
import kotlinx.android.synthetic.main.act_tab_classification_sort.*

@ScreenLayout(R.layout.act_tab_classification_sort)
class TabClassificationSortTKActivity : DownloadBaseActivity() {
    private var isMain = false
    val subject by lazy { ChooseSubjectAdapter(mActivity, ArrayList()) }
    val firstLevel by lazy { ChooseFirstLevelAdapter(mActivity, ArrayList()) }

    override fun initView() {
        val intentExtras = intent?.getBundleExtra("bean_name")
        // isMain is true only when the "bean_name" bundle carries type "toMain"; a missing bundle
        // or type leaves it false.
        isMain = intentExtras?.getString("type") ?: false == "toMain"
        // Both adapters get the same data, so the second list shows every item until a first-level
        // click narrows it.
        AppApi.fetchAllSubjects {
            subject.replaceAll(it.data)
            firstLevel.replaceAll(it.data)
        }
    }

    override fun initData() {
        subject.setOnItemClickListener(object : BaseListAdapter.OnMultiItemClickListener<AllSubjectTKBean.DataBean> {
            override fun onMultiItemClick(item: AllSubjectTKBean.DataBean, index: Int) {
                val clickLog = "点击选择项目二级列表数据：${item.toString()}----$index"
                PageNavigator.startChooseSubjects(mActivity)
                if (isMain) {
                    PageNavigator.startMain(mActivity, true)
                } else {
                    // Callers that started this page for a result receive code 9 when it finishes.
                    setResult(9)
                    finish()
                }
            }
        })
        firstLevel.setOnItemClickListener(object : BaseListAdapter.OnMultiItemClickListener<AllSubjectTKBean.DataBean> {
            override fun onMultiItemClick(item: AllSubjectTKBean.DataBean, index: Int) {
                val clickLog = "点击选择项目一级列表数据：${item.title}----$index----${subject.itemCount}"
                // The clicked item replaces the whole second list, so a later first-level click
                // swaps it instead of adding to it.
                subject.replaceAll(mutableListOf(item))
            }
        })
    }

    override fun initParams(bundle: Bundle?) {
        val s = UIUtils.getString(R.string.ChooseSubject)
        AppHelper.setTitleWithBackDefault(mActivity, s)
        //切换布局样式，选择科目 选择专业
        Act_TabSort_AllSubject.setVerticalManager()
        Act_TabSort_AllSubject.adapter = subject
        //一级菜单
        rv_first_level.setVerticalManager()
        rv_first_level.adapter = firstLevel
    }

    override fun initExtra() {
        UIUtils.setStatusBar(mActivity, 3, R.color.white)
    }
}
