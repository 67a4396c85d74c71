/*
 * Installs a process-wide crash handler that replaces the default uncaught-exception handler. On a
 * crash it shows an error toast on a new looper thread, waits two seconds, closes the app through
 * AppManager and exits the process. The handler saved at install time is only forwarded to when
 * the throwable is null, because handleException returns true for every non-null throwable.
 */
package com.sollalix.online.utils

import android.content.Context
import android.os.Looper
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.R
import d.e.app.AppManager
import app.device.ResourceUtils
import java.util.concurrent.TimeoutException

/**
 * 崩溃自动化处理
 */
class CrashHandler : Thread.UncaughtExceptionHandler {
    companion object {
        private val lazyInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CrashHandler()
        }

        fun getInstance() = lazyInstance
    }

    private var previousHandler: Thread.UncaughtExceptionHandler? = null


    /**
     * 注册
     */
    fun install(pContext: Context) {
        //记录当前程序的默认异常捕获类
        previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        //修改默认程序的异常捕获类
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    /**
     * 提示用户程序出错，异常为空时返回false
     */
    private fun handleException(throwable: Throwable?): Boolean {
        if (throwable == null) {
            return false
        }

        /**
         * 显示崩溃提示告诉用户
         */
        Thread {
            // A toast needs a Looper on the thread that shows it, so this helper thread prepares
            // one and loops, letting the toast display while the crashing thread sleeps.
            Looper.prepare()

            RxToast.error(ResourceUtils.getString2(R.string.app_error))

            Looper.loop()
        }.start()
        return true
    }

    /**
     * 系统发生异常时会执行
     */
    override fun uncaughtException(thread: Thread?, throwable: Throwable?) {
        // A TimeoutException on the finalizer watchdog thread is dropped entirely, so it neither
        // shows the toast nor ends the process.
        if (thread?.name == "FinalizerWatchdogDaemon" && throwable is TimeoutException) {
            return
        }

        if (!handleException(throwable) && previousHandler != null) {
            previousHandler?.uncaughtException(thread, throwable)
        } else {
            try {
                Thread.sleep(2000)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            throwable?.printStackTrace()

            //结束程序
            AppManager.getInstance().exitApp()

            System.exit(0)
            System.gc()
        }
    }
}
