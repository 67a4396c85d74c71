/*
 * One theme resource id, which both base screens pass when they build their WaitDialog.
 */
package d.e.app;

/**
 * 资源id常量，用于创建等待对话框
 */
final public class ThemeIds
{
	public static final int themeId = 2131820773;


}
