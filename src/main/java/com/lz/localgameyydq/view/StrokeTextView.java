/*
 * Draws text with an outline by running TextView's own drawing twice per frame: first with the
 * paint in stroke mode and a fixed outline colour, then in fill mode with the view's real colours
 * on top. Calling setTextColor normally asks for a redraw, so a drawing flag makes invalidate
 * ignore those requests while onDraw runs. This keeps the colour swaps from starting endless
 * redraws.
 */
package com.lz.localgameyydq.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 带描边的文字：先用描边色画一遍粗线，再用文字颜色填充
 */
public class StrokeTextView extends TextView {
    private static final int STROKE_COLOR = Color.parseColor("#8a4b10");
    private float mFloatStrokeWidth;
    //onDraw中临时换颜色时不重绘
    private boolean mBooleanIsDrawing;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The width is 2 dp converted to pixels once, from the display density; at a density of
        // 3.0 this gives 6 px.
        mFloatStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mBooleanIsDrawing = true;
        // The full colour state list is saved here because setTextColor(int) below replaces it
        // with a single colour; restoring it lets pressed or disabled colours survive.
        ColorStateList textColors = getTextColors();
        Paint paint = getPaint();
        //描边
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(mFloatStrokeWidth);
        setTextColor(STROKE_COLOR);
        super.onDraw(canvas);
        //填充
        paint.setStyle(Paint.Style.FILL);
        // This leaves the shared paint in fill mode with no stroke width once drawing ends.
        paint.setStrokeWidth(0);
        setTextColor(textColors);
        super.onDraw(canvas);
        mBooleanIsDrawing = false;
    }

    @Override
    public void invalidate() {
        // This is true only inside onDraw, where the two setTextColor calls would otherwise
        // schedule yet another draw.
        if (mBooleanIsDrawing) {
            return;
        }
        super.invalidate();
    }
}
