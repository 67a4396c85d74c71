/*
 * Lets the user pick subjects from a server-loaded list, saves the first pick, then opens the main
 * page. initParams sets up the title bar, the RecyclerView and the save button. initView starts
 * the request, and initData installs the click handlers. selectedIds holds adapter positions, not
 * subject ids, and each click toggles a position in it, removes duplicates and passes the list to
 * the adapter. Saving reads the item at the first stored position, so it relies on the adapter
 * list still matching those positions.
 */
package com.sollalix.online.ui.act.home

import android.os.Bundle
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.AllProfessionalTKBean
import com.sollalix.online.R
import com.sollalix.online.adapter.home.SubjectChooseAdapter
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.buildUserMap
import com.sollalix.online.utils.ui.setVerticalManager
import com.sollalix.online.utils.ui.setVisible as visible
import d.e.app.annotation.ScreenLayout
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.AppPrefs
import app.device.DeviceUtils
import app.device.ResourceUtils as UIUtils
import app.device.UiHelper
import lib.log.core.Logger
import ui.adapter.BaseListAdapter
import kotlinx.android.synthetic.main.activity_tab_choose_subjects_tk.*

@ScreenLayout(R.layout.activity_tab_choose_subjects_tk)
class TabChooseSubjectsTkActivity : DownloadBaseActivity() {
    // Created on first access with an empty list; the request callback later replaces its
    // contents.
    val adapter by lazy { SubjectChooseAdapter(mActivity, ArrayList()) }
    // Positions in adapter order, kept in the order they were clicked; the first entry decides
    // what Save stores.
    var selectedIds = mutableListOf<Int>()

    // 加载数据
    private fun loadProfessionalList() {
        loadingDialog.showDialog()
        loadingDialog.setMessage("加载中")
        val params = buildUserMap()
        // The category chosen earlier is read from preferences, falling back to a default when
        // none is stored.
        params["lb_id"] = AppPrefs.instance.getString("home_choose_project_id", "1")
        HttpManager.getInstance().postWithSignNoContext(ApiUrls.ALL_PROFESSIONAL_TK, params, UiHelper.md5Sign(params), object : HttpCallback() {
            override fun onData(result: String?) {
                Logger.d("yxs", "请求所有专业返回：" + result.toString())
                // The dialog is dismissed on any response that reaches onData, before the code is
                // checked.
                loadingDialog.dismiss()
                // Only a code of 100 replaces the list; any other code leaves the previous items
                // in place.
                if (DeviceUtils.parseEventCode(result) == 100) {
                    val dataBean = AllProfessionalTKBean.objectFromData(result)
                    adapter.replaceAll(dataBean.data as MutableList<AllProfessionalTKBean.DataBean>)
                }
            }
        })
    }

    // 刷新适配器的选中状态
    private fun refreshSelection(position: Int) {
        // The adapter gets the same whole list once per stored id, so an empty list makes no call
        // at all; the click handler covers that case itself.
        for (id in selectedIds) {
            val loopLog = "点击后循环数据：$id"
            adapter.setSelectedPositions(selectedIds) //Notify the adapter that the selection has changed
        }
    }

    // A set built from the list keeps the first occurrence of each value in order, e.g. [2, 0, 2]
    // becomes [2, 0]; the same list object is refilled and returned.
    fun removeDuplicates(list: MutableList<Int>): MutableList<Int> {
        val uniqueList = mutableSetOf<Int>()
        uniqueList.addAll(list)
        list.clear()
        list.addAll(uniqueList)
        return list
    }


    override fun initView() {
        loadProfessionalList()
    }

    override fun initData() {
        adapter.setOnItemClickListener(object : BaseListAdapter.OnMultiItemClickListener<AllProfessionalTKBean.DataBean> {
            override fun onMultiItemClick(item: AllProfessionalTKBean.DataBean, index: Int) {
                val clickLog = "点击选择科目项目：${item.lb}----$index"
                // Clicking a selected position removes it; clicking any other position adds it.
                if (selectedIds.contains(index)) {
                    val itr = selectedIds.iterator()
                    while (itr.hasNext()) {
                        val data = itr.next()
                        val removeLog = "点击删除取消的是：$data"
                        if (data == index) {
                            itr.remove()
                        }
                        // Once the last position is removed, the adapter is notified here because
                        // refreshSelection makes no call for an empty list.
                        if (selectedIds.size == 0) {
                            adapter.setSelectedPositions(selectedIds) //Notify the adapter that the selection has changed
                        }

                    }
                } else {
                    selectedIds.add(index)
                    val addLog = "点击选择科目项目：${selectedIds}----$index"
                }
                removeDuplicates(selectedIds)
                refreshSelection(index)
            }
        })
        // 点击保存数据
        yxstitle_TvRight.setOnClickListener {
            // Shows the selected positions, stores the first chosen subject for the home tabs
            // (HomeFragment opens on home_choose_professional_id), then opens the home main page.
            RxToast.showToast(selectedIds.toString() + "您保存的数据")
            // With nothing selected no preference is written, yet the main page still opens.
            if (selectedIds.isNotEmpty()) AppPrefs.putString("home_choose_professional_id", adapter.getItem(selectedIds[0]).id ?: "")
            PageNavigator.startMain(mActivity, true)
        }
    }

    override fun initParams(bundle: Bundle?) {
        val title = UIUtils.getString(R.string.choose_subjects)
        AppHelper.setTitleWithBackDefault(mActivity, title)
        //切换布局样式，选择科目 选择专业
        rv_choose_subjects.setVerticalManager()
        rv_choose_subjects.adapter = adapter
        //设置按钮文字
        yxstitle_TvRight.text = getResources().getString(R.string.save)
        yxstitle_TvRight.setTextColor(getResources().getColor(R.color.read_FE6229))
        yxstitle_TvRight.visible()
    }

    override fun initExtra() {
        UIUtils.setStatusBar(mActivity, 3, R.color.white)
    }

}
