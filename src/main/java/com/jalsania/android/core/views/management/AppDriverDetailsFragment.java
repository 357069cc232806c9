package com.jalsania.android.core.views.management;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jalsania.android.core.models.AppDriver;
import com.jalsania.android.core.models.DriverPosition;
import com.jalsania.android.core.util.AlertUtil;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.StreetAddress;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.util.UserMessageException;
import com.jalsania.android.core.view.util.ViewUtil;
import com.jalsania.android.core.view.util.WaitDialogTask;
import com.jalsania.android.core.views.ConfirmAssignVehicleDialogFragment;
import com.jalsania.android.core.views.map.MapActivity;
import com.jalsania.android.core.views.map.MapData;
import com.evneza.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * AppDriverDetailsFragment.java
 * Displays details of an app driver
 * 
 */
public class AppDriverDetailsFragment extends Fragment implements ConfirmAssignVehicleDialogFragment.ConfirmAssignVehicleDialogListener {
	private static final String KEY_CONFIRM_VEHICLE_SELECTION_DIALOG = "confirm_vehicle_dialog";
	private static final String BLANK_IMAGE = "image_blank";
	
	public static final String EXTRA_APP_DRIVER_ID = "com.jalsania.android.core.view.management.AppDriverDetailsFragment.appDriverId";
	public static final String EXTRA_SELECTED_VEHICLE_ID = "com.jalsania.android.core.view.management.AppDriverDetailsFragment.selectedVehicleId";

	private View view;
	private AppDriver appDriver;
	private List<DriverPosition> driverPositions;
	private DriverPosition currentVehicle;
	private DriverPosition selectedVehicle;
	
	private long appDriverId;
	private long selectedVehicleId;

	private Button showOnMapButton;
	private Button saveButton;
	private TextView addressText;
	private Spinner vehicleSpinner;
	private StreetAddress streetAddress;
	
	/**
	 * Maps an image name to its drawable id. A name with no matching drawable is cached as well,
	 * with getIdentifier's result of 0.
	 */
	private HashMap<String, Integer> drawableCache;
	{
		drawableCache = new HashMap<String, Integer>();
	}

	public static AppDriverDetailsFragment newInstance(long appDriverId) {
		Bundle bundle = new Bundle();
		bundle.putLong(EXTRA_APP_DRIVER_ID, appDriverId);
		AppDriverDetailsFragment fragment = new AppDriverDetailsFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_app_driver_details, container, false);

