/*
 * Extends MapFragment to report when touches start and end. onCreateView adds a transparent,
 * full-size TouchableWrapper as the last child of the map's view. Its dispatchTouchEvent calls the
 * registered listener on ACTION_DOWN and ACTION_UP, then continues normal dispatch, so the
 * listener observes the event without consuming it. setListener must be called before the first
 * touch, because the wrapper calls mListener without checking it.
 */
package com.jalsania.android.core.views.alerts;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.MapFragment;

public class WorkaroundMapFragment extends MapFragment {

    private OnTouchListener mListener;

    public class TouchableWrapper extends FrameLayout {

        public TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {

            // Moves and other actions pass through without a callback, so a single tap gives two
            // onTouch calls.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mListener.onTouch();
                    break;

                case MotionEvent.ACTION_UP:
                    mListener.onTouch();
                    break;
            }

            return super.dispatchTouchEvent(event);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, parent, savedInstanceState);
        TouchableWrapper frameLayout = new TouchableWrapper(getActivity());
        // setting the background color to transparent
        frameLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        ((ViewGroup) layout).addView(frameLayout,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return layout;
    }

    public void setListener(OnTouchListener listener) {
        mListener = listener;
    }

    public interface OnTouchListener {
        public void onTouch();
    }
}
