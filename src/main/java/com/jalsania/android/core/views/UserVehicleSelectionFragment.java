/*
 * Lets the user pick a vehicle from a list of driver positions and then assigns it or removes the
 * assignment. GetDriverPositionsTask fills unfilteredDrivers from the service, or from the local
 * store when not downloading or when the download fails, and applyFilter then refills the adapter
 * that draws each row. Tapping a row records its vehicle driver id and opens a confirmation
 * dialog. A positive answer runs UnassignVehicleTask for id 0 or AssignVehicleTask for any other
 * id; each updates the user, calls the service, refreshes restricted positions and closes the
 * activity. All three tasks share the swipe indicator and the one-time wait-dialog flag.
 */
package com.jalsania.android.core.views;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalsania.android.core.models.DriverPosition;
import com.jalsania.android.core.util.AlertUtil;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.util.UserMessageException;
import com.jalsania.android.core.view.util.WaitDialogTask;
import com.evneza.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserVehicleSelectionFragment extends Fragment implements ConfirmAssignVehicleDialogFragment.ConfirmAssignVehicleDialogListener {

	private static final String KEY_CONFIRM_VEHICLE_SELECTION_DIALOG = "confirm_vehicle_dialog";
	/**
	 * One key serves both the newInstance argument and the saved instance state.
	 */
	static final String KEY_SELECTED_VEHICLE_DRIVER_ID = "selectedVehicleDriverId";
	
	private ListView listView;
	private SwipeRefreshLayout swipeLayout;
	private SearchView searchView;
	private DriverPositionAdapter listAdapter;
	/**
	 * Maps an image name to the drawable id found for it, so getIdentifier runs once per name. A
	 * name with no matching drawable is cached as 0, the value getIdentifier returns when nothing
	 * matches.
	 */
	private HashMap<String,Integer> drawableCache = new HashMap<String, Integer>();
	
	/**
	 * Rows built by the load task: the none row first, then the eligible positions.
	 * filteredDrivers collects the matches of a non-empty search.
	 */
	private ArrayList<DriverPosition> unfilteredDrivers = new ArrayList<DriverPosition>();
	private ArrayList<DriverPosition> filteredDrivers = new ArrayList<DriverPosition>();
			
	/**
	 * Vehicle driver id of the row being confirmed; 0 means removing the user's vehicle
	 * assignment. The value is saved across recreation.
	 */
	private long selectedVehicleDriverId;
	/**
	 * The first task to start clears this flag, so only that task shows the modal wait dialog.
	 * Later tasks rely on the swipe indicator alone.
	 */
	private boolean showGetDriverPositionsDialog = true;
	
	public static UserVehicleSelectionFragment newInstance(long selectedVehicleDriverId) {
		Bundle args = new Bundle();
		args.putLong(KEY_SELECTED_VEHICLE_DRIVER_ID, selectedVehicleDriverId);

		UserVehicleSelectionFragment fragment = new UserVehicleSelectionFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_vehicle_selection, parent, false);

		listView = (ListView)v.findViewById(R.id.vehicle_selection_listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DriverPosition vd = ((DriverPositionAdapter)parent.getAdapter()).getItem(position);
				vehicleSelected(vd);
			}
		});
		
		swipeLayout = (SwipeRefreshLayout)v.findViewById(R.id.vehicle_selection_swipeLayout);
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull to refresh always downloads again rather than reading only the local
				// store.
				new GetDriverPositionsTask(true).execute();
			}
		});

		listAdapter = new DriverPositionAdapter();
		listView.setAdapter(listAdapter);

		// A saved value takes precedence over the argument, so a row picked before recreation,
		// such as a rotation, stays selected.
		if(savedInstanceState != null && savedInstanceState.containsKey(KEY_SELECTED_VEHICLE_DRIVER_ID)) {
			selectedVehicleDriverId = savedInstanceState.getLong(KEY_SELECTED_VEHICLE_DRIVER_ID);
		}
		else {
			selectedVehicleDriverId = getArguments().getLong(KEY_SELECTED_VEHICLE_DRIVER_ID);
		}
		
		// Every view creation starts a load that also downloads from the service.
		new GetDriverPositionsTask(true).execute();

		return v;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Respond to the action bar's Up/Home button		
			case android.R.id.home:
				// Up closes the activity instead of navigating to a parent screen.
				getActivity().finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong(KEY_SELECTED_VEHICLE_DRIVER_ID, selectedVehicleDriverId);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}
	
	/**
	 * Loads driver positions in the background and rebuilds unfilteredDrivers. The returned string
	 * is an error message, empty on success.
	 */
	private class GetDriverPositionsTask extends WaitDialogTask<Void, Void, String> {

		/**
		 * True downloads from the service first; false reads only the local store.
		 */
		private boolean download;
		
		public GetDriverPositionsTask(boolean download) {
			super(getActivity(), getString(R.string.please_wait));
			
			this.download = download;
		}

		@Override
		protected void onPreExecute() {
			swipeLayout.setRefreshing(true);
			
			if(showGetDriverPositionsDialog) {
				showGetDriverPositionsDialog = false;
				showWaitDialog();
			}
		}
		
		@Override
		protected String doInBackground(Void... params) {
			String errorMessage = "";

			// load available drivers
			long fleetId = Registry.getUserService().getUserFleetId();
			List<DriverPosition> dps = null;
			
			// If the download fails, the list is filled from the database and the error message is
			// kept. postExecuteWork then shows the alert and still applies the filter.
			if (download) {
				try {
					// download drivers from service
					dps = Registry.getMapService().downloadDriverPositions(getActivity(), fleetId);
				}
				catch (UserMessageException ex) {
					errorMessage = ex.getMessage();

					// if error occurred, load drivers from database
					dps = Registry.getMapService().loadDriverPositions(fleetId);
				}
			}
			else {
				// load drivers from database
				dps = Registry.getMapService().loadDriverPositions(fleetId);
			}

			unfilteredDrivers.clear();
			// The none row always comes first, so the user can choose no vehicle even when nothing
			// else loads.
			unfilteredDrivers.add(Registry.getMapService().getNoneDriverPosition());
			
			Long vehicleDriverId = Registry.getUserService().getUser().getVehicleDriverId();
			// A user without a vehicle gets 0 here.
			long assignedVehicleDriverId = (vehicleDriverId == null) ? 0 : vehicleDriverId;
			
			if(dps != null) {
				for (DriverPosition driverPosition : dps) {
					// Leaves out asset trackers and the vehicle the user already holds. For
					// example, with assigned id 42 the row whose vehicle driver id is 42 is
					// skipped. The none row was added before this loop, so the check never removes
					// it.
					if(!Boolean.TRUE.equals(driverPosition.isAssetTracker()) && assignedVehicleDriverId != driverPosition.getVehicleDriverId()) {
						unfilteredDrivers.add(driverPosition);
					}
				}
			}
			
			return errorMessage;
		}

		@Override
		protected void postExecuteWork(String result) {
			Activity activity = getActivity();
			// The task can finish after the user has left the screen; in that case no views are
			// touched and no alert is shown.
			if(activity == null || activity.isFinishing()){
				return;
			}
			
			swipeLayout.setRefreshing(false);

			listAdapter.clear();

			if (!StringUtil.isNullOrEmpty(result)) {
				AlertUtil.showErrorAlert(getActivity(), getString(R.string.attention), result);
				applyFilter();
			} 
			else {
				applyFilter();
			}
		}
	}
	
	private void applyFilter() {
		// Without a search view the query counts as empty, which puts every unfiltered row into
		// the list.
		CharSequence charSequence = searchView == null ? null : searchView.getQuery();

		if (charSequence == null) {
			applyFilter("");
		} 
		else {
			applyFilter(charSequence.toString());
		}
	}

	private void applyFilter(String filter) {
		filteredDrivers.clear();
		listAdapter.clear();

		// An empty filter shows all rows in load order. Otherwise the filter is lowercased, each
		// row is tested with matchesText, and the matches go to filteredDrivers.
		if (StringUtil.isNullOrEmpty(filter)) {
			listAdapter.addAll(unfilteredDrivers);
		} 
		else {
			filter = filter.toLowerCase();

			for (DriverPosition dp : unfilteredDrivers) {
				if (dp.matchesText(filter)) {
					filteredDrivers.add(dp);
				}
			}
		}
	}

	private void vehicleSelected(DriverPosition driverPosition) {
		// The id must be stored before the text is built, because createConfirmationText and the
		// later dialog callback both read this field rather than the row.
		selectedVehicleDriverId = driverPosition.getVehicleDriverId();
		ConfirmAssignVehicleDialogFragment.newInstance(createConfirmationText(driverPosition))
				.show(getFragmentManager(), "confirm_assign_vehicle");
	}
	
	/**
	 * Joins formatted resource strings with blank lines. For example, id 0 gives the unassigning
	 * text followed by the question. A vehicle whose row names an app driver gives three
	 * paragraphs: the assigning text, the will-unassign text, then the question.
	 */
	private String createConfirmationText(DriverPosition dp) {
		Resources res = getResources();

		StringBuilder stringBuilder = new StringBuilder();

		String myName = StringUtil.trimToEmpty(Registry.getUserService().getUser().getFullName());

		if (selectedVehicleDriverId == 0) {
			stringBuilder.append(String.format(res.getString(R.string.vehicle_unassigning), myName));
		} else {
			String vehicleName = StringUtil.trimToEmpty(dp.getVehicleDriverName());
			stringBuilder.append(String.format(res.getString(R.string.vehicle_assigning_to), myName, vehicleName));

			String otherDriver = StringUtil.trimToEmpty(dp.getAppDriverName());

			if (!StringUtil.isNullOrEmpty(otherDriver)) {
				stringBuilder.append("\n\n").append(String.format(res.getString(R.string.vehicle_will_unassign), otherDriver));
			}
		}

		stringBuilder.append("\n\n").append(res.getString(R.string.vehicle_do_you_want));
		return stringBuilder.toString();
	}

	@Override
	public void onDialogPositiveClick(DialogFragment dialog) {
		// user confirmed the selection
		if (selectedVehicleDriverId == 0) {
			new UnassignVehicleTask().execute();
		} 
		else {
			new AssignVehicleTask(selectedVehicleDriverId).execute();
		}
	}

	@Override
	public void onDialogNegativeClick(DialogFragment dialog) {
		// do nothing, leave everything as is
	}
	
	/**
	 * The image name is converted to a resource name before the lookup, but the cache key is the
	 * unconverted name.
	 */
	private int getDrawableResourceByName(String name) {
		if (drawableCache.containsKey(name)) {
			return drawableCache.get(name);
		}

		String drawableName = StringUtil.convertToResourceName(name);

		int resId = getResources().getIdentifier(drawableName, "drawable", getActivity().getPackageName());
		drawableCache.put(name, resId);

		return resId;
	}
	
	/**
	 * Clears the user's stored vehicle, then asks the service to unassign the driver. Only a
	 * failed unassign is reported to the user; a failed refresh of restricted positions is just
	 * logged.
	 */
	private class UnassignVehicleTask extends WaitDialogTask<Void,Void,String> {

		public UnassignVehicleTask() {
			super(getActivity(), getString(R.string.please_wait));
		}

		@Override
		protected void onPreExecute() {
			swipeLayout.setRefreshing(true);
			if(showGetDriverPositionsDialog) {
				showGetDriverPositionsDialog = false;
				showWaitDialog();
			}
		}
		
		@Override
		protected String doInBackground(Void... params) {
			String errorMessage = "";

			// The local vehicle is cleared before the service call and is not restored if that
			// call fails.
			Registry.getUserService().updateUserVehicle(null);
			
			long driverId = Registry.getUserService().getUser().getDriverId();
			
			try {
				Registry.getUserService().unassignDriverFromVehicle(getActivity(), driverId);
			} 
			catch (UserMessageException e) {
				errorMessage = e.getMessage();
			}

			try {
				Registry.getMapService().downloadRestrictedDriverPositions(getActivity());
			} 
			catch (UserMessageException e) {
				Log.e("USER_ASSIGN_VEHICLE", "error unassigning driver from vehicle", e);
			}
			
			return errorMessage;
		}

		@Override
		protected void postExecuteWork(String result) {
			Activity activity = getActivity();
			if(activity == null || activity.isFinishing()){
				return;
			}
			
			if (!StringUtil.isNullOrEmpty(result)) {
				AlertUtil.showErrorAlert(getActivity(), getString(R.string.attention), result);
			}

			// The activity closes after any alert, on success and on failure alike.
			getActivity().finish();
		}
	}

	/**
	 * Follows the same flow as UnassignVehicleTask, but stores the chosen position and assigns the
	 * driver to vehicleDriverId.
	 */
	private class AssignVehicleTask extends WaitDialogTask<Void,Void,String> {

		private long vehicleDriverId;

		public AssignVehicleTask(long vehicleDriverId) {
			super(getActivity(), getString(R.string.please_wait));

			this.vehicleDriverId = vehicleDriverId;
		}

		@Override
		protected void onPreExecute() {
			swipeLayout.setRefreshing(true);
			if(showGetDriverPositionsDialog) {
				showGetDriverPositionsDialog = false;
				showWaitDialog();
			}
		}
		
		@Override
		protected String doInBackground(Void... params) {
			String errorMessage = "";

			DriverPosition dp = Registry.getMapService().loadDriverPosition(vehicleDriverId);
			// Not stored locally (a driver's store holds only the vehicle held): the row picked.
			for (DriverPosition row : unfilteredDrivers) {
				if (dp == null && row.getVehicleDriverId() == vehicleDriverId) {
					dp = row;
				}
			}
			// dp stays null when neither the store nor the list holds the id, and null is then
			// passed as the user's vehicle.
			Registry.getUserService().updateUserVehicle(dp);
			
			long driverId = Registry.getUserService().getUser().getDriverId();
			
			try {
				Registry.getUserService().assignDriverToVehicle(getActivity(), driverId, vehicleDriverId);
			} 
			catch (UserMessageException e) {
				errorMessage = e.getMessage();
			}

			try {
				Registry.getMapService().downloadRestrictedDriverPositions(getActivity());
			} 
			catch (UserMessageException e) {
				Log.e("USER_ASSIGN_VEHICLE", "error assigning driver to vehicle", e);
			}

			return errorMessage;
		}

		@Override
		protected void postExecuteWork(String result) {
			Activity activity = getActivity();
			if(activity == null || activity.isFinishing()){
				return;
			}
			
			if (!StringUtil.isNullOrEmpty(result)) {
				AlertUtil.showErrorAlert(getActivity(), getString(R.string.attention), result);
			}

			getActivity().finish();
		}
	}
	
	/**
	 * Created with no fixed layout resource; getView inflates the row layout itself and reuses
	 * convertView when one is given.
	 */
	private class DriverPositionAdapter extends ArrayAdapter<DriverPosition> {
		public DriverPositionAdapter() {
			super(getActivity(), 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_map_driver, null);
			}

			DriverPosition driverPosition = getItem(position);

			ImageView iconImageView = (ImageView)convertView.findViewById(R.id.map_driver_listImage);

			// Rows with vehicle driver id 0 show no icon. Other rows look up their small map image
			// by name through the drawable cache.
			if(driverPosition.getVehicleDriverId() == 0) {
				iconImageView.setImageDrawable(null);
			}
			else {
				iconImageView.setImageResource(getDrawableResourceByName(driverPosition.getSmallMapImage()));
			}

			TextView vehicleTextView = (TextView)convertView.findViewById(R.id.map_driver_vehicle_listText);
			vehicleTextView.setText(driverPosition.getVehicleDriverName());

			TextView driverTextView = (TextView)convertView.findViewById(R.id.map_driver_driver_listText);
			// The null check must come first, because comparing with 0L unboxes the Long. With no
			// app driver the name line is hidden; otherwise it shows the name in parentheses.
			if(driverPosition.getAppDriverId() == null || driverPosition.getAppDriverId() == 0L) {
				driverTextView.setVisibility(View.GONE);
			}
			else {
				driverTextView.setText(getString(R.string.string_in_parentheses, driverPosition.getAppDriverName()));
				driverTextView.setVisibility(View.VISIBLE);
			}

			return convertView;
		}
	}
}
