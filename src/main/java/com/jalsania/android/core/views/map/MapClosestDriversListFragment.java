/*
 * Shows the target address and a list of up to ten drivers nearest to it, and opens a map of a
 * chosen driver. newInstance packs the target position and driver list into the arguments, which
 * onCreateView reads back before setting up the header, an empty adapter and the action bar.
 * GetDistancesTask then computes each driver's distance in miles off the main thread and sorts the
 * list nearest first. Its onPostExecute calls showClosestDrivers, which adds rows one at a time,
 * 300 ms apart. Tapping a row swaps in MapClosesVehiclesMapFragment with the target, the whole
 * list and the tapped vehicle's device id and name.
 */
package com.jalsania.android.core.views.map;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.jalsania.android.core.Helper.Constants;
import com.jalsania.android.core.models.DistanceHelper.PlacesPOJO;
import com.jalsania.android.core.models.DriverPosition;
import com.jalsania.android.core.util.MapUtil;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.view.util.ViewUtil;
import com.jalsania.android.core.views.workorders.CreateWorkOrderActivity;
import com.evneza.R;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class MapClosestDriversListFragment extends Fragment {

    /**
     * These keys are used both for this fragment's own arguments and for the arguments given to
     * MapClosesVehiclesMapFragment on a row tap, so the two fragments must agree on them.
     */
    public final static String EXTRA_CLOSEST_DRIVERS = "com.jalsania.android.core.map.MapClosestDriversListFragment.closestDrivers";
    public final static String EXTRA_TARGET_POSITION = "com.jalsania.android.core.map.MapClosestDriversListFragment.targetPosition";
    public final static String EXTRA_VEHICLE_DRIVER_NAME = "com.jalsania.android.core.map.MapClosestDriversListFragment.driverName";
    public final static String EXTRA_DEVICE_ID = "position";

    private ClosestDriversTargetPosition targetPosition;
    private ArrayList<DriverPosition> closestDrivers;

    /**
     * Maps the original text to a drawable id. getIdentifier returns 0 when no drawable matches,
     * and that 0 is cached too, so each text is looked up at most once.
     */
    private HashMap<String, Integer> drawableCache = new HashMap<String, Integer>();
    private ClosestDriverAdapter driverAdapter;
    private Window mWindow;
    private int mIndex = 0;
    /**
     * Number of rows scheduled by showClosestDrivers, which is the list size capped at 10.
     */
    Integer mTotalIndexFiltered = 0;
    List<PlacesPOJO.CustomA> results;
    ArrayList<DriverPosition> mDriverPositionArrayList;
    int countForNoVehicle = 0;
    /**
     * Both values go in as Serializable, and the list must be an ArrayList because onCreateView
     * casts it back to one.
     */
    public static Fragment newInstance(ClosestDriversTargetPosition targetPosition, ArrayList<DriverPosition> closestDrivers) {

        Bundle args = new Bundle();
        args.putSerializable(EXTRA_TARGET_POSITION, targetPosition);
        args.putSerializable(EXTRA_CLOSEST_DRIVERS, closestDrivers);

        Fragment fragment = new MapClosestDriversListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_closest_drivers, container, false);

        // The arguments must have been set through newInstance. Otherwise getArguments() is null,
        // and a null target position fails on getAddressText below.
        targetPosition = (ClosestDriversTargetPosition) getArguments().getSerializable(EXTRA_TARGET_POSITION);
        closestDrivers = (ArrayList<DriverPosition>) getArguments().getSerializable(EXTRA_CLOSEST_DRIVERS);


        TextView targetPositionAddressText = (TextView) v.findViewById(R.id.closest_drivers_address_text);
        targetPositionAddressText.setText(targetPosition.getAddressText());
        ListView listView = (ListView) v.findViewById(R.id.closest_drivers_list);

        // The adapter starts empty and only fills after the distance task finishes, so a new
        // adapter on each onCreateView gives a fresh list after back navigation.
        listView.setAdapter(driverAdapter = new ClosestDriverAdapter());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Fragment fragment = new MapClosesVehiclesMapFragment();
                Bundle args = new Bundle();
                args.putSerializable(EXTRA_TARGET_POSITION, targetPosition);
                args.putSerializable(EXTRA_CLOSEST_DRIVERS, closestDrivers);
                // The adapter holds rows in the order they were added. The delays grow with the
                // index, so that order is the sorted order, and position points at the row the
                // user sees.
                args.putLong(EXTRA_DEVICE_ID, driverAdapter.getItem(position).getDeviceId());
                args.putString(EXTRA_VEHICLE_DRIVER_NAME, driverAdapter.getItem(position).getVehicleName());
                fragment.setArguments(args);
                // The map fragment goes on the back stack, so Back returns here and onCreateView
                // runs again, with a new adapter and a new distance task.
                getFragmentManager().beginTransaction().replace(R.id.viewcontainer, fragment).addToBackStack(null).commit();
            }
        });
        setToolbar();
        // Started after the adapter is assigned, because showClosestDrivers adds into
        // driverAdapter when the task completes.
        new GetDistancesTask().execute();
        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Home finishes the whole host activity rather than popping back to an earlier
                // fragment.
                getActivity().finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens CreateWorkOrderActivity with the driver loaded by its app driver id through the user
     * service, and the target address text, under the CreateWorkOrderFragment extra keys.
     */
    private void dispatchClicked(int position) {

        DriverPosition driver = driverAdapter.getItem(position);

        Intent intent = new Intent(getActivity(), CreateWorkOrderActivity.class);

        intent.putExtra("com.jalsania.android.core.views.workorders.CreateWorkOrderFragment.targetDriver",
                Registry.getUserService().loadAppDriver(driver.getAppDriverId()));
        intent.putExtra("com.jalsania.android.core.views.workorders.CreateWorkOrderFragment.targetAddress",
                targetPosition.getAddressText());

        startActivity(intent);
    }

    public Window getWindow() {
        return mWindow;
    }

    /**
     * Converts the text to a resource name with StringUtil and looks it up as a drawable in the
     * activity's package. The fragment must be attached, because getActivity() is used.
     */
    private int getDrawableResourceByName(String originalText) {
        if (!drawableCache.containsKey(originalText)) {
            String resourceName = StringUtil.convertToResourceName(originalText);
            int result = this.getResources()
                    .getIdentifier(resourceName, "drawable",
                            getActivity().getPackageName());
            drawableCache.put(originalText, result);
        }
        return drawableCache.get(originalText);
    }

    /**
     * Runs from onPostExecute, so the Handler is bound to the main thread and every runnable may
     * touch the adapter. For example, 25 drivers give 10 rows added at 300, 600 and so on up to
     * 3000 ms, while 4 drivers give 4 rows at 300 to 1200 ms.
     */
    private void showClosestDrivers() {
        mIndex = 0;
        mDriverPositionArrayList = new ArrayList<>();

        Handler mHandler = new Handler();
        // only the first 10 drivers are handled
        mTotalIndexFiltered = closestDrivers.size() < 10 ? closestDrivers.size() : 10;

        for (int i = 0; i < mTotalIndexFiltered; i++) {
            final int index = i;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LatLng firstLatLng = new LatLng(closestDrivers.get(index).getLatitude(), closestDrivers.get(index).getLongitude());
                    LatLng secondLatLng = new LatLng(targetPosition.getLatitude(), targetPosition.getLongitude());
                    DriverPosition driver = closestDrivers.get(index);
                    // Formats the miles value stored by GetDistancesTask. This only works after
                    // that task has set the distance holder.
                    driver.setDistance(MapUtil.formatDistance(driver.getDistanceHolder()));
                    // ArrayAdapter.add notifies the ListView by default, so each row appears as
                    // soon as its runnable fires.
                    driverAdapter.add(driver);
                }
            }, (i + 1) * 300);
        }
    }


    /**
     * Shows only while the fragment is visible. The dialog has a single neutral OK button that
     * dismisses it.
     */
    private void alert(String msg) {
        if (isVisible()) {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle("Alert");
            alertDialog.setMessage(msg);
            alertDialog.setButton(android.app.AlertDialog.BUTTON_NEUTRAL, "OK",
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();
        }
    }

    /**
     * Sets the ViewUtil type to FRAGMENT before changing the bar. The host must be an
     * AppCompatActivity with a support action bar, or the cast and the calls fail.
     */
    private void setToolbar() {
        ViewUtil.setType(Constants.FRAGMENT);
        changeCustomBarTitle();
    }

    private void changeCustomBarTitle() {
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        appCompatActivity.getSupportActionBar().setCustomView(R.layout.action_bar_navigation);
        TextView actionBarTitle = (TextView) getActivity().findViewById(R.id.actionBarTitle);
        // The title view is found only after setCustomView has inflated the navigation layout into
        // the activity.
        actionBarTitle.setText("Closest Trackers");

        RelativeLayout actionBar = (RelativeLayout) getActivity().findViewById(R.id.actionBar);
        // Tapping anywhere on the custom bar finishes the activity, the same as the Home button.
        actionBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * Passes resource id 0 because getView inflates list_closest_driver itself and does not use
     * ArrayAdapter's default text binding.
     */
    private class ClosestDriverAdapter extends ArrayAdapter<DriverPosition> {

        public ClosestDriverAdapter() {
            super(getActivity(), 0);
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            // if we weren't given a view, inflate one
            if (convertView == null) {
                // Otherwise a recycled row is reused, so every field below is set on each call to
                // overwrite the previous driver's values.
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_closest_driver, null);
            }

            // configure the view for this driver
            DriverPosition driver = getItem(position);

            ImageView imageView = (ImageView) convertView.findViewById(R.id.map_closest_driver_listImage);
            TextView textView = (TextView) convertView.findViewById(R.id.txtInitials);
            MapDriverListFragment.setTrackerImageAndDescription(imageView, textView, null, driver, getContext());

            TextView textLabel = (TextView) convertView.findViewById(R.id.map_closest_driver_listVehicleNameText);
            textLabel.setText(driver.getVehicleName());

            TextView distanceText = (TextView) convertView.findViewById(R.id.map_closest_driver_listDistanceText);
            TextView driversName = (TextView) convertView.findViewById(R.id.tv_driversname);

            // The name is shown in parentheses only when it is neither null nor empty. Otherwise
            // the view is set to GONE, which also hides a name left on a recycled row.
            if (driver.getAppDriverName() != null && !driver.getAppDriverName().equals("")) {
                driversName.setVisibility(View.VISIBLE);
                driversName.setText("(" + driver.getAppDriverName() + ")");
            } else {
                driversName.setVisibility(View.GONE);
            }

            distanceText.setText(driver.getDistance());
            return convertView;
        }
    }

    /**
     * Works on the driver objects in the background while the adapter is still empty, so no rows
     * show them during the update.
     */
    private class GetDistancesTask extends AsyncTask<Void, Void, Void> {

        protected Void doInBackground(Void... params) {

            LatLng currentLocation = targetPosition.asLatLng();

            for (DriverPosition driverPosition : closestDrivers) {
                // Each driver needs its distance holder set before the sort, because the
                // comparator calls compareTo on it and a null holder would throw.
                driverPosition.setDistanceHolder(MapUtil.getDistanceInMiles(currentLocation, new LatLng(driverPosition.getLatitude(), driverPosition.getLongitude())));
            }

            // Sorts nearest first, so the first ten taken in showClosestDrivers are the ten closest. The
            // sort changes closestDrivers in place, and the same list object is later put into the
            // item-click arguments.
            Collections.sort(closestDrivers, new Comparator<DriverPosition>() {
                public int compare(DriverPosition first, DriverPosition second) {
                    return (first.getDistanceHolder().compareTo(second.getDistanceHolder()));
                }
            });

            return null;
        }

        /**
         * Runs on the main thread once the sort has finished, so showClosestDrivers always sees the
         * sorted list.
         */
        protected void onPostExecute(Void a) {
            super.onPostExecute(a);
            showClosestDrivers();
        }
    }

}