		// A saved id takes precedence over the arguments; both use the same key.
		if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_APP_DRIVER_ID)) {
			appDriverId = savedInstanceState.getLong(EXTRA_APP_DRIVER_ID);
		} else {
			appDriverId = getArguments().getLong(EXTRA_APP_DRIVER_ID);
		}
		selectedVehicleId = savedInstanceState != null ? savedInstanceState.getLong(EXTRA_SELECTED_VEHICLE_ID) : getActivity().getIntent().getLongExtra(EXTRA_SELECTED_VEHICLE_ID, 0);
		// appDriver must be non-null: the name fields, the confirmation text and SetupSpinnerTask
		// all dereference it.
		appDriver = Registry.getUserService().loadAppDriver(appDriverId);

		currentVehicle = Registry.getMapService().loadDriverPosition(appDriver);

		((TextView)view.findViewById(R.id.app_driver_detail_name_TextView)).setText(appDriver.getName());
		((TextView)view.findViewById(R.id.app_driver_detail_phone_TextView)).setText(appDriver.getPhoneNumber());
		
		// Initialize the vehicle picker and the buttons.
		vehicleSpinner = (Spinner) view.findViewById(R.id.app_driver_detail_vehicle_spinner);
		// Spinner position 0 is "None", and position n maps to driverPositions[n - 1].
		// SetupSpinnerTask keeps both lists in step, so they must be changed together.
		vehicleSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position > 0) {
					selectedVehicle = driverPositions.get(position - 1);
					selectedVehicleId = selectedVehicle.getVehicleDriverId();
				} else {
					// The first item, "None", was selected.
					selectedVehicle = null;
					selectedVehicleId = 0;
				}
				updateSelectedVehicle();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				selectedVehicle = null;
				updateSelectedVehicle();
			}
		});
		addressText = (TextView) view.findViewById(R.id.vehicle_detail_address_text);

		showOnMapButton = (Button) view.findViewById(R.id.app_driver_detail_show_on_map_button);
		showOnMapButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOnMapClicked();
			}
		});
		saveButton = (Button) view.findViewById(R.id.app_driver_detail_save_button);
		saveButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveClicked();
			}
		});
		// driverPositions stays null until this task has finished. The selection listener relies
		// on the adapter being set only there.
		new SetupSpinnerTask().execute();
		return view;
	}

	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				getActivity().finish();
				return true;
	
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override 
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		
		bundle.putLong(EXTRA_APP_DRIVER_ID, appDriverId);
		bundle.putLong(EXTRA_SELECTED_VEHICLE_ID, selectedVehicleId);
	}

	@Override
	public void onDialogPositiveClick(DialogFragment dialog) {
		// A null selectedVehicle means "None" was picked, so the driver is unassigned; otherwise
		// the driver is assigned to selectedVehicleId.
		if (selectedVehicle == null) {
			new UnassignVehicleTask(appDriverId).execute();
		} else {
			new AssignVehicleTask(appDriverId, selectedVehicleId).execute();
		}
	}

	@Override
	public void onDialogNegativeClick(DialogFragment dialog) {
		// Do nothing
	}

	private void showOnMapClicked() {
		// The map button is hidden whenever no vehicle is selected, so this check only guards
		// against a stale click.
		if (selectedVehicle != null) {
			MapData.getInstance().setSelectedDriverCurrentPositionMapTypeAndData(selectedVehicle, null);
			Intent intent = new Intent(getActivity(), MapActivity.class);
			intent.putExtra("display_back_button", true);
			startActivity(intent);
		}
	}
	
	private void saveClicked() {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		// The existing dialog is looked up by tag first, so repeated taps on save never stack two
		// dialogs.
		ConfirmAssignVehicleDialogFragment dialog = (ConfirmAssignVehicleDialogFragment) fm
				.findFragmentByTag(KEY_CONFIRM_VEHICLE_SELECTION_DIALOG);
		if (dialog == null) {
			dialog = ConfirmAssignVehicleDialogFragment.newInstance(createConfirmationText(selectedVehicle));
			dialog.show(fm, KEY_CONFIRM_VEHICLE_SELECTION_DIALOG);
		}
	}

	/**
	 * Creates a confirmation string containing the assignment to be made and the warning that one
	 * or more driver may be unassigned as well.
	 * 
	 * @param driverPosition the new assignment, if null then they are un-assigning from the vehicle
	 *        that appDriver is currently assigned to
	 * @return the confirmation text
	 */
	private String createConfirmationText(DriverPosition driverPosition) {

		// The paragraphs are separated by blank lines. Assigning a vehicle that already has
		// another driver gives three paragraphs: assignment, unassign warning and question.
		// Otherwise there are two.
		Resources resources = getResources();
		StringBuilder builder = new StringBuilder();
		String appDriverName = appDriver.getName();
		if (driverPosition == null) {
			builder.append(String.format(resources.getString(R.string.vehicle_unassigning), appDriverName));
		} else {
			String vehicleUnitNumber = StringUtil.trimToEmpty(driverPosition.getVehicleDriverName());
			builder.append(String.format(resources.getString(R.string.vehicle_assigning_to), appDriverName, vehicleUnitNumber));

			String unassigningAppDriverName = StringUtil.trimToEmpty(driverPosition.getAppDriverName());
			if (!StringUtil.isNullOrEmpty(unassigningAppDriverName)) {
				builder.append("\n\n").append(String.format(resources.getString(R.string.vehicle_will_unassign), unassigningAppDriverName));
			}
		}
		builder.append("\n\n").append(resources.getString(R.string.vehicle_do_you_want));

		return builder.toString();
	}

	/**
	 * Updates the thumbnail and text fields with data from the
	 * currently selected vehicle.
	 */
	private void updateSelectedVehicle() {
		ImageView vehicleImage = (ImageView) view.findViewById(R.id.app_driver_detail_MapImage);
		// The save button appears only when the selection differs from the vehicle assigned at
		// load. Choosing "None" shows it only if the driver had a vehicle.
		if (selectedVehicle == null) {
			vehicleImage.setVisibility(View.GONE);
			// No vehicle is selected, hide the received data fields and show on map button
			ViewUtil.hideVehicleDetails(view);
			addressText.setVisibility(View.GONE);
			showOnMapButton.setVisibility(View.GONE);
			// Is this a change from the initially assigned vehicle?
			if (currentVehicle == null) {
				saveButton.setVisibility(View.GONE);
			} else {
				saveButton.setVisibility(View.VISIBLE);
			}
		} else {
			vehicleImage.setImageResource(getDrawableResourceByName(getImage(selectedVehicle)));
			vehicleImage.setVisibility(View.VISIBLE);
			// We have selected a vehicle, populate the text fields and display the on map button
			ViewUtil.populateVehicleDetails(selectedVehicle, view);
			showOnMapButton.setVisibility(View.VISIBLE);
			
			addressText.setText(R.string.vehicle_details_address_text);
			addressText.setVisibility(View.VISIBLE);
			// Is this a change from the initially assigned vehicle?
			if (currentVehicle == null || currentVehicle.getVehicleDriverId().longValue() != selectedVehicle.getVehicleDriverId().longValue()) {
				saveButton.setVisibility(View.VISIBLE);
			} else {
				saveButton.setVisibility(View.GONE);
			}
			// The address text shows the placeholder until this task completes and replaces it.
			new GetAddressTask(selectedVehicle).execute();
		}
	}

	private int getDrawableResourceByName(String imageName) {
		// The cache avoids a getIdentifier lookup on every selection change.
		if (drawableCache.containsKey(imageName)) {
			return drawableCache.get(imageName);
		} else {
			String resourceName = StringUtil.convertToResourceName(imageName);
			int resourceId = getResources().getIdentifier(resourceName, "drawable", getActivity().getPackageName());
			drawableCache.put(imageName, resourceId);
			return resourceId;
		}
	}

	private String getImage(DriverPosition driverPosition) {
		if (driverPosition == null) {
			return BLANK_IMAGE;
		} else {
			return driverPosition.getSmallMapImage();
		}
	}

	// Task to retrieve a street address from a DriverPosition's latitude and longitude.
	private class GetAddressTask extends AsyncTask<Void, Void, Void> {

		private DriverPosition driverPosition;

		public GetAddressTask(DriverPosition driverPosition) {
			this.driverPosition = driverPosition;
		}

		@Override
		protected Void doInBackground(Void... params) {
			Geocoder geoCoder = new Geocoder(getActivity());
			streetAddress = null;
			try {
				// Only one result is requested. An empty or null list leaves streetAddress
				// null, so no earlier vehicle's address is shown.
				List<Address> addressList = geoCoder.getFromLocation(driverPosition.getLatitude(), driverPosition.getLongitude(), 1);
				if (addressList != null && addressList.size() > 0) {
					Address address = addressList.get(0);
					if (address == null) {
						streetAddress = null;
					} else {
						streetAddress = new StreetAddress(address);
					}
				}
			} catch (IOException e) {
				// Geocoding failed; no address is available.
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Activity lifecycleActivity = getActivity();
			// The fragment may have been detached while geocoding ran; the view is only touched
			// while the activity is alive.
			if (lifecycleActivity != null && !lifecycleActivity.isFinishing()) {
				ViewUtil.setClickableAddressOnTextView(streetAddress, addressText);
			}
		}
	}

	private class UnassignVehicleTask extends WaitDialogTask<Void, Void, String> {

		private long appDriverId;

		public UnassignVehicleTask(long appDriverId) {
			super(getActivity(), getString(R.string.please_wait));
			this.appDriverId = appDriverId;
		}

		@Override
		protected String doInBackground(Void... params) {
			// If the appDriverId matches the currently logged in app driver, update the
			// current vehicle immediately to null
			if (Registry.getUserService().getUser().getDriverId() == appDriverId) {
				Registry.getUserService().updateUserVehicle(null);
			}
			
			// An empty string means success; postExecuteWork shows an alert only for a non-empty
			// message.
			String errorMessage = "";
			try {
				Registry.getUserService().unassignDriverFromVehicle(getActivity(), appDriverId);
			} catch (UserMessageException e) {
				errorMessage = e.getMessage();
			}
			
			// Always attempt to download new data, even if there was an error unassigning the app driver
			try {
				Registry.getMapService().downloadRestrictedDriverPositions(getActivity());
			} catch (UserMessageException e) {
				// Just log the exception
				Log.e("ASSIGN_VEHICLE", "error unassigning driver from vehicle", e);
			}
			return errorMessage;
		}

		@Override
		protected void postExecuteWork(String errorMessage) {
			// The screen closes after either outcome, with the error alert shown first if there
			// was one.
			Activity activity = getActivity();
			if (activity != null && !activity.isFinishing()) {
				// Possible display of error
				if (!StringUtil.isNullOrEmpty(errorMessage)) {
					AlertUtil.showErrorAlert(getActivity(), getString(R.string.attention), errorMessage);
				}

				// Finish this activity and return to the previous screen.
				getActivity().finish();
			}
		}

	}
	
	private class AssignVehicleTask extends WaitDialogTask<Void, Void, String> {

		private long appDriverId;
		private long vehicleDriverId;

		public AssignVehicleTask(long appDriverId, long vehicleDriverId) {
			super(getActivity(), getString(R.string.please_wait));
			this.appDriverId = appDriverId;
			this.vehicleDriverId = vehicleDriverId;
		}

		@Override
		protected String doInBackground(Void... params) {
			// If the appDriverId matches the currently logged in app driver, update the
			// current vehicle immediately
			if (Registry.getUserService().getUser().getDriverId() == appDriverId) {
				DriverPosition driverPosition = Registry.getMapService().loadDriverPosition(vehicleDriverId);
				Registry.getUserService().updateUserVehicle(driverPosition);
			}
			
			// An empty string means success; postExecuteWork shows an alert only for a non-empty
			// message.
			String errorMessage = "";
			try {
				Registry.getUserService().assignDriverToVehicle(getActivity(), appDriverId, vehicleDriverId);
			} catch (UserMessageException e) {
				errorMessage = e.getMessage();
			}
			
			// Always attempt to download new data, even if there was an error assigning the app driver
			try {
				Registry.getMapService().downloadRestrictedDriverPositions(getActivity());
			} catch (UserMessageException e) {
				// Just log the exception
				Log.e("ASSIGN_VEHICLE", "error assigning driver to vehicle", e);
			}
			return errorMessage;
		}

		@Override
		protected void postExecuteWork(String errorMessage) {
			Activity activity = getActivity();
			if (activity != null && !activity.isFinishing()) {
				// Possible display of error
				if (!StringUtil.isNullOrEmpty(errorMessage)) {
					AlertUtil.showErrorAlert(getActivity(), getString(R.string.attention), errorMessage);
				}

				// Finish this activity and return to the previous screen.
				getActivity().finish();
			}
		}

	}
	
	/**
	 * A background task which does the work of setting up the Vehicle spinner. It involves
	 * accessing the web server so it must be done off the UI thread.
	 */
	private class SetupSpinnerTask extends AsyncTask<Void, Void, String>  {
		// The current data, downloaded from the web server. Used to set up the driverPositions list.
		private List<DriverPosition> allDriverPositions;
		
		@Override
		protected String doInBackground(Void... params) {
			// Download the driver positions of the app driver's fleet, or of the default fleet
			// if the app driver has none.
			String errorMessage = "";
			try {
				Long fleetId = appDriver.getFleetId();
				// Both null and 0 mean the driver has no fleet, so the default fleet's positions
				// are used.
				if (fleetId == null || fleetId == 0) {
					long defaultFleetId = Registry.getUserService().getDefaultFleetId();
					allDriverPositions = Registry.getMapService().downloadDriverPositions(getActivity(), defaultFleetId);
				} else {
					allDriverPositions = Registry.getMapService().downloadDriverPositions(getActivity(), fleetId);
				}
			} catch (UserMessageException e) {
				errorMessage = e.getMessage();
			}
			return errorMessage;
		}
		
		
		@Override
		protected void onPostExecute(String errorMessage) {
			Activity activity = getActivity();
			if (activity != null && !activity.isFinishing()) {
				// Possible display of error
				if (!StringUtil.isNullOrEmpty(errorMessage)) {
					AlertUtil.showErrorAlert(getActivity(), getString(R.string.attention), errorMessage);
					// On error the spinner gets no adapter and stays empty, and driverPositions
					// stays null.
					return;
				}
				selectedVehicle = null;
				int selectedIndex = 0;
				int position = 0;
				// This list is rebuilt from scratch each time. Index i in it corresponds to
				// spinner position i + 1.
				driverPositions = new ArrayList<DriverPosition>();

				// The first item will be "None", which allows the vehicle to become unassigned.
				List<String> items = new ArrayList<String>();
				items.add(getString(R.string.none));
				if (allDriverPositions != null) {
					// Build a list of onscreen vehicles from the data. Exclude any from the list
					// which have an "asset tracker" flag.
					for (DriverPosition driverPosition : allDriverPositions) {
						// A null asset-tracker flag counts as not a tracker, so that vehicle is
						// listed.
						if (!Boolean.TRUE.equals(driverPosition.isAssetTracker())) {
							driverPositions.add(driverPosition);
							items.add(driverPosition.getVehicleAndAppDriverNames());
							position++;
							// A selectedVehicleId of 0 means nothing to preselect. If the match is
							// the third vehicle kept, selectedIndex becomes 3.
							if (selectedVehicleId > 0 && driverPosition.getVehicleDriverId() == selectedVehicleId) {
								selectedVehicle = driverPosition;
								selectedIndex = position;
							}
						}
					}
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, items);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				vehicleSpinner.setAdapter(adapter);
				vehicleSpinner.setSelection(selectedIndex);
				// Called directly so the views reflect the selection without depending on the
				// spinner listener firing.
				updateSelectedVehicle();
			}
		}
	}

}
