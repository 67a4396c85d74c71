/*
 * Shows the empty view, with the no-message text and image, in place of the refresh layout; it
 * fetches nothing and initData has nothing to do.
 */
package com.sollalix.online.coursepay.list

import android.os.Bundle
import android.view.View
import com.sollalix.online.R
import d.e.app.annotation.ScreenLayout
import app.lazyfragment.LazyFragment
import app.device.ResourceUtils as UIUtils
import app.device.UiHelper

@ScreenLayout(R.layout.refresh_recyclerview)
class EmptyMessageFragment : LazyFragment() {

    override fun loadData(view: View?, savedInstanceState: Bundle?) {
        UiHelper.showEmptyView(
            mActivity, rootView, intArrayOf(R.id.Refresh),
            UIUtils.getString(R.string.NoMessage), R.mipmap.no_message
        )
    }

    override fun initData() {
    }
}
