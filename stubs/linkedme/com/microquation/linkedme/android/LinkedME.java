// Stand-in for LinkedME's deep-link SDK without its link server: a link carries its properties in its
// query (see LinkProperties). An activity opened with such a link hands it, as the Parcelable
// extra "lmLinkProperties", to the handle activity; the handle activity opened by a link gets it on its own intent.
package com.microquation.linkedme.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.microquation.linkedme.android.util.LinkProperties;

public class LinkedME implements Application.ActivityLifecycleCallbacks {
    private static final String HANDLED = "lm_link_handled";
    private static LinkedME instance;
    private boolean debug, immediate;
    private String handleActivity;
    private final Context app;

    private LinkedME(Context context) {
        app = context.getApplicationContext();
        if (app instanceof Application) ((Application) app).registerActivityLifecycleCallbacks(this);
    }

    /** One instance per application (a new application is a new process). */
    public static synchronized LinkedME getInstance(Context context, String key) {
        if (instance == null || instance.app != context.getApplicationContext()) instance = new LinkedME(context);
        return instance;
    }

    public static LinkedME getInstance() {
        return instance;
    }

    public void setDebug() { debug = true; }

    public void setImmediate(boolean immediate) { this.immediate = immediate; }

    public void setHandleActivity(String className) { handleActivity = className; }

    @Override
    public void onActivityResumed(Activity activity) {
        Intent in = activity.getIntent();
        LinkProperties p = in == null ? null : LinkProperties.fromLink(in.getData());
        if (!immediate || handleActivity == null || p == null || in.getBooleanExtra(HANDLED, false)) return;
        in.putExtra(HANDLED, true);
        if (debug) Log.d("LinkedME", "link " + p.getLMLink() + " -> " + handleActivity);
        activity.startActivity(new Intent().setClassName(activity, handleActivity).putExtra("lmLinkProperties", p));
    }

    /** The handle activity opened by a link itself (its link filter) gets the link's properties at once. */
    @Override
    public void onActivityCreated(Activity a, Bundle b) {
        Intent in = a.getIntent();
        LinkProperties p = in == null ? null : LinkProperties.fromLink(in.getData());
        if (p == null || !a.getClass().getName().equals(handleActivity) || in.hasExtra("lmLinkProperties")) return;
        in.putExtra(HANDLED, true).putExtra("lmLinkProperties", p);
    }
    @Override public void onActivityStarted(Activity a) {}
    @Override public void onActivityPaused(Activity a) {}
    @Override public void onActivityStopped(Activity a) {}
    @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
    @Override public void onActivityDestroyed(Activity a) {}
}
