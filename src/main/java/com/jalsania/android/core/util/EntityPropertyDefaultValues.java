/*
 * Default values, stored as strings, for two pairs of nhf thresholds and for the mobile message
 * pagination limit.
 */
package com.jalsania.android.core.util;

public class EntityPropertyDefaultValues {

    public static final String NHF_THRESHOLD_1_DEFAULT = "70";
    public static final String NHF_THRESHOLD_2_DEFAULT = "180";

    public static final String NHF_THRESHOLD_ASSET_TRACKER_1_DEFAULT = "1500";
    public static final String NHF_THRESHOLD_ASSET_TRACKER_2_DEFAULT = "2940";

    public static final String MOBILE_MESSAGE_PAGINATION_LIMIT_DEFAULT = "10";

}
