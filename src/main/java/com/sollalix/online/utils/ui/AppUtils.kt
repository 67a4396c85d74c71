/*
 * Builds user and UI helpers: a map holding the stored user id, a MagicIndicator tab strip bound
 * to a ViewPager, and a media-scanner request for a file. setupIndicator builds a CommonNavigator
 * whose adapter makes colored titles and a fixed-width indicator line, then attaches it to the
 * MagicIndicator and binds that to the pager. Its page count comes from mFragments while titles
 * are read by the same index, so mTitles must be at least as long as mFragments. The AppUtils
 * object only forwards to the top-level functions, so they can also be called through an object.
 */
package com.sollalix.online.utils.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.sollalix.online.R
import d.e.app.AppManager
import app.device.AppPrefs
import app.device.ResourceUtils
import java.io.File
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorFlipPagerTitleView

// ---------- 0. 用户信息便捷函数 ----------
fun buildUserMap():HashMap<String,String>{
     // The pref "user_ID" is written by AppHelper.saveLoginInfo; the map key is the lowercase
     // "user_id" that getUserID reads.
     var map= HashMap<String,String>()
     map.put("user_id",AppPrefs.instance.getString3("user_ID"))
    return map
}

fun  HashMap<String,String>.getUserID() :String{
   // A missing key gives an empty string rather than null, so callers can compare the id without
   // null checks.
   return get("user_id")?:""
}

// ---------- 1. MagicIndicator + ViewPager 快速绑定 ----------

fun setupIndicator(
	activity: Activity,
	magicIndicator: MagicIndicator,
	mFragments: List<Fragment>,
	mTitles: List<String>,
	mPage: ViewPager,
	isAdjust: Boolean = false
)=run{
	val mCommonNavigator = CommonNavigator(activity)
	// Sets where the selected title is kept across the strip when the titles scroll.
	mCommonNavigator.scrollPivotX = 0.65f
	// When true, the titles share the strip width instead of scrolling.
	mCommonNavigator.isAdjustMode = isAdjust
	// Keeps every page alive on both sides, so switching tabs never recreates a fragment; with 4
	// fragments all 4 stay in memory.
	mPage.offscreenPageLimit = mFragments.size
	mCommonNavigator.adapter =	object : CommonNavigatorAdapter() {

		// The tab count follows the fragments; if mTitles is shorter, getTitleView fails with an
		// index error for the extra tabs.
		override fun getCount(): Int {
			return mFragments.size
		}

		override fun getTitleView(context: Context, index: Int):net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView{
			val simplePagerTitleView = ColorFlipPagerTitleView(context)
			simplePagerTitleView.text = mTitles[index]
			simplePagerTitleView.normalColor =  ResourceUtils.getColor2(R.color.gray_666666)
			simplePagerTitleView.selectedColor = ResourceUtils.getColor2(R.color.yellow_f64c0f)
			simplePagerTitleView.textSize = 14f
			// A title tap only moves the pager; the indicator follows through the ViewPagerHelper
			// binding made at the end.
			simplePagerTitleView.setOnClickListener { mPage.setCurrentItem(index) }
			return simplePagerTitleView
		}

		override fun getIndicator(context: Context): IPagerIndicator {
			val indicator = LinePagerIndicator(context)
			// MODE_EXACTLY draws the line at lineWidth (20dp) under each title, whatever the
			// title's width.
			indicator.mode = LinePagerIndicator.MODE_EXACTLY

			indicator.lineHeight= net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 2.0).toFloat()
			indicator.lineWidth= net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 20.0).toFloat()
			indicator.roundRadius= net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 3.0).toFloat()

			// Accelerating the start and decelerating the end makes the line stretch and then
			// catch up while the pager is dragged.
			indicator.startInterpolator = AccelerateInterpolator()
			indicator.endInterpolator = DecelerateInterpolator(2.0f)

			indicator.setColors(ResourceUtils.getColor2(R.color.yellow_f64c0f))
			return indicator
		}
	}

	val commonNavigatorAdapter=mCommonNavigator.adapter
	//调用此函数通知默认的实现类刷新
	commonNavigatorAdapter.notifyDataSetChanged()


	// The navigator must be set before binding, so the pager's scroll and selection events reach
	// this navigator.
	magicIndicator.setNavigator(mCommonNavigator  )
	ViewPagerHelper.bind(magicIndicator, mPage)
}



// ---------- 2. 媒体库刷新 ----------
fun scanMediaFile(file: File)  = run{
	// The application context sends the broadcast, so the call needs no Activity.
	val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
	// The URI is built by prefixing the raw file path with the file scheme.
	val contentUri = Uri.parse("file://" + file.path)
	scanIntent.data = contentUri
	AppManager.getAppContext().sendBroadcast(scanIntent)
}

/**
 * 以对象方式调用上面的函数（AppUtils.buildUserMap() 等）
 */
object AppUtils {
	fun buildUserMap(): HashMap<String, String> = com.sollalix.online.utils.ui.buildUserMap()

	/**
	 * Returns the same map as buildUserMap.
	 */
	fun buildUser(): HashMap<String, String> = buildUserMap()

	fun getUserID(map: HashMap<String, String>): String = map.getUserID()

	fun setupIndicator(activity: Activity, magicIndicator: MagicIndicator, mFragments: List<Fragment>,
					   mTitles: List<String>, mPage: ViewPager, isAdjust: Boolean = false) =
		com.sollalix.online.utils.ui.setupIndicator(activity, magicIndicator, mFragments, mTitles, mPage, isAdjust)
}
