/*
 * Lists signature entries that hold either a bitmap or a fallback string. bindItem picks which of
 * the two views to show. A clean button reverts the row to its text form and reports onItemClick,
 * and a tap on the row reports onItemUpdate.
 */
package com.sollalix.online.adapter2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sollalix.online.Bean.StringBitmapTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ui.setGone as gone
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.utils.ui.setVisible as visible
import ui.adapter.BaseListAdapter

class UserSignatureAdapter(private val context: Context, data: MutableList<StringBitmapTKBean>) : BaseListAdapter<StringBitmapTKBean>(data) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        return SimpleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_user_signature,parent, false))
    }

    override fun bindItem(itemView: View, bean: StringBitmapTKBean, position: Int) {
        // Each branch sets the visibility of both the image and the text, so a row's look depends
        // only on the current bean and never on what the row showed before.
        if (bean.bitmap == null) {
            itemView.findViewById<TextView>(ViewIds.Item_UserSignature_text).text = bean.string
            itemView.findViewById<ImageView>(ViewIds.Item_UserSignature_img).gone()
            itemView.findViewById<TextView>(ViewIds.Item_UserSignature_text).visible()
        } else {
            itemView.findViewById<ImageView>(ViewIds.Item_UserSignature_img).setImageBitmap(bean.bitmap)
            itemView.findViewById<ImageView>(ViewIds.Item_UserSignature_img).visible()
            itemView.findViewById<TextView>(ViewIds.Item_UserSignature_text).gone()
        }
        // The reset only touches the views and leaves bean.bitmap as it was. The image therefore
        // comes back on the next bind unless the listener clears it.
        itemView.findViewById<ImageView>(ViewIds.Item_UserSignature_Clean).setOnDoubleClickListener {
            itemView.findViewById<TextView>(ViewIds.Item_UserSignature_text).text = bean.string
            itemView.findViewById<ImageView>(ViewIds.Item_UserSignature_img).gone()
            itemView.findViewById<TextView>(ViewIds.Item_UserSignature_text).visible()
            listener?.onItemClick(bean, position)
        }
        itemView.setOnDoubleClickListener {
            listener?.onItemUpdate(bean, position)
        }
    }
}
