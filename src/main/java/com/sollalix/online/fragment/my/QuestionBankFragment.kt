/*
 * Drives a question-bank screen: a banner, a ranking flipper with a horizontal rank row, two
 * horizontal subject rows, and a paged vertical question list filtered by question type, subject
 * and sort order. The fields page, listGeneration, questionType, subjectId and descending are
 * shared state. Every filter change resets page to 1 and calls loadQuestions, which reads those
 * fields as its defaults. reloadOnProjectChange compares the stored project id with lastProjectId
 * and, on a difference, clears everything and reloads all sections. Two mirrored radio groups and
 * sort rows are kept in step, and the second copy is shown only once the main group scrolls up to
 * viewHeight.
 */
package com.sollalix.online.fragment.my

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.baseutils.view.AutoCardView
import com.example.baseutils.view.JudgeNestedScrollView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.Bean.QuestionListTKBean
import com.sollalix.online.Bean.QuestionRankTKBean
import com.sollalix.online.Bean.QuestionSubjectTKBean
import com.sollalix.online.question.adapter.QuestionListAdapter
import com.sollalix.online.question.adapter.QuestionRankAdapter
import com.sollalix.online.question.adapter.QuestionSubjectAdapter
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.api.AppApi
import com.sollalix.online.utils.ui.buildUserMap as baseParamMap
import com.sollalix.online.utils.ui.setGone as gone
import com.sollalix.online.utils.ui.isLoading as isPending
import com.sollalix.online.utils.ui.setBannerList as refreshBanner
import com.sollalix.online.utils.ui.setHorizontalManager
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.utils.ui.setVerticalManager
import com.sollalix.online.utils.ui.setupBanner
import com.sollalix.online.utils.ui.setVisible as visible

import d.e.app.annotation.ScreenLayout
import app.lazyfragment.LazyFragment
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.AppPrefs
import app.device.UiHelper as CommonUtils
import app.device.DeviceUtils as JsonUtils
import app.device.ResourceUtils as UIUtils
import app.device.image.ImageLoader2 as ImageLoader
import lib.log.core.Logger
import ui.adapter.BaseListAdapter

@ScreenLayout(R.layout.frag_question_bank)
class QuestionBankFragment: LazyFragment() {
	
	companion object{
		/**
		 * The height is stored under "height", and loadData reads it back with
		 * getIntArgument("height") as the screen-y threshold for the second radio group.
		 */
		fun newInstance(viewHeight: Int): QuestionBankFragment {
			val args = Bundle()
			val fragment = QuestionBankFragment()
			args.putInt("height",viewHeight)
			fragment.arguments = args
			return fragment
		}
	}
	
	private var viewHeight = 0
	/**
	 * Checking the mirror button inside one group's listener fires the other group's listener
	 * synchronously. That inner call sees false, loads and sets true; the outer call then sees
	 * true and resets it to false, so one tap gives one load.
	 */
	var ignoreCheck = false
	/**
	 * Next page to request. A value of 1 means a fresh list, and it rises only when a non-empty
	 * page arrives.
	 */
	private var page = 1
	// Bumped each time the list is cleared; responses from an earlier list are dropped.
	private var listGeneration = 0
	/**
	 * Starts as "-1", so the first comparison triggers a full load unless the stored id equals
	 * that value.
	 */
	private var lastProjectId : String = "-1"
	/**
	 * Sent as sj_lx. It is empty for the "all" tab and otherwise holds the label of the checked
	 * tab.
	 */
	var questionType : String = ""
	var subjectId : String = ""
	/**
	 * True is sent as px "1" and false as px "0".
	 */
	var descending = true
	
	private val rankAdapter: QuestionRankAdapter by lazy{
		val items:ArrayList<QuestionRankTKBean.ListBean> = ArrayList()
		QuestionRankAdapter(mActivity,items)
	}
	
	/**
	 * One instance is bound to both subject rows in loadData, so both rows always show the same
	 * items.
	 */
	private val subjectAdapter: QuestionSubjectAdapter by lazy{
		val items:ArrayList<QuestionSubjectTKBean.ListBean> = ArrayList()
		QuestionSubjectAdapter(mActivity,items)
	}
	
