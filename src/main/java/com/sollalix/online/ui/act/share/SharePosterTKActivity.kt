/*
 * Builds a personal share poster from several parts: the user's nickname and avatar from stored
 * preferences, a QR code made from the url of the ShareTKBean passed in the "bean_name" bundle,
 * and a background image whose address is fetched from the server. Saving captures the whole
 * poster layout as one bitmap, writes it as a JPEG into the download directory and then requests a
 * media scan. The QR step must succeed first, because savePoster refuses to write while
 * posterBitmap is still null.
 */
package com.sollalix.online.ui.act.share

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.vondear.rxtools.RxImageTool
import com.vondear.rxtools.view.RxQRCode
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.ShareTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.ui.buildUserMap
import com.sollalix.online.utils.ui.captureBitmap
import com.sollalix.online.utils.ui.scanMediaFile
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import d.e.app.annotation.ScreenLayout
import app.device.AppPrefs
import app.device.DeviceUtils
import app.device.ResourceUtils as UIUtils
import app.device.image.ImageLoader2
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import java.io.File

@ScreenLayout(R.layout.act_share_poster)
class SharePosterTKActivity : DownloadBaseActivity() {

    /**
     * Set once in initView from the launching bundle; its url feeds the QR code.
     */
    private var shareBean: ShareTKBean? = null
    /**
     * Holds the generated QR bitmap. savePoster uses it only as a check that the QR step ran,
     * while the saved image comes from the layout capture.
     */
    private var posterBitmap: Bitmap? = null


    private fun loadPosterImage() {
        if (shareBean != null) {
            posterBitmap = RxQRCode.creatQRCode(shareBean?.url)
            findViewById<ImageView>(ViewIds.Act_Poster_QrCode).setImageBitmap(posterBitmap)
        } else {
            RxToast.error(UIUtils.getString(R.string.UnKnown_error))
        }
    }

    private fun requestPosterImage() {
        // Sent with an empty signature. On event 100 the reply's "img" field is loaded into the
        // poster image view; otherwise the reply's message is shown as an error.
        HttpManager.getInstance().postWithSign(
            mActivity,
            ApiUrls.SHARE_POSTER_URL,
            buildUserMap(),
            "",
            object : HttpCallback() {
                override fun onData(data: String) {
                    if (DeviceUtils.parseEventCode(data) == 100) {
                        ImageLoader2.loadImage(
                            mActivity,
                            DeviceUtils.getJsonString(data, "img"),
                            findViewById<ImageView>(ViewIds.Act_Poster_Img)
                        )
                    } else {
                        RxToast.error(DeviceUtils.getJsonMsg(data))
                    }
                }
            }
        )
    }

    private fun savePoster() {
        // The flags come from stored preferences rather than a system permission query, and saving
        // goes ahead only when both are true.
        val SD_W = AppPrefs.getBoolean2("sd_write")
        val SD_R = AppPrefs.getBoolean2("sd_write")

        if (SD_W && SD_R) {
            val errorMsg: String
            // Captures the poster container as currently drawn, so the file holds only those
            // images that have loaded by then.
            val saveBitmap: Bitmap? = captureBitmap(findViewById<RelativeLayout>(ViewIds.Act_Poster_Rel))
            if (posterBitmap != null && saveBitmap != null) {
                // The current time in milliseconds names the file, so each save creates a new file
                // instead of overwriting an earlier one.
                val dirPath: String = AppHelper.getDownloadDir(mActivity) + "/" + System.currentTimeMillis() + ".jpg"
                val file = File(dirPath)
                if (RxImageTool.save(
                        saveBitmap, file, Bitmap.CompressFormat.JPEG
                    )
                ) {
                    RxToast.success("图片保存成功\n位置：$dirPath")
                    // After a successful write the file is scanned so gallery apps can list it,
                    // and the method returns before reaching the shared error toast.
                    scanMediaFile(file)
                    return
                }
                // errorMsg is assigned on exactly one failure path before the single error toast
                // below.
                errorMsg = "图片保存失败！"
            } else {
                errorMsg = UIUtils.getString(R.string.UnKnown_error)
            }
            RxToast.error(errorMsg)
        } else {
            RxToast.error("没有内存卡读取权限，请打开后再次保存～")
        }

    }

    override fun initView() {
        // The QR code is built from this bean right away, before the poster image request starts.
        this.shareBean = intent.getBundleExtra("bean_name")?.getSerializable("bean") as ShareTKBean

        loadPosterImage()
        requestPosterImage()


    }

    override fun initData() {


        findViewById<TextView>(ViewIds.Act_Poster_Save).setOnDoubleClickListener {
            savePoster()
        }

    }

    @SuppressLint("SetTextI18n")
    override fun initParams(bundle: Bundle?) {

        AppHelper.setTitleWithBackDefault(mActivity, "专属海报")

        // Nickname and avatar come from stored preferences, not from shareBean, and the avatar
        // uses the default avatar drawable as its placeholder.
        findViewById<TextView>(ViewIds.Act_Poster_Name).text =
            AppPrefs.getString3("user_nickname") + "邀您一起学习"

        ImageLoader2.loadImageWithPlaceholder(
            mActivity,
            AppPrefs.getString3("user_photo"),
            R.mipmap.the_default_avatar,
            findViewById<ImageView>(ViewIds.Act_Poster_Avatar)
        )

    }


}
