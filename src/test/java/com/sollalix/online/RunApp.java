package com.sollalix.online;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.Deque;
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
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start under Robolectric, its host here (not a test: surefire runs *Test only).
 * Starts the server stand-in, boots the manifest's application, opens its LAUNCHER activity, then reads commands from stdin:
 * click ID | type ID TEXT | back | open CLASS [k=v ...] | wait MS | shot FILE.png | quit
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

        @Test
        public void launch() throws Exception {
            TestServer.start();
            Application app = RuntimeEnvironment.getApplication();
            // the person at the host grants what the app asks for
            Shadows.shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.CAMERA",
                    "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
            org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) System.out.println("no LAUNCHER activity in the manifest yet");
            else open(intent);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line; (line = in.readLine()) != null; ) {
                String[] w = line.trim().split("\\s+", 3);
                if (w[0].isEmpty()) continue;
                try {
                    switch (w[0]) {
                        case "quit": return;
                        case "click": // a person takes a moment between taps (AppUtils.isFastClick drops faster ones)
                            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                            find(w[1]).performClick(); break;
                        case "type": ((TextView) find(w[1])).setText(w.length > 2 ? w[2] : ""); break;
                        case "back": top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)); break;
                        case "wait": ShadowLooper.idleMainLooper(Long.parseLong(w[1]), java.util.concurrent.TimeUnit.MILLISECONDS); break;
                        case "open": open(openIntent(line.trim().split("\\s+"))); break;
                        case "shot": shot(w[1]); break;
                        default: System.out.println("? " + line);
                    }
                } catch (Exception e) {
                    System.out.println("! " + e);
                }
                settle();
                print();
            }
        }

        private Intent openIntent(String[] w) throws ClassNotFoundException {
            String cls = w[1].startsWith("com.") ? w[1] : RuntimeEnvironment.getApplication().getPackageName() + "." + w[1];
            Intent i = new Intent(RuntimeEnvironment.getApplication(), Class.forName(cls));
            for (int k = 2; k < w.length; k++) {
                String[] kv = w[k].split("=", 2);
                i.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
            }
            return i;
        }

        @SuppressWarnings("unchecked")
        private void open(Intent intent) throws ClassNotFoundException {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty()) stack.peek().pause().stop();
            stack.push(Robolectric.buildActivity(cls, intent).setup());
            settle();
            print();
        }

        private Activity top() {
            return stack.peek().get();
        }

        /** Runs what is due, follows started activities and drops finished ones. */
        private void settle() throws ClassNotFoundException {
            ShadowLooper.idleMainLooper();
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            for (ActivityController<? extends Activity> c : stack) {
                Intent n = Shadows.shadowOf(c.get()).getNextStartedActivity();
                if (n != null) next = n;
            }
            if (next != null && next.getComponent() != null) { open(next); return; }
            while (stack.size() > 1 && top().isFinishing()) {
                stack.pop().pause().stop().destroy();
                stack.peek().restart().resume();
                ShadowLooper.idleMainLooper();
            }
        }

        private View find(String idName) {
            Activity a = top();
            int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
            View v = id == 0 ? null : a.getWindow().getDecorView().findViewById(id);
            if (v == null) throw new IllegalArgumentException("no view " + idName);
            return v;
        }

        private void print() {
            if (stack.isEmpty()) return;
            Activity a = top();
            System.out.println("== " + a.getClass().getName() + (a.isFinishing() ? " (finishing)" : ""));
            dump(a.getWindow().getDecorView(), 0);
        }

        private static void dump(View v, int depth) {
            if (v.getVisibility() != View.VISIBLE) return;
            String id = "";
            if (v.getId() != View.NO_ID) {
                try { id = "#" + v.getResources().getResourceEntryName(v.getId()); } catch (RuntimeException ignored) { }
            }
            String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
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
            root.draw(new Canvas(bmp));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("shot " + file);
        }
    }
}
