/*
 * Lists the drivers the current user may assign a work order to and returns the tapped one to the
 * caller. onCreateView binds an empty adapter to the list and starts LoadDriversTask. That task
 * picks drivers by the user's role and fleet in the background and fills the adapter on the main
 * thread. A tap sends back the driver's id with RESULT_OK, while leaving through the up button
 * finishes without setting a result.
 */
package com.jalsania.android.core.views.workorders;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.jalsania.android.core.models.AppDriver;
import com.jalsania.android.core.models.User;
import com.jalsania.android.core.util.Registry;
import com.evneza.R;

import java.util.List;

public class ReassignWorkOrderFragment extends Fragment {

  private User user;

  /**
   * Filled once by LoadDriversTask. There is no header row here, so a list position maps directly
   * to an adapter index.
   */
  private DriverAdapter driverAdapter;

  private ListView driverListView;

  private List<AppDriver> drivers;

  /**
   * The cast requires the host to be an AppCompatActivity with a support action bar.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    setHasOptionsMenu(true);//enable up button

    AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();

    //enable up button
    appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_work_order_reassign, container, false);

    driverAdapter = new DriverAdapter();

    driverListView = (ListView) view.findViewById(R.id.work_order_reassign_listView);
    driverListView.setAdapter(driverAdapter);

    driverListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        AppDriver appDriver = driverAdapter.getItem(position);

        driverSelected(appDriver);
      }
    });

    new LoadDriversTask().execute();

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

  /**
   * Only the app driver id travels back, under WorkOrdersFragment.KEY_APP_DRIVER_ID, not the
   * driver object itself.
   */
  private void driverSelected(AppDriver appDriver) {

    Intent intent = new Intent();
    intent.putExtra(WorkOrdersFragment.KEY_APP_DRIVER_ID, appDriver.getAppDriverId());
    getActivity().setResult(Activity.RESULT_OK, intent);
    getActivity().finish();
  }

  /**
   * Shows each driver's name in a platform single-line list row. The resource id 0 given to the
   * superclass is not used because getView inflates its own row.
   */
  private class DriverAdapter extends ArrayAdapter<AppDriver> {

    public DriverAdapter() {

      super(getActivity(), 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      View view = convertView;

      if (view == null) {

        view = getActivity().getLayoutInflater().inflate(android.R.layout.simple_list_item_1, null);
      }

      AppDriver appDriver = getItem(position);

      TextView textView = (TextView) view;
      textView.setText(appDriver.getName());

      return view;
    }
  }

  /**
   * Uses the same role rules as the create screen: admins, and limited users in the default fleet
   * or in no fleet, see all drivers, while other limited users see only their fleet's drivers.
   */
  private class LoadDriversTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... voids) {

      user = Registry.getUserService().getUser();

      if (user.isAdmin()) {

        //if admin, load all drivers
        drivers = Registry.getUserService().loadAppDrivers();
      }
      else if (user.isLimitedUser()) {

        if (Registry.getUserService().isInDefaultOrNoFleet()) {

          //default or no user fleet so see all
          drivers = Registry.getUserService().loadAppDrivers();
        }
        else {

          drivers = Registry.getUserService().loadAppDrivers(Registry.getUserService().getUserFleetId());
        }
      }

      return null;
    }

    /**
     * Does nothing if the activity is gone, so results that arrive after the user leaves are
     * dropped.
     */
    @Override
    protected void onPostExecute(Void result) {

      Activity activity = getActivity();

      if (activity == null || activity.isFinishing()) {

        return;
      }

      driverAdapter.addAll(drivers);
      driverAdapter.notifyDataSetChanged();
    }
  }
}
