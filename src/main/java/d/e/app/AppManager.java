/*
 * Tracks open activities in one static stack that BaseActivity fills on create and empties on
 * destroy. It can finish one activity, all but a main screen, or all of them and then end the
 * process. The manager object is held only weakly and rebuilt when collected, but the stack,
 * context and handler are static, so every rebuilt manager sees the same state. init must run
 * before getAppContext, which otherwise throws.
 */
package d.e.app;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import lib.log.core.Logger;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.Stack;

/**
 * 应用程序Activity管理类
 */
public class AppManager {

  private static WeakReference<AppManager> instance;

  public static WeakReference<Context> appContext;

  public static Handler handler = new Handler(Looper.getMainLooper());

  public static Context getAppContext() {
    Objects.requireNonNull(appContext, "请先调用init()方法！");
    return appContext.get();
  }

  /**
   * Without init(), this is the Handler of the main looper.
   */
  public static Handler getHandler() {
    // After init, handler is bound to the looper of the thread that called init; the null branch
    // runs only if the public field was cleared.
    return handler == null ? handler = new Handler() : handler;
  }

  public static AppManager getInstance() {
    // 单例只被弱引用持有，被回收后需要重新创建
    AppManager manager = instance == null ? null : instance.get();
    if (manager == null) {
      synchronized (AppManager.class) {
        // The reference is read again under the lock so two threads racing past the first check
        // end up with one instance.
        manager = instance == null ? null : instance.get();
        if (manager == null) {
          manager = new AppManager();
          instance = new WeakReference<>(manager);
        }
      }
    }
    return manager;
  }

  public static void init(Context context) {
    appContext = new WeakReference<>(context.getApplicationContext());
    handler = new Handler();
  }

  /**
   * 按类名finish单个Activity
   *
   * @param className Activity的完整类名
   */
  public void finishActivity(String className) {
    Activity act = null;
    for (Activity activity : activityStack) {
      try {
        // Stack iteration starts at the oldest entry, so the first match by exact class name is
        // the one removed and finished.
        if (activity.getClass().getName().equals(className)) {
          act = activity;
          break;
        }
      } catch (NullPointerException ignored) {
      }
    }
    if (act != null) {
      activityStack.remove(act);
      if (!act.isDestroyed()) {
        act.finish();
      }
    }
  }

  /**
   * 页面引用
   */
  public static Stack<Activity> activityStack = new Stack<Activity>();

  /**
   * 添加Activity
   */
  public void addActivity(Activity act) {
    activityStack.add(act);
  }

  /**
   * finish除主界面外的所有Activity
   */
  public void finishAllExceptMain() {
    androidx.appcompat.app.AppCompatActivity mainActivity = null;
    for (Activity activity : activityStack) {
      try {
        Logger.log("yxs", "类名：" + activity.getClass().getName());
        if (activity.getClass().getName().equals("com.sollalix.online.ui.act.MainTKActivity")) {
          // If several activities match, only the last one is kept; earlier matches are neither
          // finished nor re-added.
          mainActivity = (androidx.appcompat.app.AppCompatActivity) activity;
        } else {
          activity.finish();
        }
      } catch (NullPointerException ignored) {
      }
    }
    activityStack.clear();
    if (mainActivity != null) {
      activityStack.add(mainActivity);
    }
  }

  /**
   * finish所有Activity,删除界面引用并结束进程
   */
  public void exitApp() {
    // i runs from 1 to size and indexes size - i, finishing from the top down; with three entries
    // it visits 2, 1, 0.
    for (int i = 1; i <= activityStack.size(); i++) {
      try {
        Logger.log("yxs", "退出Act名字：" + activityStack.get(activityStack.size() - i).getClass().getName());
        activityStack.get(activityStack.size() - i).finish();
      } catch (NullPointerException ignored) {
      }
    }
    activityStack.clear();
    Process.killProcess(Process.myPid());
  }

  public static Activity getTopActivity() {
    if (activityStack.size() == 0) {
      return null;
    }
    // Returns the most recently added entry, or null only when the stack is empty.
    return activityStack.lastElement();
  }

  /**
   * 关闭Activity
   */
  public void removeActivity(Activity activity) {
    if (activity != null) {
      activityStack.remove(activity);
      activity.finish();
    }
  }

}
