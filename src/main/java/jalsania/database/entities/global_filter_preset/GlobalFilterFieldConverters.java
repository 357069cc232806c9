/*
 * Turns filter objects and lists into JSON strings and back, using one shared Gson instance, so
 * each filter field can be stored as text. Writers are static, while readers are instance methods.
 * The readers for the group, alert type, tracker type and tracker status filters build a fresh
 * filter and put only the decoded list into it. Every other part of those filters therefore comes
 * from their constructors. Date range options are stored by enum constant name rather than as
 * JSON.
 */
package jalsania.database.entities.global_filter_preset;

import jalsania.database.entities.global_filter_preset.fields.AlertType;
import jalsania.database.entities.global_filter_preset.fields.AlertTypeFilter;
import jalsania.database.entities.global_filter_preset.fields.GroupFilter;
import jalsania.database.entities.global_filter_preset.fields.TrackerStatusFilter;
import jalsania.database.entities.global_filter_preset.fields.TrackerTypeFilter;
import jalsania.database.entities.global_filter_preset.fields.date_filter.DateFilter;
import jalsania.database.entities.global_filter_preset.fields.date_filter.DateFilterOptions;
import jalsania.database.entities.global_filter_preset.fields.service_type_filter.ServiceType;
import jalsania.database.entities.trackers.Tracker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class GlobalFilterFieldConverters {
    private static final Gson gson = new Gson();

    /**
     * Built once from an anonymous TypeToken subclass so Gson knows the element type at runtime.
     * Shared by the tracker type and tracker status readers.
     */
    private static final Type stringTypeArray = new TypeToken<ArrayList<String>>() {}.getType();

    public GroupFilter fromStringToGroupFilter(String optionString) {
        GroupFilter filter = new GroupFilter();
        // The Long element type matters here: without a typed token, Gson reads JSON numbers as
        // Double.
        Type type = new TypeToken<ArrayList<Long>>() {}.getType();
        filter.selectedGroupIds = gson.fromJson(optionString, type);
        return filter;
    }

    public static String fromGroupFilterToString(GroupFilter groupFilter) {
        return gson.toJson(groupFilter.selectedGroupIds);
    }

    public AlertTypeFilter fromStringToAlertTypeFilter(String optionString) {
        AlertTypeFilter filter = new AlertTypeFilter();

        Type type = new TypeToken<ArrayList<AlertType>>() {}.getType();
        // Only the selection is restored. The new filter's constructor already built and sorted
        // the full option list, so stored text never changes which alert types exist.
        filter.setSelectedAlertTypeOptions(gson.fromJson(optionString, type));

        return filter;
    }

    public static String fromAlertTypeFilterToString(AlertTypeFilter alertTypeFilter) {
        // Writes only the selected AlertType objects, each serialized by Gson from its fields.
        return gson.toJson(alertTypeFilter.getAlertTypeSelectedOptions());
    }

    public DateFilter fromStringToDateFilter(String optionString) {
        // Unlike the other filters, the whole DateFilter object is decoded by reflection, so its
        // field names are the stored format and renaming one breaks older stored text.
        return gson.fromJson(optionString, DateFilter.class);
    }

    public static String fromDateFilterToString(DateFilter dateFilter) {
        return gson.toJson(dateFilter);
    }

    public static DateFilterOptions.DATE_RANGE_OPTION fromStringToDATE_RANGE_OPTION(String date) {
        // valueOf needs an exact, case-sensitive constant name. It throws IllegalArgumentException
        // for an unknown name and NullPointerException for null.
        return DateFilterOptions.DATE_RANGE_OPTION.valueOf(date);
    }

    public static String fromDATE_RANGE_OPTIONtoString(DateFilterOptions.DATE_RANGE_OPTION option) {
        // Writes the bare constant name, the exact inverse of the reader above, so renaming a
        // constant makes stored values unreadable.
        return option.name();
    }

    public TrackerTypeFilter fromStringToDeviceTypeFilter(String optionString) {
        TrackerTypeFilter deviceTypeFilter = new TrackerTypeFilter();
        deviceTypeFilter.setSelectedOptions(gson.fromJson(optionString, stringTypeArray));

        return deviceTypeFilter;
    }

    public static String fromDeviceTypeFilterToString(TrackerTypeFilter deviceTypeFilter) {
        return gson.toJson(deviceTypeFilter.getSelectedOptions());
    }

    public List<ServiceType> fromStringToServiceTypeList(String string) {
        Type type = new TypeToken<List<ServiceType>>() {}.getType();
        return gson.fromJson(string, type);
    }

    public static String fromServiceTypeToString(List<ServiceType> serviceTypes) {
        return gson.toJson(serviceTypes);
    }


    /**
     * Pairs with fromTrackerFilterToString below. Tracker objects are read back whole from their
     * JSON fields.
     */
    public List<Tracker> fromStringToTrackerList(String string) {
        Type type = new TypeToken<List<Tracker>>() {}.getType();
        return gson.fromJson(string, type);
    }

    /**
     * Inverse of fromStringToIntegerList below. The typed token there keeps elements as Integer
     * instead of Double.
     */
    public static String fromIntegerListToString(List<Integer> integers) {
        return gson.toJson(integers);
    }

    public List<Integer> fromStringToIntegerList(String string) {
        Type type = new TypeToken<List<Integer>>() {}.getType();
        return gson.fromJson(string, type);
    }

    /**
     * Writes each Tracker whole, with all fields Gson can reach by reflection.
     */
    public static String fromTrackerFilterToString(List<Tracker> trackerList) {
        return gson.toJson(trackerList);
    }

    public TrackerStatusFilter fromStringToTrackerStatusFilter(String optionString) {
        TrackerStatusFilter trackerStatusFilter = new TrackerStatusFilter();
        trackerStatusFilter.setSelectedOptions(gson.fromJson(optionString, stringTypeArray));

        return trackerStatusFilter;
    }

    public static String fromTrackerStatusFilterToString(TrackerStatusFilter trackerStatusFilter) {
        return gson.toJson(trackerStatusFilter.getSelectedOptions());
    }
}
