/*
 * Shows the camera preview full-screen and decodes each frame with one QRCodeReader until a QR
 * code is found, then returns its text under RESULT_SCANNED and finishes. Permission is requested
 * in onCreate. startCamera opens the camera from onResume, surfaceCreated or a granted permission
 * result, whichever finds both a valid surface and the permission. onPause or surfaceDestroyed
 * releases it. Before that, onResume checks the scanner.picture system property and, if it names a
 * readable image holding a QR code, returns that code the same way. Denied permission or camera
 * errors end with RESULT_CANCELED after a toast.
 */
package com.example.baseutils.act;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 扫一扫：相机预览中识别二维码，识别到后以结果码 7 返回，文字在 extra "result"。
 * 设备替身：相机是设备，宿主上没有画面；系统属性 scanner.picture 指向的图片交给它时，
 * 按同样的方式识别这张图片。
 */
public class ActivityScanerCode extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public static final int RESULT_SCANNED = 7;
    public static final String EXTRA_RESULT = "result";
    private static final int REQUEST_CAMERA = 1;

    /**
     * One reader is reused for every frame, and decode resets it after each attempt so no state
     * carries between frames.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private SurfaceView surfaceView;
    /**
     * Non-null only between a successful open and stopCamera. startCamera uses it to avoid opening
     * twice, and onPreviewFrame uses it to ignore frames after release.
     */
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        surfaceView = new SurfaceView(this);
        setContentView(surfaceView);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Added on every resume and removed in onPause, so surface callbacks arrive only while the
        // Activity is in the foreground.
        surfaceView.getHolder().addCallback(this);
        // A decoded picture has already finished the Activity, so the camera is not opened.
        if (scanPicture()) return;
        // If the surface survived the pause, surfaceCreated does not fire again, so the camera is
        // started here. Otherwise surfaceCreated starts it once the surface exists.
        if (surfaceView.getHolder().getSurface().isValid()) startCamera(surfaceView.getHolder());
    }

    /** 识别 scanner.picture 指向的图片；图片里有二维码时返回 true（页面已结束） */
    private boolean scanPicture() {
        String path = System.getProperty("scanner.picture");
        Bitmap picture = null;
        if (path != null) {
            try (InputStream in = new FileInputStream(path)) {
                picture = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                // 图片读不到，当作没有
            }
        }
        // A missing property, an unreadable file or undecodable data all lead on to the camera.
        if (picture == null) return false;
        int w = picture.getWidth(), h = picture.getHeight();
        int[] pixels = new int[w * h];
        // Pixels are copied as packed ARGB ints, the form RGBLuminanceSource takes, with a stride
        // of one row width.
        picture.getPixels(pixels, 0, w, 0, 0, w, h);
        return decode(new RGBLuminanceSource(w, h, pixels));
    }

    /** 识别到二维码时带着文字以结果码 7 结束 */
    private boolean decode(LuminanceSource source) {
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            // The camera is stopped before finishing, so no further frame is decoded and the
            // device is released at once.
            stopCamera();
            setResult(RESULT_SCANNED, new Intent().putExtra(EXTRA_RESULT, result.getText()));
            finish();
            return true;
        } catch (Exception notFound) {
            // 没有二维码，继续等下一帧
            return false;
        } finally {
            reader.reset();
        }
    }

    @Override
    protected void onPause() {
        // The callback is removed first so a surface event during teardown cannot start the camera
        // again.
        surfaceView.getHolder().removeCallback(this);
        stopCamera();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) return;
        // An empty result array, which the framework can deliver when the request is interrupted,
        // is treated like a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (surfaceView.getHolder().getSurface().isValid()) startCamera(surfaceView.getHolder());
        } else {
            fail("没有相机权限，无法扫码");
        }
    }

    private void startCamera(SurfaceHolder holder) {
        // This check also covers onResume or surfaceCreated running before the permission dialog
        // is answered.
        if (camera != null || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            // Camera.open returns null when the device has no back-facing camera.
            camera = Camera.open();
            if (camera == null) {
                fail("没有可用的相机");
                return;
            }
            // Rotates only the on-screen preview for portrait; frame data in onPreviewFrame keeps
            // the sensor orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            // Frames arrive on the thread that opened the camera. That is the main thread here,
            // since startCamera is called only from lifecycle and surface callbacks.
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            // Releases a partly set-up camera before finishing.
            stopCamera();
            fail("相机打开失败");
        }
    }

    private void stopCamera() {
        if (camera == null) return;
        // The callback is cleared before stopping, so no frame is delivered while the camera is
        // released.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    private void fail(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        // The caller sees RESULT_CANCELED with no data.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (data == null || camera == null) return;
        Camera.Size size = cam.getParameters().getPreviewSize();
        // The whole frame is the crop area. PlanarYUVLuminanceSource reads its luminance from the
        // Y plane at the start of the default NV21 preview data.
        decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Preview cannot continue without the surface, so the camera is released, and the next
        // surfaceCreated reopens it.
        stopCamera();
    }
}
