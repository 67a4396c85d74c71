package com.example.baseutils.act;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫描二维码：相机预览帧交给 ZXing 解码，识别到的文字以 "result" 带回，结果码 {@link #RESULT_SCAN}。
 */
public class ActivityScanerCode extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

  public static final int RESULT_SCAN = 7;
  private final MultiFormatReader reader = new MultiFormatReader();
  private SurfaceHolder holder;
  private Camera camera;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    SurfaceView surface = new SurfaceView(this);
    setContentView(surface);
    surface.getHolder().addCallback(this);
    Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
    reader.setHints(hints);
  }

  @Override
  public void surfaceCreated(SurfaceHolder surfaceHolder) {
    holder = surfaceHolder;
    if (!permitted()) {
      requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
    }
    openCamera();
  }

  private boolean permitted() {
    return Build.VERSION.SDK_INT < 23
        || checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      openCamera();
    } else {
      fail("没有相机权限");
    }
  }

  private void openCamera() {
    if (camera != null || holder == null || !permitted()) return;
    try {
      camera = Camera.open();
      if (camera == null) throw new RuntimeException("no back camera");
      Camera.Parameters params = camera.getParameters();
      if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
        params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        camera.setParameters(params);
      }
      camera.setDisplayOrientation(90);
      camera.setPreviewDisplay(holder);
      camera.setOneShotPreviewCallback(this);
      camera.startPreview();
    } catch (Exception e) {
      releaseCamera();
      fail("无法打开相机");
    }
  }

  /**
   * Decodes one frame; on no code found the next frame is requested.
   */
  @Override
  public void onPreviewFrame(byte[] data, Camera cam) {
    Camera.Size size = cam.getParameters().getPreviewSize();
    try {
      String text = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
          new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))))
          .getText();
      setResult(RESULT_SCAN, new Intent().putExtra("result", text));
      finish();
    } catch (ReaderException e) {
      cam.setOneShotPreviewCallback(this);
    } finally {
      reader.reset();
    }
  }

  private void fail(String message) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    finish();
  }

  private void releaseCamera() {
    if (camera != null) {
      camera.setPreviewCallback(null);
      camera.stopPreview();
      camera.release();
      camera = null;
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    openCamera();
  }

  @Override
  protected void onPause() {
    releaseCamera();
    super.onPause();
  }

  @Override
  public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    holder = null;
    releaseCamera();
  }
}
