package com.sollalix.online;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.lzy.okgo.OkGo;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start under Robolectric, its host here (not a test: surefire runs *Test only).
 * Starts the server stand-in, boots the manifest's application, opens its LAUNCHER activity, then reads commands from stdin:
 * click ID | click LIST N [ID] | type ID TEXT | type LIST N ID TEXT | enter ID | drag ID X1 Y1 X2 Y2 | back | open CLASS [k=v | b/k=v ...] | link URI | clip TEXT | send ACTION [k=v ...] | pick FILE | wait MS | shot FILE.png | quit
 * (ID: an id name, the app's or Android's, or a class name as printed for a view without id, CLASS:N its N-th; a finished screen's result goes back to its starter)
 * A showing dialog or popup of the top activity is looked in first; after each command the toast shown and the on-screen views are printed.
 */
public final class RunApp {
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(Launch.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Launch {
        private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        private String clipboard = "";
        private Intent outside; // the last intent for an app not here (an image picker's), answered by pick

        @Test
        @SuppressWarnings("unchecked")
        public void launch() throws Exception {
            TestServer.start();
            Application app = RuntimeEnvironment.getApplication();
            // the person at the host grants what the app asks for
            Shadows.shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.CAMERA",
                    "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
            org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
            // a device creates a bound service and hands its binder on; Robolectric hands null unless told
            for (ServiceInfo s : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
                Intent i = new Intent().setClassName(app, s.name);
                Service service = Robolectric.buildService((Class<? extends Service>) Class.forName(s.name), i).create().get();
                Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(i, i.getComponent(), service.onBind(i));
            }
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) System.out.println("no LAUNCHER activity in the manifest yet");
            else open(intent);
            print();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line; (line = in.readLine()) != null; ) {
                String[] w = line.trim().split("\\s+");
                if (w[0].isEmpty()) continue;
                System.out.println("> " + line.trim());
                int toasts = ShadowToast.shownToastCount();
                try {
                    switch (w[0]) {
                        case "quit": return;
                        case "click": // a person takes a moment between taps (AppUtils.isFastClick drops faster ones)
                            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                            if (w.length == 3) tap(row(find(w[1]), Integer.parseInt(w[2])));
                            else {
                                View v = w.length > 3 ? inRow(w) : find(w[1]);
                                if (touchable(v, w[w.length - 1])) v.performClick();
                            }
                            break;
                        case "press": { // a long press: press ID | press LIST N | press LIST N ID
                            View v = w.length == 3 ? row(find(w[1]), Integer.parseInt(w[2])) : w.length > 3 ? inRow(w) : find(w[1]);
                            if (touchable(v, w[w.length - 1])) v.performLongClick();
                            break;
                        }
                        case "type": { // type ID TEXT | type LIST N ID TEXT
                            String[] r = line.trim().split("\\s+", 5);
                            boolean rowForm = r.length > 3 && r[2].matches("\\d+") && isList(find(r[1]));
                            if (!rowForm) r = line.trim().split("\\s+", 3);
                            View v = rowForm ? inRow(r) : find(r[1]);
                            ((TextView) v).setText(r.length == (rowForm ? 5 : 3) ? r[r.length - 1] : "");
                            break;
                        }
                        case "enter": { // the keyboard's action key (search, done...) on a text field
                            TextView t = (TextView) find(w[1]);
                            t.onEditorAction(t.getImeOptions() & EditorInfo.IME_MASK_ACTION);
                            break;
                        }
                        case "drag": drag(find(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4]), Float.parseFloat(w[5])); break;
                        case "pick": // the picture chosen in the app that was asked for one
                            Shadows.shadowOf(top()).receiveResult(outside, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new java.io.File(w[1]))));
                            break;
                        case "back": View last = windows().get(windows().size() - 1);
                            last.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                            last.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)); break;
                        case "wait": ShadowLooper.idleMainLooper(Long.parseLong(w[1]), TimeUnit.MILLISECONDS); break;
                        case "open": open(openIntent(w)); break;
                        case "link": { // a link tapped outside the app opens the activity whose filter takes it
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(w[1]));
                            ActivityInfo a = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0).activityInfo;
                            open(i.setClassName(a.packageName, a.name));
                            break;
                        }
                        case "clip": // text copied in another app, then back to this one
                            ((ClipboardManager) top().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", line.trim().substring(4).trim()));
                            stack.peek().pause().stop().restart().resume();
                            break;
                        case "send": { // a broadcast to the app, such as a push service's
                            Intent i = openIntent(w, new Intent(w[1]).addCategory(top().getPackageName()));
                            RuntimeEnvironment.getApplication().sendBroadcast(i);
                            break;
                        }
                        case "shot": shot(w[1]); break;
                        default: System.out.println("? " + line);
                    }
                } catch (Exception e) {
                    fault(e);
                }
                try {
                    settle();
                } catch (Exception e) { // the app's own faults: printed, and the person goes on
                    fault(e);
                }
                if (ShadowToast.shownToastCount() > toasts) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                ClipData clip = stack.isEmpty() ? null : ((ClipboardManager) top().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
                String copied = clip == null || clip.getItemCount() == 0 ? "" : String.valueOf(clip.getItemAt(0).getText());
                if (!copied.equals(clipboard)) System.out.println("clipboard: " + (clipboard = copied)); // what the app (or clip) put on it
                print();
            }
        }

        /** The fault and the app's line it came from. */
        private static void fault(Throwable e) {
            String at = "";
            for (StackTraceElement f : e.getStackTrace()) {
                if (!f.getClassName().matches("(java|jdk|sun|android|androidx|kotlin|org\\.(robolectric|junit)|com\\.android|libcore)\\..*|.*RunApp.*")) {
                    at = " at " + f;
                    break;
                }
            }
            System.out.println("! " + e + at);
        }

        private Intent openIntent(String[] w) throws ClassNotFoundException {
            String cls = w[1].startsWith("com.") ? w[1] : RuntimeEnvironment.getApplication().getPackageName() + "." + w[1];
            return openIntent(w, new Intent(RuntimeEnvironment.getApplication(), Class.forName(cls)));
        }

        /** The intent with the extras k=v (b/k=v into the Bundle extra b) of w[2...]. */
        private static Intent openIntent(String[] w, Intent i) {
            for (int k = 2; k < w.length; k++) {
                String[] kv = w[k].split("=", 2);
                String v = kv.length > 1 ? kv[1] : "";
                int dot = kv[0].indexOf('/');
                if (dot < 0) { i.putExtra(kv[0], v); continue; }
                Bundle b = i.hasExtra(kv[0].substring(0, dot)) ? i.getBundleExtra(kv[0].substring(0, dot)) : new Bundle(); // b/k=v: k in the bundle extra b
                b.putString(kv[0].substring(dot + 1), v);
                i.putExtra(kv[0].substring(0, dot), b);
            }
            return i;
        }

        @SuppressWarnings("unchecked")
        private void open(Intent intent) throws ClassNotFoundException {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty()) stack.peek().pause().stop();
            stack.push(Robolectric.buildActivity(cls, intent).setup());
            settle();
        }

        private Activity top() {
            return stack.peek().get();
        }

        /** Runs what is due, waits for the server's replies, follows started activities and drops finished ones. */
        private void settle() throws ClassNotFoundException {
            okhttp3.Dispatcher d = OkGo.getInstance().getOkHttpClient().dispatcher();
            for (int k = 0; k < 500; k++) { // a frame is laid out, and replies run as they come
                ShadowLooper.idleMainLooper(k == 0 ? 100 : 10, TimeUnit.MILLISECONDS);
                if (d.runningCallsCount() + d.queuedCallsCount() == 0) break;
                try { Thread.sleep(20); } catch (InterruptedException e) { break; }
            }
            ShadowLooper.idleMainLooper();
            for (int k = 0; k == 0 || k < 60 && frameDue(); k++) { // Robolectric draws no frames: scrolls and animations run on as they are drawn
                for (View w : windows()) if (w.getWidth() > 0) w.draw(new Canvas(Bitmap.createBitmap(w.getWidth(), w.getHeight(), Bitmap.Config.ARGB_8888)));
                ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            }
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            for (ActivityController<? extends Activity> c : stack) {
                Intent n = Shadows.shadowOf(c.get()).getNextStartedActivity();
                if (n != null) next = n;
            }
            if (next != null && next.getComponent() != null) { open(next); return; }
            if (next != null) outside = next;
            while (stack.size() > 1 && top().isFinishing()) {
                ActivityController<? extends Activity> done = stack.pop();
                done.pause().stop().destroy();
                stack.peek().restart();
                try { // its result goes to the screen that started it for one
                    Shadows.shadowOf(top()).receiveResult(done.get().getIntent(), Shadows.shadowOf(done.get()).getResultCode(), Shadows.shadowOf(done.get()).getResultIntent());
                } catch (RuntimeException notForResult) { }
                stack.peek().resume();
                ShadowLooper.idleMainLooper();
            }
        }

        /** Whether something is due within a frame (a scroll or animation asks for the next one). */
        private static boolean frameDue() {
            long next = Shadows.shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
            return next != 0 && next <= SystemClock.uptimeMillis() + 16;
        }

        /** The app's own windows (a floating player over every screen, taking no keys), the top activity's window, then its showing dialogs and popups, topmost last. */
        private List<View> windows() {
            Activity a = top();
            View decor = a.getWindow().getDecorView();
            List<View> out = new ArrayList<>();
            out.add(decor);
            WindowManagerGlobal g = WindowManagerGlobal.getInstance();
            for (String name : g.getViewRootNames()) {
                View root = g.getRootView(name);
                if (root == null || root == decor || !root.isShown()) continue;
                if (owner(root.getContext()) == a) out.add(root);
                else if (overlay(root)) out.add(0, root);
            }
            return out;
        }

        private static boolean overlay(View root) {
            return ((WindowManager.LayoutParams) root.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW;
        }

        private static Context owner(Context c) {
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            return c;
        }

        /** The view with that id (the app's, else Android's such as button1), or else the first of that class as printed; on screen first, in the topmost window first; never a hidden one. */
        private View find(String idName) {
            String[] name = idName.split(":"); // CLASS:N, the N-th (from 0) of that class
            int id = top().getResources().getIdentifier(name[0], "id", top().getPackageName());
            if (id == 0) id = top().getResources().getIdentifier(name[0], "id", "android");
            List<View> ws = windows();
            for (boolean any : new boolean[] {false, true}) {
                for (int k = ws.size() - 1; k >= 0; k--) {
                    View v = find(ws.get(k), id, name[0], any, new int[] {name.length > 1 ? Integer.parseInt(name[1]) : 0});
                    if (v != null) return v;
                }
            }
            throw new IllegalArgumentException("no view " + idName);
        }

        private static View find(View v, int id, String name, boolean any, int[] n) {
            if (any ? v.getVisibility() != View.VISIBLE : !onScreen(v)) return null; // scrolled away is found, hidden is not
            if (id != 0 ? v.getId() == id : v.getClass().getSimpleName().equals(name) && n[0]-- == 0) return v;
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    View f = find(g.getChildAt(i), id, name, any, n);
                    if (f != null) return f;
                }
            }
            return null;
        }

        private static boolean onScreen(View v) {
            return v.isShown() && v.getGlobalVisibleRect(new Rect());
        }

        private static boolean isList(View v) {
            return v instanceof RecyclerView || v instanceof AbsListView || v instanceof ViewPager;
        }

        /** Row n of a list (a pager's page n), brought on screen. */
        private static View row(View list, int n) {
            View row = null;
            if (list instanceof RecyclerView) {
                ((RecyclerView) list).scrollToPosition(n);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                RecyclerView.ViewHolder h = ((RecyclerView) list).findViewHolderForAdapterPosition(n);
                row = h == null ? null : h.itemView;
            } else if (list instanceof AbsListView) {
                AbsListView l = (AbsListView) list;
                l.setSelection(n);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                row = l.getChildAt(n - l.getFirstVisiblePosition());
            } else if (list instanceof ViewPager) {
                ((ViewPager) list).setCurrentItem(n, false);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                for (int i = 0; i < ((ViewPager) list).getChildCount(); i++) {
                    View p = ((ViewPager) list).getChildAt(i);
                    if (p.getLeft() == list.getScrollX()) row = p;
                }
            } else throw new IllegalArgumentException("not a list: " + list.getClass().getSimpleName());
            if (row == null) throw new IllegalArgumentException("no row " + n + " on screen (" + rows(list) + " rows)");
            row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true); // scrolls the list's parents
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return row;
        }

        private static int rows(View list) {
            if (list instanceof RecyclerView) return ((RecyclerView) list).getAdapter() == null ? 0 : ((RecyclerView) list).getAdapter().getItemCount();
            if (list instanceof AbsListView) return ((AbsListView) list).getCount();
            return ((ViewPager) list).getAdapter() == null ? 0 : ((ViewPager) list).getAdapter().getCount();
        }

        /** w = [cmd, list, n, id, ...]: the view with that id inside row n. */
        private View inRow(String[] w) {
            int id = top().getResources().getIdentifier(w[3], "id", top().getPackageName());
            View v = id == 0 ? null : row(find(w[1]), Integer.parseInt(w[2])).findViewById(id);
            if (v == null || !v.isShown()) throw new IllegalArgumentException("no view " + w[3] + " in row " + w[2]); // a hidden one is not found
            return v;
        }

        /** A finger finds only a view with a size, and a disabled one takes no tap. */
        private static boolean touchable(View v, String name) {
            if (v.getWidth() == 0 || v.getHeight() == 0) System.out.println("(" + name + " has no size on screen)");
            else if (!v.isEnabled()) System.out.println("(" + name + " is not enabled)");
            else return true;
            return false;
        }

        /** A row takes a click where it has a listener, else a touch at its middle as a finger gives (list item clicks). */
        private static void tap(View v) {
            if (v.hasOnClickListeners()) { v.performClick(); return; }
            drag(v, v.getWidth() / 2f, v.getHeight() / 2f, v.getWidth() / 2f, v.getHeight() / 2f);
        }

        /** A finger down at (x1, y1) of the view, moving to (x2, y2) and up, given to its window as on a phone. */
        private static void drag(View v, float x1, float y1, float x2, float y2) {
            int[] xy = new int[2];
            v.getLocationInWindow(xy);
            long t = SystemClock.uptimeMillis();
            for (int k = 0; k <= 10; k++) {
                int action = k == 0 ? MotionEvent.ACTION_DOWN : k == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                float f = Math.min(k, 9) / 9f;
                v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * k, action, xy[0] + x1 + (x2 - x1) * f, xy[1] + y1 + (y2 - y1) * f, 0));
            }
        }

        private void print() {
            if (stack.isEmpty()) return;
            Activity a = top();
            for (View w : windows()) {
                String name = overlay(w) ? "window" : "popup";
                for (Dialog d : ShadowDialog.getShownDialogs()) if (d.getWindow().peekDecorView() == w) name = "dialog " + d.getClass().getName();
                System.out.println("== " + (w == a.getWindow().getDecorView() ? a.getClass().getName() + (a.isFinishing() ? " (finishing)" : "") : name));
                dump(w, 0);
            }
        }

        private static void dump(View v, int depth) {
            if (!onScreen(v)) return;
            String id = "";
            if (v.getId() != View.NO_ID) {
                try { id = "#" + v.getResources().getResourceEntryName(v.getId()); } catch (RuntimeException ignored) { }
            }
            String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
            if (v instanceof TextView && text.isEmpty() && ((TextView) v).getHint() != null) text = "(" + ((TextView) v).getHint() + ")"; // an empty field shows its hint
            if (!id.isEmpty() || !text.isEmpty()) {
                System.out.println("  ".repeat(Math.min(depth, 12)) + v.getClass().getSimpleName() + " " + id + (text.isEmpty() ? "" : " \"" + text + "\""));
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
            }
        }

        private void shot(String file) throws Exception {
            View root = top().getWindow().getDecorView();
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            root.draw(canvas);
            for (boolean system : new boolean[]{false, true}) // its dialogs and popups, then the app's window over all screens
                for (View w : windows()) {
                    if (w == root || overlay(w) != system || w.getWidth() == 0) continue;
                    WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
                    Rect at = new Rect();
                    Gravity.apply(lp.gravity, w.getWidth(), w.getHeight(), new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), lp.x, lp.y, at);
                    canvas.save();
                    canvas.translate(at.left, at.top);
                    w.draw(canvas);
                    canvas.restore();
                }
            try (FileOutputStream out = new FileOutputStream(file)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("shot " + file);
        }
    }
}
