/*
 * Backs a landscape playback directory as one flat list, where parent rows (jb "0") expand to
 * insert their child lessons (jb "1") right after them and collapse to remove them. The lesson now
 * playing is tracked by its url in playingUrl. setPlayingUrl refreshes the old and new child rows,
 * and through updateHighlight it also refreshes the parent rows that hold them. After every insert
 * or removal, a copy of the list goes to the host ALiPlayTKActivity's viewModel.directoryList, so
 * context must be that activity for these casts to succeed.
 */
package com.sollalix.online.classdetail

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.device.ResourceUtils
import lib.log.core.Logger
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.ClassDetailsDirectionTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.ui.act.ALiPlayTKActivity
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.ViewExtensions
import ui.adapter.BaseListAdapter

//播放目录Fragment_adapter
class PlayDirectoryAdapter2
    (
    val context: Context, list: List<ClassDetailsDirectionTKBean.KcmlBean>,
    private val recyclerView: RecyclerView,
) : BaseListAdapter<ClassDetailsDirectionTKBean.KcmlBean>(list) {
    // getItemViewType returns -1 for any jb other than "0" or "1". onCreateViewHolder still
    // inflates the child layout for such rows, but bindItem binds nothing on them.
    private val parentType = 0 // 父条目
    private val childType = 1 // 子条目
    private var playingUrl: String = "" // 当前播放的视频URL
    // Adapter position of the last selected child, with -1 meaning none. It is set only at the end
    // of setPlayingUrl, so that the previous row can be refreshed first.
    private var selectedChildPosition = -1 // 添加变量来保存当前选中的条目位置
    // Parent row that currently shows the playing highlight, or -1. updateHighlight compares
    // against it so that a parent which is already highlighted is not refreshed again.
    private var  selectedParentIndex = -1 //父级的选中位置
    // A field rather than a local, so it keeps the last parent found by updateHighlight between
    // calls.
    private var  parentIndex = -1 //父级选中位置


    // 辅助方法：插入子条目
    private fun insertChildren(child: List<ClassDetailsDirectionTKBean.KcmlBean.ChildBean>, parentPosition: Int, count: Int) {

        // Child i goes to parentPosition + 1 + i, which keeps the children in order right under
        // the parent. For a parent at 3 with two children, they land at 4 and 5, and the row that
        // was at 4 moves to 6.
        for (i in 0 until count) {
            items.add(parentPosition + 1 + i, toKcmlBean(child[i]))
            notifyItemInserted(parentPosition + 1 + i)
            // Rebinds from the parent onward, because each bindItem captures its position in click
            // handlers and those positions have now shifted.
            notifyItemRangeChanged(parentPosition, items.size)
        }
        Logger.log("yxs","是否平移："+recyclerView.layoutManager?.findViewByPosition(parentPosition + 1))
        val view = recyclerView.layoutManager?.findViewByPosition(parentPosition + 1)
        // view is null only when the layout manager holds no view for the first child. In that
        // case the list scrolls to bring it on screen.
        if (view?.getGlobalVisibleRect(Rect()) == null) {
            recyclerView.scrollToPosition(parentPosition + 1)
        }
        // A fresh ArrayList, so the LiveData gets its own snapshot instead of the adapter's
        // mutable list.
        val newList = ArrayList<ClassDetailsDirectionTKBean.KcmlBean>()
        newList.addAll(items)
        (context as ALiPlayTKActivity).viewModel.directoryList.setValue(newList)
    }

    // 辅助方法：移除子条目
    private fun removeChildren(parentPosition: Int, count: Int) {
        // These are the rows that insertChildren added directly after the parent: for a parent at
        // 3 with two children, positions 4 and 5.
        val keysToRemove = mutableListOf<Int>()
        for (i in 0 until count) {
            keysToRemove.add(parentPosition + 1 + i)
        }
        // The callback runs after the deletion and publishes a copy of the remaining items, just
        // as insertChildren does.
        removeItems(keysToRemove) {
            //onItemDeleted
            val newList = ArrayList<ClassDetailsDirectionTKBean.KcmlBean>()
            newList.addAll(items)
            (context as ALiPlayTKActivity).viewModel.directoryList.setValue(newList)
        }

    }

    //转化资源
    private fun toKcmlBean(childBean: ClassDetailsDirectionTKBean.KcmlBean.ChildBean): ClassDetailsDirectionTKBean.KcmlBean {
        // Copies the child's fields into a row object. Fields that are not copied, such as child
        // and isOpen, keep the KcmlBean defaults, so converted children never expand.
        val kcmlBean = ClassDetailsDirectionTKBean.KcmlBean()
        kcmlBean.id = childBean.id
        kcmlBean.bt = childBean.bt
        kcmlBean.kc_id = childBean.kc_id
        kcmlBean.p_id = childBean.p_id
        kcmlBean.jb = childBean.jb
        kcmlBean.xh = childBean.xh
        kcmlBean.sc = childBean.sc
        kcmlBean.kj_pic = childBean.kj_pic
        kcmlBean.url = childBean.url
        kcmlBean.yp_url = childBean.yp_url
        kcmlBean.free = childBean.free
        kcmlBean.kclx = childBean.kclx
        kcmlBean.is_xx = childBean.is_xx
        kcmlBean.jd = childBean.jd
        kcmlBean.is_pay = childBean.is_pay
        kcmlBean.kj_favor = childBean.kj_favor
        return kcmlBean
    }
    //查找父级 刷新显示
    private fun updateHighlight(data: MutableList<ClassDetailsDirectionTKBean.KcmlBean>, nowPlayId: String) {
        // Scans from the top and keeps the last parent seen. When the row whose url matches is
        // reached, parentIndex is its enclosing parent. With parents at 0 and 3 and the playing
        // child at 5, parentIndex ends as 3. Children of a collapsed parent are not in the list,
        // so nothing matches and nothing is refreshed.
        for ((index, item) in data.withIndex()) {
            // 更新父条目的位置
            if (item.jb == "0") {
                parentIndex = index
            }

            // 检查子条目是否为当前播放的条目
            if (item.url == nowPlayId) {
                // 更新父条目状态
                if (parentIndex != selectedParentIndex) {
                    // Rebinds the new parent, and the old one if it is still in range, so that
                    // hasPlayingChild moves the on_play icon from one to the other.
                    notifyItemChanged(parentIndex) // 更新父条目
                    if (selectedParentIndex != -1&&selectedParentIndex<this.items.size) {
                        notifyItemChanged(selectedParentIndex) // 更新之前选中的父条目
                    }
                    selectedParentIndex = parentIndex // 更新当前选中的父条目位置
                }
                break // 找到当前播放的条目后退出循环
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (items[position].jb == "0") {
            parentType
        } else if (items[position].jb == "1") {
            childType
        } else {
            -1
        }
    }


    override fun bindItem(itemView: View, bean: ClassDetailsDirectionTKBean.KcmlBean, position: Int) {
        //如果是父级
        if (getItemViewType(position) == parentType) {
            itemView.findViewById<TextView>(ViewIds.Item_Play_DirParent_Title).text=bean.bt
            //父级项内容是否含有选中的子级项
            val isOnPlay=hasPlayingChild(bean.child)
            if (isOnPlay){
                ViewExtensions.setVisible(itemView.findViewById(ViewIds.Item_Play_DirParent_Img))
                itemView.findViewById<ImageView>(ViewIds.Item_Play_DirParent_Img).setImageResource(R.mipmap.on_play)
                itemView.findViewById<TextView>(ViewIds.Item_Play_DirParent_Title).setTextColor(ResourceUtils.getColor2(R.color.yellow_f64c0f))
            }else{
                ViewExtensions.setGone(itemView.findViewById(ViewIds.Item_Play_DirParent_Img))
                //是否免费或有无权限
                if (bean.free == "0"&&bean.is_pay == "0"){
                    itemView.findViewById<ImageView>(ViewIds.Item_Play_DirParent_Round).setImageResource(R.drawable.round_gray)//灰色实心圈
                    itemView.findViewById<TextView>(ViewIds.Item_Play_DirParent_Title).setTextColor(ResourceUtils.getColor2(R.color.black_999999))//灰色
                }else{
                    itemView.findViewById<ImageView>(ViewIds.Item_Play_DirParent_Round).setImageResource(R.drawable.round_blue)//蓝色实心圈
                    itemView.findViewById<ImageView>(ViewIds.Item_Play_DirParent_Img).setImageResource(R.drawable.round_orange)//橙色空心色
                    itemView.findViewById<TextView>(ViewIds.Item_Play_DirParent_Title).setTextColor(ResourceUtils.getColor2(R.color.white))//白色
                }
            }

            //是否含有子级项且展开
            if(bean.isOpen){
                itemView.findViewById<ImageView>(ViewIds.Item_Play_DirParent_Arrow).setImageResource(R.mipmap.full_screen_unfold)//全屏展开
            }else{
                itemView.findViewById<ImageView>(ViewIds.Item_Play_DirParent_Arrow).setImageResource(R.mipmap.full_screen_shut)//全屏关闭
            }

            //设置父条目点击事件  展开课程子Item
            itemView.findViewById<LinearLayout>(ViewIds.Item_Play_DirParent_Gen).setOnClickListener {
                // The position is looked up by identity at click time, because expanding or
                // collapsing other parents above it shifts the position that was bound.
                val parentPosition = items.indexOfFirst { it === bean }
                // Parents with no children do nothing when clicked. Otherwise isOpen flips after
                // the list changes, and the arrow on this view is set directly instead of waiting
                // for a rebind.
                if (bean.child!=null&&bean.child.isNotEmpty()){
                    if (bean.isOpen) {
                        removeChildren(parentPosition, bean.child.size)
                        bean.isOpen=false
                        itemView.findViewById<ImageView>(ViewIds.Item_Play_DirParent_Arrow).setImageResource(R.mipmap.full_screen_shut)//全屏关闭
                    } else {
                        insertChildren(bean.child, parentPosition, bean.child.size)
                        bean.isOpen=true
                        itemView.findViewById<ImageView>(ViewIds.Item_Play_DirParent_Arrow).setImageResource(R.mipmap.full_screen_unfold)//全屏展开
                    }
                }else{
                    if (bean.free == "0") {
                    }
                }
            }
        }
        //如果是子级
        else if (getItemViewType(position) == childType) {
            Logger.log("yxs", "正在播放ID：" + bean.url + "-------" + playingUrl)
            //是否免费
            if (bean.free == "0") {
                ViewExtensions.setGone(itemView.findViewById(ViewIds.Item_Play_DirChild_Menu))
            } else {
                ViewExtensions.setVisible(itemView.findViewById(ViewIds.Item_Play_DirChild_Menu))
            }

            //播放状态
            if (bean.url == playingUrl) {
                ViewExtensions.setVisible(itemView.findViewById(ViewIds.Item_Play_DirChild_Img))
                itemView.findViewById<ImageView>(ViewIds.Item_Play_DirChild_Img).setImageResource(R.mipmap.on_play) //黄色箭头
                itemView.findViewById<TextView>(ViewIds.Item_Play_DirChild_Title).setTextColor(ResourceUtils.getColor2(R.color.yellow_f64c0f))//黄色
                itemView.findViewById<TextView>(ViewIds.Item_Play_DirChild_StudyType).setTextColor(ResourceUtils.getColor2(R.color.yellow_f64c0f))//黄色
            } else {
                ViewExtensions.setGone(itemView.findViewById(ViewIds.Item_Play_DirChild_Img))
                if (bean.free == "0"&&bean.is_pay == "0"){//课程无权限
                    itemView.findViewById<ImageView>(ViewIds.Item_Play_DirChild_Round).setImageResource(R.drawable.round_gray)//灰色实心圈
                    itemView.findViewById<TextView>(ViewIds.Item_Play_DirChild_Title).setTextColor(ResourceUtils.getColor2(R.color.black_999999))//灰色
                    itemView.findViewById<TextView>(ViewIds.Item_Play_DirChild_StudyType).setTextColor(ResourceUtils.getColor2(R.color.black_999999))//灰色
                }else{
                    itemView.findViewById<TextView>(ViewIds.Item_Play_DirChild_Title).setTextColor(ResourceUtils.getColor2(R.color.white))//白色

                    if(bean.is_xx=="未学习"){
                        itemView.findViewById<TextView>(ViewIds.Item_Play_DirChild_StudyType).setTextColor(Color.parseColor("#F06215"))//橙色
                    }else if (bean.is_xx=="学习中"){
                        itemView.findViewById<TextView>(ViewIds.Item_Play_DirChild_StudyType).setTextColor(ResourceUtils.getColor2(R.color.yellow_f64c0f))//黄色
                    }else if (bean.is_xx=="已学习"){
                        itemView.findViewById<TextView>(ViewIds.Item_Play_DirChild_StudyType).setTextColor(ResourceUtils.getColor2(R.color.black_999999))//灰色
                    }
                }
            }

            //课程名称
            itemView.findViewById<TextView>(ViewIds.Item_Play_DirChild_Title).text = bean.bt

            //课程学习状态
            itemView.findViewById<TextView>(ViewIds.Item_Play_DirChild_StudyType).text = bean.is_xx

            //设置子条目点击事件  播放视频
            ViewExtensions.setOnDoubleClickListener(itemView.findViewById<LinearLayout>(ViewIds.Item_Play_DirChild_Gen)) {

                // Clicks do nothing until a listener is set, and stop if the login check fails. A
                // locked lesson (free "0" and is_pay "0") only shows a toast.
                if (listener != null) {
                    // 检查登录状态，未通过则不继续
                    if (!PageNavigator.ensureLoggedIn(context as Activity)) {
                        return@setOnDoubleClickListener
                    }
                    Logger.log("yxs", "点击的Item---" + bean.free + "----" + bean.is_pay)
                    if (bean.free == "0" && bean.is_pay == "0") {//未购买
                        RxToast.warning(ResourceUtils.getString2(R.string.Please_Buy_Video))
                    } else {
                        // The lesson is marked as in progress and its row is updated before
                        // setPlayingUrl runs. That call refreshes the previously playing row, and
                        // only then is the listener told. position is the value captured at bind
                        // time.
                        bean.is_xx = "学习中"
                        updateItem(position, bean, "updateState")
                        setPlayingUrl(bean.url, position)
                        listener?.onItemUpdate(bean, position)
                    }
                }
            }

        }
    }

    // Every type except parentType, including -1, gets the child layout.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        return if (viewType == parentType) {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_play_dir_land_parent, parent, false)
            SimpleViewHolder(view)
        } else { //子条目
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_play_dir_land_child, parent, false)
            SimpleViewHolder(view)
        }
    }

    //设置需要播放的资源
    fun setPlayingUrl(nowPlayId: String, position: Int) {
        Logger.log("yxs", "横屏设置的NowPlayId：" + nowPlayId + "----" + position)
        // Selecting the same url again returns right away, so there is no refresh or publish, and
        // the new position is ignored.
        if (nowPlayId == playingUrl) {
            return
        }
        playingUrl = nowPlayId
        notifyItemChanged(position)
        // Publishes "url,position", for example "a,7", and writes it only when it differs from the
        // stored value, which avoids a redundant LiveData emission.
        if ((context as ALiPlayTKActivity).viewModel.nowPlayInfo.getValue() != "$nowPlayId,$position") {
            (context as ALiPlayTKActivity).viewModel.nowPlayInfo.setValue("$nowPlayId,$position")
        }
        //刷新位置
        if (selectedChildPosition != -1 && selectedChildPosition < items.size) {
            // Rebinds the previously selected child so its yellow highlight clears. The bounds
            // check guards against the list having shrunk through a collapse.
            notifyItemChanged(selectedChildPosition)
        }
        // Runs after playingUrl is updated, so the parent rows that rebind read the new value in
        // hasPlayingChild.
        updateHighlight(items, nowPlayId)
        // 更新当前选中的位置
        selectedChildPosition = position
    }

    //是否含有正在播放的视频
    private fun hasPlayingChild(child: List<ClassDetailsDirectionTKBean.KcmlBean.ChildBean>):Boolean{
        // Scans every child and returns true if any child url equals playingUrl. An empty list
        // gives false.
        var isOpen=false
        for (item in child){
            if (item.url== playingUrl){
                isOpen=true
            }
        }
        return isOpen
    }

}
