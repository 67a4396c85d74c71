/*
 * Serves a replaceable fragment list to a ViewPager through the state-saving pager adapter;
 * replaceFragments swaps the contents and getItemPosition makes the pager rebuild its pages.
 */
package com.sollalix.online.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class MutableFragmentAdapter(
    fm: FragmentManager,
    private var fragments: MutableList<Fragment>,
    private val titles: List<String> = ArrayList(),
    behavior: Int = 0
) : FragmentStatePagerAdapter(
    fm, behavior
) {

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    fun replaceFragments(fragments: List<Fragment>) {
        // Copied first so that passing this adapter's own list is not emptied by clear before
        // addAll.
        val newFragments = fragments.toList()
        this.fragments.clear()
        this.fragments.addAll(newFragments)
        notifyDataSetChanged()
    }


    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItemPosition(`object`: Any): Int {
        // Reporting every fragment as gone makes notifyDataSetChanged recreate all pages instead
        // of keeping stale ones.
        return POSITION_NONE
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return if (titles.isEmpty()) {
            super.getPageTitle(position)
        } else titles[position]
    }
}
