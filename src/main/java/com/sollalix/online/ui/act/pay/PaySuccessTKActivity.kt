/*
 * Sets the screen title from the PaymentSuccess string and wires one view to open the play screen.
 * The class id comes from the "bean_name" bundle of the launching Intent and is forwarded as
 * "classID".
 */
package com.sollalix.online.ui.act.pay

import android.os.Bundle
import android.widget.TextView
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.setOnDoubleClickListener as click
import d.e.app.annotation.ScreenLayout
import app.device.ResourceUtils as UIUtils

@ScreenLayout(R.layout.act_pay_success)
class PaySuccessTKActivity : DownloadBaseActivity() {
    override fun initView() {}
    override fun initData() {
        // The !! throws if the launching Intent carries no "bean_name" bundle; a missing
        // "class_id" key leaves str null.
        val str = intent.getBundleExtra("bean_name")!!
            .getString("class_id")
        findViewById<TextView>(ViewIds.Act_PaySuccess_GoStudy).click {
            // Passes request code 9 and finish = true together with the class id.
            PageNavigator.startPlayWithTransition(mActivity, requestCode = 9, bundle = Bundle().apply {
                putString("name", "data")
                putString("classID", str)
            }, finish = true)
        }
    }

    override fun initParams(bundle: Bundle?) {
        AppHelper.setTitleWithBackDefault(mActivity, UIUtils.getString(R.string.PaymentSuccess))
    }
}