	private val listAdapter: QuestionListAdapter by lazy{
		val items:ArrayList<QuestionListTKBean.ListBean> = ArrayList()
		QuestionListAdapter(mActivity,items)
	}
	
	/**
	 * Runs the whole reset only when the project id in AppPrefs differs from the one last loaded;
	 * otherwise it does nothing.
	 */
	private fun reloadOnProjectChange(){
		if(lastProjectId != AppPrefs.getString("home_choose_project_id")){
			//重新加载banner
			AppApi.fetchBanner(AppPrefs.getString("home_choose_project_id")) {
				val banner: Banner = rootView.findViewById(ViewIds.Frag_Question_Banner)
				banner.setupBanner(it) { }
			}
			
			// Subject, order and page are reset, but questionType and the checked tab are kept, so
			// the new list still uses the current tab.
			subjectId = ""
			descending = true
			page = 1
			listAdapter.clear()
			subjectAdapter.clear()
			rankAdapter.clear()
			// loadTodayRank only appends flipper views, so the old ones must be removed first or
			// the rankings would pile up.
			rootView.findViewById<ViewFlipper>(ViewIds.Frag_Question_Flipper).removeAllViews()
			//重新加载今日排行
			loadTodayRank()
			//重新加载科目列表
			loadSubjects()
			//重新搜索题目列表
			loadQuestions()
			// Recorded right after the requests are sent, before any response, so a second call in
			// the meantime does not start a duplicate reload.
			this.lastProjectId = AppPrefs.getString("home_choose_project_id")
		}
	}
	
	// 加载顶部排行列表数据
	@SuppressLint("setTextI18N")
	private fun loadTodayRank(){
		val map = baseParamMap()
		map["xmlb_id"] = AppPrefs.getString("home_choose_project_id", "")
		HttpManager.getInstance().post(mActivity, ApiUrls.QUESTION_RANK, map, CommonUtils.sign(map), object : HttpCallback() {
			override fun onData(result: String) {
				Logger.d("yxs", "请求的今日排行：$result")
				// Only a code of 100 is treated as success; any other code clears the rank row and
				// shows the server message.
				if (JsonUtils.getCode(result) == 100) {
					val bean = JsonUtils.fromJson(result, QuestionRankTKBean::class.java) as QuestionRankTKBean
					if (bean.list.isNotEmpty()) {
						rankAdapter.replaceAll(bean.list)
						// One flipper view is built per ranked entry. Indexes 0–2 pick an ordinal
						// character, and later entries get an empty one. For example, index 1 for
						// user A gives "恭喜A夺取第二名".
						for((i,item) in bean.list.withIndex()) {
							val view = LayoutInflater.from(mActivity).inflate(R.layout.layout_flipper_rank, null, false).apply {
								val coming: String = when (i) {
									0 -> {
										"一"
									}
									1 -> {
										"二"
									}
									2 -> {
										"三"
									}
									else -> {
										""
									}
								}
								findViewById<TextView>(ViewIds.Flipper_Question_Desc).apply {
									text = "恭喜" + item.user_name + "夺取第" + coming + "名"
								}
								ImageLoader.loadImage(this@QuestionBankFragment.context,
									item.user_pic,
									findViewById<ImageView>(ViewIds.Flipper_Question_Pic))
							}
							rootView.findViewById<ViewFlipper>(ViewIds.Frag_Question_Flipper).addView(view)
						}
					} else rankAdapter.clear()
				} else {
					rankAdapter.clear()
					RxToast.error(JsonUtils.getJsonMsg(result))
				}
			}
		})
	}
	
