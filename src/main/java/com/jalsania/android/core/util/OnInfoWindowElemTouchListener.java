/*
 * Tracks one press on a view inside a map info window. A touch-down within the view's bounds swaps
 * in the pressed background. A release schedules a delayed check on the main looper that restores
 * the normal background and, if the press is still active, calls onClickConfirmed. A cancel or a
 * touch outside the bounds ends the press at once with no click.
 */
package com.jalsania.android.core.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

/**
 * Touch listener for a button inside a map info window (see MapWrapperLayout): shows the pressed
 * background while touched, redraws the info window, and reports a click on release inside the
 * button through onClickConfirmed.
 */
public abstract class OnInfoWindowElemTouchListener implements View.OnTouchListener {

    /**
     * Delay between release and click, during which the pressed background stays shown.
     */
    private static final long RELEASE_DELAY_MILLIS = 150;

    private final View view;
    private final Drawable bgDrawableNormal;
    private final Drawable bgDrawablePressed;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Marker marker;
    private boolean pressed = false;

    private final Runnable confirmClickRunnable = new Runnable() {
        public void run() {
            // endPress returns true only if the press is still active, so a press already ended by
            // a cancel or an outside touch gives no click.
            if (endPress()) {
                onClickConfirmed(view, marker);
            }
        }
    };

    public OnInfoWindowElemTouchListener(View view, Drawable bgDrawableNormal, Drawable bgDrawablePressed) {
        this.view = view;
        this.bgDrawableNormal = bgDrawableNormal;
        this.bgDrawablePressed = bgDrawablePressed;
    }

    /**
     * Must be set before a click for onClickConfirmed and the window redraws to get the marker;
     * while it is null, the redraws are skipped.
     */
    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    @Override
    public boolean onTouch(View vv, MotionEvent event) {
        if (0 <= event.getX() && event.getX() <= view.getWidth()
                && 0 <= event.getY() && event.getY() <= view.getHeight()) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startPress();
                    break;
                case MotionEvent.ACTION_UP:
                    handler.postDelayed(confirmClickRunnable, RELEASE_DELAY_MILLIS);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    endPress();
                    break;
                default:
                    break;
            }
        } else {
            endPress();
        }
        // Returns false so the event is not consumed and the view's own handling still runs.
        return false;
    }

    private void startPress() {
        if (!pressed) {
            pressed = true;
            // Clears any click check still pending from an earlier release.
            handler.removeCallbacks(confirmClickRunnable);
            view.setBackground(bgDrawablePressed);
            if (marker != null) marker.showInfoWindow();
        }
    }

    private boolean endPress() {
        if (pressed) {
            pressed = false;
            handler.removeCallbacks(confirmClickRunnable);
            view.setBackground(bgDrawableNormal);
            if (marker != null) marker.showInfoWindow();
            return true;
        }
        return false;
    }

    protected abstract void onClickConfirmed(View v, Marker marker);
}
