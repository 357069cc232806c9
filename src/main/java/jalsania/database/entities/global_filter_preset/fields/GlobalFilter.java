/*
 * Base class for the selectable filters. It holds a list of string options and a list of selected
 * strings, and leaves the current-selection title and the filter kind to subclasses. That kind
 * also supplies getTitle and toString. Because it implements Serializable, every field added by a
 * subclass must be serializable too for Java serialization to succeed.
 */
package jalsania.database.entities.global_filter_preset.fields;

import jalsania.activities.global_filter.GlobalFilterUtil;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class GlobalFilter implements Serializable {

    private ArrayList<String> allOptions = new ArrayList<>();
    private ArrayList<String> selectedOptions = new ArrayList<>();
    private String currentlySelectedTitle;

    public String getTitle() {
        return getFilterType().title;
    }

    public void setAllOptions(ArrayList<String> allOptions) {
        this.allOptions = allOptions;
    }

    public abstract String getCurrentlySelectedItemTitle();

    public void clearSelectedOptions() {
        selectedOptions.clear();
    }

    public ArrayList<String> getAllOptions() {
        return allOptions;
    }

    public ArrayList<String> getSelectedOptions() {
        return selectedOptions;
    }

    /**
     * Stores the caller's list itself, so the caller and this filter share it afterwards.
     */
    public void setSelectedOptions(ArrayList<String> selectedOptions) {
        this.selectedOptions = selectedOptions;
    }

    public void addToAlldOptions(String option) {
        allOptions.add(option);
    }

    public void addToSelectedOptions(String option) {
        selectedOptions.add(option);
    }

    /**
     * List.remove(Object) removes only the first equal string and does nothing if the string is
     * absent.
     */
    public void removeSelectedOption(String option) {
        selectedOptions.remove(option);
    }

    public abstract GlobalFilterUtil.GLOBAL_FILTERS getFilterType();

    @Override
    public String toString() {
        return getTitle();
    }
}