	//加载科目列表数据
	private fun loadSubjects() {
		val map = baseParamMap()
		map["xmlb_id"] = AppPrefs.getString("home_choose_project_id", "")
		HttpManager.getInstance().post(mActivity, ApiUrls.QUESTION_SUBJECT, map, CommonUtils.sign(map), object : HttpCallback() {
			override fun onData(result: String) {
				when {
					JsonUtils.getCode(result) == 100 -> {
						val bean = JsonUtils.fromJson(result, QuestionSubjectTKBean::class.java) as QuestionSubjectTKBean
						if (bean.list.isNotEmpty()) {
							// Subjects are filled only when the adapter is empty, so a
							// pull-to-refresh keeps the existing subjects; a project change clears
							// the adapter first so the new list is taken.
							if (subjectAdapter.items.isNullOrEmpty())
								subjectAdapter.replaceAll(bean.list)
						}
					}
					// On failure, an in-progress load-more is finished as failed before the toast
					// is shown; otherwise only the toast is shown.
					rootView.findViewById<SmartRefreshLayout>(ViewIds.Frag_Question_Refresh).isPending()
					-> {
						rootView.findViewById<SmartRefreshLayout>(ViewIds.Frag_Question_Refresh).let {
							it.finishLoadMore(false)
						}
						RxToast.error(JsonUtils.getJsonMsg(result))
					} else -> RxToast.error(JsonUtils.getJsonMsg(result))
				}
			}
		})
	}
	
	//加载题目列表数据
	private fun loadQuestions(sj_lx: String = questionType,kmlb: String = subjectId,
	                          px: String = if (descending) "1" else "0"){
		// Starting a new list clears it and bumps the generation. If generation 3 is still in
		// flight when the user switches tab, the list becomes generation 4, and the late
		// generation-3 reply is dropped in onData. The parameter defaults are read from the fields
		// at call time.
		if (page == 1) {
			listAdapter.clear()
			listGeneration++
		}
		val generation = listGeneration
		val map = baseParamMap()
		map["xmlb_id"] = AppPrefs.getString("home_choose_project_id")
		map["sj_lx"] = sj_lx
		map["kmlb"] = kmlb
		map["px"] = px
		map["page"] = page.toString()
		Logger.d("yxs", "题库页底部搜索使用数据：$map")
		HttpManager.getInstance().post(mActivity, ApiUrls.QUESTION_LIST, map, CommonUtils.sign(map), object : HttpCallback() {
			override fun onData(result: String) {
				if (generation != listGeneration) return
				when {
					JsonUtils.getCode(result) == 100 -> {
						//无数据页，空页
						CommonUtils.hideEmptyView(mActivity, rootView.findViewById<FrameLayout>(ViewIds.Frag_Question_Data),
							intArrayOf(R.id.Frag_Question_Rv))
						
						val bean = JsonUtils.fromJson(result, QuestionListTKBean::class.java) as QuestionListTKBean
						Logger.d("yxs", "题库页底部搜索结果返回：$result")
						if (bean.list.isNotEmpty()) {
							// page advances only on a non-empty page. After an empty reply page
							// stays the same, so the next load-more asks for that page again.
							page++
							listAdapter.addAll(bean.list)
						}
						// After the increment, page can still be 1 only if the first page came
						// back empty. That case shows the empty view; a non-empty first page moves
						// page to 2 and skips it.
						if (page == 1 && bean.list.isEmpty()) {
							//没有数据的处理
							CommonUtils.showEmptyView(mActivity, rootView.findViewById<FrameLayout>(ViewIds.Frag_Question_Data),
								intArrayOf(R.id.Frag_Question_Rv), UIUtils.getString(R.string.NoQuestion), R.mipmap.no_live_history)
						}
						
						// The load-more is closed as successful only if one is running, so a plain
						// filter reload leaves the refresh layout untouched.
						rootView.findViewById<SmartRefreshLayout>(ViewIds.Frag_Question_Refresh).let {
							when {
								it.isPending() -> {
									it.finishLoadMore(true)
								}
								else -> {}
							}
						}
					}
					rootView.findViewById<SmartRefreshLayout>(ViewIds.Frag_Question_Refresh).isPending() -> {
						rootView.findViewById<SmartRefreshLayout>(ViewIds.Frag_Question_Refresh).let {
							it.finishLoadMore(false)
						}
						RxToast.error(JsonUtils.getJsonMsg(result))
					}
					else -> RxToast.error(JsonUtils.getJsonMsg(result))
				}
			}
		})
	}

