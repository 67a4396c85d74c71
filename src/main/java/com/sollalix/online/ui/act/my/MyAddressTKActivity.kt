/*
 * Shows the user's address and opens the add-address screen, in type 1 from the address button or
 * in type 2 with the tapped row passed as data. Because onResume reloads the address, coming back
 * from that screen fetches it again. A code-100 reply keeps one row in the adapter: it adds the
 * row when the adapter is empty and otherwise replaces row 0. Any other code reveals the address
 * button and shows the no-address empty page.
 */
package com.sollalix.online.ui.act.my

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sollalix.online.Bean.MyAddressTKBean
import com.sollalix.online.R
import com.sollalix.online.adapter2.AddressAdapter
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.setOnDoubleClickListener as doubleClick
import com.sollalix.online.utils.ui.setVerticalManager
import com.sollalix.online.utils.ui.setVisible
import d.e.app.annotation.ScreenLayout
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.DeviceUtils
import app.device.ResourceUtils as UIUtils
import app.device.UiHelper
import ui.adapter.BaseListAdapter

/**
 * description 我的地址界面
 */
@ScreenLayout(R.layout.act_my_address)
class MyAddressTKActivity : DownloadBaseActivity() {

    /**
     * Holds at most one row here, since each load either adds to an empty list or overwrites
     * position 0.
     */
    val adapter by lazy { AddressAdapter(mActivity, java.util.ArrayList()) }
    override fun initView() {

    }

    override fun initData() {
        findViewById<TextView>(R.id.Act_MyAddress_Address).doubleClick {
            val bundle = Bundle()
            // type 1 with no data sets this launch apart from a row tap, which sends type 2 and
            // the tapped bean under data.
            bundle.putInt("type", 1)
            PageNavigator.startAddAddress(mActivity, bundle)
        }
        adapter.setOnItemClickListener(object : BaseListAdapter.OnItemClickListener<MyAddressTKBean.DataBean> {
            override fun onItemClick(bean: MyAddressTKBean.DataBean, position: Int) {
                val bundle = Bundle()
                bundle.putInt("type", 2)
                bundle.putSerializable("data", bean)
                PageNavigator.startAddAddress(mActivity, bundle)
            }
        })
    }

    override fun initParams(bundle: Bundle?) {
        AppHelper.setTitleWithBackDefault(
            mActivity,
            UIUtils.getString(R.string.My_Address)
        )
        val add_rev = findViewById<RecyclerView>(R.id.Act_MyAddress_RecyclerView)
        add_rev.setVerticalManager()
        add_rev.adapter = adapter
    }

    override fun initExtra() {
        UIUtils.setStatusBar(mActivity,3, R.color.white)
    }

    /**
     * Runs on first display and again each time the screen comes back to the front, so the address
     * shown is fetched fresh each time.
     */
    override fun onResume() {
        super.onResume()
        loadAddresses()
    }

    private fun loadAddresses() {
        val map = AppUtils.buildUserMap()
        HttpManager.getInstance()
            .postWithSign(mActivity, ApiUrls.ADDRESS_LIST, map, UiHelper.md5Sign(map), object :
                HttpCallback() {
                override fun onData(jsonString: String?) {
                    com.socks.library.KLog.d("app", "地址返回：$jsonString")
                    //进行数据解析
                    when (DeviceUtils.parseEventCode(jsonString)) {
                        100 -> {
                            UiHelper.hideEmptyPage(mActivity, intArrayOf(R.id.Act_MyAddress_Refresh))
                            // Chooses between first fill and refresh. On the first resume items is
                            // empty and the reply is added. On later resumes the reply overwrites
                            // row 0 instead of adding a second copy.
                            val value = adapter.items.isNullOrEmpty()
                            if (value){
                                val bean = DeviceUtils.gsonUtils(jsonString,
                                    MyAddressTKBean::class.java) as MyAddressTKBean
                                adapter.addItem(bean.data)
                            }else {
                                val bean = DeviceUtils.gsonUtils(jsonString,
                                    MyAddressTKBean::class.java) as MyAddressTKBean
                                adapter.updateItem(0, bean.data)
                            }
                        }
                        else -> {
                            // The address button is made visible only on this path, so when the
                            // reply has no address the user has a way to add one.
                            this@MyAddressTKActivity.findViewById<TextView>(R.id.Act_MyAddress_Address).setVisible()
                            UiHelper.showEmptyPage(mActivity, intArrayOf(R.id.Act_MyAddress_Refresh), UIUtils.getString(R.string.NoAddress), R.mipmap.no_address)
                        }
                    }
                }
            })
    }
}
