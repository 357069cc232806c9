/*
 * Shows a list of Safety trip records as cards, with a "Trip n of total" title, start and end
 * addresses and times, three event counts, and a score with its grade. Tapping a card passes that
 * card's Safety record to the SafetySelectedTripLegListener.
 */
package jalsania.activities.tabs.reports.trip_report.safety;

import jalsania.util.StringUtil;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsania.android.core.models.reports.Safety;
import com.evneza.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class TripSafetyReportAdapter extends RecyclerView.Adapter<TripSafetyReportAdapter.ViewHolder> {

	private List<Safety> reports;
	private SafetySelectedTripLegListener listener;

	/**
	 * The pattern gives month/day/two-digit year and a 12-hour time with an AM/PM marker in the
	 * default locale. SimpleDateFormat is not thread-safe, and it is used only from
	 * onBindViewHolder.
	 */
	private SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("M/d/yy h:mm aa");

	public TripSafetyReportAdapter(List<Safety> reports, SafetySelectedTripLegListener listener) {
		this.reports = reports;
		this.listener = listener;
	}

	@Override
	public TripSafetyReportAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.trip_safety_leg_list_item, parent, false);

		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(TripSafetyReportAdapter.ViewHolder holder, int position) {
		Safety report = reports.get(position);
		holder.report = report;

		// Positions are zero-based, so position 0 in a list of 5 shows "Trip 1 of 5".
		holder.titleTextView.setText("Trip " + (position + 1) + " of " + reports.size());

		holder.startAddressTextView.setText(report.getStartLocation());
		if (StringUtil.isNotNullOrEmpty(report.getEndLocation())) {
			holder.endAddressTextView.setText(report.getEndLocation());
		} else {
			// A missing or empty end location means the trip has no end yet.
			holder.endAddressTextView.setText("In Progress");
		}
		holder.firstTitleTextViewValue.setText(String.valueOf(report.getRapidAccelerationCount()));
		holder.secondTitleTextViewValue.setText(String.valueOf(report.getHarshBrakingCount()));
		holder.thirdTitleTextViewValue.setText(String.valueOf(report.getSpeedingCount()));
		// For example, score 87 with grade B shows "87% (B)".
		holder.fourthTitleTextViewValue.setText(report.getScore() + "% (" + report.getGrade() + ")");

		if (report.getStartDateTime() != null) {
			holder.startDateTimeTextView.setText(dateTimeFormatter.format(report.getStartDateTime()));
		} else {
			// The text is cleared explicitly so a recycled holder does not keep the previous
			// card's time.
			holder.startDateTimeTextView.setText("");
		}
		if (report.getEndDateTime() != null) {
			holder.endDateTimeTextView.setText(dateTimeFormatter.format(report.getEndDateTime()));
		} else {
			holder.endDateTimeTextView.setText("");
		}
		// The lambda captures this position's report, and each rebind replaces the listener so a
		// recycled view reports its current item.
		holder.rootView.setOnClickListener(v -> listener.onTripLegSelected(report));
	}

	@Override
	public int getItemCount() {
		return reports.size();
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so an id follows the slot rather than the record if the list is
		// reordered.
		return position;
	}

	public interface SafetySelectedTripLegListener {
		void onTripLegSelected(Safety selected);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		Safety report;
		TextView startAddressTextView;
		TextView endAddressTextView;
		TextView startDateTimeTextView;
		TextView endDateTimeTextView;
		ImageView startingDotImageView;
		TextView titleTextView;
		TextView firstTitleTextView;
		TextView firstTitleTextViewValue;
		TextView secondTitleTextView;
		TextView secondTitleTextViewValue;
		TextView thirdTitleTextView;
		TextView thirdTitleTextViewValue;
		TextView fourthTitleTextView;
		TextView fourthTitleTextViewValue;
		ConstraintLayout rootView;
		FrameLayout headerBackgroundView;

		public ViewHolder(View itemView) {
			super(itemView);
			// The item layout's root view must be a ConstraintLayout, or this cast throws.
			rootView = (ConstraintLayout) itemView;
			headerBackgroundView = itemView.findViewById(R.id.title_section);
			titleTextView = itemView.findViewById(R.id.title_textview);
			startAddressTextView = itemView.findViewById(R.id.start_address);
			endAddressTextView = itemView.findViewById(R.id.end_address);
			startDateTimeTextView = itemView.findViewById(R.id.start_time_stamp);
			endDateTimeTextView = itemView.findViewById(R.id.end_time_stamp);
			startingDotImageView = itemView.findViewById(R.id.starting_dot);
			firstTitleTextView = itemView.findViewById(R.id.first_detail_title);
			firstTitleTextViewValue = itemView.findViewById(R.id.first_detail_title_value);
			secondTitleTextView = itemView.findViewById(R.id.second_detail_title);
			secondTitleTextViewValue = itemView.findViewById(R.id.second_detail_title_value);
			thirdTitleTextView = itemView.findViewById(R.id.third_detail_title);
			thirdTitleTextViewValue = itemView.findViewById(R.id.third_detail_title_value);
			fourthTitleTextView = itemView.findViewById(R.id.fourth_detail_title);
			fourthTitleTextViewValue = itemView.findViewById(R.id.fourth_detail_title_value);
		}
	}
}
