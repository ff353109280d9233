// Stand-in for the MultiSlider library: a slider with several thumbs over an integer range.
package io.apptik.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MultiSlider extends View {

    public interface OnThumbValueChangeListener {
        void onValueChanged(MultiSlider multiSlider, Thumb thumb, int thumbIndex, int value);
    }

    /** One thumb; its value always lies in scaleMin..scaleMax. */
    public class Thumb {
        private int value;

        public int getValue() {
            return value;
        }

        public void setValue(int v) {
            v = Math.max(min, Math.min(max, v));
            if (v == value) {
                return;
            }
            value = v;
            invalidate();
            if (listener != null) {
                listener.onValueChanged(MultiSlider.this, this, thumbs.indexOf(this), v);
            }
        }
    }

    private static final int[] THUMB_COLORS = {Color.rgb(33, 150, 243), Color.rgb(233, 30, 99), Color.rgb(76, 175, 80)};

    private final List<Thumb> thumbs = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int min = 0, max = 100;
    private Thumb dragged;
    private OnThumbValueChangeListener listener;

    public MultiSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 12 * getResources().getDisplayMetrics().density;
        min = readInt(context, attrs, "scaleMin", min);
        max = Math.max(min, readInt(context, attrs, "scaleMax", max));
        int n = Math.max(1, readInt(context, attrs, "thumbNumber", 2));
        // Thumbs start spread evenly from scaleMin to scaleMax.
        for (int i = 0; i < n; i++) {
            Thumb t = new Thumb();
            t.value = n == 1 ? min : min + (max - min) * i / (n - 1);
            thumbs.add(t);
        }
    }

    /** Reads one app attribute by name, so this class needs no R of its own. */
    private static int readInt(Context context, AttributeSet attrs, String name, int def) {
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (attrs == null || id == 0) {
            return def;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{id});
        int v = a.getInt(0, def);
        a.recycle();
        return v;
    }

    public Thumb getThumb(int index) {
        return thumbs.get(index);
    }

    public void setOnThumbValueChangeListener(OnThumbValueChangeListener l) {
        listener = l;
    }

    private float left() {
        return getPaddingLeft() + radius;
    }

    private float span() {
        return Math.max(1f, getWidth() - getPaddingRight() - radius - left());
    }

    private float xOf(int value) {
        return max == min ? left() : left() + span() * (value - min) / (max - min);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int h = (int) (radius * 2.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), resolveSize(h, heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        paint.setStrokeWidth(radius / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(left(), cy, left() + span(), cy, paint);
        if (thumbs.size() > 1) {
            // The part between the first and the last thumb is the chosen range.
            paint.setColor(Color.DKGRAY);
            canvas.drawLine(xOf(thumbs.get(0).value), cy, xOf(thumbs.get(thumbs.size() - 1).value), cy, paint);
        }
        for (int i = 0; i < thumbs.size(); i++) {
            Thumb t = thumbs.get(i);
            paint.setColor(THUMB_COLORS[i % THUMB_COLORS.length]);
            // A thumb being dragged is drawn larger.
            canvas.drawCircle(xOf(t.value), cy, t == dragged ? radius * 1.2f : radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!isEnabled()) {
            return false;
        }
        float x = e.getX();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Nearest thumb; among thumbs on the same spot, the one that can move towards x.
                float best = Float.MAX_VALUE;
                for (Thumb t : thumbs) {
                    float d = Math.abs(xOf(t.value) - x);
                    if (d < best || (d == best && x > xOf(t.value))) {
                        best = d;
                        dragged = t;
                    }
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveDragged(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveDragged(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragged = null;
                invalidate();
                return true;
        }
        return false;
    }

    /** Moves the dragged thumb to x, kept between its neighbours so thumbs never cross. */
    private void moveDragged(float x) {
        if (dragged == null) {
            return;
        }
        int i = thumbs.indexOf(dragged);
        int v = min + Math.round((x - left()) / span() * (max - min));
        if (i > 0) {
            v = Math.max(v, thumbs.get(i - 1).value);
        }
        if (i < thumbs.size() - 1) {
            v = Math.min(v, thumbs.get(i + 1).value);
        }
        dragged.setValue(v);
        invalidate();
    }
}
