/*
 * Shows play history in two lists, records whose is_last is "1" and those whose is_last is "0",
 * loaded eight at a time from the play-record endpoint. initParams builds both adapters and turns
 * off pull-to-refresh so that only load-more remains. initView fetches the first page, and each
 * load-more fetches the next. pageIndex is the shared cursor: a successful response appends to the
 * adapters and advances it, while a failure leaves it unchanged so the same page is requested
 * again. Clicking an item in either list opens the player for that record's kc_id.
 */
package com.sollalix.online.ui.act.my

import android.os.Bundle
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.R
import com.sollalix.online.Bean.PlayRecordTKBean
import com.sollalix.online.adapter.home.PlayRecordAdapter
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.isLoading as isVisible
import com.sollalix.online.utils.ui.setGone
import com.sollalix.online.utils.ui.setVerticalManager
import com.sollalix.online.utils.ui.setVisible
import kotlinx.android.synthetic.main.act_play_record.*
import d.e.app.annotation.ScreenLayout
import app.device.DeviceUtils
import app.device.ResourceUtils
import app.device.UiHelper
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import lib.log.core.Logger
import ui.adapter.BaseListAdapter

@ScreenLayout(R.layout.act_play_record)
class AllPlayRecordTKActivity : DownloadBaseActivity() {
    /**
     * Holds records whose is_last is "1". It is lateinit, so it must be assigned in initParams
     * before loadRecords or initData touch it.
     */
    lateinit var recentAdapter: PlayRecordAdapter
    lateinit var oldAdapter: PlayRecordAdapter
    /**
     * Next page to request, starting at 1. Only a successful response advances it.
     */
    var pageIndex = 1
    private fun loadRecords() {
        val map = AppUtils.buildUserMap()
        map["size"] = "8"
        map["page"] = pageIndex.toString()
        // Captured so the callback can tell whether its page is still the one being waited for.
        val requestedPage = pageIndex
        Logger.debug("yxs","请求使用参数："+map.toString())
        HttpManager.getInstance().postWithSign(activity, ApiUrls.PLAY_RECORD, map, UiHelper.md5Sign(map), object : HttpCallback() {
            override fun onData(data: String) {
                Logger.debug("yxs","播放记录返回："+data);
                // A response for a page that has already been appended is ignored.
                if (requestedPage != pageIndex) return
                // Code 100 is treated as success. Any other code goes to the failure branch.
                if (DeviceUtils.parseEventCode(data) == 100) {
                    UiHelper.hideEmptyPage(activity, intArrayOf(R.id.Act_PlayRecord_Refresh))
                    val t = DeviceUtils.fromJson(data, PlayRecordTKBean::class.java) as PlayRecordTKBean
                    // Records are split by is_last, and a value other than "1" or "0" lands in
                    // neither list. Each page is appended to what is already shown, so page 2 adds
                    // up to eight more rows below page 1's.
                    if (t.list.filter {
                        it.is_last == "1"
                    }.size != 0) {
                        recentAdapter.addAll(t.list.filter {
                            it.is_last == "1"
                        } as MutableList<PlayRecordTKBean.ListBean>)
                    }
                    if (t.list.filter {
                        it.is_last == "0"
                    }.size != 0) {
                        oldAdapter.addAll(t.list.filter {
                            it.is_last == "0"
                        } as MutableList<PlayRecordTKBean.ListBean>)
                    }
                    // Each header follows the whole contents of its adapter, not just this page. A
                    // header shown for an earlier page stays visible even if this page adds
                    // nothing to that list.
                    if (recentAdapter.items.isEmpty()) Act_PlayRecord_RecentlyText.setGone() else {
                        Act_PlayRecord_RecentlyText.setVisible()
                    }
                    if (oldAdapter.items.isEmpty()) Act_PlayRecord_EarlierText.setGone() else Act_PlayRecord_EarlierText.setVisible()
                    if (Act_PlayRecord_Refresh.isVisible()) {
                        Act_PlayRecord_Refresh.finishLoadMore(true)
                    }
                    // Advancing only here means a later reply that still carries the old page
                    // number is dropped by the check above. For example, a second reply for page 1
                    // that arrives after page 2 became current is ignored.
                    pageIndex    ++
                } else {
                    if (Act_PlayRecord_Refresh.isVisible()) {
                        Act_PlayRecord_Refresh.finishLoadMore(false)
                    }
                    // The empty page appears only when the first page fails. A later failure keeps
                    // the rows already shown and only reports the server message.
                    if (pageIndex == 1) {
                        UiHelper.showEmptyPage(activity, intArrayOf(R.id.Act_PlayRecord_Refresh), ResourceUtils.getString2(R.string.NoClass), R.mipmap.no_play_the_history)
                    }
                    RxToast.error(DeviceUtils.getJsonMsg(data))
                }
            }
        })
    }

    override fun initView() {
        loadRecords()
    }

    override fun initData() {
        // finishLoadMore(2000) closes the indicator after 2000 ms whether or not the request has
        // answered. The callback may close it sooner with the real result.
        Act_PlayRecord_Refresh.setOnLoadMoreListener {
            loadRecords()
            it.finishLoadMore(2000)
        }
        // Both lists open the player the same way, passing the record's kc_id as classID with
        // request code 9.
        recentAdapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<PlayRecordTKBean.ListBean> {
            override fun onItemUpdate(it: PlayRecordTKBean.ListBean, position: Int) {
                val bundle = Bundle()
                bundle.putString("name", "data")
                bundle.putString("classID",it.kc_id)
                PageNavigator.startPlayWithTransition(activity, requestCode = 9, bundle = bundle)
            }
        })
        oldAdapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<PlayRecordTKBean.ListBean> {
            override fun onItemUpdate(it: PlayRecordTKBean.ListBean, position: Int) {
                val bundle = Bundle()
                bundle.putString("name", "data")
                bundle.putString("classID",it.kc_id)
                PageNavigator.startPlayWithTransition(activity, requestCode = 9, bundle = bundle)
            }
        })
    }

    override fun initParams(bundle: Bundle?) {
        AppHelper.setTitleWithBackDefault(activity, ResourceUtils.getString2(R.string.play_record))

        // Pull-to-refresh is off, so this layout is used only for load-more paging.
        Act_PlayRecord_Refresh.setEnableRefresh(false)
        recentAdapter = PlayRecordAdapter(activity, ArrayList())
        oldAdapter = PlayRecordAdapter(activity, ArrayList())
        Act_PlayRecord_Recently.run {
            setVerticalManager()
            adapter = recentAdapter
        }
        Act_PlayRecord_Earlier.run {
            setVerticalManager()
            adapter = oldAdapter
        }
        Act_PlayRecord_Recently.setNestedScrollingEnabled(false)
        Act_PlayRecord_Earlier.setNestedScrollingEnabled(false)
    }

    override fun initExtra() {
        ResourceUtils.setStatusBar(activity, 3, R.color.white)
    }

}
