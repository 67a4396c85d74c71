/*
 * Captures a freehand signature. Touch events build a Path smoothed with quadratic curves, and
 * each finished stroke is burned into an offscreen bitmap and recorded in a list. onDraw paints
 * that bitmap and then the stroke still in progress. onSizeChanged must run before any touch or
 * draw, because it creates the paint, the bitmap-backed canvas and both lists, so a resize
 * discards earlier strokes. Two methods export a copy: one from the view's drawing cache, one by
 * compositing the stroke bitmap over white.
 */
package com.sollalix.online.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SignatureTKView extends View {
    /**
     * 笔画宽度
     */
    private int strokeWidth = 10;
    /**
     * 画笔颜色
     */
    private int paintColor = Color.BLACK;

    /**
     * 背景颜色
     */
    private int bgColor = Color.TRANSPARENT;

    /**
     * 笔画对象
     */
    public class SignatureStroke {
        public Path path;
        public Paint paint;
    }

    /**
     * Last point added to the path. It serves as the next curve's control point and as the origin
     * for measuring movement.
     */
    private float lastX;
    private float lastY;

    /**
     * 位图
     */
    private Bitmap bitmap;

    /**
     * 画布
     */
    private Canvas canvas;

    /**
     * 路径
     */
    private Path path;

    /**
     * 画笔
     */
    private Paint paint;

    /**
     * 一次笔画
     */
    private SignatureStroke currentStroke;

    /**
     * 笔画列表
     */
    private List<SignatureStroke> strokes;

    /**
     * 移除的笔画列表
     */
    private List<SignatureStroke> removedStrokes;

    public SignatureTKView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 创建画布
     */
    private void createCanvas() {
        // Needs a laid-out size, because Bitmap.createBitmap rejects a zero width or height.
        bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        canvas.drawColor(bgColor);
    }

    /**
     * 重新绘制
     */
    private void redraw() {
        createCanvas();

        // Replays every recorded stroke with the Paint it was drawn with, so later colour or width
        // changes do not alter old strokes.
        for (SignatureStroke pathPaintPair : strokes) {
            canvas.drawPath(pathPaintPair.path, pathPaintPair.paint);
        }

        invalidate();
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(paintColor);
    }

    /**
     * 开始一次笔画
     */
    private void startStroke(MotionEvent event) {
        // Each stroke gets a new Path but shares the current Paint by reference, which is safe
        // only because initPaint replaces the Paint rather than mutating it.
        path = new Path();

        float x = event.getX();
        float y = event.getY();

        lastX = x;
        lastY = y;

        path.moveTo(x, y);

        currentStroke = new SignatureStroke();
        currentStroke.path = path;
        currentStroke.paint = paint;
    }

    /**
     * 滑动笔画
     */
    private void moveStroke(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        float lX = lastX;
        float lY = lastY;

        float dx = Math.abs(x - lX);
        float dy = Math.abs(y - lY);

        // Moves under 3 px on both axes are skipped and lastX/lastY stay put, so small moves
        // accumulate until one axis reaches 3.
        if (dx >= 3 || dy >= 3) {
            float cx = (x + lX) / 2;
            float cy = (y + lY) / 2;

            // Curves to the midpoint with the previous point as control. For example, last (10,10)
            // and now (20,14) give quadTo(10,10,15,12).
            path.quadTo(lX, lY, cx, cy);

            lastX = x;
            lastY = y;
        }
    }

    /**
     * 清空和重置所有签名
     */
    public void clearStrokes() {
        // Does nothing on an empty or not-yet-sized view; otherwise the bitmap is recreated blank
        // in bgColor.
        if (strokes != null && strokes.size() > 0) {
            strokes.clear();
            removedStrokes.clear();

            redraw();
        }
    }

    /**
     * 是否有签名
     */
    public boolean hasStrokes() {
        if (strokes != null && strokes.size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * 获取Bitmap
     */
    public Bitmap getBitMap() {
        // The drawing cache is enabled only for this capture. The snapshot is copied as immutable
        // before the cache is disabled.
        this.setDrawingCacheEnabled(true);
        this.buildDrawingCache();
        Bitmap cache = this.getDrawingCache();
        Bitmap bitmap = cache == null ? null : cache.copy(cache.getConfig(), false);
        this.setDrawingCacheEnabled(false);
        return bitmap;
    }

    public Bitmap getmBitmap() {
        Bitmap originBitmap = null;
        // Composites the stroke bitmap, transparent by default, onto white so the export has no
        // transparent areas.
        originBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(originBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.save();
        canvas.restore();
        return originBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Finished strokes come from the bitmap; the live path is drawn on top until ACTION_UP
        // commits it.
        canvas.drawBitmap(bitmap, 0, 0, paint);

        if (path != null) {
            canvas.drawPath(path, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        initPaint();
        createCanvas();

        // History restarts with each new blank bitmap.
        strokes = new ArrayList<SignatureStroke>();
        removedStrokes = new ArrayList<SignatureStroke>();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startStroke(event);
                break;

            case MotionEvent.ACTION_MOVE:
                moveStroke(event);
                break;

            case MotionEvent.ACTION_UP:
                // Commits the stroke to the bitmap and the history; nulling path stops onDraw
                // drawing it live.
                canvas.drawPath(path, paint);
                strokes.add(currentStroke);
                path = null;
                break;
        }

        invalidate();

        // Consuming every event keeps the MOVE and UP events coming after DOWN.
        return true;
    }

    /**
     * 设置背景颜色
     */
    public void setBgColor(int color) {
        // Takes effect only when the canvas is next recreated, on resize or clear.
        this.bgColor = color;
    }

    /**
     * 设置画笔颜色
     */
    public void setPaintColor(int color) {
        paintColor = color;
        initPaint();
    }

    /**
     * 设置笔画宽度
     */
    public void setPaintWidth(int width) {
        // Non-positive widths fall back to the default of 10.
        if (width <= 0) {
            width = 10;
        }

        strokeWidth = width;
        initPaint();
    }

}
