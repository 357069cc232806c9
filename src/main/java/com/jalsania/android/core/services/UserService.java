/*
 * Manages the signed-in user's session. The current User and Credentials are cached in fields and
 * backed by local tables that each hold a single row, and login, logout, account, password,
 * billing and tracker requests go through the REST client from Registry. Login compares the stored
 * credentials with the incoming user name to decide how much local data to wipe. It then either
 * reuses the stored token and server or first posts to the mobile login endpoint, and hands off to
 * authentication. Authentication fetches user data, saves credentials, user, fleets, app drivers
 * and driver positions, fetches the vehicle assignment and broadcasts a refresh event. Fleet-id
 * and vehicle-prompt lookups read the cached user lazily, so a user must already be stored; logout
 * clears local stores at once and deletes credentials only after its background requests finish.
 */
package com.jalsania.android.core.services;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalsania.android.core.Helper.Constants;
import com.jalsania.android.core.Helper.LocalData;
import com.jalsania.android.core.communication.RestResponse;
import com.jalsania.android.core.models.AlertType;
import com.jalsania.android.core.models.AppDriver;
import com.jalsania.android.core.models.BillingInfo;
import com.jalsania.android.core.models.ConnectionInfo;
import com.jalsania.android.core.models.Credentials;
import com.jalsania.android.core.models.DriverPosition;
import com.jalsania.android.core.models.EntityProperty;
import com.jalsania.android.core.models.Fleet;
import com.jalsania.android.core.models.User;
import com.jalsania.android.core.util.JsonUtil;
import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.SendRequestException;
import com.jalsania.android.core.util.SharedPrefManager;
import com.jalsania.android.core.util.SimpleResultResponse;
import com.jalsania.android.core.util.StringUtil;
import com.jalsania.android.core.util.SystemUtil;
import com.jalsania.android.core.util.UserMessageException;
import com.evneza.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jalsania.activities.tabs._tab_generic.TrackerViewModel;
import jalsania.database.JalsaniaRepository;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several methods reach this service through Registry.getUserService() instead of this, so the
 * cached fields they read or change belong to whichever instance Registry returns.
 */
public class UserService {

    private static final String LOG_TAG = "USER SERVICE";

    /**
     * Keys read from the data objects of the user-data and vehicle-assignment responses.
     */
    private static final String KEY_ENTITY_PROPERTIES = "entityProperties";
    private static final String KEY_USER = "user";
    private static final String KEY_DATA = "data";
    private static final String KEY_VEHICLE_DRIVER_ID = "vehicleDriverId";
    private static final String KEY_APP_DRIVER_ID = "appDriverId";
    private static final String KEY_VEHICLE_DRIVER_NAME = "vehicleDriverName";
    private static final String KEY_FLEETS = "fleets";
    /**
     * Keys of the card fields sent in both billing requests.
     */
    private static final String KEY_CARD_NAME = "name";
    private static final String KEY_CARD_NUMBER = "number";
    private static final String KEY_CARD_MONTH = "month";
    private static final String KEY_CARD_YEAR = "year";
    private static final String KEY_VERSION = "version";
    private static final String KEY_PLATFORM = "platform";
    private static final String KEY_APP_DRIVERS = "appDrivers";
    private static final String KEY_VIEW_ALL_FLEETS = "viewAllFleetsFlag";
    private static final String KEY_DRIVER_POSITIONS = "driverPositions";
    private static final String KEY_ALERT_TYPES = "alertTypes";
    private static final String VEHICLE_DRIVER_ID = "vehicleDriverId";
    private static final String COMPANY_ID = "companyId";

    private static final String IS_DISPATCH_ENABLED = "isDispatchEnabled";

    private static final String PLATFORM_ANDROID = "ANDROID";

    /**
     * Where clauses for the record find calls; the single ? is filled with the string argument
     * passed alongside.
     */
    private static final String QUERY_FIND_BY_NAME = "name = ?";
    private static final String QUERY_FIND_BY_APP_DRIVER_ID = "app_driver_id = ?";
    private static final String QUERY_FIND_BY_FLEET_ID = "fleet_id = ?";


    private static final String INSUFFICIENT_PERMISSION = "INSUFFICIENT_PERMISSION";
    private static final String INVALID_LOGIN = "INVALID_LOGIN";

    private static final String DEFAULT_FLEET_NAME = "Default";

    private static final String ERROR = "statusCode";
    private static final String GET_STATUS_CODE = "statusCode";
    /**
     * Key under which SharedPrefManager stores the auth token; login writes null here when no
     * credentials exist, and authentication writes the token after a successful user-data call.
     */
    private static final String AUTHENTICATION_TOKEN = "authToken";

    /**
     * Action string of the local broadcast sent at the end of a full authentication; receivers
     * register for this exact value.
     */
    public static final String USER_REFRESHED_EVENT_KEY = "user_refreshed";

    /**
     * Cached copy of the single stored user: filled lazily by getUser, replaced by saveUser and
     * set to null by clearCache.
     */
    private User user;
    /**
     * Cached credentials: filled lazily by getCredentials, replaced on every saveCredentials,
     * dropped by clearCredentials and clearCache.
     */
    private Credentials credentials;
    /**
     * Set from outside through setPromptedForVehicle; shouldPromptForVehicle returns its negation
     * on the driver and app-start paths, and both logout and clearCache reset it to false.
     */
    private boolean promptedForVehicle;
    /**
     * Lazily computed fleet ids: null means not yet computed, 0 means no fleet was found; both are
     * cleared by clearCache.
     */
    private Long defaultFleetId;
    private Long userFleetId;
    /**
     * Scratch values overwritten for each entry in saveAppDrivers; the string "null" marks a
     * missing position.
     */
    private String latitude;
    private String longitude;
    /**
     * One-shot flag: shouldPromptForVehicle reads it and then sets it back to false on every path,
     * so one ignore suppresses one prompt.
     */
    private boolean promptedForVehicleIgnored = false;
    /**
     * Map centre and zoom chosen by the user, held only in memory; reSetUserSelectedLatlng
     * restores these same starting values.
     */
    private double userSelectedLatitude = Constants.DEFAFULT_MAP_LATITUDE;
    private double userSelectedLongitude = Constants.DEFAFULT_MAP_LONGITUDE;
    private float zoom = 3.0957158f;

