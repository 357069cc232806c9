/*
 * A dialog that lists date-range options and keeps them in step with the current filter preset
 * held by the activity-scoped GlobalFilterViewModel. When Custom is chosen, it opens a Material
 * date-range picker. The host activity must implement OnDateListViewItemSelectedListener: onAttach
 * stores it, onCreateView passes it and this fragment to the adapter, and onActivityCreated starts
 * observing the preset. A fixed choice goes from the adapter straight to the activity. A custom
 * range is turned into local start and end times, stored in the view model, and then reported to
 * the activity as Custom.
 */
package jalsania.activities.global_filter.date_selection_fragment;

import jalsania.activities.tabs._tab_generic.GlobalFilterViewModel;
import jalsania.database.entities.global_filter_preset.GlobalFilterPreset;
import jalsania.database.entities.global_filter_preset.fields.date_filter.DateFilterOptions;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class DateListViewFragment extends DialogFragment implements DateListViewAdapter.OnCustomDateRangeSelectedListener
{
    private static final String BUNDLE_KEY = "DateListViewFragment";

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    DateListViewAdapter dateAdapter;

    private OnDateListViewItemSelectedListener mListener;
    private DateListViewAdapter.OnCustomDateRangeSelectedListener mCustomDateListener;
    private GlobalFilterViewModel globalFilterViewModel;

    /**
     * The listener argument is not kept; the host activity is picked up in onAttach instead.
     */
    public static DateListViewFragment newInstance(OnDateListViewItemSelectedListener listener)
    {
        return new DateListViewFragment();
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The fragment acts as its own custom-date listener, so a Custom pick in the adapter calls
        // back into onCustomDateRangeSelectedListener and onClearCustomDateValue below.
        mCustomDateListener = this;

        View rootView = inflater.inflate(R.layout.a_new_fragment_date_range, container, false);

        toolbar = (Toolbar) rootView.findViewById(R.id.global_filter_row_detail_toolbar_view);
        toolbar.setTitle("Date Range");
        toolbar.setNavigationOnClickListener(view -> dismiss());

        recyclerView = (RecyclerView) rootView.findViewById(R.id.global_filter_date_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // onAttach runs before onCreateView, so mListener already holds the host activity when it
        // is handed to the adapter.
        dateAdapter = new DateListViewAdapter(mListener, mCustomDateListener);
        recyclerView.setAdapter(dateAdapter);

        return rootView;
    }
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Throwing here stops the dialog at attach time if the host can't receive selections.
        if (context instanceof DateListViewFragment.OnDateListViewItemSelectedListener)
        {
            mListener = (DateListViewFragment.OnDateListViewItemSelectedListener) context;
        }
        else
        {
            throw new RuntimeException(context.toString() + " must implement OnDateListViewItemSelectedListener");
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Scoping to the activity gives this fragment the same view model instance as anything
        // else that asks that activity for it.
        globalFilterViewModel = ViewModelProviders.of(getActivity()).get(GlobalFilterViewModel.class);

        Observer<GlobalFilterPreset> dateObserver = preset -> {

            // The selection is set before the option list because binding compares selectedOption
            // with each option, and that fails while the selection is null.
            dateAdapter.setSelectedOption(preset.dateFilter.selectedOption);
            dateAdapter.setAllOptions(preset.dateFilter.allDateOptions);
            dateAdapter.setCustomOption(preset.dateFilter.customDateTitle);
        };
        // Observing with the view lifecycle owner ties updates to this view, so they stop when the
        // view is destroyed.
        globalFilterViewModel.getCurrentlySelectedPresetFilter().observe(getViewLifecycleOwner(), dateObserver);
    }
    @Override
    public void onDetach()
    {
        super.onDetach();
        // Dropping the host reference on detach; the adapter keeps the reference it was given in
        // onCreateView.
        mListener = null;
    }
    public interface OnDateListViewItemSelectedListener
    {
        void onDateListViewItemSelectedListener(DateFilterOptions.DATE_RANGE_OPTION filterItem);
    }
    @Override
    public void onCustomDateRangeSelectedListener()
    {
        Log.d("onCustomDateRangeSelectedListener", "Show Date Picker");

        // A new range picker is built and shown each time the Custom row is checked.
        MaterialDatePicker.Builder builderPicker = MaterialDatePicker.Builder.dateRangePicker();
        builderPicker.setTheme(R.style.customCalendarTheme);
        final MaterialDatePicker picker = builderPicker.build();
        // The range picker gives UTC midnights in millis, which Calendar reads in local time. For
        // example, in UTC-5, UTC midnight of day D is 19:00 on D-1. Reading the day in UTC and
        // setting it in local time gives 00:00 on D.
        picker.addOnPositiveButtonClickListener((MaterialPickerOnPositiveButtonClickListener<Pair>) selection ->
        {
            // The pattern gives an abbreviated month name, a two-digit day and a four-digit year,
            // in the default locale.
            SimpleDateFormat mFormat = new SimpleDateFormat("MMM dd, yyyy");
            Calendar startCalendar = Calendar.getInstance();
            Calendar utcCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            utcCalendar.setTimeInMillis((Long) selection.first);
            // clear() wipes every field, including milliseconds, so the start time is exactly
            // 00:00:00.000 local.
            startCalendar.clear();
            startCalendar.set(utcCalendar.get(Calendar.YEAR), utcCalendar.get(Calendar.MONTH), utcCalendar.get(Calendar.DAY_OF_MONTH));
            startCalendar.set(Calendar.HOUR_OF_DAY, 0);
            startCalendar.set(Calendar.MINUTE, 0);
            startCalendar.set(Calendar.SECOND, 0);
            String startString = mFormat.format(startCalendar.getTime());

            Calendar endCalendar = Calendar.getInstance();
            // The end reads day E the same way before setting 23:59:59, so UTC midnight of day E
            // becomes E 23:59:59 and the last day is included.
            utcCalendar.setTimeInMillis((Long) selection.second);
            endCalendar.clear();
            endCalendar.set(utcCalendar.get(Calendar.YEAR), utcCalendar.get(Calendar.MONTH), utcCalendar.get(Calendar.DAY_OF_MONTH));
            endCalendar.set(Calendar.HOUR_OF_DAY, 23);
            endCalendar.set(Calendar.MINUTE, 59);
            endCalendar.set(Calendar.SECOND, 59);
            String endString = mFormat.format(endCalendar.getTime());

            // The title is start and end joined by " - ". It is shown in the adapter at once, and
            // the view model stores it along with the start and end millis.
            String dateRangeTitle = startString + " - " + endString;
            dateAdapter.setCustomOption(dateRangeTitle);
            globalFilterViewModel.updateDateCustomValue(dateRangeTitle, startCalendar.getTime().getTime(), endCalendar.getTime().getTime());

            // The activity is told Custom was chosen only after the range is stored, so the view
            // model already holds the new values.
            mListener.onDateListViewItemSelectedListener(DateFilterOptions.DATE_RANGE_OPTION.Custom);
        });
        picker.addOnNegativeButtonClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Nothing is saved on the negative button. Redrawing rebinds the Custom row from
                // the unchanged selection, which unchecks it if it was not selected before.
                dateAdapter.notifyDataSetChanged();
            }
        });
        // Dismissing by cancel resets the rows the same way as the negative button.
        picker.addOnCancelListener(dialog -> dateAdapter.notifyDataSetChanged());
        // showNow adds the picker through the parent fragment manager and shows it right away.
        picker.showNow(getParentFragmentManager(), "Date Range Picker");
    }
    @Override
    public void onClearCustomDateValue()
    {
        // Reached when a fixed option is checked, so any stored custom range is dropped from the
        // view model.
        globalFilterViewModel.clearCustomDateValue();
    }
}
