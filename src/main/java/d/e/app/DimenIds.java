/*
 * Fixed integer resource ids, each one also exposed under a descriptive alias.
 */
package d.e.app;

/**
 * 资源id常量
 */
final public class DimenIds
{
	public static final int firstId = 2131165372;

	public static final int secondId = 2131165664;

	public static final int DEFAULT_PADDING = firstId;

	public static final int POINT_RADIUS = secondId;


}
