/*
 * Keeps the state of a monthly report card screen: the selected month and its neighbours, the
 * downloaded report card, and the vehicle/driver items for a picker, each published as LiveData.
 * Setting the current month derives the previous and next months and whether a next-month button
 * shows. The fetch methods start AsyncTasks that download on a background thread and publish in
 * onPostExecute on the main thread. A successful report card download moves the current month to
 * the card's month. The plain fields mirror the LiveData values so callers can read them at once
 * without observing.
 */
package jalsania.activities.tabs.report_card;

import jalsania.database.entities.trackers.Tracker;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalsania.android.core.models.DriverPosition;
import com.jalsania.android.core.models.ReportCard;
import com.jalsania.android.core.models.ReportCardDailyTotals;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.UserMessageException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ReportCardViewModel extends AndroidViewModel {
	
	private MutableLiveData<ReportCard> reportCard = new MutableLiveData<>();
	
	private MutableLiveData<Calendar> currentMonth = new MutableLiveData<>();
	private MutableLiveData<Calendar> previousMonth = new MutableLiveData<>();
	private MutableLiveData<Calendar> nextMonth = new MutableLiveData<>();
	private MutableLiveData<Boolean> showNextMonthButton = new MutableLiveData<>(false);
	
	/**
	 * Observed list of picker items; reportCardTrackerItems holds the same list for synchronous
	 * reads, and both change only through setReportCardTrackerItems.
	 */
	private MutableLiveData<List<ReportCardTrackerItem>> _reportCardTrackerItems = new MutableLiveData<>();
	
	/**
	 * Synchronous copies of the month LiveData values, written only by the setters so each copy
	 * matches its LiveData.
	 */
	private Calendar _currentMonth;
	private Calendar _previousMonth;
	private Calendar _nextMonth;
	
	public Long currentlySelectedDriverId;
	
	private List<ReportCardTrackerItem> reportCardTrackerItems;
	
	/**
	 * One picker row: a vehicle name and the driver id that the spinner selection passes to the
	 * report card fetches.
	 */
	public class ReportCardTrackerItem {
		public ReportCardTrackerItem(String vehicleName, Long vehicleDriverId) {
			this.vehicleName = vehicleName;
			this.vehicleDriverId = vehicleDriverId;
		}
		
		public String vehicleName;
		public Long vehicleDriverId;
	}
	
    public ReportCardViewModel(Application application) {
        super(application);
	
	    // Calendar.getInstance() carries today's day and time, so the months derived from it keep
	    // that day, and the next-month button starts hidden.
	    setCurrentMonth(Calendar.getInstance()); // Start on the current month
    }
	
	public LiveData<ReportCard> getReportCard() {
		return reportCard;
	}
	
    public void setReportCard(ReportCard report) {
        reportCard.setValue(report);
    }
	
	public LiveData<Calendar> getCurrentMonth() {
		return currentMonth;
	}
	
	// Setting the current month automatically also sets the other months based off it
	public void setCurrentMonth(Calendar currentMonth) {
		// The caller's Calendar is stored as is, not copied, so mutating it afterwards changes the
		// stored month.
		this._currentMonth = currentMonth;
		this.currentMonth.setValue(currentMonth);
        // Update previous and next month states
        Calendar prevMonth = (Calendar) currentMonth.clone();
        // Working on a clone leaves the current month unchanged; Calendar.add clamps the day, so
        // the 31st of a month becomes the 30th when the month after has 30 days.
        prevMonth.add(Calendar.MONTH, -1);
        setPreviousMonth(prevMonth);

        Calendar nextMonth = (Calendar) currentMonth.clone();
        nextMonth.add(Calendar.MONTH, 1);
        setNextMonth(nextMonth);
		
		// Deterine here if the next month button should be active or hidden
		Calendar thisMonth = Calendar.getInstance();
		
		Log.d("thisMonth",String.valueOf(thisMonth.get(Calendar.MONTH)));
		Log.d("currentMonth",String.valueOf(_currentMonth.get(Calendar.MONTH)));
		
		// Year must match as well as month, so the same month of an earlier year still shows the
		// button; any month that differs, even a later one, shows it.
		if (thisMonth.get(Calendar.MONTH) ==  _currentMonth.get(Calendar.MONTH)
				&& thisMonth.get(Calendar.YEAR) == _currentMonth.get(Calendar.YEAR)) {
			setShowNextMonthButton(false);
		} else { // The next month button needs to be show
			setShowNextMonthButton(true);
		}
    }
	
	public LiveData<Calendar> getPreviousMonth() {
		return previousMonth;
	}
	
	/**
	 * Returns the stored instance itself, so a caller that mutates it changes the view model's
	 * state.
	 */
	public Calendar getPreviousMonthNoLiveData() {
		return this._previousMonth;
	}
    
    public void setPreviousMonth(Calendar previousMonth) {
	    this._previousMonth = previousMonth;
        this.previousMonth.setValue(previousMonth);
    }
	
	public LiveData<Calendar> getNextMonth() {
		return nextMonth;
	}
	
	public Calendar getNextMonthNoLiveData() {
		return this._nextMonth;
	}
    
    public void setNextMonth(Calendar nextMonth) {
	    this._nextMonth = nextMonth;
        this.nextMonth.setValue(nextMonth);
    }
	
	public LiveData<Boolean> getShowNextMonthButton() {
		return showNextMonthButton;
	}
	
	private void setShowNextMonthButton(Boolean show) {
		showNextMonthButton.setValue(show);
	}
	
	public void fetchCurrentMonthReportCard(Context context, Long vehicleDriverId) {
		// Calendar.MONTH is zero-based while the request takes 1 for January: index 0 becomes 1
		// and index 11 becomes 12.
		int month = _currentMonth.get(Calendar.MONTH) + 1; // 1 for January, 2 for February, etc ...
		int year = _currentMonth.get(Calendar.YEAR);
		// Each call starts a new task; the report card LiveData ends up holding whichever result
		// is posted last.
		new FetchReportCardAsyncTask(context, vehicleDriverId, month, year).execute();
	}
	
	public void fetchPreviousMonthReportCard(Context context, Long vehicleDriverId) {
		int month = _previousMonth.get(Calendar.MONTH) + 1;
		int year = _previousMonth.get(Calendar.YEAR);
		new FetchReportCardAsyncTask(context, vehicleDriverId, month, year).execute();
	}
	
	public void fetchNextMonthReportCard(Context context, Long vehicleDriverId) {
		int month = _nextMonth.get(Calendar.MONTH) + 1;
		int year = _nextMonth.get(Calendar.YEAR);
        new FetchReportCardAsyncTask(context, vehicleDriverId, month, year).execute();
	}
	
	public void fetchDriversTracker(Context context) {
		// Both ids come from the current user, but only the vehicle driver id is used to filter
		// trackers; the driver id is only logged.
		Long driver_vehicle_id = Registry.getUserService().getUser().getVehicleDriverId();
		Long driver_id = Registry.getUserService().getUser().getDriverId();
		Log.d("Fetching Driver's Tracker - User's vehicle driver id",String.valueOf(driver_vehicle_id));
		Log.d("Fetching Driver's Tracker - User's driver id",String.valueOf(driver_id));
		new FetchDriverTracker(context, driver_vehicle_id).execute();
	}
	
	public LiveData<List<ReportCardTrackerItem>> getReportCardTrackerItems() {
		return _reportCardTrackerItems;
	}
	
	/**
	 * May receive null when a download fails, clearing the list for observers and for synchronous
	 * readers.
	 */
	private void setReportCardTrackerItems(List<ReportCardTrackerItem> reportCardTrackerItems) {
		this.reportCardTrackerItems = reportCardTrackerItems;
		_reportCardTrackerItems.setValue(reportCardTrackerItems);
	}
	
	public List<ReportCardTrackerItem> getReportCardTrackerItemsNoLiveData() {
		return this.reportCardTrackerItems;
	}
	
	/** Calls an async task that fetches all trackers that have a vehicle name and a driver id. */
	public void fetchTrackers(Context context) {
		new FetchTrackers(context).execute();
	}
	
	private class FetchReportCardAsyncTask extends AsyncTask<Void, Void, ReportCard> {
        private Context context;
        private Long vehicleDriverId;
        private int month;
        private int year;
		
		FetchReportCardAsyncTask(Context context, Long vehicleDriverId, int month, int year) {
            this.context = context;
            this.vehicleDriverId = vehicleDriverId;
            this.month = month;
            this.year = year;
		}
		
		@Override
		protected ReportCard doInBackground(Void... voids) {
			try {
                // Runs on the background thread with the 1-based month and the year taken from one
                // of the month fields.
                ReportCard returnedReportCard = Registry.getReportService().downloadReportCard(context, vehicleDriverId, month, year, false);
				
				// Clean up the DailyTotals returned. Only keep the totals with fleetId == 0
				ArrayList<ReportCardDailyTotals> cleanedUpDailyTotals = new ArrayList<>();
				
				// Keeps only daily totals whose fleet id is 0, replacing the card's list before
				// the card is published.
				for (ReportCardDailyTotals dailyTotals : returnedReportCard.getDailyTotals()) {
					if (dailyTotals.getFleetId() == 0) {
						cleanedUpDailyTotals.add(dailyTotals);
					}
				}
				
				returnedReportCard.setDailyTotals(cleanedUpDailyTotals);
                return returnedReportCard;
			} catch (UserMessageException e) {
				e.printStackTrace();
                return null;
			}
		}
		
		@Override
		protected void onPostExecute(ReportCard result) {
			// Published before the null check, so observers also see a null card after a failure,
			// while the months stay unchanged.
			setReportCard(result);
            if (result != null) {
	            Calendar calendar = Calendar.getInstance();
                // For a 1-based month m, Calendar index m is the month after, and day 0 rolls back
                // to its last day: with m = 3, index 3 is April, so the date becomes the last day
                // of March.
                calendar.set(result.getYear(), result.getMonth(), 0); // if day set to 0 the day will be the last day of the previous month which is what we want
                // Recomputes the previous and next months and the button state from the returned
                // card's month.
                setCurrentMonth(calendar);
            }
		}
	}
	
	private class FetchTrackers extends AsyncTask<Void, Void, List<ReportCardTrackerItem>> {
		private Context context;
		
		public FetchTrackers(Context context) {
			this.context = context;
		}
		
		@Override
		protected List<ReportCardTrackerItem> doInBackground(Void... voids) {
			List<Tracker> trackers;
            
            try {
                // A null position list or a UserMessageException both make the task publish null.
                List<DriverPosition> driverPositions = Registry.getMapService().downloadDriverPositions(context);
                if (driverPositions != null) {
                    trackers = new ArrayList<>();
                    for (DriverPosition p : driverPositions)
                        trackers.add(new Tracker(p));
                } else {
                    return null;
                }
            } catch (UserMessageException e) {
                Log.d("UserMessageException", e.getMessage());
                return null;
            }
			
			ArrayList<ReportCardTrackerItem> reportCardTrackerItems = new ArrayList<>();
			
			for (Tracker tracker : trackers) {
				// Trackers missing a vehicle name or a driver id are dropped because the picker
				// needs both.
				if ((tracker.getVehicleName() != null) && (tracker.getDriverId() != null)) {
					reportCardTrackerItems.add(new ReportCardTrackerItem(tracker.getVehicleName(), tracker.getDriverId()));
				}
			}
			
			return reportCardTrackerItems;
		}
		
		@Override
		protected void onPostExecute(List<ReportCardTrackerItem> trackerItems)
		{
			// Replaces any earlier list, including one set by FetchDriverTracker.
			setReportCardTrackerItems(trackerItems);
		}
	}
	
	private class FetchDriverTracker extends AsyncTask<Void, Void, List<ReportCardTrackerItem>> {
		private Context context;
		private Long vehicleDriverId;
		
		public FetchDriverTracker(Context context, Long vehicleDriverId) {
			this.context = context;
			this.vehicleDriverId = vehicleDriverId;
		}
		
		@Override
		protected List<ReportCardTrackerItem> doInBackground(Void... voids) {
			List<Tracker> trackers;
            
            try {
                // Same download and conversion as FetchTrackers; only the filter below differs.
                List<DriverPosition> driverPositions = Registry.getMapService().downloadDriverPositions(context);
                if (driverPositions != null) {
                    trackers = new ArrayList<>();
                    for (DriverPosition p : driverPositions)
                        trackers.add(new Tracker(p));
                } else {
                    return null;
                }
            } catch (UserMessageException e) {
                Log.d("UserMessageException", e.getMessage());
                return null;
            }
			
			ArrayList<ReportCardTrackerItem> reportCardTrackerItems = new ArrayList<>();
			
			for (Tracker tracker : trackers) {
				// equals compares the boxed Long values; == would compare object identity and
				// could fail for equal ids outside the small cached range.
				if ((tracker.getVehicleName() != null) && (tracker.getDriverId() != null) && (tracker.getDriverId().equals(this.vehicleDriverId))) {
					reportCardTrackerItems.add(new ReportCardTrackerItem(tracker.getVehicleName(), tracker.getDriverId()));
				}
			}
			
			return reportCardTrackerItems;
		}
		
		@Override
		protected void onPostExecute(List<ReportCardTrackerItem> driverTrackers)
		{
			// Publishes at most the trackers matching the user's id, or null on failure.
			setReportCardTrackerItems(driverTrackers);
		}
		
	}
}
