/*
 * Holds the report list and sort mode for the reports tab and publishes both through LiveData.
 * Fetching runs in two chained AsyncTasks. The first loads vehicle reports through Registry's
 * report service, sorts them by the current mode and publishes them. When it finishes it starts
 * the second, which downloads one asset report, appends it to the same list and publishes again.
 * The list and the sort mode are also kept in static fields shared by every instance, and the
 * sortBy methods and both tasks read those fields rather than the LiveData values. Sorting
 * reorders the trackers or assets inside each report in place, so the order of the reports
 * themselves never changes.
 */
package jalsania.activities.tabs.reports;

import jalsania.activities.tabs.reports.model.Report;
import jalsania.database.JalsaniaRepository;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.UserMessageException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReportsViewModel extends AndroidViewModel {
    /**
     * Static, so it outlives any one ViewModel in the process; it holds whatever list was last
     * passed to setReports by any instance, and the sortBy methods re-sort that list.
     */
    private static List<Report> _reports;
    /**
     * Static sort mode, starting at VEHICLE_NAME; the fetch tasks read it when they complete, so a
     * result is sorted by the mode current at that moment, not by the mode at request time.
     */
    private static DispatcherSortState _currentSortState = DispatcherSortState.VEHICLE_NAME;

    private JalsaniaRepository repo;
    private MutableLiveData<DispatcherSortState> currentSortState;
    private MutableLiveData<List<Report>> reports;

    public enum DispatcherSortState {
        VEHICLE_NAME,
        APP_DRIVER_NAME
    }

    public ReportsViewModel(Application app) {
        super(app);
        repo = new JalsaniaRepository(app);
        // Each instance's LiveData starts at the shared sort mode, so label and order agree.
        currentSortState = new MutableLiveData<>(_currentSortState);
        reports = new MutableLiveData<>();
    }

    public LiveData<DispatcherSortState> getCurrentSortState() {
        return currentSortState;
    }

    /**
     * Reads the static field directly, for callers that need the mode at once instead of observing
     * it.
     */
    public DispatcherSortState getCurrentSortStateNoLiveData() {
        return _currentSortState;
    }

    /**
     * Writes the static copy used for sorting and the LiveData used for display together, so the
     * two cannot drift apart; LiveData.setValue must be called on the main thread.
     */
    public void setCurrentSortState(DispatcherSortState state) {
        _currentSortState = state;
        currentSortState.setValue(state);
    }

    /**
     * Toggles between the two modes, e.g. VEHICLE_NAME becomes APP_DRIVER_NAME. Only the mode
     * changes; callers re-sort separately.
     */
    public void flipSortState() {
        if (_currentSortState == DispatcherSortState.VEHICLE_NAME) {
            setCurrentSortState(DispatcherSortState.APP_DRIVER_NAME);
        } else {
            setCurrentSortState(DispatcherSortState.VEHICLE_NAME);
        }
    }

    public LiveData<List<Report>> getReports() {
        return reports;
    }

    /**
     * Must run on the main thread because of setValue; the static copy is what later re-sorts work
     * on.
     */
    public void setReports(List<Report> reportsList) {
        _reports = reportsList;
        reports.setValue(reportsList);
    }

    /**
     * Does nothing until a list has been set. The helper sorts in place and returns the same list,
     * which is then published again so observers redraw.
     */
    public void sortByVehicleName() {
        if (_reports != null) {
            List<Report> newList = sortByVehicleNameHelper(_reports);
            setReports(newList);
        }
    }

    /**
     * For each report, sorts its tracker list by driver name if that list is non-empty, and
     * otherwise its asset list. A report never has both lists sorted. Driver names must be
     * non-null, since compareTo is called on them. Returns the list it was given.
     */
    private List<Report> sortByVehicleNameHelper(List<Report> reportList) {
        for (Report report : reportList) {
            if (report.expandedInfo.trackers != null && !report.expandedInfo.trackers.isEmpty()) {
                report.expandedInfo.trackers.sort((r1, r2) -> r1.getDriverName().compareTo(r2.getDriverName()));
            } else if (report.expandedInfo.assets != null && !report.expandedInfo.assets.isEmpty()) {
                report.expandedInfo.assets.sort((a1, a2) -> a1.getDriverName().compareTo(a2.getDriverName()));
            }
        }

        return reportList;
    }

    /**
     * Same flow as sortByVehicleName, using the app-driver ordering for trackers.
     */
    public void sortByAppDriverName() {
        if (_reports != null) {
            List<Report> newList = sortByAppDriverNameHelper(_reports);
            setReports(newList);
        }
    }

    /**
     * Tracker lists are ordered by app driver name; a report's asset list is used only when its
     * tracker list is null or empty.
     */
    private List<Report> sortByAppDriverNameHelper(List<Report> reportList) {
        for (Report report : reportList) {
            if (report.expandedInfo.trackers != null && !report.expandedInfo.trackers.isEmpty()) {
                report.expandedInfo.trackers.sort((r1, r2) -> r1.getAppDriverName().compareTo(r2.getAppDriverName()));
            } else if (report.expandedInfo.assets != null && !report.expandedInfo.assets.isEmpty()) {
                report.expandedInfo.assets.sort((a1, a2) -> a1.getDriverName().compareTo(a2.getDriverName()));
            }
        }

        return reportList;
    }

    /**
     * Starts the two-stage load. The context and filters are carried through both tasks so the
     * asset download uses the same date range, groups and vehicle drivers.
     */
    public void fetchReports(Context context, Long startDate, Long endDate, List<Long> groupIds,
                             List<Long> vehDriverIds, List<Long> appDriverIds) {
        new FetchReportsAsyncTask(context, startDate, endDate, groupIds, vehDriverIds, appDriverIds).execute();
    }

    /**
     * Delegates to the repository and does not touch this ViewModel's LiveData.
     */
    public void fetchAndStoreReports(Long startDate, Long endDate, List<Long> groupIds,
                                     List<Long> vehDriverIds, List<Long> appDriverIds) {
        repo.fetchAndStoreReports(startDate, endDate, groupIds, vehDriverIds, appDriverIds);
    }

    /**
     * The network call runs in doInBackground off the main thread; onPostExecute runs on the main
     * thread, which lets it call setReports.
     */
    private class FetchReportsAsyncTask extends AsyncTask<Void, Void, List<Report>> {
        private Long startDate;
        private Long endDate;
        private List<Long> groupIds;
        private List<Long> vehicleDriverIds;
        private List<Long> appDriverIds;
        private Context context;

        FetchReportsAsyncTask(Context context, Long startDate, Long endDate, List<Long> groupIds,
                              List<Long> vehicleDriverIds, List<Long> appDriverIds) {
            this.context = context;
            this.startDate = startDate;
            this.endDate = endDate;
            this.groupIds = groupIds;
            this.vehicleDriverIds = vehicleDriverIds;
            this.appDriverIds = appDriverIds;
        }

        @Override
        protected List<Report> doInBackground(final Void... params) {
            return Registry.getReportService().fetchReports(
                    context, startDate, endDate, groupIds, vehicleDriverIds, appDriverIds);
        }

        @Override
        protected void onPostExecute(List<Report> vehicleReports) {
            List<Report> reportList = vehicleReports;

            // Applies the mode current at completion, so a flip during the fetch still yields a
            // list in the shown order.
            if (_currentSortState == DispatcherSortState.VEHICLE_NAME) {
                reportList = sortByVehicleNameHelper(reportList);
            } else { // APP_DRIVER_NAME
                reportList = sortByAppDriverNameHelper(reportList);
            }

            setReports(reportList);

            // Started only after the vehicle reports are published, so they appear first. The same
            // list object is passed on so the asset report can be appended to it.
            new FetchAssetReportsAsyncTask(context, startDate, endDate, groupIds, vehicleDriverIds,
                    appDriverIds, vehicleReports).execute();
        }
    }

    /**
     * Produces a single Report holding the asset trackers, which is appended after the vehicle
     * reports.
     */
    private class FetchAssetReportsAsyncTask extends AsyncTask<Void, Void, Report> {
        private Long startDate;
        private Long endDate;
        private List<Long> groupIds;
        private List<Long> vehicleDriverIds;
        private List<Long> appDriverIds;
        private List<Report> vehicleReports;
        private Context context;

        FetchAssetReportsAsyncTask(Context context, Long startDate, Long endDate, List<Long> groupIds,
                                   List<Long> vehicleDriverIds, List<Long> appDriverIds,
                                   List<Report> vehicleReports) {
            this.context = context;
            this.startDate = startDate;
            this.endDate = endDate;
            this.groupIds = groupIds;
            this.vehicleDriverIds = vehicleDriverIds;
            this.appDriverIds = appDriverIds;
            this.vehicleReports = vehicleReports;
        }

        @Override
        protected Report doInBackground(Void... params) {
            // A UserMessageException is printed and turned into null, so a failed asset download
            // still ends with the vehicle reports published.
            try {
                return Registry.getReportService().downloadAssetTrackerReports(
                        context, startDate, endDate, groupIds, vehicleDriverIds);
            } catch (UserMessageException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Report assetReport) {
            // With null, the vehicle list is republished unchanged.
            if (assetReport != null) {
                // Wrapped in a one-element mutable list so it can go through the same sorting
                // helpers as the vehicle reports.
                List<Report> assetReports = new ArrayList<>(Collections.singletonList(assetReport));

                if (_currentSortState == DispatcherSortState.VEHICLE_NAME) {
                    assetReports = sortByVehicleNameHelper(assetReports);
                } else { // APP_DRIVER_NAME
                    assetReports = sortByAppDriverNameHelper(assetReports);
                }

                // Appending puts the asset report after every vehicle report in the published
                // list.
                vehicleReports.addAll(assetReports);
            }

            setReports(vehicleReports);
        }
    }
}
