// Stand-in for the PercentageChartView library, which no registry serves: a ring with an arc for
// the progress (0..100) and the percentage in its middle.
package com.ramijemli.percentagechartview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PercentageChartView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mProgress;

    public PercentageChartView(Context context) {
        super(context);
    }

    public PercentageChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress, boolean animate) {
        // The animate argument is ignored, so the arc jumps straight to the new value, whereas the
        // library animates the change when animate is true.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12;
        mOval.set((getWidth() - size) / 2 + stroke, (getHeight() - size) / 2 + stroke,
                (getWidth() + size) / 2 - stroke, (getHeight() + size) / 2 - stroke);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawOval(mOval, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawArc(mOval, -90, mProgress * 3.6f, false, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(size / 5);
        canvas.drawText((int) mProgress + "%", getWidth() / 2f, getHeight() / 2f + size / 14, mPaint);
    }
}
