/*
 * Builds a single-fleet report screen from one shared embedded layout: a report-card area, a line
 * chart with an optional button row, and a searchable, sortable details list, all filled from
 * report caches that are static fields of FleetReportInfo. When the view is created, it either
 * downloads data for the selected date range or, if daily data is already cached, redraws at once.
 * Spinner changes follow the same path. Each redraw runs cards, then chart, then list through hook
 * methods that subclasses override for vehicle-tracker and asset-tracker data. Tapping a list row
 * opens a per-entity report, and the date spinner is synced back through the activity result.
 */
package com.jalsania.android.core.views.reports.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.jalsania.android.core.Helper.LocalData;
import com.jalsania.android.core.models.reports.AggregatedAssetTrackerDriverSummary;
import com.jalsania.android.core.models.reports.AggregatedAssetTrackerGroupSummary;
import com.jalsania.android.core.models.reports.AggregatedDriverActivitySummary;
import com.jalsania.android.core.models.reports.AggregatedGroupActivitySummary;
import com.jalsania.android.core.models.reports.DailyAssetTrackerGroupSummary;
import com.jalsania.android.core.models.reports.DailyGroupActivitySummary;
import com.jalsania.android.core.models.reports.SerializableSparseArray;
import com.jalsania.android.core.services.ReportService;
import com.jalsania.android.core.util.AlertUtil;
import com.jalsania.android.core.util.DateUtil;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.view.util.AnimationSuspendManager;
import com.jalsania.android.core.view.util.ExpandableHeightListView;
import com.jalsania.android.core.views.reports.EntityReportInfo;
import com.jalsania.android.core.views.reports.FleetReportInfo;
import com.jalsania.android.core.views.reports.activities.SingleEntityReportActivity;
import com.jalsania.android.core.views.reports.customviews.AbstractReportDetailsListItem;
import com.jalsania.android.core.views.reports.customviews.ReportDetailsSafetyGradesListItem;
import com.jalsania.android.core.views.reports.customviews.SingleFleetReportLineChart;
import com.evneza.R;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class AbstractSingleFleetReportFragment extends AbstractDateGroupSpinnersFragment implements FleetReportInfo, EntityReportInfo {
	private static final String TAG = "AbstractSingleFleetReportFragment";
	/**
	 * Bundle key for the chosen sort order; onSaveInstanceState writes it and onCreate reads it
	 * back, defaulting to sort by vehicle.
	 */
	private static final String KEY_SORT_REQUEST_CODE = "SortRequestCode";

	/**
	 * Created in inflateChart during onEmbeddedViewInflated; updateChart dereferences it without a
	 * check, so it must run after inflation.
	 */
	protected ChartViewtHolder mChartViewHolder;
	/**
	 * Views are held only through weak references, and every get() below is used without a null
	 * check, so these fields are only touched while the embedded view is alive.
	 */
	protected WeakReference<View> mReportCardsView;
	protected WeakReference<ExpandableHeightListView> mDetailsListView;
	protected WeakReference<TextView> mDetailsTitleTextView;
	protected WeakReference<TextView> txtSort;
	protected WeakReference<EditText> mSearchView;
	protected WeakReference<LinearLayout> mToggleLayout;

	protected WeakReference<RadioGroup> mDetailsSortBtn;

	/**
	 * Values for getChartBtnNumbersRequest; only FOUR and THREE inflate a button row, while TWO,
	 * NONE and any other number hide the placeholder.
	 */
	protected static final int CHART_BTNS_NONE = 0; //No chart btns
	protected static final int CHART_BTNS_TWO = 2; //Two chart btns
	protected static final int CHART_BTNS_THREE = 3; //Three chart btns
	protected static final int CHART_BTNS_FOUR = 4; //Four chart btns
	/**
	 * Values for mSortRequestCode; BY_DRIVER makes the details list read mTotalByAppDriver, and
	 * any other value reads mDriverTotalsByGroupCache.
	 */
	final int SORT_REQUEST_CODE_BY_VEHICLE = 0;
	final int SORT_REQUEST_CODE_BY_DRIVER = 1;
	/**
	 * Current sort order, changed by the radio group, saved under KEY_SORT_REQUEST_CODE and passed
	 * on to the list-update hook.
	 */
	private int mSortRequestCode = SORT_REQUEST_CODE_BY_VEHICLE;

	/**
	 * Subclasses must set these flags before onViewCreated, because initDetailsListView reads them
	 * only there; the sort toggle also needs dispatch to be enabled for the user.
	 */
	protected boolean mEnableDetailsListSortRequest = true;
	/**
	 * When false, list rows get no click listener and never open the per-entity report.
	 */
	protected boolean mEnableDetailsListViewCallback = true; 
	/**
	 * Row count of the driver list seen by the last updateReportDetailsListView, exposed through
	 * getSize; it keeps its previous value when the looked-up entry is missing.
	 */
	private int size = 0;
	/**
	 * Suspended in onViewCreated and recovered in each spinner selection callback.
	 */
	protected AnimationSuspendManager mAnimSuspendManager = new AnimationSuspendManager();

	/**
	 * Color of the report theme; defaults to white.
	 */
	protected int getReportThemeColorId() {
		return R.color.white;
	}
	
	/**
	 * Secondary color of the report theme; defaults to the theme color.
	 */
	protected int getReportThemeSecondaryColorId() {
		return getReportThemeColorId();
	}

	/**
	 * How many chart btns are expected.
	 */
	protected int getChartBtnNumbersRequest() {
		// Zero equals CHART_BTNS_NONE, so by default inflateChart hides the button placeholder.
		return 0;
	}

	@Override
	protected final int getEmbeddedViewResId() {
		// Final so every subclass shares the one layout whose view ids the inflate methods look
		// up.
		return R.layout.embed_generic_single_report;
	}

	/**
	 * Layout inflated into the report_cards_placeholder container by inflateReportCards.
	 */
	protected abstract int getReportCardsLayoutId();

	/**
	 * chartBtnsView holds a null referent when no button row was inflated.
	 */
	protected class ChartViewtHolder {
		WeakReference<TextView> chartTitleTextView;
		WeakReference<SingleFleetReportLineChart> lineChart;
		WeakReference<View> chartBtnsView;
	}

	/**
	 * The order matters: each inflate step sets the fields that the following hook dereferences,
	 * so a hook sees views from its own step and from earlier steps only.
	 */
	@Override final protected void onEmbeddedViewInflated(LayoutInflater inflater, View embeddedView) {
		//Inflate the report cards
		inflateReportCards(inflater, embeddedView);
		onReportCardsViewInflated(mReportCardsView.get());

		//Inflate the chart
		inflateChart(inflater, embeddedView);
		onChartViewInflated(mChartViewHolder.lineChart.get(),
				mChartViewHolder.chartTitleTextView.get(), mChartViewHolder.chartBtnsView.get());

		//Inflate the bottom expandable list view
		inflateDetailsListView(inflater, embeddedView);
		onDetailsListViewInflated(mDetailsListView.get(), mDetailsTitleTextView.get(), mDetailsSortBtn.get());
	}

	/**
	 * Called after the report cards view has been inflated.
	 * The default implementation does nothing.
	 * @param reportCardsView
	 */
	protected void onReportCardsViewInflated(View reportCardsView) {	
	}

	/**
	 * Hook called once after inflateChart; chartBtnsView is null unless three or four buttons were
	 * requested.
	 */
	protected void onChartViewInflated(SingleFleetReportLineChart singleFleetReportLineChart, TextView chartTitleTextView,
			View chartBtnsView) {
	}

	/**
	 * Hook called after the details views are looked up; the sort and click listeners are attached
	 * later, in onViewCreated.
	 */
	protected void onDetailsListViewInflated(ListView detailsListView,
			TextView detailsTitleTextView, RadioGroup detailsSortBtn) {
	}

	/**
	 * Inflate the corresponding cards layout into the embedded view.
	 */
	private void inflateReportCards(LayoutInflater inflater, View view) {
		// The cards are inflated with attachToRoot false and then added explicitly, so the value
		// stored in mReportCardsView is the card layout's own root rather than the placeholder.
		LinearLayout reportCardsPlaceholderView = (LinearLayout)view.findViewById(R.id.report_cards_placeholder);
		int reportCardsLayoutId = getReportCardsLayoutId();
		// The assignment inside the expression stores the weak reference and adds its view in one
		// step.
		reportCardsPlaceholderView.addView((mReportCardsView = new WeakReference<>(
				inflater.inflate(reportCardsLayoutId, reportCardsPlaceholderView, false))).get());
	}

	private void inflateChart(LayoutInflater inflater, View view) {
		mChartViewHolder = new ChartViewtHolder();
		mChartViewHolder.chartTitleTextView =
				new WeakReference<>((TextView)view.findViewById(R.id.chart_title));
		mChartViewHolder.lineChart = new WeakReference<>((SingleFleetReportLineChart)view.findViewById(R.id.chart));
		// The chart line takes the report theme color, so a subclass recolors it by overriding
		// getReportThemeColorId.
		mChartViewHolder.lineChart.get().setChartLineColorId(getReportThemeColorId());
		final int chartBtnNumbersRequest = getChartBtnNumbersRequest();
		LinearLayout chartBtnsPlaceholderView = (LinearLayout)view.findViewById(R.id.chart_btns_placeholder);
		// Example: a request of 4 inflates embed_chart_btns_four; a request of 2 falls through to
		// the same branch as 0 and hides the placeholder.
		switch (chartBtnNumbersRequest) {
			case CHART_BTNS_FOUR:
				// inflate with a root and no attach flag attaches the layout and returns the root,
				// so chartBtnsView refers to the placeholder itself.
				mChartViewHolder.chartBtnsView =
						new WeakReference<>(inflater.inflate(R.layout.embed_chart_btns_four, chartBtnsPlaceholderView));
				break;
			case CHART_BTNS_THREE:
				mChartViewHolder.chartBtnsView = 
						new WeakReference<>(inflater.inflate(R.layout.embed_chart_btns_three, chartBtnsPlaceholderView));
				break;
			case CHART_BTNS_TWO:
			case CHART_BTNS_NONE:
			default:
				// A null referent instead of a null field keeps
				// mChartViewHolder.chartBtnsView.get() callable in onEmbeddedViewInflated.
				mChartViewHolder.chartBtnsView = new WeakReference<>(null);
				//Hide the holder!!
				chartBtnsPlaceholderView.setVisibility(View.GONE);
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The sort order and caches are stored under the same keys that onCreate reads back.
		outState.putInt(KEY_SORT_REQUEST_CODE, mSortRequestCode);

		outState.putSerializable(EXTRA_DAILY_BY_GROUP, mDailyByGroupCache);
		outState.putSerializable(EXTRA_TOTALS_BY_GROUP, mTotalsByGroupCache);
		outState.putSerializable(EXTRA_DRIVER_TOTALS_BY_GROUP, mDriverTotalsByGroupCache);
		outState.putSerializable(EXTRA_AST_TOTAL_BY_GROUP, mAstTotalByGroupCache);
		outState.putSerializable(EXTRA_AST_DRIVER_TOTAL_BY_GROUP, mAstDriverTotalByDriverCache);
		outState.clear();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Restore from the saved state, or else from the fragment arguments
		Bundle bundle = savedInstanceState != null ? savedInstanceState : getArguments();
		if (bundle == null) {
			Log.w(TAG, "The fragment is created without any bundle.");
			return;
		}
		// The casts are unchecked; each key must hold the same generic type that newInstance and
		// onSaveInstanceState put under it.
		mDailyByGroupCache.reload((SerializableSparseArray<List<DailyGroupActivitySummary>>)
				bundle.getSerializable(EXTRA_DAILY_BY_GROUP));
		mTotalsByGroupCache.reload((SerializableSparseArray<AggregatedGroupActivitySummary>)
				bundle.getSerializable(EXTRA_TOTALS_BY_GROUP));
		mDriverTotalsByGroupCache.reload((SerializableSparseArray<List<AggregatedDriverActivitySummary>>)
				bundle.getSerializable(EXTRA_DRIVER_TOTALS_BY_GROUP));
		mAstTotalByGroupCache.reload((SerializableSparseArray<AggregatedAssetTrackerGroupSummary>)
				bundle.getSerializable(EXTRA_AST_TOTAL_BY_GROUP));
		mAstDriverTotalByDriverCache.reload((SerializableSparseArray<List<AggregatedAssetTrackerDriverSummary>>)
				bundle.getSerializable(EXTRA_AST_DRIVER_TOTAL_BY_GROUP));
		// A missing key keeps the field's current value as the default.
		mDateSpinnerInitIdx = bundle.getInt(EXTRA_IDX_DATE_SPINNER, mDateSpinnerInitIdx);
		mGroupSpinnerInitIdx = bundle.getInt(EXTRA_IDX_GROUP_SPINNER, mGroupSpinnerInitIdx);
		// mFleetId is unboxed here, so it must be non-null before onCreate runs.
		mFleetId = bundle.getLong(EXTRA_ID_FLEET, mFleetId.longValue());
		mSortRequestCode = bundle.getInt(KEY_SORT_REQUEST_CODE, SORT_REQUEST_CODE_BY_VEHICLE);
		bundle.clear();

		// A date position stored in LocalData overrides the index restored from the bundle.
		if (LocalData.getSelectedDatePos() != null) {
			mDateSpinnerInitIdx = LocalData.getSelectedDatePos();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the entity report started by a row click syncs the date
		// spinner; data is read without a null check on that path.
		if (requestCode == SYNC_SPINNER_POSITION_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			setDateSpinnerSelection(data.getIntExtra(EXTRA_IDX_DATE_SPINNER, DEFAULT_DATE_SPINNER_IDX));
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mAnimSuspendManager.suspendAnimations();

		// Listeners are attached before any data is shown, so the first fill already uses the
		// restored sort order.
		initDetailsListView();

		// An empty daily cache triggers a download whose success callback runs performFullyUpdate;
		// otherwise the cached data is drawn immediately.
		if (mDailyByGroupCache.isEmpty()) {
			createDownloadReportsTask().execute(getStartEndDatesFromSpinner());
		} else {
			performFullyUpdate();
		}		
	}

	@Override
	protected void onItemSelectedForDateSpinner(int position, long id) {
		// Clearing the search text fires the TextWatcher, which refilters the list with empty text
		// before the new download returns.
		mAnimSuspendManager.recoverANimations();
		mSearchView.get().setText("");
		//Download the report data
		createDownloadReportsTask().execute(getStartEndDatesFromSpinner());
	}

	@Override
	protected void onItemSelectedForGroupSpinner(int position, long id) {
		mAnimSuspendManager.recoverANimations();
		mSearchView.get().setText("");
		// A group change reuses the caches when they are filled, since they are keyed by group id.
		if (mDailyByGroupCache.isEmpty()) {
			createDownloadReportsTask().execute(getStartEndDatesFromSpinner());
		} else {
			performFullyUpdate();
		}
	}

	/**
	 * Looks up the details panel views and filters the list as the search text changes.
	 */
	private void inflateDetailsListView(LayoutInflater inflater, View embeddedView) {
		// Every lookup assumes the embedded layout contains these ids, as the later get() calls
		// are not null-checked.
		mDetailsTitleTextView = new WeakReference<>((TextView)embeddedView.findViewById(R.id.details_title));
		mDetailsSortBtn = new WeakReference<>((RadioGroup)embeddedView.findViewById(R.id.details_sort_btn));
		mDetailsListView = new WeakReference<>((ExpandableHeightListView)embeddedView.findViewById(R.id.expandable_listview));
		mSearchView = new WeakReference<>((EditText)embeddedView.findViewById(R.id.et_filter));
		mToggleLayout = new WeakReference<>((LinearLayout)embeddedView.findViewById(R.id.toggleLayout));
		txtSort = new WeakReference<>((TextView)embeddedView.findViewById(R.id.txtSort));
		mSearchView.get().addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The text is reread from the field instead of using s, and it is lowercased with
				// the default locale before filtering.
				updateReportDetailsListView(mSearchView.get().getText().toString().toLowerCase(Locale.getDefault()));
			}
		});
	}

	private void initDetailsListView() {
		// The sort toggle appears only when both the flag and the dispatch setting allow it;
		// otherwise the toggle, its label and its layout are hidden, and the restored sort order
		// stays in effect.
		if (mEnableDetailsListSortRequest && Registry.getUserService().isDispatchEnabled()) {
			setRadioButtonColors(mDetailsSortBtn.get());

			mDetailsSortBtn.get().setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
					// White text marks the checked option and black the other, matching
					// setRadioButtonColors, which starts with vehicle in white.
					RadioButton radioButtonDriver = mDetailsSortBtn.get().findViewById(R.id.driver);
					RadioButton radioButtonVehicle = mDetailsSortBtn.get().findViewById(R.id.vehicle);
					if (checkedId == R.id.driver) {
						radioButtonDriver.setTextColor(Color.WHITE);
						radioButtonVehicle.setTextColor(Color.BLACK);
						mSortRequestCode = SORT_REQUEST_CODE_BY_DRIVER;
					} else {
						radioButtonDriver.setTextColor(Color.BLACK);
						radioButtonVehicle.setTextColor(Color.WHITE);
						mSortRequestCode = SORT_REQUEST_CODE_BY_VEHICLE;
					}
					// The list is refreshed with no search filter under the new sort source.
					updateReportDetailsListView("");
				}
			});
			mDetailsSortBtn.get().setSelected(mSortRequestCode == SORT_REQUEST_CODE_BY_DRIVER);
		}
		else {
			mDetailsSortBtn.get().setVisibility(View.GONE);
			txtSort.get().setVisibility(View.GONE);
			mToggleLayout.get().setVisibility(View.GONE);
		}

		if (mEnableDetailsListViewCallback) {
			mDetailsListView.get().setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Adapter items must be AbstractReportDetailsListItem instances, or this cast
					// fails.
					AbstractReportDetailsListItem item = (AbstractReportDetailsListItem) parent.getAdapter().getItem(position);
					Intent intent = new Intent(getActivity(), SingleEntityReportActivity.class);
					intent.putExtra(EXTRA_REPORT_TYPE, getReportType());
					intent.putExtra(EXTRA_TRIPS_REPORT_VEHICLE_NAME, item.getVehicleName());
					intent.putExtra(EXTRA_TRIPS_REPORT_DRVIER_NAME, item.getDriverName());
					// isDriverFirst decides whether the entity report is for the driver or the
					// vehicle of the row.
					intent.putExtra(EXTRA_TRIPS_REPORT_FOR, item.isDriverFirst() ? ENTITY_REPORT_FOR_DRIVER : ENTITY_REPORT_FOR_VEHICLE);
					intent.putExtra(EXTRA_VEHICLE_OR_DRIVER_ID, item.getDriverOrVehicleId());
					if (item instanceof ReportDetailsSafetyGradesListItem) {
						// Only safety-grade rows add their score-and-grade string.
						intent.putExtra("ScoreAndGrade", ((ReportDetailsSafetyGradesListItem)item).getScoreGradeStr());
					}
					// The current date position is passed along so the entity report opens on the
					// same range, and it comes back through onActivityResult.
					intent.putExtra(EXTRA_IDX_DATE_SPINNER, getDateSpinnerSelectedItemPosition());
					startActivityForResult(intent, SYNC_SPINNER_POSITION_REQUEST_CODE);
				}
			});		
		}		
	}

	/**
	 * Cards, chart and list read the caches in this order, then the view scrolls to the top; the
	 * embedded view's root must be a ScrollView or the cast fails.
	 */
	protected void performFullyUpdate() {
		updateReportCards();
		updateChart();
		updateReportDetailsListView("");
		((ScrollView)mEmbeddedView.get()).smoothScrollTo(0, 0);
	}

	protected void onReportCardsUpdateForVehicleTracker(View reportCardsView,
			AggregatedGroupActivitySummary summary) {
		//default impl do nothing
	}

	protected void onReportCardsUpdateForAssetTracker(View reportCardsView,
			AggregatedAssetTrackerGroupSummary summary) {
		//default impl do nothing
	}

	/**
	 * Both hooks run on every update, each with the entry for the fleet id currently selected in
	 * the spinner.
	 */
	protected final void updateReportCards() {
		onReportCardsUpdateForVehicleTracker(mReportCardsView.get(), 
				mTotalsByGroupCache.get(getFleetIdFromSpinner().intValue()));
		onReportCardsUpdateForAssetTracker(mReportCardsView.get(), 
				mAstTotalByGroupCache.get(getFleetIdFromSpinner().intValue()));
	}

	protected void onChartUpdateForVehicleTracker(SingleFleetReportLineChart chart, 
			List<DailyGroupActivitySummary> dailyActivitySummaries) {

	}

	protected void onChartUpdateForAssetTracker(SingleFleetReportLineChart chart, 
			List<DailyAssetTrackerGroupSummary> dailySummaries) {

	}

	/**
	 * The chart is restyled on every update: padding for the report type and a gray border two
	 * units wide, applied before the hooks draw data.
	 */
	protected final void updateChart() {
		SingleFleetReportLineChart chart = mChartViewHolder.lineChart.get();
		chart.setPaddingAccordingToReprt(getReportType());
		chart.setDrawBorders(true);
		chart.setBorderWidth(2);
		chart.setBorderColor(Color.GRAY);
		
		onChartUpdateForVehicleTracker(chart, 
				mDailyByGroupCache.get(getFleetIdFromSpinner().intValue()));
		onChartUpdateForAssetTracker(chart, 
				mAstTotalByGroupCache.get(getFleetIdFromSpinner(), new AggregatedAssetTrackerGroupSummary()).getDailySummaries());
	}

	protected void onReportDetailsListViewUpdateForVehicleTracker(ListView listView,
			List<AggregatedDriverActivitySummary> summaryList, int sortRequestCode) {
		//default impl do nothing
	}

	protected void onReportDetailsListViewUpdateForAssetTracker(ListView listView, 
			List<AggregatedAssetTrackerDriverSummary> dailySummaryList) {
		//default impl do nothing
	}

	/**
	 * Filtering is a case-insensitive substring match on driver name: the search text "An" becomes
	 * "an" and matches both "Dana" and "Anil". The vehicle-tracker hook runs once per call, and
	 * usage-hours reports also get the asset-tracker hook.
	 */
	protected final void updateReportDetailsListView(String searchText) {
		//Update the listview depending on what the search box contains
		final int fleetId = getFleetIdFromSpinner();
		List<AggregatedDriverActivitySummary> matchedList = new ArrayList<>();
		List<AggregatedDriverActivitySummary> totalList = new ArrayList<>();
		String newText = searchText.toLowerCase(Locale.getDefault());
		boolean isLimitedUser = Registry.getUserService().getUser().isLimitedUser();
		if (mSortRequestCode == SORT_REQUEST_CODE_BY_DRIVER) {
			// A limited user's count comes from the selected fleet's entry, while other users'
			// counts come from the OVERALL_FLEET_ID entry; the rows shown always come from the
			// selected fleet.
			if (isLimitedUser) {
				if (mTotalByAppDriver.get(fleetId) != null) {
					size = mTotalByAppDriver.get(fleetId).size();
				}
			} else {
				if (mTotalByAppDriver.get(OVERALL_FLEET_ID) != null) {
					size = mTotalByAppDriver.get(OVERALL_FLEET_ID).size();
				}
			}

			if (newText.length() == 0) {
				// A missing fleet entry yields an empty list, so the hook still runs and can clear
				// the list.
				totalList = mTotalByAppDriver.get(fleetId, new ArrayList());
				onReportDetailsListViewUpdateForVehicleTracker(mDetailsListView.get(), totalList, mSortRequestCode);
			} else {
				for (AggregatedDriverActivitySummary summary : mTotalByAppDriver.get(fleetId, new ArrayList<>())) {
					// Every summary must have a non-null driver name, since it is lowercased
					// without a check.
					String driverName = summary.getDriverName();
					String lowerCaseName = driverName.toLowerCase(Locale.getDefault());
					if (lowerCaseName.contains(newText)) {
						matchedList.add(summary);
					}
				}
				onReportDetailsListViewUpdateForVehicleTracker(mDetailsListView.get(), matchedList, mSortRequestCode);
			}
		} else {
			if (isLimitedUser) {
				if (mDriverTotalsByGroupCache.get(fleetId) != null) {
					size = mDriverTotalsByGroupCache.get(fleetId).size();
				}
			} else {
				if (mDriverTotalsByGroupCache.get(OVERALL_FLEET_ID) != null) {
					size = mDriverTotalsByGroupCache.get(OVERALL_FLEET_ID).size();
				}

			}

			if (newText.length() == 0) {
				List<AggregatedDriverActivitySummary> driverArray = mDriverTotalsByGroupCache.get(fleetId, new ArrayList());
				onReportDetailsListViewUpdateForVehicleTracker(mDetailsListView.get(),
						driverArray, mSortRequestCode);
			} else {
				for (AggregatedDriverActivitySummary summary : mDriverTotalsByGroupCache.get(fleetId, new ArrayList<>())) {
					String driverName = summary.getDriverName();
					String lowerCaseName = driverName.toLowerCase(Locale.getDefault());
					if (lowerCaseName.contains(newText)) {
						matchedList.add(summary);
					}
				}
				onReportDetailsListViewUpdateForVehicleTracker(mDetailsListView.get(),
						matchedList, mSortRequestCode);
			}
		}
		//Asset tracker report type
		if (getReportType() == REPORT_TYPE_USAGE_HOURS) {
			if (newText.length() == 0) {
				List<AggregatedAssetTrackerDriverSummary> driverList = mAstDriverTotalByDriverCache.get(fleetId, new ArrayList());
				onReportDetailsListViewUpdateForAssetTracker(mDetailsListView.get(), driverList);
			} else {
				List<AggregatedAssetTrackerDriverSummary> matchedAssetList = new ArrayList<>();
				for (AggregatedAssetTrackerDriverSummary summary : mAstDriverTotalByDriverCache.get(fleetId, new ArrayList<>())) {
					String driverName = summary.getDriverName();
					String lowerCaseName = driverName.toLowerCase(Locale.getDefault());
					if (lowerCaseName.contains(newText)) {
						matchedAssetList.add(summary);
					}
				}
				onReportDetailsListViewUpdateForAssetTracker(mDetailsListView.get(), matchedAssetList);
			}
		}

		mDetailsListView.get().setExpanded(true);
	}

	/**
	 * @return The report type of this fragment.
	 */
	protected abstract int getReportType();

	private ReportService.DownloadReportsTask createDownloadReportsTask() {
		// The task is built with a please-wait message; its callbacks run the code below after the
		// download finishes.
		return new ReportService.DownloadReportsTask(getActivity(), getString(R.string.please_wait)) {
			@Override
			public void onDownloadReportSuccess(
					SerializableSparseArray<AggregatedGroupActivitySummary> totalsByGroup,
					SerializableSparseArray<List<DailyGroupActivitySummary>> dailyByGroup, 
					SerializableSparseArray<List<AggregatedDriverActivitySummary>> driverTotalsByGroup,
					SerializableSparseArray<AggregatedAssetTrackerGroupSummary> astTotalByGroup,
					SerializableSparseArray<List<AggregatedAssetTrackerDriverSummary>> astDriverTotalByDriver,
					SerializableSparseArray<List<AggregatedDriverActivitySummary>> totalByAppDriver) {
				// All six shared caches, including mTotalByAppDriver, are reloaded before
				// performFullyUpdate, because every update method reads them.
				FleetReportInfo.mTotalsByGroupCache.reload(totalsByGroup);
				FleetReportInfo.mDailyByGroupCache.reload(dailyByGroup);
				FleetReportInfo.mDriverTotalsByGroupCache.reload(driverTotalsByGroup);
				FleetReportInfo.mTotalByAppDriver.reload(totalByAppDriver);
				FleetReportInfo.mAstTotalByGroupCache.reload(astTotalByGroup);
				FleetReportInfo.mAstDriverTotalByDriverCache.reload(astDriverTotalByDriver);
				//Update all of the cards
				performFullyUpdate();
			}

			@Override
			public void onDownloadReportError(String errorMsg) {
				// On error only an alert is shown, and the caches and views keep their previous
				// contents.
				AlertUtil.showAlert(getActivity(), getString(R.string.attention), errorMsg);
			}
		};
	}

	/**
	 * Packs the caches, date position and fleet id into an Intent; unlike onSaveInstanceState, it
	 * also includes mTotalByAppDriver.
	 */
	public Intent makeResultIntent() {
		Intent resultIntent = new Intent();
		resultIntent.putExtra(EXTRA_DAILY_BY_GROUP, mDailyByGroupCache);
		resultIntent.putExtra(EXTRA_TOTALS_BY_GROUP, mTotalsByGroupCache);
		resultIntent.putExtra(EXTRA_DRIVER_TOTALS_BY_GROUP, mDriverTotalsByGroupCache);
		resultIntent.putExtra(EXTRA_AST_TOTAL_BY_GROUP, mAstTotalByGroupCache);
		resultIntent.putExtra(EXTRA_AST_DRIVER_TOTAL_BY_GROUP, mAstDriverTotalByDriverCache);
		resultIntent.putExtra(EXTRA_IDX_DATE_SPINNER, getDateSpinnerSelectedItemPosition());
		// The fleet id is narrowed to int and then boxed as Long, matching the long type that
		// onCreate reads under EXTRA_ID_FLEET.
		resultIntent.putExtra(EXTRA_ID_FLEET, Long.valueOf(getFleetIdFromSpinner().intValue()));
		resultIntent.putExtra(EXTRA_TOTAL_BY_APP_DRIVER, mTotalByAppDriver);
		return resultIntent;
	}

	/**
	 * Creates the fleet report fragment matching the given report type.
	 * @param selectedDateSpinnerPos The index of current date spinner.
	 * @param fleetId The fleet id.
	 * @param reportType The report type; an unknown type yields a plain {@link Fragment}.
	 */
	public static Fragment newInstance(
			SerializableSparseArray<List<DailyGroupActivitySummary>> dailyByGroup,
			SerializableSparseArray<AggregatedGroupActivitySummary> totalsByGroup,
			SerializableSparseArray<List<AggregatedDriverActivitySummary>> driverTotalsByGroup,
			SerializableSparseArray<AggregatedAssetTrackerGroupSummary> astTotalByGroup,
			SerializableSparseArray<List<AggregatedAssetTrackerDriverSummary>> astDriverTotalByDriver,
			SerializableSparseArray<List<AggregatedDriverActivitySummary>> totalByAppDriver,
			int selectedDateSpinnerPos, long fleetId, int reportType) {
		// The argument keys match those read in onCreate, so a new fragment starts with these
		// caches, spinner index and fleet id.
		Bundle fragmentParams = new Bundle();
		fragmentParams.putSerializable(
				EXTRA_DAILY_BY_GROUP, dailyByGroup);
		fragmentParams.putSerializable(
				EXTRA_TOTALS_BY_GROUP, totalsByGroup);
		fragmentParams.putSerializable(
				EXTRA_DRIVER_TOTALS_BY_GROUP, driverTotalsByGroup);
		fragmentParams.putSerializable(
				EXTRA_AST_TOTAL_BY_GROUP, astTotalByGroup);
		fragmentParams.putSerializable(
				EXTRA_AST_DRIVER_TOTAL_BY_GROUP, astDriverTotalByDriver);
		fragmentParams.putSerializable(EXTRA_TOTAL_BY_APP_DRIVER, totalByAppDriver);
		fragmentParams.putInt(EXTRA_IDX_DATE_SPINNER, selectedDateSpinnerPos);
		fragmentParams.putLong(EXTRA_ID_FLEET, fleetId);
		fragmentParams.putInt(EXTRA_REPORT_TYPE, reportType);
		Fragment fragment;
		// Example: REPORT_TYPE_STOPS yields a FleetStopsReportFragment with these arguments; the
		// default case returns before setArguments, so the plain Fragment gets none.
		switch (reportType) {
		case REPORT_TYPE_MILES:
			fragment = new FleetMilesReportFragment();
			break;
		case REPORT_TYPE_STOPS:
			fragment = new FleetStopsReportFragment();
			break;
		case REPORT_TYPE_IDLING:
			fragment = new FleetIdlingReportFragment();
			break;
		case REPORT_TYPE_SAFETY:
			fragment = new FleetSafetyReportFragment();
			break;
		case REPORT_TYPE_USAGE_HOURS:
			fragment = new FleetUsageHoursReportFragment();
			break;
		default:
			return new Fragment();
		}
		fragment.setArguments(fragmentParams);
		return fragment;
	}

	/**
	 * Gives the sort toggle the stroke and selector drawables matching the report type, with
	 * driver text black and vehicle text white. An unknown type leaves the styling unchanged, and
	 * every path returns null.
	 */
	private Integer setRadioButtonColors(RadioGroup radioGroup) {
		RadioButton radioButtonDriver = radioGroup.findViewById(R.id.driver);
		RadioButton radioButtonVehicle = radioGroup.findViewById(R.id.vehicle);
		switch (getReportType()) {
		case REPORT_TYPE_MILES:
			radioGroup.setBackground(ContextCompat.getDrawable(mContext, R.drawable.stroke_orange));
			radioButtonDriver.setTextColor(Color.BLACK);
			radioButtonDriver.setBackground(ContextCompat.getDrawable(mContext, R.drawable.toggle_selector_orange));
			radioButtonVehicle.setTextColor(Color.WHITE);
			radioButtonVehicle.setBackground(ContextCompat.getDrawable(mContext, R.drawable.toggle_selector_orange));
			break;
		case REPORT_TYPE_SAFETY:
			radioGroup.setBackground(ContextCompat.getDrawable(mContext, R.drawable.stroke_report_green));
			radioButtonDriver.setTextColor(Color.BLACK);
			radioButtonDriver.setBackground(ContextCompat.getDrawable(mContext, R.drawable.toggle_selector_green));
			radioButtonVehicle.setTextColor(Color.WHITE);
			radioButtonVehicle.setBackground(ContextCompat.getDrawable(mContext, R.drawable.toggle_selector_green));
			break;		
		case REPORT_TYPE_STOPS:
			radioGroup.setBackground(ContextCompat.getDrawable(mContext, R.drawable.stroke_report_red));
			radioButtonDriver.setTextColor(Color.BLACK);
			radioButtonDriver.setBackground(ContextCompat.getDrawable(mContext, R.drawable.toggle_selector_red));
			radioButtonVehicle.setTextColor(Color.WHITE);
			radioButtonVehicle.setBackground(ContextCompat.getDrawable(mContext, R.drawable.toggle_selector_red));
			break;		
		case REPORT_TYPE_IDLING:
			radioGroup.setBackground(ContextCompat.getDrawable(mContext, R.drawable.stroke_report_blue));
			radioButtonDriver.setTextColor(Color.BLACK);
			radioButtonDriver.setBackground(ContextCompat.getDrawable(mContext, R.drawable.toggle_selector_blue));
			radioButtonVehicle.setTextColor(Color.WHITE);
			radioButtonVehicle.setBackground(ContextCompat.getDrawable(mContext, R.drawable.toggle_selector_blue));
			break;		
		case REPORT_TYPE_USAGE_HOURS:
			radioGroup.setBackground(ContextCompat.getDrawable(mContext, R.drawable.stroke_report_voilet));
			radioButtonDriver.setTextColor(Color.BLACK);
			radioButtonDriver.setBackground(ContextCompat.getDrawable(mContext, R.drawable.toggle_selector_voilet));
			radioButtonVehicle.setTextColor(Color.WHITE);
			radioButtonVehicle.setBackground(ContextCompat.getDrawable(mContext, R.drawable.toggle_selector_voilet));
			break;		
		default:
			return null;
		}
		return null;
	}

	public int getSize() {
		return size;
	}
	/**
	 * Set in onAttach and used by setRadioButtonColors, which the lifecycle reaches only after
	 * attachment, in onViewCreated.
	 */
	private Context mContext;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}
	/**
	 * Y-axis labels are formatted as hours and minutes; the fraction is dropped first, so a value
	 * of 90.7 is formatted as 90.
	 */
	protected static void setChartAxisLeftWithHourUnit(YAxis axis) {
		axis.setValueFormatter(new YAxisValueFormatter() {
			@Override
			public String getFormattedValue(float value, YAxis yAxis) {
				return DateUtil.formatTimeInHoursAndMinutes((long)value, true);
			}
		});
	}
}
