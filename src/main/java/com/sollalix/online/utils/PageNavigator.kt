/*
 * Opens the app's screens through one Kotlin object. Each public start method names a target
 * Activity and forwards to startActivityWithOptions. That method builds the Intent, adds a
 * shared-element transition when it can, chooses between startActivity and startActivityForResult,
 * and can close the calling page afterward. Many methods first call ensureLoggedIn, which reads
 * the is_login preference; when the flag is false it opens the login page, and the method does not
 * open its own screen. Arguments travel as one nested Bundle under the extra key bean_name. The
 * object keeps no mutable state and works only on the Activity passed in.
 */
package com.sollalix.online.utils

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import app.device.AppPrefs
import app.device.ResourceUtils as UIUtils
import com.example.baseutils.act.ActivityScanerCode
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.LiveTKBean
import com.sollalix.online.R
import com.sollalix.online.ui.act.ALiPlayTKActivity
import com.sollalix.online.ui.act.GuideTKActivity
import com.sollalix.online.ui.act.MainTKActivity
import com.sollalix.online.ui.act.home.ClassToClassTKActivity
import com.sollalix.online.ui.act.home.FaceTeachAppointmentTKActivity
import com.sollalix.online.ui.act.home.LearningTKActivity
import com.sollalix.online.ui.act.home.PlayRecordTKActivity
import com.sollalix.online.ui.act.home.SeeTeacherTKActivity
import com.sollalix.online.ui.act.home.SubjectFamousTeacherDetailsTKActivity
import com.sollalix.online.ui.act.home.SubjectFamousTeacherTKActivity
import com.sollalix.online.ui.act.home.TabChooseSubjectsTkActivity
import com.sollalix.online.ui.act.home.TabClassificationSortTKActivity
import com.sollalix.online.ui.act.live.LiveAppointmentTKActivity
import com.sollalix.online.ui.act.live.LivePlayTKActivity
import com.sollalix.online.ui.act.live.LiveRecordTKActivity
import com.sollalix.online.ui.act.my.AboutMeActivity
import com.sollalix.online.ui.act.my.AccountSettingActivity
import com.sollalix.online.ui.act.my.AddAddressTKActivity
import com.sollalix.online.ui.act.my.AllPlayRecordTKActivity
import com.sollalix.online.ui.act.my.AlreadyBoughtCourseDetailsTKActivity
import com.sollalix.online.ui.act.my.AlreadyBoughtCourseTKActivity
import com.sollalix.online.ui.act.my.AskQuestionTKActivity
import com.sollalix.online.ui.act.my.ChatTKActivity
import com.sollalix.online.ui.act.my.ClockInTKActivity
import com.sollalix.online.ui.act.my.DefaultQualityTKActivity
import com.sollalix.online.ui.act.my.DownLoadAddressTKActivity
import com.sollalix.online.ui.act.my.DownLoadLevelOneTKActivity
import com.sollalix.online.ui.act.my.DownLoadLevelTwoTKActivity
import com.sollalix.online.ui.act.my.ErrorQuestionTKActivity
import com.sollalix.online.ui.act.my.HelperCenterTKActivity
import com.sollalix.online.ui.act.my.LoginComputerTKActivity
import com.sollalix.online.ui.act.my.MessageTKActivity
import com.sollalix.online.ui.act.my.MyAddressTKActivity
import com.sollalix.online.ui.act.my.MyCollectionTKActivity
import com.sollalix.online.ui.act.my.MyFaceTeachTKActivity
import com.sollalix.online.ui.act.my.MyHeardTeacherTKActivity
import com.sollalix.online.ui.act.my.MyHeardTeacherWithGroupChatTKActivity
import com.sollalix.online.ui.act.my.MyShiftTKActivity
import com.sollalix.online.ui.act.my.PersonalInformationActivity
import com.sollalix.online.ui.act.my.QuestionBankCollectionTKActivity
import com.sollalix.online.ui.act.my.RealNameAuthTKActivity
import com.sollalix.online.ui.act.my.SettingTKActivity
import com.sollalix.online.ui.act.my.SignInTKActivity
import com.sollalix.online.ui.act.my.StudentPayCostDetailsTKActivity
import com.sollalix.online.ui.act.my.StudentPayCostTKActivity
import com.sollalix.online.ui.act.my.UpdatePwdTKActivity
import com.sollalix.online.ui.act.my.UserSignatureTKActivity
import com.sollalix.online.ui.act.my.order.MyOrderTKActivity
import com.sollalix.online.ui.act.my.order.OrderDetailsTKActivity
import com.sollalix.online.ui.act.pay.OrderConfirmNoPromoTKActivity
import com.sollalix.online.ui.act.pay.OrderConfirmTKActivity
import com.sollalix.online.ui.act.pay.PaySuccessTKActivity
import com.sollalix.online.ui.act.question.ErrorCorrectionTKActivity
import com.sollalix.online.ui.act.question.ProblemResolutionTKActivity
import com.sollalix.online.ui.act.question.QuestionAnswerTKActivity
import com.sollalix.online.ui.act.question.QuestionRecordTKActivity
import com.sollalix.online.ui.act.question.QuestionStartTKActivity
import com.sollalix.online.ui.act.question.QuestionStudyTKActivity
import com.sollalix.online.ui.act.question.ScoreReportTKActivity
import com.sollalix.online.ui.act.question.TodayRankTKActivity
import com.sollalix.online.ui.act.search.FaceTeachSearchTKActivity
import com.sollalix.online.ui.act.search.LiveSearchTKActivity
import com.sollalix.online.ui.act.search.QuestionSearchTKActivity
import com.sollalix.online.ui.act.search.RecommendSearchTKActivity
import com.sollalix.online.ui.act.search.SubjectSearchTKActivity
import com.sollalix.online.ui.act.search.result.FaceTeachSearchResultTKActivity
import com.sollalix.online.ui.act.search.result.LiveSearchResultTKActivity
import com.sollalix.online.ui.act.search.result.QuestionSearchResultTKActivity
import com.sollalix.online.ui.act.search.result.RecommendSearchResultTKActivity
import com.sollalix.online.ui.act.search.result.SubjectSearchResultTKActivity
import com.sollalix.online.ui.act.share.SharePosterTKActivity
import com.sollalix.online.ui.act.user.ForgetPassTKActivity
import com.sollalix.online.ui.act.user.LoginTKActivity
import com.sollalix.online.ui.act.user.RegisterTKActivity
import com.sollalix.online.ui.act.web.HtmlTKActivity
import com.sollalix.online.ui.module.videoquestion.VideoQuestionTKActivity
import com.sollalix.online.ui.module.videoquestion.VideoStartQuestionTKActivity

