package jalsania.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evneza.R;
import com.jalsania.android.core.Helper.UtilityFunctions;
import com.jalsania.android.core.util.StringUtil;

import jalsania.activities.tabs.map.bottom_sheet.geofences.model.GeofenceActivity;
import jalsania.database.entities.trackers.Tracker;

/**
 * Icons for tracker statuses and alert types, and map marker bitmaps built from them.
 * A tracker status key such as "vehicle-idle" names the drawable "vehicle_idle"; an alert code
 * such as "SPEEDING" names "alert_type_speeding" (camera codes first mapped as for the alert
 * map). When no drawable has that name, a built-in icon of the same kind is used.
 */
public class StatusIconUtil {

    private static final String ALERT_TYPE_PREFIX = "alert_type_";
    private static final int LABEL_TEXT_SIZE_SP = 12;
    private static final int LABEL_PADDING_DP = 4;

    /**
     * The built-in icon for a tracker status key: idling, stopped, offline, else moving.
     */
    public static int getResourceVector(String statusIconKey) {
        String key = statusIconKey == null ? StringUtil.EMPTY_STRING : statusIconKey;
        switch (key) {
            case "vehicle-idle":
            case "asset-idle":
                return R.drawable.ic_vehicle_idling;
            case "vehicle-stop":
            case "asset-stop":
                return R.drawable.ic_vehicle_stopped;
            case "vehicle-offline":
            case "not-active":
            case "asset-offline":
                return R.drawable.vehicle_offline;
            default:
                return R.drawable.ic_marker_position_circle;
        }
    }

    /**
     * The built-in icon for an alert code; alerts without one of their own get the generic alert.
     */
    public static int getResourceVectorWithAlertCode(String alertCode) {
        String code = alertCode == null ? StringUtil.EMPTY_STRING : alertCode;
        switch (code) {
            case "SPEEDING":
            case "HIGH_SPEED":
                return R.drawable.ic_overall_speed_alerts_red_background;
            case "HARSH_BRAKING":
                return R.drawable.ic_overall_harsh_braking_red_background;
            case "RAPID_ACCELERATION":
                return R.drawable.ic_overall_acceleration_red_background;
            case "IDLE":
            case "IDLE_START":
            case "IDLE_END":
                return R.drawable.ic_vehicle_idling;
            default:
                return R.drawable.alert;
        }
    }

    public static Drawable getDrawableWithAlertCode(Context context, String alertCode) {
        return ContextCompat.getDrawable(context, alertDrawableId(context, alertCode));
    }

    public static Bitmap getResourceBitMapWithAlertCode(Context context, String alertCode) {
        return getBitmapFromVectorDrawable(context, alertDrawableId(context, alertCode));
    }

    /**
     * The status icon of a tracker as a bitmap.
     */
    public static Bitmap getResourceBitMap(Context context, String statusIconKey) {
        return getBitmapFromVectorDrawable(context, statusDrawableId(context, statusIconKey));
    }

    /**
     * Draws the drawable (vector or not) at its own size into a new bitmap.
     */
    public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        return drawableToBitmap(drawable);
    }

    /**
     * The tracker's status icon with its timer label (e.g. how long it has been stopped) above;
     * just the icon when there is no label.
     */
    public static Bitmap createMarkerWithTimerLabelFromLayout(Context context, Tracker tracker) {
        return createLabelledMarker(context, statusDrawableId(context, tracker.getStatusIconKey()),
                tracker.getTimerLabel(), LinearLayout.VERTICAL);
    }

    /**
     * The tracker's status icon with its name above: the vehicle name, else the first and last name.
     */
    public static Bitmap createMarkerWithNameLabelFromLayout(Context context, Tracker tracker) {
        String name = tracker.getVehicleName() != null ? tracker.getVehicleName()
                : tracker.getDriverFirstName() + " " + tracker.getDriverLastName();
        return createLabelledMarker(context, statusDrawableId(context, tracker.getStatusIconKey()),
                name, LinearLayout.VERTICAL);
    }

    /**
     * The geofence icon with the geofence's name to its right.
     */
    public static Bitmap createGeofenceMarker(Context context, GeofenceActivity geofence) {
        return createLabelledMarker(context, alertDrawableId(context, "GEOFENCE"), geofence.name,
                LinearLayout.HORIZONTAL);
    }

    private static int alertDrawableId(Context context, String alertCode) {
        int id = 0;
        if (alertCode != null) {
            String name = StringUtil.convertToResourceName(ALERT_TYPE_PREFIX + UtilityFunctions.getDrawableOfCam(alertCode));
            id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        }
        return id != 0 ? id : getResourceVectorWithAlertCode(alertCode);
    }

    private static int statusDrawableId(Context context, String statusIconKey) {
        int id = 0;
        if (!StringUtil.isNullOrEmpty(statusIconKey)) {
            id = context.getResources().getIdentifier(statusIconKey.replace('-', '_'), "drawable", context.getPackageName());
        }
        return id != 0 ? id : getResourceVector(statusIconKey);
    }

    private static Bitmap createLabelledMarker(Context context, int iconId, String label, int orientation) {
        if (StringUtil.isNullOrEmpty(label)) {
            return getBitmapFromVectorDrawable(context, iconId);
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(orientation);
        layout.setGravity(Gravity.CENTER);

        int padding = UtilityFunctions.getPixelsFromDp(context, LABEL_PADDING_DP);
        TextView labelView = new TextView(context);
        labelView.setText(label);
        labelView.setTextSize(LABEL_TEXT_SIZE_SP);
        labelView.setTextColor(Color.BLACK);
        labelView.setBackgroundColor(Color.WHITE);
        labelView.setPadding(padding, 0, padding, 0);

        ImageView iconView = new ImageView(context);
        iconView.setImageDrawable(ContextCompat.getDrawable(context, iconId));

        if (orientation == LinearLayout.VERTICAL) {
            layout.addView(labelView);
            layout.addView(iconView);
        } else {
            layout.addView(iconView);
            layout.addView(labelView);
        }
        return viewToBitmap(layout);
    }

    private static Bitmap viewToBitmap(View view) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        int width = Math.max(1, view.getMeasuredWidth());
        int height = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
