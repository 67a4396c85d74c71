/*
 * Shows a course directory for the play screen as one flat RecyclerView list: chapter rows (jb
 * "0") are followed, when open, by lesson rows (jb "1") copied from the chapter's child list.
 * Tapping a chapter inserts or removes those copies right after it. Each insert or removal pushes
 * a fresh copy of the list into the hosting ALiPlayTKActivity's viewModel.directoryList, so the
 * context must be that activity or the `as` casts throw. setNowPlay records the url of the playing
 * lesson, mirrors it into viewModel.nowPlay and refreshes the new row, the old row and their
 * chapter rows.
 */
package com.sollalix.online.classdetail

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.device.ResourceUtils
import lib.log.core.Logger
import ui.adapter.BaseListAdapter
import com.wang.avi.AVLoadingIndicatorView
import com.sollalix.online.Bean.ClassDetailsDirectionTKBean.KcmlBean
import com.sollalix.online.Bean.ClassDetailsDirectionTKBean.KcmlBean.ChildBean
import com.sollalix.online.R
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.database.DownloadTwoDao
import com.sollalix.online.ui.act.ALiPlayTKActivity
import com.sollalix.online.utils.ui.setGone
import com.sollalix.online.utils.ui.setInvisible
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.utils.ui.setVisible

/**
 * 播放页目录列表：父级章节可展开收起，子级为小节
 */
class PlayDirectoryAdapter(val context: Context, list: MutableList<KcmlBean>, private val recyclerView: RecyclerView) : BaseListAdapter<KcmlBean>(list) {

    /**
     * getItemViewType maps jb "0" to this type and "1" to childViewType. Any other jb gives -1,
     * which onCreateViewHolder inflates as a child layout and bindItem leaves unbound.
     */
    private val parentViewType = 0
    private val childViewType = 1

    /**
     * Holds the url of the playing lesson, not its id, since every comparison is against bean.url.
     * "-1" means nothing is playing yet.
     */
    var nowPlayId = "-1" // 当前播放小节ID
        private set
    /**
     * Adapter position passed to the previous setNowPlay, kept so that row can be redrawn without
     * its highlight.
     */
    private var lastPlayPosition = -1 // 上次播放位置
    /**
     * Scratch value for updateHighlight. It holds the index of the last chapter row seen during
     * the scan and keeps that value between calls.
     */
    private var currentParentIndex = -1 // 当前父级索引
    /**
     * Chapter row that was last notified as the playing chapter, so it can be redrawn once another
     * chapter takes over.
     */
    private var highlightedParentIndex = -1 // 当前高亮的父级索引

