/*
 * Runs a category-scoped search screen: it shows the locally stored search history for one
 * category, loads recommended tags from the server as tabs, and opens a result page for a query.
 * initParams reads the category and hint from the launching intent and attaches the history
 * adapter. initView fills that adapter from SearchRecordDao and requests the tags; the response
 * becomes one fragment per tag and feeds setupTabs. search stores the query, trims the history,
 * optionally prefixes the current tab title, and hands off to applySearchText. The DAO and the
 * adapter are updated side by side, so each edit to the history touches both.
 */
package com.sollalix.online.ui.act.search

import android.content.Context
import android.os.Bundle
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.sollalix.online.R
import com.sollalix.online.Bean.SearchRecordTKBean
import com.sollalix.online.Bean.SubjectSearchHotTKBean
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.FragmentListAdapter
import com.sollalix.online.search.adapter.SearchRecordAdapter
import com.sollalix.online.database.SearchRecordDao
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.buildUserMap
import com.sollalix.online.utils.ui.getStringText
import com.sollalix.online.utils.ui.setFlexLayoutManager
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.search.SubjectHotSearchFragment
import ui.adapter.BaseListAdapter
import d.e.app.annotation.ScreenLayout
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.DeviceUtils as JsonUtils
import app.device.ResourceUtils
import app.device.UiHelper
import lib.log.core.Logger
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorFlipPagerTitleView
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil

@ScreenLayout(R.layout.act_tab_recommend_search)
class SubjectSearchTKActivity : DownloadBaseActivity() {
    /**
     * Starts empty and is filled in initView; initParams attaches it to the history RecyclerView.
     */
    private val recordAdapter by lazy { SearchRecordAdapter(mActivity, ArrayList<SearchRecordTKBean>()) }

    /**
     * Filled by bindHotTags and read by setupTabs for the pager adapter, the page limit and the
     * tab count, so tab titles and pages share one index order.
     */
    private val fragments: MutableList<Fragment> = ArrayList()
    /**
     * Empty until initParams sets it. It keys every history query and delete in SearchRecordDao,
     * is sent as lb_id for the tags, and is passed on to the result page.
     */
    var categoryLb = ""
        private set
    private var hintText = ""
    override fun initView() {
        // A null or empty result hides the history section through showEmptyPage instead of
        // binding an empty list.
        val queryRecords = SearchRecordDao.getInstance(mActivity).queryRecords(categoryLb)
        if (queryRecords.isNullOrEmpty()) {
            UiHelper.showEmptyPage(mActivity, intArrayOf(R.id.Act_Search_LinRecord, R.id.Act_Search_History), "", 0)
        } else {
            recordAdapter.replaceAll(queryRecords)
        }
        loadHotTags()
    }

