/*
 * Shows one driver's stop report as a map with a list of stop legs below it, plus a date quick
 * filter and a button that opens the global filter screens. The arguments from newInstance are
 * read in onActivityCreated, and the view models are scoped to the activity, so the selected
 * preset, the report list and the map reference are shared through them. Each emitted preset
 * becomes a date range and a fetch request, and each fetched list gets a fresh adapter and draws
 * its first stop. The map arrives later through onMapReady, which gives it to the view model and
 * draws the first stop already loaded, so loading and map readiness can finish in either order.
 */
package jalsania.activities.tabs.reports.trip_report.stops;

import jalsania.activities.global_filter.GlobalFilterFragment;
import jalsania.activities.global_filter.alert_type_fragment.AlertTypeListViewFragment;
import jalsania.activities.global_filter.date_selection_fragment.DateListViewFragment;
import jalsania.activities.global_filter.group_selection_fragment.GroupFilterListViewFragment;
import jalsania.activities.global_filter.preset_selection_fragment.PresetListViewFragment;
import jalsania.activities.global_filter.tracker_selection_fragment.TrackerFilterListViewFragment;
import jalsania.activities.global_filter.tracker_status_selection_fragment.TrackerStatusFragment;
import jalsania.activities.global_filter.tracker_type_fragment.TrackerTypeFragment;
import jalsania.activities.global_filter.view_model.GlobalFilterRow;
import jalsania.activities.tabs._tab_generic.GlobalFilterViewModel;
import jalsania.activities.tabs._tab_generic.TrackerViewModel;
import jalsania.activities.tabs.reports.model.Report;
import jalsania.database.entities.global_filter_preset.GlobalFilterPreset;
import jalsania.database.entities.global_filter_preset.fields.AlertType;
import jalsania.database.entities.global_filter_preset.fields.date_filter.DateFilterOptions;
import jalsania.database.entities.trackers.Tracker;
import jalsania.util.TimeUtil;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the listener for every filter sub-screen it opens and for row taps from the adapter,
 * so each selection comes back through one of the callbacks at the bottom.
 */
public class TripStopReportFragment extends Fragment
    implements OnMapReadyCallback,
    GlobalFilterFragment.OnListFragmentInteractionListener,
    PresetListViewFragment.OnPresetItemSelectedListener,
    DateListViewFragment.OnDateListViewItemSelectedListener,
    TrackerFilterListViewFragment.OnTrackerFilterItemSelectedListener,
    TrackerStatusFragment.OnTrackerStatusSelectedListener,
    TrackerTypeFragment.OnTrackerTypeSelectedListener,
    GroupFilterListViewFragment.OnGroupItemSelectedListener,
    AlertTypeListViewFragment.OnAlertTypeSelectedListener,
    TripStopReportAdapter.StopSelectedTripLegListener

