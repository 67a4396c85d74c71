/*
 * Shows a bottom sheet listing the majors of one class bundle and creates an order for them. The
 * user picks one major, or several in multi-select mode. The caller must call setDataBean, and
 * usually setClassId and setMultiSelect, before the view is created, because onViewCreated reads
 * the bean and the mode once. Confirm validates the selection, records the chosen indexes in
 * selectedPositions and posts a signed order request. A response code of 100 opens the order
 * confirmation page and dismisses the dialog, while any other code shows the server message;
 * afterwards resetSelection can mark the recorded items as bought.
 */
package com.sollalix.online.utils.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.vondear.rxtools.RxTextTool
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.ClassOrderTKBean
import com.sollalix.online.Bean.ClassToClassTKBean
import com.sollalix.online.R
import com.sollalix.online.adapter.classintro.ClassPayAdapter
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.setFlexLayoutManager
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.DeviceUtils
import app.device.PhoneUtils
import app.device.ResourceUtils
import app.device.image.ImageLoader2 as ImageLoader
import app.device.UiHelper as SignUtils
import lib.log.core.Logger

class ClassPayDialog : DialogFragment() {

    /**
     * Source of the list, image, prices and title; onViewCreated dereferences its major_list with
     * !!, so it must be set before the view is created.
     */
    private var dataBean: ClassToClassTKBean.DataBean? = null
    private var multiSelect = false
    private var classId = ""
    /**
     * Adapter indexes sent in the latest order; refilled on every submit and consumed by
     * resetSelection.
     */
    private val selectedPositions = mutableListOf<Int>()
    /**
     * Created on first access from the host activity's application context, which throws if the
     * fragment is not attached at that moment.
     */
    val mAdapter by lazy {
        ClassPayAdapter(
            activity?.applicationContext!!,
            ArrayList<ClassToClassTKBean.DataBean.MajorListBean>()
        )
    }

    fun isMultiSelect(): Boolean {
        return multiSelect
    }

