/*
 * Lets the user sign an electronic agreement one character at a time and uploads the joined
 * result. loadAgreement fetches the agreement, shows its page in an AgentWeb view, stores xid and
 * fills the horizontal list with one empty slot per character of the name. The dialog keeps one
 * bitmap per slot index, and its dismiss listener copies them into the list. The post button joins
 * them side by side with drawBitmaps and sends the result through uploadSignature. initParams must
 * run before initView and initData, because contractId and signatureDialog are only set there.
 */
package com.sollalix.online.ui.act.my

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.just.agentweb.AgentWeb
import com.vondear.rxtools.RxImageTool
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.ElectronicAgreementTKBean
import com.sollalix.online.Bean.StringBitmapTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter2.UserSignatureAdapter
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.dialog.UserSignatureTKDialog
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.setHorizontalManager
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import d.e.app.annotation.ScreenLayout
import app.device.AppPrefs
import app.device.DeviceUtils
import app.device.ResourceUtils
import app.device.UiHelper
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import lib.http.core.HttpRequest
import ui.adapter.BaseListAdapter
import lib.log.core.Logger
import java.io.File

/**
 *  电子协议签名
 */
@ScreenLayout(R.layout.act_user_signature)
class UserSignatureTKActivity : DownloadBaseActivity() {
    /**
     * Agreement id read from the launching intent in initParams; sent as ht_id when loading and as
     * contract_id when uploading.
     */
    private lateinit var contractId: String
    private lateinit var signatureDialog: UserSignatureTKDialog
    /**
     * Id returned with the agreement; it stays empty unless loadAgreement got code 100, and it is
     * uploaded as it stands.
     */
    private var xid = ""

    /**
     * Starts with no items; loadAgreement replaces them with one entry per name character.
     */
    private val adapter: UserSignatureAdapter by lazy {
        UserSignatureAdapter(activity, ArrayList<StringBitmapTKBean>())
    }
    /**
     * Null until an agreement loads successfully, hence the safe call in onDestroy.
     */
    private var agentWeb: AgentWeb? = null

    //横向拼接 多个bitmap
    private fun drawBitmaps(bitmaps: List<Bitmap>): Bitmap {
        // The first bitmap sets the size of every cell, so an empty list throws here. Taller
        // bitmaps are cut off and wider ones run into the next cell. For three 200x150 signatures
        // the result is 600x150, with the signatures drawn at x = 0, 200 and 400.
        val eachWidth = bitmaps[0].width
        val eachHeight = bitmaps[0].height
        //创建 一个new Bitmap
        var newBitmap = Bitmap.createBitmap(
            eachWidth * bitmaps.size, eachHeight,
            Bitmap.Config.ARGB_8888
        )
        //初始化画布绘制的图像到newBitmap上
        val canvas = Canvas(newBitmap)
        //横向排列
        for (i in bitmaps.indices) {
            canvas.drawBitmap(bitmaps[i], (i * eachWidth).toFloat(), 0f, null)
        }
        canvas.save()
        canvas.restore()
        return newBitmap
    }

    private fun uploadSignature(bitmap: Bitmap) {
        loadingDialog.showDialog()
        val files = ArrayList<File>()
        // The bitmap is written to a cache file so it can be sent as the multipart field
        // uploadfile, together with the user, contract and xid values.
        files.add(DeviceUtils.saveBitmapToCache(activity, bitmap))
        val httpRequest = HttpRequest.post<String>(ApiUrls.uploadSignature).params(
            "user_id",
            AppPrefs.getString("user_ID")
        )
            .params("contract_id", contractId)
            .params("xid", xid)
            .addFileParams("uploadfile", files)

        httpRequest.execute(object : HttpCallback() {
            override fun onData(body: String) {
                Logger.debug("devlog", "上传签名文件返回：$body")
                // Code 100 means success: the returned picture url and status go back to the
                // caller under result code 999, and the screen closes.
                if (DeviceUtils.parseEventCode(body) == 100) {
                    RxToast.success("上传签名成功，请耐心等待审核～")
                    val intent = Intent()
                    intent.putExtra("url", DeviceUtils.getJsonString(body, "user_pic"))
                    intent.putExtra("status", DeviceUtils.getJsonString(body, "status"))
                    setResult(999, intent)
                    PageNavigator.finishActivity(activity)
                } else {
                    RxToast.error(ResourceUtils.getString(R.string.Net_error))
                }
                // Cache cleanup and dismissing the loading dialog happen on both branches.
                DeviceUtils.clearImageCache()
                loadingDialog.dismiss()
            }
        })
    }