/**
 * PageNavigator - 统一的 Activity 跳转入口
 *
 * 内部对带返回值、共享动画、跳转后结束当前页等功能做了统一封装。
 */
object PageNavigator {
    /** 兼容以 .instance 调用的写法（Java 中为静态字段） */
    @JvmField val instance = this

    /**
     * 内部通用方法：用于启动 Activity（可带 Bundle、返回值）
     *
     * @param activity 启动所需的 Activity 实例
     * @param clazz 目标 Activity 的 Class
     * @param view（可选）共享动画目标控件
     * @param transitionName（可选）共享动画名称
     * @param requestCode（可选）请求码（若不为 -1 则使用 startActivityForResult）
     * @param finish（可选）启动完成后是否 finish 当前 Activity（默认 false）
     * @param bundle（可选）传递给目标 Activity 的 Bundle
     */
    private fun startActivityWithOptions(
        activity: Activity,
        clazz: Class<*>,
        view: View? = null,
        transitionName: String = "",
        requestCode: Int = -1,
        finish: Boolean = false,
        bundle: Bundle? = null
    ) {
        // The caller's Bundle is stored as a single nested extra under bean_name, not merged into
        // the Intent's top-level extras, so values such as url, title or state live inside that
        // inner Bundle. A null bundle adds no extra at all.
        val intent = Intent(activity, clazz).apply {
            bundle?.let { putExtra("bean_name", it) }
        }

        // 系统版本高于 API 21 且同时指定了目标控件和动画名称时，使用共享动画
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && view !=null && transitionName.isNotEmpty()) {
            // Reached only on API 22 and above, because the test is a strict greater-than against
            // LOLLIPOP (21), so API 21 itself takes the plain launch. The view is tagged with
            // transitionName, and the animation connects only to a view on the opened screen that
            // carries the same transition name.
            val options = ActivityOptions
                .makeSceneTransitionAnimation(activity, view, transitionName)
                .toBundle()

            // -1 is the sentinel for "no result". Any other value, 0 included, goes through
            // startActivityForResult, so the caller's onActivityResult later receives that code.
            // For example, startRegister's default of 2 always requests a result.
            if (requestCode != -1){
                activity.startActivityForResult(intent, requestCode, options)
            }else{
                    activity.startActivity(intent, options)
            }
        } else {
            // 不使用动画，正常跳转
            if(requestCode != -1){
                // Same requestCode rule as the animated branch. This path is also taken whenever
                // view is null or transitionName is empty, for example startFaceTeachSearch called
                // with its default null view.
                activity.startActivityForResult(intent, requestCode)
            }else{
                activity.startActivity(intent)
            }
        }

