/*
 * Shows a course's introduction in a single-item list. newInstance puts a ClassDetailsTKBean into
 * the arguments under "bean", and initView reads it back and hands it to a PlayIntroductionAdapter
 * that initWidgets attaches to a vertical RecyclerView. No network request is made, so the bean
 * passed in is the only data shown.
 */
package com.sollalix.online.fragment.play

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.sollalix.online.Bean.ClassDetailsTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.classdetail.PlayIntroductionAdapter
import com.sollalix.online.base.BaseContentViewFragment
import com.sollalix.online.utils.ui.ViewExtensions
import d.e.app.annotation.ScreenLayout

@ScreenLayout(R.layout.frag_play_introduction)
class PlayIntroductionFragment : BaseContentViewFragment() {

    /**
     * Nullable because it is created only in initWidgets; until then showClassDetails does nothing
     * through the safe call.
     */
    private var adapter: PlayIntroductionAdapter? = null

    private var classBean: ClassDetailsTKBean? = null

    companion object {
        /**
         * The bean travels as a Serializable under "bean", the same key initView reads, so the two
         * must stay in step.
         */
        fun newInstance(bean: ClassDetailsTKBean): PlayIntroductionFragment {
            val fragment = PlayIntroductionFragment()
            val bundle = Bundle()
            bundle.putSerializable("bean", bean)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * A null bean leaves the list empty and skips setLoaded; otherwise a one-element list replaces
     * whatever the adapter held.
     */
    private fun showClassDetails(bean: ClassDetailsTKBean?) {
        bean?.let { info ->
            setLoaded(true)
            adapter?.replaceAll(listOf(info))
        }
    }

    override fun initView() {
        arguments?.run {
            // Casting to the nullable type turns a missing key into null instead of an exception,
            // though an object of another type would still throw.
            classBean = getSerializable("bean") as ClassDetailsTKBean?
        }
        showClassDetails(classBean)
    }

    override fun initData() {
    }

    override fun initWidgets(view: View, bundle: Bundle?) {
        // Starts with an empty list; showClassDetails fills it later.
        adapter = PlayIntroductionAdapter(mActivity, mutableListOf())
        val recyclerView: RecyclerView = requireView().findViewById(ViewIds.Frag_Play_Introduction_Recy)
        ViewExtensions.setVerticalManager(recyclerView)
        val recyclerView1: RecyclerView = requireView().findViewById(ViewIds.Frag_Play_Introduction_Recy)
        recyclerView1.adapter = adapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
