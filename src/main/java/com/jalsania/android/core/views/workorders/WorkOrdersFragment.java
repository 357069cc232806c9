/*
 * Shows a list of work orders that the user can narrow to their own, search, sort and expand to
 * act on. GetWorkOrdersTask loads the current user and the full order list from the work order
 * service into shared fields. applyWorkOrderFilter then copies the matching orders into the
 * adapter and sorts them with WorkOrdersComparator, which reads the current sort field. Tapping a
 * row toggles the adapter's selected position, and the selected row is drawn with an expanded
 * layout whose buttons start status, cancel, complete or reassign tasks against that row. Sort,
 * query, selection and the show-all flag are saved in a WorkOrdersListSettingsHolder and restored
 * before the first load.
 */
package com.jalsania.android.core.views.workorders;

import android.app.Activity;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalsania.android.core.models.AppDriver;
import com.jalsania.android.core.models.User;
import com.jalsania.android.core.models.WorkOrder;
import com.jalsania.android.core.services.WorkOrderService;
import com.jalsania.android.core.util.AlertUtil;
import com.jalsania.android.core.util.DateUtil;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.util.UserMessageException;
import com.jalsania.android.core.util.WorkOrderStatus;
import com.jalsania.android.core.util.WorkOrderStatusHist;
import com.jalsania.android.core.util.WorkOrderStatusInfo;
import com.jalsania.android.core.util.customswitch.Switch;
import com.jalsania.android.core.view.util.ViewUtil;
import com.jalsania.android.core.view.util.WaitDialogTask;
import com.evneza.R;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class WorkOrdersFragment extends Fragment {

	/**
	 * Request code for the driver picker started by reassignClicked; onActivityResult acts only on
	 * results carrying this code and RESULT_OK.
	 */
	static final int PICK_RECIPIENTS_REQUEST = 1;

	/**
	 * Extra read from the picker's result intent; if it is absent, onActivityResult falls back to
	 * 0.
	 */
	static final String KEY_APP_DRIVER_ID = "appDriverId";
	static final String KEY_WORK_ORDER_LIST_SETTINGS_HOLDER = "workOrderListSettingsHolder";
	/**
	 * Argument key for single-order mode: a non-zero value makes onCreateView load without
	 * downloading and then select that order.
	 */
	public static final String EXTRA_WORK_ORDER_ID = "com.jalsania.android.core.view.workorders.WorkOrdersFragment.workOrderId";

	/**
	 * How GetWorkOrdersTask asks the service for orders: YES downloads, NO uses what the service
	 * already has, and IF_FIRST is turned into YES or NO in doInBackground, depending on whether a
	 * last download time is recorded.
	 */
	private enum Download {
		YES, NO, IF_FIRST
	}

	/**
	 * Maps an order's image name to its drawable id, including 0 for names with no drawable, so
	 * each name is resolved only once.
	 */
	private HashMap<String, Integer> drawableCache = new HashMap<String, Integer>();

	/**
	 * Full list from the last successful GetWorkOrdersTask; it stays null until the first load,
	 * and applyWorkOrderFilter then shows nothing.
	 */
	private List<WorkOrder> unfilteredWorkOrders;
	/**
	 * Kept in step with the adapter's contents by applyWorkOrderFilter, which clears and refills
	 * both together.
	 */
	private ArrayList<WorkOrder> filteredWorkOrders = new ArrayList<WorkOrder>();
	private WorkOrderAdapter listAdapter;
	private WorkOrdersComparator workOrdersComparator;

	private ListView listView;
	private SwipeRefreshLayout swipeLayout;
	private Spinner sortSpinner;
	private SearchView searchView;
	private boolean showAll;
	private Switch allJobsSwitch;
	/**
	 * Index of the chosen sort option; WorkOrdersComparator maps 0 to time, 1 to status and 2 to
	 * driver, and any other value to time.
	 */
	private int sort;
	private String currentQuery;
	private BroadcastReceiver refreshReceiver;
	/**
	 * Cleared by the first GetWorkOrdersTask, so only the first load of this fragment shows the
	 * wait dialog and later loads show only the swipe spinner.
	 */
	private boolean showGetWorkOrdersDialog = true;

	/**
	 * Builds a fragment in list mode; the settings holder is read in onCreateView when no saved
	 * state is present.
	 */
	static public WorkOrdersFragment newInstance(WorkOrdersListSettingsHolder settingsHolder) {
		Bundle arguments = new Bundle();
		arguments.putParcelable(KEY_WORK_ORDER_LIST_SETTINGS_HOLDER, settingsHolder);

		WorkOrdersFragment workOrdersFragment = new WorkOrdersFragment();
		workOrdersFragment.setArguments(arguments);
		return workOrdersFragment;
	}

	/**
	 * Builds a fragment that opens with the given order selected; onCreateView requires arguments,
	 * so the fragment must be created through one of these factories.
	 */
	static public WorkOrdersFragment newInstance(long workOrderId) {
		Bundle arguments = new Bundle();
		arguments.putLong(EXTRA_WORK_ORDER_ID, workOrderId);

		WorkOrdersFragment workOrdersFragment = new WorkOrdersFragment();
		workOrdersFragment.setArguments(arguments);
		return workOrdersFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so onCreateOptionsMenu is called and the search, create and navigation items
		// appear.
		setHasOptionsMenu(true);

		// The cast requires the host to be an AppCompatActivity with a support action bar; home
		// presses are handled in onOptionsItemSelected.
		ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Reloads from the service without downloading whenever the service broadcasts that its
		// orders were refreshed.
		refreshReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				new GetWorkOrdersTask(Download.NO).execute();
			}
		};
		LocalBroadcastManager.getInstance(Registry.getContext()).registerReceiver(refreshReceiver,
				new IntentFilter(WorkOrderService.WORK_ORDERS_REFRESHED_EVENT_KEY));
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate, so the receiver does not outlive the fragment.
		LocalBroadcastManager.getInstance(Registry.getContext()).unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_work_orders, container, false);

		listView = (ListView) view.findViewById(R.id.work_orders_listView);
		// After workOrderSelected, which may move the order's status, setSelectedPosition toggles
		// the row, and notifyDataSetChanged redraws it with the expanded or compact layout.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WorkOrderAdapter adapter = (WorkOrderAdapter) parent.getAdapter();
				WorkOrder workOrder = adapter.getItem(position);
				workOrderSelected(workOrder);
				adapter.setSelectedPosition(position);
				adapter.notifyDataSetChanged();
			}
		});

		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.work_orders_listSwipeLayout);
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pulling down always forces a download from the server.
				new GetWorkOrdersTask(Download.YES).execute();
			}

		});

		allJobsSwitch = (Switch) view.findViewById(R.id.work_orders_all_jobs_switch);
		allJobsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The switch is inverted: when checked, only orders assigned to the current user
				// are shown; when unchecked, all are shown.
				showAll = !isChecked;
				applyWorkOrderFilter();
			}

		});

		sortSpinner = (Spinner) view.findViewById(R.id.work_order_sort_spinner);
		ArrayAdapter<CharSequence> sortAdapter = ArrayAdapter.createFromResource(getActivity(),
				R.array.work_order_sort_options, android.R.layout.simple_spinner_item);
		sortAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sortSpinner.setAdapter(sortAdapter);
		sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// The spinner position is used directly as the comparator's sort index, so the
				// order of the sort options array must match WorkOrdersComparator.
				sort = pos;
				applyWorkOrderFilter();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				sort = 0;
				applyWorkOrderFilter();
			}

		});

		listAdapter = new WorkOrderAdapter();
		listView.setAdapter(listAdapter);

		workOrdersComparator = new WorkOrdersComparator();

		Bundle arguments = getArguments();
		long workOrderId = arguments.getLong(EXTRA_WORK_ORDER_ID);
		// Single-order mode skips restoring list settings and loads only local data, then selects
		// the order in postExecuteWork.
		if (workOrderId != 0) {
			new GetWorkOrdersTask(Download.NO, workOrderId).execute();

		} else {

			WorkOrdersListSettingsHolder workOrdersListSettingsHolder = null;
			// Saved state takes precedence over the factory arguments, so a recreated fragment
			// keeps the user's latest sort, query, selection and filter.
			if (savedInstanceState != null && savedInstanceState.containsKey(KEY_WORK_ORDER_LIST_SETTINGS_HOLDER)) {
				workOrdersListSettingsHolder = savedInstanceState.getParcelable(KEY_WORK_ORDER_LIST_SETTINGS_HOLDER);

			} else {
				workOrdersListSettingsHolder = arguments.getParcelable(KEY_WORK_ORDER_LIST_SETTINGS_HOLDER);
			}

			if (workOrdersListSettingsHolder != null) {
				// The restored position is an index into the list as it is rebuilt after the load,
				// so it points at the same order only if filtering and sorting give the same list.
				listAdapter.selectedPosition = workOrdersListSettingsHolder.getSelectedPosition();
				sort = workOrdersListSettingsHolder.getSort();
				currentQuery = workOrdersListSettingsHolder.getQuery();
				showAll = workOrdersListSettingsHolder.getShowAll();
			}

			new GetWorkOrdersTask(Download.YES).execute();
		}

		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_work_orders, menu);
		inflater.inflate(R.menu.menu_home, menu);

		MenuItem createItem = menu.findItem(R.id.work_orders_createItem);
		// Evaluated when the menu is built; if the user has not loaded yet, canDispatch is false
		// and the item is hidden until the menu is rebuilt after the load.
		createItem.setVisible(canDispatch());
		createItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				Intent intent = new Intent(getActivity(), CreateWorkOrderActivity.class);
				startActivity(intent);
				return true;
			}
		});

		SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
		MenuItem searchItem = menu.findItem(R.id.work_orders_searchItem);
		searchView = (SearchView) searchItem.getActionView();
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

		// Restores a saved query: the view is expanded, the text is set without submitting it, and
		// focus is cleared so the keyboard does not open.
		if (!StringUtil.isNullOrEmpty(currentQuery)) {
			searchView.setIconified(false);
			searchView.setQuery(currentQuery, false);
			searchView.clearFocus();
		}

		// A query takes effect only when submitted; typing alone does not filter, but clearing the
		// text removes the filter at once.
		SearchView.OnQueryTextListener searchQueryListener = new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				currentQuery = query;
				applyWorkOrderFilter();
				searchView.clearFocus();

				// Returning false leaves the SearchView's default submit handling in place after
				// the list has been filtered here.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				if (StringUtil.isNullOrEmpty(newText)) {
					currentQuery = null;
					applyWorkOrderFilter();
				}

				return false;
			}
		};
		searchView.setOnQueryTextListener(searchQueryListener);

		ViewUtil.buildNavigationBar(getActivity(), menu, "Dispatch", true, false);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The up button finishes the whole host activity instead of popping this fragment.
			getActivity().finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Captures the same four values that onCreateView restores from a saved instance state.
		WorkOrdersListSettingsHolder workOrdersListSettingsHolder = new WorkOrdersListSettingsHolder(
				listAdapter.getSelectedPosition(), sort, currentQuery, showAll);
		outState.putParcelable(KEY_WORK_ORDER_LIST_SETTINGS_HOLDER, workOrdersListSettingsHolder);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == PICK_RECIPIENTS_REQUEST && resultCode == Activity.RESULT_OK) {
			long appDriverId = intent.getLongExtra(KEY_APP_DRIVER_ID, 0l);

			WorkOrderAdapter adapter = listAdapter;
			// The reassignment targets whichever row is selected when the picker returns; the
			// selection is not stored when the picker is launched.
			WorkOrder selectedWorkOrder = adapter.getItem(adapter.getSelectedPosition());

			new ReassignWorkOrderTask(selectedWorkOrder, appDriverId, System.currentTimeMillis()).execute();
		}
	}

	/**
	 * Draws each order in one of three layouts, with the layout kind stored in the row view's tag,
	 * so a recycled view is reused only when its tag matches the layout needed.
	 */
	private class WorkOrderAdapter extends ArrayAdapter<WorkOrder> {

		private static final int TYPE_UNSELECTED = 1;
		private static final int TYPE_SELECTED_NORMAL = 2;
		private static final int TYPE_SELECTED_ADMIN = 3;

		/**
		 * -1 means no row is expanded; the value is an index into the adapter's current, filtered
		 * and sorted contents.
		 */
		private int selectedPosition = -1;

		/**
		 * Resource id 0 is passed because getView inflates its own layouts and never uses the
		 * adapter's default row.
		 */
		public WorkOrderAdapter() {
			super(getActivity(), 0);
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		/**
		 * Tapping the selected row again collapses it; for example, with row 3 selected, tapping 3
		 * sets -1, while tapping 5 sets 5.
		 */
		public void setSelectedPosition(int selectedPosition) {
			if (selectedPosition == this.selectedPosition) {
				this.selectedPosition = -1;

			} else {
				this.selectedPosition = selectedPosition;
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			WorkOrder workOrder = getItem(position);

			if (position == selectedPosition) {
				return getSelectedView(position, convertView, parent, workOrder);
			}

			return getUnselectedView(position, convertView, parent, workOrder);
		}

		private View getSelectedView(int position, View convertView, ViewGroup parent, final WorkOrder workOrder) {
			View result;
			// Users who can dispatch get the admin layout with reassign, cancel and complete
			// buttons; others get the normal layout with only the shared fields.
			if (canDispatch()) {
				result = getAdminSelectedView(position, convertView, parent, workOrder);

			} else {
				result = getNormalSelectedView(position, convertView, parent, workOrder);
			}

			setCommonSelectedViewElements(result, workOrder);

			return result;
		}

		private View getAdminSelectedView(int position, View convertView, ViewGroup parent, final WorkOrder workOrder) {
			View result = convertView;

			if (result == null) {
				result = getActivity().getLayoutInflater().inflate(
						R.layout.list_item_work_order_selected_admin, null);
				result.setTag(TYPE_SELECTED_ADMIN);

			} else {
				// A recycled view of another layout kind, or with no tag, is thrown away and a new
				// one is inflated with the admin tag.
				Integer itemType = (Integer) result.getTag();
				if (itemType == null || itemType.intValue() != TYPE_SELECTED_ADMIN) {
					result = getActivity().getLayoutInflater().inflate(
							R.layout.list_item_work_order_selected_admin, null);
					result.setTag(TYPE_SELECTED_ADMIN);
				}
			}

			Button reassignButton = (Button) result.findViewById(R.id.work_order_reassignButton);
			if (workOrder.isReassignable()) {
				reassignButton.setVisibility(View.VISIBLE);
				// Button handlers act on the adapter's selected row, which is this row, because
				// only the selected position is drawn with this layout.
				reassignButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						reassignClicked();
					}
				});

			} else {
				reassignButton.setVisibility(View.GONE);
			}

			Button cancelButton = (Button) result.findViewById(R.id.work_order_cancelButton);
			Button completeButton = (Button) result.findViewById(R.id.work_order_completeButton);

			// Finished orders lose both the cancel and complete actions.
			if (workOrder.isFinished()) {
				cancelButton.setVisibility(View.GONE);
				completeButton.setVisibility(View.GONE);

			} else {
				cancelButton.setVisibility(View.VISIBLE);
				cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						cancelClicked();
					}
				});

				completeButton.setVisibility(View.VISIBLE);
				completeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						completeClicked();
					}
				});
			}

			return result;
		}

		/**
		 * Only inflates or reuses the normal selected layout; its fields are filled by
		 * setCommonSelectedViewElements like the admin layout's.
		 */
		private View getNormalSelectedView(int position, View convertView, ViewGroup parent, final WorkOrder workOrder) {
			View result = convertView;
			if (result == null) {
				result = getActivity().getLayoutInflater().inflate(
						R.layout.list_item_work_order_selected_normal, null);
				result.setTag(TYPE_SELECTED_NORMAL);

			} else {
				Integer itemType = (Integer) result.getTag();
				if (itemType == null || itemType.intValue() != TYPE_SELECTED_NORMAL) {
					result = getActivity().getLayoutInflater().inflate(
							R.layout.list_item_work_order_selected_normal, null);
					result.setTag(TYPE_SELECTED_NORMAL);
				}
			}

			return result;
		}

		/**
		 * Fills the fields that both selected layouts share, so both layouts must contain the ids
		 * looked up here.
		 */
		private void setCommonSelectedViewElements(final View result, final WorkOrder workOrder) {
			ImageView listImage = (ImageView) result.findViewById(R.id.work_order_listImage);
			listImage.setImageResource(getDrawableResourceByName(workOrder.getImage()));

			TextView driverNameText = (TextView) result.findViewById(R.id.work_order_driverNameText);
			String driverName = workOrder.getAssignedPersonName();
			if (StringUtil.isNullOrEmpty(driverName)) {
				driverNameText.setVisibility(View.GONE);

			} else {
				driverNameText.setText(driverName);
				driverNameText.setVisibility(View.VISIBLE);
			}

			TextView subjectText = (TextView) result.findViewById(R.id.work_order_subjectText);
			subjectText.setText(workOrder.getSubject());

			TextView addressText = (TextView) result.findViewById(R.id.work_order_addressText);
			String singleLineAddress = workOrder.getSingleLineAddress();
			// The address becomes a directions link built from the single-line address, shown as
			// the multi-line address with newlines turned into HTML breaks; without an address the
			// text is blanked so a recycled row shows none.
			if (!StringUtil.isNullOrEmpty(singleLineAddress)) {
				String googleLink = "http://maps.google.com/maps?daddr=" + singleLineAddress;
				Uri googleUri = Uri.parse(googleLink);

				String multiLineAddress = workOrder.getMultiLineAddress();
				String htmlText = "<a href='" + googleUri.toString() + "'>"
						+ multiLineAddress.replace("\n", "<br />") + "</a>";
				addressText.setText(Html.fromHtml(htmlText));
				// Without LinkMovementMethod the anchor would be styled but would not open when
				// tapped.
				addressText.setMovementMethod(LinkMovementMethod.getInstance());

			} else {
				addressText.setText("");
			}

			TextView notesText = (TextView) result.findViewById(R.id.work_order_notesText);
			notesText.setText(workOrder.getNotes());

			addStatusHist(result, workOrder);

			Button nextStatusButton = (Button) result.findViewById(R.id.work_order_nextStatusButton);
			WorkOrderStatus nextStatus = workOrder.getNextStatus();
			// A null next status means there is no further step, so the button is hidden.
			if (nextStatus == null) {
				nextStatusButton.setVisibility(View.GONE);

			} else {
				nextStatusButton.setText(nextStatus.description);
				nextStatusButton.setVisibility(View.VISIBLE);
				nextStatusButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						nextStatusClicked();
					}
				});
			}
		}

		private void addStatusHist(final View result, final WorkOrder workOrder) {
			LinearLayout statusHistory = (LinearLayout) result.findViewById(R.id.work_order_statusHistory);
			// Clears rows left from a recycled view before adding one row per history entry, in
			// the history's own order.
			statusHistory.removeAllViews();

			WorkOrderStatusHist statusInfoHist = workOrder.getStatusHist();
			int statusInfoCount = statusInfoHist.size();
			for (int statusInfoIndex = 0; statusInfoIndex < statusInfoCount; statusInfoIndex++) {
				WorkOrderStatusInfo stausInfo = statusInfoHist.get(statusInfoIndex);
				View statusView = createStatusInfoView(stausInfo);
				statusHistory.addView(statusView);
			}
		}

		private View createStatusInfoView(WorkOrderStatusInfo stausInfo) {
			View statusView = getActivity().getLayoutInflater().inflate(
					R.layout.embed_work_order_status_info, null);

			TextView statusDescriptionTextView = (TextView) statusView
					.findViewById(R.id.work_order_status_info_description);
			statusDescriptionTextView.setText(stausInfo.getDescription() + ":");

			TextView statusTimestampTextView = (TextView) statusView
					.findViewById(R.id.work_order_status_info_timestamp);
			// The timestamp is taken as epoch milliseconds and wrapped in a java.sql.Date for
			// formatting.
			statusTimestampTextView.setText(DateUtil.formatDateTime(new Date(stausInfo.getTimestamp())));

			return statusView;
		}

		/**
		 * Compact row showing only image, driver, subject and a combined status and date text; the
		 * driver line is hidden when no one is assigned.
		 */
		private View getUnselectedView(final int position, View convertView, ViewGroup parent, final WorkOrder workOrder) {
			View result = convertView;

			if (result == null) {
				result = getActivity().getLayoutInflater().inflate(
						R.layout.list_item_work_order_unselected, null);
				result.setTag(TYPE_UNSELECTED);

			} else {
				Integer itemType = (Integer) result.getTag();
				if (itemType == null || itemType.intValue() != TYPE_UNSELECTED) {
					result = getActivity().getLayoutInflater().inflate(
							R.layout.list_item_work_order_unselected, null);
					result.setTag(TYPE_UNSELECTED);
				}
			}

			ImageView listImage = (ImageView) result.findViewById(R.id.work_order_listImage);
			listImage.setImageResource(getDrawableResourceByName(workOrder.getImage()));

			TextView driverNameText = (TextView) result.findViewById(R.id.work_order_driverNameText);
			String driverName = workOrder.getAssignedPersonName();
			if (StringUtil.isNullOrEmpty(driverName)) {
				driverNameText.setVisibility(View.GONE);

			} else {
				driverNameText.setText(driverName);
				driverNameText.setVisibility(View.VISIBLE);
			}

			TextView subjectText = (TextView) result.findViewById(R.id.work_order_subjectText);
			subjectText.setText(workOrder.getSubject());

			TextView statusAndDateText = (TextView) result.findViewById(R.id.work_order_statusAndDateText);
			statusAndDateText.setText(workOrder.getStatusAndDate());

			return result;
		}
	}

	/**
	 * Reads the fragment's sort field on every comparison, so a changed sort takes effect at the
	 * next adapter sort in applyWorkOrderFilter.
	 */
	private class WorkOrdersComparator implements Comparator<WorkOrder> {
		@Override
		public int compare(WorkOrder lhs, WorkOrder rhs) {
			switch (sort) {
			case 0:
				return compareByTime(lhs, rhs);
			case 1:
				return compareByStatus(lhs, rhs);
			case 2:
				return compareByDriver(lhs, rhs);
			default:
				return compareByTime(lhs, rhs);
			}
		}

		/**
		 * Newest status date first, since rhs is compared to lhs; orders with no date sort last,
		 * e.g. lhs without a date against rhs with one returns 1.
		 */
		private int compareByTime(WorkOrder lhs, WorkOrder rhs) {
			if (rhs == null || rhs.getStatusDateMillis() == null) {
				return (lhs == null || lhs.getStatusDateMillis() == null) ? 0 : -1;
			}

			if (lhs == null || lhs.getStatusDateMillis() == null) {
				return 1;
			}

			return rhs.getStatusDateMillis().compareTo(lhs.getStatusDateMillis());
		}

		/**
		 * Orders by WorkOrderStatus declaration order, with a missing status code placed first;
		 * each code must be the name of a WorkOrderStatus constant or valueOf throws.
		 */
		private int compareByStatus(WorkOrder lhs, WorkOrder rhs) {
			if (lhs == null || lhs.getStatusCode() == null) {
				return (rhs == null || rhs.getStatusCode() == null) ? 0 : -1;
			}

			if (rhs == null || rhs.getStatusCode() == null) {
				return 1;
			}

			WorkOrderStatus lhsStatus = WorkOrderStatus.valueOf(lhs.getStatusCode());
			WorkOrderStatus rhsStatus = WorkOrderStatus.valueOf(rhs.getStatusCode());
			return lhsStatus.compareTo(rhsStatus);
		}

		/**
		 * Case-sensitive natural order of the assigned person's name; unassigned orders come
		 * first.
		 */
		private int compareByDriver(WorkOrder lhs, WorkOrder rhs) {
			if (lhs == null || lhs.getAssignedPersonName() == null) {
				return (rhs == null || rhs.getAssignedPersonName() == null) ? 0 : -1;
			}

			if (rhs == null || rhs.getAssignedPersonName() == null) {
				return 1;
			}

			return lhs.getAssignedPersonName().compareTo(rhs.getAssignedPersonName());
		}
	}

	/*
	 * Permission Logic
	 */

	private User user;

	/**
	 * Compares primitive values so that equal ids held in different Long objects still match;
	 * false when the order has no assignee, the user is not loaded yet, or the user has no person
	 * id.
	 */
	private boolean isAssignedToMe(WorkOrder workOrder) {

		Long workOrderPersonId = workOrder.getAssignedPersonId();
		if (workOrderPersonId == null) {
			return false;
		}

		if (user == null) {
			return false;
		}

		Long userPersonId = user.getPersonId();
		if (userPersonId == null) {
			return false;
		}

		return (userPersonId.longValue() == workOrderPersonId.longValue());
	}

	/**
	 * False until GetWorkOrdersTask has loaded the user, so dispatch features stay hidden on first
	 * draw.
	 */
	private boolean canDispatch() {
		if (user == null) {
			return false;

		} else if (user.isAdmin() || user.isLimitedUser()) {
			return true;

		}

		return false;
	}

	/**
	 * Non-dispatch users never see the switch and are always restricted to their own orders;
	 * dispatch users get showAll from the switch's current state.
	 */
	private void setAllJobsSwitchVisibility() {
		if (canDispatch()) {
			allJobsSwitch.setVisibility(View.VISIBLE);
			showAll = !allJobsSwitch.isChecked();

		} else {
			allJobsSwitch.setVisibility(View.GONE);
			showAll = false;
		}
	}

	/**
	 * A name with no matching drawable resolves to id 0, and that 0 is cached too, so later
	 * lookups of the same name skip getIdentifier.
	 */
	private int getDrawableResourceByName(String imageName) {
		if (drawableCache.containsKey(imageName)) {
			return drawableCache.get(imageName);
		}

		String fixedImageName = StringUtil.convertToResourceName(imageName);
		int resId = getResources().getIdentifier(fixedImageName, "drawable", getActivity().getPackageName());
		drawableCache.put(imageName, resId);

		return resId;
	}

	private void workOrderSelected(WorkOrder workOrder) {
		WorkOrderStatus workOrderStatus = WorkOrderStatus.valueOf(workOrder.getStatusCode());
		// Opening an order in SNT that is assigned to the current user moves it to REC, stamped
		// with the current time.
		if (workOrderStatus == WorkOrderStatus.SNT && isAssignedToMe(workOrder)) {
			long timestamp = System.currentTimeMillis();
			new UpdateWorkOrderStatusTask(workOrder, WorkOrderStatus.REC, timestamp).execute();
		}
	}

	private void nextStatusClicked() {
		WorkOrderAdapter adapter = listAdapter;
		// Assumes a row is selected, which holds because the button only exists on the selected
		// row.
		WorkOrder selectedWorkOrder = adapter.getItem(adapter.getSelectedPosition());
		WorkOrderStatus nextStatus = selectedWorkOrder.getNextStatus();
		long timestamp = System.currentTimeMillis();
		new UpdateWorkOrderStatusTask(selectedWorkOrder, nextStatus, timestamp).execute();
	}

	private void reassignClicked() {
		startActivityForResult(new Intent(getActivity(), ReassignWorkOrderActivity.class), PICK_RECIPIENTS_REQUEST);
	}

	private void cancelClicked() {
		WorkOrderAdapter adapter = listAdapter;
		WorkOrder selectedWorkOrder = adapter.getItem(adapter.getSelectedPosition());
		long timestamp = System.currentTimeMillis();
		new UpdateWorkOrderStatusTask(selectedWorkOrder, WorkOrderStatus.CAN, timestamp).execute();
	}

	private void completeClicked() {
		WorkOrderAdapter adapter = listAdapter;
		WorkOrder selectedWorkOrder = adapter.getItem(adapter.getSelectedPosition());
		long timestamp = System.currentTimeMillis();
		new UpdateWorkOrderStatusTask(selectedWorkOrder, WorkOrderStatus.CMP, timestamp).execute();
	}

	/**
	 * Loads the user and work orders, then refreshes the list controls on the UI; workOrderId
	 * stays 0 unless the single-order constructor is used.
	 */
	private class GetWorkOrdersTask extends WaitDialogTask<Void, Void, String> {

		private Download downloadFromServer;
		private long workOrderId;

		public GetWorkOrdersTask(Download downloadFromServer) {
			super(getActivity(), getString(R.string.please_wait));

			this.downloadFromServer = downloadFromServer;
		}

		public GetWorkOrdersTask(Download downloadFromServer, long workOrderId) {
			super(getActivity(), getString(R.string.please_wait));

			this.downloadFromServer = downloadFromServer;
			this.workOrderId = workOrderId;
		}

		@Override
		protected void onPreExecute() {
			// The swipe spinner shows for every load, and the wait dialog only for the first.
			swipeLayout.setRefreshing(true);
			if (showGetWorkOrdersDialog) {
				showGetWorkOrdersDialog = false;
				showWaitDialog();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			if (downloadFromServer == Download.IF_FIRST) {
				String lastDownload = Registry.getWorkOrderService().getLastDownloadTime();
				if (StringUtil.isNullOrEmpty(lastDownload)) {
					downloadFromServer = Download.YES;
				} else {
					downloadFromServer = Download.NO;
				}
			}

			// user is set before the orders are fetched, and both are read later by the filter and
			// by permission checks.
			user = Registry.getUserService().getUser();

			String errorMessage;
			try {
				unfilteredWorkOrders = Registry.getWorkOrderService().getWorkOrders(getActivity(), downloadFromServer == Download.YES);
				// An empty string signals success; on failure the exception's message is returned
				// for postExecuteWork to show.
				errorMessage = "";

			} catch (UserMessageException ex) {
				errorMessage = ex.getMessage();
			}

			return errorMessage;
		}

		@Override
		protected void postExecuteWork(final String errorMessage) {
			Activity currentActivity = getActivity();
			// Skips all view work if the fragment is detached or its activity is closing when the
			// task ends.
			if (currentActivity == null || currentActivity.isFinishing()) {
				return;
			}

			swipeLayout.setRefreshing(false);
			// The list is emptied even on error, so a failed load leaves no stale rows.
			listAdapter.clear();

			// Pushes the restored sort and filter into the controls so they match the fields after
			// a restore.
			sortSpinner.setSelection(sort);
			allJobsSwitch.setChecked(!showAll);
			// Rebuilds the options menu so the create item's visibility reflects the user just
			// loaded.
			currentActivity.invalidateOptionsMenu();

			if (!StringUtil.isNullOrEmpty(errorMessage)) {
				AlertUtil.showErrorAlert(getActivity(), getString(R.string.attention), errorMessage);

			} else {
				// Switch visibility must be settled before filtering because it can force showAll
				// to false.
				setAllJobsSwitchVisibility();
				applyWorkOrderFilter();

				if (workOrderId != 0) {
					WorkOrder workOrder = findWorkOrder(workOrderId);
					if (workOrder != null) {
						// getPosition gives -1 if the order was filtered out, in which case no row
						// is expanded.
						int workOrderPosition = listAdapter.getPosition(workOrder);
						workOrderSelected(workOrder);
						listAdapter.selectedPosition = workOrderPosition;
					}
				}
			}
		}
	}

	private class UpdateWorkOrderStatusTask extends WaitDialogTask<Void, Void, String> {
		private WorkOrder workOrder;
		private WorkOrderStatus status;
		private long timestamp;

		public UpdateWorkOrderStatusTask(WorkOrder workOrder, WorkOrderStatus status, long timestamp) {
			super(getActivity(), getString(R.string.please_wait));
			this.workOrder = workOrder;
			this.status = status;
			this.timestamp = timestamp;
		}

		@Override
		protected String doInBackground(Void... params) {
			String errorMessage;
			try {
				// Cancel goes through its own service call; every other target status uses the
				// general status update.
				if (status == WorkOrderStatus.CAN) {
					Registry.getWorkOrderService().cancelWorkOrder(getActivity(), workOrder, timestamp);

				} else {
					Registry.getWorkOrderService().updateWorkOrderStatus(getActivity(), workOrder, status, timestamp);
				}

				errorMessage = "";

			} catch (UserMessageException ex) {
				errorMessage = ex.getMessage();
			}

			return errorMessage;
		}

		@Override
		protected void postExecuteWork(final String errorMessage) {
			Activity currentActivity = getActivity();
			if (currentActivity == null || currentActivity.isFinishing()) {
				return;
			}

			if (!StringUtil.isNullOrEmpty(errorMessage)) {
				AlertUtil.showErrorAlert(getActivity(), getString(R.string.attention), errorMessage);

			} else {
				// Redraws the rows so the list reflects the order after the service call.
				listAdapter.notifyDataSetChanged();
			}
		}
	}

	private class ReassignWorkOrderTask extends WaitDialogTask<Void, Void, String> {
		private WorkOrder workOrder;
		private long appDriverId;
		private long timestamp;

		public ReassignWorkOrderTask(WorkOrder workOrder, long appDriverId, long timestamp) {
			super(getActivity(), getString(R.string.please_wait));
			this.workOrder = workOrder;
			this.appDriverId = appDriverId;
			this.timestamp = timestamp;
		}

		@Override
		protected String doInBackground(Void... params) {
			String errorMessage;
			try {
				// Looks up the picked driver by id and passes that driver's person id and name to
				// the reassignment.
				AppDriver appDriver = Registry.getUserService().loadAppDriver(appDriverId);
				Registry.getWorkOrderService().reassignWorkOrder(getActivity(), workOrder,
						appDriver.getAppDriverPersonId(), appDriver.getName());

				errorMessage = "";

			} catch (UserMessageException ex) {
				errorMessage = ex.getMessage();
			}

			return errorMessage;
		}

		@Override
		protected void postExecuteWork(final String errorMessage) {
			Activity currentActivity = getActivity();
			if (currentActivity == null || currentActivity.isFinishing()) {
				return;
			}

			if (!StringUtil.isNullOrEmpty(errorMessage)) {
				AlertUtil.showErrorAlert(getActivity(), getString(R.string.attention), errorMessage);

			} else {
				listAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Searches the full list, not the filtered one, returning the first order with a matching id
	 * or null.
	 */
	private WorkOrder findWorkOrder(long workOrderId) {
		if (unfilteredWorkOrders != null) {
			for (WorkOrder workOrder : unfilteredWorkOrders) {
				if (workOrder.getWorkOrderId() == workOrderId) {
					return workOrder;
				}
			}
		}

		return null;
	}

	/**
	 * Rebuilds the adapter from the full list each time, keeping orders that pass the ownership
	 * filter and the search text, then sorts them with the current sort.
	 */
	private void applyWorkOrderFilter() {
		filteredWorkOrders.clear();
		listAdapter.clear();

		if (unfilteredWorkOrders != null) {
			// Lowercased once here instead of per order; null when there is no query, and
			// matchesText receives that null as is.
			String lowerCaseQuery = (currentQuery != null) ? currentQuery.toLowerCase() : null;
			for (WorkOrder workOrder : unfilteredWorkOrders) {

				if (showAll || isAssignedToMe(workOrder)) {
					if (workOrder.matchesText(lowerCaseQuery)) {
						filteredWorkOrders.add(workOrder);
						listAdapter.add(workOrder);
					}
				}
			}

			// Sorting after all adds means one ordering pass per filter run.
			listAdapter.sort(workOrdersComparator);
		}
	}
}
