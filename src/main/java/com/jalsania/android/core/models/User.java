/*
 * Holds a user's identity, company, fleet, role and suspension details, parsed from a JSON object
 * by fromJson. It extends SugarRecord, so it can be persisted through that ORM. fromJson copies
 * each value through JsonUtil. The role code passes through setGroupName, which turns the numeric
 * level into a group name and also sets the isAdminManager and isLimitedNoGroup flags. The role
 * checks then map that name back to CompanyGroup through getGroup. fromJson does not read the
 * fleet-visibility values or the app driver id, so callers set those separately.
 */
package com.jalsania.android.core.models;

import com.jalsania.android.core.util.JsonUtil;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class User extends SugarRecord {

    private static final String KEY_PERSON_ID = "personId";
    private static final String KEY_COMPANY_ID = "companyId";
    private static final String KEY_FLEET_ID = "fleetId";
    private static final String KEY_COMPANY_NAME = "companyName";
    private static final String KEY_APP_DRIVER_ID = "appDriverId";
    private static final String IS_DISPATCH_ENABLED = "isDispatchEnabled";
    private static final String KEY_DRIVER_ID = "driverId";
    private static final String KEY_DRIVER_NUMBER = "driverNumber";
    private static final String KEY_VEHICLE_DRIVER_ID = "vehicleDriverId";
    private static final String KEY_VEHICLE_DRIVER_NAME = "vehicleDriverName";
    private static final String KEY_FLEET_NAME = "fleetName";
    private static final String KEY_FIRST_NAME = "firstName";
    private static final String KEY_LAST_NAME = "lastName";
    private static final String KEY_USER_NAME = "userName";
    /**
     * The group name comes from the userLevel key, which carries a numeric level code that
     * setGroupName converts.
     */
    private static final String KEY_GROUP_NAME = "userLevel";
    private static final String KEY_IS_SUSPENDED = "isSuspended";
    private static final String KEY_SUSPENSION_MESSAGE = "suspensionMessage";
    private static final String KEY_SUSPENSION_ALLOW_SKIP = "suspensionAllowSkip";
    private static final String KEY_SUSPENSION_GRACE_PERIOD_MESSAGE = "suspensionGracePeriodMessage";
    private static final String KEY_SUSPENSION_CARD_NAME = "suspensionCname";
    private static final String KEY_SUSPENSION_CARD_NUMBER = "suspensionCnbr";
    private static final String KEY_SUSPENSION_CARD_EXPIRATION = "suspensionExp";

    Long personId;
    Long companyId;
    Long fleetId;
    String companyName;
    Long appDriverID;
    Boolean isDispatchEnabled;
    Long driverId;
    String driverNumber;
    Long vehicleDriverId;
    String vehicleDriverName;
    String fleetName;
    String firstName;
    String lastName;
    String userName;
    String groupName;
    Boolean isSuspended;
    String suspensionMessage;
    String suspensionGracePeriodMessage;
    String suspensionCardName;
    String suspensionCardNumber;
    String suspensionCardExpiration;
    Boolean suspensionAllowSkip;

    /**
     * fromJson does not read these; isAdminManager and isLimitedNoGroup are assigned only inside
     * setGroupName, and the other two only through their own setters.
     */
    Boolean isAdminManager;
    Boolean isLimitedNoGroup;
    Boolean isViewAllFleetsFlag;
    List<Long> viewableFleetIds;

    /**
     * Requires a non-null object. The userLevel value must go through setGroupName rather than a
     * plain field write, because that setter also derives the two role flags.
     */
    public static User fromJson(JSONObject jsonObject) {
        User mUser = new User();
        mUser.setPersonId(JsonUtil.getLong(jsonObject, KEY_PERSON_ID));
        mUser.setUserName(JsonUtil.getString(jsonObject, KEY_USER_NAME));
        mUser.setFirstName(JsonUtil.getString(jsonObject, KEY_FIRST_NAME));
        mUser.setLastName(JsonUtil.getString(jsonObject, KEY_LAST_NAME));
        mUser.setCompanyId(JsonUtil.getLong(jsonObject, KEY_COMPANY_ID));
        mUser.setCompanyName(JsonUtil.getString(jsonObject, KEY_COMPANY_NAME));
        mUser.setDriverId(JsonUtil.getLong(jsonObject, KEY_DRIVER_ID));
        mUser.setDriverNumber(JsonUtil.getString(jsonObject, KEY_DRIVER_NUMBER));
        mUser.setVehicleDriverId(JsonUtil.getLong(jsonObject, KEY_VEHICLE_DRIVER_ID));
        mUser.setVehicleDriverName(JsonUtil.getString(jsonObject, KEY_VEHICLE_DRIVER_NAME));
        mUser.setFleetId(JsonUtil.getLong(jsonObject, KEY_FLEET_ID));
        mUser.setFleetName(JsonUtil.getString(jsonObject, KEY_FLEET_NAME));
        mUser.setGroupName(JsonUtil.getString(jsonObject, KEY_GROUP_NAME));
        mUser.setIsSuspended(JsonUtil.getBoolean(jsonObject, KEY_IS_SUSPENDED));
        mUser.setSuspensionMessage(JsonUtil.getString(jsonObject, KEY_SUSPENSION_MESSAGE));
        mUser.setSuspensionGracePeriodMessage(JsonUtil.getString(jsonObject, KEY_SUSPENSION_GRACE_PERIOD_MESSAGE));
        mUser.setSuspensionCardName(JsonUtil.getString(jsonObject, KEY_SUSPENSION_CARD_NAME));
        mUser.setSuspensionCardNumber(JsonUtil.getString(jsonObject, KEY_SUSPENSION_CARD_NUMBER));
        mUser.setSuspensionCardExpiration(JsonUtil.getString(jsonObject, KEY_SUSPENSION_CARD_EXPIRATION));
        mUser.setDispatchEnabled(JsonUtil.getBoolean(jsonObject,IS_DISPATCH_ENABLED));

        // A null result is stored as false because getSuspensionAllowSkip unboxes the field to a
        // primitive.
        Boolean suspensionAllowSkip = JsonUtil.getBoolean(jsonObject,KEY_SUSPENSION_ALLOW_SKIP);
        mUser.setSuspensionAllowSkip(suspensionAllowSkip == null ? false : suspensionAllowSkip);

        return mUser;
    }

    /**
     * @return the appDriverID
     */
    public Long getAppDriverID() {
        return appDriverID;
    }

    /**
     * @param appDriverID the appDriverID to set
     */
    public void setAppDriverID(Long appDriverID) {
        this.appDriverID = appDriverID;
    }

    /**
     * @return the isDispatchEnabled
     */
    public Boolean getDispatchEnabled() {
        // Treats an unset flag as false, so callers never receive null.
        return (isDispatchEnabled != null) ? isDispatchEnabled : false;
    }

    /**
     * @param isDispatchEnabled to set
     */
    public void setDispatchEnabled(Boolean isDispatchEnabled) {
        this.isDispatchEnabled = isDispatchEnabled;
    }



    public Long getPersonId() {
        return personId;
    }

    public void setPersonId(Long mPersonId) {
        this.personId = mPersonId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public Long getDriverId() {
        return driverId;
    }

    public void setDriverId(Long driverId) {
        this.driverId = driverId;
    }

    public String getDriverNumber() {
        return driverNumber;
    }

    public void setDriverNumber(String driverNumber) {
        this.driverNumber = driverNumber;
    }

    public Long getVehicleDriverId() {
        return vehicleDriverId;
    }

    public void setVehicleDriverId(Long vehicleDriverId) {
        this.vehicleDriverId = vehicleDriverId;
    }

    public String getVehicleDriverName() {
        return vehicleDriverName;
    }

    public void setVehicleDriverName(String vehicleDriverName) {
        this.vehicleDriverName = vehicleDriverName;
    }

    public Long getFleetId() {
        return fleetId;
    }

    public void setFleetId(Long fleetId) {
        this.fleetId = fleetId;
    }

    public String getFleetName() {
        return fleetName;
    }

    public void setFleetName(String fleetName) {
        this.fleetName = fleetName;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * Maps the numeric level text to a role name: 1 gives Driver, 2 gives Limited, and 3 or 4 give
     * Manager. Any other value, including null, leaves the earlier name as it was. Both flags are
     * recomputed on every call, so passing 4 sets Manager with isAdminManager true and
     * isLimitedNoGroup false, and passing 3 sets Manager with the flags reversed.
     */
    public void setGroupName(String groupName) {

        if (String.valueOf(1).equals(groupName)) {
            this.groupName = "Driver";
        } else if (String.valueOf(2).equals(groupName)) {
            this.groupName = "Limited";
        } else if (String.valueOf(3).equals(groupName) || String.valueOf(4).equals(groupName)) {
            this.groupName = "Manager";
        }
        isAdminManager = String.valueOf(4).equals(groupName) ? true : false;
        isLimitedNoGroup = String.valueOf(3).equals(groupName) ? true : false;
    }

    public Boolean getIsSuspended() {
        return isSuspended;
    }

    public void setIsSuspended(Boolean isSuspended) {
        this.isSuspended = isSuspended;
    }

    public String getSuspensionMessage() {
        return suspensionMessage;
    }

    public void setSuspensionMessage(String suspensionMessage) {
        this.suspensionMessage = suspensionMessage;
    }

    public String getSuspensionGracePeriodMessage() {
        return suspensionGracePeriodMessage;
    }

    public void setSuspensionGracePeriodMessage(String suspensionGracePeriodMessage) {
        this.suspensionGracePeriodMessage = suspensionGracePeriodMessage;
    }

    public String getSuspensionCardName() {
        return suspensionCardName;
    }

    public void setSuspensionCardName(String suspensionCardName) {
        this.suspensionCardName = suspensionCardName;
    }

    public String getSuspensionCardNumber() {
        return suspensionCardNumber;
    }

    public void setSuspensionCardNumber(String suspensionCardNumber) {
        this.suspensionCardNumber = suspensionCardNumber;
    }

    public String getSuspensionCardExpiration() {
        return suspensionCardExpiration;
    }

    public void setSuspensionCardExpiration(String suspensionCardExpiration) {
        this.suspensionCardExpiration = suspensionCardExpiration;
    }

    /**
     * Unboxes the stored Boolean, which is non-null after fromJson or after any call to the
     * setter, since the setter takes a primitive.
     */
    public boolean getSuspensionAllowSkip() {
        return suspensionAllowSkip;
    }

    public void setSuspensionAllowSkip(boolean suspensionAllowSkip) {
        this.suspensionAllowSkip = suspensionAllowSkip;
    }

    /**
     * Converts the stored name to the enum constant of the same name. A null name, or one with no
     * matching constant, gives null, because valueOf throws IllegalArgumentException for unknown
     * names.
     */
    public CompanyGroup getGroup() {
        if (groupName == null) {
            return null;
        }
        try {
            return CompanyGroup.valueOf(groupName);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Concatenation prints a null part as the text null; for example, first name A and no last
     * name give A null.
     */
    public String getFullName() {
        return firstName + " " + lastName;
    }

    /**
     * The three role checks compare against getGroup, so a missing or unmatched group makes each
     * of them false. Levels 3 and 4 both count as admin here.
     */
    public boolean isDriver() {
        return getGroup() == CompanyGroup.Driver;
    }

    public boolean isAdmin() {
        return getGroup() == CompanyGroup.Manager;
    }

    public boolean isLimitedUser() {
        return getGroup() == CompanyGroup.Limited;
    }

    /**
     * Unboxes a field that only setGroupName assigns, so calling this before that setter has run
     * throws NullPointerException, and so does isLimitedNoGroup.
     */
    public boolean isAdminManager() {
        return isAdminManager;
    }

    public boolean isLimitedNoGroup() {
        return isLimitedNoGroup;
    }

    /**
     * A null vehicle driver id and a zero one both count as having no vehicle.
     */
    public boolean hasVehicle() {
        return vehicleDriverId != null && vehicleDriverId != 0;
    }

    /**
     * Treats an unset flag as false, unlike getIsSuspended, which returns the raw value and may
     * return null.
     */
    public Boolean isSuspended() {
        return isSuspended != null && isSuspended.booleanValue();
    }

    /**
     * Returns the raw flag, which stays null until setIsViewAllFleetsFlag is called.
     */
    public Boolean isViewAllFleetsFlag() {
        return isViewAllFleetsFlag;
    }

    public void setIsViewAllFleetsFlag(Boolean isViewAllFleetsFlag) {
        this.isViewAllFleetsFlag = isViewAllFleetsFlag;
    }

    /**
     * Null until setViewableFleetIds receives a non-empty array.
     */
    public List<Long> getViewableFleetIds() {
        return viewableFleetIds;
    }

    /**
     * A null or empty array is ignored and leaves any earlier list in place. Otherwise the list is
     * replaced, so [5, 7] gives a new list of 5 and 7. Elements that are not numbers read as 0
     * through optLong.
     */
    public void setViewableFleetIds(JSONArray viewableFleetsJson) {
        if (viewableFleetsJson == null || viewableFleetsJson.length() == 0) {
            return;
        }

        viewableFleetIds = new ArrayList<>();
        for (int i = 0; i < viewableFleetsJson.length(); i++) {
            viewableFleetIds.add(viewableFleetsJson.optLong(i));
        }
    }
}
