/*
 * Draws a green progress arc over a light gray full ring, with text plus suffix centered inside;
 * each setter calls invalidate so the next onDraw uses the new value.
 */
package com.lorvirio.wolfshund.custom_circle_progress_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

// A progress ring with a text in its middle
public class DonutProgress extends View {

    private int max = 100;
    private int progress;
    private String text = "";
    private String suffixText = "%";

    private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF ringBounds = new RectF();

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        // Sizes are raw pixels: a 12 px stroke and 48 px text.
        ringPaint.setStrokeWidth(12);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(48);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress, String text) {
        this.progress = progress;
        this.text = text;
        invalidate();
    }

    public void setSuffixText(String suffixText) {
        this.suffixText = suffixText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is drawn centered on its path, so insetting by half its width keeps the whole
        // line inside the view.
        float inset = ringPaint.getStrokeWidth() / 2;
        ringBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);

        ringPaint.setColor(Color.LTGRAY);
        canvas.drawArc(ringBounds, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.rgb(76, 175, 80));
        // Starts at -90 degrees, the top, and sweeps clockwise: progress 25 of max 100 gives 90
        // degrees. A max of 0 draws no arc rather than dividing by zero.
        canvas.drawArc(ringBounds, -90, max > 0 ? 360f * progress / max : 0, false, ringPaint);

        // ascent is negative, so subtracting half of descent plus ascent centers the glyphs
        // vertically.
        float textY = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text + suffixText, getWidth() / 2f, textY, textPaint);
    }
}
