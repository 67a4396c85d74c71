/*
 * Shows the user's wrong-question list, loaded page by page from the server and filtered by an
 * exam category chosen in a title popup and by a subject tag in a horizontal row.
 * fetchErrorQuestions is the only path to the list endpoint. It stores the last category and tag
 * ids so load-more reuses them. Its first response also fills the category popup and, through
 * initSubjectData, the tag row. Choosing a category or tag resets pageNumber to 1 and clears the
 * list before fetching, while a row's tap opens it and its other click deletes it on the server
 * and then locally.
 */
package com.sollalix.online.ui.act.my

import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.ErrorQuestionTKBean
import com.sollalix.online.Bean.ErrorQuestionTKBean.XmlbBean
import com.sollalix.online.Bean.ErrorQuestionTKBean.XmlbBean.KmlbBean
import com.sollalix.online.Bean.HomeSubjectTKBean.KmzyListBean
import com.sollalix.online.Bean.MyQuestionCollectTKBean.ListBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SelectableTextAdapter
import com.sollalix.online.adapter2.MyQuestionCollectAdapter
import com.sollalix.online.adapter.home.SubjectTypeAdapter
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.setHorizontalManager
import com.sollalix.online.utils.ui.setVerticalManager
import com.sollalix.online.view.RecyclerPopup
import com.zhy.autolayout.AutoRelativeLayout
import d.e.app.annotation.ScreenLayout
import d.e.app.model.IdName
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.AppPrefs
import app.device.DeviceUtils
import app.device.ResourceUtils as UIUtils
import app.device.UiHelper
import lib.log.core.Logger
import ui.adapter.BaseListAdapter

@ScreenLayout(R.layout.act_error_question)
class ErrorQuestionTKActivity : DownloadBaseActivity() {
	/**
	 * Last category id and tag id sent. fetchErrorQuestions overwrites both on every call and uses
	 * them as its defaults, so a load-more repeats the current filter.
	 */
	private var xmlbId: String = "-1"
	private var kmlbId: String = "-1"
	/**
	 * Whether the category popup is open. The right title image flips it and dismissal resets it
	 * to false, which keeps the arrow icon in step.
	 */
	var expanded = false
	/**
	 * Selected category name. It starts from the stored preference and is replaced by the first
	 * category of the first response, then by each new popup choice.
	 */
	var currentSubject = AppPrefs.getString("lb_text")
	
	//标签集合
	private val kmzyAdapter by lazy {
		SubjectTypeAdapter(mActivity, mutableListOf())
	}
	private val questionAdapter by lazy {
		MyQuestionCollectAdapter(mActivity, mutableListOf(), true)
	}
	val subjectTitleBar by lazy {
		RecyclerPopup(
			mActivity, findViewById<AutoRelativeLayout>(ViewIds.titleLayout)
		)
	}
	val subjectAdapter by lazy {
		SelectableTextAdapter(mActivity, mutableListOf())
	}
	
	
	/**
	 * Keyed by category name, the same string the popup click uses for lookup, so popup labels and
	 * these keys must match.
	 */
	val subjectArray = HashMap<String, MutableList<KmlbBean>>()     //存储考试大类对应课程信息
	
	/**
	 * Page sent with the next request. It starts at 1 and advances only after a page that returned
	 * rows.
	 */
	private var pageNumber = 1
	override fun initView() {
		// Sends empty strings as both filters for the first page. They replace the "-1" defaults
		// and are reused by load-more until a filter is chosen.
		fetchErrorQuestions("","")
		
	}
	
	/**
	 * 初始化考试大类数据
	 */
	private fun initSubjectData(xmlbBeanList: MutableList<XmlbBean>) {
		// Runs once, because later calls find the map filled. Example: categories A with tags
		// a1,a2 and B with b1 give {A:[a1,a2], B:[b1]}, show tags a1,a2 and make A current.
		if (subjectArray.isEmpty()) {
			for ((position, bean) in xmlbBeanList.withIndex()) { //初始化考试大类数据
				subjectArray[bean.name] = bean.kmlb
				if (position == 0) {
					//初始化科目类别数据
					kmzyAdapter.addXmlbList(bean.kmlb)
					currentSubject = bean.name
					AppHelper.setTitleStyle(mActivity, currentSubject)
					//初始化标题数据
					subjectAdapter.selectByLabel(currentSubject)
				}
			}
		}
	}
	
