package jalsania.google_analytics;

/**
 * Names under which analytics events and their parameters are logged (the values are in
 * JalsaniaGAValues).
 */
public class JalsaniaGAKeys {

    /**
     * Parameter names of an event; the string logged is key.
     */
    public enum EventNameParameterKey {
        eventCategory("event_category"),
        eventAction("event_action"),
        eventLabel("event_label"),
        deviceId("device_id"),
        driverId("driver_id"),
        groupId("group_id"),
        userParametersMisc("user_parameters_misc"),
        companyId("company_id"),
        personId("person_id");

        public final String key;

        EventNameParameterKey(String key) {
            this.key = key;
        }
    }

    /**
     * Event names; every app event is logged under appAnalytics.
     */
    public enum EventNameType {
        appAnalytics("app_analytics");

        public final String key;

        EventNameType(String key) {
            this.key = key;
        }
    }
}
