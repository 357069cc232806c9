/*
 * Shows a monthly driving report card, with a grade, three alert counts, miles driven and a
 * six-column grid of daily totals, for a month and year picked from two spinners. When the app
 * name resource matches one fixed value, a third spinner of drivers is filled by
 * SetupDriverSpinnerTask, and that driver's id is used for the request. Otherwise the driver row
 * is hidden and the current user's id is used. Every spinner change goes through
 * reportCardOptionChanged, which starts a GetReportCardTask. When that task finishes, it fills the
 * views through showReportCard and its update helpers.
 */
package com.jalsania.android.core.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.jalsania.android.core.models.DriverPosition;
import com.jalsania.android.core.models.ReportCard;
import com.jalsania.android.core.models.ReportCardDailyTotals;
import com.jalsania.android.core.util.AlertUtil;
import com.jalsania.android.core.util.GATrackable;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.ReportCardHelper;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.util.UserMessageException;
import com.jalsania.android.core.view.util.ExpandableHeightGridView;
import com.jalsania.android.core.view.util.WaitDialogTask;
import com.evneza.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ReportCardFragment extends Fragment implements GATrackable {
    private View mView;
    private Spinner monthSpinner, yearSpinner;
    private Spinner driverSpinner;
    /**
     * Holds the id last sent for a report; reportCardOptionChanged rewrites it before each
     * request.
     */
    private Long vehicleid;

    /**
     * Once true, reportCardOptionChanged reads the driver spinner and driverPositions instead of
     * the user's own id.
     */
    private Boolean isDriverDropShown = false;

    private LinearLayout reportCardLayout;
    private ScrollView reportCardScrollView;
    /**
     * Set only by SetupDriverSpinnerTask in the background; stays null when that download fails on
     * the first run.
     */
    private List<DriverPosition> driverPositions;

    public ReportCardFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in mView because onStart needs it to hide the driver row.
        View v = inflater.inflate(R.layout.fragment_report_card, container, false);
        setHasOptionsMenu(true);

        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView driverTextView = v.findViewById(R.id.report_cardDriverText);
        driverTextView.setText(Registry.getMapService().getVehicleAssetDeviceLabel());

        reportCardLayout = v.findViewById(R.id.report_cardLayout);
        reportCardLayout.setVisibility(View.VISIBLE);
        reportCardScrollView = v.findViewById(R.id.report_cardScrollView);
        driverSpinner = v.findViewById(R.id.report_cardDriverNameSpinner);
        // Only a starting value; reportCardOptionChanged replaces it before every request.
        vehicleid = Registry.getUserService().getUser().getVehicleDriverId();
        setupMonthsSpinner(v);
        setupYearsSpinner(v);
        mView = v;

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The driver branch loads no report directly; the first request relies on a selection
        // callback after the task sets up the listeners and the adapter.
        if (getResources().getString(R.string.app_name).equals("MOTOsafety")) {
            new SetupDriverSpinnerTask().execute();
            // Set right away, before the task finishes, so any request made after that reads the
            // driver spinner.
            isDriverDropShown = true;
        } else {
            // hide drivers drop down for all but MOTOsafety users
            LinearLayout driverLayout = mView.findViewById(R.id.report_cardDriverLayout);
            driverLayout.setVisibility(View.GONE);

            // Listeners are attached after the initial selections, so those selections do not
            // start a load; the explicit call below loads the current month once.
            setupSpinnerListeners();
            reportCardOptionChanged();
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up button closes the whole hosting activity rather than popping the
                // fragment.
                getActivity().finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setupMonthsSpinner(View v) {
        List<String> months = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        int currentYear = calendar.get(Calendar.YEAR);

        months.add("January");
        months.add("February");
        months.add("March");
        months.add("April ");
        months.add("May");
        months.add("June");
        months.add("July");
        months.add("August");
        months.add("September");
        months.add("October");
        months.add("November");
        months.add("December");

        // The spinner position doubles as the zero-based month, so the list order must stay
        // January to December.
        ArrayAdapter<String> monthsAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, months);
        monthsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthSpinner = v.findViewById(R.id.report_cardMonthSpinner);
        monthSpinner.setAdapter(monthsAdapter);

        Calendar cal = Calendar.getInstance();
        int currentMonth = cal.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, so it maps straight onto the list position; for example,
        // March is 2.
        monthSpinner.setSelection(currentMonth, false);
    }

    private void setupYearsSpinner(View v) {
        List<Integer> years = new ArrayList<>();
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int nextYear = currentYear;

        // current year and the four years before it, oldest first
        for (int i = 1; i <= 5; i++) {
            // Each pass inserts at the front while counting down, so for a current year Y the list
            // ends up as Y-4 through Y.
            years.add(0, nextYear);
            nextYear--;
        }

        ArrayAdapter<Integer> yearAdapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item, years);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSpinner = v.findViewById(R.id.report_cardYearSpinner);
        yearSpinner.setAdapter(yearAdapter);
        // The current year is always the last of the five entries, so index 4 is selected.
        yearSpinner.setSelection(years.indexOf(currentYear), false);
    }

    /**
     * All three listeners lead to the same reload; the driver one also turns on driver-based ids
     * for any later change.
     */
    private void setupSpinnerListeners() {
        monthSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                reportCardOptionChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        driverSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                isDriverDropShown = true;
                reportCardOptionChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        yearSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                reportCardOptionChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void reportCardOptionChanged() {
        // Converts the zero-based position into a calendar month; selecting position 2 (March)
        // requests month 3.
        int month = monthSpinner.getSelectedItemPosition() + 1;
        // The year adapter holds Integer values, so the selected item unboxes directly to the
        // year.
        int year = (int)yearSpinner.getSelectedItem();
        // Defaults to the user's app driver id, which can differ from the vehicle driver id read
        // in onCreateView.
        vehicleid = Registry.getUserService().getUser().getAppDriverID();
        // Indexes driverPositions by the spinner position, so the spinner needs an adapter and
        // driverPositions needs data before this runs.
        if(isDriverDropShown) // change when driver dropdown selected
            vehicleid = driverPositions.get(driverSpinner.getSelectedItemPosition()).getVehicleDriverId();
        new GetReportCardTask(vehicleid, month, year).execute();
    }

    private void showReportCard(final ReportCard reportCard) {
        updateMonthlyGradeText(reportCard);
        updateAlertsText(reportCard);
        updateMilesDrivenText(reportCard);
        updateTotalsView(reportCard);

        reportCardLayout.setVisibility(View.VISIBLE);
        // Resets scrolling so a newly loaded month always starts at the grade at the top.
        reportCardScrollView.scrollTo(0, 0);
    }

    private void updateMonthlyGradeText(final ReportCard report) {
        String gradeText = report.getGrade();

        TextView gradeView = getView().findViewById(R.id.report_cardGradeText);
        gradeView.setText(gradeText);
        gradeView.setTextColor(ReportCardHelper.getGradeColor(getActivity(), gradeText));
    }

    /**
     * For each of the three counts, a count above zero selects a red badge and zero selects a
     * green one.
     */
    private void updateAlertsText(final ReportCard report) {
        int speedingCount = report.getSpeedingEventCount();
        TextView alertView = getView().findViewById(R.id.report_cardSpeedingAlertsText);
        alertView.setText(String.valueOf(speedingCount));

        LinearLayout layoutReplaySpeed = getView().findViewById(R.id.layoutSpeeding);
        if (speedingCount > 0) {
            layoutReplaySpeed.setBackgroundResource(R.drawable.replay_sheild_red);
        } else {
            layoutReplaySpeed.setBackgroundResource(R.drawable.route_sheild_green);
        }

        int harshAccel = report.getHarshAccelerationEventCount();
        alertView = getView().findViewById(R.id.report_cardAcceleratingAlertsText);
        alertView.setText(String.valueOf(harshAccel));

        LinearLayout layoutReplayAccel = getView().findViewById(R.id.layoutAccel);
        if (harshAccel > 0) {
            layoutReplayAccel.setBackgroundResource(R.drawable.route_round_red);
        } else {
            layoutReplayAccel.setBackgroundResource(R.drawable.replay_roundgreen);
        }

        int harshBrake = report.getHarshBrakingEventCount();
        alertView = getView().findViewById(R.id.report_cardBrakingAlertsText);
        alertView.setText(String.valueOf(harshBrake));

        LinearLayout layoutReplayBraking = getView().findViewById(R.id.layoutBraking);
        if (harshBrake > 0) {
            layoutReplayBraking.setBackgroundResource(R.drawable.replay_polyred);
        } else {
            layoutReplayBraking.setBackgroundResource(R.drawable.replay_poly_green);
        }

    }

    private void updateMilesDrivenText(final ReportCard report) {
        TextView milesDrivenText = getView().findViewById(R.id.report_cardMilesDrivenText);
        // The miles value is passed as a string into the formatted resource, so its formatting
        // comes from the model's toString.
        String text = getString(R.string.report_card_miles_driven, report.getMilesDriven().toString());
        milesDrivenText.setText(text);
    }

    private void updateTotalsView(final ReportCard report) {
        LinearLayout totalsLayout = getView().findViewById(R.id.report_cardTotalsLayout);
        // Clears the previous grid so reloading a month replaces it instead of stacking a second
        // one.
        totalsLayout.removeAllViews();

        totalsLayout.addView(buildTotalsGrid(report));
    }

    private View buildTotalsGrid(final ReportCard report) {
        ExpandableHeightGridView gridView = new ExpandableHeightGridView(getActivity());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params);
        // Six columns match the six values per row that ReportCardGridViewAdapter builds.
        gridView.setNumColumns(6);

        ListAdapter adapter = new ReportCardGridViewAdapter(getActivity(), report);
        gridView.setAdapter(adapter);

        // let the grid take its full height so it scrolls with the enclosing scroll view
        gridView.setExpanded(true);

        return gridView;
    }

    public ArrayList<String> convertReportCardToGridViewArrayList(ReportCard object) {
        return new ArrayList<>();
    }

    /**
     * Runs the report download off the main thread. The result string is empty on success and
     * holds the user message on failure, and postExecuteWork picks one of three displays based on
     * it.
     */
    private class GetReportCardTask extends WaitDialogTask<Void, Void, String> {
        private long vehicleid;
        private int month, year;
        private ReportCard reportCard;

        public GetReportCardTask(long vehicleid, int month, int year) {
            // Calls getActivity and getString at construction, so it must be created while the
            // fragment is attached.
            super(getActivity(), getString(R.string.please_wait));

            this.vehicleid = vehicleid;
            this.month = month;
            this.year = year;
        }

        @Override
        protected String doInBackground(Void... never) {

            try {
                reportCard = Registry.getMapService().getReportCard(
                        getActivity(),
                        vehicleid,
                        month,
                        year,
                        getResources().getString(R.string.app_name).equals("MOTOsafety"));
                // An empty string marks success; postExecuteWork treats any non-empty value as an
                // error message.
                return "";
            } catch (UserMessageException e) {
                // Only UserMessageException is turned into a message here; other exceptions are
                // not caught.
                return e.getMessage();
            }
        }

        @Override
        protected void postExecuteWork(String errorMessage) {
            Activity activity = getActivity();

            // The fragment may be detached or the activity closing by the time the download ends,
            // so no views are touched then.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // On a failed download, an empty report card is still shown so the old month's values
            // do not stay on screen.
            if (!StringUtil.isNullOrEmpty(errorMessage)) {
                AlertUtil.showErrorAlert(getActivity(), getString(R.string.attention), errorMessage);
                reportCard = ReportCard.initializeEmptyReportCard();
                showReportCard(reportCard);
            } else if (reportCard == null || reportCard.getDailyTotals() == null || reportCard.getDailyTotals().size() == 0) {
                // A report with no daily totals counts as not found and is also replaced by an
                // empty card.
                AlertUtil.showErrorAlert(getActivity(), R.string.attention, R.string.report_card_not_found);
                reportCard = ReportCard.initializeEmptyReportCard();
                showReportCard(reportCard);
            } else {

                // Always show report with grade and alert info
                // but remove invalid totals
                ArrayList<ReportCardDailyTotals> totals = new ArrayList<>();

                for (ReportCardDailyTotals dailyTotal : reportCard.getDailyTotals()) {
                    // Daily totals with a null or zero fleet id are dropped; the grade and alert
                    // counts stay as downloaded.
                    if (dailyTotal == null || dailyTotal.getFleetId() == null || dailyTotal.getFleetId() == 0) {
                        continue;
                    } else {
                        totals.add(dailyTotal);
                    }
                }

                reportCard.setDailyTotals(totals);
                showReportCard(reportCard);
            }
        }
    }

    /**
     * Downloads the driver positions and fills the driver spinner. If no usable names come back,
     * it disables the form instead of loading a report.
     */
    private class SetupDriverSpinnerTask extends WaitDialogTask<Void, Void, Void> {
        protected SetupDriverSpinnerTask() {
            super(getActivity(), getString(R.string.please_wait));
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // A failure only prints the stack trace and leaves driverPositions unchanged, so
                // an empty result ends in the disabled branch below.
                driverPositions = Registry.getMapService().downloadRestrictedDriverPositions(getActivity());
            } catch (UserMessageException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void postExecuteWork(Void param) {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            List<String> driverNames = new ArrayList<>();
            if (driverPositions != null) {
                for (DriverPosition dp : driverPositions) {
                    // Entries that are null, have no name, or are mini trackers get no spinner
                    // entry.
                    if (dp == null || dp.getVehicleDriverName() == null || dp.isMiniTracker()) {
                        continue;
                    } else {
                        driverNames.add(dp.getVehicleDriverName());
                    }
                }
            }

            if(driverNames.size() > 0) {
                ArrayAdapter<String> driverNamesAdapter = new ArrayAdapter<>(getActivity(),
                        android.R.layout.simple_spinner_item,
                        driverNames);

                // Listeners are attached before the adapter is set, so the adapter's initial
                // selection can reach reportCardOptionChanged.
                setupSpinnerListeners();
                driverNamesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                driverSpinner.setSelection(0, false);
                driverSpinner.setAdapter(driverNamesAdapter);
            } else {
                // There are no vehicles
                driverSpinner.setEnabled(false);
                // No listeners are attached in this branch, so no report request is made.
                yearSpinner.setEnabled(false);
                monthSpinner.setEnabled(false);
                AlertUtil.showAlert(getActivity(), getString(R.string.generic_error_title), getString(R.string.vehicle_missing_error));
            }
        }
    }

    @Override
    public Activity getActivityForGA() {
        return getActivity();
    }

    @Override
    public String makeGAScreenViewName() {
        return "Safety Report Card";
    }
}
