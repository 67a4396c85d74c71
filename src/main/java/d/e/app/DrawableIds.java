/*
 * Fixed drawable ids; the first two are aliased as enabled and disabled code-button ids.
 */
package d.e.app;

/**
 * 资源id常量
 */
final public class DrawableIds
{
	public static final int firstId = 2131230940;

	public static final int secondId = 2131231148;

	public static final int thirdId = 2131231149;

	public static final int codeButtonEnabled = firstId;

	public static final int codeButtonDisabled = secondId;


}
