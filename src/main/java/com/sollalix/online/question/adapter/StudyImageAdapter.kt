/*
 * Shows a list of images, passing each string item to ImageLoader2.loadImage for the item's
 * ImageView. A tap takes the bitmap the ImageView currently holds and opens it in
 * RxImageTool.showBigImageView. If no drawable is present yet, it shows a warning toast instead.
 * The Activity is needed both for loading and for the full-size view.
 */
package com.sollalix.online.question.adapter

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.device.ResourceUtils
import app.device.image.ImageLoader2
import com.vondear.rxtools.RxImageTool
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ui.ViewExtensions as ViewUtils
import ui.adapter.BaseListAdapter

class StudyImageAdapter(val activity: Activity, list: MutableList<String>) : BaseListAdapter<String>(list) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val itemView = LayoutInflater.from(activity).inflate(R.layout.item_question_study_img, parent, false)
        return SimpleViewHolder(itemView)
    }

    override fun bindItem(itemView: View, bean: String, position: Int) {
        ImageLoader2.loadImage(activity, bean, itemView.findViewById(ViewIds.Item_Question_Study_Img))
        ViewUtils.setOnDoubleClickListener(itemView) {
            // The drawable is read at tap time rather than at bind time, so it reflects whatever
            // ImageLoader2 has set on the view by then.
            if (itemView.findViewById<ImageView>(ViewIds.Item_Question_Study_Img).drawable != null) {
                val drawable = itemView.findViewById<ImageView>(ViewIds.Item_Question_Study_Img).drawable
                // The cast requires the drawable to be a BitmapDrawable. Any other drawable type
                // throws a ClassCastException here.
                val bitmap = (drawable as BitmapDrawable).bitmap
                if (bitmap != null) {
                    RxImageTool.showBigImageView(activity, bitmap)
                    // Returning skips the error message below once the bitmap has been handed to
                    // RxImageTool.showBigImageView.
                    return@setOnDoubleClickListener
                }
            }
            // no image available: show an error message
            RxToast.warning(ResourceUtils.string2(R.string.UnKnown_error))
        }
    }
}
