/*
 * Re-exports string resource ids from R (a toast text and several error messages) as constants
 * that code outside the app package can use.
 */
package lib.base.app;

import com.sollalix.online.R;

/**
 * 字符串id常量
 */
final public class StringIds
{
	public static final int TOAST_TEXT = R.string.toast_text;

	public static final int error = R.string.error;

	public static final int internetConnectError = R.string.internet_connect_error;

	public static final int internetNetError = R.string.internet_net_error;

	public static final int requestRejected = R.string.request_rejected;
}
