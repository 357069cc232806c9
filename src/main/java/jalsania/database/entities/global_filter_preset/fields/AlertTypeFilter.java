/*
 * A filter over a fixed catalogue of alert types, each pairing display text with an alert code;
 * the selection is kept as AlertType objects. The constructor sorts the catalogue by display text
 * and makes it the option list. Getters turn the selection or catalogue into code lists, build
 * short titles from the selection size, and map a code back to its display text. The static
 * helpers match list entries by alert code rather than object identity. These AlertType lists live
 * beside, and separately from, the string lists inherited from GlobalFilter.
 */
package jalsania.database.entities.global_filter_preset.fields;

import jalsania.activities.global_filter.GlobalFilterUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AlertTypeFilter extends GlobalFilter {

    /**
     * Each instance builds its own catalogue as (display text, alert code) pairs, so sorting it
     * never affects another filter. The written order is irrelevant because the constructor sorts
     * it. The All entry is itself an option and counts toward the catalogue size.
     */
    private ArrayList<AlertType> alertTypes = new ArrayList<>(Arrays.asList(
            new AlertType("All", "ALL"),
            new AlertType("Broken Glass", "BROKEN_GLASS"),
            new AlertType("Collision", "COLLISION"),
            new AlertType("Custom Video", "CUSTOM_VIDEO"),
            new AlertType("Check Engine", "DIAGNOSTIC_TROUBLE_CODE"),
            new AlertType("Check Engine (new)", "DIAGNOSTIC_TROUBLE_CODE_NEW"),
            new AlertType("Check Engine-clear", "DIAGNOSTIC_TROUBLE_CODE_CLEAR"),
            new AlertType("First Ignition", "FIRST_IGNITION_OF_DAY"),
            new AlertType("Geofence", "GEOFENCE"),
            new AlertType("Geofence Entered", "GEOFENCE_ENTERED"),
            new AlertType("Geofence Exited", "GEOFENCE_EXITED"),
            new AlertType("Harsh Braking", "HARSH_BRAKING"),
            new AlertType("High Speed", "HIGH_SPEED"),
            new AlertType("Video Request", "HISTORY"),
            new AlertType("Idle", "IDLE"),
            new AlertType("Idle End", "IDLE_END"),
            new AlertType("Idle Start", "IDLE_START"),
            new AlertType("Ignition On", "IGNITION_ON"),
            new AlertType("Ignition Off", "IGNITION_OFF"),
            new AlertType("Inactivity - Geofence", "INACTIVITY_GEOFENCE"),
            new AlertType("Inactivity - Geofence Start", "INACTIVITY_GEOFENCE_START"),
            new AlertType("Inactivity - Geofence End", "INACTIVITY_GEOFENCE_END"),
            new AlertType("Inactivity - Ignition", "INACTIVITY_IGNITION"),
            new AlertType("Inactivity - Ignition End", "INACTIVITY_IGNITION_END"),
            new AlertType("Movement", "MOVEMENT"),
            new AlertType("No GPS Signal", "NO_SIGNAL"),
            new AlertType("No Network Connectivity", "NO_SIGNAL_MODEM"),
            new AlertType("Tamper", "POWER_ON"),
            new AlertType("No Power", "POWER_OFF"),
            new AlertType("Rapid Acceleration", "RAPID_ACCELERATION"),
            new AlertType("Sensor 1 Low", "SENSOR_ONE_LOW"),
            new AlertType("Sensor 1 High", "SENSOR_ONE_HIGH"),
            new AlertType("Sensor 2 Low", "SENSOR_TWO_LOW"),
            new AlertType("Sensor 2 High", "SENSOR_TWO_HIGH"),
            new AlertType("Sensor Use Exceeds Limit", "SENSOR_USE_EXCEEDS_LIMIT"),
            new AlertType("Unauthorized Use", "UNAUTHORIZED_USE"),
            new AlertType("Speeding", "SPEEDING"),
            new AlertType("Unknown Video", "UNKNOWN"),
            new AlertType("Vehicle Low Battery", "VEHICLE_LOW_BATTERY")
    ));

    private List<AlertType> allOptions = new ArrayList<>();
    /**
     * setSelectedAlertTypeOptions replaces this with the caller's list object itself, so later
     * changes to that list show here.
     */
    private List<AlertType> selectedOptions = new ArrayList<>();

    public AlertTypeFilter() {
        // Sorts in place by case-sensitive String order of display text. For example, 'Check
        // Engine' sorts before 'Check Engine (new)' because a string that is a prefix of another
        // sorts first.
        Collections.sort(alertTypes, (o1, o2) -> o1.displayText.compareTo(o2.displayText));
        // From here allOptions and alertTypes refer to the same list object.
        this.allOptions = alertTypes;
    }

    /**
     * Gives the same result as getSelectedAlertTypeCodes: codes in selection order.
     */
    public List<String> getSelectedAlertTypes() {
        List<String> types = new ArrayList<>();

        for (AlertType alertType : selectedOptions) {
            types.add(alertType.alertCode);
        }

        return types;
    }

    @Override
    public String getCurrentlySelectedItemTitle() {
        // Checks run in order: empty, then full size, then one. Only sizes are compared, not
        // contents. Because All is a catalogue entry, selecting every other type is one short of
        // the full size and shows a count such as '5 Selected' instead of 'All'. A single
        // selection shows its display text.
        if (selectedOptions.size() == 0) {
            return "None";
        } else if (selectedOptions.size() == allOptions.size()) {
            return "All";
        } else if (selectedOptions.size() == 1) {
            return selectedOptions.get(0).displayText;
        } else {
            return selectedOptions.size() + " Selected";
        }
    }

    /**
     * Like the title above but without the single-item case, so one selected type gives '1'
     * instead of its name.
     */
    public String getQuickFilterTitle() {
        if (selectedOptions.size() == 0) {
            return "None";
        } else if (selectedOptions.size() == allOptions.size()) {
            return "All";
        } else {
            return String.valueOf(selectedOptions.size());
        }
    }

    public List<AlertType> getAlertTypeOptions() {
        return allOptions;
    }

    public List<AlertType> getAlertTypeSelectedOptions() {
        return selectedOptions;
    }

    public List<String> getSelectedAlertTypeCodes() {
        List<String> selectedAlertCodes = new ArrayList<>();

        for (AlertType selectedAlertType : selectedOptions) {
            selectedAlertCodes.add(selectedAlertType.alertCode);
        }

        return selectedAlertCodes;
    }

    /**
     * Codes in sorted display-text order, not the order written in the catalogue.
     */
    public List<String> getAllAlertTypeCodes() {
        List<String> alertCodes = new ArrayList<>();

        for (AlertType alertType : allOptions) {
            alertCodes.add(alertType.alertCode);
        }

        return alertCodes;
    }

    /**
     * Linear search over the catalogue. Returns null for a code not found there.
     */
    public String getDisplayStringForAlertCode(String alertCode) {
        for (AlertType alertType : allOptions) {
            if (alertType.alertCode.equals(alertCode))
                return alertType.displayText;
        }

        return null;
    }

    public void setSelectedAlertTypeOptions(List<AlertType> selectedOptions) {
        this.selectedOptions = selectedOptions;
    }

    @Override
    public GlobalFilterUtil.GLOBAL_FILTERS getFilterType() {
        return GlobalFilterUtil.GLOBAL_FILTERS.ALERT_TYPE;
    }

    /**
     * Compares by alertCode, so an AlertType decoded from JSON (a different object) still matches
     * its catalogue entry.
     */
    public static boolean CollectionContains(List<AlertType> alertTypes, AlertType valueToFind) {
        for (AlertType item : alertTypes) {
            if (item.alertCode.equals(valueToFind.alertCode))
                return true;
        }

        return false;
    }

    /**
     * Removes only the first entry with a matching code. Breaking right after the removal stops
     * the for-each from continuing over a list it just changed, which would throw
     * ConcurrentModificationException.
     */
    public static void CollectionRemove(List<AlertType> alertTypes, AlertType valueToRemove) {
        for (AlertType item : alertTypes) {
            if (item.alertCode.equals(valueToRemove.alertCode)) {
                alertTypes.remove(item);
                break;
            }
        }
    }

}
