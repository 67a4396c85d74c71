package com.sollalix.online.ui.act.my

import android.os.Bundle
import com.sollalix.online.R
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.AppHelper
import d.e.app.annotation.ScreenLayout
import app.device.ResourceUtils

//我的-个人信息界面
@ScreenLayout(R.layout.activity_personal_information)
class PersonalInformationActivity : DownloadBaseActivity() {
    override fun initView() {
        TODO("Not yet implemented")
    }

    override fun initData() {
        TODO("Not yet implemented")
    }

    /**
     * The title comes only from the Personal_information string, with AppHelper's default back
     * handling.
     */
    override fun initParams(bundle: Bundle?) {
        AppHelper.setTitleWithBackDefault(activity,
                ResourceUtils.getString2(R.string.Personal_information))
    }

     /**
      * Colours the status bar white. The 3 is passed to setStatusBar as given.
      */
     override fun initExtra() {
         //沉浸式看状态栏的
         ResourceUtils.setStatusBar(activity, 3, R.color.white)
    }


}