	override fun initData() {
		//请求下一页错题
		findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).setOnLoadMoreListener {
			// Called with no arguments, so the stored filters and current pageNumber are used. The
			// spinner closes after 1500 ms whatever the reply.
			fetchErrorQuestions()
			it.finishLoadMore(1500)
		}
		
		subjectTitleBar.setDismissListener {
			expanded = false
			findViewById<ImageView>(ViewIds.titleRightImage).setImageResource(R.mipmap.course_down)
		}
		
		subjectAdapter.setOnItemClickListener(object :
			BaseListAdapter.ItemClickListener<IdName> {
			override fun onItemUpdate(bean: IdName, position: Int) {
				// Picking the already current category fetches nothing and only closes the popup
				// through the toggle below.
				if (currentSubject != bean.string) {
					pageNumber = 1
					currentSubject = bean.string
					AppHelper.setTitleStyle(mActivity, currentSubject)
					
					questionAdapter.clear()
					kmzyAdapter.clear()
					
					//更新科目标签
					val kmlbBeanList = subjectArray[currentSubject]!!
					kmzyAdapter.addXmlbList(kmlbBeanList)

					fetchErrorQuestions(bean.id.toString(),"")
				}
				subjectTitleBar.toggle()
			}
		})
		
		kmzyAdapter.setOnItemClickListener(object :
			BaseListAdapter.ItemClickListener<KmzyListBean> {
			override fun onItemUpdate(bean: KmzyListBean, position: Int) {
				// Only kmlb is named, so xmlbId keeps the stored category id. Page and list are
				// reset so the new tag starts from page 1.
				pageNumber = 1
				questionAdapter.clear()
				//按科目类别请求错题
				fetchErrorQuestions(kmlb=bean.id)
			}
		})
		
