/*
 * Wraps an image and a second view in one RelativeLayout: the constructor inflates their layout
 * into itself and looks both up, and show and hide then change only the second view's visibility.
 */
package com.example.baseutils.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import d.e.app.LayoutIds
import com.sollalix.online.ViewIds

/**
 * 带提示点效果的ImageView
 */
class NewMessageImageView @JvmOverloads constructor (
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    var mImage: ImageView
    var mView: View


    init {
        inflate(context, LayoutIds.view_new_message_image, this)
        // Both lookups must follow inflate, since the children exist only once the layout is
        // attached to this view.
        mImage = findViewById(ViewIds.View_Image)
        mView = findViewById(ViewIds.View_View)
    }

    fun show() {
        mView.visibility = View.VISIBLE
    }

    fun hide() {
        mView.visibility = View.GONE
    }

    fun getImageView(): ImageView {
        return mImage
    }


    fun setImageResource(resId: Int) {
        mImage.setImageResource(resId)
    }
}
