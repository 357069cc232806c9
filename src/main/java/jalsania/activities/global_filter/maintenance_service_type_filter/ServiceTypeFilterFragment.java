/*
 * Shows the service type filter as a dialog: a list of types plus an "All" button with its own
 * checkmark. The adapter lives on the activity-scoped ServiceTypeFilterViewModel, which is also
 * its selection listener. The fragment starts loading the current filter, sends "All" taps to
 * model.selectAll and mirrors the model's checkmark flag on the "All" button.
 */
package jalsania.activities.global_filter.maintenance_service_type_filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.R;

import java.util.Objects;

public class ServiceTypeFilterFragment extends DialogFragment {
    private RecyclerView recyclerView;
    private ConstraintLayout allButtonView;
    private ImageView allButtonCheckmarkView;

    /**
     * Nothing is passed in; all state comes from the view model.
     */
    public static ServiceTypeFilterFragment newInstance() {
        return new ServiceTypeFilterFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.service_type_filter_layout, container, false);

        Toolbar toolbar = rootView.findViewById(R.id.tool_bar);
        // The toolbar's navigation button closes the dialog.
        toolbar.setNavigationOnClickListener(v -> this.dismiss());

        recyclerView = rootView.findViewById(R.id.service_type_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // set divider between rows
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);

        // The divider is a one pixel shape in a color. requireNonNull fails here rather than later
        // during drawing.
        dividerItemDecoration.setDrawable(Objects.requireNonNull(getContext().getResources()
                .getDrawable(R.drawable.divider_divider, null)));
        recyclerView.addItemDecoration(dividerItemDecoration);

        allButtonView = rootView.findViewById(R.id.all_button);
        allButtonCheckmarkView = rootView.findViewById(R.id.checkmark);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Scoped to the activity, so the model and its current filter outlive this dialog's view.
        final ServiceTypeFilterViewModel model = ViewModelProviders.of(getActivity()).get(ServiceTypeFilterViewModel.class);
        // the model listens for selection changes made in the adapter
        model.adapter = new ServiceTypeAdapter(model);
        // Each time the activity is created a new adapter replaces the one on the model, so the
        // model always updates the list that is on screen.
        recyclerView.setAdapter(model.adapter);

        // Loads asynchronously; the list stays empty until the model's onFinished fills it, which
        // needs model.adapter already set above.
        model.getCurrentFilterNoLiveData();

        allButtonView.setOnClickListener(view -> {
            // when pressed, make sure all items are always selected (don't deselect because it results in nothing being selected)
            if (!model.adapter.areAllItemsSelected()) {
                // select all items
                model.selectAll();
            }
        });

        // Null values are ignored; true shows the "All" checkmark and false hides it.
        Observer<Boolean> isAllCheckmarkVisibleObserver = isVisible -> {
            if (isVisible != null) {
                if (isVisible) {
                    allButtonCheckmarkView.setVisibility(View.VISIBLE);
                }
                else {
                    allButtonCheckmarkView.setVisibility(View.GONE);
                }
            }
        };

        // Tied to the view's lifecycle, so updates stop once the dialog's view is gone.
        model.getIsAllCheckmarkVisible().observe(getViewLifecycleOwner(), isAllCheckmarkVisibleObserver);

    }
}
