package com.sollalix.online.base

import androidx.fragment.app.Fragment
import d.e.app.annotation.ScreenLayout as ContentView
import app.lazyfragment.BaseFragment

abstract class BaseContentViewFragment : BaseFragment() {

    private var mIsLoaded = false

    var isLoaded: Boolean
        get() = mIsLoaded
        set(loaded) {
            mIsLoaded = loaded
        }

    override fun getLayoutId(): Int {
        var clazz: Class<*> = javaClass
        while (clazz != Fragment::class.java) {
            clazz.getAnnotation(ContentView::class.java)?.let {
                return it.value
            }
            clazz = clazz.superclass
        }
        return 0
    }

    protected fun getIntArgument(key: String):Int{
        // Missing arguments give 0, the same as Bundle.getInt for an absent key.
        var args = arguments?:return 0
        return args.getInt(key)
    }
}
