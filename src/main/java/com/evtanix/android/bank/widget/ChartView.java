/*
 * Parses the chart text once in the constructor into a list of values, and onDraw draws them under
 * the caption as a line scaled to the view. Only a line with exactly two comma-separated parts and
 * a number that parses becomes a point. Dates appear only in the content description, and points
 * are spaced evenly by index, not by date.
 */
package com.evtanix.android.bank.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.evtanix.android.bank.util.f;

import java.util.ArrayList;
import java.util.List;

/**
 * A line chart of the chart answer: lines "yyyy-MM-dd,value", oldest first; type is its caption.
 * Its content description tells the number of points, their dates and the last value.
 */
public class ChartView extends View {
    /**
     * Values are kept in input order; each one's x position comes from its index alone.
     */
    private final List<Float> mValues = new ArrayList<Float>();
    private final String mType;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ChartView(Context context, String content, String type) {
        super(context);
        mType = type;
        String first = null;
        String last = null;
        for (String line : content.split("\n")) {
            // A line with no comma or with extra commas is skipped, and so is one whose value is
            // not a number.
            String[] parts = line.trim().split(",");
            if (parts.length == 2) {
                try {
                    mValues.add(Float.parseFloat(parts[1]));
                    last = parts[0] + " (" + parts[1] + ")";
                    // first keeps the date of the first accepted point, while last is overwritten
                    // by every accepted point. Points d1,1.0 and d2,1.2 give "type: 2 points, d1
                    // .. d2 (1.2)".
                    first = first == null ? parts[0] : first;
                } catch (NumberFormatException e) {
                    // a line that is not a point is skipped
                }
            }
        }
        // 160dp of height, e.g. 480 px at density 3.
        setMinimumHeight(f.a(context, 160));
        setContentDescription(type + ": " + mValues.size() + " points"
                + (last == null ? "" : ", " + first + " .. " + last));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(Color.DKGRAY);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(f.a(getContext(), 12));
        canvas.drawText(mType, 0, mPaint.getTextSize(), mPaint);
        // With fewer than two points no line is drawn, since the x position divides by size - 1.
        if (mValues.size() < 2) {
            return;
        }
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (float v : mValues) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        // The plot starts two text heights down, below the caption drawn at the first baseline.
        float top = mPaint.getTextSize() * 2;
        float height = getHeight() - top;
        // A flat series (all values equal) uses range 1, which avoids division by zero and puts
        // every point at top.
        float range = max > min ? max - min : 1;
        Path path = new Path();
        for (int i = 0; i < mValues.size(); i++) {
            float x = getWidth() * i / (float) (mValues.size() - 1);
            // Larger values sit higher: max maps to top and min to the bottom edge. For values 1,
            // 3, 2 in a 300 px view with 36 px text, top is 72 and height 228, so y is 300, 72 and
            // 186.
            float y = top + height * (max - mValues.get(i)) / range;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        mPaint.setColor(Color.rgb(0xE9, 0x30, 0x30));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(f.a(getContext(), 1.5f));
        canvas.drawPath(path, mPaint);
    }
}
