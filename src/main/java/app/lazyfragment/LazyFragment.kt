/*
 * Defers a fragment's data loading until it is both visible to the user and has a view, then loads
 * only once. View creation and visibility changes both run the same guarded check, so whichever
 * comes last triggers loadData and then initData. The layout id comes from a class annotation.
 */
package app.lazyfragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import d.e.app.annotation.ScreenLayout as ContentView

abstract class LazyFragment : BaseFragment() {
    @JvmField protected var prepared = false
    /**
     * Set after the first load and never reset, so a recreated view does not load again.
     */
    private var dataLoaded = false
    /**
     * True from initWidgets until onDestroyView, so no load starts while there is no view.
     */
    private var viewCreated = false
    private var cache: HashMap<*, *>? = null

    override fun initView() {}
    override fun initWidgets(view: View, savedInstanceState: Bundle?) {
        viewCreated = true
        // Covers a fragment that became visible before its view was created.
        loadIfVisible(this.view, null)
    }

    abstract fun loadData(view: View?, savedInstanceState: Bundle?)
    override fun getLayoutId(): Int {
        // Walks up from the concrete subclass, so the nearest annotated class supplies the layout.
        var tempClass: Class<*> = javaClass
        while (tempClass != Fragment::class.java) {
            val contentView = tempClass.getAnnotation(
                ContentView::class.java
            ) ?: throw TypeCastException("null cannot be cast to non-null type d.e.app.annotation.ScreenLayout")
            if (contentView != null) {
                return contentView.value
            }
            tempClass = tempClass.superclass ?: throw TypeCastException(
                "null cannot be cast to non-null type java.lang.Class<*>")
        }
        return 0
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint may arrive before the view exists; the check then does nothing and initWidgets
        // retries later.
        loadIfVisible(view, null)
    }

    // Loads data once, when the fragment is visible and its view exists.
    private fun loadIfVisible(view: View?, savedInstanceState: Bundle?) {
        if (userVisibleHint && !dataLoaded && viewCreated && this.view != null && view != null) {
            loadData(view, savedInstanceState)
            initData()
            dataLoaded = true
        }
    }

    /**
     * Be careful with the method [Fragment.onDestroyView], clean cache when it calls.
     */
    override fun onDestroyView() {
        // Cleared so a later visibility change does nothing until a new view is created.
        viewCreated = false
        super.onDestroyView()
        clearCache()
    }

    open fun clearCache() {
        if (cache != null) {
            cache!!.clear()
        }
    }

    protected fun getIntArgument(arg: String): Int {
        // Bundle.getInt also gives 0 for a missing key, so 0 covers both "no arguments" and "no
        // such key".
        return if (arguments != null) {
            arguments!!.getInt(arg)
        } else 0
    }

    fun isPrepared(): Boolean {
        return prepared
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        isViewCreated = true
        initWidgets(view, savedInstanceState)
    }

    fun setPrepared(prepared: Boolean) {
        this.prepared = prepared
    }
}
