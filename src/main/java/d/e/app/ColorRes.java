/*
 * Re-exports colour resource ids from the app's R class as constants, so code outside that package
 * can refer to them by these names.
 */
package d.e.app;

import com.sollalix.online.R;

/**
 * 颜色id常量
 */
final public class ColorRes
{
	public static final int statusBarColor = R.color.status_bar;

	public static final int statusBarColorPreM = R.color.status_bar_pre_m;

	public static final int codeTextEnabled = R.color.code_text_enabled;

	public static final int codeTextDisabled = R.color.code_text_disabled;
}
