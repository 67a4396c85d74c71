/*
 * Runs a shipping-address form in two modes, adding a new address or editing an existing one.
 * initParams reads the mode from the "bean_name" intent bundle into addressType, and initView uses
 * it to prefill six fields from a serialized MyAddressTKBean.DataBean when editing. A double-click
 * on Save calls one of two submit methods. Both apply the same checks in the same order and post a
 * signed request; the edit request also carries the record id. The outcome is shown only as a
 * toast, and the screen stays open either way.
 */
package com.sollalix.online.ui.act.my

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.MyAddressTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.ui.buildUserMap
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.utils.ui.getStringText as stringText
import com.sollalix.online.utils.ui.setText as text
import d.e.app.annotation.ScreenLayout
import app.device.DeviceUtils
import app.device.RegexUtils
import app.device.ResourceUtils as UIUtils
import app.device.UiHelper
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import lib.log.core.Logger

/**
 * 说明：新地址TK
 */
@ScreenLayout(R.layout.act_add_address)
class AddAddressTKActivity : DownloadBaseActivity() {
    /**
     * This is set only in initParams. Any value other than 1 or 2, including the default 0, makes
     * Save do nothing.
     */
    var addressType = 0// 1:增加地址，2：编辑地址
        private set
    /**
     * This is assigned only in initView when the mode is edit. submitEditedAddress reads its id,
     * so the edit path depends on that assignment.
     */
    lateinit var addressBean: MyAddressTKBean.DataBean

    override fun initView() {
        // The prefill happens only if initParams has already set addressType to 2; while it is
        // still the default 0, the fields stay empty.
        if (addressType == 2) {//编辑地址
            findViewById<TextView>(ViewIds.Act_MyAddress_Save).text = UIUtils.getString(R.string.save)
            //地址详情
            val bundle = intent.getBundleExtra("bean_name")!!
            addressBean = bundle.getSerializable("data") as MyAddressTKBean.DataBean
            findViewById<EditText>(ViewIds.Act_AddAddress_Person).text(addressBean.uname)

            findViewById<EditText>(ViewIds.Act_AddAddress_Phone).text(addressBean.utel)
            findViewById<EditText>(ViewIds.Act_AddAddress_Email).text(addressBean.email)
            findViewById<EditText>(ViewIds.Act_AddAddress_City).text(addressBean.city)
            findViewById<EditText>(ViewIds.Act_AddAddress_Address).text(addressBean.address)
            findViewById<EditText>(ViewIds.Act_AddAddress_CompanyAddress).text(addressBean.dw_address)
        }
    }

    override fun initData() {
        // The mode read at startup decides which submit method the Save button calls.
        findViewById<TextView>(ViewIds.Act_MyAddress_Save).setOnDoubleClickListener {
            if (addressType == 1) {
                submitNewAddress()
            } else if (addressType == 2) {
                submitEditedAddress()
            }
        }
    }

    override fun initParams(bundle: Bundle?) {
        // Both modes need this bundle. A missing "type" key reads as 0, which makes Save a no-op.
        val b = intent.getBundleExtra("bean_name")!!
        addressType = b.getInt("type")
        AppHelper.setTitleWithBackDefault(activity, UIUtils.getString(R.string.MyShippingAddress))
    }

