/*
 * Fills a usage-hours report from asset tracker data: two summary cards, a daily line chart and a
 * per-driver details list. The inflate callbacks run first to wire up the views, titles, the
 * hour-based y axis and the marker formatter. The update callbacks then push a group summary, a
 * list of daily summaries and a list of driver summaries into those views. The card text views are
 * stored in fields during card inflation, so card updates depend on that inflation having already
 * happened. Minute counts are turned into text by DateUtil.formatTimeInHoursAndMinutes throughout,
 * and the purple theme colours and edge drawables come from the small getters at the end.
 */
package com.jalsania.android.core.views.reports.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalsania.android.core.models.reports.AggregatedAssetTrackerDriverSummary;
import com.jalsania.android.core.models.reports.AggregatedAssetTrackerGroupSummary;
import com.jalsania.android.core.models.reports.DailyAssetTrackerGroupSummary;
import com.jalsania.android.core.util.DateUtil;
import com.jalsania.android.core.util.GATrackable;
import com.jalsania.android.core.views.reports.FleetReportInfo;
import com.jalsania.android.core.views.reports.customviews.AbstractReportDetailsListItem;
import com.jalsania.android.core.views.reports.customviews.ReportDetailsArrayAdapter;
import com.jalsania.android.core.views.reports.customviews.ReportDetailsUsageHoursListItem;
import com.jalsania.android.core.views.reports.customviews.SingleFleetReportLineChart;
import com.jalsania.android.core.views.reports.customviews.SingleReportChartMarkerView;
import com.evneza.R;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows usage hours.
 */
