/*
 * Builds a report header holding a date-range spinner and a fleet-group spinner, plus a
 * placeholder where a subclass inflates its own view. onCreate restores or defaults the initial
 * indices and fleet id. onCreateView inflates the layout and the embedded view, and onViewCreated
 * fills both spinners and applies the initial selections. The spinner listeners pass user picks to
 * subclass hooks, while flags let code-driven selections and the first event after recreation pass
 * without a callback. getStartEndDatesFromSpinner turns the current selections into start time,
 * end time and fleet id values for report queries.
 */
package com.jalsania.android.core.views.reports.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalsania.android.core.Helper.LocalData;
import com.jalsania.android.core.models.Fleet;
import com.jalsania.android.core.models.TrackerInfo.TrackerInfo;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.view.util.ViewUtil;
import com.evneza.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Inflates a view, configures the date and group spinners and provides the spinner control methods and events
 */
public abstract class AbstractDateGroupSpinnersFragment extends Fragment {

    public static final String KEY_DATE_RANGE_IS_DARK = "KeyDateRangeIsDark";
    /**
     * Used only when no saved state exists, and LocalData's stored date position overrides it in
     * onCreate.
     */
    protected static final int DEFAULT_DATE_SPINNER_IDX = 3;
    protected static final int DEFAULT_GROUP_SPINNER_IDX = 0;
    private static final String DEFAULT_GROUP = "Default";
    public static final String EXTRA_IDX_DATE_SPINNER = "com.jalsania.android.core.views.reports.fragments.IdxDatePicker";
    public static final String EXTRA_IDX_GROUP_SPINNER = "com.jalsania.android.core.views.reports.fragments.IdxGroupPicker";
    public static final String EXTRA_ID_FLEET = "com.jalsania.android.core.views.reports.fragments.fleet.Id";
    private static final int DATE_PICKER_LAST_SEVEN_DAYS_IDX = 3;
    private static final String KEY_DATE_SPINNER_IDX = "KeyDateSpinnerIdx";
    private static final String KEY_GROUP_SPINNER_IDX = "KeyGroupSpinnerIdx";
    private static final String KEY_ENABLE_GROUP_SPINNER = "KeyEnableGroupSpinner";

    private static final String DATE_FORMAT = "MMM d, yyyy";

    private static final String KEY_GROUP_ID = "KeyGroupId";

    /**
     * When false, the group container is hidden, the group selection setters do nothing and
     * getFleetIdFromSpinner returns Integer.MIN_VALUE.
     */
    private boolean mEnableGroupSpinner = true;
    /**
     * Read in onCreateView, so it must be set before the view is created to affect the date range
     * label; onCreate also reads it from saved state under KEY_DATE_RANGE_IS_DARK.
     */
    private boolean mDateRangeIsDark = false;

    /** Member Field **/
    protected Fleet mOverallFleet;

    /**
     * Views are held weakly, so get() can return null once they are released; the position getters
     * check for this, but the colour setters and getStartEndDatesFromSpinner call get() directly
     * and need a live view.
     */
    protected WeakReference<View> mView;
    protected WeakReference<View> mEmbeddedView;
    private WeakReference<TextView> mDateRange;
    private WeakReference<Spinner> mDateSpinner;
    private WeakReference<Spinner> mGroupSpinner;

    /**
     * Initial positions are kept for use before the spinners exist, and are applied in the spinner
     * init methods.
     */
    protected int mGroupSpinnerInitIdx;
    protected List<Fleet> mFleetList;
    protected int mDateSpinnerInitIdx;
    /**
     * Fleet to preselect in the group spinner; 0 matches the id given to mOverallFleet.
     */
    protected Long mFleetId;
    /**
     * When true, the next onItemSelected for that spinner is consumed and the flag reset to false.
     * The NoCallback setters set it to true and the plain setters set it to false. Starting at
     * true swallows the event the spinner fires for its first selection after the adapter is set.
     */
    private boolean mDisableDateSpinnerItemSelectedCallbackOnceFlag = true;
    private boolean mDisableGroupSpinnerItemSelectedCallbackOnceFlag = true;
    private boolean mFragmentIsRecreated = false;

    /**
     * Set only on recreation, so the first selection event from each spinner after restoring is
     * dropped without calling the hook or touching the once flags.
     */
    private boolean mIgnoreDateSpinnerDataChangeFireEvent = false;
    private boolean mIgnoreGroupSpinnerDataChangeFireEvent = false;

