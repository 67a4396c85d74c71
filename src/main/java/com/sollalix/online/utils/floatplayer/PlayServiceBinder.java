/*
 * Binds to PlayTKService and forwards player commands to the PlayerBinder it receives, and also
 * handles the overlay-permission round trip for the floating window. attach stores a context and
 * starts an asynchronous bind; the BindListener fires once the binder arrives. Most commands call
 * checkBound first and throw NullPointerException before then. When overlay permission is missing,
 * it opens the system settings screen with request code 8, and onActivityResult then retries
 * showing the FloatPlayWindow.
 */
package com.sollalix.online.utils.floatplayer;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.vondear.rxtools.view.RxToast;
import com.sollalix.online.service.PlayTKService;

import lib.log.core.Logger;

import java.util.Objects;

public class PlayServiceBinder {
    /**
     * Null until onServiceConnected; the binder's own methods do the actual playback work.
     */
    private PlayTKService.PlayerBinder service;

    private Context context;

    /**
     * Non-null while a bind is pending or active; bindService checks it to avoid binding twice.
     */
    private ServiceConnection connection = null;
    private BindListener listener;

    public interface BindListener {
        void onBound(PlayServiceBinder controller);
    }
    /**
     * Only read and cleared by flushPendingPause.
     */
    private boolean pausePending = false;
    public PlayTKService.PlayerBinder getService() {
        return service;
    }

    /**
     * Throws NullPointerException with a message when called before the service is bound.
     */
    private void checkBound() {
        Objects.requireNonNull(service, "先Bind到Activity");
    }

    public void setListener(BindListener listener) {
        this.listener = listener;
    }

    public void setClassId(String ClassID) {
        checkBound();
        service.setCourseId(ClassID);
    }

    public void setVideoId(String VideoID) {
        checkBound();
        service.setVideoId(VideoID);
    }

    /**
     * Unlike the other commands, this has no checkBound, so an unbound call fails with a plain
     * NullPointerException.
     */
    public void playNext() {
        service.playNext();
    }
    public String getClassId() {
        checkBound();
        return service.getCourseId();
    }


    /**
     * Casts the stored context to AppCompatActivity for startActivityForResult, so this only works
     * when attach was given such an activity; the result returns to onActivityResult as request
     * code 8.
     */
    @TargetApi(23)
    private void requestOverlayPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        ((AppCompatActivity) context).startActivityForResult(intent, 8);
        Logger.info("","执行请求权限");
    }

    private void ensureOverlayAndShow() {
        // Shows the window only when permission is already present; otherwise it asks for
        // permission and waits for onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            RxToast.info("");
            requestOverlayPermission();
        } else {
            FloatPlayWindow.getInstance(context).attachWindow();
        }
    }

    private void bindService() {
        // A second attach before unbind keeps the first connection instead of binding again.
        if (connection != null) return;
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                Logger.info("","绑定服务成功");
                service = (PlayTKService.PlayerBinder) iBinder;
                if (listener != null) {
                    listener.onBound(PlayServiceBinder.this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                // Empty
            }
        };
        Intent intent = new Intent(context, PlayTKService.class);
        // BIND_AUTO_CREATE starts the service if it is not running; onServiceConnected arrives
        // later on the main thread.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public PlayServiceBinder attach(Context context) {
        this.context = context;
        Logger.info("","开始绑定服务");
        bindService();
        return this;
    }

    public void unbind() {
        // Clearing connection lets a later attach bind again; the service field keeps the last
        // binder.
        if (connection != null && context != null) {
            context.unbindService(connection);
            connection = null;
        }
    }

    public boolean isPlaying() {
        // Returns false instead of throwing while unbound.
        return service == null ? false : service.isPlaying();
    }

    /**
     * Calls the binder's pause and returns this for chaining; FloatPlayWindow calls it both in
     * startPlayback and from the state button while playing.
     */
    public PlayServiceBinder play() {
        checkBound();
        this.service.pause();
        return this;
    }

    /**
     * Passes the flag to loadCourseCatalog; FloatPlayWindow passes true when restoring and false
     * for playAndShow.
     */
    public void setMuted(boolean muted) {
        checkBound();
        service.loadCourseCatalog(muted);
    }

    /**
     * Returns 0 when the binder has no player yet; the long position is cast to int for the seek
     * bar.
     */
    public int getCurrentPosition2() {
        checkBound();
        if (service != null) {
            if (service.getPlayer() != null) {
                return (int) service.getPlayer().getCurrentPosition();
            }
            return 0;
        } else {
            return 0;
        }
    }

    /**
     * Resets the service's player; startPlayback calls this before setting the new ids.
     */
    public PlayServiceBinder playPrevious() {
        checkBound();
        service.resetPlayer();
        return this;
    }

    public PlayServiceBinder resume() {
        checkBound();
        service.resume();
        return this;
    }

    public PlayServiceBinder stop() {
        checkBound();
        service.stop();
        return this;
    }

    /**
     * Hides the notification only when a binder exists and pausePending is set, then clears the
     * flag, so a second call does nothing.
     */
    public PlayServiceBinder flushPendingPause() {
        if (service != null && pausePending) {
            service.hideNotification();
            pausePending = false;
        }
        return this;
    }

    /**
     * Request 9 continues only with result 999. Request 8 comes back from the overlay settings
     * screen; showing is retried, which may ask for permission again, and the loading spinner is
     * hidden whatever the outcome.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        if (requestCode == 9 && resultCode == 999) {
            ensureOverlayAndShow();
        } else if (requestCode == 8) {
            ensureOverlayAndShow();
            FloatPlayWindow.getInstance(context).hideLoading();
        }
    }
}
