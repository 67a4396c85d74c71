/*
 * Computes the crash-log directory path once, when the class first loads.
 */
package d.e.app.crash;

import android.os.Environment;

public class CrashConfig {
  /**
   * 输出 错误日志的外层目录路径
   */
  public static final String crashDir = Environment.getExternalStorageDirectory().getPath() + "/com.zjedu.xueyuan" + "/.crash/";

}
