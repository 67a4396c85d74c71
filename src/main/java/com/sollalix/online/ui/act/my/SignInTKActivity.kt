/*
 * Shows a course check-in screen built from a JSON payload in the launching intent, with a ticking
 * clock and a list of time slots. A slot's update action gets a location and posts a signed punch
 * request. On success, the current time is stamped onto whichever slot's window contains now.
 * Clicking a slot posts the location with the stored md5 value and may replace the whole list. The
 * clock runnable reposts itself on the shared AppManager handler until onDestroy removes it.
 */
package com.sollalix.online.ui.act.my

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.SignInTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter2.SignInTimeLineAdapter
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.ui.buildUserMap
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.utils.ui.setVerticalManager
import d.e.app.AppManager
import d.e.app.annotation.ScreenLayout
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.AppPrefs
import app.device.DeviceUtils
import app.device.LocationManager
import app.device.ResourceUtils
import app.device.UiHelper
import app.device.image.ImageLoader2
import ui.adapter.BaseListAdapter

@ScreenLayout(R.layout.act_sign_in)
@SuppressLint("SetTextI18n")
class SignInTKActivity : DownloadBaseActivity() {

    private var timeView: TextView? = null
    private var signInBean: SignInTKBean? = null
    private var md5: String? = null
    /**
     * Built on first access, using whatever signInBean holds at that moment; initView also assigns
     * the bean to the adapter so it ends up with the parsed bean.
     */
    private val adapter: SignInTimeLineAdapter by lazy {
        SignInTimeLineAdapter(mActivity, ArrayList(), signInBean)
    }

    // 时间刷新 Runnable
    private val timeRunnable = object : Runnable {
        // Reposts itself every 1000 ms, so it runs until removeCallbacks in onDestroy; when
        // timeView is null only the repost happens.
        override fun run() {
            if (timeView != null) {
                timeView!!.text = DeviceUtils.formatDate(System.currentTimeMillis(), "HH:mm:ss", false)
            }
            AppManager.handler.postDelayed(this, 1000)
        }
    }

    override fun initView() {
        // The intent must carry the "bean_name" bundle; the !! throws otherwise, and the cast
        // throws if parsing yields another type.
        val b = intent.getBundleExtra("bean_name")!!
        signInBean = DeviceUtils.fromJson2(b.getString("signdata"), SignInTKBean::class.java) as SignInTKBean
        val b1 = intent.getBundleExtra("bean_name")!!
        md5 = b1.getString("md5")

        Glide.with(mActivity).load(signInBean?.signbg).into(findViewById<ImageView>(ViewIds.Activity_SignIn_Bg)!!)
        findViewById<TextView>(ViewIds.Activity_SignIn_Name).text = "【学习顾问：${signInBean!!.xy_info.ls}】"
        findViewById<TextView>(ViewIds.Activity_SignIn_Study_CompanyName).text = signInBean!!.xy_info.company
        findViewById<TextView>(ViewIds.Activity_SignIn_Class_Title).text = signInBean!!.kc_info.name

        // The bean is set before items are added, and kc_info.sj1 must be non-null or the !! on
        // the next line throws.
        adapter.signInBean = signInBean!!
        adapter.addAll(signInBean?.kc_info?.sj1!!)
    }

