/*
 * Shows trackers with their distances in a bottom sheet dialog and hands the tracker a user taps
 * back to the hosting activity. newInstance packs the items into the fragment arguments.
 * onCreateView unpacks them, builds the list with its adapter and wires the close button.
 * onCreateDialog sets up the sheet's drag behaviour once the dialog is shown. The selection
 * listener is the host context itself: it is captured in onAttach, cleared in onDetach and passed
 * to the adapter when the view is created.
 */
package jalsania.activities.tabs.map.closest_trackers;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsania.android.core.util.Registry;
import com.evneza.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ClosestTrackerBottomSheet extends BottomSheetDialogFragment {
    /**
     * Key for the wrapped item list in the arguments bundle; onCreateView reads it back with the
     * same key.
     */
    private static final String BUNDLE_KEY = "ClosestTrackerBottomSheet";
    private ClosestTrackerListViewAdapter.OnClosestTrackerSelectedListener onClosestTrackerSelectedListener;

    /**
     * Create instances through this method, because onCreateView reads its items only from the
     * arguments set here. The list is wrapped in a holder because putSerializable stores a single
     * object that implements Serializable.
     */
    public static ClosestTrackerBottomSheet newInstance(List<TrackerDistanceItem> trackers) {
        ClosestTrackerBottomSheet actionDialog = new ClosestTrackerBottomSheet();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY, new TrackerDistanceItemsSerializable(trackers));
        actionDialog.setArguments(args);
        return actionDialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        // The behaviour is set up in the show listener because the design_bottom_sheet container
        // is looked up from the dialog once it is shown.
        dialog.setOnShowListener(dialogInterface -> {
            BottomSheetDialog d = (BottomSheetDialog) dialogInterface;

            FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
            // setPeekHeight takes pixels, so 200 is not scaled for screen density.
            behavior.setPeekHeight(200);
            // With hiding turned off, dragging down stops at the peek height instead of removing
            // the sheet, which leaves the close button to dismiss it.
            behavior.setHideable(false);
            behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    // Snap back to half expanded when dragged around the middle
                    if (0.35 < slideOffset && slideOffset < 0.65) {
                        behavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                    }
                }
            });
        });

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // If no serializable value is stored under the key, the list falls back to empty and the
        // sheet shows no rows.
        TrackerDistanceItemsSerializable serializable = (TrackerDistanceItemsSerializable) getArguments().getSerializable(ClosestTrackerBottomSheet.BUNDLE_KEY);
        List<TrackerDistanceItem> trackerItems = (serializable == null) ? new ArrayList<>() : serializable.trackerItems;

        View view = inflater.inflate(R.layout.a_new_closest_tracker_bottom_sheet, container, false);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.closest_trackers_recyclerview);
        Button actionButton = (Button) view.findViewById(R.id.dispatch_button);
        // The dispatch button is shown only when the product string resource equals this one
        // value; otherwise GONE removes it from the layout so it takes no space.
        if ("FleetSharp".equals(Registry.getContext().getString(R.string.product))) {
            actionButton.setVisibility(View.VISIBLE);
        } else {
            actionButton.setVisibility(View.GONE);
        }
        // The listener passed here is the one set in onAttach, which runs before onCreateView; the
        // adapter keeps its own reference to it.
        ClosestTrackerListViewAdapter closestTrackerListViewAdapter = new ClosestTrackerListViewAdapter(onClosestTrackerSelectedListener);
        closestTrackerListViewAdapter.setTrackers(trackerItems);
        recyclerView.setAdapter(closestTrackerListViewAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The divider is added only when a context is available. It is a one pixel line in a
        // color resource.
        if (getContext() != null) {
            DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            // requireNonNull turns a missing drawable into an immediate NullPointerException
            // instead of a decoration that draws no line.
            itemDecoration.setDrawable(Objects.requireNonNull(getContext().getDrawable(R.drawable.divider_floating_menu_divider_color)));
            recyclerView.addItemDecoration(itemDecoration);
        }

        ImageButton dismissButton = (ImageButton) view.findViewById(R.id.closest_trackers_close_button);
        dismissButton.setOnClickListener(view1 -> dismiss());

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host activity once the fragment is detached from it.
        this.onClosestTrackerSelectedListener = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, and any other context fails at once with a
        // RuntimeException that names it.
        if (context instanceof ClosestTrackerListViewAdapter.OnClosestTrackerSelectedListener) {
            this.onClosestTrackerSelectedListener = (ClosestTrackerListViewAdapter.OnClosestTrackerSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement ClosestTrackerListViewAdapter.OnClosestTrackerSelectedListener");
        }
    }
}
