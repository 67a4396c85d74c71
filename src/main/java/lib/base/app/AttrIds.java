/*
 * Re-exports the LeftImgRightTextView styleable array and its attribute indexes from R. In
 * Android's styleable scheme, STYLEABLE is the array passed to obtainStyledAttributes, and each
 * other constant is an index into the TypedArray that call returns.
 */
package lib.base.app;

import com.sollalix.online.R;

/**
 * LeftImgRightTextView 的属性：STYLEABLE 及其下标
 */
final public class AttrIds
{
	/**
	 * The index constants below only make sense against this array. Used with another styleable's
	 * TypedArray, they would read the wrong attributes.
	 */
	public static final int[] STYLEABLE = R.styleable.LeftImgRightTextView;

	public static final int VERTICAL = R.styleable.LeftImgRightTextView_lirt_vertical;
	public static final int TOP_MARGIN = R.styleable.LeftImgRightTextView_lirt_topMargin;
	public static final int LEFT_MARGIN = R.styleable.LeftImgRightTextView_lirt_leftMargin;
	public static final int IMG_HEIGHT = R.styleable.LeftImgRightTextView_lirt_imgHeight;
	public static final int IMG_WIDTH = R.styleable.LeftImgRightTextView_lirt_imgWidth;
	public static final int IMG_SRC = R.styleable.LeftImgRightTextView_lirt_imgSrc;
	public static final int TEXT_APPEARANCE = R.styleable.LeftImgRightTextView_lirt_textAppearance;
	public static final int PADDING = R.styleable.LeftImgRightTextView_lirt_padding;
	public static final int TEXT = R.styleable.LeftImgRightTextView_lirt_text;
	public static final int SHOW_ARROW = R.styleable.LeftImgRightTextView_lirt_showArrow;
}