    /**
     * Layout of the subclass content; returning 0 skips inflating an embedded view.
     */
    protected abstract int getEmbeddedViewResId();

    protected abstract void onEmbeddedViewInflated(LayoutInflater inflater, View embeddedView);

    protected abstract void onItemSelectedForDateSpinner(int index, long id);

    /**
     * Default does nothing; subclasses override it to react to group picks, unlike the abstract
     * date hook.
     */
    protected void onItemSelectedForGroupSpinner(int index, long id) {
    }


    /** Member Methods **/
    public void setmDateRangeIsDark(boolean mDateRangeIsDark) {
        this.mDateRangeIsDark = mDateRangeIsDark;
    }

    public boolean isGroupSpinnerEnabled() {
        return mEnableGroupSpinner;
    }

    public void setEnableGroupSpinner(boolean enableGroupSpinner) {
        mEnableGroupSpinner = enableGroupSpinner;
    }

    /**
     * Each colour setter recolours the date spinner container and needs onCreateView to have run.
     */
    public void setMilesColor() {
        mView.get().findViewById(R.id.dateSpinner_container).setBackgroundResource(R.color.report_theme_secondary_orange);
    }

    public void setSafetyColors(){
        mView.get().findViewById(R.id.dateSpinner_container).setBackgroundResource(R.color.report_theme_secondary_green);
    }

    public void setStopColors(){
        mView.get().findViewById(R.id.dateSpinner_container).setBackgroundResource(R.color.report_theme_secondary_red);
    }

    public void setIdlingColors(){
        mView.get().findViewById(R.id.dateSpinner_container).setBackgroundResource(R.color.report_theme_secondary_blue);
    }

    public void setUsageColors(){
        mView.get().findViewById(R.id.dateSpinner_container).setBackgroundResource(R.color.report_theme_secondary_purple);
    }

