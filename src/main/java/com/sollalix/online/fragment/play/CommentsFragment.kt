/*
 * Shows a course's comment list inside a play screen whose host activity must be
 * ALiPlayTKActivity. newInstance passes the course id through the arguments, and initView reads it
 * and calls loadComments. loadComments skips the network when the activity's view model already
 * holds comments; otherwise it posts a signed request, appends the results to that view model list
 * and fills the adapter from it. initData wires a tap to likeComment once login is confirmed, and
 * the update callback to a report/copy dialog. The view model's commentsBean list is shared state:
 * likes write back into it by position, and showComments fills the adapter from a list supplied by
 * the caller.
 */
package com.sollalix.online.fragment.play

import android.os.Bundle
import android.view.View
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.R
import com.sollalix.online.Bean.ClassDetailsCommentsTKBean
import com.sollalix.online.Bean.ClassDetailsTKBean
import com.sollalix.online.classdetail.ClassCommentsAdapter
import com.sollalix.online.base.BaseContentViewFragment
import com.sollalix.online.ui.act.ALiPlayTKActivity
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.ClipboardUtils
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.buildUserMap
import com.sollalix.online.utils.ui.setGone
import com.sollalix.online.utils.ui.setVerticalManager
import com.sollalix.online.utils.ui.setVisible
import kotlinx.android.synthetic.main.frag_play_comments.*
import d.e.app.annotation.ScreenLayout
import app.device.AppPrefs
import app.device.DeviceUtils
import app.device.ResourceUtils
import app.device.UiHelper
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import lib.log.core.Logger
import ui.adapter.BaseListAdapter

@ScreenLayout(R.layout.frag_play_comments)
class CommentsFragment : BaseContentViewFragment() {

    companion object Factory {
        /**
         * Only the course id travels in the arguments, under the key "kc_id"; initView reads that
         * same key, so the two must change together.
         */
        fun newInstance(bean: ClassDetailsTKBean): CommentsFragment {
            return CommentsFragment().apply {
                arguments = Bundle().apply {
                    putString("kc_id", bean.kc_info.id)
                }
            }
        }
    }

    /**
     * Built on first access with mActivity and an empty list; replaceAll fills it later.
     */
    private val adapter by lazy { ClassCommentsAdapter(mActivity, ArrayList()) }
    /**
     * An empty value means no course is known; initView then loads nothing.
     */
    var kcId: String = ""
        private set

    override fun initView() {
        // Absent arguments or a null string leave kcId empty.
        arguments?.let { kcId = it.getString("kc_id") ?: "" }

        if (kcId.isNotEmpty()) {
            loadComments(kcId)
        }
    }