	//计算横向列表的滚动偏移
	fun scrollOffsetOf(linearLayoutManager: LinearLayoutManager): Int {
		// Offset equals first visible position × that item's width − its left edge, which assumes
		// equal-width items. For example, position 3 with width 200 and left −50 gives 650. At
		// least one child must be visible, because the view is force-unwrapped.
		val itemPosition = linearLayoutManager.findFirstVisibleItemPosition()
		val view = linearLayoutManager.findViewByPosition(itemPosition)
		return itemPosition * view!!.width - view.left // 向左滑动为正
	}

	/**
	 * Each time the page becomes visible, the project id is checked again, so a project chosen
	 * elsewhere is picked up here.
	 */
	override  fun onUserVisible() {
		reloadOnProjectChange()
	}
	override fun initData(){
		//切换排序
		rootView.findViewById<LinearLayout>(ViewIds.Frag_Question_Sort).setOnDoubleClickListener {
			// Flipping the order updates both sort icons and restarts the list from page 1.
			descending = !descending
			val image = if (descending) {
				R.mipmap.descending_order
			} else {
				R.mipmap.ascending
			}
			rootView.findViewById<ImageView>(ViewIds.Frag_Question_Sort_Img).setImageResource(image)
			rootView.findViewById<ImageView>(ViewIds.Frag_Question_Sort_Img_1).setImageResource(image)
			page = 1
			loadQuestions(px = if (descending) "1" else "0")
		}
		
		rootView.findViewById<LinearLayout>(ViewIds.Frag_Question_Sort_1).setOnDoubleClickListener {
			// The second sort row relays to the main one through performClick, so both rows share
			// a single toggle path.
			rootView.findViewById<LinearLayout>(ViewIds.Frag_Question_Sort).performClick()
		}
		
		rankAdapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<QuestionRankTKBean.ListBean> {
			override fun onItemUpdate(item: QuestionRankTKBean.ListBean, position: Int) {
				PageNavigator.startTodayRank(mActivity)
			}
		})
		
		// The card and any rank item both open the same ranking page.
		requireView().findViewById<AutoCardView>(ViewIds.Frag_Question_Card).setOnDoubleClickListener{
			PageNavigator.startTodayRank(mActivity)
		}
		
		subjectAdapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<QuestionSubjectTKBean.ListBean> {
			override fun onItemUpdate(item: QuestionSubjectTKBean.ListBean, position: Int) {
				// Scrolls the main subject row by the amount scrollOffsetOf reports for its own
				// layout manager; the mirror row is not scrolled.
				rootView.findViewById<RecyclerView>(ViewIds.Frag_Question_ClassTypeRecy).apply {
					requireView().findViewById<RecyclerView>(ViewIds.Frag_Question_ClassTypeRecy).let {
						smoothScrollBy(
							scrollOffsetOf(it.layoutManager as LinearLayoutManager), 0)
					}
				}
				// Picking a subject sets the filter and reloads from page 1 with the current type
				// and order.
				subjectId = item.id
				page = 1
				loadQuestions(kmlb = subjectId)
			}
		})
		
		requireView().findViewById<JudgeNestedScrollView>(ViewIds.Frag_Question_Scroll).setScrollViewListener(object : JudgeNestedScrollView.ScrollListener {
			override fun onScrolled(
				scrollView: JudgeNestedScrollView, x: Int, y: Int, oldX: Int, oldY: Int) {
				// location[1] is the main group's top on screen. At or above viewHeight (below
				// viewHeight + 1) the mirror group and mirror sort row are shown and
				// setNeedScroll(false) is passed. For example, with viewHeight 200 a top at 200
				// shows them and 201 hides them.
				val location = IntArray(2)
				rootView.findViewById<RadioGroup>(ViewIds.Frag_Question_Group).getLocationOnScreen(location)
				
				if (location[1] < viewHeight + 1) {
					rootView.findViewById<RadioGroup>(ViewIds.Frag_Question_Group_1).visible()
					rootView.findViewById<LinearLayout>(ViewIds.Frag_Question_Lin_1).visible()
					scrollView.setNeedScroll(false)
				} else {
					rootView.findViewById<RadioGroup>(ViewIds.Frag_Question_Group_1).gone()
					rootView.findViewById<LinearLayout>(ViewIds.Frag_Question_Lin_1).gone()
					scrollView.setNeedScroll(true)
				}
			}
		})

		rootView.findViewById<RadioGroup>(ViewIds.Frag_Question_Group).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
			override fun onCheckedChanged(radioGroup: RadioGroup, checkId: Int) {
				// The "all" tab leaves the type empty, so sj_lx is sent blank.
				var string = ""
				when (checkId) {
					R.id.Frag_Question_Rad_All -> {
						rootView.findViewById<RadioButton>(ViewIds.Frag_Question_Rad_All_1).isChecked = true
					}
					R.id.Frag_Question_Rad_Day -> {
						rootView.findViewById<RadioButton>(ViewIds.Frag_Question_Rad_Day_1).isChecked = true
						string = "每日一练"
					}
					R.id.Frag_Question_Rad_Test -> {
						rootView.findViewById<RadioButton>(ViewIds.Frag_Question_Rad_Test_1).isChecked = true
						string = "模拟试卷"
					}
					R.id.Frag_Question_Rad_Practis -> {
						rootView.findViewById<RadioButton>(ViewIds.Frag_Question_Rad_Practis_1).isChecked = true
						string = "智能练习"
					}
					R.id.Frag_Question_Rad_Real -> {
						rootView.findViewById<RadioButton>(ViewIds.Frag_Question_Rad_Real_1).isChecked = true
						string = "历年真题"
					}
					R.id.Frag_Question_Rad_Stage -> {
						rootView.findViewById<RadioButton>(ViewIds.Frag_Question_Rad_Stage_1).isChecked = true
						string = "阶段测试"
					}
				}
				questionType = string
				if (!ignoreCheck) {
					page = 1
					loadQuestions(sj_lx = questionType)
					ignoreCheck = true
				} else {
					ignoreCheck = false
				}
			}
		})
		
		rootView.findViewById<RadioGroup>(ViewIds.Frag_Question_Group_1).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
			override fun onCheckedChanged(radioGroup: RadioGroup, checkId: Int) {
				// Mirrors the main group's listener with the ids swapped. Each branch checks the
				// matching button in the main group.
				var string = ""
				when (checkId) {
					R.id.Frag_Question_Rad_All_1 -> {
						rootView.findViewById<RadioButton>(ViewIds.Frag_Question_Rad_All).isChecked = true
					}
					R.id.Frag_Question_Rad_Day_1 -> {
						rootView.findViewById<RadioButton>(ViewIds.Frag_Question_Rad_Day).isChecked = true
						string = "每日一练"
					}
					R.id.Frag_Question_Rad_Test_1 -> {
						rootView.findViewById<RadioButton>(ViewIds.Frag_Question_Rad_Test).isChecked = true
						string = "模拟试卷"
					}
					R.id.Frag_Question_Rad_Practis_1 -> {
						rootView.findViewById<RadioButton>(ViewIds.Frag_Question_Rad_Practis).isChecked = true
						string = "智能练习"
					}
					R.id.Frag_Question_Rad_Real_1 -> {
						rootView.findViewById<RadioButton>(ViewIds.Frag_Question_Rad_Real).isChecked = true
						string = "历年真题"
					}
					R.id.Frag_Question_Rad_Stage_1 -> {
						rootView.findViewById<RadioButton>(ViewIds.Frag_Question_Rad_Stage).isChecked = true
						string = "阶段测试"
					}
					
				}
				questionType = string
				if (!ignoreCheck) {
					page = 1
					loadQuestions(sj_lx = questionType)
					ignoreCheck = true
				} else {
					ignoreCheck = false
				}
			}
		})
		
		//题目列表点击
		listAdapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<QuestionListTKBean.ListBean> {
			override fun onItemUpdate(item: QuestionListTKBean.ListBean, position: Int) {
				// Only the item id is passed on, under the key "shijuan_id".
				val intent = Bundle()
				intent.putString("shijuan_id", item.id)
				PageNavigator.startQuestionStart(mActivity,intent)
			}
		})
		
		rootView.findViewById<SmartRefreshLayout>(ViewIds.Frag_Question_Refresh).apply {
			// Load-more requests the current page with the field defaults. finishLoadMore(2000)
			// also closes the spinner after 2 s if no reply has closed it.
			setOnLoadMoreListener {
				loadQuestions()
				it.finishLoadMore(2000)
			}
			// Refresh reloads the banner, rankings, subjects (kept if already filled) and the
			// first page of questions. finishRefresh(1500) ends the spinner after 1.5 s, whatever
			// the replies.
			setOnRefreshListener {
				// 加载顶部Banner图片
				AppApi.fetchBanner(AppPrefs.getString("home_choose_project_id")) { bean ->
					val banner: Banner = this@QuestionBankFragment.rootView.findViewById(ViewIds.Frag_Question_Banner)
					banner.refreshBanner(bean)
				}
				this@QuestionBankFragment.rootView.findViewById<ViewFlipper>(ViewIds.Frag_Question_Flipper).removeAllViews()
				//重新加载今日排行
				loadTodayRank()
				//重新加载科目列表
				loadSubjects()
				//重新搜索题目列表
				page = 1
				loadQuestions()
				it.finishRefresh(1500)
			}
		}
		
	}
	
	override fun loadData(view: View?, bundle: Bundle?) {
		// Read here rather than in the field initializer, because the arguments are set by
		// newInstance after construction.
		viewHeight = getIntArgument("height")
		rootView.findViewById<RecyclerView>(ViewIds.Frag_Question_ClassTypeRecy).setHorizontalManager()
		rootView.findViewById<RecyclerView>(ViewIds.Frag_Question_ClassTypeRecy).adapter = subjectAdapter
		rootView.findViewById<RecyclerView>(ViewIds.Frag_Question_ClassTypeRecy_1).setHorizontalManager()
		// Both subject rows share one adapter, so a load or click on either one affects both.
		rootView.findViewById<RecyclerView>(ViewIds.Frag_Question_ClassTypeRecy_1).adapter = subjectAdapter
		rootView.findViewById<RecyclerView>(ViewIds.Frag_Question_Rank_Rv).setHorizontalManager()
		rootView.findViewById<RecyclerView>(ViewIds.Frag_Question_Rank_Rv).adapter = rankAdapter
		rootView.findViewById<RecyclerView>(ViewIds.Frag_Question_Rv).setVerticalManager()
		rootView.findViewById<RecyclerView>(ViewIds.Frag_Question_Rv).adapter = listAdapter
		
		rootView.findViewById<RecyclerView>(ViewIds.Frag_Question_Rank_Rv).addItemDecoration(object: RecyclerView.ItemDecoration(){
				override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
					super.getItemOffsets(outRect, view, parent, state)
					// 除第一项外，左边间距为-6dp
					if (parent.getChildAdapterPosition(view) != 0) {
						// A negative left offset makes each rank item after the first overlap its
						// neighbour by 6dp.
						outRect.left = -UIUtils.dipToPx(mActivity, 6)
					}
				}
			})

		// post defers the work until after layout, so the heights are measured. For example, 1200
		// − 120 − 80 sets the spacer to 1000 px.
		rootView.findViewById<View>(ViewIds.Frag_Question_View).post {
			val layoutParams = rootView.findViewById<View>(ViewIds.Frag_Question_View).layoutParams
			layoutParams.height = rootView.findViewById<RelativeLayout>(ViewIds.Frag_Question_Gen).height -
					rootView.findViewById<RadioGroup>(ViewIds.Frag_Question_Group).height -
					rootView.findViewById<LinearLayout>(ViewIds.Frag_Question_Lin).height
			rootView.findViewById<View>(ViewIds.Frag_Question_View).layoutParams = layoutParams
		}
	}
	
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		when{
			// Only this request/result pair triggers the project check; every other result is
			// ignored.
			requestCode == 2 && resultCode == 9 -> {
				reloadOnProjectChange()
			}
		}
	}
}