{

  /**
   * Filled from the arguments bundle in onActivityCreated, not at construction. driverId goes into
   * every fetch and driverName becomes the toolbar title.
   */
  private String driverName;
  private Long driverId;
  private Report.ReportType reportType;

  //fragment constructors
  public static TripStopReportFragment newInstance(String driverName, Long driverId, Report.ReportType reportType) {
    // The keys written here must match the ones read in onActivityCreated. driverId must be
    // non-null, because putLong takes a primitive long and unboxing null throws
    // NullPointerException.
    Bundle args = new Bundle();
    args.putString("driverName", driverName);
    args.putLong("driverId", driverId);
    args.putSerializable("reportType", reportType);
    TripStopReportFragment fragment = new TripStopReportFragment();
    fragment.setArguments(args);
    return fragment;
  }

  //views
  private ConstraintLayout rootView;
  private ConstraintLayout backButton;
  private TextView navigationTitleTextView;
  private MapView mapView;
  /**
   * Null until onMapReady runs, so styleMap, setMapViewPadding and the empty-list branch all check
   * it before use.
   */
  private GoogleMap map;

  private ProgressBar mapLoadingIndicator;

  private RecyclerView tripReportListview;

  private FrameLayout dateRangeFilterButton;
  private TextView dateRangeFilterSelectedValueTextView;
  private TextView dateRangeFilterTitleTextView;
  private ImageView dateRangeIconImageView;
  private FrameLayout dateRangeFilterBackgroundView;
  private FloatingActionButton globalFilterButton;

  //Viewmodels
  private GlobalFilterViewModel globalFilterViewModel;
  private TrackerViewModel trackerViewModel;
  /**
   * Scoped to the activity, so it can already hold a report list and a map reference from an
   * earlier instance of this fragment.
   */
  private TripStopReportViewModel tripReportViewModel;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The layout root must be a ConstraintLayout, or the cast below throws.
    View view = inflater.inflate(R.layout.trip_report_fragment, container, false);
    rootView = (ConstraintLayout) view;

    mapView = view.findViewById(R.id.googleMapView);
    // MapView must get onCreate with the saved state before getMapAsync; afterwards every
    // lifecycle event is forwarded to it in the overrides below.
    mapView.onCreate(savedInstanceState);
    mapView.getMapAsync(this);

    backButton = view.findViewById(R.id.back_button);
    navigationTitleTextView = view.findViewById(R.id.toolbar_title);

    mapLoadingIndicator = view.findViewById(R.id.loading_map_indicator);
    // Starts hidden, and the empty-result branch hides it again.
    mapLoadingIndicator.setVisibility(View.GONE);

    ConstraintLayout drawer = view.findViewById(R.id.trips_drawer);
    // The drawer gets a fixed starting height in density-independent pixels. At a density of 2.0,
    // 150dp becomes 300px.
    float desiredInitialDrawerHeightDP = 150;
    int desiredInitialDrawerHeightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, desiredInitialDrawerHeightDP, getResources().getDisplayMetrics());
    ViewGroup.LayoutParams layoutParams = drawer.getLayoutParams();
    layoutParams.height = desiredInitialDrawerHeightPx;
    drawer.setLayoutParams(layoutParams);

    dateRangeFilterBackgroundView = view.findViewById(R.id.date_range_quick_filter_background_view);
    dateRangeFilterButton = view.findViewById(R.id.date_range_quick_filter_button);
    dateRangeIconImageView = view.findViewById(R.id.date_range_quick_filter_icon);
    dateRangeFilterSelectedValueTextView = view.findViewById(R.id.date_quick_filter_selected_date);
    dateRangeFilterTitleTextView = view.findViewById(R.id.date_range_quick_filter_title);

    globalFilterButton = view.findViewById(R.id.global_filter_button);

    tripReportListview = view.findViewById(R.id.trip_report_listview);

    return view;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // getArguments is only non-null when the fragment was built through newInstance. A missing
    // driverId key would read as 0.
    this.driverName = getArguments().getString("driverName");
    this.driverId = getArguments().getLong("driverId");
    this.reportType = (Report.ReportType) getArguments().getSerializable("reportType");

    navigationTitleTextView.setText(driverName);
    DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
    Drawable dividerDrawable = ContextCompat.getDrawable(getContext(), R.drawable.divider);
    // If the custom divider can't be loaded, the decoration keeps its default drawable.
    if (dividerDrawable != null) {
      divider.setDrawable(dividerDrawable);
    }
    tripReportListview.addItemDecoration(divider);
    tripReportListview.setLayoutManager(new LinearLayoutManager(getContext()));
    // Snaps list scrolling so a row settles in place after a fling.
    new LinearSnapHelper().attachToRecyclerView(tripReportListview);

    // These instances come from the activity's provider, so a list fetched earlier is delivered to
    // the report observer as soon as it is attached.
    globalFilterViewModel = ViewModelProviders.of(getActivity()).get(GlobalFilterViewModel.class);
    tripReportViewModel = ViewModelProviders.of(getActivity()).get(TripStopReportViewModel.class);
    trackerViewModel = ViewModelProviders.of(getActivity()).get(TrackerViewModel.class);

    // Opens the date picker over the whole content area. The back stack entry lets back or
    // popBackStack close it.
    dateRangeFilterButton.setOnClickListener(view -> {
      DateListViewFragment fragment = DateListViewFragment.newInstance(this);
      FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
      transaction.add(android.R.id.content, fragment).addToBackStack(null).commit();
    });

    globalFilterButton.setOnClickListener(view -> {
      GlobalFilterFragment fragment = GlobalFilterFragment.newInstance(this);
      FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
      transaction.add(android.R.id.content, fragment).addToBackStack(null).commit();
    });

    //observer the currently selected global filter preset e.g. trackers,date, etc.
    Observer<GlobalFilterPreset> presetObserver = currentlySelectedPreset -> {
      // Fallback range from TimeUtil, used only while no preset is selected.
      Long selectedStartDate = TimeUtil.getStartDate(30).getTime();
      Long selectedEndDate = TimeUtil.getTodayEndDate().getTime();

      if (currentlySelectedPreset != null) {
        selectedStartDate = currentlySelectedPreset.dateFilter.getStartDateMillis();
        selectedEndDate = currentlySelectedPreset.dateFilter.getEndDateMillis();

        // Only the Last_30_Days option counts as the unhighlighted state. Any other date option
        // highlights both the quick filter and the global filter button.
        Boolean last30Days = false;
        if (currentlySelectedPreset.dateFilter.selectedOption == DateFilterOptions.DATE_RANGE_OPTION.Last_30_Days) {
          last30Days = true;
        }
        dateRangeFilterSelectedValueTextView.setText(currentlySelectedPreset.dateFilter.getQuickFilterTitle());
        colorQuickFilter(last30Days, dateRangeFilterBackgroundView, dateRangeIconImageView, dateRangeFilterSelectedValueTextView, dateRangeFilterTitleTextView);
        if (last30Days) {
          globalFilterButton.setSelected(false);
        } else {
          globalFilterButton.setSelected(true);
        }
      } else {
        globalFilterButton.setSelected(false);
      }
      // Runs on every preset emission, including the first delivery when the observer is attached,
      // so each change starts a new background fetch.
      tripReportViewModel.fetchTripReport(getContext(), driverId, selectedStartDate, selectedEndDate);
    };

    // Tied to the view lifecycle, so the observer is removed when the view is destroyed and isn't
    // registered twice when the view is recreated.
    globalFilterViewModel.getCurrentlySelectedPresetFilter().observe(getViewLifecycleOwner(), presetObserver);

    //observe reports data
    Observer<List<StopLeg>> tripReportObserver = tripReports -> {
      // A failed fetch publishes null, so the list and map keep showing the previous result.
      if (tripReports != null) {
        // A new adapter is built for every result, an empty one included, and this fragment
        // receives row taps.
        tripReportListview.setAdapter(new TripStopReportAdapter(tripReports, this));
        if (tripReports.isEmpty()) {
          Toast.makeText(getContext(), "This tracker has no report data with the current date range", Toast.LENGTH_SHORT).show();
          mapLoadingIndicator.setVisibility(View.GONE);
          // The map may not be ready yet. In that case the empty result leaves nothing to clear.
          if (map != null) {
            map.clear();
          }
        } else {
          //draw the first report in the list onto the map
          // This does nothing if the map is not ready yet.
          tripReportViewModel.drawStopOnMap(tripReports.get(0));
        }
      }
    };

    tripReportViewModel.getTripReports().observe(getViewLifecycleOwner(), tripReportObserver);

    backButton.setOnClickListener(view -> {
      getActivity().getSupportFragmentManager().popBackStack();
    });

  }

  /**
   * Highlighted (not last 30 days) sets the background selected and turns the text and icon white.
   * Otherwise the background is unselected and the text and icon use the default quick filter
   * colour.
   */
  private void colorQuickFilter(Boolean last30Days, FrameLayout drawableLayout, ImageView icon, TextView selectedQuickFilter, TextView title) {
    int white = ContextCompat.getColor(getContext(), R.color.white);
    int defaultColor = ContextCompat.getColor(getContext(), R.color.quick_filter_foreground_color);
    drawableLayout.setSelected(!last30Days);
    if (last30Days) {
      selectedQuickFilter.setTextColor(defaultColor);
      title.setTextColor(defaultColor);
      icon.setColorFilter(defaultColor);
    } else {
      selectedQuickFilter.setTextColor(white);
      title.setTextColor(white);
      icon.setColorFilter(white);
    }
  }

  /**
   * Masks uiMode down to its night bits. In night mode the dark style JSON from resources is
   * applied; otherwise passing null restores the default map style.
   */
  private void styleMap() {
    if (map != null) {
      int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
      if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
        map.setMapStyle(new MapStyleOptions(getResources().getString(R.string.style_dark_map)));
      } else {
        map.setMapStyle(null);
      }
    }
  }

  /**
   * Map padding moves the camera centre and the map controls away from the padded edges. Portrait
   * gets only 60dp at the top; other orientations also get 400dp on the left. At a density of 2.0
   * that is 120px top and 800px left.
   */
  private void setMapViewPadding() {
    if (map != null) {
      float leftPadding = 400;
      float topPadding = 60;
      float leftPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftPadding, getResources().getDisplayMetrics());
      float topPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topPadding, getResources().getDisplayMetrics());

      int orientation = getResources().getConfiguration().orientation;

      if (orientation == Configuration.ORIENTATION_PORTRAIT) {
        map.setPadding(0, (int) topPx, 0, 0);
      } else {
        map.setPadding((int) leftPx, (int) topPx, 0, 0);
      }
    }
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    // Clears any markers before the map is shared, then disables rotation and the compass.
    googleMap.clear();
    map = googleMap;
    map.getUiSettings().setRotateGesturesEnabled(false);
    map.getUiSettings().setCompassEnabled(false);
    // The view model draws with this reference, so it must be set before any drawStopOnMap call
    // can show anything.
    tripReportViewModel.map = map;
    setMapViewPadding();
    styleMap();
    // A list that arrived before the map was ready was ignored by drawStopOnMap then, so its first
    // stop is drawn here.
    List<StopLeg> reports = tripReportViewModel.getTripReports().getValue();
    if (reports != null && !reports.isEmpty()) {
      tripReportViewModel.drawStopOnMap(reports.get(0));
    }
  }

  @Override
  public void onResume() {
    // MapView needs each host lifecycle event forwarded, or it won't render or release resources
    // correctly.
    mapView.onResume();
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
    mapView.onPause();
  }

  @Override
  public void onStart() {
    super.onStart();
    mapView.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
    mapView.onStop();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The map state is saved only while the view exists, since the state can be saved after the
    // view is gone.
    if (getView() != null) {
      mapView.onSaveInstanceState(outState);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The map reference is cleared only if it is still this fragment's map, so a map installed in
    // the shared view model by another instance is left alone.
    if (tripReportViewModel != null && tripReportViewModel.map == map) {
      tripReportViewModel.map = null;
    }
    mapView.onDestroy();
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    mapView.onLowMemory();
  }

  //MARK: - listeners
  @Override
  public void onListFragmentInteraction(GlobalFilterRow item) {
    // One transaction is begun before the switch and committed only by the matching case. A filter
    // type that matches no case leaves it uncommitted, so nothing opens.
    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

    switch (item.globalFilter.getFilterType()) {
      case PRESETS: {
        // Each case opens its sub-screen over the whole content area with this fragment as its
        // listener and a back stack entry, just as the quick filter does.
        PresetListViewFragment fragment = PresetListViewFragment.newInstance(this);
        transaction.add(android.R.id.content, fragment).addToBackStack(null).commit();
      }
      break;

      case DATE_RANGE: {
        DateListViewFragment fragment = DateListViewFragment.newInstance(this);
        transaction.add(android.R.id.content, fragment).addToBackStack(null).commit();
      }
      break;

      case TRACKERS: {
        TrackerFilterListViewFragment fragment = TrackerFilterListViewFragment.newInstance(this);
        transaction.add(android.R.id.content, fragment).addToBackStack(null).commit();
      }
      break;

      case GROUPS: {
        GroupFilterListViewFragment fragment = GroupFilterListViewFragment.newInstance(this);
        transaction.add(android.R.id.content, fragment).addToBackStack(null).commit();
      }
      break;

      case TRACKER_TYPES: {
        TrackerTypeFragment fragment = TrackerTypeFragment.newInstance(this);
        transaction.add(android.R.id.content, fragment).addToBackStack(null).commit();
      }
      break;

      case TRACKER_STATUS: {
        TrackerStatusFragment fragment = TrackerStatusFragment.newInstance(this);
        transaction.add(android.R.id.content, fragment).addToBackStack(null).commit();
      }
      break;

      case ALERT_TYPE: {
        AlertTypeListViewFragment fragment = AlertTypeListViewFragment.newInstance(this);
        transaction.add(android.R.id.content, fragment).addToBackStack(null).commit();
      }
      break;
    }

  }

  @Override
  public void onPresetItemSelectedListener(GlobalFilterPreset selectedPreset) {
    // Selections are only forwarded. A refetch happens through presetObserver when the global
    // filter view model emits a new preset.
    globalFilterViewModel.selectNewPreset(selectedPreset);
  }

  @Override
  public void onDateListViewItemSelectedListener(DateFilterOptions.DATE_RANGE_OPTION selectedDateRange) {
    globalFilterViewModel.updateDateSelected(selectedDateRange);
  }

  @Override
  public void onTrackerFilterItemSelectedListener(List<Tracker> selectedTrackers) {
    globalFilterViewModel.updateTrackerSelectedOptions(selectedTrackers);
  }

  @Override
  public void onGroupItemSelectedListener(List<Long> selectedGroupIds) {
    globalFilterViewModel.updateGroupSelectedOptions(selectedGroupIds);
  }

  @Override
  public void onTrackerStatusSelectedListener(ArrayList<String> selectedTrackerStatuses) {
    globalFilterViewModel.updateTrackerStatusSelectedOptions(selectedTrackerStatuses);
  }

  @Override
  public void onTrackerTypeSelectedListener(ArrayList<String> selectedTrackerType) {
    globalFilterViewModel.updateDeviceTypeSelectedOptions(selectedTrackerType);
  }

  @Override
  public void onAlertTypeSelectedListener(List<AlertType> selectedAlertTypes) {
    globalFilterViewModel.updateAlertsSelectedOptions(selectedAlertTypes);
  }

  @Override
  public void onTripLegSelected(StopLeg tripLeg) {
    // Tapping a row replaces the marker on the map with that stop and moves the camera to it.
    tripReportViewModel.drawStopOnMap(tripLeg);
  }
}
