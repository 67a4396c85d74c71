/*
 * Base fragment that inflates its layout once and reuses that root view on later view creations,
 * detaching it from any old parent first. onViewCreated marks the view as created and runs
 * initWidgets, initView and initData in order. isResumed follows onResume and onPause, and
 * setUserVisibleHint also sets it before calling onUserVisible, but only after the view exists.
 */
package app.lazyfragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.example.baseutils.view.WaitDialog;

import d.e.app.ThemeIds;
import app.device.CacheStore;

/**
 * Fragment的基类
 */
public abstract class BaseFragment extends Fragment {

  protected Activity activity, mActivity;
  protected View rootView; //缓存的根视图
  /**
   * Set true by onResume or by a visible hint after view creation, and set false by onPause.
   */
  public boolean isResumed = false; //当前是否处于可见状态
  protected WaitDialog loadingDialog;
  /**
   * Becomes true at the first onViewCreated and is never reset, even when the view is later
   * destroyed.
   */
  protected boolean isViewCreated = false;//视图是否已创建

  protected abstract int getLayoutId(); //获取当前layoutId

  protected void onBeforeCreateView() {
  }

  /**
   * 视图创建后、fragment变为可见时调用,配合{@link #setUserVisibleHint}使用
   */
  public void onUserVisible() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    // Refreshed on every view creation, but loadingDialog is only built on the first inflate, bound to
    // the activity at that time.
    mActivity = activity = getActivity();
    onBeforeCreateView();
    CacheStore.getDefault(activity);

    if (rootView == null) {
      rootView = inflater.inflate(getLayoutId(), container, false);
      loadingDialog = new WaitDialog(activity, ThemeIds.themeId);
    } else {
      // A View can have only one parent, so the cached root must be detached before the framework
      // adds it to the new container.
      final ViewGroup parent = (ViewGroup) rootView.getParent();
      if (parent != null) {
        parent.removeView(rootView);
      }
    }
    return rootView;
  }

  public abstract void initWidgets(View view, Bundle savedInstanceState);

  public abstract void initView();

  public abstract void initData();

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    isViewCreated = true;
    // Passes the cached rootView, which is the same object the framework hands in as view.
    initWidgets(rootView, savedInstanceState);
    initView();
    initData();
  }

  @Override
  public void onResume() {
    super.onResume();
    isResumed = true;
  }

  @Override
  public void onPause() {
    super.onPause();
    isResumed = false;
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);

    // Hints that arrive before the view exists are dropped, and onUserVisible is not replayed
    // later.
    if (isVisibleToUser && isViewCreated) {
      isResumed = true;
      onUserVisible();
    }
  }


}
