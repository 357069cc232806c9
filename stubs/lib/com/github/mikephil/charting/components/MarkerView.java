// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.components.MarkerView: a layout shown
// over the selected value; the chart draws it at the value's position plus the offsets.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        measureAndLayout();
    }

    private void measureAndLayout() {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /** Fills the views for the selected entry. */
    public abstract void refreshContent(Entry e, Highlight highlight);

    /** Horizontal shift of the marker from the value's x position. */
    public abstract int getXOffset(float xpos);

    /** Vertical shift of the marker from the value's y position. */
    public abstract int getYOffset(float ypos);

    /** Draws the marker with its top left at (posX, posY) moved by the offsets. */
    public void draw(Canvas canvas, float posX, float posY) {
        measureAndLayout(); // the content may have changed in refreshContent
        posX += getXOffset(posX);
        posY += getYOffset(posY);
        canvas.save();
        canvas.translate(posX, posY);
        draw(canvas);
        canvas.restore();
    }
}