        // Finishing happens only after the new Activity has been requested, so the caller is still
        // alive when it issues the launch. finishActivity then closes it, with an exit transition
        // on newer systems.
        if (finish) finishActivity(activity)
    }

    /**
     * 结束当前 Activity（系统版本高于 API 21 时使用共享动画结束方式）
     */
    fun finishActivity(activity: Activity) {
        // Uses the same strict above-LOLLIPOP test as the launch path. On API 22+,
        // finishAfterTransition plays any shared-element return before closing, and it simply
        // finishes when there is none; older versions just call finish. Outside callers can use
        // this to close a screen exactly as a finish = true launch does.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            activity.finishAfterTransition()
        } else {
            activity.finish()
        }
    }

    // ==============================
    //
    // Activity Navigation Methods
    //
    // ==============================

    fun startSubjectFamousTeacherDetails(activity: Activity, requestCode: Int, bundle: Bundle?){
        // The caller supplies the request code, so the details screen reports back through the
        // caller's onActivityResult unless -1 is passed. No login check is made here.
        startActivityWithOptions(activity, SubjectFamousTeacherDetailsTKActivity::class.java, requestCode = requestCode, bundle = bundle)
    }

    fun startScoreReport(activity: Activity, bundle: Bundle?, finish:Boolean = false) {
        // finish defaults to false, so the calling page stays on the back stack unless the caller
        // asks to close it.
        startActivityWithOptions(activity, ScoreReportTKActivity::class.java,finish = finish, bundle = bundle)
    }

    //学习中心
    fun startProblemResolution(activity: Activity, bundle: Bundle?) {
        startActivityWithOptions(activity, ProblemResolutionTKActivity::class.java, bundle = bundle)
    }

    fun startVideoQuestion(activity: Activity, bundle: Bundle?) {
        // This guarded method also closes the caller after launching, so the video question screen
        // replaces the current one. While the user is logged out, nothing closes and only the
        // login page opens.
        if (ensureLoggedIn(activity)){
            startActivityWithOptions(activity, VideoQuestionTKActivity::class.java, finish = true, bundle = bundle)
        }
    }

    fun startVideoStartQuestion(activity: Activity, bundle: Bundle?) {
        if (ensureLoggedIn(activity)){
            startActivityWithOptions(activity, VideoStartQuestionTKActivity::class.java, bundle = bundle)
        }
    }

    fun startQuestionRecord(activity: Activity) {
        if (ensureLoggedIn(activity)){
            startActivityWithOptions(activity, QuestionRecordTKActivity::class.java)
        }
    }

    fun startQuestionSearch(activity: Activity, view: View?, bundle: Bundle?){
        // The shared-element name comes from the search_box string resource. Every search and
        // search-result method here uses that same name, and a null view falls back to a plain
        // launch without animation.
        startActivityWithOptions(activity, QuestionSearchTKActivity::class.java, view, UIUtils.getString(R.string.search_box), bundle = bundle)
    }

    fun startQuestionSearchResult(activity: Activity, view: View?, bundle: Bundle?){
        startActivityWithOptions(activity, QuestionSearchResultTKActivity::class.java, view, UIUtils.getString(R.string.search_box), bundle = bundle)
    }

    fun startLearning(activity: Activity, bundle: Bundle?){
        startActivityWithOptions(activity, LearningTKActivity::class.java, bundle = bundle)
    }

    fun startQuestionBankCollection(activity: Activity, bundle: Bundle?){
        if (ensureLoggedIn(activity)) {
            startActivityWithOptions(activity, QuestionBankCollectionTKActivity::class.java, bundle = bundle)
        }
    }

    fun startErrorCorrection(activity: Activity, bundle: Bundle?){
        startActivityWithOptions(activity, ErrorCorrectionTKActivity::class.java, bundle = bundle)
    }

    fun startPersonalInformation(activity: Activity){
        // 请求码 5：选了新头像时由我的页上传 (MyFragment.onActivityResult)
        startActivityWithOptions(activity, PersonalInformationActivity::class.java, requestCode = 5)
    }

    fun startQuestionStart(activity: Activity, bundle: Bundle?){
        if (ensureLoggedIn(activity)) {
            startActivityWithOptions(activity, QuestionStartTKActivity::class.java, bundle = bundle)
        }
    }

    fun startChooseSubjects(activity: Activity, bundle: Bundle? = null) {
        startActivityWithOptions(activity, TabChooseSubjectsTkActivity::class.java, bundle = bundle)
    }

    //我的
    fun startAboutMe(activity: Activity){
        startActivityWithOptions(activity, AboutMeActivity::class.java)
    }

    /*
        设置
     */
    fun startSettings(activity: Activity){
        startActivityWithOptions(activity, SettingTKActivity::class.java)
    }

    fun startAccountSetting(activity: Activity){
        if (ensureLoggedIn(activity)){
            startActivityWithOptions(activity, AccountSettingActivity::class.java)
        }
    }

    fun startUserSignature(activity: Activity, requestCode: Int, bundle: Bundle?) {
        if (ensureLoggedIn(activity)){
            // Requires login and is launched for result with the caller's code. While logged out,
            // this code is never used; the login page reports with ensureLoggedIn's code, 2,
            // instead.
            startActivityWithOptions(activity, UserSignatureTKActivity::class.java, requestCode = requestCode, bundle = bundle)
        }
    }

    fun startLoginComputer(activity: Activity, bundle: Bundle?){
        if (ensureLoggedIn(activity)){
            startActivityWithOptions(activity, LoginComputerTKActivity::class.java, bundle = bundle)
        }
    }

    fun startHelperCenter(activity: Activity){
        startActivityWithOptions(activity, HelperCenterTKActivity::class.java)
    }

    /**
     * requestCode comes before the required title and url, so callers that keep its default of -1
     * must pass title and url by name. With -1 the web page opens without a result.
     */
    fun startHtmlPage(activity: Activity, requestCode: Int = -1, title:String, url: String) {
        // url and title go into a fresh Bundle, which then travels nested under bean_name like
        // every other argument Bundle.
        val bundle = Bundle().apply {
            putString("url", url)
            putString("title", title)
        }
        startActivityWithOptions(activity, HtmlTKActivity::class.java, requestCode = requestCode, bundle = bundle)
    }

    fun startForgetPass(activity: Activity,finish: Boolean, bundle: Bundle? = null){
        startActivityWithOptions(activity, ForgetPassTKActivity::class.java, bundle = bundle, finish = finish)
    }

    fun startUpdatePassword(activity: Activity){
        if (ensureLoggedIn(activity)) {
            startActivityWithOptions(activity, UpdatePwdTKActivity::class.java)
        }
    }


    //我的详情二级页面
    fun startAllPlayRecord(activity: Activity){
        // Most screens from here down to startErrorQuestion sit behind ensureLoggedIn.
        // startAlreadyBoughtCourseDetails and startStudentPayCostDetails make no login check. When
        // the check fails, the method returns without opening its own page.
        if (ensureLoggedIn(activity)) {
            startActivityWithOptions(activity, AllPlayRecordTKActivity::class.java)
        }
    }

    fun startPlayRecord(activity: Activity){
        if (ensureLoggedIn(activity)) {
            startActivityWithOptions(activity, PlayRecordTKActivity::class.java)
        }
    }

    fun startLiveRecord(activity: Activity){
        if (ensureLoggedIn(activity)) {
            startActivityWithOptions(activity, LiveRecordTKActivity::class.java)
        }
    }

    fun startAlreadyBoughtCourse(activity: Activity){
        if (ensureLoggedIn(activity)) {
            startActivityWithOptions(activity, AlreadyBoughtCourseTKActivity::class.java)
        }
    }

    fun startAlreadyBoughtCourseDetails(activity: Activity, bundle: Bundle?){
        // No login check, unlike the course list just above. The bundle is passed through
        // unchanged.
        startActivityWithOptions(activity, AlreadyBoughtCourseDetailsTKActivity::class.java, bundle = bundle)
    }

    fun startStudentPayCost(activity: Activity){
        if (ensureLoggedIn(activity)) {
            startActivityWithOptions(activity, StudentPayCostTKActivity::class.java)
        }
    }

    fun startStudentPayCostDetails(activity: Activity, requestCode: Int, bundle: Bundle?){
        startActivityWithOptions(activity, StudentPayCostDetailsTKActivity::class.java, requestCode = requestCode, bundle = bundle)
    }

    fun startMyShift(activity: Activity){
        if (ensureLoggedIn(activity)) {
            startActivityWithOptions(activity, MyShiftTKActivity::class.java)
        }
    }

    fun startMyCollection(activity: Activity){
        if (ensureLoggedIn(activity)) {
            startActivityWithOptions(activity, MyCollectionTKActivity::class.java)
        }
    }

    fun startMyFaceTeach(activity: Activity){
        if (ensureLoggedIn(activity)) {
            startActivityWithOptions(activity, MyFaceTeachTKActivity::class.java)
        }
    }

    fun startMyHeardTeacher(activity: Activity, requestCode: Int){
        if (ensureLoggedIn(activity)) {
            startActivityWithOptions(activity, MyHeardTeacherTKActivity::class.java, requestCode = requestCode)
        }
    }

    fun startMyHeardTeacherWithGroupChat(activity: Activity){
        if (ensureLoggedIn(activity)) {
            startActivityWithOptions(activity, MyHeardTeacherWithGroupChatTKActivity::class.java)
        }
    }

    fun startMyOrder(activity: Activity){
        if (ensureLoggedIn(activity)) {
            startActivityWithOptions(activity, MyOrderTKActivity::class.java)
        }
    }

    fun startOrderDetails(activity: Activity, bundle: Bundle?){
        if (ensureLoggedIn(activity)) {
            startActivityWithOptions(activity, OrderDetailsTKActivity::class.java, bundle = bundle)
        }
    }

    fun startMyAddress(activity: Activity){
        if (ensureLoggedIn(activity)) {
            startActivityWithOptions(activity, MyAddressTKActivity::class.java)
        }
    }

    fun startErrorQuestion(activity: Activity){
        if (ensureLoggedIn(activity)) {
            startActivityWithOptions(activity, ErrorQuestionTKActivity::class.java)
        }
    }

    fun startScanCode(activity: Activity, requestCode: Int) {
        if (ensureLoggedIn(activity)) {
            // The scanner screen comes from a separate module. It is opened for result with the
            // caller's request code, and only after the login check passes.
            startActivityWithOptions(activity, ActivityScanerCode::class.java, requestCode = requestCode)
        }
    }

    //引导页
    fun startGuide(activity: Activity){
        // Always closes the caller after launching, so the guide replaces the current screen and
        // Back from the guide does not return to it.
        startActivityWithOptions(activity, GuideTKActivity::class.java,finish = true)
    }

    fun startLogin(activity: Activity,finish: Boolean, bundle: Bundle?=null, requestCode: Int = -1){
        // requestCode defaults to -1, so a direct call opens login without a result.
        // ensureLoggedIn instead passes its own code (2 by default) and finish = false, so the
        // page that asked for a protected screen stays open beneath login.
        startActivityWithOptions(activity, LoginTKActivity::class.java, bundle = bundle, finish = finish, requestCode = requestCode)
    }

    fun startRegister(activity: Activity, finish: Boolean, bundle: Bundle? = null, requestCode: Int = 2){
        // Unlike startLogin, requestCode defaults to 2, so the register page is opened for result
        // unless -1 is passed explicitly. The caller's onActivityResult therefore sees the same
        // code as ensureLoggedIn's default login request.
        startActivityWithOptions(activity, RegisterTKActivity::class.java, bundle = bundle, finish = finish, requestCode = requestCode)
    }

    // 首页搜索

    fun startSubjectSearch(activity: Activity, view: View?, bundle: Bundle?){
        startActivityWithOptions(activity, SubjectSearchTKActivity::class.java, view, UIUtils.getString(R.string.search_box), bundle = bundle)
    }

    fun startSubjectSearchResult(activity: Activity, view: View?, bundle: Bundle?){
        startActivityWithOptions(activity, SubjectSearchResultTKActivity::class.java, view, UIUtils.getString(R.string.search_box), bundle = bundle)
    }

    fun startFaceTeachSearch(activity: Activity, view: View? = null, bundle: Bundle? = null){
        startActivityWithOptions(activity, FaceTeachSearchTKActivity::class.java, view, UIUtils.getString(R.string.search_box), bundle = bundle)
    }

    fun startFaceTeachSearchResult(activity: Activity, view: View?, bundle: Bundle?){
        startActivityWithOptions(activity, FaceTeachSearchResultTKActivity::class.java, view, UIUtils.getString(R.string.search_box), bundle = bundle)
    }

    fun startLiveSearch(activity: Activity, view: View?, bundle: Bundle?){
        startActivityWithOptions(activity, LiveSearchTKActivity::class.java, view, UIUtils.getString(R.string.search_box), bundle = bundle)
    }

    fun startLiveSearchResult(activity: Activity, view: View?, bundle: Bundle?){
        startActivityWithOptions(activity, LiveSearchResultTKActivity::class.java,  view, UIUtils.getString(R.string.search_box), bundle = bundle)
    }

    fun startRecommendSearch(activity: Activity, view: View?, bundle: Bundle?){
        startActivityWithOptions(activity, RecommendSearchTKActivity::class.java, view, UIUtils.getString(R.string.search_box), bundle = bundle)
    }

    fun startRecommendSearchResult(activity: Activity, view: View?, bundle: Bundle?){
        startActivityWithOptions(activity, RecommendSearchResultTKActivity::class.java, view, UIUtils.getString(R.string.search_box), bundle = bundle)
    }

    fun startClassToClass(activity: Activity, bundle: Bundle?){
        if (ensureLoggedIn(activity)) {
            startActivityWithOptions(activity, ClassToClassTKActivity::class.java, bundle = bundle)
        }
    }

    private fun startFaceTeachAppointment(activity: Activity, requestCode: Int, bundle: Bundle?){
        // Private. Its only caller is startTimedAppointment, which routes here while the course
        // end time has not yet passed. No login check is made on this path.
        startActivityWithOptions(activity, FaceTeachAppointmentTKActivity::class.java, requestCode = requestCode, bundle = bundle)
    }

    // 名师列表
    fun startSubjectFamousTeacher(activity: Activity, bundle: Bundle? = null){
        startActivityWithOptions(activity, SubjectFamousTeacherTKActivity::class.java, bundle = bundle)
    }

    fun startSeeTeacher(activity: Activity, bundle: Bundle? = null){
        startActivityWithOptions(activity, SeeTeacherTKActivity::class.java, bundle = bundle)
    }

    fun startQuestionAnswer(activity: Activity, bundle: Bundle?, finish:Boolean){
        if (ensureLoggedIn(activity)) {
            // finish has no default, so every caller decides whether the current page closes once
            // the answer screen opens. While logged out, the caller stays open whatever finish
            // says.
            startActivityWithOptions(activity, QuestionAnswerTKActivity::class.java, bundle = bundle, finish = finish)
        }
    }

    fun startChat(activity: Activity, requestCode: Int, bundle: Bundle?) {
        if (ensureLoggedIn(activity)) {
            startActivityWithOptions(activity, ChatTKActivity::class.java, bundle = bundle, requestCode = requestCode)
        }
    }

    fun startOrderConfirmNoPromo(activity: Activity, requestCode: Int, bundle: Bundle?){
        if (ensureLoggedIn(activity)) {
            // Both order confirmation methods require login and return through the caller's
            // request code. They differ only in the target screen.
            startActivityWithOptions(activity, OrderConfirmNoPromoTKActivity::class.java, bundle = bundle, requestCode = requestCode)
        }
    }

    fun startOrderConfirm(activity: Activity, requestCode: Int, bundle: Bundle?){
        if (ensureLoggedIn(activity)) {
            startActivityWithOptions(activity, OrderConfirmTKActivity::class.java, bundle = bundle, requestCode = requestCode)
        }
    }

    fun startPaySuccess(activity: Activity, requestCode: Int, bundle: Bundle?, finish: Boolean) {
        // No login check. This call can both request a result and close the caller, depending on
        // requestCode and finish.
        startActivityWithOptions(activity, PaySuccessTKActivity::class.java, bundle = bundle, requestCode = requestCode, finish = finish)
    }


    // 问答
    fun startAskQuestion(activity: Activity) {
        if (ensureLoggedIn(activity)) {
            startActivityWithOptions(activity, AskQuestionTKActivity::class.java)
        }
    }

    fun startClassificationSort(activity: Activity, requestCode:Int = -1,bundle: Bundle? = null) {
        startActivityWithOptions(activity, TabClassificationSortTKActivity::class.java, bundle = bundle, requestCode = requestCode)
    }

    /**
     * Chooses the live screen by comparing state with the appointment, inLive and playBack
     * constants of LiveTKBean.ListBean; any other value opens nothing. zt and classID are used
     * only for playback, and requestCode is passed only to the appointment screen.
     */
    fun startLiveByState(activity: Activity,state:Int, zt:String,requestCode:Int = -1,bundle: Bundle? = null,classID:String) {
        // The whole dispatch sits behind one login check. The inLive path checks again inside
        // startLivePlay, which reads the same flag.
        if (ensureLoggedIn(activity)) {
            if (state == LiveTKBean.ListBean.appointment){
                // The caller's Bundle is changed in place, with state stored as its decimal
                // string. With a null bundle the put is skipped, but the appointment page still
                // opens, just without extras.
                bundle?.putString("state",state.toString())
                PageNavigator.startLiveAppointment(activity,requestCode,bundle)
            }else if (state == LiveTKBean.ListBean.inLive){
                PageNavigator.startLivePlay(activity,bundle)
            }else if (state == LiveTKBean.ListBean.playBack){
                if (zt == "0"){
                    // A zt of exactly "0" blocks playback and shows the Live_Not_Open error toast
                    // instead. Any other value continues to the player.
                    RxToast.error(UIUtils.getString(R.string.Live_Not_Open))
                }else{
                    // Playback reuses the player screen, adding type zbk and the given classID to
                    // the same Bundle. No view is passed, so no shared-element animation runs.
                    bundle?.putString("type","zbk")
                    bundle?.putString("classID",classID)
                    PageNavigator.startPlayWithTransition(activity,bundle = bundle)
                }
            }
        }
    }

    fun startLiveAppointment(activity: Activity, requestCode: Int, bundle: Bundle?){
        // No login check here. When reached through startLiveByState, the login check has already
        // run.
        startActivityWithOptions(activity, LiveAppointmentTKActivity::class.java, requestCode = requestCode, bundle = bundle)
    }

    fun startLivePlay(activity: Activity, bundle: Bundle?){
        if (ensureLoggedIn(activity)) {
            startActivityWithOptions(activity, LivePlayTKActivity::class.java, bundle = bundle)
        }
    }

    fun startTodayRank(activity: Activity){
        if (ensureLoggedIn(activity)) {
            startActivityWithOptions(activity, TodayRankTKActivity::class.java)
        }
    }

    fun startMain(activity: Activity, finish: Boolean, bundle: Bundle? = null){
        // finish has no default, so each caller states whether it stays beneath the main screen.
        startActivityWithOptions(activity, MainTKActivity::class.java,bundle = bundle, finish = finish)
    }

    fun startSignIn(activity: Activity, bundle: Bundle?){
        if (ensureLoggedIn(activity)) {
            startActivityWithOptions(activity, SignInTKActivity::class.java, bundle = bundle)
        }
    }

    /**
     * 启动共享动画跳转的播放器 Activity（与其它跳转同一 [startActivityWithOptions] 路径）。
     *
     * @param activity 发起页
     * @param view 共享动画目标控件
     * @param requestCode 等同 [startActivityWithOptions] 的 requestCode
     * @param bundle 传递给播放页的参数
     * @param finish 跳转后是否结束当前页
     */
    fun startPlayWithTransition(
        activity: Activity,
        view: View? = null,
        requestCode: Int = -1,
        bundle: Bundle? = null,
        finish: Boolean = false
    ) {
        // Arguments are positional and must follow startActivityWithOptions' parameter order:
        // view, transitionName, requestCode, finish, bundle. The transition name is the
        // main_bottom_img string, and with the default null view the player opens without
        // animation.
        startActivityWithOptions(
            activity,
            ALiPlayTKActivity::class.java,
            view,
            UIUtils.getString(R.string.main_bottom_img),
            requestCode,
            finish,
            bundle
        )
    }

    fun startDefaultQuality(activity: Activity, bundle: Bundle? = null) {
        if (ensureLoggedIn(activity)) {
            startActivityWithOptions(activity, DefaultQualityTKActivity::class.java, bundle = bundle)
        }
    }

    fun startQuestionStudy(activity: Activity, bundle: Bundle? = null, finish: Boolean = false) {
        if (ensureLoggedIn(activity)) {
            startActivityWithOptions(activity, QuestionStudyTKActivity::class.java, bundle = bundle, finish = finish)
        }
    }


    fun startClockIn(activity: Activity) {
        if (ensureLoggedIn(activity)) {
            startActivityWithOptions(activity, ClockInTKActivity::class.java)
        }
    }

    fun startMessage(activity: Activity) {
        if (ensureLoggedIn(activity)) {
            startActivityWithOptions(activity, MessageTKActivity::class.java)
        }
    }

    fun startDownLoadAddress(activity: Activity) {
        if (ensureLoggedIn(activity)) {
            startActivityWithOptions(activity, DownLoadAddressTKActivity::class.java)
        }
    }

    fun startDownLoadLevelOne(activity: Activity, bundle: Bundle? = null) {
        if (ensureLoggedIn(activity)) {
            startActivityWithOptions(activity, DownLoadLevelOneTKActivity::class.java, bundle = bundle)
        }
    }

    fun startRealNameAuth(activity: Activity, bundle: Bundle? = null) {
        if (ensureLoggedIn(activity)) {
            startActivityWithOptions(activity, RealNameAuthTKActivity::class.java, bundle = bundle)
        }
    }

    // 录课二级页面跳转
    fun startDownLoadLevelTwo(activity: Activity, bundle: Bundle?) {
        // Unlike startDownLoadLevelOne, this second-level page has no login check.
        startActivityWithOptions(activity, DownLoadLevelTwoTKActivity::class.java, bundle = bundle)
    }
    //邀请函
    fun startSharePoster(activity: Activity,bundle: Bundle?){
        if (ensureLoggedIn(activity)) {
            startActivityWithOptions(activity, SharePosterTKActivity::class.java, bundle = bundle)
        }
    }

    /*
    * 需要用户先做登录 再访问
    * */
    fun startAddAddress(activity: Activity,bundle: Bundle?){
        if (ensureLoggedIn(activity)) {
            startActivityWithOptions(activity, AddAddressTKActivity::class.java, bundle = bundle)
        }
    }

    // Login check
    fun ensureLoggedIn(activity: Activity, requestCode: Int = 2): Boolean {
        // The is_login preference decides the outcome. When it is false, the login page opens for
        // result with type set to display, and the current page is left open. The caller's
        // onActivityResult then receives requestCode, 2 by default.
        if (!AppPrefs.getBoolean2("is_login")) {
            val bundle = Bundle().apply {
                putString("type", "display")
            }
            PageNavigator.startLogin(activity, false, bundle = bundle, requestCode = requestCode)
        }
        // The flag is read again rather than returning false directly. Starting an Activity only
        // schedules it, so the login page has not run yet when this line executes. Guarded callers
        // therefore skip their own screen, and this object does not open it later.
        return AppPrefs.getBoolean2("is_login")
    }

    /**
     * 判断是否已经到点：已过截止时间则进入播放页，否则进入面授预约页
     * @param ms_end 当前课程时间截止 以秒为单位
     */
    fun startTimedAppointment(activity: Activity, ms_end: String, requestCode: Int, bundle: Bundle?){
        // ms_end is in seconds, so it is multiplied by 1000 to compare with the millisecond clock;
        // for example "100" becomes 100000 ms. A non-numeric string makes toLong throw
        // NumberFormatException. An end time equal to now counts as not passed, because the test
        // is strict.
        if (System.currentTimeMillis() > ms_end.toLong()*1000){
            // Once the end time has passed, the player opens with the caller's request code and
            // bundle but no shared view, so there is no animation.
            startPlayWithTransition(activity,requestCode = requestCode, bundle = bundle)
        }else{
            startFaceTeachAppointment(activity,requestCode, bundle)
        }
    }

}
