/*
 * Serves a fixed list of fragments to a ViewPager, with optional titles looked up by page
 * position.
 */
package com.sollalix.online.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FragmentListAdapter(
    fm: FragmentManager,
    private val fragments: List<Fragment>,
    private val titles: List<String> = ArrayList(),
    behavior: Int = 0
) : FragmentPagerAdapter(fm,behavior) {

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }


    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // With no titles the base adapter's default is used; otherwise titles must be at least as
        // long as fragments, or a higher position throws.
        return if (titles.isEmpty()) {
            super.getPageTitle(position)
        } else titles[position]
    }

}
