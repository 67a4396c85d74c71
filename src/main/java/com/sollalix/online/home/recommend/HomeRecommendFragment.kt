/*
 * Fills the home recommend tab with a banner, a horizontal row of live classes, an optional
 * advertising image and a two-column grid of HD classes, each fed by a signed POST request.
 * initData only wires click handlers and the refresh and load-more listeners, while loadData binds
 * the adapters to their RecyclerViews and runs the first banner, live and class requests. State
 * shared across calls is page, which loadClasses sends and advances, and bannerTitle/bannerUrl,
 * which loadLiveData fills and the advertising click reads. newInstance sets the arguments that
 * loadData requires before it will load anything.
 */
package com.sollalix.online.home.recommend

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.baseutils.view.LeftImgRightTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.vondear.rxtools.view.RxToast
import com.youth.banner.Banner
import com.sollalix.online.R
import com.sollalix.online.Bean.ClassDetailsTKBean
import com.sollalix.online.Bean.HomeRecommendFaceLiveTKBean
import com.sollalix.online.Bean.HomeRecommendHDClassTKBean
import com.sollalix.online.Bean.HomeSubjectTKBean
import com.sollalix.online.adapter.home.PlayHdClassAdapter
import com.sollalix.online.live.adapter.LiveListAdapter
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.api.AppApi
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.setOnDoubleClickListener as clickable
import com.sollalix.online.utils.ui.setGone as gone
import com.sollalix.online.utils.ui.setGridManager as gridManager
import com.sollalix.online.utils.ui.setHorizontalManager as horizontalManager
import com.sollalix.online.utils.ui.isLoading
import com.sollalix.online.utils.ui.setBannerList
import com.sollalix.online.utils.ui.setupBanner
import com.sollalix.online.utils.ui.setVisible as visible
import d.e.app.annotation.ScreenLayout
import app.lazyfragment.LazyFragment
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.AppPrefs
import app.device.DeviceUtils
import app.device.ResourceUtils
import app.device.UiHelper
import app.device.image.ImageLoader2
import lib.log.core.Logger
import ui.adapter.BaseListAdapter

@ScreenLayout(R.layout.frag_home_tab_recommend)
class HomeRecommendFragment : LazyFragment() {

    /**
     * Next class page that loadClasses asks for. It starts at 1, a refresh resets it to 1, and it
     * grows only after a successful answer, so after the first load plus one load-more it is 3.
     */
    var page = 1
    /**
     * Both adapters are created on first access with mActivity, so that first access (in
     * initData's listeners) must happen once the activity is attached; this one backs the HD class
     * grid.
     */
    private val subjectAdapter by lazy { PlayHdClassAdapter(mActivity, mutableListOf<HomeSubjectTKBean.ListBean>()) }
    /**
     * Backs the horizontal live row; its items come from loadLiveData, not loadClasses.
     */
    private val classAdapter by lazy { LiveListAdapter(mActivity, mutableListOf<ClassDetailsTKBean.ZbKcBean>()) }
    /**
     * Title and url of the advertising image, set only by loadLiveData; while either is empty, the
     * image click does nothing.
     */
    var bannerTitle = ""
    var bannerUrl = ""