    /**
     * 上传新地址
     */
    private fun submitNewAddress() {
        // The Email field is read into `address` and sent as "email", and the CompanyAddress field
        // is read into `clearName` and sent as "dw_address".
        val name = findViewById<EditText>(ViewIds.Act_AddAddress_Person).stringText()
        val phone = findViewById<EditText>(ViewIds.Act_AddAddress_Phone).stringText()
        val address = findViewById<EditText>(ViewIds.Act_AddAddress_Email).stringText()
        val city = findViewById<EditText>(ViewIds.Act_AddAddress_City).stringText()
        val addressDetail = findViewById<EditText>(ViewIds.Act_AddAddress_Address).stringText()
        val clearName = findViewById<EditText>(ViewIds.Act_AddAddress_CompanyAddress).stringText()

        // The checks run in order and stop at the first failure, so each tap shows only one
        // warning. For example, an empty city together with a bad phone shows only the empty-input
        // warning.
        if (name.isEmpty() || phone.isEmpty() || address.isEmpty() || city.isEmpty() || addressDetail.isEmpty() || clearName.isEmpty()) {
            RxToast.warning(UIUtils.getString(R.string.Input_Null))
            return
        }
        if (RegexUtils.isPhoneInvalid(phone)) {
            RxToast.warning(UIUtils.getString(R.string.PhoneFormatError))
            return
        }
        if (!RegexUtils.isEmail(address)) {
            RxToast.warning(UIUtils.getString(R.string.EmailFormatError))
            return
        }
        // The form values are added to the shared user map and then signed as a whole.
        val params = buildUserMap()
        params["uname"] = name
        params["utel"] = phone
        params["email"] = address
        params["city"] = city
        params["address"] = addressDetail
        params["dw_address"] = clearName
        HttpManager.getInstance().postWithSign(
            activity,
            ApiUrls.ADD_ADDRESS,
            params,
            UiHelper.md5Sign(params),
            object : HttpCallback() {
                override fun onData(s: String) {
                    val code = DeviceUtils.parseEventCode(s)
                    // Code 100 shows the server message as a success toast, and any other code
                    // shows it as a warning. The raw response is logged in both cases.
                    if (code == 100) {
                        RxToast.success(DeviceUtils.getJsonMsg(s))
                    } else {
                        RxToast.warning(DeviceUtils.getJsonMsg(s))
                    }
                    Logger.debug("yxs", "新增收货地址：$s")

                }
            })
    }

    /**
     * 提交编辑地址
     */
    private fun submitEditedAddress() {
        // The fields and checks are the same as in submitNewAddress, so any change to one method
        // must be made in the other as well.
        val name = findViewById<EditText>(ViewIds.Act_AddAddress_Person).stringText()
        val phone = findViewById<EditText>(ViewIds.Act_AddAddress_Phone).stringText()
        val address = findViewById<EditText>(ViewIds.Act_AddAddress_Email).stringText()
        val city = findViewById<EditText>(ViewIds.Act_AddAddress_City).stringText()
        val addressDetail = findViewById<EditText>(ViewIds.Act_AddAddress_Address).stringText()
        val clearName = findViewById<EditText>(ViewIds.Act_AddAddress_CompanyAddress).stringText()
        if (name.isEmpty() || phone.isEmpty() || address.isEmpty() || city.isEmpty() || addressDetail.isEmpty() || clearName.isEmpty()) {
            RxToast.warning(UIUtils.getString(R.string.Input_Null))
            return
        }
        if (RegexUtils.isPhoneInvalid(phone)) {
            RxToast.warning(UIUtils.getString(R.string.PhoneFormatError))
            return
        }
        if (!RegexUtils.isEmail(address)) {
            RxToast.warning(UIUtils.getString(R.string.EmailFormatError))
            return
        }
        val params = buildUserMap()
        // The id from the prefilled bean ties this update to the record being edited; the other
        // values come from the form, not from the bean.
        params["id"] = addressBean.id
        params["uname"] = name
        params["utel"] = phone
        params["email"] = address
        params["city"] = city
        params["address"] = addressDetail
        params["dw_address"] = clearName
        HttpManager.getInstance().postWithSign(
            activity,
            ApiUrls.EDIT_ADDRESS,
            params,
            UiHelper.md5Sign(params),
            object : HttpCallback() {
                override fun onData(s: String) {
                    val code = DeviceUtils.parseEventCode(s)
                    // The message is parsed once and used for both outcomes.
                    val msg = DeviceUtils.getJsonMsg(s)
                    if (code == 100) {
                        RxToast.success(msg)
                    } else {
                        RxToast.warning(msg)
                    }
                }
            })
    }

}
