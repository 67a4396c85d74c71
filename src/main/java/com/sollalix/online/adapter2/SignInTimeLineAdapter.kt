/*
 * Draws a vertical timeline of class sessions, one row per Sj1Bean, reading the location status
 * and the session count from the shared signInBean. bindItem uses the clock to decide whether a
 * session is open, then picks sign-in or cannot-sign styling from the exact distance text. After
 * that, a recorded sign time can hide the sign-in controls again. Taps on the sign area end in a
 * confirm dialog, a toast or onItemUpdate, and the address link calls onItemClick.
 */
package com.sollalix.online.adapter2

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.SignInTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import app.device.DeviceUtils
import app.device.UiHelper
import ui.adapter.BaseListAdapter

/**
 * desc   : 签到时间轴适配器
 */
class SignInTimeLineAdapter(
    val activity: Activity, list: List<SignInTKBean.KcInfoBean.Sj1Bean>,
    var signInBean: SignInTKBean?
) : BaseListAdapter<SignInTKBean.KcInfoBean.Sj1Bean>(list){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_time_line, parent, false)
        return SimpleViewHolder(view)
    }

    override fun bindItem(view: View, bean: SignInTKBean.KcInfoBean.Sj1Bean, position: Int) {
        // view1 is hidden on the first row only; the VISIBLE branch matters because a reused row
        // keeps whatever visibility an earlier binding gave it.
        if (position == 0) {
            view.findViewById<View>(ViewIds.Item_TimeLine_view1).visibility = View.INVISIBLE
        } else {
            view.findViewById<View>(ViewIds.Item_TimeLine_view1).visibility = View.VISIBLE
        }

        val startTime = DeviceUtils.parseDateTime(bean.start_time)
        val endTime = DeviceUtils.parseDateTime(bean.end_time)
        val current = System.currentTimeMillis()

        // Inclusive window start <= now <= end: with start 1000 and end 2000, now 2000 counts as
        // open and now 2001 does not.
        if ((current > startTime && current < endTime) ||
            current == startTime || current == endTime) {

            view.findViewById<TextView>(ViewIds.Item_TimeLine_title)
            view.findViewById<RelativeLayout>(ViewIds.Item_TimeLine_Rel_Sign).visibility = View.VISIBLE
            view.findViewById<LinearLayout>(ViewIds.Item_TimeLine_lin).visibility = View.VISIBLE
            view.findViewById<ImageView>(ViewIds.Item_TimeLine_dot).setImageResource(R.drawable.round_blue)
            view.findViewById<TextView>(ViewIds.Item_TimeLine_TvStatus).text = signInBean?.position?.distance

            // Only the exact text 当前位置在签到范围内 gets the sign-in look; any other text, or a null
            // signInBean, takes the else branch. A missing part prints as "null", e.g. distance X
            // and range 50 give X[50米].
            when (signInBean?.position?.distance) {
                "当前位置在签到范围内" -> {
                    view.findViewById<ImageView>(ViewIds.Item_TimeLine_Bg).setImageResource(R.mipmap.bg_sign_in)
                    view.findViewById<ImageView>(ViewIds.Item_TimeLine_Icon).setImageResource(R.mipmap.pitch_on)
                    view.findViewById<TextView>(ViewIds.Item_TimeLine_signin).text = "上课签到"
                    view.findViewById<TextView>(ViewIds.Item_TimeLine_TvStatus).text =
                        signInBean?.position?.distance + "[" + signInBean?.position?.range + "米]"
                }
                else -> {
                    view.findViewById<ImageView>(ViewIds.Item_TimeLine_Bg).setImageResource(R.mipmap.bg_no_scope)
                    view.findViewById<ImageView>(ViewIds.Item_TimeLine_Icon).setImageResource(R.mipmap.daka_buneng)
                    view.findViewById<TextView>(ViewIds.Item_TimeLine_signin).text = "还不能签到"
                    view.findViewById<TextView>(ViewIds.Item_TimeLine_TvStatus).text =
                        signInBean?.position?.distance + "[" + signInBean?.position?.range + "米]"
                }
            }
        } else {
            // Outside the window only the sign area, the lin row and the dot change; the label and
            // status text keep what they had.
            view.findViewById<RelativeLayout>(ViewIds.Item_TimeLine_Rel_Sign).visibility = View.INVISIBLE
            view.findViewById<LinearLayout>(ViewIds.Item_TimeLine_lin).visibility = View.INVISIBLE
            view.findViewById<ImageView>(ViewIds.Item_TimeLine_dot).setImageResource(R.drawable.round_gray)
        }

        // Runs after the time check, so a recorded sign time (anything other than "0") hides the
        // controls even inside an open window.
        if (bean.sign_time != "0") {
            view.findViewById<RelativeLayout>(ViewIds.Item_TimeLine_Rel_Sign).visibility = View.INVISIBLE
            view.findViewById<LinearLayout>(ViewIds.Item_TimeLine_lin).visibility = View.INVISIBLE
            view.findViewById<TextView>(ViewIds.Item_TimeLine_SignInTime).text = "签到时间：" + bean.sign_time
        } else {
            view.findViewById<TextView>(ViewIds.Item_TimeLine_SignInTime).text = ""
        }

        view.findViewById<TextView>(ViewIds.Item_TimeLine_HaveClassTime).text =
            bean.course_time1 + " 签到时间：" + bean.course_time

        // The !! throws NullPointerException when signInBean, kc_info or sj1 is null. The last row
        // is judged by sj1's size, not this adapter's list, so a size of 3 hides view2 only at
        // position 2.
        if (position == signInBean?.kc_info?.sj1?.size!! - 1) {
            view.findViewById<View>(ViewIds.Item_TimeLine_view2).visibility = View.GONE
        } else {
            view.findViewById<View>(ViewIds.Item_TimeLine_view2).visibility = View.VISIBLE
        }

        view.findViewById<TextView>(ViewIds.Item_TimeLine_UpdateAddress).setOnDoubleClickListener {
            listener?.onItemClick(bean, position)
        }


        view.findViewById<RelativeLayout>(ViewIds.Item_TimeLine_Rel_Sign).setOnDoubleClickListener {
            // Out of range asks first; otherwise the label set above decides the action, so the
            // label text and this comparison must stay in step.
            val status = view.findViewById<TextView>(ViewIds.Item_TimeLine_signin).text.toString()
            // Only the exact out-of-range text opens the dialog; OK dismisses it and signs through
            // onItemUpdate, while Cancel only dismisses.
            if (signInBean?.position?.distance == "当前位置不在签到范围内") {
                UiHelper.showSureCancelDialog(activity, content = "当前不在签到范围内，是否签到？",
                    okListener = { it.dismiss(); listener?.onItemUpdate(bean, position) },
                    cancelListener = { it.dismiss() }
                )
            } else if (status == "还不能签到") {
                // Reached when the open-window else branch set the 还不能签到 label, that is, for any
                // distance text other than the two checked strings.
                RxToast.info("还不能签到哦~")
            } else {
                listener?.onItemUpdate(bean, position)
            }
        }
    }
}
