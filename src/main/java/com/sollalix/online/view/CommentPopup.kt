/*
 * Shows a course's comments in a popup below an anchor view, pages them in from the server, and
 * lets the user like, report or copy each one. The comment list itself lives in the host
 * activity's view model: loadComments appends each fetched page to it, and toggle reuses it, so
 * reopening the popup shows cached comments without a new request. In both cases the adapter is
 * refilled from that list. The context must be an ALiPlayTKActivity (so also an Activity and a
 * LifecycleOwner), or the casts throw. The header text follows the view model's commentsTotal
 * through an observer registered once at construction.
 */
package com.sollalix.online.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.example.baseutils.view.WaitDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.ClassDetailsCommentsTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.classdetail.ClassCommentsAdapter
import com.sollalix.online.ui.act.ALiPlayTKActivity
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.ClipboardUtils
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.setVerticalManager as initRecyclerView
import com.sollalix.online.utils.ui.isLoading as isLoadingMore
import com.sollalix.online.utils.ui.setGone
import com.sollalix.online.utils.ui.setVisible
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.AppPrefs
import app.device.DeviceUtils
import app.device.ResourceUtils
import app.device.UiHelper
import lib.log.core.Logger
import ui.adapter.BaseListAdapter

class CommentPopup(
    val context: Context,
    private val anchorView: View
) {

    /**
     * Course id sent with likes, reports and default loads; it stays an empty string until the
     * caller assigns it, so set it before calling loadComments() with no argument.
     */
    var kcId:String=""

    private val popupWindow: PopupWindow = PopupWindow(context)
    private val contentView: View = View.inflate(context, R.layout.popup_comments, null)
    private val loadingDialog: WaitDialog = WaitDialog(context, R.style.DialogStyle)

    /**
     * Starts with an empty list; its rows are later replaced wholesale from the view model's
     * comment list.
     */
    private val adapter: ClassCommentsAdapter by lazy {
        val list = ArrayList<ClassDetailsCommentsTKBean.KcChatBean>()
        ClassCommentsAdapter(context, list)
    }

    /**
     * Page number the next loadComments request asks for. It starts at 1 and only advances after a
     * non-empty page, so page == 1 means nothing has loaded yet, and that is what decides whether
     * the no-data view is shown.
     */
    private var page = 1

    init {
        setupPopup()
        setupRecyclerView()
        setupListeners()
    }

    private fun setupPopup() {
        popupWindow.contentView = contentView

        // 使用 AnchorView 获取尺寸
        anchorView.post {
            // Sizes are set inside post so they run after layout, when anchorView.height is known
            // rather than 0.
            popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
            // Fills the screen below the anchor: for a 2000 px screen, a 600 px anchor and an 80
            // px status bar, the height is 2000 - 600 + 80 = 1480.
            popupWindow.height = DeviceUtils.getScreenHeight(context) - anchorView.height + DeviceUtils.getStatusBarHeight(context)
            popupWindow.isTouchable = true
            popupWindow.isFocusable = true
        }

        // 设置白色背景
        popupWindow.setBackgroundDrawable(ColorDrawable(0xFFFFFFFF.toInt()))
        // With a background drawable set and outside touches enabled, tapping outside the popup
        // closes it.
        popupWindow.isOutsideTouchable = true

        // 设置输入模式
        popupWindow.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        // Lets the keyboard open from the popup and resizes the window around it instead of
        // covering the list.
        popupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    }

    private fun setupRecyclerView() {
        contentView.findViewById<RecyclerView>(ViewIds.Popup_TitleRecy_Recy).apply {
            initRecyclerView()
            adapter = this@CommentPopup.adapter
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupListeners() {
        adapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<ClassDetailsCommentsTKBean.KcChatBean> {
            override fun onItemClick(bean: ClassDetailsCommentsTKBean.KcChatBean, position: Int) {
                // Liking needs a logged-in user; when ensureLoggedIn returns false, the like
                // request is not sent.
                if (!PageNavigator.ensureLoggedIn(context as Activity)) return
                likeComment(bean, position)
            }

            // A long-press style action on a row opens a dialog offering to report the comment or
            // copy its text.
            override fun onItemUpdate(bean: ClassDetailsCommentsTKBean.KcChatBean, position: Int) {
                AppHelper.showReportCopyDialog(
                    context = context,
                    onReport = {
                        loadingDialog.showDialog()
                        AppHelper.sendChatRequest(kcId, bean.id) { msg ->
                            loadingDialog.dismiss()
                            // Event code 100 is the success value checked for every response in
                            // this class.
                            if (DeviceUtils.parseEventCode(msg) == 100) {
                                RxToast.success(ResourceUtils.getString(R.string.ReportSuccess))
                            } else {
                                RxToast.error(DeviceUtils.getJsonMsg(msg))
                            }
                        }
                    },
                    onCopy = {
                        ClipboardUtils.copyToClipboard(context, text = bean.chat_nr)
                        RxToast.success(ResourceUtils.getString(R.string.CopySuccess))
                    }
                )
            }
        })

        // Each pull-up asks for the page currently held in page, using the stored kcId.
        contentView.findViewById<SmartRefreshLayout>(ViewIds.Popup_TitleRecy_Refresh)
            .setOnLoadMoreListener { loadComments() }

        // 监听数据变化
        (context as ALiPlayTKActivity).viewModel.commentsTotal.observe(context as LifecycleOwner, Observer<String> { comment ->
            contentView.findViewById<TextView>(ViewIds.Popup_TitleRecy_Title).text = "全部 $comment 条评论"
        })
    }

    /**
     * Toggles the like on one comment. The server returns the new is_agree, and "0" means the like
     * was removed, so the count drops; any other value raises it. For example, agree_num "5" with
     * is_agree "1" becomes "6".
     */
    fun likeComment(comment: ClassDetailsCommentsTKBean.KcChatBean, position: Int) {
        val params = HashMap<String, String>().apply {
            put("kc_id", kcId)
            put("chat_id", comment.id)
            put("user_id", AppPrefs.getString("user_ID"))
        }

        HttpManager.getInstance().postWithSign(context, ApiUrls.COMMENT_LIKE, params, UiHelper.md5Sign(params),
            object : HttpCallback() {
                override fun onData(data: String) {
                    if (DeviceUtils.parseEventCode(data) == 100) {
                        comment.is_agree = DeviceUtils.getJsonString(data, "is_agree")

                        val message = if (comment.is_agree == "0") {
                            comment.agree_num = (comment.agree_num.toInt() - 1).toString()
                            "取消点赞成功"
                        } else {
                            comment.agree_num = (comment.agree_num.toInt() + 1).toString()
                            "点赞成功"
                        }

                        RxToast.showToast(message)

                        // 更新 ViewModel 中的数据源
                        val list = (context as ALiPlayTKActivity).viewModel.commentsBean.value
                        // The same comment object is written back into the view model list, and
                        // the list is reassigned so its observers fire; position must index that
                        // list, which is also what the adapter shows.
                        list?.set(position, comment)
                        (context as ALiPlayTKActivity).viewModel.commentsBean.setValue(list)

                        // Refreshes only that row, tagged "like", instead of rebinding the whole
                        // list.
                        adapter.updateItem(position, comment, "like")
                    } else {
                        RxToast.error(DeviceUtils.getJsonMsg(data))
                    }
                }
            })
    }

    /**
     * Fetches one page of comments for kcid (kcId by default). On success it updates the header,
     * the total in the view model and the list; on failure or an empty page it finishes load-more
     * and, on the first page only, swaps in the no-data view.
     */
    fun loadComments(kcid:String=kcId) {
        val params = AppUtils.buildUserMap().apply {
            put("kc_id", kcid)
            put("user_id", AppPrefs.getString("user_ID"))
            put("page", page.toString())
        }

        HttpManager.getInstance().postWithSign(context, ApiUrls.COMMENT_LIST, params, UiHelper.md5Sign(params),
            object : HttpCallback() {

                @SuppressLint("SetTextI18n")
                override fun onData(data: String) {
                    Logger.log("comments", "获取的评论列表:$data")
                    if (DeviceUtils.parseEventCode(data) == 100) {
                        val response = DeviceUtils.fromJson(data, ClassDetailsCommentsTKBean::class.java)
                        contentView.findViewById<TextView>(ViewIds.Popup_TitleRecy_Title).text =
                            "全部 ${response.total} 条评论"

                        // 更新 ViewModel 中的总数
                        (context as ALiPlayTKActivity).viewModel.commentsTotal.setValue(response.total)

                        // A non-empty page hides the no-data view and shows the list.
                        if (response.kc_chat?.size!! > 0) {
                            contentView.findViewById<RelativeLayout>(ViewIds.NoData_Gen).setGone()
                            contentView.findViewById<SmartRefreshLayout>(ViewIds.Popup_TitleRecy_Refresh).setVisible()

                            // 合并数据到 ViewModel
                            (context as ALiPlayTKActivity).viewModel.commentsBean.value?.addAll(response.kc_chat!!)
                            // The new page is appended to the accumulated list, and the adapter
                            // then gets the whole list, so it shows every page loaded so far.
                            adapter.replaceAll((context as ALiPlayTKActivity).viewModel.commentsBean.value!!)

                            // After pages 1 and 2 have loaded, page is 3.
                            page++

                            // 刷新完成
                            if (contentView.findViewById<SmartRefreshLayout>(ViewIds.Popup_TitleRecy_Refresh).isLoadingMore())
                                // Only a load-more in progress is finished; the first load from
                                // toggle is not started by the refresh layout.
                                contentView.findViewById<SmartRefreshLayout>(ViewIds.Popup_TitleRecy_Refresh)
                                    .finishLoadMore(true)
                        } else {
                            // An empty page counts as "no comments" only on page 1; on later pages
                            // the list stays and load-more simply ends with false.
                            if (page == 1) {
                                contentView.findViewById<RelativeLayout>(ViewIds.NoData_Gen).setVisible()
                                contentView.findViewById<SmartRefreshLayout>(ViewIds.Popup_TitleRecy_Refresh).setGone()
                            }

                            if (contentView.findViewById<SmartRefreshLayout>(ViewIds.Popup_TitleRecy_Refresh).isLoadingMore())
                                contentView.findViewById<SmartRefreshLayout>(ViewIds.Popup_TitleRecy_Refresh)
                                    .finishLoadMore(false)
                        }
                    } else {
                        // A non-100 code is handled like an empty page: load-more fails, and page
                        // 1 shows the no-data view.
                        if (contentView.findViewById<SmartRefreshLayout>(ViewIds.Popup_TitleRecy_Refresh).isLoadingMore())
                            contentView.findViewById<SmartRefreshLayout>(ViewIds.Popup_TitleRecy_Refresh)
                                .finishLoadMore(false)

                        if (page == 1) {
                            contentView.findViewById<RelativeLayout>(ViewIds.NoData_Gen).setVisible()
                            contentView.findViewById<SmartRefreshLayout>(ViewIds.Popup_TitleRecy_Refresh).setGone()
                        }
                    }

                    // Closes the dialog that toggle opens before the first load; load-more
                    // requests never show it.
                    if (loadingDialog.isShowing) {
                        loadingDialog.dismiss()
                    }
                }
            })
    }

    /**
     * Opens or closes the popup. On opening, it loads page 1 when the view model has no comments,
     * and otherwise redraws from the cached list.
     */
    fun toggle() {
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        } else {
            // The animation is set before showAsDropDown so the popup animates as it opens.
            popupWindow.animationStyle = R.style.pop_animation
            popupWindow.showAsDropDown(anchorView)

            // 检查是否已有数据
            val existingList = (context as ALiPlayTKActivity).viewModel.commentsBean.value?.toMutableList()
            // An empty cached list triggers a network load behind the wait dialog.
            if (existingList?.size!! < 1) {
                loadingDialog.show()
                loadComments()
            } else {
                // Cached comments already cover page 1, so page moves to 2; otherwise the next
                // load-more would fetch page 1 again and append duplicates.
                if (page == 1) page ++

                contentView.findViewById<RelativeLayout>(ViewIds.NoData_Gen).setGone()
                contentView.findViewById<SmartRefreshLayout>(ViewIds.Popup_TitleRecy_Refresh).setVisible()
                // Here the count comes from the cached list size, while loadComments uses the
                // server's total.
                contentView.findViewById<TextView>(ViewIds.Popup_TitleRecy_Title).text =
                    "全部 ${(context as ALiPlayTKActivity).viewModel.commentsBean.value?.toMutableList()?.size} 条评论"

                adapter.replaceAll((context as ALiPlayTKActivity).viewModel.commentsBean.value!!)
            }
        }
    }
}