    /**
     * Position 0 gives today from 00:00:00 to 23:59:59 in the default time zone, with milliseconds
     * left as the current ones. Any other position n reads entry n-1 of the ViewUtil list, because
     * initDateSpinnerDropDown puts the today entry ahead of that list; position 3, for example,
     * reads entry 2.
     */
    protected Long[] getStartEndDatesFromSpinner() {
        Date startDate;
        Date endDate;
        int dateSpinnerPos = mDateSpinner.get().getSelectedItemPosition();
        if (dateSpinnerPos == 0) { // For today
            Calendar calendar = Calendar.getInstance(Locale.US);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND,0);
            startDate = calendar.getTime();
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND,59);
            endDate = calendar.getTime();
        } else { // One of the preset date ranges
            List dateRangeValueList = ViewUtil.getSpinnerDateRangeValueList();
            startDate = (Date) ((HashMap) dateRangeValueList.get(dateSpinnerPos - 1)).get("startDate");
            endDate = (Date) ((HashMap) dateRangeValueList.get(dateSpinnerPos - 1)).get("endDate");
        }
        // The fleet id is narrowed to int and widened back to long, so a disabled group spinner
        // yields -2147483648L as the third element.
        return new Long[] {startDate.getTime(), endDate.getTime(), (long)getFleetIdFromSpinner().intValue()};
    }

    /**
     * The selected position indexes mFleetList directly, which works because mFleetList and the
     * adapter's names are filled in step.
     */
    protected Integer getFleetIdFromSpinner() {
        if (!mEnableGroupSpinner || mGroupSpinner.get().getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
            // unknown fleet
            return Integer.MIN_VALUE;
        }
        return mFleetList.get(mGroupSpinner.get().getSelectedItemPosition()).getFleetId().intValue();
    }

    public int getDateSpinnerSelectedItemPosition() {
        // Falls back to the initial index before the view is created (the reference field is only
        // assigned in onCreateView) and once the view has been released.
        if (mDateSpinner == null || mDateSpinner.get() == null) {
            return mDateSpinnerInitIdx;
        } else {
            return mDateSpinner.get().getSelectedItemPosition();
        }
    }

    public int getGroupSpinnerSelectedItemPosition() {
        if (mGroupSpinner == null || mGroupSpinner.get() == null) {
            return mGroupSpinnerInitIdx;
        } else {
            return mGroupSpinner.get().getSelectedItemPosition();
        }
    }

    /**
     * The flag is cleared so that the listener calls the hook for this selection rather than
     * consuming it.
     */
    protected void setDateSpinnerSelection(int index) {
        if (mDateSpinner.get() != null) {
            mDisableDateSpinnerItemSelectedCallbackOnceFlag = false;
            mDateSpinner.get().setSelection(index);
        }
    }

    protected void setGroupSpinnerSelection(int index) {
        if (mEnableGroupSpinner) {
            if (mGroupSpinner.get() != null) {
                mDisableGroupSpinnerItemSelectedCallbackOnceFlag = false;
                mGroupSpinner.get().setSelection(index);
            }
        }
    }

    /**
     * Skipping an unchanged index matters: a Spinner does not fire onItemSelected when the
     * position is already selected, so setting the flag then would leave it true and swallow the
     * user's next pick.
     */
    protected void setDateSpinnerSelectionNoCallback(int index) {
        if (mDateSpinner.get() != null && index != mDateSpinner.get().getSelectedItemPosition()) {
            mDisableDateSpinnerItemSelectedCallbackOnceFlag = true;
            mDateSpinner.get().setSelection(index);
        }
    }

    protected void setGroupSpinnerSelectionNoCallback(int index) {
        if (mEnableGroupSpinner) {
            if (mGroupSpinner.get() != null && index != mGroupSpinner.get().getSelectedItemPosition()) {
                mDisableGroupSpinnerItemSelectedCallbackOnceFlag = true;
                mGroupSpinner.get().setSelection(index);
            }
        }
    }

    /**
     * Finds the position by fleet id, and does nothing if the id is not listed or is already
     * selected.
     */
    protected void setGroupSpinnerSelectionNoCallback(Long tobeSelected) {
        if(mEnableGroupSpinner) {
            if (mGroupSpinner.get() != null) {
                int indexOfTobeSelected = indexOfFleetIdInGroupSpinner(tobeSelected);
                if (indexOfTobeSelected != AdapterView.INVALID_POSITION &&
                        indexOfTobeSelected != mGroupSpinner.get().getSelectedItemPosition()) {
                    mDisableGroupSpinnerItemSelectedCallbackOnceFlag = true;
                    mGroupSpinner.get().setSelection(indexOfTobeSelected);
                }
            }
        }
    }

    /** Overrides **/
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without a view these fall back to the initial indices, so saving before onCreateView
        // keeps what onCreate loaded.
        outState.putInt(KEY_DATE_SPINNER_IDX, getDateSpinnerSelectedItemPosition());
        outState.putInt(KEY_GROUP_SPINNER_IDX, getGroupSpinnerSelectedItemPosition());
        // The fleet id is stored as well as the position, because positions depend on the fleet
        // list built at that time. Without a view, the id given in onCreate is kept.
        outState.putLong(KEY_GROUP_ID, mGroupSpinner == null || mGroupSpinner.get() == null
                ? mFleetId : (long)getFleetIdFromSpinner());
        outState.putBoolean(KEY_ENABLE_GROUP_SPINNER, mEnableGroupSpinner);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the ignore flags drop the first restored selection events, and
        // mFragmentIsRecreated stops the init methods from reapplying the initial indices.
        if (savedInstanceState != null) {
            mDateSpinnerInitIdx = savedInstanceState.getInt(KEY_DATE_SPINNER_IDX, DEFAULT_DATE_SPINNER_IDX);
            mGroupSpinnerInitIdx = savedInstanceState.getInt(KEY_GROUP_SPINNER_IDX, DEFAULT_GROUP_SPINNER_IDX);
            // Defaults to 0, the overall fleet's id, if the key is absent.
            mFleetId = savedInstanceState.getLong(KEY_GROUP_ID, 0L);
            mEnableGroupSpinner = savedInstanceState.getBoolean(KEY_ENABLE_GROUP_SPINNER);
            mDateRangeIsDark = savedInstanceState.getBoolean(KEY_DATE_RANGE_IS_DARK);
            mFragmentIsRecreated = true;
            mIgnoreDateSpinnerDataChangeFireEvent = true;
            mIgnoreGroupSpinnerDataChangeFireEvent = true;
        } else {
            mDateSpinnerInitIdx = DEFAULT_DATE_SPINNER_IDX;
            mGroupSpinnerInitIdx = DEFAULT_GROUP_SPINNER_IDX;
            mFleetId = 0L;
        }
        // A position stored by the date listener wins over both saved state and the default, so
        // the last date a user picked carries into newly created fragments.
        Integer selectedDatePos = LocalData.getSelectedDatePos();
        if(selectedDatePos!=null){
            mDateSpinnerInitIdx = selectedDatePos;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Built on every view creation as an anonymous subclass with an instance initializer;
        // getString here needs the fragment attached to a context.
        mOverallFleet = new Fleet() {
            {
                setFleetId(0L);
                setFleetName(AbstractDateGroupSpinnersFragment.this.getString(R.string.report_group_spinner_group_all));
            }
        };


        // Inflated with attachToRoot false, because the fragment framework adds the returned view
        // to the container.
        mView = new WeakReference<>(inflater.inflate(R.layout.fragment_with_date_group_picker, container, false));
        mDateSpinner = new WeakReference<>((Spinner) mView.get().findViewById(R.id.dateSpinner));
        mDateRange = new WeakReference<>((TextView)(mView.get().findViewById(R.id.textView21)));

        setDateRangeTextColor();

        mGroupSpinner = new WeakReference<>((Spinner) mView.get().findViewById(R.id.groupSpinner));
        // The container can still be shown again by initGroupSpinnerDropDown, but that runs only
        // while the spinner is enabled.
        if (!mEnableGroupSpinner) {
            mView.get().findViewById(R.id.groupSpinner_container).setVisibility(View.GONE);
        }

        LinearLayout layoutPlaceholder = (LinearLayout) mView.get().findViewById(R.id.layout_placeholder);
        // The placeholder is passed as parent so the embedded view's layout params resolve, and
        // the view is added before the hook runs so the hook sees it attached.
        if (getEmbeddedViewResId() != 0) {
            mEmbeddedView = new WeakReference<>(inflater.inflate(getEmbeddedViewResId(), layoutPlaceholder,false));
            layoutPlaceholder.addView(mEmbeddedView.get());

            onEmbeddedViewInflated(inflater, mEmbeddedView.get());
        }

        return mView.get();
    }

    private void setDateRangeTextColor() {
        if(mDateRangeIsDark){
            mDateRange.get().setTextColor(Color.WHITE);
        }else{
            mDateRange.get().setTextColor(Color.BLACK);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDateSpinnerDropDown();
        if (mEnableGroupSpinner) {
            initGroupSpinnerDropDown(isNonAssetTrackerReport());
        }
    }

    /**
     * Subclasses return true to drop fleets whose tracker info has only assets from the group
     * list.
     */
    protected boolean isNonAssetTrackerReport() {
        return false;
    }

    /** Helper Methods**/
    private void initDateSpinnerDropDown() {

        if (mDateSpinner == null)
            return;

        Date todaysDate = new Date();

        List<String> dateRanges = new ArrayList<String>();
        // Position 0 is always the today entry, whose label is formatted with an English "MMM d,
        // yyyy" date pattern.
        dateRanges.add(getString(R.string.date_spinner_today_format, new SimpleDateFormat(DATE_FORMAT,
                Locale.ENGLISH).format(todaysDate)));

        // Compute date ranges
        List<String> ranges = ViewUtil.getDateRangesFromTodayToLastMonth();
        // A null list leaves only the today entry, so only position 0 can be chosen.
        if (ranges != null)
            dateRanges.addAll(ranges);

        ArrayAdapter<String> dateSpinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.row_datespinner_reports, dateRanges);
        dateSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mDateSpinner.get().setAdapter(dateSpinnerAdapter);
        mDateSpinner.get().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(final AdapterView<?> parent, View view, int position, final long id) {

                // Child 0 is the view showing the selection, and it may not be laid out at the
                // first callback, so in that case the colour is set in a posted runnable.
                TextView selectedView = (TextView) parent.getChildAt(0);
                if (selectedView == null) {
                    parent.post(new Runnable() {
                        @Override
                        public void run() {
                            // modify the text color
                            ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                        }
                    });

                } else {
                    selectedView.setTextColor(Color.BLACK);
                }
                // The ignore flag is checked first, so a post-recreation event is consumed without
                // also clearing the once flag.
                if(mIgnoreDateSpinnerDataChangeFireEvent){
                    mIgnoreDateSpinnerDataChangeFireEvent = false;
                }else {
                    if (!mDisableDateSpinnerItemSelectedCallbackOnceFlag) {
                        AbstractDateGroupSpinnersFragment.this.onItemSelectedForDateSpinner(position, id);
                        // Stored only when the hook runs, so code-driven selections that are
                        // swallowed are not saved.
                        LocalData.setSelectedDatePos(position);
                    } else {
                        mDisableDateSpinnerItemSelectedCallbackOnceFlag = false;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // With the default index 3 the flag is set and setSelection(3) runs, and the resulting
        // event is swallowed. With index 0 nothing is set, but the flag is still true from its
        // initial value and swallows the first event instead.
        if (!mFragmentIsRecreated) {
            setDateSpinnerSelectionNoCallback(mDateSpinnerInitIdx);
        }
    }

    private void initGroupSpinnerDropDown(boolean isNonAssetTracker) {

        // The overall fleet is inserted at index 0 of the returned list so that it becomes the
        // first option.
        List<Fleet> fleets = Registry.getUserService().getFleets();

        // Add Overall Group
        fleets.add(0, mOverallFleet);

        // Compute Group Lists
        mFleetList = new ArrayList<Fleet>();

        List<String> fleetNames = new ArrayList<String>();
        Iterator<Fleet> it = fleets.iterator();
        // Only fleets with an entry in the tracker info map are listed, including the overall
        // fleet, which needs key 0. Names and fleets are added together so adapter positions index
        // mFleetList.
        HashMap<Long,TrackerInfo> fleetMap = LocalData.getFleetTrackerInfoMap();
        while (it.hasNext()) {

            Fleet fleet = it.next();
            if(fleetMap.containsKey(fleet.getFleetId()) && fleetMap.containsKey(fleet.getFleetId())){
                TrackerInfo trackerInfo = fleetMap.get(fleet.getFleetId());
                // With isNonAssetTracker true, fleets whose tracker info has only assets are left
                // out; with false, every mapped fleet is kept.
                if(isNonAssetTracker && !trackerInfo.hasOnlyAsset()){
                    fleetNames.add(fleet.getFleetName());
                    mFleetList.add(fleet);
                }else if(!isNonAssetTracker){
                    fleetNames.add(fleet.getFleetName());
                    mFleetList.add(fleet);
                }
            }
        }
        // Set Adapter
        ArrayAdapter<String> grpSpinnerAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, fleetNames);
        grpSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mGroupSpinner.get().setAdapter(grpSpinnerAdapter);

        mGroupSpinner.get().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, View view, int position, long id) {
                TextView selectedView = (TextView) parent.getChildAt(0);
                if (selectedView == null) {
                    parent.post(new Runnable() {
                        @Override
                        public void run() {
                            // modify the text color
                            ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                        }
                    });

                } else {
                    selectedView.setTextColor(Color.BLACK);
                }
                if(mIgnoreGroupSpinnerDataChangeFireEvent){
                    mIgnoreGroupSpinnerDataChangeFireEvent = false;
                }else {
                    if (!mDisableGroupSpinnerItemSelectedCallbackOnceFlag) {
                        AbstractDateGroupSpinnersFragment.this.onItemSelectedForGroupSpinner(position, id);
                    } else {
                        mDisableGroupSpinnerItemSelectedCallbackOnceFlag = false;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The overall entry plus at least two groups shows the spinner; the overall entry plus one
        // group gives a size of 2, which hides it.
        if (mFleetList.size() > 2) {
            // This user has groups
            mView.get().findViewById(R.id.groupSpinner_container).setVisibility(View.VISIBLE);
            if (!mFragmentIsRecreated) {
                setGroupSpinnerSelectionNoCallback(mFleetId);
            }
        } else {

            // At most one real group besides the overall one: hide the group spinner
            mView.get().findViewById(R.id.groupSpinner_container).setVisibility(View.GONE);

            // Limited users get their own fleet preselected by position instead of mFleetId.
            if (Registry.getUserService().getUser().isLimitedUser() ||
                    Registry.getUserService().getUser().isLimitedNoGroup()) {
                long userFleet = Registry.getUserService().getUserFleetId();
                if (!mFragmentIsRecreated) {
                    setGroupSpinnerSelectionNoCallback(indexOfFleetIdInGroupSpinner(userFleet));
                }
            } else {
                if (!mFragmentIsRecreated) {
                    setGroupSpinnerSelectionNoCallback(mFleetId);
                }
            }
        }
    }

    /**
     * A linear search comparing long values returns -1 (INVALID_POSITION) when the list has not
     * been built or the id is absent.
     */
    private int indexOfFleetIdInGroupSpinner(long fleetId) {
        if (mFleetList == null) return AdapterView.INVALID_POSITION;
        for (int i = 0; i < mFleetList.size(); i++) {
            if (mFleetList.get(i).getFleetId().longValue() == fleetId) {
                return i;
            }
        }

        return AdapterView.INVALID_POSITION;
    }
}
