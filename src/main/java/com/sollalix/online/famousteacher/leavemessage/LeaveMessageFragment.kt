/*
 * Shows a paged list of leave-messages for the teacher held by the host
 * SubjectFamousTeacherDetailsTKActivity, lets a logged-in user post a new message through a
 * dialog, and toggles a like on a listed message. loadData creates the dialog, attaches the
 * adapter to the list and requests the first page. initData wires the bottom button, load-more and
 * item clicks. Each request is a signed POST, and its JSON reply is treated as success only when
 * its event code is 100. pageIndex is shared between calls to loadComments and decides which page
 * is fetched next.
 */
package com.sollalix.online.famousteacher.leavemessage

import android.os.Bundle
import android.view.View
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.ClassDetailsCommentsTKBean
import com.sollalix.online.Bean.FamousTeacherLeaveMessageTKBean
import com.sollalix.online.R
import com.sollalix.online.classdetail.ClassCommentsAdapter
import com.sollalix.online.ui.act.home.SubjectFamousTeacherDetailsTKActivity
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.dialog.CommandDialog.SendCommandTKDialog
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.isLoading
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.utils.ui.setVerticalManager
import kotlinx.android.synthetic.main.frag_subject_teacher_details_leavemessage.*
import d.e.app.annotation.ScreenLayout
import app.device.AppPrefs
import app.device.DeviceUtils
import app.device.ResourceUtils as UIUtils
import app.device.UiHelper
import app.lazyfragment.LazyFragment
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import lib.log.core.Logger
import ui.adapter.BaseListAdapter
import java.util.ArrayList
import java.util.HashMap

@ScreenLayout(R.layout.frag_subject_teacher_details_leavemessage)
class LeaveMessageFragment: LazyFragment() {


    /**
     * Assigned in loadData. Because it is lateinit, the bottom button handler and postComment
     * throw if they run before loadData.
     */
    private lateinit var commentsDialog: SendCommandTKDialog

    /**
     * Page to request next. It starts at 1 and goes up by one only when a reply has code 100 and a
     * non-empty list, so a failed or empty page is requested again on the next load-more.
     */
    var pageIndex = 1

    /**
     * Created with an empty list on first access. loadComments appends whole pages to it and
     * postComment appends single messages.
     */
    val commentsAdapter by lazy {
        ClassCommentsAdapter(mActivity, ArrayList())
    }

