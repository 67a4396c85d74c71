/*
 * Base RecyclerView adapter that keeps rows in a mutable list and pairs every list edit with the
 * matching notify call. Subclasses draw a row in bindItem and may redraw part of one in
 * bindPartial. Binding runs through the payload form of onBindViewHolder: an empty payload list
 * binds the whole row, and any payload calls bindPartial instead. Clicks go to one listener, whose
 * onItemUpdate the two sub-interfaces route to their own method.
 */
package ui.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.sollalix.online.adapter.SimpleViewHolder

abstract class BaseListAdapter<L>(list: List<L>) :
    RecyclerView.Adapter<SimpleViewHolder>() {

    // The caller's list itself when it is mutable (most pass an ArrayList they keep), else a copy.
    @JvmField
    var items: MutableList<L> = list as? MutableList<L> ?: list.toMutableList()

    interface ItemClickListener<L> {
        fun onItemUpdate(item: L, position: Int)
        fun onItemClick(item: L, position: Int) {

        }

        fun onItemLongClick(item: L, position: Int) {

        }
    }

    // Listeners that take the row click (onItemUpdate) under their own method name.
    interface OnItemClickListener<L> : ItemClickListener<L> {
        override fun onItemUpdate(item: L, position: Int) = onItemClick(item, position)
    }

    interface OnMultiItemClickListener<L> : ItemClickListener<L> {
        fun onMultiItemClick(item: L, index: Int)
        override fun onItemUpdate(item: L, position: Int) = onMultiItemClick(item, position)
    }

    var listener: ItemClickListener<L>? = null

    abstract fun bindItem(itemView: View, item: L, position: Int)
    /**
     * An index of -1 appends. Every row from the insert point on shifts, so those rows are rebound
     * too. With 3 rows, adding at 1 notifies an insert at 1 and a change over (1, 4).
     */
    open fun add(item: L, index: Int = -1) {
        if (index != -1) {
            items.add(index, item)
            notifyItemInserted(index)
            notifyItemRangeChanged(index, itemCount)
        } else {
            items.add(item)
            notifyItemInserted(items.size - 1)
            notifyItemRangeChanged(items.size - 1, itemCount)
        }

    }

    fun addItem(item: L, index: Int = -1) = add(item, index)

    /**
     * Adds one row at a time, so each element sends its own notifications.
     */
    open fun addAll(data: List<L>) {
        for (s in data) {
            add(s)
        }
    }

    open fun getItem(position: Int) = items[position]

    fun getItems() = items

    override fun getItemCount() = items.size

    open fun getItemList(): List<L> = items

    open fun isEmpty(): Boolean {
        return items.isEmpty()
    }


    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {

    }

    override fun onBindViewHolder(
        holder: SimpleViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Skips binding while the list is empty.
        if (items.size <= 0 || items.size != itemCount) return
        if (payloads.isEmpty()) {
            bindItem(holder.itemView, items[position], position)
        } else {
            bindPartial(
                holder.itemView,
                items[position],
                position,
                ""
            )
        }

    }

    open fun bindPartial(itemView: View, item: L, position: Int, payload: String) {
    }

    /**
     * Positions at or past the end are ignored. After the removal, the rows behind it shift up and
     * are rebound. With 5 rows, removing 2 notifies a change over (2, 2), and removing the last
     * row needs no range. isNull receives the list as it stands afterwards.
     */
    open fun removeItem(position: Int, isNull: (MutableList<L>) -> Unit) {
        if (position >= itemCount) return
        items.removeAt(position)
        notifyItemRemoved(position)
        if (position != items.size) {
            notifyItemRangeChanged(
                position,
                items.size - position
            )
        }
        isNull.invoke(items)
    }

    open fun removeItems(list: MutableList<Int>, isNull: (MutableList<L>) -> Unit) {
        // Sorts the caller's list in place and removes each row with a no-op callback, then calls
        // isNull once at the end. For [4, 1], sorting gives [1, 4], and rows 1 and then 3 are
        // removed.
        list.sortWith { o1, o2 ->
            o1.compareTo(o2)
        }
        // Positions are ascending; each earlier removal shifts the later ones down by one
        for (i in list.indices) {
            removeItem(list[i] - i) {}
        }
        isNull.invoke(items)
    }

    open fun clear() {
        items.clear()
        notifyDataSetChanged()
    }


    fun setOnItemClickListener(onItemClick: ItemClickListener<L>) {
        listener = onItemClick
    }

    /**
     * A null item keeps the stored row and only rebinds it. An empty payload redraws the whole
     * row; otherwise the payload reaches onBindViewHolder, which calls bindPartial.
     */
    open fun updateItem(
        position: Int,
        item: L? = null,
        payload: String = ""
    ) {
        if (position >= itemCount) return
        item?.let {
            items[position] = it
        }
        if (payload.isEmpty()) {
            notifyItemChanged(position)
        } else {
            notifyItemChanged(position, payload)
        }
    }

    open fun replaceAll(list: List<L>) {
        var size = items.size
        // The list is copied before clearing because it may be items itself, since getItems
        // returns that list, and clear would empty it too.
        val newItems = list.toList()
        items.clear()
        notifyItemRangeRemoved(0, size)
        items.addAll(newItems)
        notifyItemRangeInserted(0, newItems.size)
    }
}
