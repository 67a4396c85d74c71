/*
 * Shows the about screen: initParams sets the title, initExtra colors the status bar, and initData
 * gives each view its action. Taps on the image unlock debug logging. Double-clicks dial a number,
 * copy the account name and open its app, open the agreement page, or copy the site address. The
 * only state is the tap counter, which belongs to this activity instance.
 */
package com.sollalix.online.ui.act.my

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.ClipboardUtils
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import d.e.app.annotation.ScreenLayout
import app.device.PhoneUtils
import app.device.ResourceUtils
import lib.log.core.Logger

@ScreenLayout(R.layout.act_about_me)
class AboutMeActivity : DownloadBaseActivity() {

    /**
     * Image taps counted since this activity was created; it is never reset, so the logging switch
     * fires on the tenth tap and not on each tenth tap after it.
     */
    var count = 0

    override fun initExtra() {
        ResourceUtils.setStatusBar(activity, 3, R.color.white)
    }

    override fun initView() {

    }

    override fun initData() {
        findViewById<ImageView>(ViewIds.Act_AboutMe_Image).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                count++
                if (count == 10) {
                    //开启日志
                    Logger.setDebugEnabled(true)
                    // Nothing in this activity turns logging back off once it is enabled here.
                    Toast.makeText(activity, "成功", Toast.LENGTH_SHORT).show()
                }
            }
        })
        findViewById<TextView>(ViewIds.Act_AboutMe_Phone).setOnDoubleClickListener {
            //拨号
            PhoneUtils.dial(activity, "4000000000")
        }
        findViewById<TextView>(ViewIds.Act_AboutMe_WeChat).setOnDoubleClickListener {
            //打开应用
            ClipboardUtils.copyToClipboard(activity, text = "demo_account")
            // The account text is copied before the install check, so both branches can tell the
            // user it is already on the clipboard.
            if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                // Opens the app at its launcher activity through an explicit component, and
                // FLAG_ACTIVITY_NEW_TASK starts it in its own task.
                val intent = Intent(Intent.ACTION_MAIN)
                val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.component = cmp
                startActivity(intent)
                RxToast.success("公众号已复制～")
            } else {
                RxToast.error(ResourceUtils.getString(R.string.NO_InstallWeChat_error) + "\n公众号已复制")
            }
        }
        // Opens the agreement address in the in-app HTML page, titled from the privacy agreement
        // string resource.
        findViewById<TextView>(ViewIds.Act_AboutMe_Primary).setOnDoubleClickListener {
            //准备跳转到详情
            PageNavigator.startHtmlPage(
                activity, title = ResourceUtils.getString(R.string.privacy_agreement),
                url = "https://www.eduapp.example/liability/declare.html"
            )
        }
        // Only copies the address to the clipboard and does not open a browser.
        findViewById<TextView>(ViewIds.Act_AboutMe_Web).setOnDoubleClickListener {
            ClipboardUtils.copyToClipboard(activity, text = "https://www.eduapp.example/home")
            RxToast.success("网址已复制～")
        }
    }

    override fun initParams(bundle: Bundle?) {
        AppHelper.setTitleWithBackDefault(activity, ResourceUtils.getString(R.string.About_Me))
    }
}
