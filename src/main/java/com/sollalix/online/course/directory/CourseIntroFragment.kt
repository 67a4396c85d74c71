/*
 * Shows a course introduction as a vertical list, where showIntro adds one row with the
 * introduction icon and one with the package icon. Load-more is turned off on the refresh layout.
 * Looked-up views are cached per id until the view is destroyed.
 */
package com.sollalix.online.course.directory

import android.os.Bundle
import android.view.View
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.classintro.ClassIntroAdapter
import com.sollalix.online.base.BaseContentViewFragment
import com.sollalix.online.utils.ui.setVerticalManager
import d.e.app.annotation.ScreenLayout
import d.e.app.model.IdName
import java.util.ArrayList
import java.util.HashMap

/**
 * 课程简介
 */
@ScreenLayout(R.layout.refresh_recyclerview)
class CourseIntroFragment : BaseContentViewFragment() {
    private var viewCache: HashMap<Int, View?>? = null

    fun getCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // getOrPut only reuses non-null entries, so an id that is not found is stored as null and
        // searched again on the next call.
        return viewCache!!.getOrPut(resId) { view?.findViewById(resId) }
    }

    private val introAdapter by lazy {
        ClassIntroAdapter(mActivity, ArrayList<IdName>())
    }

    override fun initView() {
    }

    override fun initData() {
    }

    /**
     * Load-more is disabled because the list only ever holds the rows added by showIntro.
     */
    override fun initWidgets(view: View, savedInstanceState: Bundle?) {
        val introRecycler = getCachedView(ViewIds.RecyclerView) as androidx.recyclerview.widget.RecyclerView
        setVerticalManager(introRecycler)
        (getCachedView(ViewIds.RecyclerView) as androidx.recyclerview.widget.RecyclerView).setAdapter(introAdapter)
        (getCachedView(ViewIds.Refresh) as com.scwang.smartrefresh.layout.SmartRefreshLayout).setEnableLoadMore(false)
    }

    override fun clearCachedViews() {
        viewCache?.clear()
    }

    /**
     * Appends rather than replaces, so each call adds two more rows; it also marks the fragment as
     * loaded.
     */
    fun showIntro(text1: String, text2: String) {
        introAdapter.addItem(IdName(R.mipmap.course_introduction, text1))
        introAdapter.addItem(IdName(R.mipmap.package1, text2))
        isLoaded = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 清理缓存
        clearCachedViews()
    }
}
