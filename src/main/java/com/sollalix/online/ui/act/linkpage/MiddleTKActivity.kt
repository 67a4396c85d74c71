/*
 * Handles an incoming deep link: it reads the share parameters carried in the intent's link
 * properties, stores them in AppPrefs for later screens, and closes itself at once. All the work
 * happens in initParams, while initView and initData are left empty.
 */
package com.sollalix.online.ui.act.linkpage

import android.os.Bundle
import com.microquation.linkedme.android.util.LinkProperties
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.database.RecommendDao
import com.sollalix.online.utils.dialog.ShareDialog
import app.device.AppPrefs
import lib.log.core.Logger

/**
 * 描述: 深度链接  中间页
 */

class MiddleTKActivity: DownloadBaseActivity() {
    override fun initView() {

    }

    override fun initData() {

    }

    override fun initParams(bundle: Bundle?) {
        Logger.log("yxs", "MiddleActivity被触发");

        if(intent != null){
            // The properties come from the parcelable extra "lmLinkProperties". If that extra is
            // absent, nothing is stored and the page still closes.
            val linkProperties = intent.getParcelableExtra<LinkProperties>("lmLinkProperties");
            if(linkProperties != null){
                Logger. log("yxs", "Channel " + linkProperties.getChannel());
                Logger. log("yxs", "control params " + linkProperties.getControlParams());
                Logger. log("yxs", "link(深度链接) " + linkProperties.getLMLink());
                Logger. log("yxs", "是否为新安装 " + linkProperties.isLMNewUser());

                //获取分享的信息
                val map = linkProperties.getControlParams();
                // A key missing from the control-params map yields null, and the null checks below
                // handle that case.
                val type = map["type"]
                val id = map["id"]
                val recommendId = map["recommend_id"]

                // Both type and id are required. Without either one, nothing is written, not even
                // recommend_id.
                if (type!= null && id != null) {
                    var prefs = AppPrefs
                    prefs.putString("share_type", type)
                    // For the app type, id is stored as recommend_id and also saved through
                    // RecommendDao. For any other type, for example type "x", id "5" and
                    // recommend_id "9", the result is share_type=x, share_id=5 and
                    // share_recommend_id=9.
                    if (type.equals(ShareDialog.appType)) {//app链接
                        prefs.putString("recommend_id", id)
                        RecommendDao.getInstance(mActivity).saveRecommend(id, "", "App")
                    } else {//非app链接
                        prefs.putString("share_id", id)
                        if (recommendId != null) {
                            prefs.putString("share_recommend_id", recommendId)
                        }
                    }
                }


            }
        }

        // finish runs whether or not any link data was found, so this page never stays on screen.
        finish()
    }


}
