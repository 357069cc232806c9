package com.jalsania.android.core.views.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that keeps its scroll position across a recreated view. The lists here set their
 * layout manager and adapter only once their data has downloaded, after the saved state was
 * restored, so the saved layout state is held until an adapter with rows is set.
 */
public class StatefulRecyclerView extends RecyclerView {

    private static final String KEY_SUPER_STATE = "superState";
    private static final String KEY_LAYOUT_STATE = "layoutState";

    private Parcelable pendingLayoutState;

    public StatefulRecyclerView(Context context) {
        super(context);
    }

    public StatefulRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StatefulRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_SUPER_STATE, super.onSaveInstanceState());
        if (getLayoutManager() != null) {
            bundle.putParcelable(KEY_LAYOUT_STATE, getLayoutManager().onSaveInstanceState());
        }
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(getClass().getClassLoader());
            pendingLayoutState = bundle.getParcelable(KEY_LAYOUT_STATE);
            state = bundle.getParcelable(KEY_SUPER_STATE);
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        // Applied once, to the first adapter that has rows to scroll to.
        if (pendingLayoutState != null && getLayoutManager() != null
                && adapter != null && adapter.getItemCount() > 0) {
            getLayoutManager().onRestoreInstanceState(pendingLayoutState);
            pendingLayoutState = null;
        }
    }
}
