/*
 * Shows a vehicle's recorded route for a chosen time range on a map and lets the user page through
 * its segments and replay them marker by marker. onCreate restores saved UI state, wires the views
 * and requests the map. onMapReady then starts GetDriverHistoryTask, whose result is kept in
 * mRouteReplay, drawn by setData and createRoute, and handed to the pager through setAdapter.
 * Range radio buttons, the custom range dialog and pager page changes all lead back into this same
 * fetch-or-redraw path. The marker lists that createRoute builds are shared with the playback
 * timer, the arrow toggle and the alert toggle, which restyle or hide those markers in place.
 */
package com.jalsania.android.core.views.map.RouteReplay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.jalsania.android.core.Helper.Constants;
import com.jalsania.android.core.Helper.DateConverter;
import com.jalsania.android.core.Helper.LocalData;
import com.jalsania.android.core.Helper.UtilityFunctions;
import com.jalsania.android.core.Helper.Utils;
import com.jalsania.android.core.models.DriverPosition;
import com.jalsania.android.core.models.routereplay.Event;
import com.jalsania.android.core.models.routereplay.RouteReplay;
import com.jalsania.android.core.models.routereplay.Segment;
import com.jalsania.android.core.util.AlertUtil;
import com.jalsania.android.core.util.DateUtil;
import com.jalsania.android.core.util.GATrackable;
import com.jalsania.android.core.util.MapWrapperLayout;
import com.jalsania.android.core.util.OnInfoWindowElemTouchListener;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.RouteReplayCustomInfoWindowAdapter;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.view.util.DatePickerFragment;
import com.jalsania.android.core.view.util.TimePickerFragment;
import com.jalsania.android.core.view.util.ViewUtil;
import com.evneza.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.rd.PageIndicatorView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity is the listener for clicks, both pickers, map readiness, pager arrow buttons, the
 * range radio group and info window taps, so most behaviour is routed through the shared fields
 * declared below.
 */
public class RouteReplayActivity extends AppCompatActivity implements View.OnClickListener, TimePickerFragment.TimePickerFragmentListener, DatePickerFragment.DatePickerFragmentListener, OnMapReadyCallback, IButtonClickListeners, GATrackable, RadioGroup.OnCheckedChangeListener, GoogleMap.OnInfoWindowClickListener {
    RadioButton btn_today;
    RadioButton btn_custom;
    Button endDateButton;
    Button startDateButton;
    Button endTimeButton;
    Button startTimeButton;
    DriverPosition driverPosition;
    View customDateRangePopup;
    Button mbtnCancel;
    Button mBtnUpdate;
    /**
     * Last route fetched for the current range. It stays null until the first GetDriverHistoryTask
     * finishes, and createRoute, setData and the play button all read from it.
     */
    RouteReplay mRouteReplay;
    /**
     * Markers that playback enlarges in turn and the arrow toggle hides. Each index lines up with
     * the same index in mMarkerBitmapsArrayList, because the timer reads both lists with one
     * counter.
     */
    ArrayList<Marker> mAnimatableMarkers;
    ImageView mArrowShown;
    ImageView mRouteOn;
    /**
     * Icon layout type last applied through controIconsLayout. setAdapter and the page listener
     * store 4 or 5 here, onSaveInstanceState saves it, and Listeners reapplies it after
     * recreation, falling back to 5 when it is still 0.
     */
    public int mType;
    ProgressBar mProgressBar;
    MapWrapperLayout mapWrapperLayout;
    /**
     * Pager page count used by the text indicator: the number of segments plus one, set once
     * history has loaded.
     */
    int size = 0;
    /**
     * Markers whose positions frame the camera in the whole-route view. The start and end markers
     * are included here but not in the playback lists.
     */
    ArrayList<Marker> mMarkersInARoute;
    private LatLng latlng;
    ImageView mBtnFullScreen;
    ImageView mBtnAlerts;
    private RadioGroup rdateRangeGroup;
    ImageView mBtnPlay;
    PageIndicatorView mPagerIndicator;
    private TextView mPagerIndicatorText;
    private TextView mOverView;
    private TextView mMiles;
    RouteReplayAdapter mRouteReplayAdapter;
    ViewPager mViewPager;
    RelativeLayout mHeaderLayout;
    RelativeLayout mBottomLayout;
    LinearLayout mIconsLayout;
    private Date mStartDate;
    GoogleMap mMap;
    Timer timer;
    TimerTask timerTask;
    Handler mMarkersAnimationHandler;
    DialogFragment dateTimePikerFragment;
    Date selectedDateOfDateTimePicker;
    String tagNameOfDateTimePicker;
    BottomSheetBehavior mButtomSheetBehaviour;
    Handler mAnimationHandler;
    /**
     * Marker icon descriptors keyed by drawable name, filled lazily by markerIcon so a repeated
     * event style reuses one descriptor instead of resolving the resource again.
     */
    private HashMap<String, BitmapDescriptor> drawableCache = new HashMap<String, BitmapDescriptor>();
    private OnInfoWindowElemTouchListener infoButtonListener;
    Button videoPlayButton;
    /**
     * Normal-size bitmap for each animatable marker, index-aligned with mAnimatableMarkers.
     * Playback restores a marker from here after enlarging it, and the alert toggle rewrites
     * entries so later restores use the new look.
     */
    ArrayList<MarkerBitmapsModel> mMarkerBitmapsArrayList;
    Boolean showAlerts = true;
    Boolean isAllArrowsShown = true;
    /**
     * Index of the next marker to enlarge during playback. It is null when playback has not
     * started or was reset, so a pause keeps the value and play resumes from the same marker.
     */
    private Integer indexReference = null;
    /**
     * Index of the previously highlighted marker that may need hiding once playback moves past it
     * while arrows are hidden.
     */
    private Integer lastKnowIndex = null;
    /**
     * Stop markers and alert-like event markers, paired with their events so the alert toggle can
     * pick icons and visibility from the event data.
     */
    ArrayList<Pair<Event, Marker>> mStopMarkers;
    /**
     * Created with the activity on the main thread, so work posted from the timer thread runs
     * where map markers and views may be changed.
     */
    final Handler handler = new Handler();
    ProgressDialog progressDialog;
    /**
     * True when the activity was recreated from saved state, so onPostExecute opens the saved
     * pager page instead of page 0.
     */
    boolean onSaveInstance = false;
    /**
     * Set by updateRouteReplay so the next onPostExecute knows a progress dialog may be showing
     * and dismisses it.
     */
    boolean update = false;
    /**
     * Used both to write dates in onSaveInstanceState and to parse them back in onCreate, so the
     * saved strings and the parser always share one pattern.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss'Z'");
    boolean isTripsOn = true;
    boolean isShowOverview = true;

    /**
     * Five minutes in milliseconds: 5 × 60 × 1000 = 300000. An event whose edit time is more than
     * this after its record time gets the store-and-forward heading icon instead of the running
     * one.
     */
    static final long FIVE_MINUTES_MILISECONDS = 300000;

    /**
     * Updates the flag and shows or hides the header to match; mHeaderLayout must already be
     * bound, so this works only after setupViews.
     */
    public void setTripsOn(boolean isTripsOn) {
        this.isTripsOn = isTripsOn;
        if (isTripsOn)
            mHeaderLayout.setVisibility(View.VISIBLE);
        else
            mHeaderLayout.setVisibility(View.GONE);
    }

