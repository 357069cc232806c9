/*
 * Holds the current filter preset for the service type page and keeps it, the adapter and the
 * "All" checkmark flag in step. The preset arrives through the repository callback onFinished,
 * which fills the adapter. Each selection change from the adapter, and each selectAll, writes the
 * selection into the preset, saves it with repo.update and recomputes the flag. currentFilter
 * stays null until onFinished runs, and adapter must be set before then.
 */
package jalsania.activities.global_filter.maintenance_service_type_filter;

import jalsania.database.JalsaniaRepository;
import jalsania.database.entities.global_filter_preset.GlobalFilterPreset;
import jalsania.database.entities.global_filter_preset.fields.service_type_filter.ServiceType;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.List;

public class ServiceTypeFilterViewModel extends AndroidViewModel implements JalsaniaRepository.GetCurrentFilterNoLiveDataAsyncTask.CurrentFilterCallback, ServiceTypeAdapter.ServiceTypeSelectionListener {
    private JalsaniaRepository repo;
    /**
     * Public so the fragment can assign a new adapter each time its view is built.
     */
    public ServiceTypeAdapter adapter;
    private GlobalFilterPreset currentFilter;
    /**
     * Starts false until the loaded preset says otherwise.
     */
    private MutableLiveData<Boolean> isAllCheckmarkVisible = new MutableLiveData<Boolean>(false);

    public ServiceTypeFilterViewModel(Application application) {
        super(application);
        repo = new JalsaniaRepository(application);
    }

    public void setIsAllCheckmarkVisible(Boolean isVisible) {
        isAllCheckmarkVisible.setValue(isVisible);
    }

    public LiveData<Boolean> getIsAllCheckmarkVisible() {
        return isAllCheckmarkVisible;
    }

    /**
     * Returns at once; the result arrives later in onFinished.
     */
    public void getCurrentFilterNoLiveData() {
        repo.getCurrentFilterNoLiveData(this);
    }

    @Override
    public void onFinished(GlobalFilterPreset globalFilterPreset) {
        // get filter for duration of service type filter page
        currentFilter = globalFilterPreset;

        // The adapter receives both lists from the preset's serviceTypeFilter, and the flag is set
        // from the same filter.
        adapter.setAllOptions(currentFilter.serviceTypeFilter.getAllServiceTypeOptions());
        adapter.setSelectedOptions(currentFilter.serviceTypeFilter.getSelectedServiceTypeOptions());

        setIsAllCheckmarkVisible(currentFilter.serviceTypeFilter.isAllOptionsSelected());
    }

    @Override
    public void updateSelectedServiceTypes(List<ServiceType> selectedOptions) {
        currentFilter.serviceTypeFilter.setSelectedServiceTypeOptions(selectedOptions);
        // The whole preset is saved on every tap.
        repo.update(currentFilter);

        setIsAllCheckmarkVisible(currentFilter.serviceTypeFilter.isAllOptionsSelected());
    }

    public void selectAll() {
        List<ServiceType> allOptions = currentFilter.serviceTypeFilter.getAllServiceTypeOptions();
        // The adapter is updated first so its rows redraw, then the same list is stored in the
        // preset and saved.
        adapter.setSelectedOptions(allOptions);

        currentFilter.serviceTypeFilter.setSelectedServiceTypeOptions(allOptions);
        repo.update(currentFilter);

        setIsAllCheckmarkVisible(currentFilter.serviceTypeFilter.isAllOptionsSelected());
    }
}
