/*
 * Shows a web page in an AgentWeb view, taking its URL and title from the "bean_name" bundle of
 * the launch intent, and lets page scripts call a WebAppInterface under the name android. A
 * WebViewClient intercepts navigation: any URL containing the checked substring is never loaded,
 * and the text after its recommender parameter is URL-decoded and passed to the register screen.
 * Once mWeb exists, pause, resume and destroy are forwarded to AgentWeb's lifecycle, and the back
 * key steps back through web history before leaving the screen.
 */
package com.sollalix.online.ui.act.web

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import com.just.agentweb.AgentWeb
import com.vondear.rxtools.RxEncodeTool
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.WebAppInterface
import com.sollalix.online.utils.ui.setGone
import com.zhy.autolayout.AutoRelativeLayout
import d.e.app.annotation.ScreenLayout
import lib.log.core.Logger

@ScreenLayout(R.layout.act_html_list)
class HtmlTKActivity  : DownloadBaseActivity() {
    /**
     * Created in initParams; the lifecycle overrides check isInitialized before using it.
     */
    lateinit var mWeb: AgentWeb
    private var url:String = ""
    private var title:String = ""


    override fun initView() {

    }

    override fun initData() {

    }
    @SuppressLint("SetJavaScriptEnabled")
    override fun initParams(bundle: Bundle?) {
        // Both values come from the same "bean_name" bundle, and a missing bundle or key throws
        // NullPointerException, so callers must always supply both url and title.
        val bundleExtra = intent.getBundleExtra("bean_name")
        url = bundleExtra?.getString("url") ?: throw  NullPointerException()
        val bundleExtra1 = intent.getBundleExtra("bean_name")
        title = bundleExtra1?.getString("title")  ?: throw  NullPointerException()
        AppHelper.setTitleWithBackDefault(mActivity, title)
        // Only when the title equals this exact literal is the ViewIds.yxstitle_Gen view hidden.
        if (title ==  "客服") {
            val vConnect = findViewById<AutoRelativeLayout>(ViewIds.yxstitle_Gen)
            vConnect.setGone()
        }
        // Loads url into a full-size web view inside web_container, with webViewClient deciding
        // which navigations proceed.
        mWeb = AgentWeb.with(this)
                .setAgentWebParent(findViewById<View>(ViewIds.web_container) as LinearLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebViewClient(webViewClient)
                .createAgentWeb()
                .ready()
                .go(url)
        // Page scripts reach the WebAppInterface methods through the name android.
        mWeb.jsInterfaceHolder.addJavaObject("android", WebAppInterface(mWeb, mActivity))

    }

    override fun onDestroy() {
        super.onDestroy()
        // Needed because initParams may throw before mWeb is assigned.
        if (this::mWeb.isInitialized) {
            mWeb.webLifeCycle.onDestroy()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // mWeb.back() returns true when it moved back in web history, which consumes the key;
        // otherwise the default handling runs.
        val jumpPage = keyCode == KeyEvent.KEYCODE_BACK && mWeb.back()
        return if (jumpPage) true else super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        if (this::mWeb.isInitialized) {
            mWeb.webLifeCycle.onPause()
        }
        super.onPause()
    }

    override fun onResume() {
        if (this::mWeb.isInitialized) {
            mWeb.webLifeCycle.onResume()
        }
        super.onResume()
    }

    /**
     * openRecommend sets this on entry and clears it on exit, so a call that starts while another
     * is running returns at once.
     */
    private var calling = false

    /**
     * Both overloads apply the same rule, one for the request-based callback and one for the
     * string-based one. Returning true cancels the load even when no recommender value follows.
     */
    private val webViewClient: WebViewClient = object : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            if (request?.url != null) {
                Logger.log("yxs", "shouldOverrideUrlLoading拦截：" + request.url)
                val uri = request.url
                val urlStr = uri.toString()
                if (urlStr.contains("zhongjianedu")) {
                    val indexOF = urlStr.indexOf("recommender")
                    Logger.log("yxs", "indexOF：$indexOF")
                    // skip past "recommender="
                    if (indexOF != -1 && indexOF + 12 < urlStr.length) {
                        val recommend = urlStr.substring(indexOF + 12, urlStr.length)
                        Logger.log("yxs", "shouldOverrideUrlLoading截取字符串：$recommend")
                        openRecommend(recommend)
                    }
                    return true
                }
            }
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            Logger.log("yxs", "mWebViewClient拦截：$url")
            if (url != null && url.contains("zhongjianedu")) {
                Logger.log("yxs", "AgentWeb拦截：$url")
                val indexOF = url.indexOf("recommender")
                Logger.log("yxs", "indexOF：$indexOF")
                // skip past "recommender="
                if (indexOF != -1 && indexOF + 12 < url.length) {
                    val recommend = url.substring(indexOF + 12, url.length)
                    Logger.log("yxs", "截取字符串：$recommend")
                    openRecommend(recommend)
                }
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    private fun openRecommend(recommendUrl: String) {
        if (calling) {
            return
        }
        calling = true
        // Turns percent escapes back into characters. The register screen opens only for a
        // non-empty result, with type "display".
        val recommend: String? = RxEncodeTool.urlDecode(recommendUrl)
        Logger.log("yxs", "调用次数：$recommend")
        if (!recommend.isNullOrEmpty()) {
            PageNavigator.startRegister(
                mActivity, false,
                Bundle().apply {
                    putString("recommend", recommend)
                    putString("type", "display")
                }
            )
        }
        calling = false

    }

}
