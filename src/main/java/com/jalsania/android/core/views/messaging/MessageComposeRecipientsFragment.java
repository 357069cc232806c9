/*
 * Lets the user pick message recipients from three kinds of item: an "All" entry, fleets (shown as
 * "Groups") and drivers (shown as "People"). Chosen items sit in one mixed selected list.
 * Unselected items sit in a sectioned list built from three adapters. The plain lists
 * unselectedFleets and unselectedDrivers hold every unselected item, while the section adapters
 * show only those that match the current search text; applyFilter rebuilds the adapters from those
 * lists. The starting selection comes from a parcelled holder in saved state or arguments, and
 * LoadItemsTask applies it once loading finishes. The selection handlers move items between the
 * two sides, and Done returns the selection to the host activity.
 */
package com.jalsania.android.core.views.messaging;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalsania.android.core.models.AppDriver;
import com.jalsania.android.core.models.Fleet;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.view.util.SeparatedListAdapter;
import com.evneza.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MessageComposeRecipientsFragment extends Fragment {

    private SearchView searchView;

    /**
     * True while the All item sits in the selected list. Choosing any fleet or driver clears it,
     * and choosing All moves every other selected item back to the unselected side.
     */
    private boolean allSelected;
    /**
     * Search text used by matchesFilter. An empty or null value matches everything. applyFilter
     * stores it lower-cased so matching ignores case.
     */
    private String currentQuery;

    private SelectedItemsAdapter selectedItemsAdapter;
    /**
     * Sectioned adapter that joins the All, fleet and driver adapters into one list. Every change
     * to a section is followed by notifyDataSetChanged on it so the list redraws.
     */
    private SeparatedListAdapter unselectedItemsAdapter;

    private UnselectedAllAdapter unselectedAllAdapter;
    private UnselectedFleetsAdapter unselectedFleetsAdapter;
    private UnselectedAppDriversAdapter unselectedDriversAdapter;

    /**
     * Full unselected sets, whatever the filter. The section adapters show only the subset that
     * matches currentQuery, so both must be updated together or a filtered-out item would be lost
     * when the filter is cleared.
     */
    private ArrayList<Fleet> unselectedFleets = new ArrayList<Fleet>();
    private ArrayList<AppDriver> unselectedDrivers = new ArrayList<AppDriver>();

    private FleetComparator fleetComparator;
    private AppDriverComparator appDriverComparator;
    private SelectedItemsComparator selectedItemsComparator;

    /**
     * Stores the holder under "recipientsHolder", the same key that onCreateView reads and that
     * onSaveInstanceState and doneClicked write.
     */
    public static MessageComposeRecipientsFragment newInstance(MessageRecipientsHolder recipientsHolder) {

        Bundle args = new Bundle();
        args.putParcelable("recipientsHolder", recipientsHolder);

        MessageComposeRecipientsFragment fragment = new MessageComposeRecipientsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_messages_recipients, container, false);

        // selected items
        selectedItemsAdapter = new SelectedItemsAdapter();
        ListView selectedItemsListView = (ListView) view.findViewById(R.id.message_recipients_selected_listView);
        selectedItemsListView.setAdapter(selectedItemsAdapter);
        // Tapping a selected row moves it back to the unselected side; itemUnselected picks the
        // handler by the item's type.
        selectedItemsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getAdapter().getItem(position);
                itemUnselected(item);
            }
        });

        // unselected items
        unselectedItemsAdapter = new SeparatedListAdapter(getActivity(),
                R.layout.list_header_message_recipient);

        ListView unselectedListView = (ListView) view.findViewById(R.id.message_recipients_unselected_listView);
        unselectedListView.setAdapter(unselectedItemsAdapter);
        unselectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes the sectioned adapter, so the item's runtime type decides
                // the handler; any object that is not All, a fleet or a driver is ignored.
                Object item = parent.getAdapter().getItem(position);

                // is All item?
                if (item instanceof AllItem) {
                    allItemSelected();
                } else if (item instanceof Fleet) {
                    fleetSelected((Fleet) item);
                } else if (item instanceof AppDriver) {
                    // is Driver
                    appDriverSelected((AppDriver) item);
                }
            }
        });

        // The sections are added in the order All, Groups, People, which fixes their order on
        // screen.
        unselectedAllAdapter = new UnselectedAllAdapter();
        unselectedItemsAdapter.addSection("All", unselectedAllAdapter);

        unselectedFleetsAdapter = new UnselectedFleetsAdapter();
        unselectedItemsAdapter.addSection("Groups", unselectedFleetsAdapter);

        unselectedDriversAdapter = new UnselectedAppDriversAdapter();
        unselectedItemsAdapter.addSection("People", unselectedDriversAdapter);

        // comparators
        fleetComparator = new FleetComparator();
        appDriverComparator = new AppDriverComparator();
        selectedItemsComparator = new SelectedItemsComparator();

        // done
        Button doneButton = (Button) view.findViewById(R.id.message_recipients_done_button);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doneClicked();
            }
        });

        // search
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) view.findViewById(R.id.message_recipients_searchView);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

        // set value from MapDriverFilter
        String textFilter = Registry.getMapService().getMapDriverFilter().getTextFilter();
        searchView.setQuery(textFilter, false);
        currentQuery = textFilter;

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The filter runs only on submit; the change listener below reacts only when the
                // text is cleared, so typing alone does not narrow the list.
                applyFilter(query);
                searchView.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // clear the filter when the search text is cleared
                if (StringUtil.isNullOrEmpty(newText)) {
                    applyFilter("");
                }
                return false;
            }
        });


        MessageRecipientsHolder messageRecipientsHolder;

        // Saved state wins over the arguments, so a selection made before the fragment was
        // recreated survives. Either source may give null if the key holds nothing; LoadItemsTask
        // accepts a null holder.
        if (savedInstanceState != null && savedInstanceState.containsKey("recipientsHolder")) {
            messageRecipientsHolder = savedInstanceState.getParcelable("recipientsHolder");
        } else {
            Bundle args = getArguments();
            messageRecipientsHolder = args.getParcelable("recipientsHolder");
        }

        // Loading is asynchronous, so all lists stay empty until onPostExecute runs on the main
        // thread.
        new LoadItemsTask(messageRecipientsHolder).execute();

        return view;

    }

    /**
     * Rebuilds both section adapters from the full unselected lists. For example, query "Nor"
     * becomes "nor": a fleet named "North Depot" is kept because its lower-cased name contains
     * "nor", and a driver "Tom" is dropped. Added items keep the order of the backing lists and
     * are not re-sorted here.
     */
    private void applyFilter(String query) {

        unselectedFleetsAdapter.clear();
        unselectedDriversAdapter.clear();

        if (StringUtil.isNullOrEmpty(query)) {
            currentQuery = "";

            unselectedFleetsAdapter.addAll(unselectedFleets);
            unselectedDriversAdapter.addAll(unselectedDrivers);
        } else {

            currentQuery = query.toLowerCase();

            for (Fleet fleet : unselectedFleets) {
                if (matchesFilter(fleet)) {
                    unselectedFleetsAdapter.add(fleet);
                }
            }

            for (AppDriver driver : unselectedDrivers) {
                if (matchesFilter(driver)) {
                    unselectedDriversAdapter.add(driver);
                }
            }
        }

        unselectedItemsAdapter.notifyDataSetChanged();

    }

    /**
     * Case-insensitive substring match, because currentQuery was lower-cased in applyFilter and
     * the name is lower-cased here.
     */
    private boolean matchesFilter(Fleet fleet) {
        return StringUtil.isNullOrEmpty(currentQuery) || fleet.getFleetName().toLowerCase().contains(currentQuery);
    }

    private boolean matchesFilter(AppDriver driver) {
        return StringUtil.isNullOrEmpty(currentQuery) || driver.getName().toLowerCase().contains(currentQuery);
    }

    /**
     * Snapshots the selected drivers and fleets, the All flag and the query under the key that
     * onCreateView reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        ArrayList<AppDriver> drivers = selectedItemsAdapter.getDrivers();
        ArrayList<Fleet> fleets = selectedItemsAdapter.getFleets();

        MessageRecipientsHolder messageRecipientsHolder = new MessageRecipientsHolder(allSelected, drivers, fleets, currentQuery);

        outState.putParcelable("recipientsHolder", messageRecipientsHolder);
    }

    /**
     * Packs the same holder as onSaveInstanceState into the result intent, reports RESULT_OK and
     * closes the host activity.
     */
    private void doneClicked() {
        ArrayList<AppDriver> drivers = selectedItemsAdapter.getDrivers();
        ArrayList<Fleet> fleets = selectedItemsAdapter.getFleets();

        MessageRecipientsHolder messageRecipientsHolder = new MessageRecipientsHolder(allSelected, drivers, fleets, currentQuery);

        Intent intent = new Intent();
        intent.putExtra("recipientsHolder", messageRecipientsHolder);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * All excludes individual picks. The loop empties the selected list from the front and returns
     * each fleet or driver to its full list, and to the visible adapter if it matches the filter.
     * The adapters are then sorted by name, and the All item moves across last so the loop never
     * meets it.
     */
    private void allItemSelected() {

        allSelected = true;

        // put all fleets & drivers in unselected list
        while (!selectedItemsAdapter.isEmpty()) {
            Object item = selectedItemsAdapter.getItem(0);
            selectedItemsAdapter.remove(item);

            if (item instanceof AppDriver) {
                AppDriver driver = (AppDriver) item;
                unselectedDrivers.add(driver);
                if (matchesFilter(driver)) {
                    unselectedDriversAdapter.add(driver);
                }
            } else if (item instanceof Fleet) {
                Fleet fleet = (Fleet) item;
                unselectedFleets.add(fleet);
                if (matchesFilter(fleet)) {
                    unselectedFleetsAdapter.add(fleet);
                }
            }
        }

        unselectedFleetsAdapter.sort(fleetComparator);
        unselectedDriversAdapter.sort(appDriverComparator);

        unselectedAllAdapter.remove(AllItem.ITEM);
        selectedItemsAdapter.add(AllItem.ITEM);

        selectedItemsAdapter.notifyDataSetChanged();
        unselectedItemsAdapter.notifyDataSetChanged();
    }

    /**
     * Picking a fleet first undoes All, because the two are exclusive. The fleet then leaves both
     * the full list and the visible adapter, and SelectedItemsComparator re-sorts the selected
     * list so fleets come before drivers.
     */
    private void fleetSelected(Fleet item) {

        // remove the All item if it is selected
        if (allSelected) {
            selectedItemsAdapter.remove(AllItem.ITEM);
            unselectedAllAdapter.add(AllItem.ITEM);
            allSelected = false;
        }

        // remove item from unselected list
        unselectedFleets.remove(item);
        unselectedFleetsAdapter.remove(item);

        // add item to selected list and sort
        selectedItemsAdapter.add(item);
        selectedItemsAdapter.sort(selectedItemsComparator);

        selectedItemsAdapter.notifyDataSetChanged();
        unselectedItemsAdapter.notifyDataSetChanged();
    }

    /**
     * Same steps as fleetSelected, for a driver.
     */
    private void appDriverSelected(AppDriver item) {

        // remove the All item if it is selected
        if (allSelected) {
            selectedItemsAdapter.remove(AllItem.ITEM);
            unselectedAllAdapter.add(AllItem.ITEM);
            allSelected = false;
        }

        // remove item from unselected list
        unselectedDrivers.remove(item);
        unselectedDriversAdapter.remove(item);

        // add item to selected list and sort
        selectedItemsAdapter.add(item);
        selectedItemsAdapter.sort(selectedItemsComparator);

        selectedItemsAdapter.notifyDataSetChanged();
        unselectedItemsAdapter.notifyDataSetChanged();
    }

    /**
     * Any item that is neither a driver nor a fleet is treated as the All item.
     */
    private void itemUnselected(Object item) {

        if (item instanceof AppDriver) {
            // is driver
            appDriverUnselected((AppDriver) item);
        } else if (item instanceof Fleet) {
            // is fleet
            fleetUnselected((Fleet) item);
        } else {
            // is ALL
            allItemUnselected();
        }
    }

    /**
     * Moves All back to its own section; no fleets or drivers are restored, since allItemSelected
     * already returned them.
     */
    private void allItemUnselected() {
        allSelected = false;

        // remove item from the selected list
        selectedItemsAdapter.remove(AllItem.ITEM);

        // add it to the All list
        unselectedAllAdapter.add(AllItem.ITEM);

        selectedItemsAdapter.notifyDataSetChanged();
        unselectedItemsAdapter.notifyDataSetChanged();
    }

    /**
     * The fleet always returns to the full list, but it joins the visible adapter only if it
     * matches the current query, so a filtered-out fleet reappears once the filter is cleared.
     */
    private void fleetUnselected(Fleet item) {
        // remove item from the selected list
        selectedItemsAdapter.remove(item);

        // add it to the fleet list
        unselectedFleets.add(item);

        if (matchesFilter(item)) {
            unselectedFleetsAdapter.add(item);
            unselectedFleetsAdapter.sort(fleetComparator);
        }

        selectedItemsAdapter.notifyDataSetChanged();
        unselectedItemsAdapter.notifyDataSetChanged();
    }

    /**
     * Same steps as fleetUnselected, for a driver.
     */
    private void appDriverUnselected(AppDriver item) {
        // remove item from the selected list
        selectedItemsAdapter.remove(item);

        // add it to the appDriver list
        unselectedDrivers.add(item);

        if (matchesFilter(item)) {
            unselectedDriversAdapter.add(item);
            unselectedDriversAdapter.sort(appDriverComparator);
        }

        selectedItemsAdapter.notifyDataSetChanged();
        unselectedItemsAdapter.notifyDataSetChanged();
    }

    /**
     * Single-value marker for the All row; instanceof checks tell it apart from fleets and drivers
     * in mixed lists.
     */
    private enum AllItem {
        ITEM
    }

    private class UnselectedAllAdapter extends ArrayAdapter<AllItem> {

        /**
         * Row tag value; the three unselected adapters use 1, 2 and 3, so getView can tell whether
         * a recycled row came from the same adapter.
         */
        private static final int TYPE_UNSELECTED_ALL = 1;

        public UnselectedAllAdapter() {
            super(getActivity(), 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Integer type = TYPE_UNSELECTED_ALL;

            // A recycled row is reused only when its tag matches this adapter's type; otherwise a
            // fresh row is inflated and tagged.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_message_unselected_recipient, null);
                convertView.setTag(type);
            } else {
                Integer tag = (Integer) convertView.getTag();
                if (tag == null || tag.intValue() != TYPE_UNSELECTED_ALL) {
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_message_unselected_recipient, null);
                    convertView.setTag(type);
                }
            }

            TextView nameTextView = (TextView) convertView.findViewById(R.id.messages_compose_unselected_recipient_name);
            nameTextView.setText("All");

            ImageButton imageButton = (ImageButton) convertView.findViewById(R.id.messages_compose_unselected_recipient_button);
            // The listener is set on every bind so a recycled row acts on its current item; the
            // button selects All just as tapping the row does.
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    allItemSelected();
                }
            });

            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            return TYPE_UNSELECTED_ALL;
        }
    }

    private class UnselectedFleetsAdapter extends ArrayAdapter<Fleet> {

        private static final int TYPE_UNSELECTED_FLEET = 2;

        public UnselectedFleetsAdapter() {
            super(getActivity(), 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Integer type = TYPE_UNSELECTED_FLEET;

            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_message_unselected_recipient, null);
                convertView.setTag(type);
            } else {
                Integer tag = (Integer) convertView.getTag();
                if (tag == null || tag.intValue() != TYPE_UNSELECTED_FLEET) {
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_message_unselected_recipient, null);
                    convertView.setTag(type);
                }
            }

            // Final so the click listener captures the fleet shown at this position, not whatever
            // the row shows after recycling.
            final Fleet item = getItem(position);

            TextView nameTextView = (TextView) convertView.findViewById(R.id.messages_compose_unselected_recipient_name);
            nameTextView.setText(item.getFleetName());

            ImageButton imageButton = (ImageButton) convertView.findViewById(R.id.messages_compose_unselected_recipient_button);
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fleetSelected(item);
                }
            });

            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            return TYPE_UNSELECTED_FLEET;
        }
    }

    private class UnselectedAppDriversAdapter extends ArrayAdapter<AppDriver> {

        private static final int TYPE_UNSELECTED_DRIVER = 3;

        public UnselectedAppDriversAdapter() {
            super(getActivity(), 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Integer type = TYPE_UNSELECTED_DRIVER;

            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_message_unselected_recipient, null);
                convertView.setTag(type);
            } else {
                Integer tag = (Integer) convertView.getTag();
                if (tag == null || tag.intValue() != TYPE_UNSELECTED_DRIVER) {
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_message_unselected_recipient, null);
                    convertView.setTag(type);
                }
            }

            // Final so the button's listener selects the driver bound to this row.
            final AppDriver item = getItem(position);

            TextView nameTextView = (TextView) convertView.findViewById(R.id.messages_compose_unselected_recipient_name);
            nameTextView.setText(item.getName());

            ImageButton imageButton = (ImageButton) convertView.findViewById(R.id.messages_compose_unselected_recipient_button);
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appDriverSelected(item);
                }
            });

            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            return TYPE_UNSELECTED_DRIVER;
        }
    }

    /**
     * One list mixing the All item, fleets and drivers. getDrivers and getFleets split it by type
     * in display order, leaving out the All item.
     */
    private class SelectedItemsAdapter extends ArrayAdapter<Object> {

        public SelectedItemsAdapter() {
            super(getActivity(), 0);
        }

        /**
         * Builds a new list on each call by scanning every item, so changing the result does not
         * change the adapter.
         */
        public ArrayList<AppDriver> getDrivers() {
            ArrayList<AppDriver> drivers = new ArrayList<AppDriver>();

            for (int idx = 0; idx < getCount(); idx++) {
                Object item = getItem(idx);

                if (item instanceof AppDriver) {
                    drivers.add((AppDriver) item);
                }
            }

            return drivers;
        }

        public ArrayList<Fleet> getFleets() {
            ArrayList<Fleet> fleets = new ArrayList<Fleet>();

            for (int idx = 0; idx < getCount(); idx++) {
                Object item = getItem(idx);

                if (item instanceof Fleet) {
                    fleets.add((Fleet) item);
                }
            }

            return fleets;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object item;
            String itemName = "";

            // Every selected row uses the same layout, so any recycled view is reused without a
            // type check.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_message_selected_recipient, null);
            }

            item = getItem(position);

            if (item instanceof AppDriver) {
                itemName = ((AppDriver) item).getName();
            } else if (item instanceof Fleet) {
                itemName = ((Fleet) item).getFleetName();
            } else {
                itemName = "All";
            }

            TextView nameTextView = (TextView) convertView.findViewById(R.id.messages_compose_selected_recipient_name);
            nameTextView.setText(itemName);

            ImageButton imageButton = (ImageButton) convertView.findViewById(R.id.messages_compose_selected_recipient_button);
            // Copied to a final local so the listener unselects the item bound at this bind, the
            // same as tapping the row.
            final Object boundItem = item;
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemUnselected(boundItem);
                }
            });

            return convertView;
        }
    }

    /**
     * Orders by name with String.compareTo, which compares by character code and so is
     * case-sensitive; for example "Zed" sorts before "alpha".
     */
    private static class FleetComparator implements Comparator<Fleet> {

        @Override
        public int compare(Fleet lhs, Fleet rhs) {
            return lhs.getFleetName().compareTo(rhs.getFleetName());
        }
    }

    private static class AppDriverComparator implements Comparator<AppDriver> {

        @Override
        public int compare(AppDriver lhs, AppDriver rhs) {
            return lhs.getName().compareTo(rhs.getName());
        }
    }

    /**
     * Puts fleets before drivers, and sorts each kind by name with String.compareTo. For example,
     * fleet "B", driver "A" and fleet "A" sort to fleet "A", fleet "B", driver "A".
     */
    private static class SelectedItemsComparator implements Comparator<Object> {
        @Override
        public int compare(Object lhs, Object rhs) {
            if (lhs instanceof AllItem) {
                if (rhs instanceof AllItem) {
                    return 0;
                } else {
                    return 1;
                }
            } else if (lhs instanceof Fleet) {
                if (rhs instanceof AllItem) {
                    return 1;
                } else if (rhs instanceof Fleet) {

                    Fleet lhsFleet = (Fleet) lhs;
                    Fleet rhsFleet = (Fleet) rhs;

                    return lhsFleet.getFleetName().compareTo(rhsFleet.getFleetName());
                } else {
                    return -1;
                }
            } else if (lhs instanceof AppDriver) {
                if (rhs instanceof AllItem) {
                    return 1;
                } else if (rhs instanceof Fleet) {
                    return 1;
                } else if (rhs instanceof AppDriver) {

                    AppDriver lhsAppDriver = (AppDriver) lhs;
                    AppDriver rhsAppDriver = (AppDriver) rhs;

                    return lhsAppDriver.getName().compareTo(rhsAppDriver.getName());
                } else {
                    return -1;
                }
            } else {
                return 1;
            }
        }
    }

    /**
     * Fetches every driver and fleet on a worker thread. onPostExecute then, on the main thread,
     * refills the full unselected lists, moves the holder's choices to the selected side, applies
     * the filter and places the All item.
     */
    private class LoadItemsTask extends AsyncTask<Void, Void, String> {

        private MessageRecipientsHolder holder;

        private List<AppDriver> allDrivers;
        private List<Fleet> allFleets;

        public LoadItemsTask(MessageRecipientsHolder holder) {
            this.holder = holder;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Runs on the worker thread and only fills fields that onPostExecute reads; the
            // returned string is ignored.
            allDrivers = Registry.getUserService().loadAppDrivers();
            allFleets = Registry.getUserService().getFleets();

            return "";
        }

        @Override
        protected void onPostExecute(String s) {

            // Clearing first makes the full lists hold exactly the loaded items, with no
            // duplicates left from earlier.
            unselectedFleets.clear();
            unselectedFleets.addAll(allFleets);

            unselectedDrivers.clear();
            unselectedDrivers.addAll(allDrivers);

            if (holder != null) {
                // set "All"
                allSelected = holder.getSendToAll();
                currentQuery = holder.getQuery();

                // move fleets to the selected list
                ArrayList<Fleet> fleets = holder.getFleets();

                // The held fleets are added without sorting. List.remove matches by equals, so a
                // held fleet leaves the unselected list only if it equals one of the loaded
                // fleets.
                selectedItemsAdapter.addAll(fleets);
                for (Fleet fleet : fleets) {
                    unselectedFleets.remove(fleet);
                }

                // move drivers to the selected list
                ArrayList<AppDriver> drivers = holder.getDrivers();

                selectedItemsAdapter.addAll(drivers);
                for (AppDriver driver : drivers) {
                    unselectedDrivers.remove(driver);
                }

            }

            // Filtering runs after the moves so the sections show only unselected items; it also
            // lower-cases a query that came from the holder or the search box.
            applyFilter(currentQuery);

            // The All item goes into exactly one of the two lists, depending on the restored flag.
            if (allSelected) {
                selectedItemsAdapter.add(AllItem.ITEM);
            } else {
                unselectedAllAdapter.add(AllItem.ITEM);
            }

            selectedItemsAdapter.notifyDataSetChanged();
            unselectedItemsAdapter.notifyDataSetChanged();
        }
    }

}