    private fun loadAgreement() {
        loadingDialog.showDialog()
        // md5Sign is computed from the map after ht_id is added, so any extra parameter must be
        // put in before the signing call.
        val params = AppUtils.buildUserMap()
        params["ht_id"] = contractId
        HttpManager.getInstance().postWithSignNoContext(
            ApiUrls.electronicAgreement,
            params,
            UiHelper.md5Sign(params),
            object : HttpCallback() {
                override fun onData(s: String?) {
                    Logger.debug("devlog", "获取的电子协议具体内容：" + s)
                    if (DeviceUtils.parseEventCode(s) == 100) {
                        val agreement = ElectronicAgreementTKBean.objectFromData(s)
                        // AgentWeb fills the content container in both directions and loads the
                        // agreement url.
                        agentWeb = AgentWeb.with(activity)
                            .setAgentWebParent(
                                findViewById<View>(ViewIds.Act_UserSignature_Content) as LinearLayout,
                                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                            )
                            .useDefaultIndicator()
                            .createAgentWeb()
                            .ready()
                            .go(agreement.data.url)
                        // Stored here because uploadSignature sends it with the signature.
                        xid = agreement.data.xid
                        //回显下
                        val stringBitmapBeans = ArrayList<StringBitmapTKBean>()
                        // Each character gets one slot with a null bitmap: a 3-character name
                        // gives slots 0 to 2, which the dismiss listener uses as the dialog's map
                        // keys.
                        for (ch in agreement.data.name.toCharArray()) {
                            stringBitmapBeans.add(StringBitmapTKBean(ch.toString(),null))
                        }
                        adapter.replaceAll(stringBitmapBeans)
                        // The dialog's name sets how many bitmaps the post button requires.
                        signatureDialog.name = agreement.data.name
                    }
                    // Dismissed whatever the code, so a failed load leaves an empty list and no
                    // web view.
                    loadingDialog.dismiss()
                }
            }
        )
    }

    override fun initView() {
        loadAgreement()
    }

    override fun initData() {
        findViewById<TextView>(ViewIds.Act_UserSignature_Post).setOnDoubleClickListener {
            // Posting needs one bitmap per name character: with a 3-character name, bitmaps must
            // hold exactly 3 entries, otherwise the error toast is shown.
            if (signatureDialog.name.isNotEmpty() && signatureDialog.bitmaps.size == signatureDialog.name.length) {
                // The map values become the list that drawBitmaps lays out left to right, in the
                // map's iteration order.
                val imageBitmaps = signatureDialog.bitmaps.map { it.value } as MutableList<Bitmap>
                if (imageBitmaps.isNotEmpty()) {
                    val newBitmap = drawBitmaps(imageBitmaps)
                    uploadSignature(newBitmap)
                }else{
                    RxToast.error("签名尚未书写完毕～")
                }
            }
            else{
                RxToast.error("签名尚未书写完毕～")
            }
        }
        adapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<StringBitmapTKBean> {
            override fun onItemUpdate(bean: StringBitmapTKBean, position: Int) {
                // A slot that already has a bitmap is shown enlarged; an empty slot opens the
                // dialog with currentIndex set to that position.
                if (signatureDialog.bitmaps[position] != null) {
                    RxImageTool.showBigImageView(activity, signatureDialog.bitmaps[position])
                } else {
                    signatureDialog.currentIndex = position.toInt()
                    signatureDialog.show()
                }
            }

            override fun onItemClick(bean: StringBitmapTKBean, position: Int) {
                // The item is cleared here because the dismiss listener only copies bitmaps still
                // in the map and never blanks removed slots.
                if (signatureDialog.bitmaps.containsKey(position)) {
                    signatureDialog.bitmaps.remove(position)
                    bean.bitmap = null
                    adapter.updateItem(position, bean)
                }
            }
        })
        signatureDialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface) {
                val data = adapter.items
                // Each key is used as an index into the adapter items, so keys must stay below the
                // number of name characters.
                for (index in signatureDialog.bitmaps.keys) {
                    val bean = data[index]
                    bean.bitmap = signatureDialog.bitmaps[index]
                    adapter.updateItem(index, bean)
                }
            }
        })
    }

    override fun initParams(bundle: Bundle?) {
        AppHelper.setTitleWithBackDefault(activity, "电子协议")
        val extra = intent.getBundleExtra("bean_name")
        // Both !! throw if the intent has no bean_name bundle or that bundle has no htID string.
        contractId = extra!!.getString("htID")!!
        // Created here, before initData attaches its dismiss listener and reads its fields.
        signatureDialog = UserSignatureTKDialog(activity)
        //设置横向滚动
        findViewById<RecyclerView>(ViewIds.Act_UserSignature_Recy).setHorizontalManager()
        findViewById<RecyclerView>(ViewIds.Act_UserSignature_Recy).setAdapter(adapter)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroys the web view only if an agreement was loaded.
        agentWeb?.destroy()
    }
}
