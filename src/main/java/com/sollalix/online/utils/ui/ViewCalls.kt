/*
 * Lets Java code call view helpers that are written as Kotlin extension functions. @file:JvmName
 * makes the top-level functions static methods of a class named ViewCalls, and each one forwards
 * its first parameter as the receiver. The ViewExtensions object repeats a subset of them, some
 * under both a long name and a short name. No function here adds behaviour of its own: each only
 * delegates to the matching extension.
 */
@file:JvmName("ViewCalls")

package com.sollalix.online.utils.ui

import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import com.sollalix.online.Bean.HomeBannerTKBean

// ViewExtensions.kt 中扩展函数的普通函数写法：setGone(view) 与 view.setGone() 同义

fun setVisible(view: View) = view.setVisible()

fun setGone(view: View) = view.setGone()

fun setInvisible(view: View) = view.setInvisible()

fun setOnDoubleClickListener(view: View, click: (View) -> Unit) = view.setOnDoubleClickListener(click)

fun setVerticalManager(rv: RecyclerView) = rv.setVerticalManager()

fun setHorizontalManager(rv: RecyclerView) = rv.setHorizontalManager()

fun setGridManager(rv: RecyclerView, spanCount: Int) = rv.setGridManager(spanCount)

fun isLoading(refresh: SmartRefreshLayout): Boolean = refresh.isLoading()

fun getStringText(et: EditText): String = et.getStringText()

fun setTextStyle(tv: TextView, style: Int) = tv.setTextStyle(style)

fun captureBitmap(view: View): Bitmap = view.captureBitmap()

/**
 * bean is nullable and is passed through unchanged, so the extension decides what a null bean
 * means.
 */
fun setupBanner(banner: Banner, bean: HomeBannerTKBean?, click: (Int) -> Unit) = banner.setupBanner(bean, click)

fun setBannerList(banner: Banner, bean: HomeBannerTKBean?) = banner.setBannerList(bean)

/**
 * a becomes the receiver of the extension and b its argument.
 */
fun subtractDecimal(a: String, b: String) = a.subtractDecimal(b)

/**
 * 以对象方式调用（ViewExtensions.setGone(view) 等）；visible/gone/verticalManager 为 setVisible/setGone/setVerticalManager，
 * isVisible(refresh) 即 isLoading(refresh)
 */
object ViewExtensions {
	// Java reaches these members through ViewExtensions.INSTANCE, because none of them is marked
	// @JvmStatic. setInvisible, captureBitmap, setupBanner, setBannerList and subtractDecimal
	// exist only at top level.
	fun setOnDoubleClickListener(view: View, click: (View) -> Unit) = view.setOnDoubleClickListener(click)
	// view.setVisible() has an explicit receiver and no arguments, so it resolves to the
	// extension. It never resolves to these one-parameter members or to the top-level wrappers, so
	// the wrappers cannot call each other.
	fun setVisible(view: View) = view.setVisible()
	fun visible(view: View) = view.setVisible()
	fun setGone(view: View) = view.setGone()
	fun gone(view: View) = view.setGone()
	fun isLoading(refresh: SmartRefreshLayout): Boolean = refresh.isLoading()
	fun isVisible(refresh: SmartRefreshLayout): Boolean = refresh.isLoading()
	fun setVerticalManager(rv: RecyclerView) = rv.setVerticalManager()
	fun verticalManager(rv: RecyclerView) = rv.setVerticalManager()
	fun setHorizontalManager(rv: RecyclerView) = rv.setHorizontalManager()
	fun setGridManager(rv: RecyclerView, spanCount: Int) = rv.setGridManager(spanCount)
	fun getStringText(et: EditText): String = et.getStringText()
	fun setTextStyle(tv: TextView, style: Int) = tv.setTextStyle(style)
}
