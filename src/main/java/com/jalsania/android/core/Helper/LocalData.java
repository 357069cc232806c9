/*
 * Holds session-wide selection and filter state in static fields, so that screens share it without
 * passing it to each other. This covers the chosen fleet, vehicle, drivers, date range and alerts,
 * tracker counts by kind, search state and a TrackerInfo cache keyed by Long. Values are held only
 * in memory. clearLocalData resets the core selection fields, and clearLocalDataLogOut calls it
 * and then also resets search, counts, MapActivity's static selection and the cache. It also
 * deletes stored ConnectionInfo records. Public fields can be written directly as well as through
 * their setters, so both paths matter when tracing a value.
 */
package com.jalsania.android.core.Helper;

import com.jalsania.android.core.models.AddressHelper.SearchAddressModel;
import com.jalsania.android.core.models.ConnectionInfo;
import com.jalsania.android.core.models.Fleet;
import com.jalsania.android.core.models.TrackerInfo.TrackerInfo;
import com.jalsania.android.core.views.alerts.Alert;
import com.jalsania.android.core.views.map.MapActivity;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalData {
    /**
     * These are boxed types, so null means "not set", and clearLocalData puts them back to null.
     */
    private static Long mVehicleid;
    private static List<Long> mDriverid;
    private static Integer mType;
    private static Long fleetid;
    private static Long mStartDate, mEndDate;
    private static ArrayList<Alert> mAlertArrayList;
    private static String mAlertCode;
    private static String fleetname;
    private static String mVehicleName;
    private static Integer mCurrentPage;
    /**
     * This field is public and neither clear method resets it, so it keeps its value across
     * logout.
     */
    public static Integer selectedDatePos;
    private static SearchAddressModel searchAddressModel;
    private static  boolean isFilterApplied = false;
    public static boolean hasSingleVehicle = false;
    public static boolean isAlertFiltersApplied = false;
    private static boolean isSearched = false;

    /**
     * This is a primitive long, so it starts at 0 and cannot hold null. Neither clear method
     * resets it or tempDriverId.
     */
    public static long tempVehicleId;
    public static List<Long> tempDriverId;
    public static boolean isOrientationChanges = false;
    public static boolean showAlertTypes = false;
    public static String alertsSelectedFrom;
    public static List<Fleet> userFleets;
    private static boolean isMiniOnlyAccount = false;
    /**
     * totalCount is set on its own and is not computed from the vehicle, asset and mini counts, so
     * callers must keep it consistent with them.
     */
    public static int vehicleCount = 0;
    public static int assetCount = 0;
    public static int miniCount=0;
    public static int totalCount = 0;
    /**
     * The map is created eagerly, so it is non-null unless setFleetTrackerInfoMap is passed null.
     * Logout empties it in place.
     */
    private static HashMap<Long, TrackerInfo> fleetTrackerInfoMap = new HashMap<>();

    public static boolean isShowAlertTypes() {
        return showAlertTypes;
    }

    public static void setShowAlertTypes(boolean showAlertTypes) {
        LocalData.showAlertTypes = showAlertTypes;
    }

    public static void setIsOrientationChanges(boolean value)
    {
        isOrientationChanges = value;
    }

    public static boolean getIsOrientationChanges(){
        return isOrientationChanges;
    }

    public static boolean isHasSingleVehicle() {
        return hasSingleVehicle;
    }

    public static void setHasSingleVehicle(boolean hasSingleVehicle) {
        LocalData.hasSingleVehicle = hasSingleVehicle;
    }

    public static long getTempVehicleId() {
        return tempVehicleId;
    }

    public static void setTempVehicleId(long tempVehicleId) {
        LocalData.tempVehicleId = tempVehicleId;
    }

    /**
     * Returns the stored list itself, not a copy, and returns null until a list is set.
     */
    public static List<Long> getTempDriverId() {
        return tempDriverId;
    }

    public static void setTempDriverId(List<Long> tempDriverId) {
        LocalData.tempDriverId = tempDriverId;
    }

    public static String getAlertsSelectedFrom() {
        return alertsSelectedFrom;
    }

    public static void setAlertsSelectedFrom(String alertsSelectedFrom) {
        LocalData.alertsSelectedFrom = alertsSelectedFrom;
    }

    public static List<Fleet> getUserFleets() {
        return userFleets;
    }

    public static void setUserFleets(List<Fleet> userFleets) {
        LocalData.userFleets = userFleets;
    }

    public static boolean isSearched() {
        return isSearched;
    }

    public static void setIsSearched(boolean isSearched) {
        LocalData.isSearched = isSearched;
    }

    public static Long getmStartDate() {
        return mStartDate;
    }

    public static void setmStartDate(Long mStartDate){
        LocalData.mStartDate = mStartDate;
    }

    public static Long getmEndDate(){
        return mEndDate;
    }

    public static void setmEndDate(Long mEndDate){
        LocalData.mEndDate = mEndDate;
    }

    /**
     * Returns the same list instance that was stored, so changes made by one caller are seen by
     * all. It is null before a set and after clearLocalData.
     */
    public static ArrayList<Alert> getmAlertArrayList(){
        return mAlertArrayList;
    }

    public static void setmAlertArrayList(ArrayList<Alert> mAlertArrayList){
        LocalData.mAlertArrayList = mAlertArrayList;
    }

    public static Long getFleetid() {
        return fleetid;
    }

    public static void setFleetid(Long fleetid) {
        LocalData.fleetid = fleetid;
    }

    /**
     * Returns null before any set and after clearLocalData. Assigning that result to an int
     * unboxes it and throws NullPointerException.
     */
    public static Integer getmType() {
        return mType;
    }

    public static void setmType(Integer mType) {
        LocalData.mType = mType;
    }

    public static List<Long> getmDriverid() {
        return mDriverid;
    }

    public static void setmDriverid(List<Long> mDriverid) {
        LocalData.mDriverid = mDriverid;
    }

    public static Long getmVehicleid() {
        return mVehicleid;
    }

    public static void setmVehicleid(Long mVehicleid) {
        LocalData.mVehicleid = mVehicleid;
    }


    public static String getmAlertCode() {
        return mAlertCode;
    }

    public static void setmAlertCode(String mAlertCode) {
        LocalData.mAlertCode = mAlertCode;
    }

    public static String getFleetname() {
        return fleetname;
    }

    public static void setFleetname(String fleetname) {
        LocalData.fleetname = fleetname;
    }

    /**
     * Nulls exactly nine fields: the date range, alert list, fleet id and name, type, drivers,
     * vehicle id and alert code. Vehicle name, page, filters, search, counts and temp ids keep
     * their values.
     */
    public static void clearLocalData(){
        mStartDate = null;
        mEndDate = null;
        mAlertArrayList = null;
        fleetid = null;
        mType = null;
        mDriverid = null;
        mVehicleid = null;
        mAlertCode = null;
        fleetname = null;
    }

    /**
     * Gives "" in place of null, so callers can use the result directly as text.
     */
    public static String getmVehicleName() {
        return mVehicleName != null ? mVehicleName : "";
    }

    public static void setmVehicleName(String mVehicleName) {
        LocalData.mVehicleName = mVehicleName;
    }

    /**
     * A null page reads as 0, so page 0 is the default before any set or when null is stored.
     */
    public static Integer getmCurrentPage() {
        return mCurrentPage == null ? 0 : mCurrentPage;
    }

    public static void setmCurrentPage(Integer mCurrentPage) {
        LocalData.mCurrentPage = mCurrentPage;
    }

    public static boolean isFilterApplied() {
        return isFilterApplied;
    }

    public static void setIsFilterApplied(boolean isFilterApplied) {
        LocalData.isFilterApplied = isFilterApplied;
    }

    public static Integer getSelectedDatePos() {
        return selectedDatePos;
    }

    public static void setSelectedDatePos(Integer selectedDatePos) {
        LocalData.selectedDatePos = selectedDatePos;
    }

    public static boolean isAlertFiltersApplied() {
        return isAlertFiltersApplied;
    }

    public static void setIsAlertFiltersApplied(boolean isAlertFiltersApplied) {
        LocalData.isAlertFiltersApplied = isAlertFiltersApplied;
    }

    public static void setSearchedLocation(SearchAddressModel searchedLocation) {
        searchAddressModel = searchedLocation;
    }

    public static SearchAddressModel getSearchedLocation() {
        return searchAddressModel;
    }

    public static boolean isMiniOnlyAccount() {
        return isMiniOnlyAccount;
    }

    public static void setIsMiniOnlyAccount(boolean isMiniOnlyAccount) {
        LocalData.isMiniOnlyAccount = isMiniOnlyAccount;
    }

    public static int getVehicleCount() {
        return vehicleCount;
    }

    public static void setVehicleCount(int vehicleCount) {
        LocalData.vehicleCount = vehicleCount;
    }

    public static int getAssetCount() {
        return assetCount;
    }

    public static void setAssetCount(int assetCount) {
        LocalData.assetCount = assetCount;
    }

    public static int getMiniCount() {
        return miniCount;
    }

    public static void setMiniCount(int miniCount) {
        LocalData.miniCount = miniCount;
    }

    public static int getTotalCount() {
        return totalCount;
    }

    public static void setTotalCount(int totalCount) {
        LocalData.totalCount = totalCount;
    }

    /**
     * Runs clearLocalData first, then resets MapActivity's static selection, the search flag and
     * all four counts to 0.
     */
    public static void clearLocalDataLogOut() {
        clearLocalData();
        MapActivity.selectedPosition = null;
        MapActivity.driverPositions = null;
        setIsSearched(false);

        setTotalCount(0);
        setVehicleCount(0);
        setMiniCount(0);
        setAssetCount(0);

        // Unlike the in-memory resets around it, this deletes every stored ConnectionInfo row
        // through Sugar ORM.
        SugarRecord.deleteAll(ConnectionInfo.class);
        // clear() empties the existing map in place, so a caller still holding it from
        // getFleetTrackerInfoMap sees it emptied.
        fleetTrackerInfoMap.clear();
    }

    /**
     * When the field is null, this returns a new empty map that is not stored, so entries put into
     * that map are lost.
     */
    public static HashMap<Long, TrackerInfo> getFleetTrackerInfoMap() {
        return fleetTrackerInfoMap == null ? new HashMap<Long, TrackerInfo>() : fleetTrackerInfoMap;
    }

    /**
     * Replaces the stored reference. Callers that fetched the previous map keep their copy of that
     * old map.
     */
    public static void setFleetTrackerInfoMap(HashMap<Long, TrackerInfo> fleetTrackerInfoMap) {
        LocalData.fleetTrackerInfoMap = fleetTrackerInfoMap;
    }
}