    public double getUserSelectedLatitude() {
        return userSelectedLatitude;
    }

    public double getUserSelectedLongitude() {
        return userSelectedLongitude;
    }

    public float getZoom() {
        return zoom;
    }

    public boolean getPromptedForVehicleIgnored()
    {
        return promptedForVehicleIgnored;
    }

    /**
     * Returns the value just stored, so a caller can set the flag and test it in one expression.
     */
    public boolean setPromptedForVehicleIgnored(boolean prompted)
    {
        promptedForVehicleIgnored = prompted;
        return promptedForVehicleIgnored;
    }

    /**
     * Drops only the in-memory copies; the stored rows stay, so the next getUser or getCredentials
     * loads them again from the tables.
     */
    public void clearCache() {
        user = null;
        credentials = null;
        promptedForVehicle = false;
        defaultFleetId = null;
        userFleetId = null;
    }

    /**
     * Deletes the stored alert types, app drivers, entity properties, fleets and users, but not
     * credentials or connection info. The cached user field is left as it is, which is why login
     * follows each call with a cache clear.
     */
    public void clearData() {
        AlertType.deleteAll(AlertType.class);
        AppDriver.deleteAll(AppDriver.class);
        EntityProperty.deleteAll(EntityProperty.class);
        Fleet.deleteAll(Fleet.class);
        User.deleteAll(User.class);
        reSetUserSelectedLatlng();
    }

    /**
     * Returns the value of the first row whose name matches; if no row matches, defaultValue is
     * returned, and if several match, only the first one returned counts.
     */
    public String getEntityPropertyValue(String name, String defaultValue) {
        List<EntityProperty> entityProperties = EntityProperty.find(EntityProperty.class, QUERY_FIND_BY_NAME, name);
        if (entityProperties == null || entityProperties.isEmpty()) {
            return defaultValue;
        }
        return entityProperties.get(0).getValue();
    }

    /**
     * Returns null when no user row exists. Once a user is found it is not read again from the
     * table until clearCache sets the field back to null.
     */
    public User getUser() {
        if (user == null) {
            List<User> users = User.listAll(User.class);
            if (users != null && !users.isEmpty()) {
                user = users.get(0);
            }
        }

        return user;
    }

    /**
     * Same lazy pattern as getUser: the first stored row is cached, and null is returned when the
     * table is empty.
     */
    public Credentials getCredentials() {
        if (credentials != null) {
            return credentials;
        }

        List<Credentials> allCredentials = Credentials.listAll(Credentials.class);
        if (allCredentials != null && allCredentials.size() > 0) {
            credentials = allCredentials.get(0);
        }

        return credentials;
    }

    /**
     * Only forgets the cached reference; unless the stored rows were deleted first, as LogOffTask
     * and resetToDefaultSettings do, the next getCredentials reloads the same row.
     */
    public void clearCredentials() {
        credentials = null;
    }

    /**
     * Not cached, so the table is queried on every call; returns the first row or null.
     */
    public ConnectionInfo getConnectionInfo() {
        List<ConnectionInfo> connectionInfos = ConnectionInfo.listAll(ConnectionInfo.class);

        if (connectionInfos != null && connectionInfos.size() > 0) {
            return connectionInfos.get(0);
        }

        return null;
    }

    /**
     * Logs in again with the stored user name and password and discards the response; when no
     * credentials exist it only logs an error.
     */
    public void relogin(Context context) throws UserMessageException {
        Credentials credentials = getCredentials();
        if (credentials == null) {
            Log.e(LOG_TAG, "relogin attempt with null credentials");
        } else {
            Log.d(LOG_TAG, "attempting relogin");
            login(context, credentials.getUserName(), credentials.getPassword());
        }
    }

    public RestResponse login(Context context, String userName, String password) {
        return login(context, userName, password, new HashMap<String, Object>());
    }

    /**
     * Posts an empty body with no user name or password. On success it copies four assignment
     * fields into the cached user, with driverId and vehicleDriverId both read from the
     * vehicleDriverId key; the user is not saved here, so the change lives only in memory.
     */
    public void getVehicleAssignment(Context context) throws UserMessageException {
        JSONObject body = new JSONObject();
        RestResponse response = Registry.getRestClient().postJson(context, "/ibis/rest/mobile/login/getVehicleAssignment", null, null, body);

        if (response.isSuccess()) {
            JSONObject dataJson = response.getDataJsonValue();

            User user = Registry.getUserService().getUser();

            user.setDriverId(JsonUtil.getLong(dataJson, VEHICLE_DRIVER_ID));
            user.setVehicleDriverId(JsonUtil.getLong(dataJson, KEY_VEHICLE_DRIVER_ID));
            user.setVehicleDriverName(JsonUtil.getString(dataJson, KEY_VEHICLE_DRIVER_NAME));
            user.setAppDriverID(JsonUtil.getLong(dataJson, KEY_APP_DRIVER_ID));
        }

    }