    /**
     * The indexes refer to mAdapter.items, so the list must not be replaced between submitting and
     * calling this.
     */
    fun resetSelection() {
        mAdapter.clearSelection()
        // Clearing the list afterwards means a second call only clears the adapter selection and
        // leaves item flags alone.
        if (selectedPositions.isNotEmpty()) {
            // Mark the submitted items as bought
            selectedPositions.forEach { index ->
                val item = mAdapter.items[index]
                item.is_buy = "1"
                mAdapter.updateItem(index, item)
            }
            selectedPositions.clear()
        }
    }
    companion object {
        fun newInstance(): ClassPayDialog {
            return ClassPayDialog()
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(
            activity!!, R.style.CustomDialog
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_class_pay, container)
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            val dm = DisplayMetrics()
            @Suppress("DEPRECATION")
            activity?.windowManager?.defaultDisplay?.getMetrics(dm)
            it.window?.attributes?.gravity = Gravity.BOTTOM
            it.window?.attributes?.windowAnimations = R.style.pop_animation
            // 设置 Dialog 可点击取消
            it.setCanceledOnTouchOutside(true)
            // Anchors the window at the bottom, full width and 65% of the screen height; for
            // example, a 2000 px tall screen gives 1300 px.
            it.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (ResourceUtils.getScreenHeight(activity) * 0.65).toInt()
            )
        }
    }

    /**
     * The parameter is sent as major_id, while the field classId is sent as class_id. The
     * signature is computed over the finished map, so every field must be put before md5Sign is
     * called.
     */
    private fun postOrder(classId: String) {
        val params: MutableMap<String, String> = AppUtils.buildUserMap()
        params["class_id"] = this.classId
        params["major_id"] = classId
        params["device"] = "1"
        params["drivice_id"] = PhoneUtils.getPhoneIMEI(activity)
        HttpManager.getInstance().postWithSignNoContext(
            ApiUrls.CREATE_CLASS_ORDER,
            params,
            SignUtils.md5Sign(params),
            object : HttpCallback() {
                override fun onData(data: String?) {
                    if (DeviceUtils.parseEventCode(data) == 100) {
                        val classBean = ClassOrderTKBean.objectFromData(data)
                        var bundle = Bundle()
                        bundle.apply {
                            putString("order_id", classBean.data.order_id.toString())
                            putString("promo", "test")
                            putString("notGoSuccess", "test")
                        }
                        // If the fragment was detached while the request was running, the callback
                        // returns without navigating or dismissing.
                        val act = activity ?: return
                        PageNavigator.startOrderConfirm(
                            act,
                            9,
                            bundle
                        )
                        dismiss()
                    } else {
                        // Any code other than 100 keeps the dialog open and shows the message
                        // taken from the response.
                        RxToast.error(DeviceUtils.getJsonMsg(data))
                    }
                }
            })
    }

    private fun submitSelectedOrder() {
        if (selectedPositions.isNotEmpty())
            selectedPositions.clear()
        if (multiSelect) {
            val classIds = mAdapter.items.map { it.id }
            // Selected ids joined as "id1,id2,...,"
            var majorId = ""
            // With item ids [a, b, c] and selected positions [0, 2], this yields "a,c,", and the
            // trailing comma is sent as is.
            mAdapter.getSelectedPositions().forEach {
                majorId += "${classIds[it]},"
            }
            postOrder(majorId)
            // Positions are recorded right after the request is started, before its result
            // arrives.
            selectedPositions.addAll(mAdapter.getSelectedPositions())
        } else {
            // nowChoose is -1 when nothing is picked; the confirm handler rejects that case before
            // this method runs.
            selectedPositions.add(mAdapter.nowChoose)
            Logger.d("dev", "下标：${mAdapter.nowChoose}")
            postOrder(mAdapter.items[mAdapter.nowChoose].id)
        }
    }

    fun setClassId(classId: String) {
        this.classId = classId
    }

    fun setDataBean(dataBean: ClassToClassTKBean.DataBean) {
        this.dataBean = dataBean
    }

    fun setMultiSelect(multiSelect: Boolean) {
        this.multiSelect = multiSelect
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.Dialog_ClassPay_Recy).apply {
            setFlexLayoutManager()
            adapter = mAdapter
        }
        // The mode is read only here, so calling setMultiSelect after the view exists does not
        // change the adapter or the label.
        mAdapter.setMultiSelectMode(multiSelect)
        if (multiSelect) {
            view.findViewById<TextView>(R.id.Dialog_ClassPay_Type).text =
                "${view.findViewById<TextView>(R.id.Dialog_ClassPay_Type).text}(可多选)"
        }
        mAdapter.replaceAll(dataBean?.major_list!!)
        ImageLoader.loadImageWithPlaceholder(
            activity,
            dataBean?.pic,
            R.mipmap.bg_default_course,
            view.findViewById<ImageView>(R.id.Dialog_ClassPay_Pic)
        )
        view.findViewById<TextView>(R.id.Dialog_ClassPay_NowMoney).text = "￥${dataBean?.total_price}"
        // The original price is shown struck through beside the current total price.
        val oldPriceBuilder = RxTextTool.getBuilder("￥${dataBean?.y_price}")
        oldPriceBuilder.setStrikethrough()
        val yPrice = oldPriceBuilder.create()
        view.findViewById<TextView>(R.id.Dialog_ClassPay_OldMoney).text = yPrice
        view.findViewById<TextView>(R.id.Dialog_ClassPay_Title).text = dataBean?.title
        view.findViewById<TextView>(R.id.Dialog_ClassPay_Ok).setOnDoubleClickListener {
            // Emptiness depends on the mode: no selected positions in multi-select, or nowChoose
            // of -1 in single-select.
            val isEmpty = if (isMultiSelect()) {
                mAdapter.getSelectedPositions().isEmpty()
            } else {
                mAdapter.nowChoose == -1
            }

            if (isEmpty) {
                RxToast.error(ResourceUtils.getString(R.string.Choose_Null))
            } else {
                submitSelectedOrder()
            }
        }
    }
}
