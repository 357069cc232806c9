/*
 * Shows one tracker's monthly report card and lets the user switch tracker and page between
 * months. onCreate binds the views, wires the spinner and month buttons to fetch calls on a
 * ReportCardViewModel, and observes that model's month, next-button, tracker list and report card
 * LiveData. Data runs from the tracker list to the spinner, from the chosen row to a driver id,
 * and from that id to a report card. currentlySelectedDriverId on the view model is the shared
 * state that survives recreation. Each fetch first calls showLoading, and showReportCard, or an
 * empty tracker list, later hides the indicator again.
 */
package jalsania.activities.tabs.report_card;

import jalsania.activities.tabs._tab_generic.TabActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.jalsania.android.core.models.ReportCard;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.ReportCardHelper;
import com.jalsania.android.core.views.ReportCardGridViewAdapter;
import com.evneza.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * The Report Card tab (drivers): one month's grade, miles, alert counts and daily totals for a
 * tracker, with previous/next month paging. Drivers see their own vehicle; others every tracker
 * with a driver.
 */
public class ReportCardTabActivity extends TabActivity {

    /**
     * Scoped to this activity by ViewModelProviders, so it and its currentlySelectedDriverId are
     * kept when the activity is recreated.
     */
    private ReportCardViewModel vm;
    private TrackerSpinnerAdapter trackerSpinnerAdapter;

    private TextView monthTextView;
    private Button previousMonthButton;
    private Button nextMonthButton;
    private ProgressBar loadingIndicator;
    private TextView emptyTextView;
    private View reportCardContent;
    private TextView gradeTextView;
    private TextView milesTextView;
    private TextView speedingTextView;
    private TextView accelerationTextView;
    private TextView brakingTextView;
    private GridView dailyTotalsGridView;
    private Spinner trackerSpinner;

    @Override
    public int contentViewLayoutResourceId() {
        return R.layout.activity_report_card_tab;
    }