    override fun initData() {
        adapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<ClassDetailsCommentsTKBean.KcChatBean> {
            override fun onItemClick(bean: ClassDetailsCommentsTKBean.KcChatBean, position: Int) {
                // When ensureLoggedIn returns false, no like request is sent.
                if (!PageNavigator.ensureLoggedIn(mActivity)) return
                likeComment(bean, position)
            }

            override fun onItemLongClick(bean: ClassDetailsCommentsTKBean.KcChatBean, position: Int) {
                super.onItemLongClick(bean, position)
            }

            override fun onItemUpdate(bean: ClassDetailsCommentsTKBean.KcChatBean, position: Int) {

                // The first lambda reports the comment and the second copies its text; a report
                // counts as successful only when the event code is 100, otherwise the server's
                // message is shown.
                AppHelper.showReportCopyDialog(mActivity, {
                    //举报
                    AppHelper.sendChatRequest(kcId, bean.id) { json ->
                        if (DeviceUtils.parseEventCode(json) == 100) {
                            loadingDialog.dismiss()
                            RxToast.success(ResourceUtils.getString2(R.string.ReportSuccess))
                        } else {
                            RxToast.error(DeviceUtils.getJsonMsg(json))
                        }
                    }

                }, {
                    //复制
                    ClipboardUtils.copyToClipboard(mActivity, text = bean.chat_nr)
                    RxToast.success(ResourceUtils.getString2(R.string.CopySuccess))
                })
            }

        })

    }

    override fun initWidgets(root: View, savedInstanceState: Bundle?) {
        // The synthetic view reference works only once the view exists, which is why the adapter
        // is attached here.
        val recyclerView = Frag_Play_Comments_Recy
        recyclerView.setVerticalManager()
        recyclerView.setAdapter(adapter)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 点赞评论
     */
    fun likeComment(bean: ClassDetailsCommentsTKBean.KcChatBean, position: Int) {
        // The sign is computed over this map by md5Sign, so every key must be added before the
        // call to postWithSign.
        val map = buildUserMap()
        map["kc_id"] = kcId
        map["chat_id"] = bean.id
        map["user_id"] = AppPrefs.getString3("user_ID")

        HttpManager.instance.postWithSign(mActivity, ApiUrls.COMMENT_LIKE, map, UiHelper.md5Sign(map),
            object : HttpCallback() {
                override fun onData(data: String) {
                    if (DeviceUtils.parseEventCode(data) == 100) {
                        // The server returns the new like state; "0" means the like was removed.
                        // For example, agree_num "5" with is_agree "1" becomes "6". agree_num must
                        // hold a decimal integer string for toInt.
                        bean.is_agree = DeviceUtils.getJsonString(data, "is_agree")
                        val tip: String
                        if (bean.is_agree == "0") {
                            bean.agree_num = (bean.agree_num.toInt() - 1).toString()
                            tip = "取消点赞成功"
                        } else {
                            bean.agree_num = (bean.agree_num.toInt() + 1).toString()
                            tip = "点赞成功"
                        }

                        // The changed bean is written back into the view model list at the same
                        // position, and the adapter item is then refreshed with the "like"
                        // payload; position must index both lists.
                        RxToast.showToast(tip)
                        (mActivity as ALiPlayTKActivity).viewModel.commentsBean.value?.set(position, bean)
                        adapter.updateItem(position, bean, "like")
                    } else {
                        RxToast.error(DeviceUtils.getJsonMsg(data))
                    }

                }
            })
    }

    /**
     * 加载评论
     */
    fun loadComments(kcid: String) {
        // kcId is updated even when the cached list causes an early return.
        kcId = kcid
        // comments already held by the activity's view model are not fetched again
        if ((mActivity as ALiPlayTKActivity).viewModel.commentsBean.value != null && (mActivity as ALiPlayTKActivity).viewModel.commentsBean
                .value!!.isNotEmpty()
        ) {
            return
        }

        // Only page 1 is ever requested here.
        val map = buildUserMap()
        map["kc_id"] = kcid
        map["page"] = "1"

        HttpManager.instance.postWithSign(mActivity, ApiUrls.COMMENT_LIST, map, UiHelper.md5Sign(map),
            object : HttpCallback() {
                override fun onData(data: String) {
                    Logger.log("yxs", "获取的评论列表:$data")
                    if (DeviceUtils.parseEventCode(data) == 100) {
                        val bean = DeviceUtils.fromJson2(
                            data,
                            ClassDetailsCommentsTKBean::class.java
                        ) as ClassDetailsCommentsTKBean
                        // With results, the empty view is hidden and the new comments are appended
                        // to the view model list. The adapter is then filled from that whole list,
                        // and the return skips the code that hides the list view below.
                        if (bean.kc_chat.isNotEmpty()) {
                            isLoaded = true
                            UiHelper.hideEmptyView(
                                mActivity, rootView, intArrayOf(
                                    R.id.Frag_Play_Comments_Recy
                                )
                            )
                            (mActivity as ALiPlayTKActivity).viewModel.commentsBean.value?.addAll(bean.kc_chat)

                            (mActivity as ALiPlayTKActivity).viewModel.commentsTotal
                                .setValue(bean.total)
                            adapter.replaceAll((mActivity as ALiPlayTKActivity).viewModel.commentsBean.value!!)
                            return

                        } else {
                            // isLoaded false leaves the page marked as having no comments, while
                            // the placeholder text and image replace the list.
                            isLoaded = false
                            UiHelper.showEmptyView(
                                mActivity, rootView, intArrayOf(
                                    R.id.Frag_Play_Comments_Recy
                                ), "暂时没有评论，快来评论！", R.mipmap.no_comments
                            )
                        }

                    } else {
                        isLoaded = false
                        UiHelper.showEmptyView(
                            mActivity, rootView, intArrayOf(
                                R.id.Frag_Play_Comments_Recy
                            ), "暂时没有评论，快来评论！", R.mipmap.no_comments
                        )
                    }
                    // Reached only for an empty result or a code other than 100, so that the list
                    // view stays hidden and only the empty view shows.
                    val rv = Frag_Play_Comments_Recy
                    rv.setGone()
                }

            })
    }

    /**
     * 显示评论
     */
    fun showComments(data: List<ClassDetailsCommentsTKBean.KcChatBean>?) {
        // rootView and the synthetic list view need the created view; before that, the data is
        // ignored.
        if (!isViewCreated) {
            return
        }
        // Null or empty data leaves whatever is shown unchanged.
        if (data != null && data.isNotEmpty()) {
            // The page now has comments, so it may pin under the player as a fetched one does.
            isLoaded = true
            UiHelper.hideEmptyView(
                mActivity, rootView, intArrayOf(
                    R.id.Frag_Play_Comments_Recy
                )
            )
            val rv = Frag_Play_Comments_Recy
            rv.setVisible()
            // At most 20 comments are shown; for example, a list of 35 shows its first 20, while a
            // list of 12 is passed through as is.
            val comments = if (data.size < 20) {
                data
            } else {
                data.take(20) as MutableList<ClassDetailsCommentsTKBean.KcChatBean>
            }
            adapter.replaceAll(comments)
        }
    }
}
