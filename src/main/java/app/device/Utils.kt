/*
 * Collects app-wide helpers for signing request parameters, starting a payment, switching an
 * inflated empty-state layout in and out of a container, writing day numbers as Chinese ordinals,
 * asking for runtime permissions, comparing version strings and showing confirmation dialogs.
 * Signing flows from md5Sign through sortMapByKey, which adds a server-adjusted timestamp and
 * sorts keys by Collator, then through buildQueryString, which joins the pairs and adds a fixed
 * suffix, and ends at DeviceUtils.MD5; payOrder sends that signature with its request. The
 * empty-state helpers share one convention: the container's tag holds the empty layout that was
 * added, so a show call returns early while the tag is set, and a hide call removes the tagged
 * view and clears the tag.
 */
package app.device

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.device.ResourceUtils as UIUtils
import com.sollalix.online.R
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import com.alipay.sdk.app.PayTask
import com.bumptech.glide.Glide
import com.vondear.rxtools.view.dialog.RxDialog
import com.vondear.rxtools.view.dialog.RxDialogSure
import com.vondear.rxtools.view.dialog.RxDialogSureCancel
import com.yanzhenjie.permission.AndPermission
import lib.log.core.Logger
import java.text.Collator
import java.util.TreeMap

object UiHelper {
    //获取外部存储目录
    fun getStoragePath(context: Context, type: String = ""): String {
        // Above API level P, the path is the app-specific external files directory for type, with
        // Downloads used when type is empty; otherwise it is the shared external storage root plus
        // a fixed subfolder name.
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            val externalFilesDir = context.getExternalFilesDir(if (type.isEmpty()) Environment.DIRECTORY_DOWNLOADS else type)
            externalFilesDir!!.absolutePath
        } else {
            val externalStorageDirectory = Environment.getExternalStorageDirectory()
            externalStorageDirectory.absolutePath + "/" + "com.example.learning"
        }
    }

    /**
     * Reads the group's existing layoutParams, so the group must already have them; showEmptyView
     * calls this after addView.
     */
    private fun setFullSize(group: ViewGroup) {
        val params = group.layoutParams
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        group.layoutParams = params

    }

    /**
     * 订单编号
     */
    fun payOrder(mHander: Handler, activity: Activity, url: String, order: String) {
        // The request body holds only the stored user id and the order id; the timestamp that goes
        // into the signature is kept in the "nowtime" preference, not in params.
        val params = HashMap<String, String>()
        params["user_id"] = AppPrefs.getString("user_ID")
        params["order_id"] = order
        Logger.debug("devlog", "订单编号使用参数：" + params.toString())
        val map = md5Sign(params)
        HttpManager.getInstance().postWithSign(activity, url, params, map, object : HttpCallback() {
            override fun onData(response: String) {
                Logger.debug("devlog", "订单编号返回：$response")
                // PayTask.payV2 blocks until payment ends, so it runs on a new thread; the "data"
                // field of the response is the order string it receives, and the result goes to
                // mHander as message what=1 with the result as obj, so the caller's Handler must
                // handle what 1.
                Thread(Runnable {
                    val alipay = PayTask(activity)
                    val data = DeviceUtils.getJsonString(response, "data")
                    val result = alipay.payV2(data, true)
                    mHander.obtainMessage(1, result).sendToTarget()
                }).start()
            }

        });
    }

    /**
     * 根据API签名规则，生成签名字符串
     * @param params 参数Map
     */
    private fun buildQueryString(params: Map<String, String>): String {
        // Joins pairs in the map's iteration order, which is sorted when called from sortMapByKey,
        // e.g. {a=1, b=2} gives "a=1&b=2&", then the trailing & is cut and the fixed suffix
        // appended; the map must be non-empty or the substring end index becomes -1.
        val md5string = StringBuffer()
        val keyset: Set<String> = params.keys
        for (key in keyset) {
            val value = params[key]
            md5string
                .append("$key=$value&")
        }
        var string = md5string.toString()
        string = string.substring(0, md5string.toString().length - 1)
        Logger.debug("加密", string)

        return string + "YOUR_SIGN_SALT"
    }

    /**
     * The "server_time" preference is an offset in seconds, multiplied to milliseconds; e.g. an
     * offset of 5 gives the local clock plus 5000 ms, and a missing preference gives offset 0.
     */
    val serverTimeMillis: Long
        get() {
            val now = System.currentTimeMillis()
            return now + AppPrefs.getLong("server_time", 0L)*1000
        }

    /**
     * 对参数按照key来排序
     * @param params 参数Map
     */
    private fun sortMapByKey(params: Map<String, String>?): String {
        // Null or empty input returns "" with no timestamp added, so md5Sign then hashes an empty
        // string.
        if (params != null && !params.isEmpty()) {
            // Keys sort by the default locale's collation, not by code point; timestamp is
            // inserted before putAll, so a caller-supplied "timestamp" key replaces it.
            val sortedParams: MutableMap<String, String> = TreeMap<String, String>(CollatorComparator())
            // The same second value is written to "nowtime" and into the signed map, so both
            // match; each call reads the clock again, so two signatures of the same map differ
            // once a second has passed.
            val curTimestamp = serverTimeMillis
            AppPrefs.putLong("nowtime",curTimestamp/1000)
            sortedParams["timestamp"]  = (curTimestamp / 1000).toString()
            sortedParams.putAll(params)
            return buildQueryString(sortedParams)
        } else {
            return ""
        }
    }

    /**
     * 显示空布局
     * @param activity activity
     * @param view 内容父布局
     * @param ids 需要隐藏的view，和空布局互相切换
     * @param text 空布局显示文字
     */
    fun showEmptyView(activity: Activity, view: View, id: Int, text: String, resId: Int) = showEmptyView(activity, view, intArrayOf(id), text, resId)

    /**
     * Does nothing unless view is a ViewGroup; every id in ids must exist inside view, and the tag
     * set at the end is what hideEmptyView later removes.
     */
    fun showEmptyView(activity: Activity, view: View, ids: IntArray, text: String, resId: Int) {
        if (view is ViewGroup) {
            val inflater = LayoutInflater.from(activity);
            val emptyLayout = inflater.inflate(R.layout.empty_layout, view, false) as RelativeLayout
            if(view.getTag()!=null) return
            view.removeView(emptyLayout)
            view.addView(emptyLayout)
            setFullSize(emptyLayout)
            // A resId of 0 hides the image; any other value is loaded into it with Glide.
            if (resId == 0) {
                val empty_layout_img = emptyLayout.findViewById<ImageView>(R.id.EmptyLayout_img)
                empty_layout_img.visibility = View.GONE
            } else {
                val empty_layout_img = emptyLayout.findViewById<ImageView>(R.id.EmptyLayout_img)
                empty_layout_img.visibility = View.VISIBLE
                Glide.with(activity).load(resId).into(emptyLayout.findViewById<ImageView>(R.id.EmptyLayout_img))
            }
            val empty_layout_text = emptyLayout.findViewById<TextView>(R.id.empty_layout_text)
            if (text.isEmpty()) {
                empty_layout_text.visibility =  View.GONE
            }else{
                empty_layout_text.visibility =  View.VISIBLE
                empty_layout_text.text = text
            }
            for (id in ids) {
                val target = view.findViewById<View>(id)
                target.visibility = View.GONE
            }
            view.setTag(emptyLayout)
        }
    }



    /**
     * 显示空布局
     * @param activity activity
     * @param ids 需要隐藏的view，和空布局互相切换
     * @param text 空布局显示文字
     */
    fun showEmptyPage(activity: Activity, ids: IntArray, text: String, resId: Int = R.mipmap.ic_empty, visibility: Int = View.GONE) {
        // Works on the activity's content frame instead of a given container, looks ids up in the
        // whole activity, and, when text is empty, gives the text view the visibility argument
        // (GONE by default) rather than always GONE.
        val parent = activity.findViewById<View>(android.R.id.content) as ViewGroup
        if(parent.getTag()!=null) return
        val inflater = LayoutInflater.from(activity);
        val emptyLayout = inflater.inflate(R.layout.empty_layout, null, false) as RelativeLayout
        parent.removeView(emptyLayout)
        parent.addView(emptyLayout)
        if (resId == 0) {
            val empty_layout_img = emptyLayout.findViewById<ImageView>(R.id.EmptyLayout_img)
            empty_layout_img.visibility = View.GONE
        } else {
            val empty_layout_img = emptyLayout.findViewById<ImageView>(R.id.EmptyLayout_img)
            empty_layout_img.visibility = View.VISIBLE
            Glide.with(activity).load(resId).into(emptyLayout.findViewById<ImageView>(R.id.EmptyLayout_img))
        }
        val empty_layout_text = emptyLayout.findViewById<TextView>(R.id.empty_layout_text)
        if (text.isEmpty()) {
            empty_layout_text.visibility =  visibility
        }else{
            empty_layout_text.visibility =  View.VISIBLE
            empty_layout_text.text = text
        }
        for (id in ids) {
            val view = activity.findViewById<View>(id)
            view.visibility = View.GONE
        }
        parent.setTag(emptyLayout)
    }

    /**
     * 关闭页面的空布局
     * @param activity activity
     * @param ids 需要隐藏的view，和空布局互相切换
     */
    fun hideEmptyPage(activity: Activity, ids: IntArray) {
        // With the tag set, removes the tagged layout and clears the tag so showEmptyPage can show
        // again; the views in ids are made VISIBLE in either branch.
        val parent = activity.findViewById<View>(android.R.id.content) as ViewGroup
        if(parent.getTag()==null){
            val inflater = LayoutInflater.from(activity);
            val emptyLayout = inflater.inflate(R.layout.empty_layout, null, false) as RelativeLayout
            parent.removeView(emptyLayout)
        }else{
            parent.removeView(parent.getTag() as View)
            parent.setTag(null)
        }
        for (id in ids) {
            val view = activity.findViewById<View>(id)
            view.visibility = View.VISIBLE
        }

    }

    /**
     * 关闭空布局
     * @param activity activity
     * @param view 内容父布局
     * @param ids 需要隐藏的view，和空布局互相切换
     */
    fun hideEmptyView(activity: Activity, view: View, id: Int) = hideEmptyView(activity, view, intArrayOf(id))

    /**
     * Mirrors showEmptyView on the same tag: removes the stored layout, clears the tag and makes
     * each view in ids visible again; non-ViewGroup views are ignored.
     */
    fun hideEmptyView(activity: Activity, view: View, ids: IntArray) {
        if (view is ViewGroup) {
            val inflater = LayoutInflater.from(activity);
            val emptyLayout = inflater.inflate(R.layout.empty_layout, view, false) as RelativeLayout
            if(view.getTag()==null){
                view.removeView(emptyLayout)
            }else{
                view.removeView(view.getTag() as View)
                view.setTag(null)
            }
            for (id in ids) {
                val target = view.findViewById<View>(id)
                target.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 阿拉伯数字转换成汉字
     */
    private fun toChineseNumber(data: String): String {
        // Maps each digit through the array, where index 0 is '十'; non-digits are skipped but
        // still advance i, and data.toInt() is evaluated only when the first character is 1 or 2,
        // so a non-numeric string can throw NumberFormatException there.
        val sb = StringBuffer()
        val chinese = charArrayOf('十', '一', '二', '三', '四', '五', '六', '七', '八', '九')
        var i = 0
        // 将字符串中的每个数都转换成汉字
        for (ch in data.toCharArray()) {
            val index = when (ch) {
                '0' -> 0
                '1' -> 1
                '2' -> 2
                '3' -> 3
                '4' -> 4
                '5' -> 5
                '6' -> 6
                '7' -> 7
                '8' -> 8
                '9' -> 9
                else -> -1
            }
            if (index >= 0) {
                // A leading 1 in a number above 9 becomes 十 and a leading 2 in a number above 20
                // becomes 廿; e.g. "12" gives 十二, "20" gives 二十 (its 0 maps to 十), "23" gives 廿三
                // and "30" gives 三十.
                if (index == 1 && data.toInt() > 9 && i == 0) {
                    sb.append(chinese[0])
                } else if (index == 2 && data.toInt() > 20 && i == 0) {
                    sb.append("廿")
                } else {
                    sb.append(chinese[index])
                }
            }
            i++
        }
        return sb.toString()
    }

    /**
     * 转换成汉字序号
     */
    fun toChineseOrdinal(data: String): String {
        return try {
            // The first branch parses data, so any non-numeric input throws and the catch returns
            // "-1"; "10" gives 初十, one character gives 初 plus the digit (e.g. "5" gives 初五), and
            // negatives such as "-5" give "-1".
            when {
                data.toInt() == 10 -> {
                    "初十"
                }
                data.length < 2 -> {
                    "初" + toChineseNumber(data)
                }
                data.length < 0 -> {
                    "-1"
                }
                data.toInt() < 0 -> {
                    "-1"
                }else->{
                    toChineseNumber(data)
                }
            }
        }catch (e: NumberFormatException) {
            "-1"
        }
    }

    /**
     * 对参数排序进行加密
     * @param map 参数Map
     */
    fun md5Sign(map: Map<String, String>?): String {
        // The sorted, timestamped, suffixed query string from sortMapByKey is what gets hashed.
        return DeviceUtils.MD5(sortMapByKey(map))
    }

    /**
     * Both aliases return exactly md5Sign's result.
     */
    fun sign(map: Map<String, String>?): String = md5Sign(map)

    fun signParams(map: Map<String, String>?): String = md5Sign(map)

    /**
     * Each request asks for the whole array: the location group also includes CAMERA, and the
     * storage group pairs CAMERA with external storage read and write.
     */
    private val LOCATION_PERMISSIONS = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.CAMERA)
    private val STORAGE_PERMISSIONS = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * Uses the application context; state receives true from onGranted and false from onDenied,
     * and the permission lists passed to those callbacks are ignored.
     */
    fun requestStoragePermission(state:(Boolean)->Unit) {
        AndPermission.with(UIUtils.getAppContext())
            .permission(STORAGE_PERMISSIONS)
            .onGranted { permissions -> state.invoke(true) }
            .onDenied { permissions -> state.invoke(false) }
            .start()
    }

    fun requestLocationPermission(state:(Boolean)->Unit) {
        AndPermission.with(UIUtils.getAppContext())
            .permission(LOCATION_PERMISSIONS)
            .onGranted { permissions -> state.invoke(true) }
            .onDenied { permissions -> state.invoke(false) }
            .start()
    }


    // 比较版本号的大小,前者大则返回一个正数,后者大返回一个负数,相等则返回0
    fun compareVersion(string: String): Int {
        //获取当前版本
        val currentVersion = AppUtils.getVersionName(UIUtils.getAppContext())
        // Both versions must have exactly three dot-separated parts; num1 and num2 serve only as
        // flags for that, and a non-numeric part throws NumberFormatException here or below.
        val arr1 = string.split(".").toTypedArray()
        var num1 = -1
        if (arr1.isNotEmpty() && arr1.size == 3) {
            num1 = (arr1[arr1.size - 3].toInt() * 100
                    + arr1[arr1.size - 2].toInt() * 10
                    + arr1[arr1.size - 1].toInt())
        }
        val arr2 = currentVersion.split(".").toTypedArray()
        var num2 = -1
        if (arr2.isNotEmpty() && arr2.size == 3) {
            num2 = (arr2[arr2.size - 3].toInt() * 100
                    + arr2[arr2.size - 2].toInt() * 10
                    + arr2[arr2.size - 1].toInt())
        }

        // A malformed version yields -1, the same value as an older one; otherwise the result is
        // the difference of the first unequal part, e.g. "1.2.10" against current "1.3.0" gives 2
        // - 3 = -1, and "2.0.0" against "1.9.9" gives 1.
        return if (num1 == -1 || num2 == -1) {
            -1
        } else (0..2).map { arr1[it].toInt() - arr2[it].toInt() }.firstOrNull { it != 0 } ?: 0
    }


    /**
     * 支持String比较大小的类
     */
    class CollatorComparator : Comparator<String> {

        /**
         * The collator comes from the default locale, so key order used when signing follows that
         * locale's collation rules.
         */
        private val collator = Collator.getInstance()!!
        override fun compare(str1: String, str2: String): Int {
            return collator.getCollationKey(str1).compareTo(collator.getCollationKey(str2))
        }
    }

    /**
     * The title is always the Tips string; when cancelable is false, both back press and outside
     * touch are disabled, and the dialog is shown only while the activity is not destroyed.
     */
    fun showSureDialog(activity: Activity, content:String, ok: String, okListener:(RxDialog)->Unit, cancelable:Boolean) {
        val sureDialog = RxDialogSure(activity)
        val title = sureDialog.titleView
        val resourceUtils = UIUtils.getString(R.string.Tips)
        title!!.text = resourceUtils
        title.setTextColor(ContextCompat.getColor(activity, R.color.titleColor))
        sureDialog.setContent(content)
        if (!cancelable) {
            sureDialog.setCanceledOnTouchOutside(false)
            sureDialog.setCancelable(false)
        }
        sureDialog.setSure(ok)
        // The wrapper only hands the dialog to okListener and does not dismiss it, so the listener
        // must dismiss it if needed.
        sureDialog.setSureListener(SureDialogOkListener(okListener, sureDialog))
        if (!activity.isDestroyed) {
            sureDialog.show()
        }
    }

    fun showSureCancelDialog(
        activity: Activity, title: String=UIUtils.getString(R.string.Tips), content: String, ok: String=UIUtils.getString(
            R.string.OK),
        cancel: String=UIUtils.getString(R.string.cancel),
        okListener: (RxDialog) -> Unit,
        cancelListener: (RxDialog) -> Unit
    ) {
        // The title, ok and cancel texts default to string resources; this dialog is never made
        // non-cancelable, and it is shown only while the activity is not destroyed.
        val sureCancelDialog = RxDialogSureCancel(activity)
        val titlePublic = sureCancelDialog.titleView
        titlePublic!!.text = title
        titlePublic.setTextColor(ContextCompat.getColor(activity, R.color.titleColor))
        // Colors the cancel view's text with a fixed color.
        val contentPublic = sureCancelDialog.getCancelView()
        contentPublic!!.setTextColor(Color.parseColor("#333333"))
        sureCancelDialog.setContent(content)
        sureCancelDialog.setSure(ok)
        sureCancelDialog.setCancel(cancel)
        sureCancelDialog.setSureListener(CancelDialogOkListener(okListener, sureCancelDialog))
        sureCancelDialog.setCancelListener(CancelDialogCancelListener(cancelListener, sureCancelDialog))
        if (!activity.isDestroyed) {
            sureCancelDialog.show()
        }
    }

    /**
     * Each listener class passes its dialog to the caller's lambda so the lambda can dismiss it or
     * read its state; none of them dismiss the dialog themselves.
     */
    private class CancelDialogCancelListener(
        private val cancelListener: (RxDialog) -> Unit,
        private val sureCancelDialog: RxDialogSureCancel
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            cancelListener.invoke(sureCancelDialog)
        }
    }

    private class CancelDialogOkListener(
        private val okListener: (RxDialog) -> Unit,
        private val sureCancelDialog: RxDialogSureCancel
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            okListener.invoke(sureCancelDialog)
        }

    }

    private class SureDialogOkListener(private val okListener: (RxDialog) -> Unit, private val sureDialog: RxDialogSure) :
        View.OnClickListener {
        override fun onClick(v: View) {
            okListener.invoke(sureDialog)
        }

    }
}

// 参数签名，与 UiHelper.md5Sign 同义
fun Map<String, String>.signString(): String = UiHelper.md5Sign(this)