    override fun initData() {

        // 添加评论
        Frag_TeacherDetails_Bottom.setOnDoubleClickListener {
            // The dialog opens only when ensureLoggedIn returns true.
            if (PageNavigator.ensureLoggedIn(mActivity)) {
                commentsDialog.show()
                commentsDialog.setPublicVisible(true)
            }
        }

        // 加载评论
        Frag_TeacherDetails_Comments_Refresh.setOnLoadMoreListener {
            loadComments()
            // loadComments only starts an asynchronous request, so this line runs before the reply
            // arrives.
            it.finishLoadMore(2000)
        }

        // 评论列表的点赞点击事件
        commentsAdapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<ClassDetailsCommentsTKBean.KcChatBean> {
            override fun onItemClick(itemBean: ClassDetailsCommentsTKBean.KcChatBean, position: Int) {
                // Likes are sent only for a logged-in user, the same check as for posting.
                if (PageNavigator.ensureLoggedIn(mActivity)) {
                    likeComment(itemBean, position)
                }
            }

            override fun onItemUpdate(itemBean: ClassDetailsCommentsTKBean.KcChatBean, position: Int) {}
        })
    }

    override fun loadData(rootView: View?, savedInstanceState: Bundle?) {
        // The dialog is built first so initData's handler and the listener set below have an
        // instance to use.
        commentsDialog = SendCommandTKDialog(mActivity)

        Frag_TeacherDetails_Comments_Recy.let {
            it.setVerticalManager()
            it.adapter = commentsAdapter
        }
        loadComments()
        commentsDialog.setListener(object : SendCommandTKDialog.SendCommandListener {
            override fun onSend(content: String) {
                postComment(content)
            }
        })
    }


    /**
     * 增加 用户评论
     */
    private fun postComment(content: String) {
        val map = AppUtils.buildUserMap()
        map["user_id"] = AppPrefs.getString("user_ID")
        // Casts the host activity, so this fragment fails with ClassCastException under any other
        // activity.
        map["ls_id"] = (mActivity as SubjectFamousTeacherDetailsTKActivity).bean.id
        map["msgs_nr"] = content
        // 是否公开
        map["is_gk"] = if (commentsDialog.isPublic()) "0" else "1"
        HttpManager.getInstance().postWithSign(mActivity, ApiUrls.SEND_LEAVE_MESSAGE, map, UiHelper.md5Sign(map), object : HttpCallback() {

            override fun onData(data: String) {
                val eventCode = DeviceUtils.parseEventCode(data)
                if (eventCode == 100) {
                    // The list is about to gain an item, so any empty view shown earlier is
                    // removed.
                    UiHelper.hideEmptyView(mActivity, Frag_TeacherDetails_Comments_Lin, R.id.Frag_TeacherDetails_Comments_Refresh)
                    // Only the "data" object of the reply is parsed into the new message.
                    val newComments = DeviceUtils.fromJson(DeviceUtils.getJsonObject(data, "data"), FamousTeacherLeaveMessageTKBean.MsgsListBean::class.java) as FamousTeacherLeaveMessageTKBean.MsgsListBean
                    Logger.log("yxs", "发表留言成功：" + newComments.toString())
                    commentsAdapter.addMessage(newComments)
                } else {
                    RxToast.error(DeviceUtils.getJsonMsg(data))
                }
            }
        })
    }

    /**
     * 点赞 用户评论
     */
    fun likeComment(bean: ClassDetailsCommentsTKBean.KcChatBean, position: Int) {
        // Unlike the other requests, this map starts empty, so only user_id and msg_id are signed
        // and sent.
        val map = HashMap<String, String>()
        map["user_id"] = AppPrefs.getString("user_ID")
        map["msg_id"] = bean.id
        HttpManager.getInstance().postWithSign(mActivity, ApiUrls.LIKE_LEAVE_MESSAGE, map, UiHelper.md5Sign(map), object : HttpCallback() {

            override fun onData(data: String) {
                val eventCode = DeviceUtils.parseEventCode(data)
                if (eventCode == 100) {
                    // The server's is_agree value, not the old local state, decides whether the
                    // count goes down or up.
                    bean.is_agree = DeviceUtils.getJsonString(data, "is_agree")
                    val info: String
                    if (bean.is_agree == "0") {
                        // agree_num is kept as a numeric string, so "5" becomes "4". A non-integer
                        // value throws NumberFormatException.
                        bean.agree_num = (Integer.parseInt(bean.agree_num) - 1).toString()
                        info = "取消点赞成功"
                    } else {
                        bean.agree_num = (Integer.parseInt(bean.agree_num) + 1).toString()
                        info = "点赞成功"
                    }
                    RxToast.showToast(info)
                    // The "like" tag is passed to the adapter together with the changed bean.
                    commentsAdapter.updateItem(position, bean, "like")
                } else {
                    RxToast.error(DeviceUtils.getJsonMsg(data))
                }
            }
        })
    }


    /**
     * 加载 评论
     */
    private fun loadComments() {
        val map = AppUtils.buildUserMap()
        map["ls_id"] = (mActivity as SubjectFamousTeacherDetailsTKActivity).bean.id
        map["page"] = pageIndex.toString()
        HttpManager.getInstance().postWithSign(mActivity, ApiUrls.TEACHER_LEAVE_MESSAGE_LIST, map, UiHelper.md5Sign(map), object : HttpCallback() {

            override fun onData(data: String) {
                Logger.log("yxs", "名师互动留言返回：$data")
                // The whole reply is parsed before the event code is checked.
                val bean = DeviceUtils.fromJson(data, FamousTeacherLeaveMessageTKBean::class.java) as FamousTeacherLeaveMessageTKBean
                val eventCode = DeviceUtils.parseEventCode(data)
                if (eventCode == 100 && !bean.msgs_list.isNullOrEmpty()) {
                    pageIndex++
                    var pageMsgList = bean.msgs_list.filter { it.user_id == AppPrefs.getString("user_ID") || it.is_gk == "0" }
                    // pageIndex has already advanced, so a page that is filtered out completely is
                    // skipped. The empty view appears only if nothing has been shown yet.
                    if (pageMsgList.isNullOrEmpty()) {
                        val emptyPageRefreshLayout = Frag_TeacherDetails_Comments_Refresh
                        if (emptyPageRefreshLayout.isLoading) {
                            emptyPageRefreshLayout.finishLoadMore(true)
                        }
                        if (commentsAdapter.itemCount == 0) {
                            UiHelper.showEmptyView(mActivity, Frag_TeacherDetails_Comments_Lin, R.id.Frag_TeacherDetails_Comments_Refresh, UIUtils.getString(R.string.NoComment), R.mipmap.no_comments)
                        }
                        return
                    }
                    // This is always true at this point, because an empty result returned above.
                    if (!pageMsgList.isNullOrEmpty()) {
                        UiHelper.hideEmptyView(mActivity, Frag_TeacherDetails_Comments_Lin, R.id.Frag_TeacherDetails_Comments_Refresh)
                        // 只显示我的留言 和 公开留言
                        val tempPageMsgList = bean.msgs_list.filter { it.user_id == AppPrefs.getString("user_ID") || it.is_gk == "0" }
                        commentsAdapter.addMessages(tempPageMsgList.toMutableList())
                        val refreshLayout = Frag_TeacherDetails_Comments_Refresh
                        if (refreshLayout.isLoading) {
                            refreshLayout.finishLoadMore(true)
                        }
                        return
                    }
                }
                // Reached on a failure code or an empty list. Load-more is then finished as
                // unsuccessful.
                val refreshLayout = Frag_TeacherDetails_Comments_Refresh
                if (refreshLayout.isLoading) {
                    refreshLayout.finishLoadMore(false)
                }
                // pageIndex is still 1 only if no page has yet returned messages, so the empty
                // view is shown. Otherwise the server's message is shown as a toast, even when the
                // reply is a successful but empty last page.
                if (pageIndex == 1) {
                    UiHelper.showEmptyView(mActivity, Frag_TeacherDetails_Comments_Lin, R.id.Frag_TeacherDetails_Comments_Refresh, UIUtils.getString(R.string.NoComment), R.mipmap.no_comments)
                } else {
                    RxToast.error(DeviceUtils.getJsonMsg(data))
                }
            }
        })
    }
}
