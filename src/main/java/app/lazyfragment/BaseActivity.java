/*
 * Base for every screen. onCreate sets the content view, registers the activity with AppManager,
 * builds the shared wait dialog and cache store, and applies the status-bar setup. It then runs
 * the subclass hooks initExtra, initParams, initView and initData in that order. onDestroy drops
 * the registration and cancels HTTP requests tagged with the activity. On API 26, reflection
 * detects a translucent theme and clears the requested orientation before the platform's creation
 * step.
 */
package app.lazyfragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.example.baseutils.view.WaitDialog;
import com.zhy.autolayout.AutoLayoutActivity;

import d.e.app.AppManager;
import d.e.app.ColorRes;
import d.e.app.ThemeIds;
import app.device.CacheStore;
import app.device.ResourceUtils;
import lib.http.core.HttpRequest;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 所有Activity的父类
 *
 */

public abstract class BaseActivity extends AutoLayoutActivity {

  /**
   * Both fields point at this activity once onCreate has run and are null before that.
   */
  protected BaseActivity activity, mActivity;
  public CacheStore helper;
  protected AppManager appManager;//activity管理类
  /**
   * Both names share the one WaitDialog created in onCreate.
   */
  protected WaitDialog headerView, loadingDialog;

  /**
   * 布局文件id，为0时不设置布局
   */
  public abstract int getLayoutId();

  public abstract void initView();

  public abstract void initData();

  public abstract void initParams(Bundle params);//初始化参数

  protected void setupWindow(Bundle paramBundle) {
    setupStatusBar(true);
  }

  protected boolean isTranslucent() {
    boolean translucent = false;
    try {
      TypedArray ta = obtainStyledAttributes((int[])
          Class.forName("com.android.internal.R$styleable")
              .getField("Window").get(null));
      Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating",
          TypedArray.class);
      method.setAccessible(true);
      // Any reflection failure, such as a missing internal field or method, is printed and leaves
      // the result false.
      translucent = (boolean) method.invoke(null, ta);
      method.setAccessible(false);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return translucent;
  }

  private boolean releaseOrientation() {
    boolean success = false;
    try {
      Field field = Activity.class.getDeclaredField("mActivityInfo");
      field.setAccessible(true);
      ActivityInfo ai = (ActivityInfo) field.get(this);
      // This writes into the ActivityInfo object held by this activity, so later reads of that
      // object see the unspecified orientation.
      ai.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
      field.setAccessible(false);
      success = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return success;
  }

  public boolean isStatusBarEnabled() {
    return true;
  }

  protected void initExtra() {
  }

  protected void setupStatusBar(boolean paramBoolean) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      setTranslucentStatus(true);
    } else {
      setTranslucentStatus(false);
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      ResourceUtils.setStatusBar(this, 1, ColorRes.statusBarColor);
      // This call replaces the whole system UI visibility value rather than adding bits, unlike
      // setStatusBarDarkFont.
      if ((isStatusBarEnabled()) && (paramBoolean)) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        getWindow().getDecorView()
            .setSystemUiVisibility(9216);
      }
    } else {
      ResourceUtils.setStatusBar(this, 3, ColorRes.statusBarColorPreM);
    }
  }

  /**
   * Dark status bar icons and text when dark is true, light ones otherwise (API 23+).
   */
  public void setStatusBarDarkFont(boolean dark) {
    View decor = getWindow().getDecorView();
    int flags = decor.getSystemUiVisibility();
    // Reading the current flags first keeps every other system UI bit as it was.
    decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
  }

  @TargetApi(19)
  protected void setTranslucentStatus(boolean paramBoolean) {
    Window window = getWindow();
    WindowManager.LayoutParams localLayoutParams = window.getAttributes();
    int flags = 67108864;
    if (paramBoolean) {
      localLayoutParams.flags |= flags;
    } else {
      // XOR with all ones inverts the mask, so only that one bit is cleared; for example, flags
      // 0x04000100 become 0x00000100.
      localLayoutParams.flags &= (flags ^ 0xFFFFFFFF);
    }
    // Writing the params back is what applies the changed flags to the window.
    window.setAttributes(localLayoutParams);
  }

  @Override
  protected void onCreate(Bundle paramBundle) {
    // This runs before super.onCreate so the orientation is already unspecified when the
    // platform's own creation step runs.
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucent()) {
      releaseOrientation();
    }
    super.onCreate(paramBundle);
    // A layout id of 0 skips setContentView and leaves the subclass to supply its own view.
    if (getLayoutId() != 0) {
      setContentView(getLayoutId());
    }
    // These fields are set before setupWindow and the hooks so subclasses can use activity,
    // loadingDialog, appManager and helper inside them.
    mActivity = activity = this;
    loadingDialog = headerView = new WaitDialog(activity, ThemeIds.themeId);
    appManager = AppManager.getInstance();
    appManager.addActivity(activity);
    helper = CacheStore.getDefault(activity);
    setupWindow(paramBundle);
    initExtra();
    // initParams receives the saved-instance bundle, which is null on a fresh start, not the
    // launching intent's extras.
    initParams(paramBundle);
    initView();
    initData();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Besides dropping the activity from the shared stack, removeActivity calls finish() on it
    // again.
    appManager.removeActivity(BaseActivity.this);
    // Requests sent through HttpManager with this activity as the context carry it as their tag,
    // so this call cancels them.
    HttpRequest.getInstance().cancelTag(BaseActivity.this);
  }

}
