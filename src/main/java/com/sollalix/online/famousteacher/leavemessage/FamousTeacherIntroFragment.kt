/*
 * Shows the ls_jj text from the host SubjectFamousTeacherDetailsTKActivity's bean in the
 * fragment's TextView once the lazy fragment loads.
 */
package com.sollalix.online.famousteacher.leavemessage

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.sollalix.online.R
import com.sollalix.online.ui.act.home.SubjectFamousTeacherDetailsTKActivity
import d.e.app.annotation.ScreenLayout
import app.lazyfragment.LazyFragment

@ScreenLayout(R.layout.textview)
class FamousTeacherIntroFragment : LazyFragment() {

    override fun initData() {
    }

    override fun clearCache() {
    }

    /**
     * Both casts assume that R.layout.textview has a TextView as its root and that the host is
     * that activity; otherwise they throw.
     */
    override fun loadData(view: View?, bundle: Bundle?) {
        (view as TextView).text =
            (mActivity as SubjectFamousTeacherDetailsTKActivity).bean.ls_jj
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
