/*
 * A bottom-sheet dialog where the user picks the map type, default zoom level, tracker label mode,
 * traffic display and marker clustering. Each control writes its choice through an activity-scoped
 * MapToolsViewModel and, for most controls, logs an analytics event. A LiveData observer runs the
 * other way and puts the stored settings back onto the controls. Zoom choices also go straight to
 * the host activity, which must implement OnZoomLevelSelected. Views are looked up in onCreateView
 * and wired in onActivityCreated, which runs after it, so the cached fields are already set when
 * the listeners are attached.
 */
package jalsania.activities.tabs.map.map_tools;

import jalsania.database.entities.map_tool_settings.MapToolSettings;
import jalsania.database.entities.map_tool_settings.MapToolValues;
import jalsania.google_analytics.JalsaniaGAEventLogger;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.evneza.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.switchmaterial.SwitchMaterial;

public class MapToolsBottomSheet extends BottomSheetDialogFragment {

    /**
     * Callback to the host activity, carrying the float value of the zoom level just tapped so the
     * host can apply it without waiting for the stored settings.
     */
    public interface OnZoomLevelSelected { void onZoomLevelSelected(float zoomLevel); }

    /**
     * Set in onAttach and cleared in onDetach; the zoom click handlers call it without a null
     * check.
     */
    private OnZoomLevelSelected zoomLevelSelectedListener;

    /**
     * Obtained from the activity, so it is the same instance as any other MapToolsViewModel
     * fetched from this activity.
     */
    private MapToolsViewModel mapToolsViewModel;
    // Set while the observer puts the stored settings on the switches.
    private boolean applyingSettings = false;

    private ImageButton closeButton;

    private RadioButton mapTypeStreetsRadioButton;
    private RadioButton mapTypeSatelliteRadioButton;
    private RadioButton mapTypeHybridRadioButton;
    private RadioButton mapTypeTerrainRadioButton;

    private RadioButton trackerLabelNameRadioButton;
    private RadioButton trackerLabelTimeRadioButton;
    private RadioButton trackerLabelNoneRadioButton;

    private RadioButton zoomLevelFarButton;
    private RadioButton zoomLevelMediumButton;
    private RadioButton zoomLevelCloseButton;

    private SwitchMaterial clusteringSwitch;

    private SwitchMaterial trafficSwitch;