    override fun initData() {
        findViewById<ImageView>(ViewIds.Activity_SignIn_Back).setOnDoubleClickListener {
            finish()
        }

        // onItemUpdate punches the slot identified by its xh, while onItemClick reloads the whole
        // list and shows a toast on success.
        adapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<SignInTKBean.KcInfoBean.Sj1Bean> {
            override fun onItemUpdate(bean: SignInTKBean.KcInfoBean.Sj1Bean, position: Int) {
                sign(position, bean.xh)
            }

            override fun onItemClick(bean: SignInTKBean.KcInfoBean.Sj1Bean, position: Int) {
                fetchPosition(true)
            }
        })
    }

    override fun initParams(arguments: Bundle?) {
        findViewById<RecyclerView>(ViewIds.Activity_SignIn_Recy).setVerticalManager()
        findViewById<RecyclerView>(ViewIds.Activity_SignIn_Recy).adapter = adapter
        ImageLoader2.load(mActivity, AppPrefs.getString3("user_photo"), findViewById<ImageView>(ViewIds.Activity_SignIn_UserPhoto))
        findViewById<TextView>(ViewIds.Activity_SignIn_UserName).text = AppPrefs.getString3("user_nickname")

        // Starts the clock; every post here must be matched by the removeCallbacks in onDestroy or
        // the runnable keeps rescheduling.
        AppManager.handler.post(timeRunnable)

        // This only warns; actual blocking of a punch happens in sign.
        if (!AppPrefs.getBoolean2("iscangetaddress", false)) {
            RxToast.error("没有定位权限，移动网络状态下无法打卡。")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppManager.handler.removeCallbacks(timeRunnable)
    }

    override fun onResume() {
        super.onResume()
        DeviceUtils.updatePermissionFlags(this)
    }

    fun sign(position: Int, xh: String) {

        // Blocks only when the location flag is false and the network type is 0; any other
        // combination proceeds to locate.
        if (!AppPrefs.getBoolean2("iscangetaddress", false) && DeviceUtils.getNetworkType(mActivity) == 0) {
            RxToast.error("没有定位权限，移动网络状态下无法打卡。")
            return
        }
        // The callback captures xh and position so the response can update the right slot context.
        LocationManager.getInstance().startLocation(LocationSignCallback(xh, position))
                .start()

    }

    private inner class LocationSignCallback(
            private val xh: String, private val position: Int
    ) : LocationManager.LocationCallback {

        override fun onLocation(lng: Double, lat: Double) {
            val params = buildUserMap()
            params["user_phone"] = AppPrefs.getString("user_phone", "")
            params["courseid"] = signInBean!!.hd_id
            // Latitude comes first, e.g. lat 31.2 and lng 121.4 give "31.2,121.4".
            params["position"] = lat.toString() + "," + lng
            params["xh"] = xh

            // md5Sign runs on the finished map, so any new parameter must be added before this
            // call to be covered by the signature.
            HttpManager.getInstance()
                    .postWithSign(
                            mActivity,
                            ApiUrls.SIGN_IN_PUNCH,
                            params,
                            UiHelper.md5Sign(params),
                            ResponseCallback()
                    )
        }

        private inner class ResponseCallback : HttpCallback() {
            override fun onData(body: String) {
                // Event code 100 means success: the server message is shown and a slot is stamped;
                // any other code shows the generic network error.
                if (DeviceUtils.parseEventCode(body) == 100) {
                    val msg = DeviceUtils.getJsonMsg(body)
                    RxToast.success(msg)
                    updateSignTime(position)
                } else {
                    RxToast.error(ResourceUtils.getString2(R.string.Net_error))
                }
            }
        }
    }

    fun fetchPosition(showToast: Boolean) {
        LocationManager.getInstance().startLocation(object : LocationManager.LocationCallback {
            override fun onLocation(lng: Double, lat: Double) {
                val params = buildUserMap()
                // md5 comes from the intent in initView; the !! throws if the bundle lacked "md5".
                params["qrcodeuid"] = md5!!
                params["position"] = "$lat,$lng"

                HttpManager.getInstance().postWithSign(mActivity, ApiUrls.SIGN_IN_INFO, params, UiHelper.md5Sign(params), object : HttpCallback() {
                            override fun onData(body: String) {
                                if (DeviceUtils.parseEventCode(body) == 100) {
                                    val msg = DeviceUtils.getJsonMsg(body)
                                    // Only this exact message replaces the data; any other message
                                    // with code 100 is ignored without feedback.
                                    if (msg == "面授签到") {
                                        signInBean = DeviceUtils.fromJson2(body, SignInTKBean::class.java) as SignInTKBean
                                        adapter.signInBean = signInBean!!
                                        // The list is swapped wholesale, then the full redraw
                                        // picks up the new bean as well.
                                        adapter.replaceAll(signInBean!!.kc_info.sj1)
                                        adapter.notifyDataSetChanged()
                                        if (showToast) {
                                            RxToast.success("定位成功")
                                        }
                                    }
                                } else {
                                    RxToast.error(ResourceUtils.getString2(R.string.Net_error))
                                }
                            }
                        })
            }
        }).start()
    }

    fun updateSignTime(position: Int) {
        // Scans slots in order and stamps the first whose window strictly contains now. For
        // example, with a 09:00–10:00 slot, a time of 09:30 matches, but exactly 10:00 does not.
        // If no slot matches, nothing changes.
        for (i in 0 until signInBean!!.kc_info.sj1.size) {
            val sj1Bean = signInBean!!.kc_info.sj1[i]
            val startTime = DeviceUtils.parseDateTime(sj1Bean.start_time)
            val endTime = DeviceUtils.parseDateTime(sj1Bean.end_time)
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis > startTime && currentTimeMillis < endTime) {
                sj1Bean.sign_time = DeviceUtils.formatDate(System.currentTimeMillis(), "HH:mm:ss", false)
                // Writes back the same object it edited, so the list keeps its size and order.
                signInBean!!.kc_info.sj1[i] = sj1Bean
                // 刷新 Adapter
                adapter.notifyItemChanged(i)
                break
            }
        }
    }
}
