/*
 * Builds the whole marker callout from a custom layout and fills it from the EventMarker stored in
 * the marker's tag: tracker name, formatted time, description and address. When the marker carries
 * no address, the text comes from a reverse geocode through the registry's map service. Because
 * getInfoWindow always returns a view, the map uses it as the full window and never falls back to
 * getInfoContents.
 */
package jalsania.activities.tabs.map.bottom_sheet.route_replay;

import jalsania.activities.tabs.map.bottom_sheet.route_replay.model.EventMarker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalsania.android.core.util.Registry;
import com.jalsania.android.core.util.StringUtil;
import com.evneza.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RouteReplayInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {


    /**
     * Shared by every adapter instance: numeric month without padding, two-digit day and year, and
     * a 12-hour clock with AM/PM; Locale.US keeps the AM/PM text in English whatever the device
     * locale.
     */
    private static SimpleDateFormat CALLOUT_DATE_FORMAT = new SimpleDateFormat("M/dd/yy h:mm a", Locale.US);
    private Context context;

    public RouteReplayInfoWindowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

        // Inflated without a parent because the map, not a view hierarchy, shows the result; the
        // lint warning is suppressed for that.
        @SuppressLint("InflateParams") View rowView = mInflater.inflate(R.layout.route_replay_callout_layout, null);
        TextView driverNameTextView = rowView.findViewById(R.id.driverNameTextView);
        TextView dateTimeTextView = rowView.findViewById(R.id.dateTimeTextView);
        TextView descriptionTextView = rowView.findViewById(R.id.descriptionTextView);
        TextView addressTextView = rowView.findViewById(R.id.addressTextView);

        // instanceof is also false for a null tag, so markers of any other kind get the layout
        // with its default texts.
        if (marker.getTag() instanceof EventMarker) {
            EventMarker eventMarker = (EventMarker)marker.getTag();

            driverNameTextView.setText(eventMarker.getTrackerName());
            dateTimeTextView.setText(CALLOUT_DATE_FORMAT.format(new Date(eventMarker.getTimeMilliseconds())));
            descriptionTextView.setText(eventMarker.getDescription());

            // A null or empty stored address makes the geocode run on the calling thread each time
            // the callout is built.
            if (!StringUtil.isNullOrEmpty(eventMarker.getAddress())) {
                addressTextView.setText(eventMarker.getAddress());
            } else {

                try {
                    addressTextView.setText(Registry.getMapService().reverseGeocode(context, eventMarker.getPosition().latitude, eventMarker.getPosition().longitude));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return rowView;

    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
