/*
 * Adds Kotlin extensions for banners, RecyclerView layout managers, view visibility, clicks,
 * EditText, margins, view snapshots and text styles. setupBanner does the full first-time setup
 * and sets the tag to "start"; setBannerList reads that tag to choose between a first setup and a
 * plain image update. The banner helpers cast the view's context to Activity, so the banner must
 * live in an Activity.
 */
package com.sollalix.online.utils.ui

import android.app.Activity
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.device.AppUtils
import com.google.android.flexbox.FlexboxLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import com.sollalix.online.Bean.HomeBannerTKBean
import com.sollalix.online.listener.ClickListener
import com.sollalix.online.utils.GlideImageTKLoader
import com.sollalix.online.utils.PageNavigator

// ---------- Banner 快速绑定 ----------
fun Banner.setupBanner(
	bean: HomeBannerTKBean?,
	click: (Int)->Unit
) {
	// The cast throws if the banner's context is not an Activity; a destroyed Activity skips all
	// setup.
	if ( (context as Activity).isDestroyed) return

	bean?.run {
		setImages(banner_list.map { it.pic })
	}
	setImageLoader(GlideImageTKLoader())
	setIndicatorGravity(6)
	isAutoPlay(true)
	// Each image shows for 2000 ms before auto-play moves on.
	setDelayTime(2000)
	setOnBannerListener(object :OnBannerListener{
		override fun OnBannerClick(position: Int) {
			bean?.run {
				if (bean.banner_list!=null){

					// Navigation happens only for an item with a non-empty url and a non-empty
					// type: type "0" opens a web page with the item's title and url, any other
					// type starts the play page with the url passed as "classID" and request code
					// 9.
					if (  banner_list.get(position)?.url?.isNotEmpty() == true){
						bean.banner_list.get(position).type?.run {
							//0：网页，其它：应用内页面
							if (  this.isNotEmpty()){
								if (bean.banner_list.get(position).type =="0"){
									PageNavigator.startHtmlPage(context as AppCompatActivity,   title = bean.banner_list.get(position).title,
										url  = bean.banner_list.get(position).url)
								}else{
									val activity= context as Activity
									val bundle =  Bundle()
									bundle.putString("name","data")
									bundle.putString("classID",bean.banner_list.get(position).url)
									PageNavigator.startPlayWithTransition(activity, requestCode = 9, bundle = bundle)
								}

							}

						}
					}

				}

			}

			// The caller's callback runs on every click, whether or not a page was opened.
			click(position)
		}
	})
	// A non-null tag marks the banner as set up, which setBannerList checks on later calls.
	tag="start"
	start()
}

// ---------- RecyclerView 扩展 ----------
/**
 * 快速设置 FlexboxLayoutManager 布局
 */
fun RecyclerView.setFlexLayoutManager() {
	layoutManager=FlexboxLayoutManager(context)
}

/**
 * 快速设置垂直列表布局
 */
fun RecyclerView.setVerticalManager() {
	layoutManager = LinearLayoutManager(context)
}

/**
 * 快速设置横向滚动布局
 */
fun RecyclerView.setHorizontalManager() {
	layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
}

/**
 * 快速设置网格布局
 */
fun RecyclerView.setGridManager(spanCount: Int) {
	layoutManager = GridLayoutManager(context, spanCount)
}

// ---------- View Visibility 扩展 ----------
/**
 * 无闪烁切换 VISIBLE
 */
fun View.setVisible() {
	// Writes visibility only when it differs from the target, so an already visible view is left
	// untouched.
	if (this.visibility == View.GONE || this.visibility == View.INVISIBLE) {
		this.visibility = View.VISIBLE
	}
}

/**
 * 无闪烁切换 GONE
 */
fun View.setGone() {
	if (this.visibility == View.VISIBLE || this.visibility == View.INVISIBLE) {
		this.visibility = View.GONE
	}
}

/**
 * 无闪烁切换 INVISIBLE
 */
fun View.setInvisible() {
	if (this.visibility == View.GONE || this.visibility == View.VISIBLE) {
		this.visibility = View.INVISIBLE
	}
}

/**
 * 根据条件切换可见性
 *
 * @param isVisible true-显示 false-隐藏
 */
fun View.setVisibleIf(isVisible: Boolean) {
	if (isVisible) {
		setVisible()
	} else {
		setGone()
	}
}

// ---------- View 点击扩展 ----------
/**
 * 通过 ClickListener 设置点击监听
 */
fun View.setOnDoubleClickListener(listener :(View)->  Unit)  {
	// The listener runs from ClickListener's onSingleClick.
	setOnClickListener(object :  ClickListener(){
		override fun onSingleClick(view: View) {
			listener.invoke(view)
		}
	})
}

// ---------- 其它扩展 ----------
/**
 * 设置 EditText 不可编辑
 */
fun EditText.setNotCanEdit() {
	// Turning off both enabled and clickable blocks typing and taps.
	isEnabled = false
	isClickable = false
}

/**
 * 获取 EditText 输入框的内容
 */
fun EditText.getStringText() = text.toString()

fun  EditText.setText(t :String)  {
	setText(t)
}

/**
 * 将 View 转成 Bitmap
 */
fun View.captureBitmap(): Bitmap {
	//打开图像缓存
	isDrawingCacheEnabled = true
	//测量View大小
	measure(
		View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
		View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
	)
	// The bitmap is copied from the drawing cache, so it stays valid after the cache is destroyed
	// below.
	val bitmap = Bitmap.createBitmap(drawingCache)
	//保存完成后记得释放资源
	destroyDrawingCache()
	return bitmap
}

/**
 * 修改 View 的 margin
 */
fun View.setMargin(left: Int, top: Int, right: Int, bottom: Int) {
	// The cast throws unless the parent gives this view MarginLayoutParams.
	val mlp = layoutParams as ViewGroup.MarginLayoutParams
	mlp.setMargins(left, top, right, bottom)
	// The new margins take effect only after a layout pass, which this requests.
	requestLayout()
}

/**
 * 判断当前 SmartRefreshLayout 是否在刷新或加载中
 */
    fun SmartRefreshLayout.isLoading(): Boolean =
    state.isOpening

//扩展函数，简化使用
 fun Banner.setBannerList(bean: HomeBannerTKBean?) {
	// A null bean leaves the banner unchanged.
	bean?:return
	if ((context as Activity).isDestroyed){
		return
	}
	// 1.绑定数据
	if ( tag !=null  ){
		// Already set-up banners only swap in the new image list, keeping the click listener and
		// timing set by setupBanner.
		bean.banner_list.map { it.pic }.let { list->
			update(list)
		}
	}else{
		setupBanner(bean) {}
	}
}
//style 为 xml 内的 @style/xxx 节点
fun TextView.setTextStyle(style: Int) {
	// Above Android M the context-free overload is used; M and lower use the older overload that
	// takes a Context.
	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
		setTextAppearance(style)
	} else {
		setTextAppearance(context, style)
	}
}
