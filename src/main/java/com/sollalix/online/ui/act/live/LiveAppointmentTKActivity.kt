/*
 * Shows the booking page for one live session. It loads the session's details from the server,
 * fills the course, teacher and publicity views, and lets a logged-in user book the session.
 * initParams reads the session id and state from the "bean_name" bundle and creates the booking
 * dialog. loadLiveDetail posts a signed request and passes a successful reply to showLiveDetail. A
 * successful booking shows the booking dialog, disables the button and returns a result with code
 * 999. From there, the dialog's share action opens a live-type share dialog for the same id.
 */
package com.sollalix.online.ui.act.live

import android.content.Intent
import android.os.Bundle
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.LiveDetailsTKBean
import com.sollalix.online.R
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.api.AppApi
import com.sollalix.online.utils.dialog.ShareDialog
import com.sollalix.online.utils.dialog.ShareTKDialog
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import kotlinx.android.synthetic.main.act_live_appointment.*
import d.e.app.annotation.ScreenLayout
import app.device.AppPrefs
import app.device.DeviceUtils
import app.device.ResourceUtils
import app.device.UiHelper
import app.device.image.ImageLoader2 as ImageLoader
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import lib.log.core.Logger

/**
 * 描述: 直播预约页
 */

@ScreenLayout(R.layout.act_live_appointment)
class LiveAppointmentTKActivity: DownloadBaseActivity() {

    /**
     * The dialog is built on first use with the live share type. Its dataId is set just before
     * each show, so it always shares the current liveID.
     */
    private val dialog by lazy {
        val d = ShareDialog(mActivity)
        d.shareType = ShareDialog.liveType
        d
    }

    /**
     * Both values are assigned in initParams, and reading either one before that throws.
     */
    lateinit var liveID: String
    lateinit var state: String

    private fun loadLiveDetail() {
        var map = AppUtils.buildUserMap()
        map.put("id",liveID)
        map.put("user_id",AppPrefs.getString("user_ID"))
        // The signature is computed from the finished map, so every parameter has to be put into
        // the map before md5Sign is called.
        val sign = UiHelper.md5Sign(map)
        HttpManager.getInstance().postWithSign(mActivity,
            ApiUrls.LIVE_APPOINTMENT, map,sign,object:HttpCallback() {
                override fun onData(data: String) {
                    Logger.log("yxs", "直播立即预约返回："+data);
                    // Only event code 100 is parsed into detail data. Any other code shows the
                    // server message as an error toast and leaves the views as they were.
                    if (DeviceUtils.parseEventCode(data) == 100) {
                        val bean = DeviceUtils.fromJson(data, LiveDetailsTKBean::class.java) as LiveDetailsTKBean
                        showLiveDetail(bean.data);
                    } else {
                        RxToast.error(DeviceUtils.getJsonMsg(data));
                    }
                }
            })
    }

    private fun showLiveDetail(bean: LiveDetailsTKBean.DataBean) {
        ImageLoader.loadImage(mActivity,bean.zb_kcimg,Act_Live_Course_Img)

        ImageLoader.loadCircleImage(mActivity,bean.ls_pic,Act_Live_Teacher_Img)
        Act_Live_Teacher_Name.setText(bean.zb_ls)
        Act_Live_Teacher_Msg.setText(bean.ls_jj)

        ImageLoader.loadImage(mActivity,bean.zb_xcimg,Act_Live_Publicity_Img)
        // Only the string "1" in is_yy greys out and disables the button. Any other value,
        // including null, leaves the button enabled with the booking label.
        if(bean.is_yy == "1"){
            Act_Live_toAppointment.setBackgroundColor(ResourceUtils.getColor(R.color.black_999999))
            Act_Live_toAppointment.setText(ResourceUtils.getString(R.string.alreadyToOrder))
            Act_Live_toAppointment.isEnabled = false
        }else{
            Act_Live_toAppointment.setBackgroundColor(ResourceUtils.getColor(R.color.yellow_f64c0f))
            Act_Live_toAppointment.setText(ResourceUtils.getString(R.string.toOrder))
        }
    }

    override fun initView() {
        loadLiveDetail()
    }

    override fun initData() {
        Act_Live_Back.setOnDoubleClickListener {
            mActivity.finish()
        }
        Act_Live_toAppointment.setOnDoubleClickListener {
            // A user who is not logged in gets no booking request.
            if (!PageNavigator.ensureLoggedIn(mActivity)) {
                return@setOnDoubleClickListener
            }
            //预约
            AppApi.instance.setReserve(1,liveID,
                state
            ) { data ->
                if("1" == data){
                    // This branch runs only when the reply is exactly "1". Any other reply leaves
                    // the page unchanged.
                    shareDialog.show()
                    shareDialog.setMessageText("学习·遇见更美好的自己\n中建在线，专注教育十三年")
                    shareDialog.setTitleText(ResourceUtils.getString(R.string.orderSuccess))
                    shareDialog!!.setImage(R.mipmap.bg_make_an_appointment)
                    shareDialog!!.setButtonBackground()
                    Act_Live_toAppointment.setBackgroundColor(ResourceUtils.getColor(R.color.black_999999))
                    Act_Live_toAppointment.setText(ResourceUtils.getString(R.string.alreadyToOrder))
                    Act_Live_toAppointment.isEnabled = false

                    val resultIntent = Intent()
                    resultIntent.putExtra("state",data)
                    // The caller receives code 999 with the extra "state" set to "1", delivered
                    // once this activity finishes.
                    setResult(999,resultIntent)
                }
            }
        }
        // Tapping share in the booking dialog opens the separate live share dialog for this
        // session.
        shareDialog.setClickShareListener(
            object : ShareTKDialog.OnShareClickListener {
                override fun onShare() {
                    dialog.dataId = liveID
                    dialog.show()
                }
            })
    }

    /**
     * This field is assigned in initParams and used in initData, so initParams must have run
     * before initData.
     */
    lateinit var shareDialog: ShareTKDialog
    override fun initParams(bundle: Bundle?) {
        shareDialog = ShareTKDialog(mActivity)

        var bundleExtra = intent.getBundleExtra("bean_name")
        // A missing "bean_name" bundle, or a missing id or state key, throws at these !!
        // operators.
        liveID = bundleExtra!!.getString("id")!!
        var bundleExtra2 = intent.getBundleExtra("bean_name")
        state = bundleExtra2!!.getString("state")!!
        AppApi.instance.fetchHomeBanner { }
    }
}