    override fun getItemViewType(position: Int): Int {

        return when (items[position].jb) {
            "0" -> parentViewType
            "1" -> childViewType
            else -> -1
        }
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): SimpleViewHolder {

        var  holder = if (p1 == parentViewType) {
            //加载父布局
            SimpleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_play_derection_parent, p0, false))
        } else {
            //加载子布局
            SimpleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_play_derection_child, p0, false))
        }
        return holder
    }

    /**
     * The view type is recomputed from the bean, so both branches must set every view they touch.
     * Recycled holders keep whatever the previous row left.
     */
    override fun bindItem(itemView: View, bean: KcmlBean, position: Int) {

        var viewType= getItemViewType(position)
        if (viewType==parentViewType){
            //绑定成功，并且单击事件
            itemView.findViewById<TextView>(R.id.Item_Play_DirParent_Title).text = bean.bt

            // 子集播放状况
            when {
                // A chapter shows the on_play icon when any of its own children, open or not, has
                // the playing url. Otherwise its state dot is gray when both free and is_pay are
                // "0", else orange.
                bean.child.containsNowPlay() -> {
                    itemView.findViewById<ImageView>(R.id.Item_Play_DirParent_Img).setVisible()
                    itemView.findViewById<ImageView>(R.id.Item_Play_DirParent_Img).setImageResource(R.mipmap.on_play)
                }
                else -> {
                    itemView.findViewById<ImageView>(R.id.Item_Play_DirParent_Img).setGone()
                    if (bean.free == "0" && bean.is_pay == "0") {
                        itemView.findViewById<ImageView>(R.id.Item_Play_DirParent_State).setImageResource(R.drawable.round_gray)
                    } else {
                        itemView.findViewById<ImageView>(R.id.Item_Play_DirParent_State).setImageResource(R.drawable.round_orange)
                    }
                }
            }

            // The fold arrow is only set for chapters that have children: unfold when open, shut
            // when closed.
            if (!bean.child.isNullOrEmpty()) {
                val resId = if (bean.isOpen) R.mipmap.unfold else R.mipmap.shut
                itemView.findViewById<ImageView>(R.id.Item_Play_DirParent_Switch).setImageResource(resId)
            }

            itemView.findViewById<RelativeLayout>(R.id.Item_Play_DirParent_Gen).setOnClickListener {
                // The position is looked up by identity at click time rather than taken from bind.
                // Inserting or removing rows above this chapter shifts it without a rebind.
                val parentPosition = items.indexOfFirst { it === bean }

                if (!bean.child.isNullOrEmpty()) {
                    // 有子项时，处理展开收起
                    if (bean.isOpen) {
                        // Relies on the open chapter's children sitting directly after it, still
                        // child.size rows long.
                        removeChildren(parentPosition, bean.child.size)
                        bean.isOpen = false
                        itemView.findViewById<ImageView>(R.id.Item_Play_DirParent_Switch)
                            .setImageResource(R.mipmap.shut)
                    } else {
                        // Uses the default isRecy = true, so the list scrolls to the first
                        // inserted lesson if it is not laid out.
                        insertChildren(bean.child, parentPosition, bean.child.size)
                        bean.isOpen = true
                        itemView.findViewById<ImageView>(R.id.Item_Play_DirParent_Switch)
                            .setImageResource(R.mipmap.unfold)
                    }

                } else if (bean.free == "0") {

                    if (bean.is_pay == "0") {
                    }

                }

            }
        }else if (getItemViewType(position)==childViewType){
            // The playing lesson gets the in-play icon and yellow_f64c0f title and time. Every
            // other lesson gets them reset, which recycled rows need.
            if (nowPlayId == bean.url) {
                    itemView.findViewById<ImageView>(R.id.Item_Play_DirChild_InPlay).setVisible()
                    itemView.findViewById<TextView>(R.id.Item_Play_DirChild_Title).setTextColor(ResourceUtils.getColor2(R.color.yellow_f64c0f))
                    itemView.findViewById<TextView>(R.id.Item_Play_DirChild_Time).setTextColor(ResourceUtils.getColor2(R.color.yellow_f64c0f))
            } else {
                
                    itemView.findViewById<ImageView>(R.id.Item_Play_DirChild_InPlay).setGone()
                    itemView.findViewById<TextView>(R.id.Item_Play_DirChild_Title).setTextColor(ResourceUtils.getColor2(R.color.color_333333))
                    itemView.findViewById<TextView>(R.id.Item_Play_DirChild_Time).setTextColor(ResourceUtils.getColor2(R.color.black_999999))

            }

            // setInvisible hides the badge but keeps its space, so the layout does not shift
            // between free and non-free lessons.
            if (bean.free == "0") {
                itemView.findViewById<ImageView>(R.id.Item_Play_DirParent_Free).setInvisible()
            } else {
                itemView.findViewById<ImageView>(R.id.Item_Play_DirParent_Free).setVisible()
            }
            // A lesson with free and is_pay both "0" shows an orange dot and the pay_lock icon.
            // The DAO is not queried for it.
            if (bean.free == "0" && bean.is_pay == "0") {
                itemView.findViewById<ImageView>(R.id.Item_Play_DirChild_Img).setImageResource(R.drawable.round_orange)
                itemView.findViewById<AVLoadingIndicatorView>(R.id.Item_Play_DirChild_Loading).setGone()
                itemView.findViewById<ImageView>(R.id.Item_Play_DirChild_Menu).setVisible()
                itemView.findViewById<ImageView>(R.id.Item_Play_DirChild_Menu).setImageResource(R.mipmap.pay_lock)

            } else {
                // Queried on every bind. -1 shows the download icon, 1 shows download_completes,
                // and any other value shows the loading spinner instead of the menu icon.
                var stateDown =
                    DownloadTwoDao.getInstance(context).getStateByVideoId(bean.url)
                if (stateDown != -1) {
                    if (stateDown == 1) {

                        itemView.findViewById<AVLoadingIndicatorView>(R.id.Item_Play_DirChild_Loading).setGone()
                        itemView.findViewById<ImageView>(R.id.Item_Play_DirChild_Menu).setVisible()
                        itemView.findViewById<ImageView>(R.id.Item_Play_DirChild_Menu)
                            .setImageResource(R.mipmap.download_completes)

                    } else {
                        itemView.findViewById<ImageView>(R.id.Item_Play_DirChild_Menu).setGone()
                        itemView.findViewById<AVLoadingIndicatorView>(R.id.Item_Play_DirChild_Loading)
                            .setVisible()

                    }
                } else {
                    itemView.findViewById<AVLoadingIndicatorView>(R.id.Item_Play_DirChild_Loading).setGone()
                    itemView.findViewById<ImageView>(R.id.Item_Play_DirChild_Menu).setVisible()
                    itemView.findViewById<ImageView>(R.id.Item_Play_DirChild_Menu)
                        .setImageResource(R.mipmap.download)
                }
                itemView.findViewById<ImageView>(R.id.Item_Play_DirChild_Img)
                    .setImageResource(R.drawable.round_gray)
            }
            itemView.findViewById<TextView>(R.id.Item_Play_DirChild_Title).text = bean.bt
            itemView.findViewById<TextView>(R.id.Item_Play_DirChild_Time).text = bean.sc
            // The four spaces separate is_xx and jd. bindPartial writes the same text, so both
            // places must change together.
            itemView.findViewById<TextView>(R.id.Item_Play_DirChild_State).text = "${bean.is_xx}    ${bean.jd}"

            // Both listeners receive the position captured when this row was bound.
            itemView.findViewById<ImageView>(R.id.Item_Play_DirChild_Menu).setOnDoubleClickListener {
                 listener?.onItemClick(bean, position)
             }
            itemView.findViewById<RelativeLayout>(R.id.Item_Play_DirChild_Gen).setOnDoubleClickListener {
                listener?.onItemUpdate(bean, position)
            }
        }
    }

    /**
     * Rewrites only the is_xx/jd line and ignores the payload value, so icons and colors stay as
     * last bound.
     */
    override fun bindPartial(itemView: View, bean: KcmlBean, position: Int, payload: String) {
        itemView.findViewById<TextView>(R.id.Item_Play_DirChild_State).text ="${bean.is_xx}    ${bean.jd}"
    }

    // 展开所有未展开的父级
    fun expandDefaultOpen(bean: MutableList<KcmlBean>) {
        if (items.isEmpty()) return  // 如果没有数据，直接返回

        // Maps an index in the given list to the adapter position after earlier insertions.
        // Example: chapters A (2 lessons) and B (3) at 0 and 1: A's lessons go to 1–2, offset
        // becomes 2, B sits at 1+2=3 and its lessons go to 4–6.
        var offset = 0  // 用于计算插入位置的偏移量，确保在插入子项时不影响后续元素的正确位置
        bean.forEachIndexed { index, kcmlBean ->
            // 如果找到一个未展开的父项
            if (kcmlBean.jb == "0" && !kcmlBean.isOpen) {

                // 插入其子项
                insertChildren(kcmlBean.child, index + offset, kcmlBean.child.size,false)

                // 标记父项为展开状态
                kcmlBean.isOpen = true
                // Rebinds the chapter row so its arrow switches to unfold. insertChildren is
                // called with isRecy false, so nothing scrolls.
                updateItem(index + offset, kcmlBean)  // 只刷新这一项

                offset += kcmlBean.child.size  // 记录插入的子项数量以调整后续位置
            }
        }

    }

    // 移除子项
    private fun removeChildren(parentIndex: Int, childCount: Int) {
        // Example: parentIndex 3 and childCount 2 give positions [4, 5].
        val positionsToRemove = mutableListOf<Int>()
        for (i in 0 until childCount) {
            positionsToRemove.add(parentIndex + 1 + i)
        }

        // The callback copies items into a new list before publishing it, so the view model
        // receives a list distinct from the adapter's own.
        removeItems(positionsToRemove) { itemsList ->
            // 删除子项后更新数据
            val arrayList = mutableListOf<KcmlBean>()
            arrayList.addAll(items)
            (context as ALiPlayTKActivity).viewModel.directoryList.setValue(arrayList)
        }
    }

    // 检查子项是否包含当前播放项
    private fun MutableList<ChildBean>.containsNowPlay(): Boolean {
        // Matches by url, the same key that nowPlayId stores.
        return any { it.url == nowPlayId }
    }


    // 设置当前播放项
    fun setNowPlay(nid: String,pos: Int) {
        Logger.d("yxs","竖屏设置的NowPlayId："+nid+"----"+pos)
        // A repeated id returns before any notify, so calling this again for the playing lesson
        // costs nothing.
        if (nid == nowPlayId) return
        nowPlayId = nid
        // nowPlay holds "id,pos" and is only written when that text differs from its current
        // value.
        val e =(context as ALiPlayTKActivity).viewModel.nowPlay.value
        if (e != "$nid,$pos"){
            (context as ALiPlayTKActivity).viewModel.nowPlay.setValue("$nid,$pos")
        }

        // 更新当前播放项
        notifyItemChanged(pos)
        // 高亮父级
        updateHighlight(items, nid)

        // 取消上次的高亮
        if (lastPlayPosition != -1 && lastPlayPosition < items.size) {
            // Runs after the new row and chapters are notified. Example: playing at 5, switching
            // to 8 notifies 8, then the chapters, then 5, and stores 8.
            notifyItemChanged(lastPlayPosition)
        }

        lastPlayPosition = pos
    }

    // 更新高亮
    private fun updateHighlight(list: MutableList<KcmlBean>, nowPlay: String) {
        // Only rows present in items are scanned, so a lesson inside a closed chapter matches
        // nothing here. Example: chapter at 0 highlighted and a lesson under the chapter at 10
        // starts: rows 10 and 0 are notified and 10 becomes highlighted.
        list.forEachIndexed { index, kcmlBean ->
            if (kcmlBean.jb == "0") {
                currentParentIndex = index
            }
            if (kcmlBean.url == nowPlay && currentParentIndex != highlightedParentIndex) {
                // 高亮当前父级
                notifyItemChanged(currentParentIndex)
                // 清除之前的高亮
                if (highlightedParentIndex != -1 && highlightedParentIndex < items.size) {
                    notifyItemChanged(highlightedParentIndex)
                }
                highlightedParentIndex = currentParentIndex
            }
        }
    }

    // 将ChildBean转换为KcmlBean
    fun ChildBean.convertChildToBean(): KcmlBean {
        // Builds a separate KcmlBean so the flat list holds one type. isOpen and child keep their
        // defaults, and the row's type follows the copied jb.
        val bean = KcmlBean()
        bean.id = id
        bean.bt = bt
        bean.kc_id = kc_id
        bean.p_id = p_id
        bean.jb = jb
        bean.xh = xh
        bean.sc = sc
        bean.kj_pic = kj_pic
        bean.url = url
        bean.yp_url = yp_url
        bean.free = free
        bean.kclx = kclx
        bean.is_xx = is_xx
        bean.jd = jd
        bean.is_ad = is_ad
        bean.is_logo = is_logo
        bean.is_pay = is_pay
        bean.kj_jd = kj_jd
        bean.mp3_size = mp3_size
        bean.mp4_size = mp4_size
        bean.kj_favor = kj_favor
        bean.stlx = stlx
        return bean
    }

    // 插入子项
    fun insertChildren(bean: MutableList<ChildBean>, parentIndex: Int, childCount: Int,isRecy:Boolean =true) {
        // Each lesson goes to parentIndex+1+i, so lessons keep their order. childCount above
        // bean.size makes bean[i] throw IndexOutOfBoundsException.
        for (i in 0 until childCount) {
            val position = parentIndex + 1 + i
            val childBean = bean[i].convertChildToBean()
            addItem(childBean, position)
        }

        // 确保展开后第一个子项可见
        if (isRecy) {
            val firstChild = recyclerView.layoutManager?.findViewByPosition(parentIndex + 1)
            // getGlobalVisibleRect returns a Boolean, so this is null only when findViewByPosition
            // found no view. Only then does it scroll.
            if (firstChild?.getGlobalVisibleRect(Rect()) == null) {
                // 第一个子项还没有布局出来时，滚动到该位置
                recyclerView.scrollToPosition(parentIndex + 1)
            }
        }
        val arrayList = mutableListOf<KcmlBean>()
        arrayList.addAll(items)
        (context as ALiPlayTKActivity).viewModel.directoryList.setValue(arrayList)
    }


    fun updateFavor(position: Int,favor:String) {
        // Does nothing while no lesson has played or the list is empty.
        if (!items.isNullOrEmpty() && nowPlayId!="-1" && nowPlayId.isNotEmpty()){
            val indexWhere = items.indexOfFirst {
                it.url == nowPlayId
            }
            if (indexWhere!=-1 && indexWhere<items.size) {
                items[indexWhere].kj_favor = favor
                // Sets kj_favor on the first row whose url is playing, but rebinds the row at the
                // given position. It also publishes the adapter's own list, not a copy.
                updateItem(position)
                (context as ALiPlayTKActivity).viewModel.directoryList.setValue(items)
            }
        }
    }
    fun refreshDownloadState(vid:String){
        // notifyItemChanged rebinds the row in full, which re-reads the DAO state. The return
        // leaves the whole function at the first url match.
        items.forEachIndexed { index, kcmlBean ->
            if (kcmlBean.url == vid){
                Logger.d("yxs","下载完成刷新界面："+vid)
                notifyItemChanged(index)
                return
            }
        }
    }
}
