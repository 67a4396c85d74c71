package com.sollalix.online.ui.module.videoquestion

import android.os.Bundle
import android.view.KeyEvent
import android.widget.ImageView
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.R
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import d.e.app.annotation.ScreenLayout

/**
 * Shows a start screen for the quiz. Double-clicking the start image opens the question flow with
 * the "bean_name" bundle from this activity's intent, and the back key is consumed with a reminder
 * toast.
 */
@ScreenLayout(R.layout.act_video_start_question)
class VideoStartQuestionTKActivity : DownloadBaseActivity() {
    override fun setupWindow(savedInstanceState: Bundle?) {
        setupStatusBar(false)
    }

    override fun initView() {
        val start = findViewById<ImageView>(R.id.Act_Video_Start)
        start.setOnDoubleClickListener {
            // The bundle is passed on unchanged to PageNavigator.startVideoQuestion.
            PageNavigator.startVideoQuestion(mActivity, intent.getBundleExtra("bean_name"));
        }
    }

    override fun initData() {

    }

    override fun initParams(parms: Bundle?) {

    }

    /**
     * 屏蔽返回按键
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        var flag = false
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            flag = true
            RxToast.info("完成测验才能继续看课哦～")
        }
        // Returning true for back stops the default finish. All other keys go to the superclass.
        return if (flag) flag else super.onKeyDown(keyCode, event)
    }
}