		//试题集合点击事件
		questionAdapter.setOnItemClickListener(object :
			BaseListAdapter.ItemClickListener<ListBean> {
			override fun onItemUpdate(bean: ListBean, position: Int) {
				Logger.debug("yxs", "试题ID：" + bean.st_id)
				val data = Bundle()
				data.putString("type", "error")
				data.putString("stID", bean.st_id)
				PageNavigator.startProblemResolution(mActivity, data)
			}
			
			//删除错题
			override fun onItemClick(bean: ListBean, position: Int) {
				// The plain tap above opens the question's resolution page with type "error". This
				// other click deletes it instead.
				deleteErrorQuestion(bean.id, position)
			}
			
		})
	}
	
	private fun deleteErrorQuestion(id: String, position: Int) {
		val map = AppUtils.buildUserMap()
		map["id"] = id
 
		HttpManager.getInstance().postWithSignNoContext(
			ApiUrls.DELETE_ERROR_QUESTION, map, UiHelper.md5Sign(map),
			object : HttpCallback() {
				override fun onData(result: String) {
					Logger.debug("yxs", "删除错题返回：$result")
					if (DeviceUtils.parseEventCode(result) == 100) {
						//更新列表
						val index = questionAdapter.items.indexOfFirst { it.id == id }
						if (index < 0) return
						questionAdapter.removeItem(index) {
							// The callback receives the remaining items, so removing the last one
							// shows the empty page.
							if (it.isEmpty()) {
								UiHelper.showEmptyPage(mActivity, intArrayOf(R.id.Refresh), UIUtils.getString(R.string.NoErrorQuestion), R.mipmap.no_wrong_topic)
							}
						}
					} else {
						RxToast.error(DeviceUtils.getJsonMsg(result))
					}
				}
			}
		)
	}
	
	
	/**
	 * 请求我的错题本数据
	 */
	private fun fetchErrorQuestions(xmlbId: String= this.xmlbId, kmlb: String= this.kmlbId) {

		
		var map = AppUtils.buildUserMap()
		// pageNumber is sent before it is incremented, so the first request asks for page 1.
		map.put("xmlb_id", xmlbId)
		map.put("kmlb", kmlb)
		map.put("page", pageNumber.toString())
		this.xmlbId = xmlbId
		this.kmlbId = kmlb
		 
		Logger.debug("yxs", "请求错题使用数据：" + map.toString())
		
		HttpManager.getInstance().postWithSign(mActivity,
			ApiUrls.ERROR_QUESTION_LIST, map, UiHelper.md5Sign(map),
			object : HttpCallback() {
				var listBeans: MutableList<ErrorQuestionTKBean.ListBean>? = null
				override fun onData(result: String) {
					Logger.debug("yxs", "请求的错题本数据：$result")
					  
					var errorBean=ErrorQuestionTKBean.objectFromData(result)
					// Categories come only from the first response that fills the popup, and they
					// are read before the result code is checked. Later responses never rebuild
					// them.
					if (subjectAdapter.items.isEmpty()){
						var xmlbBeanList=errorBean.xmlb
						if (errorBean.xmlb!=null)
						if (!xmlbBeanList.isNullOrEmpty()){
							subjectAdapter.addErrorQuestions(xmlbBeanList)
							//初始化考试大类数据
							initSubjectData(xmlbBeanList)
						}
					}
					 
					
					if (DeviceUtils.parseEventCode(result) == 100) {
						listBeans = errorBean.list
						// pageNumber advances only when a page returns rows. An empty later page,
						// or a code other than 100, falls through to RxToast.warning with the server's
						// message.
						if (!listBeans.isNullOrEmpty()) {
							UiHelper.hideEmptyPage(mActivity, intArrayOf(R.id.Refresh))
							questionAdapter.addErrorQuestions(listBeans!!)
							pageNumber++

							return
						} else if (pageNumber==1) {
							// Only an empty first page shows the empty state over the Refresh
							// view. The next page with rows hides it again.
							UiHelper.showEmptyPage(mActivity, intArrayOf(R.id.Refresh), UIUtils.getString(R.string.NoErrorQuestion), R.mipmap.no_wrong_topic)
							 
							return
						}
					}
					RxToast.warning(DeviceUtils.getJsonMsg(result))
				}
			}
		)
	}
	
	/**
	 * 传过来的参数
	 */
	override fun initParams(data: Bundle?) {
		//设置标题
		AppHelper.setTitleWithBack(mActivity, UIUtils.getString(R.string.My_Wrong))
		
		//设置科目类别列表
		val subjectTypeRecycler = findViewById<RecyclerView>(ViewIds.subjectTypeRecycler)
		subjectTypeRecycler.setHorizontalManager()
		subjectTypeRecycler.adapter = kmzyAdapter
		
		//设置试题列表
		val questionRecycler = findViewById<RecyclerView>(ViewIds.questionRecycler)
		questionRecycler.setVerticalManager()
		questionRecycler.adapter = questionAdapter
		
		// Pull-to-refresh is off, so the layout only loads further pages.
		findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).setEnableRefresh(false)
		
		//设置筛选列表
		subjectTitleBar.getRecyclerView().setVerticalManager()
		subjectTitleBar.getRecyclerView().adapter = subjectAdapter
		
		//初始化右侧图标监听
		AppHelper.setRightImageWithClick(
			mActivity,
			R.mipmap.course_down
		) { rightImage ->
			if (expanded) {
				// The icon shows the state before the flip below. A closed popup switches to
				// course_back as it opens, and an open one switches to course_down.
				rightImage?.setImageResource(R.mipmap.course_down)
			} else {
				rightImage?.setImageResource(R.mipmap.course_back)
			}
			subjectTitleBar.toggle()
			expanded = !expanded
		}
	}
	
	override fun initExtra() {
		//设置状态栏颜色
		UIUtils.setStatusBar(mActivity, 3, R.color.white)
	}
}
