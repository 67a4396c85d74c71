// Stand-in for AVLoadingIndicatorView (com.wang.avi.AVLoadingIndicatorView): three pulsing dots while shown.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context) { this(context, null); }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The colour is fixed and XML attributes are ignored, while the library reads
        // indicatorColor and indicatorName from them.
        paint.setColor(0xFFF64C0F);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth() / 6f, getHeight() / 2f);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            float phase = (float) Math.abs(Math.sin((t / 300.0) + i * 0.8));
            canvas.drawCircle(getWidth() * (1 + 2 * i) / 6f, getHeight() / 2f, r * (0.4f + 0.6f * phase), paint);
        }
        if (isShown()) postInvalidateDelayed(50);
    }
}
