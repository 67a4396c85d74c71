/*
 * Shows the user's avatar, nickname and formatted phone from stored preferences, and lets the
 * avatar be replaced by picking an image. The picked content is copied into the app's cache
 * directory, and its path is handed back to the caller as the activity result, after which the
 * screen closes.
 */
package com.sollalix.online.ui.act.my

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import app.device.AppPrefs
import app.device.RegexUtils
import app.device.image.ImageLoader2
import com.sollalix.online.R
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import d.e.app.annotation.ScreenLayout
import app.device.ResourceUtils
import java.io.File

//我的-个人信息界面
@ScreenLayout(R.layout.activity_personal_information)
class PersonalInformationActivity : DownloadBaseActivity() {
    /** 头像、昵称与打码的手机号，取自登录时保存的偏好 */
    override fun initView() {
        ImageLoader2.loadImage(activity, AppPrefs.getString3("user_photo"), R.mipmap.the_default_avatar, findViewById(R.id.Act_Personal_Photo))
        findViewById<TextView>(R.id.Act_Personal_Nickname).text = AppPrefs.getString3("user_nickname")
        findViewById<TextView>(R.id.Act_Personal_Phone).text = RegexUtils.formatPhone(AppPrefs.getString3("user_phone"))
    }

    /** 点头像从相册选图（请求码 5） */
    override fun initData() {
        findViewById<ImageView>(R.id.Act_Personal_Photo).setOnDoubleClickListener {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 5)
        }
    }

    /** 选中的图片存为文件，路径以 "result" 交回我的页（MyFragment 的请求 5）上传 */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Anything other than request 5 with RESULT_OK and a content uri leaves the screen open
        // with no result set.
        if (requestCode != 5 || resultCode != RESULT_OK || uri == null) return
        // The file name is fixed, so each pick overwrites the previous copy.
        val file = File(cacheDir, "avatar_pick")
        // use closes both streams even if the copy throws.
        contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        // The path goes back as a one-element string list under "result".
        setResult(RESULT_OK, Intent().putStringArrayListExtra("result", arrayListOf(file.path)))
        finish()
    }

    override fun initParams(bundle: Bundle?) {
        AppHelper.setTitleWithBackDefault(activity,
                ResourceUtils.getString2(R.string.Personal_information))
    }

     override fun initExtra() {
         //沉浸式看状态栏的
         ResourceUtils.setStatusBar(activity, 3, R.color.white)
    }


}
