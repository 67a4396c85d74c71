/*
 * A single hard-coded style resource id kept as a compile-time constant.
 */
package d.e.app;

/**
 * 资源id常量
 */
final public class StyleIds
{
	public static final int styleId = 2131558549;


}
