/*
 * Loads the professions for the project id saved in AppPrefs, turns each into a tab fragment, and
 * shows them in a LazyViewPager under a tab bar. loadProfessionals posts the signed request. On
 * success it builds mFragments, installs the adapter and calls setupTabsAndPager, which wires the
 * tabs to the pager and restores the last selected profession. The selected profession id is
 * written to AppPrefs on every page change and read back on the next load. A matching activity
 * result sets needsRefresh, so the next load replaces the adapter's fragments.
 */
package com.sollalix.online.fragment.my

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.fragment.app.Fragment
import lib.log.core.Logger
import d.e.app.annotation.ScreenLayout as ContentView
import app.device.AppPrefs
import app.device.DeviceUtils
import app.device.ResourceUtils
import app.device.UiHelper
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import com.example.baseutils.view.LazyViewPager
import com.sollalix.online.Bean.AllProfessionalTKBean
import com.sollalix.online.R
import com.sollalix.online.adapter.MutableFragmentAdapter
import com.sollalix.online.base.BaseContentViewFragment
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.setGone
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.utils.ui.setVisible
import kotlinx.android.synthetic.main.frag_home.*
import kotlinx.android.synthetic.main.frag_home.view.*
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView

@ContentView(R.layout.frag_home)
class HomeFragment : BaseContentViewFragment() {