    override fun initData() {
        with(rootView) {
            // The four learning entries differ only in the lb_id string they pass to
            // startLearning; the teacher entry opens its page without a bundle.
            clickable(findViewById<LeftImgRightTextView>(R.id.Frag_Tab_Recommend_Learning)) {
                val bundle = Bundle()
                bundle.putString("lb_id", "174")
                PageNavigator.startLearning(mActivity,bundle)
            }
            clickable(findViewById<LeftImgRightTextView>(R.id.Frag_Tab_Recommend_Basis)) {
                val bundle = Bundle()
                bundle.putString("lb_id", "175")
                PageNavigator.startLearning(mActivity,bundle)
            }

            clickable(findViewById<LeftImgRightTextView>(R.id.Frag_Tab_Recommend_Teacher)) {
                PageNavigator.startSeeTeacher(mActivity)
            }

            clickable(findViewById<LeftImgRightTextView>(R.id.Frag_Tab_Recommend_predict)) {
                val bundle = Bundle()
                bundle.putString("lb_id", "176")
                PageNavigator.startLearning(mActivity,bundle)
            }
            clickable(findViewById<LeftImgRightTextView>(R.id.Frag_Tab_Recommend_parsing)) {
                val bundle = Bundle()
                bundle.putString("lb_id", "177")
                PageNavigator.startLearning(mActivity,bundle)
            }
            findViewById<SmartRefreshLayout>(R.id.Frag_Tab_Recommend_SmartRefresh).apply {
                // Load-more asks for the current page. finishLoadMore(1500) closes the indicator
                // after a delay even if no answer comes, and loadClasses also closes it on an
                // answer if it is still loading.
                setOnLoadMoreListener {
                    loadClasses()
                    it.finishLoadMore(1500)
                }
                setOnRefreshListener {
                    // page must be back at 1 before loadClasses runs below, or the refreshed grid
                    // would start at a later page.
                    page = 1
                    subjectAdapter.clear(); classAdapter.clear() // the pages answered for the refresh replace both lists
                    // The banner is released before being refilled with setBannerList; the first
                    // load instead uses setupBanner. Here the view is reached through view!!
                    // rather than rootView.
                    this@HomeRecommendFragment.view!!.findViewById<Banner>(R.id.Frag_Tab_Recommend_Banner).releaseBanner()
                    AppApi.fetchHomeBanner { bean ->
                        setBannerList(this@HomeRecommendFragment.view!!.findViewById<Banner>(R.id.Frag_Tab_Recommend_Banner), bean)
                    }
                    loadLiveData()
                    loadClasses()
                    it.finishRefresh(1500)
                }
            }
            // An HD class opens the player with its id as classID and request code 9.
            subjectAdapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<HomeSubjectTKBean.ListBean> {
                override fun onItemUpdate(item: HomeSubjectTKBean.ListBean, position: Int) {
                    val bundle = Bundle()
                    bundle.putString("name", "data")
                    bundle.putString("classID", item.id)
                    PageNavigator.startPlayWithTransition(mActivity, requestCode = 9, bundle = bundle)
                }
            })
            classAdapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<ClassDetailsTKBean.ZbKcBean> {
                // state and zt are handed to startLiveByState, and the item id travels both in the
                // bundle and as classID.
                override fun onItemUpdate(item: ClassDetailsTKBean.ZbKcBean, position: Int) {
                    val state = item.state
                    val zt = item.zt
                    val bundle = Bundle()
                    bundle.putString("id", item.id)
                    val s = item.id
                    PageNavigator.startLiveByState(mActivity, state, zt, bundle = bundle, classID = s)
                }

            })
            clickable(findViewById<ImageView>(R.id.Frag_Tab_Recommend_Advertising)) {
                if (!bannerTitle.isNullOrEmpty() && !bannerUrl.isNullOrEmpty()) {
                    PageNavigator.startHtmlPage(mActivity, title = bannerTitle, url = bannerUrl)
                }
            }
        }
    }

    /**
     * Sets section titles, layout managers and adapters before any request, so answers that arrive
     * later always land in bound adapters.
     */
    override fun loadData(view: View?, savedInstanceState: Bundle?) {
        Logger.debug("yxs","推荐页面加载次数")
        with(rootView) {
            findViewById<View>(R.id.Frag_Tab_Recommend_LiveInclude).findViewById<TextView>(R.id.Include_Point_Text).text = "热门直播"
            findViewById<View>(R.id.Frag_Tab_Recommend_LiveInclude).findViewById<TextView>(R.id.Include_Point_More).text = "更多直播"
             // The "more" link of the live header is hidden right after its text is set.
             gone(findViewById<View>(R.id.Frag_Tab_Recommend_LiveInclude).findViewById<TextView>(R.id.Include_Point_More))
            findViewById<View>(R.id.Frag_Tab_Recommend_NetInclude).findViewById<TextView>(R.id.Include_Point_Text).text = "高清网课"

            horizontalManager(findViewById<RecyclerView>(R.id.Frag_Tab_Recommend_Live))
            findViewById<RecyclerView>(R.id.Frag_Tab_Recommend_Live).adapter = classAdapter

            // The face-to-face section is hidden here and nothing in this class shows it again.
            gone(findViewById<View>(R.id.Frag_Tab_Recommend_FaceInclude))
            gone(findViewById<RecyclerView>(R.id.Frag_Tab_Recommend_FaceClass))

            gridManager(findViewById<RecyclerView>(R.id.Frag_Tab_Recommend_NetHDClass), 2)
            findViewById<RecyclerView>(R.id.Frag_Tab_Recommend_NetHDClass).adapter = subjectAdapter
        }
        // Requests run only when arguments exist, as newInstance guarantees; a fragment made
        // without them shows an error toast and stays empty.
        arguments?.let { arg ->
            arg.getInt("height")
            AppApi.fetchHomeBanner { bean ->
                setupBanner(rootView.findViewById<Banner>(R.id.Frag_Tab_Recommend_Banner), bean){}
            }
            loadLiveData()
            loadClasses()
        } ?: RxToast.error(ResourceUtils.getString(R.string.alivc_err_unkown))
    }
    /**
     * Builds the user map, adds lx and the project id stored under home_choose_project_id, and
     * signs the map with its md5 before posting.
     */
    private fun  loadLiveData(){
        val map = AppUtils.buildUserMap()
        map["lx"] = "app"
        map["lb_id"] = AppPrefs.getString("home_choose_project_id")
        HttpManager.getInstance().postWithSign(mActivity, ApiUrls.HOME_RECOMMEND_LIVE, map, UiHelper.md5Sign(map), object : HttpCallback() {
            override fun onData(data: String?) {
                Logger.debug("yxs","请求的首页直播数据："+data)
                // Code 100 is the success code in both loaders; any other code shows the server
                // message from the JSON.
                if (DeviceUtils.parseEventCode(data) == 100) {
                    val ata = DeviceUtils.fromJson2(data, HomeRecommendFaceLiveTKBean::class.java) as HomeRecommendFaceLiveTKBean
                    val face_list = ata.zbk_data
                    // A null or empty live list hides both the header and the row. Otherwise both
                    // are shown and the list is appended, which after a refresh fills the
                    // just-cleared adapter.
                    if (face_list == null || face_list.isEmpty()) {
                        gone(rootView.findViewById<View>(R.id.Frag_Tab_Recommend_LiveInclude))
                        gone(rootView.findViewById<RecyclerView>(R.id.Frag_Tab_Recommend_Live))
                    } else {
                        visible(rootView.findViewById<View>(R.id.Frag_Tab_Recommend_LiveInclude))
                        visible(rootView.findViewById<RecyclerView>(R.id.Frag_Tab_Recommend_Live))
                        classAdapter.addFaceLives(ata.zbk_data)
                    }
                    // No sy_ggao, or one with an empty img_url, hides the advertising image. Only
                    // a non-empty img_url stores the title and url and loads the picture into the
                    // image.
                    ata.sy_ggao?.let {
                        if (it.img_url.isNotEmpty()){
                            bannerTitle = it.title
                            bannerUrl = it.url
                            visible(rootView.findViewById<ImageView>(R.id.Frag_Tab_Recommend_Advertising))
                            ImageLoader2.loadImage(mActivity,it.img_url,rootView.findViewById(R.id.Frag_Tab_Recommend_Advertising))
                        } else{
                            gone(rootView.findViewById<ImageView>(R.id.Frag_Tab_Recommend_Advertising))
                        }
                    } ?:run {
                        gone(rootView.findViewById<ImageView>(R.id.Frag_Tab_Recommend_Advertising))
                    }
                } else{
                    RxToast.error(DeviceUtils.getJsonMsg(data))
                }
            }
        })
    }

    /**
     * Sends the same fields as loadLiveData plus the page number.
     */
    private fun loadClasses() {
        val map = AppUtils.buildUserMap()
        map["lx"] = "app"
        map["lb_id"] = AppPrefs.getString("home_choose_project_id")
        map["page"] = page.toString()

        HttpManager.getInstance().postWithSign(mActivity, ApiUrls.HOME_RECOMMEND_CLASSES, map, UiHelper.md5Sign(map), object : HttpCallback() {
            override fun onData(data: String?) {
                if (DeviceUtils.parseEventCode(data) == 100) {
                    val  ata = DeviceUtils.fromJson2(data, HomeRecommendHDClassTKBean::class.java) as HomeRecommendHDClassTKBean
                    // Success appends this page to the grid, then advances page. A failed answer
                    // leaves page unchanged, so a failed page 2 is asked for again on the next
                    // load-more.
                    subjectAdapter.addVods(ata.vods_list)
                    page++
                    if(isLoading(rootView.findViewById<SmartRefreshLayout>(R.id.Frag_Tab_Recommend_SmartRefresh))){
                        rootView.findViewById<SmartRefreshLayout>(R.id.Frag_Tab_Recommend_SmartRefresh).finishLoadMore(true)
                    }
                } else{
                    if(isLoading(rootView.findViewById<SmartRefreshLayout>(R.id.Frag_Tab_Recommend_SmartRefresh))){
                        rootView.findViewById<SmartRefreshLayout>(R.id.Frag_Tab_Recommend_SmartRefresh).finishLoadMore(true)
                    }
                }
            }

        })
    }

    companion object Factory {
        /**
         * Stores height in the arguments; loadData reads "height" but does not use the value, so
         * the bundle's main effect is to be non-null.
         */
        fun newInstance(height: Int): HomeRecommendFragment {
            val fragment = HomeRecommendFragment()
            fragment.arguments = Bundle().also { it.putInt("height", height) }
            return fragment
        }
    }

}
