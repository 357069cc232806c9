package com.jalsania.android.core.views.reports.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalsania.android.core.view.util.ViewUtil;
import com.evneza.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.lang.ref.WeakReference;

/**
 * Speech-bubble marker for the single-report chart. Subclasses decide how a Y value is printed.
 * The bubble flips side near the right edge of the screen.
 */
public abstract class SingleReportChartMarkerView extends MarkerView {
	
	/** The TextView for which text will be changed depending on data points kept track by marker view. */
	private WeakReference<TextView> mContentTextView;
	
	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public SingleReportChartMarkerView(Context context) {
		super(context, R.layout.single_report_chart_marker);
		// Looked up once, after the super constructor has inflated single_report_chart_marker.
		// Every later method dereferences it with get().
		mContentTextView = new WeakReference<TextView>((TextView)findViewById(R.id.content_textview));
	}

	@Override
	public void refreshContent(Entry e, Highlight highlight) {
		// This is what will adjust text inside the speech bubble
		mContentTextView.get().setText(renderYValue(e.getVal()));
	}
	
	/**
	 * @param value  The y-Value to print on screen of the speech-bubble
	 * 
	 * @return String representing the double y-Value of a point on the graph.
	 */
	public abstract String renderYValue(double value);
	
	/**
	 * Flips the speech bubble to the left of the point when it would extend past the right edge of the screen.
	 */
	@Override
	public int getXOffset(float xpos) {
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		int xOffset;

		// Compares against the display width, not the chart width. For example, with a 1080 px
		// screen, a 200 px bubble and xpos 900, 1100 > 1080, so the offset is -200 and the flipped
		// drawable is used.
		if (xpos + getWidth() > metrics.widthPixels) {
			xOffset = -1*getWidth();
			// The 15 and 25 dp horizontal paddings swap with the flip, so the wider padding stays
			// on the side the flipped background needs.
			mContentTextView.get().setPadding(
				ViewUtil.dpToPixel(getContext(), 15),
				ViewUtil.dpToPixel(getContext(), 4), 
				ViewUtil.dpToPixel(getContext(), 25), 
				ViewUtil.dpToPixel(getContext(), 4)); 
			mContentTextView.get().setBackgroundResource(R.drawable.bubble_black_normal_flip);
		} else {
			xOffset = 0;
			mContentTextView.get().setPadding(
					ViewUtil.dpToPixel(getContext(), 25),
					ViewUtil.dpToPixel(getContext(), 4), 
					ViewUtil.dpToPixel(getContext(), 15), 
					ViewUtil.dpToPixel(getContext(), 4));
			mContentTextView.get().setBackgroundResource(R.drawable.bubble_black_normal);
		}
		return xOffset;
	}

	@Override
	public int getYOffset(float ypos) {
		// Speech bubble next to Y Axis point
		return -getHeight()/2;
	}
	
	@Override
	public void draw(Canvas canvas, float posX, float posY) {
		// take offsets into consideration
		super.draw(canvas, posX, posY);
	}
}
