/*
 * Shows one question inside VideoQuestionTKActivity and lets the user pick one option. It reads
 * its keys from the arguments, then takes the question from the activity's subQuestionCache under
 * sequenceNo, or else posts a signed request and caches the answer. bindQuestion puts the title
 * into the MathView. When questionType is "1", it also turns the options into beans for the
 * adapter. A pick checks the activity's questionTimes, locks the adapter through selectedAnswer
 * and posts a MessageTKEvent on EventBus. The host must be VideoQuestionTKActivity, and the
 * fragment must be built with newInstance.
 */
package com.sollalix.online.ui.module.videoquestion

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.MessageTKEvent
import com.sollalix.online.Bean.QuestionChoiceTKBean
import com.sollalix.online.Bean.QuestionSubTKBean
import com.sollalix.online.R
import com.sollalix.online.base.BaseContentViewFragment
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.ViewExtensions
import io.github.kexanie.library.MathView
import d.e.app.annotation.ScreenLayout
import app.device.ConvertUtils
import app.device.DeviceUtils
import app.device.UiHelper
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import lib.log.core.Logger
import ui.adapter.BaseListAdapter
import org.greenrobot.eventbus.EventBus

/**
 * 题目的
 */
@ScreenLayout(R.layout.frag_video_question)
class VideoQuestionFragment : BaseContentViewFragment() {
    private var paperId = "" //试卷id
    private var questionType = "" //题目类型
    private var categoryId = "" //类型id
    /**
     * Readable from outside but set only here. bindQuestion replaces it with the server's xh.
     */
    var sequenceNo = "" //当前序号
        private set
    /**
     * Scratch buffer that is cleared and refilled on each bind before being handed to the adapter.
     */
    private val choiceList = ArrayList<QuestionChoiceTKBean>() //建立动态集合
    private val adapter by lazy {
        // Starts empty and gets its rows from bindQuestion.
        VideoQuestionAnswerAdapter(mActivity, ArrayList<QuestionChoiceTKBean>());
    }

    override fun initView() {
        // The `!!` calls throw if an argument is missing, so the arguments must come from
        // newInstance.
        paperId = arguments?.getString("shijuan_id")!! //试卷id
        questionType = arguments?.getString("question_tx")!! //题目类型
        categoryId = arguments?.getString("question_xl_id")!! //类型id
        sequenceNo = arguments?.getString("question_xh")!! //当前选择的题目
        var ztnum= arguments?.getString("question_ztnum")!!
        var index=arguments?.getInt("question_index")!!
        //没有缓存就接口请求
        if((mActivity as VideoQuestionTKActivity).subQuestionCache.containsKey(sequenceNo) && (mActivity as VideoQuestionTKActivity).subQuestionCache[sequenceNo] != null){
            // A cached question is shown without a network call.
            bindQuestion((mActivity as VideoQuestionTKActivity).subQuestionCache[sequenceNo]!!)
        }else{
            requestQuestion()
        }

    }

    override fun initData() {
        adapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<QuestionChoiceTKBean> {
            override fun onItemUpdate(bean: QuestionChoiceTKBean, position: Int) {
                Logger.debug("dev","答题时间："+(mActivity as VideoQuestionTKActivity).questionTimes[sequenceNo])
                // A pick is refused only when a time entry exists for sequenceNo and its value
                // converts to zero or less, for example "0". A missing entry lets the pick
                // through.
                if ((mActivity as VideoQuestionTKActivity).questionTimes[sequenceNo] != null && (mActivity as VideoQuestionTKActivity).questionTimes[sequenceNo]!!.toInt() <= 0) {
                    RxToast.error("答题时间已到！")
                    return
                }
                //说明有结果就只选这个的
                adapter.selectedAnswer = bean.asked
                // Rebinding every row applies the result styling and makes the adapter ignore
                // further double clicks.
                adapter.notifyDataSetChanged()
                // The event carries code 5 and the picked label.
                EventBus.getDefault().post(MessageTKEvent(5, bean.asked))
            }
        })
    }

    override fun initWidgets(rootView: View, savedInstanceState: Bundle?) {
        val tv_text = requireView().findViewById<MathView>(R.id.Frag_Video_Title)
        //不显示竖直方向的滚动条
        tv_text.setVerticalScrollBarEnabled(false)
        val rv_video_question = requireView().findViewById<RecyclerView>(R.id.Frag_Video_Recycler)
        ViewExtensions.setVerticalManager(rv_video_question)
        requireView().findViewById<RecyclerView>(R.id.Frag_Video_Recycler).adapter = adapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The bundle keys written here are the ones initView reads back.
         */
        fun newInstance(id:String,tx:String,xl_id:String,xh:String,ztnum:String,index:Int):VideoQuestionFragment{
            val newFragment = VideoQuestionFragment()
            //创建一个bundle对象
            val bundle = Bundle()
            //传入自己要传的值
            bundle.putString("shijuan_id", id)
            bundle.putString("question_tx", tx)
            bundle.putString("question_xl_id", xl_id)
            bundle.putString("question_xh", xh)
            bundle.putString("question_ztnum", ztnum)
            bundle.putInt("question_index", index)
            //将bundle传入Fragment
            newFragment.arguments = bundle
            return newFragment
        }
    }

    /**
     * 获取题目
     */
    private fun requestQuestion() {
        val params = AppUtils.buildUserMap()
        params["shijuan_id"] = paperId
        params["xl_id"] = categoryId
        params["xh"] = sequenceNo
        // The same params map is signed with md5Sign, so every entry has to be in place before
        // this call.
        HttpManager.getInstance().postWithSign(mActivity, ApiUrls.SUB_QUESTION, params,
                UiHelper.md5Sign(params), object : HttpCallback() {
            override fun onData(response: String) {
                // Code 100 means success. Any other code shows the server's message and leaves the
                // view unchanged.
                if (DeviceUtils.parseEventCode(response) == 100) {//获取题目成功
                    val body = DeviceUtils.fromJson2(response, QuestionSubTKBean::class.java) as QuestionSubTKBean
                    //加入缓存
                    if (!(mActivity as VideoQuestionTKActivity).subQuestionCache.keys.contains(sequenceNo)) (mActivity as VideoQuestionTKActivity).subQuestionCache[sequenceNo] = body
                    bindQuestion(body)
                } else RxToast.error(DeviceUtils.getJsonMsg(response))
            }
        })
    }

    private fun bindQuestion(body: QuestionSubTKBean) {
        if (body.list != null) {
            val list = body!!.list
            // Later cache and timer lookups use the server's xh from here on.
            sequenceNo = list!!.xh //添加当前序号
            questionType = list.tx //题目类型
            view?.findViewById<MathView>(R.id.Frag_Video_Title)?.text = list.nr
            choiceList.clear() //每一次进来先清空集合
            //判断是否是选择题
            if (TextUtils.equals(questionType, "1")) {
                if (list.stxx.isNotEmpty()) {
                    for (i in 0 until body.list.stxx.size) {
                        val bean = QuestionChoiceTKBean()
                        bean.text = list.stxx[i]
                        bean.tx = list.tx
                        // This label is what the adapter compares with selectedAnswer and with
                        // successAnswer, which holds da.
                        bean.asked = ConvertUtils.indexToLetter(i)
                        bean.successAnswer = list.da
                        choiceList.add(bean) //输入数据进行适配器
                    }
                }
                //只加载一次选项数据
                if (adapter.items.isEmpty()) {
                    adapter.addAll(choiceList)
                }
            }
        }
    }
}
