/*
 * Re-exports three layout resource ids from R under constant names that code outside the app
 * package can use.
 */
package d.e.app;

import com.sollalix.online.R;

/**
 * 布局id常量
 */
final public class LayoutIds
{
	public static final int IMG_TEXT = R.layout.view_img_text;

	public static final int WAIT_DIALOG = R.layout.dialog_wait;

	public static final int view_new_message_image = R.layout.view_new_message_image;
}