    public RestResponse login(Context context, String userName, String password, Map<String,
            Object> attributes) {
        // Starts as AUTOMATIC and becomes MANUAL whenever the stored credentials cannot be reused
        // as they are for this user.
        PropertyService.LoginType loginType = PropertyService.LoginType.AUTOMATIC;

        // Determine if the local data should be reset. If a different user is logging in, then
        // we flush the local data.

        Credentials credentials = getCredentials();
        // With no stored credentials, all local data and caches are wiped and the saved auth token
        // is cleared, so nothing from an earlier session carries over.
        if (credentials == null) {
            Registry.clearData();
            Registry.clearCache();
            SharedPrefManager prefs = new SharedPrefManager(context);
            prefs.setStringForKey(null, AUTHENTICATION_TOKEN);
            loginType = PropertyService.LoginType.MANUAL;

        } else {
            String credentialUsername = credentials.getUserName();

            // A stored row without a user name is treated like no credentials: local data and
            // caches are wiped.
            if (StringUtil.isNullOrEmpty(credentialUsername)) {
                Registry.clearData();
                Registry.clearCache();
                loginType = PropertyService.LoginType.MANUAL;

            } else if (!credentialUsername.equals(userName)) {
                Registry.clearData();
                Registry.clearCache();
                loginType = PropertyService.LoginType.MANUAL;
                resetToDefaultSettings();
                credentials = getCredentials();
            } else if (StringUtil.isNullOrEmpty(credentials.getPassword())) {
                loginType = PropertyService.LoginType.MANUAL;
                Registry.clearCache();
            } else {
                // Same user with a stored password: an automatic login that keeps local data and
                // refreshes only the caches.
                Registry.clearCache();
            }
        }

        RestResponse restResponse = null;
        // Stored credentials with a server URL skip the login endpoint; passing a null response
        // tells authentication to take the token and server from these credentials.
        if (credentials != null && credentials.getApiServerUrl() != null) {
            restResponse = authentication(context, userName, password, attributes, restResponse, loginType, credentials);
        } else {
            // Otherwise the user name and password are posted to the login endpoint, and a null or
            // failed response goes back to the caller unchanged.
            restResponse = Registry.getRestClient().postJson(context, "/authentication/mobile/login", userName, password, null);

            if (restResponse == null || !restResponse.isSuccess()) {
                return restResponse;
            } else {//else - authentication response must have been a success
                // Credentials are passed as null here because authentication reads the token and
                // server from this response's data instead.
                restResponse = authentication(context, userName, password, attributes, restResponse, loginType, null);
            }
        }
        return restResponse;
    }