    /**
     * Working copies of the range edited in the custom dialog. They are copied into mStartDate and
     * endDate only when Update passes validation, so cancelling leaves the active range untouched.
     */
    private Date customDialogStartDate;
    private Date customDialogEndDate;
    /**
     * Used as the z-index of start and end markers so they are drawn above every event marker.
     */
    final float MAX_Z_INDEX = Float.MAX_VALUE;
    private Date endDate;
    AlertDialog alertDialog = null;
    /**
     * Cleared after the first setupViews checks the Today button. Saved and restored so a
     * recreated activity does not force Today over the restored selection.
     */
    boolean isLoadedFirstTime = true;
    /**
     * Lets the dialog's show listener set its width only on its first show in this activity
     * instance.
     */
    boolean isScreenReload = true;
    /**
     * True while the custom range dialog is meant to be open. Saved so a recreated activity can
     * reopen it from onCheckedChanged.
     */
    boolean isCustomDateShown = false;
    /**
     * True while a date or time picker launched from the custom dialog is open. With
     * isCustomDateShown it tells the picker callbacks and onCheckedChanged to reopen the dialog.
     */
    boolean isDateAndTimeFragmentShown = false;
    boolean isTimeFragment = false;
    /**
     * True when the pager shows any page other than 0. setData uses it, when overview is off, to
     * decide which segment a page maps to and whether to show the route totals.
     */
    boolean isMiniAndTrackerOverviewChanged = false;
    /**
     * Bounds of the route last drawn by createRoute. The play button moves the camera back to
     * these bounds before replaying.
     */
    LatLngBounds drawnMapBoundboundss = null;
    /**
     * Padding in pixels for newLatLngBounds.
     */
    int boundsPadding = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restored fields below are read before setupViews, so values such as isLoadedFirstTime
        // and the saved dates are in place when the views are first set up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routereplay);
        if (savedInstanceState != null) {
            isTripsOn = savedInstanceState.getBoolean("tripsOn", false);
            mType = savedInstanceState.getInt("type");
            // The saved page is pushed into LocalData because setData, createRoute and the pager
            // listener read the current page from there rather than from a field.
            LocalData.setmCurrentPage((Integer) savedInstanceState.getSerializable("currentPage"));
            onSaveInstance = true;
            isLoadedFirstTime = savedInstanceState.getBoolean("isLoadedFirstTime", false);
            // The saved coordinates are read but nothing later in this class uses latlng.
            latlng = new LatLng(savedInstanceState.getDouble("lattitude"), savedInstanceState.getDouble("longitude"));
            isShowOverview = savedInstanceState.getBoolean("isShowOverview");
            isCustomDateShown = savedInstanceState.getBoolean("isCustomDateShown", false);
            isDateAndTimeFragmentShown = savedInstanceState.getBoolean("isDateAndTimeFragmentShown", false);
            tagNameOfDateTimePicker = savedInstanceState.getString("tagNameOfDateTimePicker");

            isTimeFragment = savedInstanceState.getBoolean("isTimeFragment", false);
            isMiniAndTrackerOverviewChanged = savedInstanceState.getBoolean("isMiniAndTrackerOverviewChanged", false);
            isAllArrowsShown = savedInstanceState.getBoolean("isAllArrowsShown", false);
            showAlerts = savedInstanceState.getBoolean("showAlerts", false);

            // A picker restored by the framework is dismissed here. When the custom range was
            // being edited, onCheckedChanged later opens a new picker with the saved tag and date.
            DialogFragment dpf = (DialogFragment) getFragmentManager().findFragmentByTag(tagNameOfDateTimePicker);
            dateTimePikerFragment = dpf;
            if (dpf != null) {
                dpf.dismiss();
            }

            // A missing or unparsable saved date is logged and skipped, leaving the field null;
            // the null check after setupViews then falls back to today.
            try {
                mStartDate = dateFormat.parse(savedInstanceState.getString("startdate"));
                endDate = dateFormat.parse(savedInstanceState.getString("enddate"));

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                customDialogStartDate = dateFormat.parse(savedInstanceState.getString("customDialogStartDate"));
                customDialogEndDate = dateFormat.parse(savedInstanceState.getString("customDialogEndDate"));

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The picker's date is only needed when both the custom dialog and a picker were open,
            // because only then is the picker recreated.
            if (isCustomDateShown && isDateAndTimeFragmentShown) {
                try {
                    selectedDateOfDateTimePicker = dateFormat.parse(savedInstanceState.getString("selectedDateOfDateTimePicker"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        // Views are bound first because setDateTimeOfToday writes into the date and time buttons.
        setupViews();

        // A fresh start has no saved range, so it defaults to today from midnight to 23:59:59.
        if (mStartDate == null && endDate == null)
            setDateTimeOfToday();

        Listeners();
        // Runs before setToolbar, which reads driverPosition for the title. It also recomputes
        // isShowOverview, replacing the restored value.
        getArgumentsAndData();
        setToolbar();
        // The route is fetched only once the map is ready, from onMapReady, because drawing needs
        // mMap.
        executeOnMap(this);
    }

    private void setToolbar() {
        ViewUtil.getInstance().buildAlertNavigationBar(this, "Route Replay (" + driverPosition.getVehicleDriverName() + ")", true, Constants.ACTIVITY);
    }


    /**
     * Nothing happens when the layout has no map fragment, so onMapReady and the history fetch
     * never run in that case.
     */
    private void executeOnMap(OnMapReadyCallback listener) {
        MapFragment mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.mapGoogleMap);
        if (mapFragment != null) {
            mapFragment.getMapAsync(listener);
        }
    }

    private void getArgumentsAndData() {
        driverPosition = (DriverPosition) getIntent().getSerializableExtra("driverposition");
        // Asset and mini trackers get no overview page, so setData and setAdapter map pager pages
        // straight to segments for them.
        isShowOverview = driverPosition.isAssetTracker() || driverPosition.isMiniTracker() ? false : true;
    }

    private void setupViews() {
        mButtomSheetBehaviour = BottomSheetBehavior.from(findViewById(R.id.bottomsheetlayout));
        mBtnPlay = (ImageView) findViewById(R.id.btn_play);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mMiles = (TextView) findViewById(R.id.tv_miles);
        mOverView = (TextView) findViewById(R.id.tv_overview);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        mParentLayout = (CoordinatorLayout) findViewById(R.id.parentlayout);
        mPagerIndicator = (PageIndicatorView) findViewById(R.id.pageIndicatorView);
        mBtnFullScreen = (ImageView) findViewById(R.id.iv_fullscreen);
        mBtnAlerts = (ImageView) findViewById(R.id.iv_alert);
        mHeaderLayout = (RelativeLayout) findViewById(R.id.layout_header);
        mIconsLayout = (LinearLayout) findViewById(R.id.layout_icons);
        mRouteOn = (ImageView) findViewById(R.id.iv_switch);
        mBottomLayout = (RelativeLayout) findViewById(R.id.bottomsheetlayout);
        mPagerIndicatorText = (TextView) findViewById(R.id.pageIndicatorText);
        btn_today = (RadioButton) findViewById(R.id.rdbtn_today);
        btn_custom = (RadioButton) findViewById(R.id.rdbtn_custom);

        // The custom range layout is inflated once and reused by one AlertDialog for the
        // activity's lifetime, so its buttons keep their listeners across shows.
        LayoutInflater inflater = LayoutInflater.from(this);
        customDateRangePopup = inflater.inflate(R.layout.route_replay_custom_date, null);
        startDateButton = (Button) customDateRangePopup.findViewById(R.id.map_driver_detailStartDateButton);
        startTimeButton = (Button) customDateRangePopup.findViewById(R.id.map_driver_detailStartTimeButton);
        endDateButton = (Button) customDateRangePopup.findViewById(R.id.map_driver_detailEndDateButton);
        endTimeButton = (Button) customDateRangePopup.findViewById(R.id.map_driver_detailEndTimeButton);
        rdateRangeGroup = (RadioGroup) findViewById(R.id.rdaterangegroup);
        mbtnCancel = (Button) customDateRangePopup.findViewById(R.id.btn_cancel);
        mBtnUpdate = (Button) customDateRangePopup.findViewById(R.id.btn_update);
        mArrowShown = (ImageView) findViewById(R.id.iv_hidearrows);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(customDateRangePopup);
        // The builder runs on every call, but a dialog is created only when none exists yet, so
        // the listeners attached in Listeners stay on the single instance.
        if (alertDialog == null) alertDialog = builder.create();

        // Checking Today here happens before Listeners attaches the group listener, so it selects
        // the button without starting a second history fetch.
        if (isLoadedFirstTime) {
            btn_today.setChecked(true);
            isLoadedFirstTime = false;
        }

    }

    /**
     * Must run after setupViews, since every listener is attached to a view bound there;
     * alertDialog must also exist before its show listener is set.
     */
    private void Listeners() {
        startDateButton.setOnClickListener(this);
        startTimeButton.setOnClickListener(this);

        endDateButton.setOnClickListener(this);
        endTimeButton.setOnClickListener(this);
        mBtnPlay.setOnClickListener(this);
        mBtnUpdate.setOnClickListener(this);
        mBtnFullScreen.setOnClickListener(this);
        mBtnAlerts.setOnClickListener(this);

        // Clearing the transformation method keeps the date text as written, so the button style
        // does not alter its case.
        startDateButton.setTransformationMethod(null);
        endDateButton.setTransformationMethod(null);

        rdateRangeGroup.setOnCheckedChangeListener(this);
        btn_custom.setOnClickListener(this);
        mArrowShown.setOnClickListener(this);

        // In portrait the icon column and pager height follow the sheet: expanded uses the
        // bottom-fullscreen layout and any other state the normal one. In landscape the sheet is
        // forced back to collapsed whenever it changes.
        mButtomSheetBehaviour.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
                    if (newState == BottomSheetBehavior.STATE_EXPANDED)
                        controIconsLayout(Constants.TYPE_BOTTOM_FULLSCREEN, Constants.TYPE_PORTRAIT);
                    else
                        controIconsLayout(Constants.TYPE_NORMAL, Constants.TYPE_PORTRAIT);
                else
                    mButtomSheetBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        // mType is 0 on a fresh start, so the overview icon layout (type 5) is used; after
        // recreation the saved type is reapplied for the current orientation.
        if (mType != 0) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                controIconsLayout(mType, Constants.TYPE_LANDSCAPE);
            else
                controIconsLayout(mType, Constants.TYPE_PORTRAIT);
        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                controIconsLayout(5, Constants.TYPE_LANDSCAPE);
            else
                controIconsLayout(5, Constants.TYPE_PORTRAIT);
        }

        // Cancel closes the dialog and clears the flag so rotation does not reopen it; the working
        // dates keep their edits until the next reset.
        mbtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                isCustomDateShown = false;
            }
        });

        // The window width is fixed at 325 dp on the first show only; isScreenReload is then
        // cleared so later shows keep the current size.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (isScreenReload) {
                    alertDialog.getWindow().setLayout(convertDpToPx(325), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                isScreenReload = false;
            }
        });


    }

    /**
     * Scales by density relative to the 160 dpi baseline. For example, 325 dp on a 480 dpi screen
     * gives 325 × 480 / 160 = 975 px.
     */
    private int convertDpToPx(int dp) {
        return Math.round(dp * (Resources.getSystem().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Date and time buttons record which picker is open and for which date, so onSaveInstanceState
     * can save them and onCheckedChanged can reopen the same picker after rotation.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.map_driver_detailStartDateButton:
                selectedDateOfDateTimePicker = customDialogStartDate;
                tagNameOfDateTimePicker = "driver_history_start_date";
                isTimeFragment = false;
                createAndShowDateTimeFragment("driver_history_start_date", customDialogStartDate, false);
                break;

            case R.id.map_driver_detailStartTimeButton:
                selectedDateOfDateTimePicker = customDialogStartDate;
                tagNameOfDateTimePicker = "driver_history_start_time";
                isTimeFragment = true;
                createAndShowDateTimeFragment("driver_history_start_time", customDialogStartDate, true);
                break;

            case R.id.map_driver_detailEndDateButton:
                selectedDateOfDateTimePicker = customDialogEndDate;
                tagNameOfDateTimePicker = "driver_history_end_date";
                isTimeFragment = false;
                createAndShowDateTimeFragment("driver_history_end_date", customDialogEndDate, false);
                break;

            case R.id.map_driver_detailEndTimeButton:
                selectedDateOfDateTimePicker = customDialogEndDate;
                tagNameOfDateTimePicker = "driver_history_end_time";
                isTimeFragment = true;
                createAndShowDateTimeFragment("driver_history_end_time", customDialogEndDate, true);
                break;

            case R.id.btn_play:
                // The play state is read from the button's current drawable: if it matches the
                // play icon and a route has loaded, playback starts; any other case stops the
                // timer and shows play.
                if (mBtnPlay.getDrawable().getConstantState().equals(ContextCompat.getDrawable(RouteReplayActivity.this, R.drawable.routereplayplay).getConstantState()) && mRouteReplay != null) {
                    mBtnPlay.setImageDrawable(ContextCompat.getDrawable(RouteReplayActivity.this, R.drawable.routereplaypause));
                    // The camera returns to the whole drawn route so each enlarged marker is on
                    // screen during playback.
                    if (drawnMapBoundboundss != null)
                        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(drawnMapBoundboundss, boundsPadding));
                    // Playback continues from indexReference, so pause followed by play resumes
                    // where it stopped.
                    startTimer();
                } else {
                    mBtnPlay.setImageDrawable(ContextCompat.getDrawable(RouteReplayActivity.this, R.drawable.routereplayplay));
                    stopTimer();
                }
                break;

            // The dialog closes before validation, so an invalid range shows an error instead of
            // leaving the dialog open.
            case R.id.btn_update:
                isCustomDateShown = false;
                alertDialog.cancel();
                // Validation order: start after end is reported first, then a span longer than
                // MAX_DAYS_HISTORY days. With a limit of 7, an 8-day span is rejected and the
                // active range stays as it was.
                double differnce = DateUtil.daysDifference(customDialogEndDate, customDialogStartDate);
                if (customDialogStartDate.after(customDialogEndDate)) {
                    AlertUtil.showErrorAlert(RouteReplayActivity.this, R.string.attention, R.string.map_driver_detail_start_cannot_occur_after_end);
                } else if (differnce > Constants.MAX_DAYS_HISTORY) {
                    AlertUtil.showErrorAlert(RouteReplayActivity.this, getString(R.string.attention), getString(R.string.map_driver_detail_cannot_run_more_than_n_days_history, Constants.MAX_DAYS_HISTORY));
                } else {
                    mStartDate = customDialogStartDate;
                    endDate = customDialogEndDate;
                    updateRouteReplay();
                    isMiniAndTrackerOverviewChanged = false;
                }
                break;
            // Fullscreen toggles on the bottom sheet's visibility: visible means enter fullscreen
            // by hiding header and sheet, hidden means restore both; only the icon placement
            // depends on orientation.
            case R.id.iv_fullscreen:
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (mBottomLayout.getVisibility() == View.VISIBLE) {
                        mHeaderLayout.setVisibility(View.GONE);
                        mBottomLayout.setVisibility(View.GONE);
                        controIconsLayout(Constants.TYPE_FULLSCREEN, Constants.TYPE_PORTRAIT);
                    } else {
                        mHeaderLayout.setVisibility(View.VISIBLE);
                        mBottomLayout.setVisibility(View.VISIBLE);
                        controIconsLayout(Constants.TYPE_BACKFULLSCREEN, Constants.TYPE_PORTRAIT);
                    }
                } else {
                    if (mBottomLayout.getVisibility() == View.VISIBLE) {
                        mHeaderLayout.setVisibility(View.GONE);
                        mBottomLayout.setVisibility(View.GONE);
                        controIconsLayout(Constants.TYPE_FULLSCREEN, Constants.TYPE_LANDSCAPE);
                    } else {
                        mHeaderLayout.setVisibility(View.VISIBLE);
                        mBottomLayout.setVisibility(View.VISIBLE);
                        controIconsLayout(Constants.TYPE_BACKFULLSCREEN, Constants.TYPE_LANDSCAPE);
                    }
                }
                break;
            // Flips the alert flag, restyles alert markers through alertsOnOff, then shows the
            // matching on or off icon.
            case R.id.iv_alert:
                showAlerts = !showAlerts;
                if (showAlerts) {
                    alertsOnOff(showAlerts);
                    mBtnAlerts.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.route_replay_on));
                } else {
                    alertsOnOff(showAlerts);
                    mBtnAlerts.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.routereplay_off));
                }
                break;

            // Arrows are toggled first; when alerts are on, alert markers are then made visible
            // again, so with arrows off only alert markers stay on the map.
            case R.id.iv_hidearrows:
                isAllArrowsShown = !isAllArrowsShown;
                hideAndShowArrows(isAllArrowsShown);
                if (showAlerts) {
                    hideAndShowAlertArrows(showAlerts);
                }
                break;

            // The dialog buttons are refreshed from the working dates before showing, since
            // earlier cancelled edits may remain in them.
            case R.id.rdbtn_custom:
                updateDateButtonText(startDateButton, customDialogStartDate);
                updateTimeButtonText(startTimeButton, customDialogStartDate);
                updateDateButtonText(endDateButton, customDialogEndDate);
                updateTimeButtonText(endTimeButton, customDialogEndDate);
                isCustomDateShown = true;
                alertDialog.show();

        }
    }

    /**
     * Places the icon column and sizes the pager for a layout type and orientation. Types 4 and 5
     * also reset the play button, because callers use them right after playback is stopped.
     */
    private void controIconsLayout(int type, int orientation) {
        if (type == Constants.TYPE_FULLSCREEN) {
            if (orientation == Constants.TYPE_PORTRAIT) {
                mBtnFullScreen.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.fullscreen_off));
                setRouteReplayScreenParm(R.dimen.marginminus50);
            } else {
                mBtnFullScreen.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.fullscreen_off));
                setRouteReplayScreenParm(R.dimen.margin160);
            }
        } else if (type == Constants.TYPE_BACKFULLSCREEN) {
            // Leaving fullscreen in portrait sets the top margin from the sheet state: a larger
            // margin when expanded so the icons sit above the raised sheet.
            if (orientation == Constants.TYPE_PORTRAIT) {
                mBtnFullScreen.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.fullscreen_on));
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.BELOW, R.id.linearLayout3);
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                mIconsLayout.setLayoutParams(params);
                mIconsLayout.setGravity(Gravity.END);
                mIconsLayout.setGravity(Gravity.RIGHT);
                if (mButtomSheetBehaviour.getState() == BottomSheetBehavior.STATE_EXPANDED)
                    params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.margin260), 0, 0);
                else
                    params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.margin180), 0, 0);
            } else {
                mBtnFullScreen.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.fullscreen_on));
                setRouteReplayScreenParm(R.dimen.margin260);
            }
        } else if (type == Constants.TYPE_BOTTOM_FULLSCREEN) {
            // The sheet is expanded here, so the icons move down and the pager grows to the
            // expanded height.
            setRouteReplayScreenParm(R.dimen.margin260);
            setAlertOverviewHeight();
        } else if (type == Constants.TYPE_NORMAL) {
            setRouteReplayScreenParm(R.dimen.margin180);
            mIconsLayout.setOrientation(LinearLayout.HORIZONTAL);
            setAlertOverviewHeight();
        } else if (type == 4) {
            // Type 4 is used for pages showing a single segment, or any page when overview is off.
            // Portrait keeps a horizontal row placed by sheet state; landscape uses a vertical
            // column with the short pager.
            mBtnPlay.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.routereplayplay));
            if (orientation == Constants.TYPE_PORTRAIT) {
                if (showAlerts)
                    mBtnAlerts.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.route_replay_on));
                mBtnFullScreen.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.fullscreen_on));
                if (mButtomSheetBehaviour.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    setRouteReplayScreenParm(R.dimen.margin260);
                    mIconsLayout.setOrientation(LinearLayout.HORIZONTAL);
                } else {
                    setRouteReplayScreenParm(R.dimen.margin180);
                    mIconsLayout.setOrientation(LinearLayout.HORIZONTAL);
                }
                setAlertOverviewHeight();
            } else {
                if (showAlerts)
                    mBtnAlerts.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.route_replay_on));
                mBtnFullScreen.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.fullscreen_on));
                setRouteReplayScreenParm(R.dimen.margin260);
                mIconsLayout.setOrientation(LinearLayout.VERTICAL);
                setViewPagerHeight();
            }

        } else if (type == 5) {
            // Type 5 is used for the overview page. Both orientations use the short pager height;
            // landscape also makes the alert and fullscreen buttons visible.
            mBtnPlay.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.routereplayplay));
            if (orientation == Constants.TYPE_PORTRAIT) {
                if (showAlerts)
                    mBtnAlerts.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.route_replay_on));
                mBtnFullScreen.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.fullscreen_on));
                setRouteReplayScreenParm(R.dimen.margin180);
                mIconsLayout.setOrientation(LinearLayout.HORIZONTAL);
                setViewPagerHeight();
            } else {
                mBtnAlerts.setVisibility(View.VISIBLE);
                mBtnFullScreen.setVisibility(View.VISIBLE);
                if (showAlerts)
                    mBtnAlerts.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.route_replay_on));
                mBtnFullScreen.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.fullscreen_on));
                setRouteReplayScreenParm(R.dimen.margin260);
                mIconsLayout.setOrientation(LinearLayout.VERTICAL);
                setViewPagerHeight();
            }
        }
    }

    /**
     * Pager height: short when there is no overview, tall when the sheet is expanded, medium
     * otherwise.
     */
    private void setAlertOverviewHeight() {
        ViewGroup.LayoutParams vp = mViewPager.getLayoutParams();
        if (!isShowOverview) {
            vp.height = getResources().getDimensionPixelSize(R.dimen.viewpager100);
        } else {
            if (mButtomSheetBehaviour.getState() == BottomSheetBehavior.STATE_EXPANDED)
                vp.height = getResources().getDimensionPixelSize(R.dimen.viewpager200);
            else
                vp.height = getResources().getDimensionPixelSize(R.dimen.viewpager110);
        }
        vp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mViewPager.setLayoutParams(vp);
    }

    private void setViewPagerHeight() {
        ViewGroup.LayoutParams vp = mViewPager.getLayoutParams();
        vp.height = getResources().getDimensionPixelSize(R.dimen.viewpager100);
        vp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mViewPager.setLayoutParams(vp);
    }

    /**
     * Rebuilds the icon column's params below the header, aligned to the end, with the given
     * dimension as top margin; new params replace any earlier margins.
     */
    private void setRouteReplayScreenParm(int value) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, R.id.linearLayout3);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        params.setMargins(0, getResources().getDimensionPixelSize(value), 0, 0);
        mIconsLayout.setLayoutParams(params);
        mIconsLayout.setGravity(Gravity.END);
        mIconsLayout.setGravity(Gravity.RIGHT);
    }

    /**
     * Returns false without starting a fetch when the range is reversed or too long, so
     * updateRouteReplay only shows its progress dialog when a fetch really started.
     */
    private boolean getDriverHistoryAndShowMap() {


        if (mStartDate.after(endDate)) {
            AlertUtil.showErrorAlert(RouteReplayActivity.this, R.string.attention, R.string.map_driver_detail_start_cannot_occur_after_end);
            return false;
        }

        double differnce = DateUtil.daysDifference(endDate, mStartDate);
        if (differnce > Constants.MAX_DAYS_HISTORY) {
            AlertUtil.showErrorAlert(RouteReplayActivity.this, getString(R.string.attention), getString(R.string.map_driver_detail_cannot_run_more_than_n_days_history, Constants.MAX_DAYS_HISTORY));

            return false;
        }
        // The fetch runs in the background; drawing happens later in onPostExecute using whatever
        // range is current at that point.
        new GetDriverHistoryTask().execute();
        return true;
    }


    /**
     * Moves the pager back one page, clamped at page 0.
     */
    @Override
    public void leftEvent() {
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() > 0 ? mViewPager.getCurrentItem() - 1 : 0);
    }

    @Override
    public void rightEvent() {
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() > 0 ? mViewPager.getCurrentItem() + 1 : 0);
    }

    private void setAdapter() {
        // The adapter gets its own arrow handler: left clamps at page 0, and right stops once the
        // current item equals the segment count, which is the last page when page 0 is the
        // overview.
        mRouteReplayAdapter = new RouteReplayAdapter(this, mRouteReplay, mMap, new IButtonClickListeners() {
            @Override
            public void leftEvent() {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() == 0 ? 0 : mViewPager.getCurrentItem() - 1);
            }

            @Override
            public void rightEvent() {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() == mRouteReplay.getData().getSegments().size() ? mViewPager.getCurrentItem() : mViewPager.getCurrentItem() + 1);
            }
        }, isShowOverview, isMiniAndTrackerOverviewChanged);
        // Setting an adapter replaces the pager's pages; the page listener is added afterwards, so
        // listeners from earlier loads are not removed.
        mViewPager.setAdapter(mRouteReplayAdapter);
        // Without an overview there is no page-change event for the first page, so the saved or
        // default page is drawn and the segment layout applied here directly.
        if (!isShowOverview) {
            int position = 0;
            if (LocalData.getmCurrentPage() != null)
                position = LocalData.getmCurrentPage();
            removeCallBacks();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                controIconsLayout(4, Constants.TYPE_PORTRAIT);
                setmType(4);
                setData(position);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                controIconsLayout(4, Constants.TYPE_LANDSCAPE);
                setmType(4);
                setData(position);
            }
            setIndicator();
        }
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // The flag recording a page other than 0 is updated before setData, which reads it to
            // pick the segment. The page is saved to LocalData, playback stops, then the map is
            // redrawn for the new page.
            @Override
            public void onPageSelected(int position) {
                if (position == 0)
                    isMiniAndTrackerOverviewChanged = false;
                else
                    isMiniAndTrackerOverviewChanged = true;

                LocalData.setmCurrentPage(position);
                removeCallBacks();
                // Only page 0 with overview enabled uses the overview layout (type 5); every other
                // page, including page 0 without overview, uses type 4.
                if (position == 0 && isShowOverview) {
                    if (position == 0 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        controIconsLayout(5, Constants.TYPE_PORTRAIT);
                        setmType(5);
                        setData(0);
                    } else if (position == 0 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        controIconsLayout(5, Constants.TYPE_LANDSCAPE);
                        setmType(5);
                        setData(position);
                    }
                } else {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        controIconsLayout(4, Constants.TYPE_PORTRAIT);
                        setmType(4);
                        setData(position);
                    } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        controIconsLayout(4, Constants.TYPE_LANDSCAPE);
                        setmType(4);
                        setData(position);
                    }
                }
                setIndicator();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Up to 8 segments show dot indicators bound to the pager; more switch to a "page of total"
     * label. With 12 segments size is 13, so the third page reads "3 of 13".
     */
    private void setIndicator() {
        if (mRouteReplay != null && mRouteReplay.getData().getSegments().size() <= 8) {
            mPagerIndicator.setVisibility(View.VISIBLE);
            mPagerIndicator.setViewPager(mViewPager);
            mPagerIndicatorText.setVisibility(View.GONE);
        } else {
            mPagerIndicator.setVisibility(View.GONE);
            mPagerIndicatorText.setVisibility(View.VISIBLE);
            mPagerIndicatorText.setText((mViewPager.getCurrentItem() + 1) + " of " + size);
        }

    }

    /**
     * With an overview on page 0 the header shows total miles and time and the whole route is
     * drawn. Otherwise it shows the segment's start and its time span, or the totals for page 0
     * without an overview. Map drawing errors are logged instead of thrown.
     */
    private void setData(int position) {
        if (mRouteReplay != null) {
            if (position == 0 && LocalData.getmCurrentPage() == 0 && isShowOverview) {
                mOverView.setText("Overview");
                String travelTime = getRouteTotalTime(mRouteReplay);
                mMiles.setText(mRouteReplay.getData().getDistance() + " miles" + travelTime);
                try {
                    createRoute(position);
                } catch (NullPointerException | IndexOutOfBoundsException | IllegalStateException ne) {
                    Log.d("RouteReplayException", ne.getLocalizedMessage());
                }
            } else {
                // Pages map to segments shifted by one, because page 0 is the overview. Without an
                // overview while still on page 0, -1 becomes 0, so the first segment's start date
                // is shown with the route totals.
                int pos = (LocalData.getmCurrentPage() - 1);
                if (!isShowOverview && !isMiniAndTrackerOverviewChanged) {
                    if (pos == -1)
                        pos = pos + 1;
                    else if (pos > 0) {
                        pos = pos - 1;
                    }
                }
                mOverView.setText(Utils.formatDate(mRouteReplay.getData().getSegments().get(pos).getStartDateTime(), DateConverter.ROUTEREPLY_DATETIME));
                // A segment missing a start or end time gets an empty miles line instead of a time
                // span.
                if (mRouteReplay.getData().getSegments().get(pos).getStartDateTime() != 0 && mRouteReplay.getData().getSegments().get(pos).getEndDateTime() != 0) {
                    if (!isShowOverview && pos == 0 && !isMiniAndTrackerOverviewChanged) {
                        String travelTime = getRouteTotalTime(mRouteReplay);
                        mMiles.setText(mRouteReplay.getData().getDistance() + " miles" + travelTime);

                    } else {
                        mMiles.setText(Utils.formatDate(mRouteReplay.getData().getSegments().get(pos).getStartDateTime(), DateConverter.ROUTEREPLY_TIME) + " - " + Utils.formatDate(mRouteReplay.getData().getSegments().get(pos).getEndDateTime(), DateConverter.ROUTEREPLY_TIME) + " (" + Utils.subtractTwoTimes(mRouteReplay.getData().getSegments().get(pos).getStartDateTime(), mRouteReplay.getData().getSegments().get(pos).getEndDateTime()) + ")");
                    }
                } else {
                    mMiles.setText("");
                }
                try {
                    createRoute(position);
                } catch (NullPointerException | IndexOutOfBoundsException | IllegalStateException ne) {
                    ne.printStackTrace();
                }
            }
        }

    }

    /**
     * Wraps a non-empty total from Utils.addTimes in parentheses so it can be appended straight
     * after the miles text.
     */
    private String getRouteTotalTime(RouteReplay routeReplay) {
        String travelTime = Utils.addTimes(routeReplay);
        if (travelTime == "")
            return travelTime;
        else
            travelTime = "(" + travelTime + ")";

        return travelTime;
    }

    /**
     * Stops playback and clears the index, so the next play on the redrawn map starts at its first
     * marker, then drops pending posts on the two animation handlers when they exist.
     */
    private void removeCallBacks() {
        stopTimer();
        indexReference = null;
        if (mMarkersAnimationHandler != null)
            mMarkersAnimationHandler.removeCallbacksAndMessages(null);
        if (mAnimationHandler != null)
            mAnimationHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Page 0 draws the whole route across all segments; any other page draws only segment page −
     * 1. Both clear the map, rebuild the marker lists, draw a polyline, fit the camera and
     * reinstall the info window adapter, then reapply the arrow and alert toggles.
     */
    private void createRoute(int position) {
        Boolean isEvent = false;
        Boolean isAlert = true;
        // Each list is replaced rather than cleared, so playback and toggles only ever see markers
        // on the current map.
        if (position == 0 && LocalData.getmCurrentPage() == 0) {
            mMap.clear();
            ArrayList<LatLng> points = new ArrayList();
            mAnimatableMarkers = new ArrayList<Marker>();
            mMarkerBitmapsArrayList = new ArrayList<MarkerBitmapsModel>();
            mMarkersInARoute = new ArrayList();
            ArrayList markers = new ArrayList();
            mStopMarkers = new ArrayList<Pair<Event, Marker>>();

            for (int i = 0; i < mRouteReplay.getData().getSegments().size(); i++) {
                Marker marker;
                // The first segment's start is the A marker, above all else via MAX_Z_INDEX and
                // left out of playback. Each later segment's start becomes a stop marker labelled
                // with its duration and added to playback.
                if (i == 0) {
                    marker = mMap.addMarker(new MarkerOptions().position(new LatLng(mRouteReplay.getData().getSegments().get(i).getStartLatitude(), mRouteReplay.getData().getSegments().get(i).getStartLongitude())).icon(BitmapDescriptorFactory.fromResource(R.drawable.route_a_marker)).title(mRouteReplay.getData().getDriverName()).anchor(0.5f, 0.5f).zIndex(MAX_Z_INDEX).flat(false).draggable(false));
                    if (mRouteReplay.getData().getSegments().get(i).getEvents().size() > 0)
                        marker.setSnippet((getMapInfoWindowText(mRouteReplay.getData().getSegments().get(i).getEvents().get(0))));
                    marker.setTag(Constants.TYPE_ROUTEREPLY_ACTIVITY);
                } else {
                    // Decoded as the fallback icon for a segment with no events; it is replaced
                    // below by the custom label bitmap either way.
                    Bitmap finalbitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vehicle_stop);
                    if (mRouteReplay.getData().getSegments().get(i).getEvents().size() > 0) {
                        marker = mMap.addMarker(new MarkerOptions().position(new LatLng(mRouteReplay.getData().getSegments().get(i).getStartLatitude(), mRouteReplay.getData().getSegments().get(i).getStartLongitude())).icon(markerIcon(mRouteReplay.getData().getSegments().get(i).getEvents().get(0))).anchor(0.5f, 0.5f).flat(false).snippet((getMapInfoWindowText(mRouteReplay.getData().getSegments().get(i).getEvents().get(0)))).draggable(false));
                        marker.setTag(Constants.TYPE_ROUTEREPLY_ACTIVITY);
                    } else {
                        marker = mMap.addMarker(new MarkerOptions().position(new LatLng(mRouteReplay.getData().getSegments().get(i).getStartLatitude(), mRouteReplay.getData().getSegments().get(i).getStartLongitude())).icon(BitmapDescriptorFactory.fromBitmap(finalbitmap)).anchor(0.5f, 0.5f).flat(false).draggable(false));
                    }
                    // stopDurationLabel returns null when that event's snippet carries no stop time. A
                    // segment without events has no snippet, so its label is left empty.
                    finalbitmap = createCustomMarker(RouteReplayActivity.this, marker.getSnippet() != null ? stopDurationLabel(marker.getSnippet()) : null);
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(finalbitmap));
                    mMarkerBitmapsArrayList.add(newMarkerBitmapsModel(finalbitmap, marker, isEvent));
                    mAnimatableMarkers.add(marker);
                }
                points.add(marker.getPosition());
                mMarkersInARoute.add(marker);
                // Only events strictly between the first and last are drawn, so a segment needs at
                // least three events to get event markers. Events without coordinates are skipped.
                if (mRouteReplay.getData().getSegments().get(i).getEvents().size() > 2) {
                    for (int k = 1; k < mRouteReplay.getData().getSegments().get(i).getEvents().size() - 1; k++) {
                        if (mRouteReplay.getData().getSegments().get(i).getEvents().get(k).getLatitude() != null && mRouteReplay.getData().getSegments().get(i).getEvents().get(k).getLongitude() != null) {
                            if (!mRouteReplay.getData().getSegments().get(i).getEvents().get(k).getEventType().equals("STOP")) { // moving or alert event
                                marker = mMap.addMarker(new MarkerOptions().position(new LatLng(mRouteReplay.getData().getSegments().get(i).getEvents().get(k).getLatitude(), mRouteReplay.getData().getSegments().get(i).getEvents().get(k).getLongitude())).icon(markerIcon(mRouteReplay.getData().getSegments().get(i).getEvents().get(k))).title(mRouteReplay.getData().getDriverName()).anchor(0.5f, 0.5f).snippet(getMapInfoWindowText(mRouteReplay.getData().getSegments().get(i).getEvents().get(k))).flat(false).draggable(false));
                                marker.setTag(Constants.TYPE_ROUTEREPLY_ACTIVITY);
                                mAnimatableMarkers.add(marker);
                                mMarkersInARoute.add(marker);

                                if (mRouteReplay.getData().getSegments().get(i).getEvents().get(k).getBatchedPositions() != null) {
                                    String batchedPositions = mRouteReplay.getData().getSegments().get(i).getEvents().get(k).getBatchedPositions();
                                    // Batched positions are entries separated by ";", each with
                                    // fields separated by ",", where fields 1 and 2 are latitude
                                    // and longitude. For "a,12.5,45.1;b,0.0,0.0" only the first
                                    // entry adds a point; malformed numbers are logged and
                                    // skipped.
                                    String[] entries = batchedPositions.split(";");
                                    for (String entry : entries) {
                                        String[] positions = entry.split(",");
                                        boolean hasLatLng = positions != null && positions.length >= 3;
                                        hasLatLng = hasLatLng && positions[1] != null;
                                        hasLatLng = hasLatLng && positions[2] != null;
                                        if (hasLatLng && !positions[1].equals("0.0") && !positions[2].equals("0.0")) {
                                            try {
                                                double lat = Double.valueOf(positions[1]);
                                                double lng = Double.valueOf(positions[2]);
                                                points.add(new LatLng(lat, lng));
                                            } catch (NumberFormatException ne) {
                                                Log.d("RouteReplayError", ne.getLocalizedMessage());
                                            }
                                        }
                                    }
                                }

                                // Events with a positive acceleration, brake or speeding count, or
                                // of event type "ALERT", are kept in mStopMarkers so the alert
                                // toggle can restyle them. They are also flagged isAlert so
                                // playback leaves them visible while alerts are on.
                                if ((mRouteReplay.getData().getSegments().get(i).getEvents().get(k).getAccelerationCount() != null && mRouteReplay.getData().getSegments().get(i).getEvents().get(k).getAccelerationCount() > 0) ||
                                        (mRouteReplay.getData().getSegments().get(i).getEvents().get(k).getBrakeCount() != null && mRouteReplay.getData().getSegments().get(i).getEvents().get(k).getBrakeCount() > 0) ||
                                        (mRouteReplay.getData().getSegments().get(i).getEvents().get(k).getMajorSpeedingCount() != null && mRouteReplay.getData().getSegments().get(i).getEvents().get(k).getMajorSpeedingCount() > 0) ||
                                        (mRouteReplay.getData().getSegments().get(i).getEvents().get(k).getMinorSpeedingCount() != null && mRouteReplay.getData().getSegments().get(i).getEvents().get(k).getMinorSpeedingCount() > 0) ||
                                        (mRouteReplay.getData().getSegments().get(i).getEvents().get(k).getEventType().equals("ALERT"))) {
                                    mStopMarkers.add(new Pair<Event, Marker>(mRouteReplay.getData().getSegments().get(i).getEvents().get(k), marker));
                                    mMarkerBitmapsArrayList.add(newMarkerBitmapsModel(markerBitmap(mRouteReplay.getData().getSegments().get(i).getEvents().get(k)), marker, isAlert));
                                    mMarkersInARoute.add(marker);
                                } else
                                    mMarkerBitmapsArrayList.add(newMarkerBitmapsModel(markerBitmap(mRouteReplay.getData().getSegments().get(i).getEvents().get(k)), marker, isEvent));

                            } else { // stop event: the marker shows the stop duration
                                marker = mMap.addMarker(new MarkerOptions().position(new LatLng(mRouteReplay.getData().getSegments().get(i).getEvents().get(k).getLatitude(), mRouteReplay.getData().getSegments().get(i).getEvents().get(k).getLongitude())).icon(markerIcon(mRouteReplay.getData().getSegments().get(i).getEvents().get(k))).title(mRouteReplay.getData().getDriverName()).snippet(getMapInfoWindowText(mRouteReplay.getData().getSegments().get(i).getEvents().get(k))).flat(false).anchor(0.5f, 0.5f).draggable(false));
                                marker.setTag(Constants.TYPE_ROUTEREPLY_ACTIVITY);
                                // The duration bitmap replaces the icon chosen by markerIcon.
                                // The same bitmap is stored for playback, so the marker returns to
                                // its labelled look after being highlighted.
                                Bitmap finalbitmap = createCustomMarker(RouteReplayActivity.this, stopDurationLabel(marker.getSnippet()));
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(finalbitmap));
                                mStopMarkers.add(new Pair<Event, Marker>(mRouteReplay.getData().getSegments().get(i).getEvents().get(k), marker));
                                mAnimatableMarkers.add(marker);
                                mMarkerBitmapsArrayList.add(newMarkerBitmapsModel(finalbitmap, marker, isAlert));
                                mMarkersInARoute.add(marker);
                            }
                            points.add(new LatLng(mRouteReplay.getData().getSegments().get(i).getEvents().get(k).getLatitude(), mRouteReplay.getData().getSegments().get(i).getEvents().get(k).getLongitude()));
                        }
                    }
                }
                // The last segment's end gets the B marker, anchored slightly left of centre and
                // kept out of playback; its snippet comes from that segment's final event.
                if (i == mRouteReplay.getData().getSegments().size() - 1) {

                    int k = mRouteReplay.getData().getSegments().get(i).getEvents().size() - 1;

                    marker = mMap.addMarker(new MarkerOptions().position(new LatLng(mRouteReplay.getData().getSegments().get(i).getEndLatitude(), mRouteReplay.getData().getSegments().get(i).getEndLongitude())).icon(BitmapDescriptorFactory.fromResource(R.drawable.route_b_marker)).title(mRouteReplay.getData().getDriverName()).anchor(0.2f, 0.5f).zIndex(MAX_Z_INDEX).flat(false).draggable(false));
                    marker.setTag(Constants.TYPE_ROUTEREPLY_ACTIVITY);
                    points.add(marker.getPosition());
                    if (mRouteReplay.getData().getSegments().get(i).getEvents().size() > 0)
                        marker.setSnippet((getMapInfoWindowText(mRouteReplay.getData().getSegments().get(i).getEvents().get(k))));
                    mMarkersInARoute.add(marker);
                }
                Log.d("RouteReplay", "Test1");
            }
            // The route line is drawn at z-index 11 from every collected point, including batched
            // positions between event markers.
            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.addAll(points);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                polylineOptions.width(getResources().getDimensionPixelSize(R.dimen.route)).color(ContextCompat.getColor(this, R.color.routereply_blue)).zIndex(11f);
                mMap.addPolyline(polylineOptions);
            } else {
                polylineOptions.width(getResources().getDimensionPixelSize(R.dimen.route)).color(getResources().getColor(R.color.routereply_blue)).zIndex(11f);
                mMap.addPolyline(polylineOptions);
            }
            // Whole-route bounds use marker positions only, so batched points outside the markers
            // may fall just beyond the frame.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Marker marker : mMarkersInARoute) {
                builder.include(marker.getPosition());
            }
            LatLngBounds bounds = builder.build();
            drawnMapBoundboundss = builder.build();
            // boundsPadding keeps the padding used here, so the play button can move the camera back
            // to this same framing.
            boundsPadding = 100;
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
            setInfoWindowAdapter();
        } else {
            // Single-segment view: page p shows segment p − 1, so page 3 draws segment index 2.
            // Markers here are not added to mMarkersInARoute.
            int pos = (LocalData.getmCurrentPage() - 1);
            Segment segment = mRouteReplay.getData().getSegments().get(pos);

            mMap.clear();
            mAnimatableMarkers = new ArrayList<Marker>();
            mMarkerBitmapsArrayList = new ArrayList<MarkerBitmapsModel>();
            mStopMarkers = new ArrayList<Pair<Event, Marker>>();

            ArrayList<LatLng> points = new ArrayList();
            Marker marker;
            marker = mMap.addMarker(new MarkerOptions().position(new LatLng(segment.getStartLatitude(), segment.getStartLongitude())).icon(BitmapDescriptorFactory.fromResource(R.drawable.route_a_marker)).title(mRouteReplay.getData().getDriverName()).anchor(0.5f, 0.5f).zIndex(MAX_Z_INDEX).flat(false).draggable(false));
            if (segment.getEvents().size() > 0)
                marker.setSnippet(getMapInfoWindowText(segment.getEvents().get(0)));
            marker.setTag(Constants.TYPE_ROUTEREPLY_ACTIVITY);
            points.add(marker.getPosition());
            // Same event rules as the whole-route branch. Non-stop event markers here also take
            // the event index as z-index, so later events draw over earlier ones.
            if (segment.getEvents().size() > 2) {
                for (int k = 1; k < segment.getEvents().size() - 1; k++) {
                    if (segment.getEvents().get(k).getLatitude() != null && segment.getEvents().get(k).getLongitude() != null) {

                        if (!segment.getEvents().get(k).getEventType().equals("STOP")) {
                            marker = mMap.addMarker(new MarkerOptions().position(new LatLng(segment.getEvents().get(k).getLatitude(), segment.getEvents().get(k).getLongitude())).icon(markerIcon(segment.getEvents().get(k))).title(mRouteReplay.getData().getDriverName()).snippet(getMapInfoWindowText(segment.getEvents().get(k))).flat(false).zIndex(k).draggable(false).anchor(0.5f, 0.5f));
                            marker.setTag(Constants.TYPE_ROUTEREPLY_ACTIVITY);
                            mAnimatableMarkers.add(marker);

                            if (segment.getEvents().get(k).getBatchedPositions() != null) {
                                String batchedPositions = segment.getEvents().get(k).getBatchedPositions();
                                String[] entries = batchedPositions.split(";");
                                for (String entry : entries) {
                                    String[] positions = entry.split(",");
                                    boolean hasLatLng = positions != null && positions.length >= 3;
                                    hasLatLng = hasLatLng && positions[1] != null;
                                    hasLatLng = hasLatLng && positions[2] != null;
                                    if (hasLatLng && !positions[1].equals("0.0") && !positions[2].equals("0.0")) {
                                        try {
                                            double lat = Double.valueOf(positions[1]);
                                            double lng = Double.valueOf(positions[2]);
                                            points.add(new LatLng(lat, lng));
                                        } catch (NumberFormatException ne) {
                                            Log.d("RouteReplayError", ne.getLocalizedMessage());
                                        }
                                    }
                                }
                            }

                            points.add(new LatLng(segment.getEvents().get(k).getLatitude(), segment.getEvents().get(k).getLongitude()));

                            if ((segment.getEvents().get(k).getAccelerationCount() != null && segment.getEvents().get(k).getAccelerationCount() > 0) ||
                                    (segment.getEvents().get(k).getBrakeCount() != null && segment.getEvents().get(k).getBrakeCount() > 0) ||
                                    (segment.getEvents().get(k).getMajorSpeedingCount() != null && segment.getEvents().get(k).getMajorSpeedingCount() > 0) ||
                                    (segment.getEvents().get(k).getMinorSpeedingCount() != null && segment.getEvents().get(k).getMinorSpeedingCount() > 0) ||
                                    (segment.getEvents().get(k).getEventType().equals("ALERT"))) {
                                mStopMarkers.add(new Pair<Event, Marker>(segment.getEvents().get(k), marker));
                                mMarkerBitmapsArrayList.add(newMarkerBitmapsModel(markerBitmap(segment.getEvents().get(k)), marker, isAlert));
                            } else
                                mMarkerBitmapsArrayList.add(newMarkerBitmapsModel(markerBitmap(segment.getEvents().get(k)), marker, isEvent));

                        } else {
                            marker = mMap.addMarker(new MarkerOptions().position(new LatLng(segment.getEvents().get(k).getLatitude(), segment.getEvents().get(k).getLongitude())).icon(markerIcon(segment.getEvents().get(k))).title(mRouteReplay.getData().getDriverName()).snippet(getMapInfoWindowText(segment.getEvents().get(k))).flat(false).anchor(0.5f, 0.5f).draggable(false));
                            marker.setTag(Constants.TYPE_ROUTEREPLY_ACTIVITY);
                            Bitmap bm = createCustomMarker(RouteReplayActivity.this, stopDurationLabel(marker.getSnippet()));


                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(bm));
                            mAnimatableMarkers.add(marker);

                            mMarkerBitmapsArrayList.add(newMarkerBitmapsModel(bm, marker, isAlert));
                            mStopMarkers.add(new Pair<Event, Marker>(segment.getEvents().get(k), marker));

                            points.add(marker.getPosition());
                        }
                    }

                }
            }
            // The end marker's snippet uses the segment's last event; with no events the index is
            // -1 but is never read, thanks to the size check.
            int k = segment.getEvents().size() - 1;

            marker = mMap.addMarker(new MarkerOptions().position(new LatLng(segment.getEndLatitude(), segment.getEndLongitude())).icon(BitmapDescriptorFactory.fromResource(R.drawable.route_b_marker)).title(mRouteReplay.getData().getDriverName()).anchor(0.2f, 0.5f).flat(false).zIndex(MAX_Z_INDEX).draggable(false));
            marker.setTag(Constants.TYPE_ROUTEREPLY_ACTIVITY);
            if (segment.getEvents().size() > 0)
                marker.setSnippet((getMapInfoWindowText(segment.getEvents().get(k))));
            points.add(marker.getPosition());
            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.addAll(points);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                polylineOptions.width(getResources().getDimensionPixelSize(R.dimen.route)).color(ContextCompat.getColor(this, R.color.routereply_blue));
                mMap.addPolyline(polylineOptions);
            } else {
                polylineOptions.width(getResources().getDimensionPixelSize(R.dimen.route)).color(getResources().getColor(R.color.routereply_blue));
                mMap.addPolyline(polylineOptions);
            }

            // Unlike the whole-route view, these bounds include every polyline point, so batched
            // positions stay in frame; padding is 10 px and kept in boundsPadding for replay.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng point : points) {
                builder.include(point);
            }
            LatLngBounds bounds = builder.build();
            drawnMapBoundboundss = builder.build();
            boundsPadding = 10;
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
            System.out.println(mMap.getMinZoomLevel());

            setInfoWindowAdapter();
        }
        hideAndShowArrows(isAllArrowsShown);
        alertsOnOff(showAlerts);
    }

    /**
     * A new info window layout and touch listener are built on each redraw. The wrapper layout
     * from onMapReady lets the button inside the rendered window react to touches.
     */
    private void setInfoWindowAdapter() {
        View v = getLayoutInflater().inflate(R.layout.route_replay_map_info_window, null);
        videoPlayButton = (Button) v.findViewById(R.id.btn_playvideo);

        infoButtonListener = new OnInfoWindowElemTouchListener(videoPlayButton, this.getResources().getDrawable(R.drawable.map_message_button), this.getResources().getDrawable(R.drawable.map_message_button)) {
            @Override
            protected void onClickConfirmed(View v, Marker marker) {

                Toast.makeText(RouteReplayActivity.this, "do you want to watch video?", Toast.LENGTH_SHORT).show();
            }
        };
        videoPlayButton.setOnTouchListener(infoButtonListener);
        mMap.setInfoWindowAdapter(new RouteReplayCustomInfoWindowAdapter(getLayoutInflater(), this, v, infoButtonListener, mapWrapperLayout));
    }


    /**
     * The snippet is a JSON string, not display text. The info window adapter and stopDurationLabel read
     * it back, so the keys written here must match theirs. The event's start time is preferred
     * over its record time.
     */
    public String getMapInfoWindowText(Event event) {
        // Every branch fills the same description key, so the info window has text for any event
        // type. A JSON error stops filling and returns whatever keys were already written.
        JSONObject object = new JSONObject();
        Integer minorSpeedingCount = event.getMinorSpeedingCount();
        Integer majorSpeedingCount = event.getMajorSpeedingCount();

        try {
            object.put(DriverPosition.mDriversName, mRouteReplay.getData().getDriverName());
            object.put(Constants.RouteReplayLat, event.getLatitude());
            object.put(Constants.RouteReplayLng, event.getLongitude());
            if (event.getStartDateTime() != null) {
                object.put(DriverPosition.mTimeAgo, event.getStartDateTime());
            } else if (event.getDateTime() != null) {
                object.put(DriverPosition.mTimeAgo, event.getDateTime());
            }


            String heading = "";
            String speedLimit = "";
            if (event.getBaseSpeedLimit() != null) {
                speedLimit = event.getBaseSpeedLimit().toString();
            }
            // STOP is checked first, then ALERT by code, then speeding counts, then plain
            // movement, so an ALERT event that also has speeding counts is described by its alert
            // code.
            if (event.getEventType().equals("STOP")) {
                // The stop duration is counted in whole minutes between start and end. It is
                // stored as a number, which stopDurationLabel reads for the marker label, and also inside
                // the description.
                long time = DateUtil.minutesDifference(DateUtil.fromMilli(event.getStartDateTime()), DateUtil.fromMilli(event.getEndDateTime()));
                object.put(DriverPosition.mStopTimeLabelTime, time);
                object.put(Constants.mTravelDisc, "Vehicle was Stopped for  " + time + " mins");
            } else if (event.getEventType().equals("ALERT")) {
                String speed = "";
                if (event.getSpeed() != null) {
                    speed = event.getSpeed().toString();
                }
                if (event.getHeading() != null) {
                    heading = event.getHeading();
                }
                String alert = event.getCode();
                switch (alert) {
                    case "SPEEDING":
                        object.put(Constants.mTravelDisc, "Traveled " + heading + " at " + speed + " MPH.." + "  Speed Limit is " + speedLimit);
                        break;
                    case "HIGH_SPEED":
                        object.put(Constants.mTravelDisc, "Traveled" + heading + " at " + speed + " MPH.." + " Fixed Speed Limit is set at " + speedLimit);
                        break;
                    case "RAPID_ACCELERATION":
                        object.put(Constants.mTravelDisc, "Traveled" + heading + "at" + speed + " MPH.");
                        break;
                    case "HARSH_BRAKING":
                        object.put(Constants.mTravelDisc, "Traveled" + heading + "at" + speed + " MPH.");
                        break;
                    default:
                        object.put(Constants.mTravelDisc, "Traveled" + heading + "at" + speed + " MPH.");
                }
            } else if ((minorSpeedingCount != null && minorSpeedingCount > 0) ||
                    (majorSpeedingCount != null && majorSpeedingCount > 0)) {
                String type = event.getSpeedLimitSource();
                // lastIndexOf("FT", 0) == 0 holds only when the source starts with "FT", which
                // selects the fixed speed limit wording; the marker icon uses the same test.
                if (type != null && type.lastIndexOf("FT", 0) == 0) {
                    object.put(Constants.mTravelDisc, "Traveled " + event.getHeading() + " at " + event.getSpeed() + " mph. \nFixed speed Limit is set at " + speedLimit + " mph.");
                } else {
                    object.put(Constants.mTravelDisc, "Traveled " + event.getHeading() + " at " + event.getSpeed() + " mph. \nSpeed Limit is " + speedLimit + " mph.");
                }
            } else {
                // A positive speed is described as travel with heading; zero speed as a brief
                // stop.
                if (event.getSpeed().intValue() > 0) {
                    object.put(Constants.mTravelDisc, "Traveled " + event.getHeading() + " at " + event.getSpeed() + " MPH.");
                } else {
                    object.put(Constants.mTravelDisc, "Vehicle was briefly stopped.");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }


    /**
     * Reads the stop minutes written by getMapInfoWindowText back out of a snippet. A snippet
     * without that key, or not valid JSON, logs the error and returns null, which leaves the
     * marker label empty.
     */
    public String stopDurationLabel(String snippet) {

        Long timeInLong = null;
        JSONObject jObject = null;
        try {

            jObject = new JSONObject(snippet);
            timeInLong = ((Number) jObject.get(DriverPosition.mStopTimeLabelTime)).longValue();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String label = null;
        if (timeInLong != null)
            label = DateUtil.formatTimeInHoursAndMinutes(timeInLong, false);

        return label;
    }


    /**
     * Picks a drawable name in strict priority: brake count, acceleration count, speeding counts,
     * STOP, then ALERT codes, then moving POSITION heading icons, brief stop for a stopped
     * POSITION, and idle otherwise. For example, an event with both brake and speeding counts gets
     * the harsh brake icon.
     */
    private BitmapDescriptor markerIcon(Event event) {
        String eventType = event.getEventType();
        String alertName = event.getCode();
        Integer accelerationCount = event.getAccelerationCount();
        Integer brakeCount = event.getBrakeCount();
        Integer minorSpeedingCount = event.getMinorSpeedingCount();
        Integer majorSpeedingCount = event.getMajorSpeedingCount();
        String heading = event.getHeading();
        Long editDateTime = event.getEditDateTime();
        Long dateTime = event.getDateTime();
        String drawableName = "asset_rapidaccel";
        if (brakeCount != null && brakeCount > 0) {
            drawableName = "asset_harshbreak";
        } else if (accelerationCount != null && accelerationCount > 0) {
            drawableName = "asset_rapidaccel";
        } else if ((minorSpeedingCount != null && minorSpeedingCount > 0) || (majorSpeedingCount != null && majorSpeedingCount > 0)) {
            String type = event.getSpeedLimitSource();
            if (type != null && type.lastIndexOf("FT", 0) == 0)
                drawableName = "vehicle_high_speed";
            else
                drawableName = "vehicle_speeding";
        } else if (eventType.equals("STOP")) {
            drawableName = "vehicle_stop";
        } else if (eventType.equals("ALERT") && alertName.equals("UNAUTHORIZED_USE")) {
            drawableName = "asset_unauthorizeuse";
        } else if (eventType.equals("ALERT") && alertName.equals("SPEEDING")) {
            drawableName = "asset_speeding";
        } else if (eventType.equals("ALERT") && alertName.equals("HIGH_SPEED")) {
            drawableName = "asset_high_speed";
        } else if (eventType.equals("ALERT") && alertName.equals("RAPID_ACCELERATION")) {
            drawableName = "asset_rapidaccel";
        } else if (eventType.equals("ALERT") && alertName.equals("HARSH_BRAKING")) {
            drawableName = "asset_harshbreak";
        } else if (event.getSpeed() != null && event.getSpeed() != 0) {
            if (eventType.equals("POSITION")) {
                // Example: editDateTime − dateTime = 400000 ms exceeds 300000, so the
                // store-and-forward heading icon is chosen; equal to or under five minutes uses
                // the running icon.
                if (editDateTime != null && dateTime != null && (editDateTime - dateTime) > FIVE_MINUTES_MILISECONDS) {
                    drawableName = UtilityFunctions.getRouteIconNameForStoreAndForward(heading);
                } else {
                    drawableName = UtilityFunctions.getRouteIconNameForRunningTracker(heading);
                }
            } else {
                drawableName = null;
            }
        } else if (eventType.equals("POSITION")) {
            drawableName = "brief_stop";
        } else {
            drawableName = "vehicle_idle";
        }

        BitmapDescriptor descriptorBitmap = null;
        // Cache hits skip the resource lookup. A missing drawable returns null and is not cached,
        // so the lookup is retried for the next event with that name.
        if (drawableCache.containsKey(drawableName)) {
            return drawableCache.get(drawableName);
        } else {
            String resourceName = StringUtil.convertToResourceName(drawableName);
            int id = getResources().getIdentifier(resourceName, "drawable", getPackageName());
            if (id == 0) {
                Log.d("MAP", "could not find image for " + resourceName);
                return null;
            }
            descriptorBitmap = BitmapDescriptorFactory.fromResource(id);
            drawableCache.put(drawableName, descriptorBitmap);
        }

        return descriptorBitmap;
    }

    /**
     * This uses the same order as markerIcon but returns an uncached Bitmap, which playback
     * scales and later restores. Both methods must choose the same name, so a marker returns to
     * the icon it was drawn with.
     */
    private Bitmap markerBitmap(Event event) {
        String eventType = event.getEventType();
        String alertName = event.getCode();
        Integer accelerationCount = event.getAccelerationCount();
        Integer brakeCount = event.getBrakeCount();
        Integer minorSpeedingCount = event.getMinorSpeedingCount();
        Integer majorSpeedingCount = event.getMajorSpeedingCount();
        String drawableName = "asset_rapidaccel";
        if (brakeCount != null && brakeCount > 0) {
            drawableName = "asset_harshbreak";
        } else if (accelerationCount != null && accelerationCount > 0) {
            drawableName = "asset_rapidaccel";
        } else if ((minorSpeedingCount != null && minorSpeedingCount > 0) || (majorSpeedingCount != null && majorSpeedingCount > 0)) {
            String type = event.getSpeedLimitSource();
            if (type != null && type.lastIndexOf("FT", 0) == 0) {
                drawableName = "vehicle_high_speed";
            } else {
                drawableName = "vehicle_speeding";
            }
        } else if (eventType.equals("STOP")) {
            drawableName = "vehicle_stop";
        } else if (eventType.equals("ALERT") && alertName.equals("UNAUTHORIZED_USE")) {
            drawableName = "asset_unauthorizeuse";
        } else if (eventType.equals("ALERT") && alertName.equals("SPEEDING")) {
            drawableName = "asset_speeding";
        } else if (eventType.equals("ALERT") && alertName.equals("HIGH_SPEED")) {
            drawableName = "asset_high_speed";
        } else if (eventType.equals("ALERT") && alertName.equals("RAPID_ACCELERATION")) {
            drawableName = "asset_rapidaccel";
        } else if (eventType.equals("ALERT") && alertName.equals("HARSH_BRAKING")) {
            drawableName = "asset_harshbreak";
        } else if (event.getSpeed() != null && event.getSpeed() != 0) {
            if (eventType.equals("POSITION")) {
                String heading = event.getHeading();
                Long editDateTime = event.getEditDateTime();
                Long dateTime = event.getDateTime();
                if (editDateTime != null && dateTime != null && (editDateTime - dateTime) > FIVE_MINUTES_MILISECONDS) {
                    drawableName = UtilityFunctions.getRouteIconNameForStoreAndForward(heading);
                } else {
                    drawableName = UtilityFunctions.getRouteIconNameForRunningTracker(heading);
                }
            } else {
                drawableName = null;
            }
        } else if (eventType.equals("POSITION")) {
            drawableName = "brief_stop";
        } else {
            drawableName = "vehicle_idle";
        }


        String resourceName = StringUtil.convertToResourceName(drawableName);
        int id = getResources().getIdentifier(resourceName, "drawable", getPackageName());
        if (id == 0) {
            Log.d("MAP", "could not find image for " + resourceName);
            return null;
        }
        return BitmapFactory.decodeResource(getResources(), id);
    }

    /**
     * A picked date keeps the hour and minute already in the working date. When the custom dialog
     * was open the dialog is shown again with refreshed texts; the picker flag is then cleared
     * either way.
     */
    @Override
    public void onDateSet(String tag, Date date) {
        if ("driver_history_start_date".equals(tag)) {
            customDialogStartDate = buildDateFromDateAndTime(date, customDialogStartDate);
            updateDateButtonText(startDateButton, customDialogStartDate);
        } else if ("driver_history_end_date".equals(tag)) {
            customDialogEndDate = buildDateFromDateAndTime(date, customDialogEndDate);
            updateDateButtonText(endDateButton, customDialogEndDate);
        }
        if (isCustomDateShown && isDateAndTimeFragmentShown) {
            setDateRangeAndShowCustomDateRange();
        }
        isDateAndTimeFragmentShown = false;

    }

    /**
     * Clears the picker flag; the dialog is shown again only when the custom flag is not set while
     * a picker was marked as open.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (!isCustomDateShown && isDateAndTimeFragmentShown) {
            setDateRangeAndShowCustomDateRange();
        }
        isDateAndTimeFragmentShown = false;

    }

    /**
     * A picked time is applied to the working date's day, so the calendar date chosen earlier is
     * kept.
     */
    @Override
    public void onTimeSet(String tag, Date date) {
        if ("driver_history_start_time".equals(tag)) {
            customDialogStartDate = buildDateFromDateAndTime(customDialogStartDate, date);
            updateTimeButtonText(startTimeButton, customDialogStartDate);
        } else if ("driver_history_end_time".equals(tag)) {
            customDialogEndDate = buildDateFromDateAndTime(customDialogEndDate, date);
            updateTimeButtonText(endTimeButton, customDialogEndDate);
        }
        if (isCustomDateShown && isDateAndTimeFragmentShown) {
            setDateRangeAndShowCustomDateRange();
        }
        isDateAndTimeFragmentShown = false;
    }

    /**
     * The camera first goes to the user's selected location and zoom, so the map shows something
     * while history loads; createRoute later fits it to the route.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        LatLng latLng = new LatLng(Registry.getUserService().getUserSelectedLatitude(), Registry.getUserService().getUserSelectedLongitude());
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, Registry.getUserService().getZoom()));
        UtilityFunctions.setMapType(googleMap, null);
        // The wrapper is initialised with the map and a 9 dp offset before any info window adapter
        // is built, since setInfoWindowAdapter passes it on.
        mapWrapperLayout = (MapWrapperLayout) findViewById(R.id.map_relative_layout);
        mapWrapperLayout.init(googleMap, UtilityFunctions.getPixelsFromDp(this, 9));
        // mMap must be set before the fetch, because onPostExecute draws through it.
        this.mMap = googleMap;
        this.mMap.setOnInfoWindowClickListener(this);
        getDriverHistoryAndShowMap();
    }

    /**
     * Tapping an info window hands the marker to UtilityFunctions.startGoogleMapsWithDirections.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        UtilityFunctions.startGoogleMapsWithDirections(null, this, marker);
    }

    /**
     * Renders the map icon layout with the given label to a bitmap, so stop markers can show their
     * duration; a null label leaves the text view empty.
     */
    public static Bitmap createCustomMarker(Activity context, String label) {

        View marker = context.getLayoutInflater().inflate(R.layout.layout_mapicon, null);

        TextView labelText = (TextView) marker.findViewById(R.id.tv_min);
        labelText.setText(label);

        // The view has no parent, so it is measured with no size limit and laid out at its natural
        // size before drawing; the bitmap matches that size exactly.
        marker.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
        final Bitmap bitmap = Bitmap.createBitmap(marker.getMeasuredWidth(), marker.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        marker.draw(canvas);

        return bitmap;
    }


    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }


    /**
     * Today: from midnight to 23:59:59 of the current day.
     */
    private void setDateTimeOfToday() {
        setStartDate(0);
        setEndDate(0);
    }

    /**
     * Yesterday: both ends moved back one day, midnight to 23:59:59 of the previous day.
     */
    private void setDateTimeOfYesterday() {
        setStartDate(-1);
        setEndDate(-1);
    }

    /**
     * Last two days: from midnight yesterday to 23:59:59 today.
     */
    private void setDateTimeOf48Hours() {
        setStartDate(-1);
        setEndDate(0);
    }

    /**
     * A negative offset counts days back from today. The result becomes both the active start and
     * the custom dialog's start, and the start buttons are updated.
     */
    private void setStartDate(int daysFromToday) {
        Calendar date = Calendar.getInstance();
        //Set start time to 12:00 AM
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        // Add or minus some days
        if (daysFromToday != 0)
            date.add(Calendar.DATE, daysFromToday);
        mStartDate = date.getTime();
        customDialogStartDate = mStartDate;
        updateDateButtonText(startDateButton, mStartDate);
        updateTimeButtonText(startTimeButton, mStartDate);

    }

    /**
     * Mirrors setStartDate for the end of the day, updating the active end, the dialog's end and
     * the end buttons.
     */
    private void setEndDate(int daysFromToday) {
        Calendar date = Calendar.getInstance();
        //Set end time to 11:59:59 PM
        date.set(Calendar.HOUR_OF_DAY, 23);
        date.set(Calendar.MINUTE, 59);
        date.set(Calendar.SECOND, 59);
        // Add or minus some days
        if (daysFromToday != 0)
            date.add(Calendar.DATE, daysFromToday);
        endDate = date.getTime();
        customDialogEndDate = endDate;
        updateDateButtonText(endDateButton, endDate);
        updateTimeButtonText(endTimeButton, endDate);

    }

    private void updateTimeButtonText(Button button, Date time) {
        button.setText(DateUtil.formatTime(time));
    }

    private void updateDateButtonText(Button button, Date date) {
        button.setText(DateUtil.foramtDayDate(date));
    }

    /**
     * Takes the day from the first date and only hour and minute from the second; seconds stay as
     * in the first. A day at 00:00:00 combined with a time of 14:30 gives that day at 14:30:00.
     */
    private Date buildDateFromDateAndTime(Date date, Date time) {
        Calendar calDate = Calendar.getInstance();
        calDate.setTime(date);

        Calendar calTime = Calendar.getInstance();
        calTime.setTime(time);

        calDate.set(Calendar.HOUR_OF_DAY, calTime.get(Calendar.HOUR_OF_DAY));
        calDate.set(Calendar.MINUTE, calTime.get(Calendar.MINUTE));

        return calDate.getTime();
    }

    /**
     * A new Timer is created on each start, since a cancelled one cannot be reused. The first tick
     * fires at once, then every ANIMATION_DURATION milliseconds.
     */
    public void startTimer() {
        timer = new Timer();
        initializeTimerTask();
        timer.schedule(timerTask, 0, Constants.ANIMATION_DURATION);
    }


    /**
     * Cancelling drops future ticks; the field is nulled so a second stop does nothing.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * indexReference is only set to 0 when null, which is how a paused replay resumes at the same
     * marker.
     */
    public void initializeTimerTask() {
        if (indexReference == null)
            indexReference = 0;


        timerTask = new TimerTask() {
            public void run() {
                // Ticks arrive on the timer thread, so each step is posted to the main-thread
                // handler before touching markers or the play button.
                handler.post(new Runnable() {
                    public void run() {

                        if (mAnimatableMarkers != null) {

                            // Each tick enlarges the current marker by 1.5, for example 40 × 60 px
                            // to 60 × 90 px, restores the previous marker's normal bitmap and
                            // advances the index. With arrows hidden, the current marker is first
                            // made visible.
                            if (indexReference != null && indexReference < mAnimatableMarkers.size()) {
                                if (indexReference == 0)
                                    lastKnowIndex = indexReference;

                                Bitmap bmp = mMarkerBitmapsArrayList.get(indexReference).icon;
                                if (bmp != null) {
                                    int height = bmp.getHeight();
                                    int width = bmp.getWidth();

                                    if (!isAllArrowsShown) {
                                        if (!mAnimatableMarkers.get(indexReference).isVisible()) {
                                            mAnimatableMarkers.get(indexReference).setVisible(true);
                                        }
                                    }
                                    mAnimatableMarkers.get(indexReference).setIcon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(bmp, (int) Math.floor(width * 1.5), (int) Math.floor(height * 1.5), false)));
                                }

                                // From the second marker on, the marker just passed may be hidden
                                // again and then gets its stored normal-size bitmap back.
                                if (indexReference > 0) {
                                    hideAnimatedMarker();
                                    mAnimatableMarkers.get(indexReference - 1).setIcon(BitmapDescriptorFactory.fromBitmap(mMarkerBitmapsArrayList.get(indexReference - 1).icon));
                                }

                                indexReference++;

                            } else {
                                // This is reached once the index passes the last marker. The last
                                // marker goes back to normal size, the button shows play again,
                                // and both indices are cleared so the next play starts from the
                                // beginning. With a single marker, lastIndex is 0, which the second
                                // branch covers.
                                int lastIndex = mAnimatableMarkers.size() - 1;
                                if (lastIndex > 0 && lastIndex < mAnimatableMarkers.size()) {
                                    hideAnimatedMarker();
                                    mAnimatableMarkers.get(lastIndex).setIcon(BitmapDescriptorFactory.fromBitmap(mMarkerBitmapsArrayList.get(lastIndex).icon));
                                } else if (mAnimatableMarkers.size() == 1) {
                                    hideAnimatedMarker();
                                    mAnimatableMarkers.get(lastIndex).setIcon(BitmapDescriptorFactory.fromBitmap(mMarkerBitmapsArrayList.get(lastIndex).icon));
                                }
                                mBtnPlay.setImageDrawable(ContextCompat.getDrawable(RouteReplayActivity.this, R.drawable.routereplayplay));
                                stopTimer();
                                indexReference = null;
                                lastKnowIndex = null;
                            }
                        } else {
                            mBtnPlay.setImageDrawable(ContextCompat.getDrawable(RouteReplayActivity.this, R.drawable.routereplayplay));
                            stopTimer();
                            indexReference = null;
                            lastKnowIndex = null;
                        }


                    }
                });
            }
        };

    }

    /**
     * Only while arrows are hidden: the marker at lastKnowIndex is hidden after being passed,
     * unless alerts are on and it is an alert marker. Either way lastKnowIndex then moves to the
     * current index.
     */
    private void hideAnimatedMarker() {
        if (!isAllArrowsShown && mAnimatableMarkers.get(lastKnowIndex).isVisible()) {
            if (!showAlerts)
                mAnimatableMarkers.get(lastKnowIndex).setVisible(false);
            else if (showAlerts && !mMarkerBitmapsArrayList.get(lastKnowIndex).isAlert)
                mAnimatableMarkers.get(lastKnowIndex).setVisible(false);

            lastKnowIndex = indexReference;
        } else if (!isAllArrowsShown)
            lastKnowIndex = indexReference;
    }

    /**
     * Dates go through dateFormat so onCreate can parse them back with the same pattern. The
     * custom dates are saved only as a pair.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", mType);
        outState.putSerializable("currentPage", LocalData.getmCurrentPage());
        outState.putBoolean("isShowOverview", isShowOverview);
        outState.putBoolean("isLoadedFirstTime", isLoadedFirstTime);
        outState.putBoolean("isCustomDateShown", isCustomDateShown);
        outState.putBoolean("isDateAndTimeFragmentShown", isDateAndTimeFragmentShown);

        outState.putString("startdate", dateFormat.format(mStartDate));
        outState.putString("enddate", dateFormat.format(endDate));
        outState.putBoolean("tripsOn", isTripsOn);
        outState.putBoolean("isAllArrowsShown", isAllArrowsShown);
        outState.putBoolean("showAlerts", showAlerts);
        outState.putString("tagNameOfDateTimePicker", tagNameOfDateTimePicker);
        outState.putBoolean("isTimeFragment", isTimeFragment);
        outState.putBoolean("isMiniAndTrackerOverviewChanged", isMiniAndTrackerOverviewChanged);
        if (selectedDateOfDateTimePicker != null)
            outState.putString("selectedDateOfDateTimePicker", dateFormat.format(selectedDateOfDateTimePicker));

        if (customDialogStartDate != null && customDialogEndDate != null) {
            outState.putString("customDialogStartDate", dateFormat.format(customDialogStartDate));
            outState.putString("customDialogEndDate", dateFormat.format(customDialogEndDate));
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
        // Drops any playback step still queued on the main-thread handler after the timer is
        // cancelled.
        handler.removeCallbacksAndMessages(null);
        // Resets the page in LocalData so the next opening of this screen starts at page 0.
        LocalData.setmCurrentPage(0);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Used for analytics: this activity and the fixed screen name "Route Replay".
     */
    public Activity getActivityForGA() {
        return RouteReplayActivity.this;
    }

    public String makeGAScreenViewName() {
        return "Route Replay";
    }

    CoordinatorLayout mParentLayout;


    /**
     * With alerts off, alert-like markers show the plain heading arrow. With alerts on, they show
     * the alert icon picked in the same order as markerIcon. A marker whose drawable is missing
     * is made fully transparent.
     */
    private void alertsOnOff(Boolean showAlerts) {
        // Does nothing until a route has alert or stop markers. Stop markers match neither rule
        // set, so they keep their duration labels. Each new bitmap is also written into
        // mMarkerBitmapsArrayList so playback restores the restyled icon.
        if (mStopMarkers != null && mStopMarkers.size() > 0) {
            if (!showAlerts) {
                for (Pair<Event, Marker> stopMarker : mStopMarkers) {
                    Event event = stopMarker.first;
                    Marker marker = stopMarker.second;
                    String eventType = event.getEventType();
                    Integer accelerationCount = event.getAccelerationCount();
                    Integer brakeCount = event.getBrakeCount();
                    Integer minorSpeedingCount = event.getMinorSpeedingCount();
                    Integer majorSpeedingCount = event.getMajorSpeedingCount();
                    String drawableName = null;
                    // With alerts off, alert-like markers get the heading arrow chosen by the same
                    // five-minute store-and-forward test as markerIcon.
                    if ((accelerationCount != null && accelerationCount > 0) ||
                            (brakeCount != null && brakeCount > 0) ||
                            (majorSpeedingCount != null && majorSpeedingCount > 0) ||
                            (minorSpeedingCount != null && minorSpeedingCount > 0) ||
                            (eventType.equals("ALERT"))) {

                        String heading = event.getHeading();
                        Long editDateTime = event.getEditDateTime();
                        Long dateTime = event.getDateTime();
                        if (editDateTime != null && dateTime != null && (editDateTime - dateTime) > FIVE_MINUTES_MILISECONDS) {
                            drawableName = UtilityFunctions.getRouteIconNameForStoreAndForward(heading);
                        } else {
                            drawableName = UtilityFunctions.getRouteIconNameForRunningTracker(heading);
                        }
                    }
                    if (drawableName != null) {
                        String resourceName = StringUtil.convertToResourceName(drawableName);
                        int id = getResources().getIdentifier(resourceName, "drawable", getPackageName());
                        if (id == 0) {
                            Log.d("MAP", "could not find image for " + resourceName);
                            // Without a drawable the marker is hidden by full transparency, and
                            // its stored playback bitmap is left unchanged.
                            marker.setAlpha(0.0f);
                            continue;
                        }

                        Bitmap bm = BitmapFactory.decodeResource(getResources(), id);
                        changeMarkerArrayBitmapsIcon(marker, bm);
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), id)));
                    }
                }
            } else {
                for (Pair<Event, Marker> stopMarker : mStopMarkers) {
                    Event event = stopMarker.first;
                    Marker marker = stopMarker.second;
                    String eventType = event.getEventType();
                    Integer brakeCount = event.getBrakeCount();
                    Integer accelerationCount = event.getAccelerationCount();
                    Integer minorSpeedingCount = event.getMinorSpeedingCount();
                    Integer majorSpeedingCount = event.getMajorSpeedingCount();
                    // With alerts on, the icon follows the same priority as markerIcon, except
                    // that stop events and unknown alert codes get no name here, so those markers
                    // are left as they are.
                    String drawableName = "asset_rapidaccel";

                    if (brakeCount != null && brakeCount > 0) {
                        drawableName = "asset_harshbreak";
                    } else if (accelerationCount != null && accelerationCount > 0) {
                        drawableName = "asset_rapidaccel";
                    } else if ((minorSpeedingCount != null && minorSpeedingCount > 0) || (majorSpeedingCount != null && majorSpeedingCount > 0)) {
                        String type = event.getSpeedLimitSource();
                        if (type != null && type.lastIndexOf("FT", 0) == 0)
                            drawableName = "vehicle_high_speed";
                        else
                            drawableName = "vehicle_speeding";
                    } else if (eventType.equals("ALERT")) {
                        String alertName = event.getCode();
                        if (eventType.equals("ALERT") && alertName.equals("UNAUTHORIZED_USE"))
                            drawableName = "asset_unauthorizeuse";
                        else if (eventType.equals("ALERT") && alertName.equals("SPEEDING"))
                            drawableName = "asset_speeding";
                        else if (eventType.equals("ALERT") && alertName.equals("HIGH_SPEED"))
                            drawableName = "asset_high_speed";
                        else if (eventType.equals("ALERT") && alertName.equals("RAPID_ACCELERATION"))
                            drawableName = "asset_rapidaccel";
                        else if (eventType.equals("ALERT") && alertName.equals("HARSH_BRAKING"))
                            drawableName = "asset_harshbreak";
                        else
                            drawableName = null;
                    } else
                        drawableName = null;

                    if (drawableName != null) {
                        String resourceName = StringUtil.convertToResourceName(drawableName);
                        int id = getResources().getIdentifier(resourceName, "drawable", getPackageName());
                        if (id == 0) {
                            Log.d("MAP", "could not find image for " + resourceName);
                            marker.setAlpha(0.0f);
                            continue;
                        }
                        Bitmap bm = BitmapFactory.decodeResource(getResources(), id);
                        changeMarkerArrayBitmapsIcon(marker, bm);
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), id)));

                    }
                }
            }
            // When arrows are hidden, the arrow markers are hidden again and alert markers shown
            // or hidden to match the new alert setting.
            if (!isAllArrowsShown) {
                hideAndShowArrows(isAllArrowsShown);
                hideAndShowAlertArrows(showAlerts);
            }
        }
    }

    /**
     * Finds the marker by identity and replaces its stored bitmap; only the first match is
     * changed.
     */
    private void changeMarkerArrayBitmapsIcon(Marker marker, Bitmap bmp) {
        if (mMarkerBitmapsArrayList != null) {
            for (MarkerBitmapsModel markerBitmapsModel : mMarkerBitmapsArrayList
                    ) {
                if (marker == markerBitmapsModel.marker) {
                    markerBitmapsModel.icon = bmp;
                    break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Open dialogs are dismissed when the activity pauses; their flags stay set, so state
        // saved afterwards can reopen them.
        if (alertDialog != null)
            alertDialog.cancel();
        if (dateTimePikerFragment != null && dateTimePikerFragment.getDialog() != null)
            dateTimePikerFragment.getDialog().dismiss();
    }

    /**
     * Today, yesterday and last two days each set the range and reload right away. For custom, the
     * dialog, and the picker too when one was open, is reopened only if isCustomDateShown is
     * already set, as after recreation.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int selectedId = group.getCheckedRadioButtonId();
        if (selectedId == R.id.rdbtn_today) {
            setDateTimeOfToday();
            updateRouteReplay();
            isMiniAndTrackerOverviewChanged = false;
        } else if (selectedId == R.id.rdbtn_yesterday) {
            setDateTimeOfYesterday();
            updateRouteReplay();
            isMiniAndTrackerOverviewChanged = false;

        } else if (selectedId == R.id.rdbtn_lasttwodays) {
            setDateTimeOf48Hours();
            updateRouteReplay();
            isMiniAndTrackerOverviewChanged = false;

        } else if (selectedId == R.id.rdbtn_custom) {
            if (isCustomDateShown && !isDateAndTimeFragmentShown) {
                setDateRangeAndShowCustomDateRange();
            } else if (isCustomDateShown && isDateAndTimeFragmentShown) {
                setDateRangeAndShowCustomDateRange();
                createAndShowDateTimeFragment(tagNameOfDateTimePicker, selectedDateOfDateTimePicker, isTimeFragment);
            }
        }
    }

    /**
     * Sets the update flag and resets to page 0, then starts a fetch and shows a progress dialog
     * only when the range passes validation; onPostExecute dismisses the dialog.
     */
    private void updateRouteReplay() {
        update = true;
        if (!AsyncTask.Status.RUNNING.equals(2)) {
            LocalData.setmCurrentPage(0);
            if (getDriverHistoryAndShowMap()) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Please wait...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        }
    }

    /**
     * Refreshes all four buttons from the working dates and then shows the custom dialog.
     */
    private void setDateRangeAndShowCustomDateRange() {
        updateDateButtonText(startDateButton, customDialogStartDate);
        updateTimeButtonText(startTimeButton, customDialogStartDate);
        updateDateButtonText(endDateButton, customDialogEndDate);
        updateTimeButtonText(endTimeButton, customDialogEndDate);
        alertDialog.show();
    }

    /**
     * Opens a time or date picker for the given date under the given tag, which onDateSet and
     * onTimeSet match to know which end to change, then marks a picker as open.
     */
    private void createAndShowDateTimeFragment(String tagNameOfDateTimePicker, Date selectedDate, Boolean isTime) {

        if (isTime) {
            dateTimePikerFragment = TimePickerFragment.newInstance(RouteReplayActivity.this, selectedDate);
        } else {
            dateTimePikerFragment = DatePickerFragment.newInstance(RouteReplayActivity.this, selectedDate);
        }

        dateTimePikerFragment.show(getFragmentManager(), tagNameOfDateTimePicker);

        updateTimeButtonText(endTimeButton, customDialogEndDate);
        isDateAndTimeFragmentShown = true;
    }

    /**
     * Sets the arrow toggle icon and shows or hides every animatable marker. Start and end markers
     * are not in that list, so they always stay.
     */
    private void hideAndShowArrows(Boolean isAllArrowsShown) {
        if (isAllArrowsShown)
            mArrowShown.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.routereplay_arrowson));
        else
            mArrowShown.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.routereplay_arrowsoff));

        if (mAnimatableMarkers != null && mAnimatableMarkers.size() > 0) {
            for (Marker marker : mAnimatableMarkers
                    ) {
                marker.setVisible(isAllArrowsShown);
            }
        }

    }

    /**
     * Shows or hides only markers whose events have a positive count or type ALERT; stop markers
     * in the same list are not changed.
     */
    private void hideAndShowAlertArrows(Boolean showAlerts) {
        if (mStopMarkers != null) {
            for (Pair<Event, Marker> stopMarker : mStopMarkers) {
                Event event = stopMarker.first;
                Marker marker = stopMarker.second;
                String eventType = event.getEventType();
                Integer accelerationCount = event.getAccelerationCount();
                Integer brakeCount = event.getBrakeCount();
                Integer minorSpeedingCount = event.getMinorSpeedingCount();
                Integer majorSpeedingCount = event.getMajorSpeedingCount();
                if ((accelerationCount != null && accelerationCount > 0) ||
                        (brakeCount != null && brakeCount > 0) ||
                        (majorSpeedingCount != null && majorSpeedingCount > 0) ||
                        (minorSpeedingCount != null && minorSpeedingCount > 0) ||
                        (eventType.equals("ALERT"))) {
                    marker.setVisible(showAlerts);
                }
            }
        }
    }


    /**
     * Bundles a marker with its normal bitmap and alert flag; playback uses the flag to keep alert
     * markers visible while arrows are hidden.
     */
    private MarkerBitmapsModel newMarkerBitmapsModel(Bitmap bmp, Marker marker, Boolean isAlert) {
        MarkerBitmapsModel model = new MarkerBitmapsModel();
        model.icon = bmp;
        model.marker = marker;
        model.isAlert = isAlert;
        return model;
    }


    /**
     * Fetches the route for driverPosition and the current range in the background, then on the
     * main thread stores it, reveals the layout, dismisses the update progress dialog and draws
     * the result or shows a no-history alert.
     */
    private class GetDriverHistoryTask extends AsyncTask<Void, Void, String> {
        private RouteReplay result;

        @Override
        protected String doInBackground(Void... arg0) {
            // This runs off the main thread. The result is kept in the task and moved into
            // mRouteReplay in onPostExecute.
            result = Registry.getMapService().getRouteReplay(getBaseContext(), driverPosition.getVehicleDriverId(), mStartDate, endDate);

            return "";
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            mRouteReplay = result;
            Utils.crossfade(mParentLayout, mProgressBar);

            // Only a fetch started by updateRouteReplay sets this flag, so the first load does not
            // try to close a progress dialog.
            if (update) {
                update = false;
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            // A null result or null data does nothing further; an empty segment list shows the
            // no-history alert.
            if (mRouteReplay != null && mRouteReplay.getData() != null) {
                if (mRouteReplay.getData().getSegments() == null || mRouteReplay.getData().getSegments().isEmpty()) {
                    AlertUtil.showErrorAlert(RouteReplayActivity.this, R.string.attention, R.string.map_driver_detail_no_history_found);
                } else if (!StringUtil.isNullOrEmpty(errorMessage)) {
                    AlertUtil.showErrorAlert(RouteReplayActivity.this, getString(R.string.attention), errorMessage);
                } else {
                    // After recreation the saved page is drawn; otherwise page 0. The map is drawn
                    // before the adapter is set, and size is set after setAdapter, before the
                    // final indicator update.
                    if (onSaveInstance)
                        setData(LocalData.getmCurrentPage());
                    else
                        setData(0);
                    setAdapter();
                    size = mRouteReplay.getData().getSegments().size();
                    size = size + 1;
                    setIndicator();
                }
            }

        }
    }

    /**
     * Holds a marker's normal bitmap, which playback restores after enlarging it, and whether it
     * counts as an alert for visibility.
     */
    class MarkerBitmapsModel {
        Bitmap icon;
        Marker marker;
        Boolean isAlert;
    }
}
