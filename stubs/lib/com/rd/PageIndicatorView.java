// Stand-in for the PageIndicatorView library's com.rd.PageIndicatorView: one dot per page of the
// ViewPager it follows, the selected page's dot highlighted.
package com.rd;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class PageIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateFromPager();
        }
    };
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selection = position;
            invalidate();
        }
    };
    private final ViewPager.OnAdapterChangeListener adapterListener = (pager, oldAdapter, newAdapter) -> {
        if (oldAdapter != null) oldAdapter.unregisterDataSetObserver(adapterObserver);
        if (newAdapter != null) newAdapter.registerDataSetObserver(adapterObserver);
        updateFromPager();
    };

    private ViewPager viewPager;
    private int count;
    private int selection;

    public PageIndicatorView(Context context) {
        super(context);
    }

    /**
     * Ignores attrs, unlike the library's view, which reads its piv_ attributes such as count,
     * radius and colours from them; here the count comes only from the followed pager.
     */
    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Follows the pager: its page count and its current page. */
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
            viewPager.removeOnAdapterChangeListener(adapterListener);
            if (viewPager.getAdapter() != null) viewPager.getAdapter().unregisterDataSetObserver(adapterObserver);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(pageListener);
            pager.addOnAdapterChangeListener(adapterListener);
            if (pager.getAdapter() != null) pager.getAdapter().registerDataSetObserver(adapterObserver);
        }
        updateFromPager();
    }

    private void updateFromPager() {
        count = viewPager != null && viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
        selection = viewPager != null ? viewPager.getCurrentItem() : 0;
        requestLayout();
        invalidate();
    }

    private float radius() {
        return 3 * getResources().getDisplayMetrics().density;
    }

    private float spacing() {
        return 8 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = Math.round(count * 2 * radius() + Math.max(0, count - 1) * spacing()) + getPaddingLeft() + getPaddingRight();
        int h = Math.round(2 * radius()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = radius();
        float total = count * 2 * r + Math.max(0, count - 1) * spacing();
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f + r;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // The selected and unselected colours are fixed here, while the library's view takes
            // them from piv_selectedColor and piv_unselectedColor or from setSelectedColor and
            // setUnselectedColor.
            paint.setColor(i == selection ? Color.rgb(0x33, 0x99, 0xFF) : Color.rgb(0xDD, 0xDD, 0xDD));
            canvas.drawCircle(x, y, r, paint);
            x += 2 * r + spacing();
        }
    }
}
