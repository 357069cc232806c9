/*
 * Feeds ReportCardTrackerItem objects to a spinner, showing each item's vehicle name in a single
 * TextView layout. The closed spinner paints the selected name blue, while dropdown rows keep the
 * layout's own colour. The items are replaced as a whole through setTrackerItems.
 */
package jalsania.activities.tabs.report_card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evneza.R;

import java.util.ArrayList;
import java.util.List;

public class TrackerSpinnerAdapter extends ArrayAdapter<ReportCardViewModel.ReportCardTrackerItem> {
	
	private Context mContext;
	
	public void setTrackerItems(List<ReportCardViewModel.ReportCardTrackerItem> trackerItems) {
		// Clearing first makes the new list replace the old one instead of adding to it.
		super.clear();
		super.addAll(trackerItems);
	}
	
	public TrackerSpinnerAdapter(Context context) {
		// Starts with an empty growable list, since clear and addAll need one that can change
		// size.
		super(context, R.layout.report_card_driver_spinner_list_item, new ArrayList<ReportCardViewModel.ReportCardTrackerItem>());
		mContext = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createViewGetView(position, convertView, parent);
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return createDropDownView(position, convertView, parent);
	}
	
	private View createViewGetView(int position, View convertView, ViewGroup parent) {
		
		// Reuses the recycled view when given; the cast requires the layout's root to be a
		// TextView.
		TextView view = (TextView) convertView;
		
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			view = (TextView) inflater.inflate(R.layout.report_card_driver_spinner_list_item, parent, false);
		}
		
		ReportCardViewModel.ReportCardTrackerItem trackerItem = getItem(position);
		view.setText(trackerItem.vehicleName);
		// getColor with a theme argument needs API 23 or later; a null theme resolves the colour
		// without theme attributes.
		view.setTextColor(mContext.getResources().getColor(R.color.selected_blue, null));
		
		return view;
	}
	
	//This is what is shown inside the drop down
	private View createDropDownView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			view = (TextView) inflater.inflate(R.layout.report_card_driver_spinner_list_item, parent, false);
		}
		
		ReportCardViewModel.ReportCardTrackerItem trackerItem = getItem(position);
		view.setText(trackerItem.vehicleName);
		
		return view;
	}
}
