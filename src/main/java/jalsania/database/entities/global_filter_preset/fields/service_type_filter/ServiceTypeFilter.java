package jalsania.database.entities.global_filter_preset.fields.service_type_filter;

import jalsania.activities.global_filter.GlobalFilterUtil;
import jalsania.database.entities.global_filter_preset.fields.GlobalFilter;

import java.util.ArrayList;
import java.util.List;

// Stores the list of all service types and list of selected service types used in global filter
public class ServiceTypeFilter extends GlobalFilter {

    // list of all possible service type options
    // determines which types the checkboxes appear in the filter
    private List<ServiceType> allServiceTypeOptions;

    // list of the currently selected service types
    private List<ServiceType> selectedServiceTypeOptions;

    // constructor
    public ServiceTypeFilter(){
        // initialize lists
        allServiceTypeOptions = new ArrayList<>();
        selectedServiceTypeOptions = new ArrayList<>();
    }

    @Override
    public String getCurrentlySelectedItemTitle() {
        // The empty check must come before isAllOptionsSelected, because two empty lists also
        // count as all selected. A single selection shows its name, even when it is the only
        // option.
        if (selectedServiceTypeOptions.size() == 0){ return "None"; }
        else if (selectedServiceTypeOptions.size() == 1){ return selectedServiceTypeOptions.get(0).name; }
        else if (isAllOptionsSelected()) { return "All"; }
        else { return selectedServiceTypeOptions.size() + " Selected"; }
    }

    /**
     * Unlike getCurrentlySelectedItemTitle, a single selection shows "1" rather than its name.
     */
    public String getQuickFilterTitle() {
        // if none selected, label is None
        if (selectedServiceTypeOptions.size() == 0){ return "None"; }
        // else if all selected, view a label of all
        else if (isAllOptionsSelected()) { return "All"; }
        // otherwise show the number of service types selected
        else { return String.valueOf(selectedServiceTypeOptions.size()); }
    }

    // check if every possible service type in the service type allServiceTypeOptions is selected
    public boolean isAllOptionsSelected() {
        // Only the counts are compared, so this relies on selected entries being drawn from the
        // full list with no repeats.
        return selectedServiceTypeOptions.size() == allServiceTypeOptions.size();
    }

    // remove all items in the selected list - this would be like clicking "None"
    public void clearAllSelectedOptions() {
        selectedServiceTypeOptions.clear();
    }

    // set list of selected service types
    public void setSelectedServiceTypeOptions(List<ServiceType> serviceTypeOptions) {
        // Stores the caller's list itself, so later changes through either reference show up in
        // both.
        this.selectedServiceTypeOptions = serviceTypeOptions;
    }

    // get list of currently selected service type objects
    public List<ServiceType> getSelectedServiceTypeOptions() {
        return selectedServiceTypeOptions;
    }

    // get just the ids of the selected service types
    public List<Integer> getSelectedServiceTypeOptionIds() {
        List<Integer> ids = new ArrayList<>();
        for (ServiceType st : selectedServiceTypeOptions){
            ids.add(st.id);
        }
        return ids;
    }

    // select all possible service type options
    public void selectAllServiceTypeOptions(){
        // Clearing first keeps options that were already selected from being added twice. The
        // selected list then holds the same objects as the full list.
        selectedServiceTypeOptions.clear();
        selectedServiceTypeOptions.addAll(allServiceTypeOptions);
    }

    // set the list of all possible service type options
    public void setAllServiceTypeOptions(List<ServiceType> serviceTypeOptions) {
        // Stores the caller's list itself, so later changes through either reference show up in
        // both.
        this.allServiceTypeOptions = serviceTypeOptions;
    }

    // get a list of the possible service type options from which user can choose
    public List<ServiceType> getAllServiceTypeOptions() {
        return allServiceTypeOptions;
    }

    // get just a list of the possible service type options ids which user can choose
    public List<Integer> getAllServiceTypeOptionIds() {
        List<Integer> ids = new ArrayList<>();
        for (ServiceType st : allServiceTypeOptions){
            ids.add(st.id);
        }
        return ids;
    }

    // add a service type option to the set of all service type options
    public void addToAllServiceTypeOptions(ServiceType st) {
        allServiceTypeOptions.add(st);
    }

    // with no filter type, the title is the one its filter screen shows
    @Override
    public String getTitle() {
        return "Service type";
    }

    // get the filter type associated with this object
    @Override
    public GlobalFilterUtil.GLOBAL_FILTERS getFilterType(){
        // Callers of getFilterType get null for this filter and must allow for it.
        return null; // no associated global filter
    }
}