    companion object {
        /**
         * Stores height under the "height" key, which initWidgets reads back through
         * getIntArgument; a fragment built without this factory gets 0.
         */
        fun newInstance(height: Int): HomeFragment {
            val fragment = HomeFragment()
            val bundle = Bundle()
            bundle.putInt("height", height)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Created on first access with the list mFragments holds at that moment, so mFragments must be
     * assigned before the first use; later loads pass new lists through replaceFragments.
     */
    private val fragmentAdapter by lazy {
        MutableFragmentAdapter(childFragmentManager, mFragments)
    }
    private var height = 0

    lateinit var mFragments: MutableList<Fragment>
    /**
     * Set only by onActivityResult and cleared once the fragments are replaced, so the first load
     * just sets the adapter without replacing anything.
     */
    private var needsRefresh: Boolean = false

    override fun initView() {
        loadProfessionals()
    }

    override fun initData() {
        // Lets the user retry the request from the reload view that a 999 response shows.
        rootView.Frag_Home_ReLoad.setOnDoubleClickListener {
            loadProfessionals()
        }
    }

    override fun initWidgets(view: View?, savedInstanceState: Bundle?) {
        height = getIntArgument("height")
    }

    // 所有专业
    private fun loadProfessionals() {
        // The dialog is dismissed in onData before the response code is checked.
        loadingDialog.showDialog()
        loadingDialog.setMessage("加载中")
        val user = AppUtils.buildUserMap()
        // The project id falls back to "1" when none has been saved.
        user["lb_id"] = AppPrefs.getString("home_choose_project_id", "1")

        HttpManager.getInstance().postWithSignNoContext(
            ApiUrls.ALL_PROFESSIONAL,
            user,
            UiHelper.md5Sign(user),
            object : HttpCallback() {
                override fun onData(data: String) {
                    Logger.log("yxs", "请求所有专业返回：" + data)
                    loadingDialog.dismiss()
                    // Code 100 builds and shows the tabs, 999 swaps in the reload view, and any
                    // other code shows the response message as an error toast.
                    if (100 == DeviceUtils.parseEventCode(data)) {
                        val bean =
                            AllProfessionalTKBean.objectFromData(data)
                        // Builds one tab fragment per profession in bean.data, each with the
                        // height argument.
                        mFragments = AppHelper.buildTabFragments(
                            bean.data as MutableList<AllProfessionalTKBean.DataBean>,
                            height
                        )
                        Logger.log(
                            "yxs",
                            "转换的Fragment数组长度：" + mFragments.size + "===" + needsRefresh
                        )
                        // 需要刷新时，删除原先的界面，然后重新添加
                        if (needsRefresh) {
                            // The old page views are removed before the adapter receives the new
                            // fragment list.
                            rootView.Frag_Home_Page.removeAllViews()
                            rootView.Frag_Home_Page.removeAllViewsInLayout()
                            fragmentAdapter.replaceFragments(mFragments)
                            needsRefresh = false
                        }
                        // The adapter is set again on every successful load, after any
                        // replacement, so the pager rebuilds from the current list.
                        rootView.Frag_Home_Page.setAdapter(fragmentAdapter)
                        setupTabsAndPager(bean)
                        rootView.Frag_Home_ReLoad.setGone()
                        rootView.Frag_Home_Page.setVisible()
                        rootView.Frag_Home_Tab.setVisible()
                    } else if (999 == DeviceUtils.parseEventCode(data)) {
                        rootView.Frag_Home_ReLoad.setVisible()
                        rootView.Frag_Home_Page.setGone()
                        rootView.Frag_Home_Tab.setGone()
                    } else {
                        com.vondear.rxtools.view.RxToast.error(DeviceUtils.getJsonMsg(data))
                    }
                }
            })
    }

    private fun setupTabsAndPager(bean: AllProfessionalTKBean) {
        val navigator = CommonNavigator(mActivity)
        navigator.isAdjustMode = false
        // Tab count and titles are read from bean.data, the same list the fragments were built
        // from.
        navigator.setAdapter(object : net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return bean.data!!.size
            }

            override fun getIndicator(context: Context): net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(1.6f)

                indicator.yOffset = net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 39.0).toFloat()
                indicator.lineHeight = 0f
                indicator.setColors(Color.parseColor("#f57c00"))
                return indicator
            }

            override fun getTitleView(context: Context, index: Int): net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView {
                val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
                simplePagerTitleView.text = bean.data!![index].lb
                simplePagerTitleView.textSize = 22f
                simplePagerTitleView.normalColor =
                    ResourceUtils.getColor(R.color.color_333333)
                simplePagerTitleView.selectedColor =
                    ResourceUtils.getColor(R.color.yellow_F64C0F)
                // Tapping a title moves the pager to that title's index.
                simplePagerTitleView.setOnClickListener {
                    Frag_Home_Page.currentItem = index
                }
                return simplePagerTitleView
            }
        })
        rootView.Frag_Home_Tab.navigator = navigator
        // Forwards pager scroll and selection events to the tab bar so it follows swipes.
        rootView.Frag_Home_Page.setOnPageChangeListener(object : LazyViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                rootView.Frag_Home_Tab.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                rootView.Frag_Home_Tab.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                // The selected profession id is saved as a string, and setupTabsAndPager reads it
                // back on the next load to reselect this page.
                AppPrefs.putString(
                    "home_choose_professional_id",
                    bean.data!![position].id.toString()
                )
                Logger.log("yxs", "选择界面ID：" + bean.data!![position].id)
                rootView.Frag_Home_Tab.onPageSelected(position)
                onProfessionalSelected(position)
            }
        })

        // 设置默认选项
        rootView.Frag_Home_Page.setCurrentItem(
            indexOfProfessional(
                bean,
                AppPrefs.getString("home_choose_professional_id", "0")
            )
        )
    }

    /**
     * Linear search for the profession whose id equals professionalId. With ids "3" and "7" and a
     * saved "7" it returns 1, and a null list or no match returns 0.
     */
    private fun indexOfProfessional(
        bean: AllProfessionalTKBean,
        professionalId: String
    ): Int {
        val list = bean.data ?: return 0
        for ((i, it) in list.withIndex()) {
            if (it.id == professionalId) {
                return i
            }
        }
        return 0
    }

    fun onProfessionalSelected(position: Int) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 2 with result code 9 reloads; needsRefresh makes that load replace the
        // adapter's fragments instead of keeping the old ones.
        if (requestCode == 2 && resultCode == 9) {
            needsRefresh = true
            loadProfessionals()
            Logger.log("yxs", "Home界面收到消息")
        }
    }
}
