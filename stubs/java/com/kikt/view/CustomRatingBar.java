// Stand-in for the CustomRatingBar library, which no registry serves: five stars filled from the
// left. The caller passes twice the rating (3.5 stars as 7), so each star stands for 2.
package com.kikt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class CustomRatingBar extends View {
    private static final int STAR_COUNT = 5;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();
    private float mStars;

    public CustomRatingBar(Context context) {
        super(context);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStars(float stars) {
        mStars = stars;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth() / (float) STAR_COUNT, getHeight());
        float radius = size / 2;
        mStar.reset();
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI * i / 5 - Math.PI / 2;
            float r = i % 2 == 0 ? radius : radius * 0.4f;
            float x = radius + (float) (r * Math.cos(angle));
            float y = radius + (float) (r * Math.sin(angle));
            if (i == 0) mStar.moveTo(x, y); else mStar.lineTo(x, y);
        }
        mStar.close();
        // the filled part ends at the rating's share of the five stars' width
        float filledRight = size * mStars / 2;
        for (int i = 0; i < STAR_COUNT; i++) {
            canvas.save();
            canvas.translate(i * size, 0);
            mPaint.setColor(Color.LTGRAY);
            canvas.drawPath(mStar, mPaint);
            canvas.clipRect(0, 0, filledRight - i * size, size);
            mPaint.setColor(Color.rgb(255, 193, 7));
            canvas.drawPath(mStar, mPaint);
            canvas.restore();
        }
    }
}
