package com.jalsania.android.core.views.reports.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalsania.android.core.Helper.LocalData;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.view.util.AnimationSuspendManager;
import com.jalsania.android.core.views.reports.EntityReportInfo;
import com.evneza.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Base functions used by all single entity report embedded view fragment
 *
 * @param <ReportType> report type class
 */
public abstract class AbstractSingleEntityReportFragment<ReportType> extends AbstractDateGroupSpinnersFragment
        implements EntityReportInfo {

	/**
	 * Cache report and is to be updated with each report download
	 */
	protected ArrayList<ReportType> mReports;

	/**
	 * Indicates whether the report is for a vehicle or a driver
	 */
	protected int mTripsReportFor;

	/**
	 * Use this if report is for vehicle or driver, depending on report trip for
	 */
	protected long mVehicleOrDriverId;

	/**
	 * The two name fields may be null. makeDriverVehicleName trims them to empty before use.
	 */
	protected String mNullableVehicleName, mNullableDriverName, mScoreAndGrades;

	protected WeakReference<TextView> mVehicleAndDriverNameTextView;

	/**
	 * Suspends and recovers animations of the registered views
	 */
	protected AnimationSuspendManager mAnimSuspendManager = new AnimationSuspendManager();

	/**
	 * Factory method to instances of this domain, it provides single point of construction
	 * for its sub-classes
	 *
	 * @param reportType           type of report
	 * @param tripsReportFor       driver or vehicle to indicate if report is generate for driver or
	 *                             vehicle
	 * @param driverName           name string to drive the report is generated for
	 * @param vehicleName          name string of vehicule the report is generated for
	 * @param vehicleOrDriverId    id associated to vehicle or driver
	 * @param datePickerIdx        index of date pick user selected
	 * @param scoreAndGrades		scores and grades string for safety report
	 * @return instance of a sub-class of this type
	 */
	public static Fragment newInstance(int reportType, int tripsReportFor, String driverName,
									   String vehicleName, long vehicleOrDriverId,
									   int datePickerIdx, String scoreAndGrades) {

		Fragment fragment;
		Bundle args = new Bundle();
		args.putInt(EXTRA_TRIPS_REPORT_FOR, tripsReportFor);
		args.putLong(EXTRA_VEHICLE_OR_DRIVER_ID, vehicleOrDriverId);
		args.putString(EXTRA_TRIPS_REPORT_DRVIER_NAME, driverName);
		args.putString(EXTRA_TRIPS_REPORT_VEHICLE_NAME, vehicleName);
		args.putInt(EXTRA_IDX_DATE_SPINNER, datePickerIdx);
		// The date range is always requested dark for entity reports; onSaveInstanceState writes
		// the same value again.
		args.putBoolean(KEY_DATE_RANGE_IS_DARK, true);
		args.putString("ScoreAndGrade", scoreAndGrades);

		switch (reportType) {
			case REPORT_TYPE_MILES:
				fragment = new EntityTripsReportFragment();
				break;
			case REPORT_TYPE_SAFETY:
				// The safety fragment gets scoreAndGrades both through its constructor and through
				// the "ScoreAndGrade" argument.
				fragment = new EntitySafetyReportFragment(scoreAndGrades);
				break;
			case REPORT_TYPE_STOPS:
				fragment = new EntityStopsReportFragment();
				break;
			case REPORT_TYPE_IDLING:
				fragment = new EntityIdlesReportFragment();
				break;
			case REPORT_TYPE_USAGE_HOURS:
				fragment = new EntityUsageHoursReportFragment();
				break;
			default:
				fragment = null;
		}

		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The date picker index is not saved here. On restore, onCreate keeps the field's default
	 * unless LocalData supplies a position.
	 */
	@Override public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The cached reports are stored as Serializable, so their element type must be
		// serializable for the state to be saved.
		outState.putSerializable(KEY_ADVANCED_TRIPS_REPORT, mReports);
		outState.putInt(EXTRA_TRIPS_REPORT_FOR, mTripsReportFor);
		outState.putLong(EXTRA_VEHICLE_OR_DRIVER_ID, mVehicleOrDriverId);
		outState.putString(EXTRA_TRIPS_REPORT_DRVIER_NAME, mNullableDriverName);
		outState.putString(EXTRA_TRIPS_REPORT_VEHICLE_NAME, mNullableVehicleName);
		outState.putBoolean(KEY_DATE_RANGE_IS_DARK, true);
		outState.putString("ScoreAndGrade", mScoreAndGrades);
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Entity reports only show a date spinner, because the group spinner is disabled.
		setEnableGroupSpinner(false);

		setmDateRangeIsDark(true);

		// On a fresh start everything comes from newInstance's arguments. On restore it comes from
		// onSaveInstanceState, including the cached reports.
		if (savedInstanceState == null) {
			mTripsReportFor = getArguments().getInt(EXTRA_TRIPS_REPORT_FOR);
			mVehicleOrDriverId = getArguments().getLong(EXTRA_VEHICLE_OR_DRIVER_ID);
			mNullableDriverName = getArguments().getString(EXTRA_TRIPS_REPORT_DRVIER_NAME);
			mNullableVehicleName = getArguments().getString(EXTRA_TRIPS_REPORT_VEHICLE_NAME);
			mScoreAndGrades = getArguments().getString("ScoreAndGrade");
			mDateSpinnerInitIdx = getArguments().getInt(EXTRA_IDX_DATE_SPINNER);
		} else {
			// on screen rotation / activity restoration from memory cache
			mReports = (ArrayList<ReportType>) savedInstanceState.getSerializable(
					KEY_ADVANCED_TRIPS_REPORT);
			mTripsReportFor = savedInstanceState.getInt(EXTRA_TRIPS_REPORT_FOR);
			mVehicleOrDriverId = savedInstanceState.getLong(EXTRA_VEHICLE_OR_DRIVER_ID);
			mNullableDriverName = savedInstanceState.getString(EXTRA_TRIPS_REPORT_DRVIER_NAME);
			mScoreAndGrades = savedInstanceState.getString("ScoreAndGrade");
			mNullableVehicleName = savedInstanceState.getString(EXTRA_TRIPS_REPORT_VEHICLE_NAME);
		}
		// A stored date position always overrides both the argument index and the default.
		if (LocalData.getSelectedDatePos() != null){
			mDateSpinnerInitIdx = LocalData.getSelectedDatePos();
		}
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Animations stay suspended for the first display. They resume only when the user picks a
		// date.
		mAnimSuspendManager.suspendAnimations();

		// initial widgets display
		mVehicleAndDriverNameTextView.get().setText(makeDriverVehicleName());

		// A restored instance redraws from the cached mReports without downloading; a fresh one
		// downloads.
		if (savedInstanceState != null) {
			performFullyUpdate();
		} else {
			performDownloadReport(mTripsReportFor);
		}
	}

	@Override protected void onItemSelectedForDateSpinner(int position, long id) {
		mAnimSuspendManager.recoverANimations();
		performDownloadReport(mTripsReportFor);
	}

	/**
	 * Defaults to the vehicle name alone. With a driver name and dispatch enabled, the report's
	 * subject comes first. For example, a report for a vehicle (type 0) formats "V" then "D", and
	 * a driver report formats "D" then "V".
	 */
	protected String makeDriverVehicleName() {
		String vehicleName = StringUtil.trimToEmpty(mNullableVehicleName),
				driverName = StringUtil.trimToEmpty(mNullableDriverName),
				displayName = vehicleName;
		if (!StringUtil.isNullOrEmpty(mNullableDriverName) && (Registry.getUserService().isDispatchEnabled())) {
                displayName = getActivity().getString(R.string.entity_report_vehicle_driver_name_format,
                        mTripsReportFor == ENTITY_REPORT_FOR_VEHICLE ? vehicleName : driverName,
                        mTripsReportFor == ENTITY_REPORT_FOR_VEHICLE ? driverName : vehicleName);
		}
		return displayName;
	}

	/**
	 * Perform operation fetching data for the report, this may take time.
	 *
	 * @param tripsReportFor identifier that indicates report can be generated for driver or
	 *                       vehicle
	 */
	protected abstract void performDownloadReport(int tripsReportFor);

	/**
	 * Perform UI updation after report has been downloaded
	 *
	 * @param reports downloaded report records
	 */
	protected abstract void onReportUpdated(ArrayList<ReportType> reports);

	/**
	 * Passes the cached list, which is null if nothing was restored or downloaded yet.
	 */
	protected void performFullyUpdate() {
		onReportUpdated(mReports);
	}
}
