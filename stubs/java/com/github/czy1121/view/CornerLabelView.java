// Stand-in for the CornerLabelView library, which no registry serves: a red triangle in the view's
// top right corner with its text along the diagonal.
package com.github.czy1121.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class CornerLabelView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private String mText1 = "";

    public CornerLabelView(Context context) {
        super(context);
    }

    /** A layout gives the label's text with the plain android:text attribute. */
    public CornerLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only android:text is read here, and a missing attribute gives null, which setText1 turns
        // into an empty label; the library takes its text from its own label attributes.
        setText1(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
    }

    public void setText1(String text) {
        mText1 = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        mPath.reset();
        mPath.moveTo(0, 0);
        mPath.lineTo(w, 0);
        mPath.lineTo(w, h);
        mPath.close();
        // Fill and text colours are fixed here and the label always sits in the top right corner,
        // whereas the library sets colours, text sizes and corner from its own layout attributes.
        mPaint.setColor(Color.RED);
        canvas.drawPath(mPath, mPaint);

        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(Math.min(w, h) / 5);
        canvas.save();
        canvas.rotate(45, w * 0.6f, h * 0.4f);
        canvas.drawText(mText1, w * 0.6f, h * 0.4f, mPaint);
        canvas.restore();
    }
}
