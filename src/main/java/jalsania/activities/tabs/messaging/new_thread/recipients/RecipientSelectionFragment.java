/*
 * A full-screen dialog for choosing drivers and groups in two lists, with a switch that selects or
 * clears both at once. Its state lives in RecipientViewModel: the two adapters, the callback and
 * the all-selected flag that the switch observes. onCreate seeds the adapters with the caller's
 * selection, and onCreateView builds the toolbar and lists. onActivityCreated attaches the
 * adapters, starts fetching the options and wires the switch. Save hands the combined selection,
 * and whether everything is selected, to the SaveRecipientListener, then closes.
 */
package jalsania.activities.tabs.messaging.new_thread.recipients;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsania.android.core.models.Messaging.Recipient;
import com.evneza.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.List;
import java.util.Objects;

public class RecipientSelectionFragment extends DialogFragment {

    private RecipientViewModel vm;
    /**
     * Set only through the two-argument constructor; a rebuilt instance has it null.
     */
    private List<Recipient> selectedRecipients;
    private SaveRecipientListener listener;

    private RecyclerView driverRecyclerView;
    private RecyclerView groupRecyclerView;
    private SwitchMaterial allSwitch;

    public RecipientSelectionFragment() {
        super();
    }

    public RecipientSelectionFragment(List<Recipient> recipients, SaveRecipientListener listener) {
        super();
        this.selectedRecipients = recipients;
        this.listener = listener;
    }

    public static RecipientSelectionFragment newInstance(List<Recipient> recipients, SaveRecipientListener listener) {
        return new RecipientSelectionFragment(recipients, listener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recipient_selection_fragment_layout, container, false);

        MaterialToolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener((v) -> this.dismiss());
        toolbar.setNavigationIcon(R.drawable.ic_close);
        toolbar.setNavigationOnClickListener((v) -> this.dismiss());

        toolbar.inflateMenu(R.menu.menu_recipient_selection);
        toolbar.setOnMenuItemClickListener(item -> {
            // TODO: Switch this to a switch if there are more methods in the future
            if(item.getItemId() == R.id.save) {
                // With no stored listener the choice is dropped, but the dialog still closes.
                if (vm.listener != null) {
                    // Groups come first in the list, then drivers. sendToAll is true only if both
                    // lists are fully selected, which includes lists that are empty.
                    vm.listener.onSaveRecipientListener(vm.getAllSelectedRecipients(), vm.areAllSelected());
                }
                dismiss();
            }
            return true;
        });

        setHasOptionsMenu(true);

        driverRecyclerView = view.findViewById(R.id.drivers_recyclerview);
        driverRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // One decoration is shared by both lists.
        DividerItemDecoration decorator = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
        decorator.setDrawable(Objects.requireNonNull(getContext().getResources().getDrawable(R.drawable.divider, null)));
        driverRecyclerView.addItemDecoration(decorator);

        groupRecyclerView = view.findViewById(R.id.groups_recyclerview);
        groupRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        groupRecyclerView.addItemDecoration(decorator);

        allSwitch = view.findViewById(R.id.all_switch);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapters belong to the view model, so selections survive the view being rebuilt.
        driverRecyclerView.setAdapter(vm.driverAdapter);
        groupRecyclerView.setAdapter(vm.groupAdapter);
        // Each call starts a new fetch. When it completes, the fetched options replace each
        // adapter's list and the all-selected flag is recomputed.
        vm.fetchRecipients();

        // The switch acts on the model's state, not on its own checked state. The flag the view
        // model then sets corrects the switch through the observer below.
        allSwitch.setOnClickListener(v -> {
            if (!vm.areAllSelected()) {
                vm.selectAll();
            } else {
                vm.unselectAll();
            }
        });

        // Keeps the switch in step with the flag after row taps too; a null value is ignored.
        Observer<Boolean> observer = isAllChecked -> {
            if (isAllChecked != null) {
                allSwitch.setChecked(isAllChecked);
            }
        };

        // Tied to the view's lifecycle, so updates stop once the view is destroyed.
        vm.getIsAllCheckmarkVisible().observe(getViewLifecycleOwner(), observer);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogMessages);
        vm = ViewModelProviders.of(this).get(RecipientViewModel.class);

        // Null on a rebuilt instance, which leaves the adapters and listener already in the view
        // model. The split lists are new, so later changes in the picker don't alter the caller's
        // list.
        if(selectedRecipients != null) {
            RecipientViewModel.RecipientResult separatedLists = RecipientViewModel.separateDriversAndGroups(selectedRecipients);
            vm.driverAdapter.setSelectedOptions(separatedLists.drivers);
            vm.groupAdapter.setSelectedOptions(separatedLists.groups);
            vm.listener = listener;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Sized in onStart, once the dialog window exists, to fill the screen.
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            Objects.requireNonNull(dialog.getWindow()).setLayout(width, height);
        }
    }
}