    @Override
    public int navigationMenuItemId() {
        return R.id.tab_report_card;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Report Card");
        vm = ViewModelProviders.of(this).get(ReportCardViewModel.class);

        monthTextView = findViewById(R.id.report_card_month_text);
        previousMonthButton = findViewById(R.id.report_card_previous_month_button);
        nextMonthButton = findViewById(R.id.report_card_next_month_button);
        loadingIndicator = findViewById(R.id.report_card_loading_indicator);
        emptyTextView = findViewById(R.id.report_card_empty_text);
        reportCardContent = findViewById(R.id.report_card_content);
        gradeTextView = findViewById(R.id.report_card_grade_text);
        milesTextView = findViewById(R.id.report_card_miles_text);
        speedingTextView = findViewById(R.id.report_card_speeding_text);
        accelerationTextView = findViewById(R.id.report_card_acceleration_text);
        brakingTextView = findViewById(R.id.report_card_braking_text);
        dailyTotalsGridView = findViewById(R.id.report_card_daily_totals_grid);

        trackerSpinner = findViewById(R.id.report_card_tracker_spinner);
        trackerSpinnerAdapter = new TrackerSpinnerAdapter(this);
        trackerSpinner.setAdapter(trackerSpinnerAdapter);
        trackerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // getItem may return null, which is checked before the ids are compared.
                ReportCardViewModel.ReportCardTrackerItem item = trackerSpinnerAdapter.getItem(position);
                // Re-selecting the driver already chosen fetches nothing; this lets showTrackers
                // restore the old row after recreation without reloading the card.
                if (item != null && !item.vehicleDriverId.equals(vm.currentlySelectedDriverId)) {
                    vm.currentlySelectedDriverId = item.vehicleDriverId;
                    showLoading();
                    vm.fetchCurrentMonthReportCard(ReportCardTabActivity.this, vm.currentlySelectedDriverId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Month paging is ignored until a tracker row has set a driver id.
        previousMonthButton.setOnClickListener(v -> {
            if (vm.currentlySelectedDriverId != null) {
                showLoading();
                vm.fetchPreviousMonthReportCard(this, vm.currentlySelectedDriverId);
            }
        });
        nextMonthButton.setOnClickListener(v -> {
            if (vm.currentlySelectedDriverId != null) {
                showLoading();
                vm.fetchNextMonthReportCard(this, vm.currentlySelectedDriverId);
            }
        });

        // Formats with US English month names, a full month name followed by the four-digit year,
        // whatever the device locale.
        vm.getCurrentMonth().observe(this, month ->
                monthTextView.setText(new SimpleDateFormat("MMMM yyyy", Locale.US).format(month.getTime())));
        // INVISIBLE rather than GONE keeps the button's space, so the month row does not shift; a
        // null value counts as hidden.
        vm.getShowNextMonthButton().observe(this, show ->
                nextMonthButton.setVisibility(Boolean.TRUE.equals(show) ? View.VISIBLE : View.INVISIBLE));
        vm.getReportCardTrackerItems().observe(this, this::showTrackers);
        vm.getReportCard().observe(this, this::showReportCard);

        // The view model outlives recreation: the trackers are fetched once.
        if (vm.getReportCardTrackerItemsNoLiveData() == null) {
            showLoading();
            if (Registry.getUserService().getUser().isDriver()) {
                vm.fetchDriversTracker(this);
            } else {
                vm.fetchTrackers(this);
            }
        }
    }

    /**
     * Leaves reportCardContent as it is, so the previous card stays on screen beneath the
     * indicator until the new one arrives.
     */
    private void showLoading() {
        loadingIndicator.setVisibility(View.VISIBLE);
        emptyTextView.setVisibility(View.GONE);
    }

    private void showTrackers(List<ReportCardViewModel.ReportCardTrackerItem> items) {
        // A null or empty list hides both the indicator and the card and shows the no-tracker
        // message; the spinner keeps its old rows.
        if (items == null || items.isEmpty()) {
            loadingIndicator.setVisibility(View.GONE);
            reportCardContent.setVisibility(View.GONE);
            emptyTextView.setText(R.string.report_card_no_tracker);
            emptyTextView.setVisibility(View.VISIBLE);
            return;
        }
        // Selecting a row fetches its report card through the spinner listener; after
        // recreation the row shown before is selected again.
        trackerSpinnerAdapter.setTrackerItems(items);
        // If no row matches, for example while the id is still null, the loop leaves the spinner's
        // selection untouched.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).vehicleDriverId.equals(vm.currentlySelectedDriverId)) {
                trackerSpinner.setSelection(i);
                break;
            }
        }
    }

    private void showReportCard(ReportCard report) {
        loadingIndicator.setVisibility(View.GONE);
        // A null report, meaning none for that tracker and month, shows the not-found message
        // instead of an empty card.
        if (report == null) {
            reportCardContent.setVisibility(View.GONE);
            emptyTextView.setText(R.string.report_card_not_found);
            emptyTextView.setVisibility(View.VISIBLE);
            return;
        }
        emptyTextView.setVisibility(View.GONE);
        reportCardContent.setVisibility(View.VISIBLE);

        gradeTextView.setText(report.getGrade());
        // The colour is derived from the same grade string that is displayed.
        gradeTextView.setTextColor(ReportCardHelper.getGradeColor(this, report.getGrade()));
        // Null values display as 0: a report with null miles shows "0" inside the miles string
        // resource.
        milesTextView.setText(getString(R.string.report_card_miles_driven,
                String.valueOf(report.getMilesDriven() == null ? 0 : report.getMilesDriven())));
        speedingTextView.setText(String.valueOf(report.getSpeedingEventCount() == null ? 0 : report.getSpeedingEventCount()));
        accelerationTextView.setText(String.valueOf(report.getHarshAccelerationEventCount() == null ? 0 : report.getHarshAccelerationEventCount()));
        brakingTextView.setText(String.valueOf(report.getHarshBrakingEventCount() == null ? 0 : report.getHarshBrakingEventCount()));
        // A fresh grid adapter per report carries that report's daily totals.
        dailyTotalsGridView.setAdapter(new ReportCardGridViewAdapter(this, report));
    }
}