public class FleetUsageHoursReportFragment extends AbstractSingleFleetReportFragment 
	implements FleetReportInfo, GATrackable {

	private TextView dateSpinnerTextView;
	/**
	 * Set in onReportCardsViewInflated and read on every card update; weak references do not by
	 * themselves keep the views reachable.
	 */
	private WeakReference<TextView> mFleetUsageHoursTextView; // aggregate fleet summary 
	private WeakReference<TextView> mTimeAtLocationTextView; // aggregate fleet summary 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate so it overrides any value the base class assigned; this report
		// builds its details list already sorted by rank instead.
		mEnableDetailsListSortRequest = false;
	}

	@Override
	protected void onReportCardsViewInflated(View reportCardsView) {
		super.onReportCardsViewInflated(reportCardsView);
		mFleetUsageHoursTextView = new WeakReference<>((TextView) reportCardsView.findViewById(R.id.fleet_usage_hours_textview)); 
		mTimeAtLocationTextView = new WeakReference<>((TextView) reportCardsView.findViewById(R.id.time_at_location_textview)); 
		// Both card views are registered with the shared suspend manager through chained calls,
		// right after they are looked up.
		mAnimSuspendManager.addAnimSuspendable(mFleetUsageHoursTextView.get())
		.addAnimSuspendable(mTimeAtLocationTextView.get());
	}
	
	@Override
	protected void onChartViewInflated(final SingleFleetReportLineChart chart,
			TextView chartTitleView, View chartBtnsView) {
		super.onChartViewInflated(chart, chartTitleView, chartBtnsView);
		chartTitleView.setText(getString(R.string.daily_fleet_usage_hours_times));
		setChartAxisLeftWithHourUnit(chart.getAxisLeft());		
		// Chart y values are minutes (see makeLineData), so the marker casts the float back to
		// whole minutes, dropping any fraction, before formatting; a 90.0 point is rendered as
		// formatTimeInHoursAndMinutes(90, true).
		chart.addMarkerView(new SingleReportChartMarkerView(getActivity()) {
			@Override
			public String renderYValue(double yVal) {
				return DateUtil.formatTimeInHoursAndMinutes((long) yVal, true);
			}
		});
		
	}
	
	@Override
	protected void onDetailsListViewInflated(ListView detailsListView,
			TextView detailsHeaderTextView, RadioGroup detailsHeaderRadioGroup) {
		super.onDetailsListViewInflated(detailsListView, detailsHeaderTextView,
				detailsHeaderRadioGroup);
		detailsHeaderTextView.setText(getString(R.string.details_usage_details_title));
	}
	
	@Override
	protected void onReportCardsUpdateForAssetTracker(View view,
			AggregatedAssetTrackerGroupSummary groupSummary) {
		super.onReportCardsUpdateForAssetTracker(view, groupSummary);
		// A null summary resets both cards to the placeholder text, so numbers from an earlier
		// report are not left on screen.
		if(groupSummary == null) {
			mFleetUsageHoursTextView.get().setText(getString(R.string.time_placeholder));
			mTimeAtLocationTextView.get().setText(getString(R.string.time_placeholder));
		} else {
			// The usage-hours card shows the group's total duration minutes, and the
			// time-at-location card shows its minutes-to-next-segment value.
			mFleetUsageHoursTextView.get().setText(
					DateUtil.formatTimeInHoursAndMinutes(groupSummary.getDurationMinutes(), true));
			mTimeAtLocationTextView.get().setText(
					DateUtil.formatTimeInHoursAndMinutes(groupSummary.getMinutesToNextSegment(), true));
		}	
	}
	
	@Override
	protected void onChartUpdateForAssetTracker(final SingleFleetReportLineChart chart,
			List<DailyAssetTrackerGroupSummary> trackerGroupSummaries) {				
		super.onChartUpdateForAssetTracker(chart, trackerGroupSummaries);
		// Without data the chart is cleared and setData is skipped, so makeLineData is never
		// called with an empty list.
		if(trackerGroupSummaries == null || trackerGroupSummaries.isEmpty()) {
			chart.clear();
			return;
		}
		chart.setData(makeLineData(trackerGroupSummaries));
		chart.refresh();
	}
	
	@Override
	protected void onReportDetailsListViewUpdateForAssetTracker(ListView listView,
			List<AggregatedAssetTrackerDriverSummary> driverTrackerSummaries) {
		super.onReportDetailsListViewUpdateForAssetTracker(listView, driverTrackerSummaries);
		// A null adapter empties the list when there are no driver summaries.
		if(driverTrackerSummaries == null || driverTrackerSummaries.isEmpty()) {
			listView.setAdapter(null);
			return;
		}
		ReportDetailsArrayAdapter adapter = new ReportDetailsArrayAdapter(getActivity());
		// The theme ids are resolved to colour values once and shared by every row.
		int lineColor = getResources().getColor(getReportThemeColorId());
		int shadeColor = getResources().getColor(getReportThemeSecondaryColorId());
		for(AggregatedAssetTrackerDriverSummary driverSummary : driverTrackerSummaries) {
			 // Each driver gets one row keyed by its id (cast to long), with its rank, the theme
			 // colours and the edge drawables; both time columns use the same minute fields that
			 // the cards use.
			 ReportDetailsUsageHoursListItem listItem = new ReportDetailsUsageHoursListItem(
					 driverSummary.getUsageRank(), lineColor, shadeColor, getUpperLayout(), getLowerLayout(),
					 (long) driverSummary.getDriverId(), driverSummary.getDriverName(), getSize());
			 listItem.setUsageHoursStr(DateUtil.formatTimeInHoursAndMinutes(driverSummary.getDurationMinutes(), true));
			 listItem.setTimeAtLocationStr(DateUtil.formatTimeInHoursAndMinutes(driverSummary.getMinutesToNextSegment(), true));
			 adapter.add(listItem);
		}	
		// sort the items by rank
		adapter.sort(AbstractReportDetailsListItem.SORT_BY_RANK);
		// The adapter is attached only after sorting, so the list first appears in rank order.
		listView.setAdapter(adapter);
	}
	
	/** 
	 * Creates the line data from the trackerGroupSummaries supplied
	 */
	private LineData makeLineData(List<DailyAssetTrackerGroupSummary> trackerGroupSummaries) {
		// Builds one entry per day, with the day's duration minutes as y and its list index as x,
		// plus a date label at the same index. For three summaries of 90, 0 and 45 minutes the
		// entries are (90, 0), (0, 1) and (45, 2), and the labels are the three formatted dates in
		// list order, so the input order becomes the chart order.
		List<String> xAxisStrings = new ArrayList<String>();
		List<Entry> entries = new ArrayList<Entry>();
		for (int i = 0; i < trackerGroupSummaries.size(); i++) {
			DailyAssetTrackerGroupSummary summary = trackerGroupSummaries.get(i);
			entries.add(new Entry(summary.getDurationMinutes(), i));
			xAxisStrings.add(DateUtil.formatReportCardGridDate(summary.getSummaryDate()));
		}
		LineDataSet lineDataSet = new LineDataSet(entries, getString(R.string.fleet_usage_hours));
		return new LineData(xAxisStrings, lineDataSet);
	}
	
	@Override
	public Activity getActivityForGA() {
		return getActivity();
	}

	/**
	 * Theme colour ids that the details rows use for their line and shade colours.
	 */
	@Override
	protected int getReportThemeColorId() {
		return R.color.report_theme_purple;
	}
	
	@Override
	protected int getReportThemeSecondaryColorId() {
		return R.color.report_theme_secondary_purple;
	}
	
	/**
	 * Drawable ids for the lower and upper edges of each details row.
	 */
	private int getLowerLayout() {
		return R.drawable.edge_lower_purple_reports;
	}
	
	private int getUpperLayout() {		
		return R.drawable.edge_upper_voilet_reports;
	}
	
	@Override
	protected int getReportCardsLayoutId() {
		return R.layout.embed_fleet_usage_hours_report_cards;
	}

	@Override
	public String makeGAScreenViewName() {
		return "Usage Hour Report";
	}

	@Override
	protected int getReportType() {
		return REPORT_TYPE_USAGE_HOURS;
	}
	

}