    /**
     * Takes no arguments; the sheet reads all of its state from the ViewModel.
     */
    public static MapToolsBottomSheet newInstance() {
        return new MapToolsBottomSheet();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // The bottom sheet container only exists once the dialog is shown, so its behavior is
        // configured in the show listener rather than right after creation.
        bottomSheetDialog.setOnShowListener(dialog -> {
            BottomSheetDialog bsd = (BottomSheetDialog) dialog;
            FrameLayout bottomSheet = bsd.findViewById(R.id.design_bottom_sheet);
            final BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
            // setPeekHeight takes pixels, so the collapsed height in dp varies with screen
            // density.
            behavior.setPeekHeight(200);
            // With hiding turned off, dragging down stops at the collapsed height instead of
            // dismissing; the close button is the way out.
            behavior.setHideable(false);
            behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) { }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    // The slide offset runs from 0 when collapsed to 1 when fully expanded. A drag
                    // that passes through the middle band asks for the half-expanded state, so an
                    // offset of 0.5 requests it while 0.3 or 0.7 does not.
                    if (0.35 < slideOffset && slideOffset < 0.65)
                        behavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                }
            });
        });
        return bottomSheetDialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Only inflates the layout and caches the controls here; listeners need the ViewModel,
        // which is not fetched until onActivityCreated.
        View v = inflater.inflate(R.layout.a_new_map_tools_settings_layout, container, false);

        mapTypeStreetsRadioButton = (RadioButton) v.findViewById(R.id.map_type_streets_radio_button);
        mapTypeSatelliteRadioButton = (RadioButton) v.findViewById(R.id.map_type_satellite_radio_button);
        mapTypeHybridRadioButton = (RadioButton) v.findViewById(R.id.map_type_hybrid_radio_button);
        mapTypeTerrainRadioButton = (RadioButton) v.findViewById(R.id.map_type_terrain_radio_button);

        zoomLevelFarButton = (RadioButton) v.findViewById(R.id.default_zoom_level_far_button);
        zoomLevelMediumButton = (RadioButton) v.findViewById(R.id.default_zoom_level_medium_button);
        zoomLevelCloseButton = (RadioButton) v.findViewById(R.id.default_zoom_level_close_button);

        trafficSwitch = v.findViewById(R.id.map_tools_traffic_switch);
        clusteringSwitch = v.findViewById(R.id.map_tools_clustering_switch);

        closeButton = v.findViewById(R.id.map_tools_toolbar_close_button);

        trackerLabelNameRadioButton = (RadioButton) v.findViewById(R.id.tracker_label_name_radio_button);
        trackerLabelTimeRadioButton = (RadioButton) v.findViewById(R.id.tracker_label_time_radio_button);
        trackerLabelNoneRadioButton = (RadioButton) v.findViewById(R.id.tracker_label_none_radio_button);

        return v;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mapToolsViewModel = ViewModelProviders.of(requireActivity()).get(MapToolsViewModel.class);
        JalsaniaGAEventLogger eventLogger = new JalsaniaGAEventLogger(getActivity().getApplication());

        // The radio buttons use click listeners, so only a user tap fires them. The observer's
        // setChecked calls below do not, and so never write the stored values back.
        closeButton.setOnClickListener(v -> dismiss());
        mapTypeStreetsRadioButton.setOnClickListener(v -> {
            mapToolsViewModel.updateMapType(MapToolValues.MapType.Streets);
            eventLogger.logMapType(MapToolValues.MapType.Streets);
        });
        mapTypeSatelliteRadioButton.setOnClickListener(v -> {
            mapToolsViewModel.updateMapType(MapToolValues.MapType.Satellite);
            eventLogger.logMapType(MapToolValues.MapType.Satellite);
        });
        mapTypeHybridRadioButton.setOnClickListener(v -> {
            mapToolsViewModel.updateMapType(MapToolValues.MapType.Hybrid);
            eventLogger.logMapType(MapToolValues.MapType.Hybrid);
        });
        mapTypeTerrainRadioButton.setOnClickListener(v -> {
            mapToolsViewModel.updateMapType(MapToolValues.MapType.Terrain);
            eventLogger.logMapType(MapToolValues.MapType.Terrain);
        });

        zoomLevelFarButton.setOnClickListener(v -> {
            mapToolsViewModel.updateZoomLevel(MapToolValues.ZoomLevel.Far);
            // Besides storing the level, hands its float straight to the host activity.
            zoomLevelSelectedListener.onZoomLevelSelected(MapToolValues.ZoomLevel.Far.floatValue);
            eventLogger.logMapZoom(MapToolValues.ZoomLevel.Far);
        });
        zoomLevelMediumButton.setOnClickListener(v -> {
            mapToolsViewModel.updateZoomLevel(MapToolValues.ZoomLevel.Medium);
            zoomLevelSelectedListener.onZoomLevelSelected(MapToolValues.ZoomLevel.Medium.floatValue);
            eventLogger.logMapZoom(MapToolValues.ZoomLevel.Medium);
        });
        zoomLevelCloseButton.setOnClickListener(v -> {
            mapToolsViewModel.updateZoomLevel(MapToolValues.ZoomLevel.Close);
            zoomLevelSelectedListener.onZoomLevelSelected(MapToolValues.ZoomLevel.Close.floatValue);
            eventLogger.logMapZoom(MapToolValues.ZoomLevel.Close);
        });

        // The switches use change listeners, not click listeners. When the observer's setChecked
        // calls change a switch, they run these too, but are ignored then.
        trafficSwitch.setOnCheckedChangeListener(((buttonView, isChecked) -> {
            if (applyingSettings) return;
            mapToolsViewModel.updateShowTraffic(isChecked);
            eventLogger.logMapOptionTraffic(isChecked);
        }));
        clusteringSwitch.setOnCheckedChangeListener(((buttonView, isChecked) -> {
            if (applyingSettings) return;
            mapToolsViewModel.updateShowClustering(isChecked);
            eventLogger.logMapOptionClustering(isChecked);
        }));

        // Stores the option string of each TRACKER_OPTIONS constant and logs no analytics event,
        // unlike the other controls.
        trackerLabelNameRadioButton.setOnClickListener(view -> mapToolsViewModel.updateTrackerLabelsOption(MapToolSettings.TRACKER_OPTIONS.Name.option));
        trackerLabelTimeRadioButton.setOnClickListener(view -> mapToolsViewModel.updateTrackerLabelsOption(MapToolSettings.TRACKER_OPTIONS.Time.option));
        trackerLabelNoneRadioButton.setOnClickListener(view -> mapToolsViewModel.updateTrackerLabelsOption(MapToolSettings.TRACKER_OPTIONS.None.option));

        final Observer<MapToolSettings> mapToolsSettingsObserver = (mapToolSettings) -> {
            // Update the UI with the current map tool settings
            if (mapToolSettings != null) {
                // valueOf needs the stored string to match a MapType constant name exactly and
                // throws IllegalArgumentException otherwise. Hybrid, Terrain and Satellite each
                // have a case; Streets and any other constant fall to the default.
                switch (MapToolValues.MapType.valueOf(mapToolSettings.mapType)) {
                    case Hybrid: mapTypeHybridRadioButton.setChecked(true); break;
                    case Terrain: mapTypeTerrainRadioButton.setChecked(true); break;
                    case Satellite: mapTypeSatelliteRadioButton.setChecked(true); break;
                    default: mapTypeStreetsRadioButton.setChecked(true); break;
                }
                // Exact float comparison against the three ZoomLevel values; a stored level equal
                // to none of them leaves the zoom buttons as they were.
                if (mapToolSettings.currentZoomLevel == MapToolValues.ZoomLevel.Far.floatValue) zoomLevelFarButton.setChecked(true);
                else if (mapToolSettings.currentZoomLevel == MapToolValues.ZoomLevel.Medium.floatValue) zoomLevelMediumButton.setChecked(true);
                else if (mapToolSettings.currentZoomLevel == MapToolValues.ZoomLevel.Close.floatValue) zoomLevelCloseButton.setChecked(true);

                // No default branch, so a name that parses but is not Name, Time or None changes
                // no button; an unknown name makes valueOf throw.
                switch (MapToolSettings.TRACKER_OPTIONS.valueOf(mapToolSettings.trackerLabelOption)) {
                    case Name: trackerLabelNameRadioButton.setChecked(true); break;
                    case Time: trackerLabelTimeRadioButton.setChecked(true); break;
                    case None: trackerLabelNoneRadioButton.setChecked(true); break;
                }

                // setChecked on a switch whose state changes calls its change listener at once.
                // Raising the flag first makes those listeners return early, so a settings update
                // does not write the same value back and log a spurious analytics event. The flag
                // must be lowered after both calls so that later user toggles are handled.
                applyingSettings = true;
                trafficSwitch.setChecked(mapToolSettings.showTraffic);
                clusteringSwitch.setChecked(mapToolSettings.showClustering);
                applyingSettings = false;
            } else {
                // A null value leaves every control in its current state.
                Log.d("Map Tool Settings Error", "No settings are not in the database");
            }
        };

        // Observe the LiveData with the fragment's view lifecycle
        mapToolsViewModel.getMapToolSettings().observe(getViewLifecycleOwner(), mapToolsSettingsObserver);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to an activity that does not implement the callback fails at once with a
        // RuntimeException instead of failing later on the first zoom tap.
        if (context instanceof OnZoomLevelSelected) {
            zoomLevelSelectedListener = (OnZoomLevelSelected) context;
        } else throw new RuntimeException(context.toString() + " must implement OnZoomLevelSelected");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the activity so the fragment does not keep it alive after
        // detaching.
        zoomLevelSelectedListener = null;
    }

}