    override fun initData() {
        // The lambda returns true for every action, so the IME search key is consumed; the other
        // actions are consumed too but do nothing.
        findViewById<EditText>(ViewIds.Act_Search).setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    // An empty input searches for the hint text
                    search(
                        if (findViewById<EditText>(ViewIds.Act_Search).getStringText().isEmpty())
                            findViewById<EditText>(ViewIds.Act_Search).hint.toString()
                        else
                            findViewById<EditText>(ViewIds.Act_Search).getStringText()
                    )
                }
                else -> {
                }
            }
            true
        }
        findViewById<ImageView>(ViewIds.Act_Search_DeleteRecord).setOnDoubleClickListener {
            // Clears the stored rows for this category, then the in-memory list, then hides the
            // section, so the screen and the database agree.
            SearchRecordDao.getInstance(mActivity).deleteRecordsBySubject(categoryLb)
            recordAdapter.clear()
            UiHelper.showEmptyPage(mActivity, intArrayOf(R.id.Act_Search_LinRecord, R.id.Act_Search_History), "", 0)
        }
        recordAdapter.setOnItemClickListener(object :
            BaseListAdapter.ItemClickListener<SearchRecordTKBean> {
            override fun onItemUpdate(t: SearchRecordTKBean, position: Int) {
                // onItemUpdate serves as a single-entry delete: the adapter removes the row first
                // and passes the remaining list to the callback, which hides the section once
                // nothing is left.
                recordAdapter.removeItem(position) {
                    if (it.isEmpty()) {
                        UiHelper.showEmptyPage(mActivity, intArrayOf(R.id.Act_Search_LinRecord, R.id.Act_Search_History), "", 0)
                    }
                }
                // Deletes the stored row by id and category, matching the row just removed from
                // the adapter.
                SearchRecordDao.getInstance(mActivity).deleteRecord(t.id, categoryLb)
            }

            override fun onItemClick(t: SearchRecordTKBean, position: Int) {
                // Reopens the results for a saved entry directly, without calling search, so no
                // new history row is inserted.
                applySearchText(t.record)
            }
        })
        findViewById<TextView>(ViewIds.Act_Search_Cancel).setOnDoubleClickListener {
            PageNavigator.instance.finishActivity(mActivity)
        }
    }

    override fun initParams(bundle: Bundle?) {
        // Both values use !!, so a missing "bean_name" bundle or a missing "lb" or "text" key
        // throws NullPointerException.
        categoryLb = intent.getBundleExtra("bean_name")!!.getString("lb")!!
        hintText = intent.getBundleExtra("bean_name")!!.getString("text")!!
        findViewById<EditText>(ViewIds.Act_Search).hint = hintText
        findViewById<RecyclerView>(ViewIds.Act_Search_History).setFlexLayoutManager()
        findViewById<RecyclerView>(ViewIds.Act_Search_History).adapter = recordAdapter
    }

    fun loadHotTags() {
        val params = buildUserMap()
        params["lb_id"] = categoryLb
        // The parameter map is signed with UiHelper.md5Sign before the post, so lb_id has to be
        // added to the map before that call.
        HttpManager.getInstance().postWithSign(mActivity, ApiUrls.SEARCH_RECOMMEND, params, UiHelper.md5Sign(params), object : HttpCallback() {
            override fun onData(content: String?) {
                Logger.debug("xmd", "获取的项目页推荐数据：$content")
                // Code 100 counts as success; any other code shows the server message in a toast,
                // and no tabs are built.
                if (JsonUtils.parseEventCode(content) == 100) {
                    val jb = JsonUtils.fromJson2(content, SubjectSearchHotTKBean::class.java) as SubjectSearchHotTKBean
                    bindHotTags(jb)
                } else {
                    com.vondear.rxtools.view.RxToast.error(JsonUtils.getJsonMsg(content))
                }
            }
        })
    }

    fun bindHotTags(bean: SubjectSearchHotTKBean) {
        // Creates one fragment per entry in datas, in order, so fragment i and the title built
        // from datas[i] describe the same tag.
        bean.datas.forEach {
            val hotSearchFragment = SubjectHotSearchFragment()
            hotSearchFragment.subjectItem = it
            fragments.add(hotSearchFragment)
        }
        setupTabs(findViewById(ViewIds.Act_Search_Tab), bean)
    }

    private fun setupTabs(indicator: MagicIndicator, bean: SubjectSearchHotTKBean) {
        val commonNavigator = CommonNavigator(mActivity)
        findViewById<ViewPager>(ViewIds.Act_Search_Page).adapter = FragmentListAdapter(supportFragmentManager, fragments)
        // Sets the page limit to the page count, which keeps every tag page alive instead of
        // recreating pages while swiping.
        findViewById<ViewPager>(ViewIds.Act_Search_Page).offscreenPageLimit = fragments.size
        commonNavigator.isAdjustMode = false
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = fragments.size

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = 2
                indicator.lineHeight = UIUtil.dip2px(context, 2.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 20.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(ResourceUtils.getColor2(R.color.yellow_f64c0f))
                return indicator
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ColorFlipPagerTitleView(context)
                // The titles index bean.datas directly, which matches getCount because fragments
                // was built from the same list.
                simplePagerTitleView.text = bean.datas[index].lb
                simplePagerTitleView.normalColor = ResourceUtils.getColor2(R.color.gray_666666)
                simplePagerTitleView.selectedColor = ResourceUtils.getColor2(R.color.yellow_f64c0f)
                simplePagerTitleView.textSize = 14f
                // A title tap sets the pager page, and the bind call below keeps the indicator
                // following swipes. Together they sync both directions.
                simplePagerTitleView.setOnClickListener { findViewById<ViewPager>(ViewIds.Act_Search_Page).currentItem = index }
                return simplePagerTitleView
            }
        }
        indicator.navigator = commonNavigator
        ViewPagerHelper.bind(indicator, findViewById(ViewIds.Act_Search_Page))
    }

    fun search(test: String, prependTab: Boolean = false) {
        // An empty query does nothing. The IME path swaps in the hint first, so it reaches this
        // point empty only when the hint is empty too.
        if (test.isNotEmpty()) {
            UiHelper.hideEmptyPage(mActivity, intArrayOf(R.id.Act_Search_LinRecord, R.id.Act_Search_History))
            val recordId = SearchRecordDao.getInstance(mActivity).insertRecord(categoryLb, test)
            // Keep the history list at no more than 8 entries
            if (recordAdapter.items.size >= 8) {
                // New entries go in at index 0, so the last item is the oldest. Starting with 8
                // items, one is dropped and one is added, leaving 8.
                SearchRecordDao.getInstance(mActivity).deleteRecord(recordAdapter.items[recordAdapter.items.size - 1].id, categoryLb)
                recordAdapter.removeItem(recordAdapter.itemCount - 1) {}
            }
            var str = test
            if (prependTab) {
                // Prefix the query with the selected tab title unless it is the recommendation tab
                var indicator: MagicIndicator = findViewById(ViewIds.Act_Search_Tab)
                // The title of the current page is read back from the navigator. For a tab titled
                // "A" and the query "b", str becomes "Ab", but the recommendation tab adds no
                // prefix.
                if ((indicator.navigator as CommonNavigator).getPagerTitleView((findViewById<ViewPager>(ViewIds.Act_Search_Page)).currentItem)
                        .let { it as TextView }.text.toString() != "推荐"
                ) {
                    indicator = findViewById(ViewIds.Act_Search_Tab)
                    str = "${(indicator.navigator as CommonNavigator).getPagerTitleView((findViewById<ViewPager>(ViewIds.Act_Search_Page)).currentItem)
                            .let { it as TextView }.text.toString()}${test}"
                }
            }
            // History stores the plain query with the id returned by insertRecord, while the
            // result page gets the possibly prefixed str.
            recordAdapter.addItem(SearchRecordTKBean(recordId, categoryLb, test), 0)
            applySearchText(str)
        }
    }

    private fun applySearchText(str: String) {
        // Opens the result page with the category and final text in a bundle, then writes the same
        // text into the field so it shows what was searched.
        PageNavigator.instance.startSubjectSearchResult(mActivity, findViewById<EditText>(ViewIds.Act_Search), Bundle().also {
            it.putString("lb", categoryLb)
            it.putString("text", str)
        })
        findViewById<EditText>(ViewIds.Act_Search).setText(str)
    }
}
