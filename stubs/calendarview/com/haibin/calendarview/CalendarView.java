// Stand-in for CalendarView (com.haibin.calendarview.CalendarView): a month grid (Sunday first) with today
// ringed and scheme days filled in their colour; scrolls month by month.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends View {
    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private final java.util.Calendar today = java.util.Calendar.getInstance();
    private int shownYear = today.get(java.util.Calendar.YEAR), shownMonth = today.get(java.util.Calendar.MONTH) + 1;
    private final Map<String, Calendar> schemes = new HashMap<>();
    private OnMonthChangeListener monthListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CalendarView(Context context) { this(context, null); }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public int getCurYear() { return today.get(java.util.Calendar.YEAR); }

    public int getCurMonth() { return today.get(java.util.Calendar.MONTH) + 1; }

    public int getCurDay() { return today.get(java.util.Calendar.DAY_OF_MONTH); }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) { monthListener = listener; }

    /**
     * smoothScroll is ignored and the month redraws at once, where the library can animate the
     * page change.
     */
    public void scrollToNext(boolean smoothScroll) { moveMonth(1); }

    public void scrollToPre(boolean smoothScroll) { moveMonth(-1); }

    /**
     * No year range limits the move, unlike the library, which stops at its set minimum and
     * maximum months.
     */
    private void moveMonth(int delta) {
        int m = shownYear * 12 + shownMonth - 1 + delta;
        shownYear = m / 12;
        shownMonth = m % 12 + 1;
        invalidate();
        if (monthListener != null) monthListener.onMonthChange(shownYear, shownMonth);
    }

    public void addSchemeDate(Map<String, Calendar> map) {
        schemes.putAll(map);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int w = MeasureSpec.getSize(widthSpec);
        setMeasuredDimension(w, resolveSize(w * 6 / 7, heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(shownYear, shownMonth - 1, 1);
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        float cw = getWidth() / 7f, ch = getHeight() / 6f, r = Math.min(cw, ch) * 0.4f;
        paint.setTextSize(r * 0.9f);
        // Only the day numbers, scheme fills and the ring for today are drawn; the library also
        // shows a week bar, lunar text and the selected day.
        for (int d = 1; d <= days; d++) {
            int cell = offset + d - 1;
            float cx = (cell % 7 + 0.5f) * cw, cy = (cell / 7 + 0.5f) * ch;
            Calendar key = new Calendar();
            key.setYear(shownYear);
            key.setMonth(shownMonth);
            key.setDay(d);
            Calendar scheme = schemes.get(key.toString());
            boolean isToday = shownYear == getCurYear() && shownMonth == getCurMonth() && d == getCurDay();
            if (scheme != null) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(scheme.getSchemeColor() | 0xFF000000);
                canvas.drawCircle(cx, cy, r, paint);
            }
            if (isToday) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(0xFFF64C0F);
                canvas.drawCircle(cx, cy, r, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(String.valueOf(d), cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }
}