    public RestResponse authentication(Context context, String userName, String password, Map<String,
            Object> attributes, RestResponse restResponse, PropertyService.LoginType loginType, Credentials credentials){
        // Reads the push registration id from shared preferences, falling back to a fixed default
        // when none is stored, and reads the profile id used as the device id.
        String regid = SystemUtil.getSharedPreferences(Registry.getContext()).getString("gcm_registration_id", "7777777");
        final String deviceId = SystemUtil.getProfileId(Registry.getContext());
        // The same body is sent with both the user-data and the vehicle-assignment requests.
        JSONObject body = new JSONObject();
        try {
            body.put("pushClientPlatform", PLATFORM_ANDROID);
            body.put("pushClientApp", SystemUtil.getAppFlavorPackageName());
            body.put("pushClientRegistrationId", regid);
            body.put("pushClientPlatformDeviceId", deviceId);
            body.put("pushClientAppVersion", SystemUtil.getVersionName());

            // Caller attributes are added last, so one with the same key as a push field replaces
            // that field, because put overwrites.
            if (attributes != null && attributes.size() > 0) {
                for (String key : attributes.keySet()) {
                    body.put(key, attributes.get(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String authToken = null;
        String serverApiUrl = null;

        try {
            // The token and server come from the stored credentials when no login response was
            // given, otherwise from its data object under authToken and server. A JSONException
            // leaves them null and the flow continues.
            if (restResponse == null) {
                authToken = credentials.getAuthToken();
                serverApiUrl = credentials.getApiServerUrl();

            } else {
                JSONObject dataJson = restResponse.getDataJsonValue();
                authToken = dataJson.getString("authToken");
                serverApiUrl = dataJson.getString("server");
            }


        } catch (JSONException e){
            e.printStackTrace();
        }

        // Credentials are saved with the token and server, but no company id yet, before the
        // user-data request is posted.
        String oldAuthToken = authToken;
        // Retrieve the log-in information.
        saveCredentials(userName, password, authToken, null, serverApiUrl);

        // Posted with null user name and password. A null or failed response skips everything
        // below and is returned as it is at the end.
        restResponse = Registry.getRestClient().postJson(context, "/ibis/rest/mobile/user/data", null, null, body);


        if (restResponse != null && restResponse.isSuccess()) {
            JSONObject dataJson = restResponse.getDataJsonValue();

            try{
                // The service tier is kept in its own preferences file in mode 0. If the key is
                // missing, that is only logged to Crashlytics and login continues.
                String serviceTier = dataJson.getString("serviceTier");
                SharedPreferences preferences = context.getSharedPreferences("service_tier_pref", 0);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("serviceTier", serviceTier);
                editor.apply();
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().log("While getting the user " + userName + "'s servicing tier.");
            }

            try {
                // The token is stored under the auth-token key, and the credentials are rewritten
                // with the company id. If companyId is missing, the JSONException skips the rest
                // of this block, so the user and fleets are not refreshed, but the flow goes on.
                SharedPrefManager prefs = new SharedPrefManager(context);
                prefs.setStringForKey(oldAuthToken, AUTHENTICATION_TOKEN);
                saveCredentials(userName, password, oldAuthToken, dataJson.getLong("companyId"), serverApiUrl);
                // A missing user object leaves the previously cached user in place, since saveUser
                // returns early on null.
                saveUser(dataJson.optJSONObject(KEY_USER));
                // For limited users the view-all flag and viewable ids are copied onto the user
                // first, because saveFleets(JSONObject) filters by them; swapping the two calls
                // would filter with stale values.
                if (user.isLimitedUser() || user.isLimitedNoGroup()) {
                    setFleetsForLimitedUser(dataJson);
                    saveFleets(dataJson);
                } else {
                    // Users who are not limited get every fleet in the response stored without
                    // filtering.
                    saveFleets(dataJson.optJSONArray(KEY_FLEETS));
                }

                user.setUserName(userName);
                // The user name and dispatch flag are set on the cached user after it was saved,
                // so they stay in memory only; the flag must be a JSON boolean for the cast to
                // work.
                user.setDispatchEnabled((Boolean) dataJson.getJSONObject("user").get(IS_DISPATCH_ENABLED));
                JSONObject userObject = dataJson.optJSONObject(KEY_USER);
                // When the user object exists, the company and person ids are attached to crash
                // reports as custom keys; otherwise only a log line is written.
                if(userObject != null) {
                    long personId = userObject.getLong("personId");
                    long companyId = dataJson.getLong(COMPANY_ID);
                    FirebaseCrashlytics.getInstance().setCustomKey("CompanyId", companyId);
                    FirebaseCrashlytics.getInstance().setCustomKey("PersonId", personId);
                } else {
                    FirebaseCrashlytics.getInstance().log("While authenticating couldn't get the user: " + userName + "'s user object, company id, or person id.");
                }

            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }


            //Get the vehicle driver id and the vehicle driver name
            User user = Registry.getUserService().getUser();
            // A suspended user stops here with the user-data response: no vehicle assignment, app
            // drivers, login type, driver positions or broadcast.
            if (user.isSuspended() == true) {
                return restResponse;
            }

            // Unlike getVehicleAssignment, this request carries the user name, password and the
            // same push body.
            RestResponse vehicleAssignmentResponse = Registry.getRestClient().postJson(context, "/ibis/rest/mobile/login/getVehicleAssignment", userName, password, body);
            // If the assignment request fails, its response is returned, so the caller sees that
            // error even though user data and credentials were already saved.
            if(vehicleAssignmentResponse.isSuccess()){


                JSONObject getUserDataDataJson = restResponse.getDataJsonValue();
                JSONObject getVehicleAssignmentDataJson = vehicleAssignmentResponse.getDataJsonValue();
                // The block runs when either payload is present; the getLong on the user data
                // below reads the same company id as before.
                if (getUserDataDataJson != null || getVehicleAssignmentDataJson != null) {

                    try {
                        // Credentials are written a third time with the same values, then the
                        // assignment fields go onto the cached user in memory; driverId and
                        // vehicleDriverId both come from the vehicleDriverId key.
                        saveCredentials(userName, password, oldAuthToken, getUserDataDataJson.getLong(COMPANY_ID), serverApiUrl);
                        user.setUserName(userName);
                        user.setDriverId(JsonUtil.getLong(getVehicleAssignmentDataJson, VEHICLE_DRIVER_ID));
                        user.setVehicleDriverId(JsonUtil.getLong(getVehicleAssignmentDataJson, KEY_VEHICLE_DRIVER_ID));
                        user.setVehicleDriverName(JsonUtil.getString(getVehicleAssignmentDataJson, KEY_VEHICLE_DRIVER_NAME));
                        user.setAppDriverID(JsonUtil.getLong(getVehicleAssignmentDataJson, KEY_APP_DRIVER_ID));
                        Log.d("ID", String.valueOf(user.getDriverId()));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.d("DispatchUser", String.valueOf(user.getDispatchEnabled()));

                    // Work orders are stored only when the user data has that key; otherwise
                    // existing work orders are left alone.
                    if(getUserDataDataJson.has("workOrders"))
                        Registry.getWorkOrderService().saveWorkOrders(getUserDataDataJson);
                    // An absent or empty appDrivers array leaves the stored app drivers unchanged,
                    // because saveAppDrivers returns early.
                    saveAppDrivers(getUserDataDataJson.optJSONArray(KEY_APP_DRIVERS));

                    // The login type is saved only on this full path, so suspended users and
                    // failed assignment calls keep the previous value.
                    Registry.getPropertyService().saveLoginType(loginType);
                    // Driver positions are saved, with the flag set to true, before the vehicle
                    // asset device strings are computed from the stored data.
                    Registry.getMapService().saveDriverPositions(getUserDataDataJson.optJSONArray(KEY_DRIVER_POSITIONS), true);
                    Registry.getMapService().computeAndSetVehicleAssetDeviceStringValues();

                    // The broadcast goes out only after every store above has run, so receivers
                    // that reload on it see the new data.
                    Intent intent = new Intent(USER_REFRESHED_EVENT_KEY);
                    LocalBroadcastManager.getInstance(Registry.getContext()).sendBroadcast(intent);

                }
            } else {
                return vehicleAssignmentResponse;
            }
        }
        // On the full success path this is the user-data response; otherwise it is the failed or
        // null user-data response.
        return restResponse;
    }

    /**
     * getBoolean throws when the view-all flag is absent, which ends the caller's try block before
     * any fleets are saved. The viewable ids are optional and passed as null when absent.
     */
    private void setFleetsForLimitedUser(JSONObject dataJson) throws JSONException {
        user.setIsViewAllFleetsFlag(dataJson.getBoolean(KEY_VIEW_ALL_FLEETS));

        user.setViewableFleetIds(dataJson.optJSONArray("viewableFleetIds"));
    }

    /**
     * The local clears run right away, while the credentials survive until LogOffTask's
     * onPostExecute, after both server requests.
     */
    public void logout(Context context) {
        promptedForVehicle = false;
        LocalData.clearLocalDataLogOut();
        Registry.getMapService().clearData();
        // The newer screens' store (presets, groups, trackers...) and the trackers their view models
        // share, with their refresh, go back to their defaults, so the next user to log in on this
        // device starts with none of this user's data.
        new JalsaniaRepository((Application) context.getApplicationContext()).clearDataBase();
        TrackerViewModel.setToDefault();
        // execute runs the two server requests off the main thread; onPostExecute then runs on the
        // main thread.
        new LogOffTask(context).execute();
    }

    /**
     * A null object leaves both the cached and the stored user untouched. The cached field then
     * points at the saved instance, so later setter calls on it need another save to persist.
     */
    private void saveUser(JSONObject json) {
        if (json == null) {
            return;
        }

        user = User.fromJson(json);

        // There is only ever one user, so delete the old one
        User.deleteAll(User.class);

        user.save();
    }

    /**
     * Non-object entries are skipped, and the table is replaced only when at least one property
     * was parsed; an empty array, or one with no objects, keeps the old rows.
     */
    private void saveEntityProperties(JSONArray json) {
        if (json == null || json.length() == 0) {
            return;
        }

        ArrayList<EntityProperty> entityProperties = new ArrayList<EntityProperty>();
        JSONObject entityPropertyJson;
        EntityProperty entityProperty;

        for (int i = 0; i < json.length(); i++) {
            entityPropertyJson = json.optJSONObject(i);

            if (entityPropertyJson == null) {
                continue;
            }

            entityProperty = EntityProperty.fromJson(entityPropertyJson);
            entityProperties.add(entityProperty);
        }

        if (entityProperties.size() > 0) {
            EntityProperty.deleteAll(EntityProperty.class);
            for (EntityProperty prop : entityProperties) {
                prop.save();
            }
        }
    }


    /**
     * Builds a fresh Credentials object, makes it the cached one and replaces every stored row, so
     * the table holds one row; companyId may be null, as in the first call from authentication.
     */
    private void saveCredentials(String userName, String password, String authToken, Long companyId, String serverApiUrl) {
        credentials = new Credentials();

        credentials.setUserName(userName);
        credentials.setPassword(password);
        credentials.setAuthToken(authToken);
        credentials.setCompanyId(companyId);
        credentials.setApiServerUrl(serverApiUrl);

        Credentials.deleteAll(Credentials.class);
        credentials.save();
    }

    public List<AppDriver> loadAppDrivers() {
        return AppDriver.listAll(AppDriver.class);
    }

    /**
     * The fleet id is matched as a string, so a null fleetId throws NullPointerException before
     * any query.
     */
    public List<AppDriver> loadAppDrivers(Long fleetId) {
        return AppDriver.find(AppDriver.class, QUERY_FIND_BY_FLEET_ID, fleetId.toString());
    }

    /**
     * Returns the first driver with this app driver id, or null when none matches; a null id
     * throws NullPointerException.
     */
    public AppDriver loadAppDriver(Long appDriverId) {
        List<AppDriver> appDrivers = AppDriver.find(AppDriver.class, QUERY_FIND_BY_APP_DRIVER_ID, appDriverId.toString());

        if (appDrivers == null || appDrivers.isEmpty()) {
            return null;
        }

        return appDrivers.get(0);
    }

    /**
     * Each entry needs both lat and lng. A missing key throws, so the pair is set to "null", and a
     * JSON null value also reads as "null", so both cases skip the entry. For example,
     * [{lat:"1",lng:"2"},{lng:"2"}] stores only the first driver. The table is replaced only if at
     * least one driver was kept.
     */
    public void saveAppDrivers(JSONArray json) {
        if (json == null || json.length() == 0) {
            return;
        }

        ArrayList<AppDriver> appDrivers = new ArrayList<AppDriver>();
        JSONObject appDriverJson;
        AppDriver appDriver;

        for (int i = 0; i < json.length(); i++) {
            appDriverJson = json.optJSONObject(i);

            if (appDriverJson == null) {
                continue;
            }
            try {
                latitude = appDriverJson.getString("lat");
                longitude = appDriverJson.getString("lng");

            } catch (JSONException e) {
                e.printStackTrace();
                latitude = "null";
                longitude = "null";
            }

            // Drivers without a known position are skipped
            if (appDriverJson != null && !"null".equals(latitude) && !"null".equals(longitude)) {
                appDriver = AppDriver.fromJson(appDriverJson);
                appDrivers.add(appDriver);
            }


        }

        if (appDrivers.size() > 0) {
            AppDriver.deleteAll(AppDriver.class);
            for (AppDriver driver : appDrivers) {
                driver.save();
            }
        }
    }

    /**
     * Parses each object entry and replaces the fleet table only when at least one fleet was
     * parsed; otherwise the stored fleets stay.
     */
    private void saveFleets(JSONArray json) {
        if (json == null || json.length() == 0) {
            return;
        }

        ArrayList<Fleet> fleets = new ArrayList<Fleet>();
        JSONObject fleetJson;
        Fleet fleet;

        for (int i = 0; i < json.length(); i++) {
            fleetJson = json.optJSONObject(i);

            if (fleetJson == null) {
                continue;
            }

            fleet = Fleet.fromJson(fleetJson);
            fleets.add(fleet);
        }

        if (fleets.size() > 0) {
            Fleet.deleteAll(Fleet.class);
            for (Fleet fleetToSave : fleets) {
                fleetToSave.save();
            }
        }
    }


    /**
     * Requires a non-null cached user with its view-all flag set. With the flag true every fleet
     * is kept. Otherwise, a non-empty id list keeps the listed fleets: ids [4,7] against fleets 3,
     * 4 and 7 store 4 and 7. With no list, only the fleet equal to the user's own non-zero fleet
     * id is kept, and the loop stops there.
     */
    private void saveFleets(JSONObject dataJson) {

        JSONArray json = dataJson.optJSONArray(KEY_FLEETS);
        Boolean viewableAllFlag = user.isViewAllFleetsFlag();
        List<Long> viewableFleetIds = user.getViewableFleetIds();


        if (json == null || json.length() == 0) {
            return;
        }

        ArrayList<Fleet> fleets = new ArrayList<Fleet>();
        JSONObject fleetJson;
        Fleet fleet;

        for (int i = 0; i < json.length(); i++) {
            fleetJson = json.optJSONObject(i);

            if (fleetJson == null) {
                continue;
            } else if (viewableAllFlag) {
                fleets.add(Fleet.fromJson(fleetJson));
            } else {
                fleet = Fleet.fromJson(fleetJson);

                if (viewableFleetIds != null && viewableFleetIds.size() > 0) {
                    if (viewableFleetIds.contains(fleet.getFleetId())) {
                        fleets.add(fleet);
                    }
                } else if (user.getFleetId() != null && user.getFleetId() != 0 && user.getFleetId() == fleet.getFleetId()) {
                    fleets.add(fleet);
                    break;
                }

            }

        }

        // If the filter kept nothing, for example a user with no fleet id and no viewable ids, the
        // previously stored fleets stay in place.
        if (fleets.size() > 0) {
            Fleet.deleteAll(Fleet.class);
            for (Fleet fleetToSave : fleets) {
                fleetToSave.save();
            }
        }
    }

    public List<Fleet> getFleets() {
        return Fleet.listAll(Fleet.class);
    }

    /**
     * Same replace-only-when-non-empty pattern as the other save methods, applied to alert types.
     */
    private void saveAlertTypes(JSONArray json) {
        if (json == null || json.length() == 0) {
            return;
        }

        ArrayList<AlertType> alertTypes = new ArrayList<AlertType>();
        JSONObject alertTypeJson;
        AlertType alertType;

        for (int i = 0; i < json.length(); i++) {
            alertTypeJson = json.optJSONObject(i);

            if (alertTypeJson == null) {
                continue;
            }

            alertType = AlertType.fromJson(alertTypeJson);
            alertTypes.add(alertType);
        }

        if (alertTypes.size() > 0) {
            AlertType.deleteAll(AlertType.class);
            for (AlertType alert : alertTypes) {
                alert.save();
            }
        }
    }

    public List<AlertType> getAlertTypes() {
        return AlertType.listAll(AlertType.class);
    }

    /**
     * On success the stored credentials get the new user name, and the cached user gets the new
     * first name and user name; both are saved. Any exception, including a null user or a network
     * error, becomes a UserMessageException carrying the exception's message.
     */
    public RestResponse saveAccountInfo(Context context, String userName, String name) throws UserMessageException {
        try {
            JSONObject body = new JSONObject();
            body.put("newUserName", userName);
            body.put("name", name);

            RestResponse response = Registry.getRestClient().postJson(context, "/ibis/rest/mobile/login/saveAccountInfo", getCredentials(), body);

            if (response.isSuccess()) {
                Credentials credentials = getCredentials();
                credentials.setUserName(userName);
                credentials.save();

                this.credentials = credentials;

                user.setFirstName(name);
                user.setUserName(userName);
                user.save();
            }

            return response;
        } catch (Exception ex) {
            throw new UserMessageException(Registry.getContext().getString(R.string.rest_save_account_info_error, ex.getMessage()));
        }
    }

    /**
     * The current credentials are passed along and may be null when no one is stored; failures are
     * wrapped with the password-send error text.
     */
    public RestResponse generateForgotPassword(Context context, String uuid, String email, String product) throws UserMessageException {
        try {
            JSONObject body = new JSONObject();
            body.put("uuid", uuid);
            body.put("emailAddress", email);
            body.put("product", product);

            return Registry.getRestClient().postJson(context, "/authentication/password/generateForgot", getCredentials(), body);
        } catch (Exception ex) {
            throw new UserMessageException(Registry.getContext().getString(R.string.rest_send_password_error, ex.getMessage()));
        }
    }

    /**
     * Sends the uuid, the code and the new password to the change-forgot endpoint; failures are
     * wrapped with the same password-send error text.
     */
    public RestResponse saveNewPassword(Context context, String uuid, String code, String newPassword) throws UserMessageException {
        try {
            JSONObject body = new JSONObject();
            body.put("uuid", uuid);
            body.put("code", code);
            body.put("password", newPassword);

            return Registry.getRestClient().postJson(context, "/authentication/password/changeForgot", getCredentials(), body);
        } catch (Exception ex) {
            throw new UserMessageException(Registry.getContext().getString(R.string.rest_send_password_error, ex.getMessage()));
        }
    }

    /**
     * The new password is stored locally only after the server accepts it, so a later relogin uses
     * the password the server now expects.
     */
    public RestResponse changePassword(Context context, String oldPassword, String newPassword,
                                       String confirmPassword) throws UserMessageException {
        try {
            JSONObject body = new JSONObject();
            body.put("oldPassword", oldPassword);
            body.put("newPassword", newPassword);
            body.put("newPassword2", confirmPassword);

            Credentials credentials = getCredentials();
            RestResponse response = Registry.getRestClient().postJson(context, "/ibis/rest/mobile/password/change", credentials, body);

            if (response.isSuccess()) {
                credentials.setPassword(newPassword);
                credentials.save();

                this.credentials = credentials;
            }

            return response;
        } catch (Exception ex) {
            throw new UserMessageException(Registry.getContext().getString(R.string.rest_change_password_error, ex.getMessage()));
        }
    }

    /**
     * The company id is read before the try block, so missing credentials or company id throw
     * outside the wrapping below. For company 12 and tracker 345 the URL is
     * /ibis/rest/mobile/tracker/12/345. The odometer is sent only when isUseOdometer is true. A
     * send failure is queued as a pending request and rethrown, while a JSONException is logged
     * and null is returned.
     */
    public RestResponse changeTrackerInfo(Context context, String firstName, String lastName, Integer fleetId, String vin,
                                          Long odometer, String notes, Long trackerId, Boolean isUseOdometer) throws UserMessageException {

        //Assigning Company Id And Converting into String.
        String companyId = Registry.getUserService().getCredentials().getCompanyId().toString();

        try {

            JSONObject body = new JSONObject();

            body.put("firstName", firstName);
            body.put("lastName", lastName);
            body.put("fleetId", fleetId);
            body.put("vin", vin);
            if (isUseOdometer)
            {
                body.put("odometer", odometer);
            }
            body.put("notes",notes);

            String urlString = "/ibis/rest/mobile/tracker/" + companyId + "/" + trackerId;

            return Registry.getRestClient().postJson(context, urlString,body);
        }catch (SendRequestException e) {
            Registry.getPendingRequestService().savePendingServerRequest(e.getUrl(), e.getBody());
            throw new UserMessageException(Registry.getContext().getString(R.string.vehicle_assign_send_error), e);
        } catch (JSONException e){
            Log.e(LOG_TAG, e.getMessage(), e);
        }
        return null;
    }
    /**
     * Issues a GET to the same tracker path; any exception in the request is logged and null is
     * returned.
     */
    public RestResponse getTrackerInfo(String trackingId) throws UserMessageException {
        String companyId = Registry.getUserService().getCredentials().getCompanyId().toString();

        try {
            String urlString = "/ibis/rest/mobile/tracker/" + companyId + "/" + trackingId;

            return Registry.getRestClient().internalGetJson(urlString);
        }
        catch (Exception ex) {
            Log.e(LOG_TAG, ex.getMessage(), ex);
            return null;
        }

    }

    /**
     * The tracker id is parsed to an int for the body; a NumberFormatException is caught by
     * neither clause and propagates. A send failure is queued for later and rethrown as a user
     * message.
     */
    public RestResponse assignCameraToTracker(Context context, String cameraId, String trackerId)throws UserMessageException
    {
        try {
            JSONObject body = new JSONObject();

            body.put("trackerId", Integer.parseInt(trackerId));

            String urlString = "/ibis/rest/mobile/accessories/" + cameraId + "/trackers";
            return Registry.getRestClient().postJson(context, urlString, body);
        } catch (SendRequestException e) {
            Registry.getPendingRequestService().savePendingServerRequest(e.getUrl(), e.getBody());
            throw new UserMessageException(Registry.getContext().getString(R.string.something_went_wrong), e);
        } catch (JSONException e){
            Log.e(LOG_TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * Sends a DELETE to the accessory path with the tracker id appended, and wraps any failure in
     * a UserMessageException.
     */
    public RestResponse UnAssignCameraToTracker(String cameraId, String trackerId)throws UserMessageException
    {
        try {
            String urlString = "/ibis/rest/mobile/accessories/" + cameraId + "/trackers" +"/"+ trackerId;
            return Registry.getRestClient().internalDeleteJson(urlString);
        }
        catch (Exception ex) {
            throw new UserMessageException(Registry.getContext().getString(R.string.something_went_wrong, ex.getMessage()));
        }
    }

    /**
     * The response is ignored. If sending fails, the request is saved as pending and the user is
     * told; a JSONException is only logged.
     */
    public void assignDriverToVehicle(Context context, long appDriverId, long vehicleDriverId) throws UserMessageException {
        try {
            JSONObject body = new JSONObject();
            body.put("appDriverId", appDriverId);
            body.put("vehicleDriverId", vehicleDriverId);

            Registry.getRestClient().postJson(context, "/ibis/rest/lxdispatch/user/assignAppDriverToVehicleDriver", body);
        } catch (SendRequestException e) {
            Registry.getPendingRequestService().savePendingServerRequest(e.getUrl(), e.getBody());
            throw new UserMessageException(Registry.getContext().getString(R.string.vehicle_assign_send_error), e);
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * Posts to the same endpoint as assignDriverToVehicle, but the body has only appDriverId and
     * no vehicleDriverId.
     */
    public void unassignDriverFromVehicle(Context context, long appDriverId) throws UserMessageException {
        try {
            JSONObject body = new JSONObject();
            body.put("appDriverId", appDriverId);

            Registry.getRestClient().postJson(context, "/ibis/rest/lxdispatch/user/assignAppDriverToVehicleDriver", body);
        } catch (SendRequestException e) {
            Registry.getPendingRequestService().savePendingServerRequest(e.getUrl(), e.getBody());
            throw new UserMessageException(Registry.getContext().getString(R.string.vehicle_assign_send_error), e);
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * Requires a user to be found by getUser. Null becomes 0, and the result is cached until
     * clearCache, so later changes to the user's fleet are not seen.
     */
    public long getUserFleetId() {
        if (userFleetId == null) {
            getUser();
            userFleetId = user.getFleetId();
            if (userFleetId == null) {
                userFleetId = 0L;
            }
        }

        return userFleetId;
    }

    /**
     * Takes the id of the first fleet named exactly Default, or 0 if there is none; it is cached,
     * so fleets stored later do not change it until clearCache.
     */
    public long getDefaultFleetId() {
        if (defaultFleetId == null) {
            List<Fleet> fleets = getFleets();
            for (Fleet fleet : fleets) {
                if (DEFAULT_FLEET_NAME.equals(fleet.getFleetName())) {
                    defaultFleetId = fleet.getFleetId();
                    break;
                }
            }

            if (defaultFleetId == null) {
                defaultFleetId = 0L;
            }
        }

        return defaultFleetId;
    }

    /**
     * User fleet 0 gives true; user 5 with default 5 gives true; user 5 with no default fleet (0)
     * gives false.
     */
    public boolean isInDefaultOrNoFleet() {
        long userFleetId = getUserFleetId();
        long defaultFleetId = getDefaultFleetId();

        return userFleetId == 0L || userFleetId == defaultFleetId;
    }

    /**
     * Checks run in this order: assigned vehicle, driver, app-start setting, manual login,
     * otherwise no prompt. Every branch resets the ignore flag, and a cached or stored user is
     * required.
     */
    public boolean shouldPromptForVehicle() {
        User user = getUser();

        // Check to see if the preference wants us to prompt
        PropertyService.VehiclePromptSetting setting = Registry.getPropertyService().getVehiclePromptSetting();
        boolean isNullVehicle = false;
        boolean isNullNotNow = false;
        boolean noneVehicleDismissed = false;

        // A user who already has a vehicle is never prompted.
        if (user.hasVehicle() == true) {
            Registry.getUserService().setPromptedForVehicleIgnored(false);
            return false;

        } else if (user.isDriver()) {
            // Drivers and the app-start setting both prompt only when the last prompt was not
            // ignored and the prompt has not been marked as shown.
            if (Registry.getUserService().getPromptedForVehicleIgnored() == false)
            {
                Registry.getUserService().setPromptedForVehicleIgnored(false);
                return !promptedForVehicle;
            }else
            {
                Registry.getUserService().setPromptedForVehicleIgnored(false);
                return false;
            }
            

        } else if (setting == PropertyService.VehiclePromptSetting.ON_APP_START) {
            if (Registry.getUserService().getPromptedForVehicleIgnored() == false)
            {
                Registry.getUserService().setPromptedForVehicleIgnored(false);
                return !promptedForVehicle;
            }else
            {
                Registry.getUserService().setPromptedForVehicleIgnored(false);
                return false;
            }
            
        }
        else if (Registry.getPropertyService().getLoginType() == PropertyService.LoginType.MANUAL) {
            // After a manual login the prompt shows unless the showVehicleNotAssignedPopup
            // preference was set to true; it defaults to false.
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Registry.getContext());
            noneVehicleDismissed = prefs.getBoolean("showVehicleNotAssignedPopup", isNullVehicle);
            isNullNotNow = prefs.getBoolean("notNow", isNullNotNow);
            Registry.getUserService().setPromptedForVehicleIgnored(false);
            return !noneVehicleDismissed;
        } else {
            Registry.getUserService().setPromptedForVehicleIgnored(false);
            return false;
        }
    }

    public void setPromptedForVehicle(boolean promptedForVehicle) {
        this.promptedForVehicle = promptedForVehicle;
    }

    /**
     * A null vehicle clears the assignment, otherwise its id and name are copied; the user is
     * saved either way, and getUser must find one.
     */
    public void updateUserVehicle(DriverPosition vehicle) {
        getUser();

        if (vehicle == null) {
            user.setVehicleDriverId(null);
            user.setVehicleDriverName(null);
        } else {
            user.setVehicleDriverId(vehicle.getVehicleDriverId());
            user.setVehicleDriverName(vehicle.getVehicleDriverName());
        }
        user.save();
    }

    /**
     * A null user or a null stored flag throws on unboxing, and that is caught and reported as
     * false.
     */
    public boolean isDispatchEnabled(){
        try {
            return user.getDispatchEnabled();
        }
        catch (NullPointerException e){
            return false;
        }

    }
    /**
     * A success is converted to a simple result, a server failure becomes FALSE with the server's
     * message, and exceptions are wrapped with the charge-card error text.
     */
    public SimpleResultResponse saveBillingInfoAndChargeCard(Context context, String name, String number, String month, String year) throws UserMessageException {
        try {
            JSONObject body = new JSONObject();
            body.put(KEY_CARD_NAME, name);
            body.put(KEY_CARD_NUMBER, number);
            body.put(KEY_CARD_MONTH, month);
            body.put(KEY_CARD_YEAR, year);

            RestResponse response = Registry.getRestClient().postJson(context, "/ibis/rest/lxdispatch/user/saveBillingInfoAndChargeCard", body);

            if (response.isSuccess()) {
                return response.asSimpleResultResponse();
            } else {
                return new SimpleResultResponse(Boolean.FALSE, response.getErrorMessage());

            }
        } catch (Exception ex) {
            throw new UserMessageException(Registry.getContext().getString(R.string.rest_save_billing_info_and_charge_card_error, ex.getMessage()));
        }
    }

    /**
     * Same body and handling as saveBillingInfoAndChargeCard, but posted to the endpoint that only
     * saves the card.
     */
    public SimpleResultResponse saveBillingInfo(Context context, String name, String number, String month, String year) throws UserMessageException {
        try {
            JSONObject body = new JSONObject();
            body.put(KEY_CARD_NAME, name);
            body.put(KEY_CARD_NUMBER, number);
            body.put(KEY_CARD_MONTH, month);
            body.put(KEY_CARD_YEAR, year);

            RestResponse response = Registry.getRestClient().postJson(context, "/ibis/rest/lxdispatch/user/saveBillingInfo", body);

            if (response.isSuccess()) {
                return response.asSimpleResultResponse();
            } else {
                return new SimpleResultResponse(Boolean.FALSE, response.getErrorMessage());

            }
        } catch (Exception ex) {
            throw new UserMessageException(Registry.getContext().getString(R.string.rest_save_billing_info_error, ex.getMessage()));
        }
    }

    /**
     * The UserMessageExceptions thrown inside are also caught below and wrapped again, so the
     * caller always gets the get-billing-info error text with the inner message filled in.
     */
    public BillingInfo getBillingInfo(Context context) throws UserMessageException {
        try {
            RestResponse response = Registry.getRestClient().postJson(context, "/ibis/rest/lxdispatch/user/getBillingInfo");

            if (!response.isSuccess()) {
                throw new UserMessageException(response.getErrorMessage());
            }

            JSONObject dataJson = response.getDataJsonValue();
            if (dataJson == null) {
                throw new UserMessageException(Registry.getContext().getString(R.string.no_data_returned_from_server));
            }

            return BillingInfo.fromJson(dataJson);
        } catch (Exception ex) {
            throw new UserMessageException(Registry.getContext().getString(R.string.rest_get_billing_info_error, ex.getMessage()));
        }
    }

    /**
     * True when no credentials exist or the stored password is empty, the state login also treats
     * as manual.
     */
    public boolean userIsInLoggedOutState() {
        Credentials credentials = getCredentials();
        return credentials == null || StringUtil.isNullOrEmpty(credentials.getPassword());
    }

    /**
     * A non-static inner class, so onPostExecute resets the map view of the enclosing service
     * instance.
     */
    private class LogOffTask extends AsyncTask<Void, Void, String> {
        Context mContext;

        LogOffTask(Context context) {
            mContext = context;
        }

        /**
         * Unregisters notifications and then logs out, both with empty bodies; if the first
         * request throws, the second is skipped and the error is only logged.
         */
        public void logOff(Context context) {
            try {
                JSONObject body = new JSONObject();
                Registry.getRestClient().postJson(context, "/ibis/rest/mobile/notifications/unregister", body);

                Registry.getRestClient().postJson(context, "/ibis/rest/mobile/user/logout", body);
            } catch (Exception ex) {
                Log.d("Error", ex.getMessage());
            }
        }

        @Override
        protected String doInBackground(Void... arg0) {
            logOff(mContext);
            return null;
        }

        /**
         * Runs after the background work whether or not the requests succeeded. It deletes the
         * stored credentials and then drops the cached ones, so getCredentials returns null
         * afterwards.
         */
        @Override
        protected void onPostExecute(String result) {
            Credentials.deleteAll(Credentials.class);
            Registry.getUserService().clearCredentials();
            reSetUserSelectedLatlng();
        }
    }

    /**
     * Kept in memory only; values are lost when the service instance goes away or the view is
     * reset.
     */
    public void setCoordinateAndZoom(LatLng newLatLngs, float zoomLevel)
    {
        userSelectedLatitude = newLatLngs.latitude;
        userSelectedLongitude = newLatLngs.longitude;
        this.zoom = zoomLevel;
    }

    public void reSetUserSelectedLatlng()
    {
        userSelectedLatitude = Constants.DEFAFULT_MAP_LATITUDE;
        userSelectedLongitude = Constants.DEFAFULT_MAP_LONGITUDE;
        zoom = 3.0957158f;
    }

    /**
     * The stored rows are deleted before the cache is dropped, so the next getCredentials finds
     * nothing to reload.
     */
    private void resetToDefaultSettings()
    {
        Credentials.deleteAll(Credentials.class);
        Registry.getUserService().clearCredentials();
        reSetUserSelectedLatlng();
    }
}
